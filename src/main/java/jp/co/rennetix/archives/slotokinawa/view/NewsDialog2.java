/*
 * The same notice dialog as NewsDialog, under the same "news" tag, with only its message replaced
 * in the constructor.
 */
package jp.co.rennetix.archives.slotokinawa.view;

import android.support.v4.app.FragmentManager;

/**
 * The second notice.
 */
public class NewsDialog2 extends NewsDialog
{
	public NewsDialog2()
	{
		message = "会員登録を解除しました。";
	}

	public static void show(FragmentManager manager)
	{
		new NewsDialog2().show(manager, "news");
	}
}
