/*
 * Shows a notice dialog whose title and message come from fields that subclasses set in their
 * constructors, before onCreateDialog reads them.
 */
package jp.co.rennetix.archives.slotokinawa.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A notice: title, one message and an OK button.
 */
public class NewsDialog extends DialogFragment
{
	String title = "お知らせ";
	String message = "会員登録ありがとうございます。";

	public static void show(FragmentManager manager)
	{
		new NewsDialog().show(manager, "news");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The null listener means OK only dismisses the dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.create();
	}
}
