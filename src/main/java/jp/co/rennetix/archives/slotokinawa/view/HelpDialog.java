/*
 * Builds a help notice from the static page, base and member values set by Init before the dialog
 * is created.
 */
package jp.co.rennetix.archives.slotokinawa.view;

import android.support.v4.app.FragmentManager;

/**
 * Help text base + page; a non-member's help also says the rest is for members.
 */
public class HelpDialog extends NewsDialog
{
	static final String[] HELP = {
		"タッチでリールが回り、もう一度タッチで止まります。",
		"バックキーでメニューに戻ります。",
		"タッチでリールが回り、もう一度タッチで止まります。",
	};
	static int page;
	static int base;
	static boolean member;

	public static void Init(int mpage, int mbase, boolean mmember)
	{
		page = mpage;
		base = mbase;
		member = mmember;
	}

	public HelpDialog()
	{
		title = "ヘルプ";
		// The index is base + page, so base 1 and page 1 pick the third text; an index past the
		// array throws.
		message = HELP[base + page] + (member ? "" : "\n続きは会員限定です。");
	}

	public static void show(FragmentManager manager)
	{
		new HelpDialog().show(manager, "help");
	}
}
