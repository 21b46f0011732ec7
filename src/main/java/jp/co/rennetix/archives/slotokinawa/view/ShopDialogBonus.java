/*
 * Offers medals through a dialog that changes dojaPor's count directly; Init must set the static
 * view before a present is accepted, and subclasses change only the message.
 */
package jp.co.rennetix.archives.slotokinawa.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import jp.co.rennetix.archives.slotokinawa.MainView;

/**
 * A present of 100 medals: accept adds them to the held medals and saves them; close does nothing.
 */
public class ShopDialogBonus extends DialogFragment
{
	static MainView mainView;
	String message = "メダル100枚をプレゼントします。";

	public static void Init(MainView view)
	{
		mainView = view;
	}

	public static void show(FragmentManager manager)
	{
		new ShopDialogBonus().show(manager, "shop");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getActivity())
				.setTitle("プレゼント")
				.setMessage(message)
				.setPositiveButton("受け取る", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// The new count is saved at once, so the next launch's step 0 reads it
						// back.
						mainView.dojaPor.medal += 100;
						mainView.dojaPor.saveMedal();
						mainView.mainAct.displayToastThroughHandler();
					}
				})
				.setNegativeButton("閉じる", null)
				.create();
	}
}
