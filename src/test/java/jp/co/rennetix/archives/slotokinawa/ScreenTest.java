/*
 * Draws MainView into a canvas that records text and bitmap calls instead of painting, then checks
 * what the menu, play, debug and error steps show and how touches, the back key and the debug
 * buttons move between steps.
 */
package jp.co.rennetix.archives.slotokinawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreenTest extends AppTest
{
	List<String> texts = new ArrayList<String>();
	List<Object[]> bitmaps = new ArrayList<Object[]>();

	// MainViewを描いて、描かれた文字と画像(位置つき)を記録する
	void draw()
	{
		texts.clear();
		bitmaps.clear();
		// Recorded positions are the logical ones passed by draw, since Canvas.scale changes only
		// the matrix, not these arguments.
		view.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888))
		{
			@Override
			public void drawText(String text, float x, float y, Paint paint)
			{
				texts.add(text);
			}

			@Override
			public void drawBitmap(Bitmap bitmap, float x, float y, Paint paint)
			{
				bitmaps.add(new Object[] {bitmap, x, y});
			}
		});
	}

	boolean drawn(Bitmap bitmap, float x, float y)
	{
		for (Object[] b : bitmaps)
		{
			if (b[0] == bitmap && (float) b[1] == x && (float) b[2] == y) return true;
		}
		return false;
	}

	@Test
	public void menuTouchOpensThatGamesPlayScreen()
	{
		start();
		DojaPortability por = view.dojaPor;
		por.medal = 42;
		draw();
		assertTrue(texts.contains("所持メダル 42枚"));
		assertTrue(texts.contains("Ver.1.0"));
		assertTrue(drawn(por.images[1], 70, 130));
		// Menu animation slot 0 is expected at (10, 30), showing image 31 plus its current frame.
		assertTrue(drawn(por.imageJar[31 + por.aniFrame[0]], 10, 30));

		touch(10, 300);
		assertEquals(0, por.step[1]);
		play(1);
		assertEquals(1, por.playMode);
		assertEquals(0, por.step[1]);
		draw();
		for (int i = 0; i < 3; i++)
		{
			// At stop row 0 each reel's position is a whole number of rows, so the top visible row
			// is the stop's own symbol, drawn exactly at y 100.
			int stop = por.reelDataPos01[0][i];
			assertTrue("reel " + i, drawn(por.imageJar[por.reelData01[i][stop]], 54 + i * 46, 100));
		}
		for (int s = 1; s <= 5; s++)
		{
			int[] a = por.anime[s][por.aniNo[s]];
			assertTrue("slot " + s, drawn(por.imageJar[a[2 + por.aniFrame[s] * 2]], a[0], a[1]));
		}
	}

	@Test
	public void touchSpinsReelsAndStopsThemAtTheNextStop()
	{
		start();
		play(2);
		DojaPortability por = view.dojaPor;
		touch(120, 130);
		// Waits until reel 0 has left its stop position, taking the symbol height as 24.
		until(() -> por.reelPos[0] != por.reelDataPos02[0][0] * 24);
		touch(120, 130);
		assertFalse(por.reelMove);
		// The second touch stops the reels on stop row 1.
		assertEquals(por.reelDataPos02[1][2] * 24, por.reelPos[2], 0);
	}

	@Test
	public void backKeyByStep()
	{
		start();
		back();
		AlertDialog quit = shown();
		assertEquals("アプリを終了しますか？", shadowOf(quit).getMessage());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(quit.isShowing());
		assertFalse(act.isFinishing());

		play(0);
		// From play, the debug button opens step 60; back returns to play, back again to the menu,
		// and on the menu back answered with yes finishes.
		act.onClickDebugButton(null);
		waitStep(60);
		back();
		waitStep(2);
		back();
		waitStep(10);

		back();
		click(DialogInterface.BUTTON_POSITIVE);
		until(() -> act.isFinishing());
	}

	@Test
	public void debugButtonOpensThePlayedGamesMenu()
	{
		start();
		// On the menu the debug button requests nothing; in play it opens the debug menu named
		// after the mode.
		act.layout.getChildAt(1).performClick();
		assertEquals(0, view.dojaPor.step[1]);
		String[] names = {"UMI", "MARINE", "MODE 2"};
		for (int mode = 0; mode <= 2; mode++)
		{
			play(mode);
			act.layout.getChildAt(1).performClick();
			waitStep(60);
			draw();
			assertTrue(texts.contains("DEBUG MENU: " + names[mode]));
			back();
			waitStep(2);
			back();
			waitStep(10);
		}
	}

	@Test
	public void keyButtonTogglesDebugLineInPlay()
	{
		start();
		// The key button does nothing on the menu; in play it toggles the debug line, and with it
		// off the reel screen draws no text at all.
		act.layout.getChildAt(2).performClick();
		assertFalse(view.debugKeyFlg);
		play(3);
		act.layout.getChildAt(2).performClick();
		draw();
		assertTrue(texts.contains("step:2 playMode:3 gaugeCap:100"));
		act.layout.getChildAt(2).performClick();
		draw();
		assertTrue(texts.isEmpty());
	}

	@Test
	public void loadErrorShowsOnceAndAnswerFinishes()
	{
		start();
		view.dojaPor.step[1] = 101;
		waitStep(101);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		until(() -> error.isShowing());
		// The count of shown dialogs must stay the same after errDialog is set, so the error
		// dialog is not shown again.
		int shown = ShadowAlertDialog.getShownDialogs().size();
		until(() -> view.dojaPor.errDialog);
		assertEquals(shown, ShadowAlertDialog.getShownDialogs().size());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> act.isFinishing());
	}

	@Test
	public void backInLoadErrorFinishes()
	{
		start();
		view.dojaPor.step[1] = 101;
		waitStep(101);
		back();
		until(() -> act.isFinishing());
		// Back during the load error finishes the app and clears backkey.
		assertEquals(0, view.backkey);
	}
}
