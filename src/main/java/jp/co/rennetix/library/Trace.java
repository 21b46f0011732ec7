/*
 * Sends debug text to the Android log under one fixed tag.
 */
package jp.co.rennetix.library;

import android.util.Log;

/**
 * デバッグ出力.
 */
public class Trace
{
	public static void d(String msg)
	{
		Log.d("slotokinawa", msg);
	}
}
