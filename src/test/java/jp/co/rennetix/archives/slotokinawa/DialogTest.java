/*
 * Checks the notices chosen by number, the members line of the help, the medal presents with
 * saving across a relaunch, and LocalFileManager's list round trip.
 */
package jp.co.rennetix.archives.slotokinawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.rennetix.archives.slotokinawa.fanction.LocalFileManager;
import jp.co.rennetix.archives.slotokinawa.view.NewsDialog;
import jp.co.rennetix.archives.slotokinawa.view.NewsDialog2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DialogTest extends AppTest
{
	@Test
	public void noticeByNumber()
	{
		start();
		// Notice 0 is expected to be NewsDialog and notice 5 NewsDialog2, both under the "news"
		// tag.
		act.dialoNoticeRegistration(0);
		shown();
		assertEquals(NewsDialog.class, act.getSupportFragmentManager().findFragmentByTag("news").getClass());
		click(DialogInterface.BUTTON_POSITIVE);
		act.dialoNoticeRegistration(5);
		shown();
		assertEquals(NewsDialog2.class, act.getSupportFragmentManager().findFragmentByTag("news").getClass());
	}

	@Test
	public void helpForMembersAndOthers()
	{
		start();
		act.dialogHelp(true);
		// Only a non-member's help ends with the members-only line.
		assertFalse(shadowOf(shown()).getMessage().toString().contains("会員限定"));
		click(DialogInterface.BUTTON_POSITIVE);
		act.dialogHelp(false);
		assertTrue(shadowOf(shown()).getMessage().toString().contains("会員限定"));
	}

	@Test
	public void presentAddsSavesAndToastsAndNextLaunchReadsIt()
	{
		start();
		act.dialogShopPresent();
		shown();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(100, view.dojaPor.medal);
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("所持メダルに100枚追加されました", ShadowToast.getTextOfLatestToast());

		// Ending the loop and starting again builds a new activity and view, so the 100 read after
		// this must come from the saved file.
		view.endLoop();
		start();
		assertEquals(100, view.dojaPor.medal);
		act.dialogShopPresentFree();
		shown();
		// Closing the free present leaves the count; accepting it adds another 100.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(100, view.dojaPor.medal);
		act.dialogShopPresentFree();
		shown();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(200, view.dojaPor.medal);
	}

	@Test
	public void localFileSavesAndLoadsLists() throws Exception
	{
		start();
		LocalFileManager files = new LocalFileManager(act);
		files.Save(new ArrayList<Integer>(Arrays.asList(3, 1, 4)), "list");
		assertEquals(Arrays.asList(3, 1, 4), files.Load("list"));
		// A missing file and a file whose contents are not a saved list both load as an empty
		// list.
		assertTrue(files.Load("missing").isEmpty());
		FileOutputStream out = act.openFileOutput("broken", 0);
		out.write("not a list".getBytes());
		out.close();
		assertTrue(files.Load("broken").isEmpty());
	}
}
