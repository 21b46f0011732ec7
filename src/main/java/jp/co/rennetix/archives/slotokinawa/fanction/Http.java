/*
 * Runs a request on a background thread and keeps its outcome in static fields shared by every
 * caller; each start clears the previous outcome.
 */
package jp.co.rennetix.archives.slotokinawa.fanction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.rennetix.library.Trace;

/**
 * One HTTP request at a time on its own thread: start, poll isDone, then isOK, get and reshead.
 */
public class Http
{
	// レスポンスヘッダ"result"の値(なければnull)
	public static String reshead;
	/**
	 * Written last and volatile, so a thread that reads it as true also sees ok, body and reshead
	 * as the request left them.
	 */
	private static volatile boolean done;
	private static boolean ok;
	private static byte[] body;

	// 通信開始(postがnullでなければPOST)
	public static void start(final String url, final byte[] post)
	{
		done = false;
		ok = false;
		body = null;
		reshead = null;
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					if (post != null)
					{
						con.setDoOutput(true);
						OutputStream out = con.getOutputStream();
						out.write(post);
						out.close();
					}
					reshead = con.getHeaderField("result");
					// Any status but 200 leaves ok false and body null, though reshead may already
					// be set.
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						InputStream in = con.getInputStream();
						body = in.readAllBytes();
						in.close();
						ok = true;
					}
					con.disconnect();
				}
				catch (IOException e)
				{
					// A failed connection is only logged; done is still set below, so pollers do
					// not wait forever.
					Trace.d("Http:" + e);
				}
				done = true;
			}
		}).start();
	}

	public static boolean isDone()
	{
		return done;
	}

	public static boolean isOK()
	{
		return ok;
	}

	public static byte[] get()
	{
		return body;
	}
}
