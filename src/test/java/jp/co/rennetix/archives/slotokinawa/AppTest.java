/*
 * Base for the app tests: start builds MainActivity under Robolectric and waits for the real loop
 * thread to reach the menu, while the helpers poll, touch in logical coordinates and press dialog
 * buttons, running main-looper work in between.
 */
package jp.co.rennetix.archives.slotokinawa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts MainActivity as the program does and waits on its loop thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	ActivityController<MainActivity> controller;
	MainActivity act;
	MainView view;

	// 起動してメニュー(step 10)まで待つ
	MainActivity start()
	{
		// Every shadow media player reports a 1000 ms length, so sound code can prepare and play
		// in tests.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		act = controller.get();
		view = act.findViewById(R.id.mainview);
		waitStep(10);
		return act;
	}

	@After
	public void stopLoop()
	{
		// Stops the loop thread after each test so it cannot run on into the next one.
		if (view != null) view.endLoop();
	}

	static void until(BooleanSupplier done)
	{
		// Polls up to 500 times about 10 ms apart, roughly 5 seconds, running queued main-looper
		// work each time so redraws, dialogs and toasts happen; it fails if the condition is still
		// false.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
			}
		}
		assertTrue(done.getAsBoolean());
	}

	// 最後に出たダイアログ
	static AlertDialog shown()
	{
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(int button)
	{
		shown().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void waitStep(int s)
	{
		until(() -> view.dojaPor.step[0] == s);
	}

	// 論理座標(240幅)でタッチ
	void touch(float x, float y)
	{
		float scale = view.disp_w / 240f;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * scale, y * scale, 0));
	}

	void back()
	{
		act.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// メニューからplayModeのゲームを開く(メニュー表 500 の行 {playMode, images, x, y})
	void play(int playMode)
	{
		touch(75, 95 + 40 * playMode);
		waitStep(2);
	}
}
