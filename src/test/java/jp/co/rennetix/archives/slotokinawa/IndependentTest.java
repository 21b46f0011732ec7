/*
 * Exercises Independent inside the running app: how sound number and play mode choose the source
 * and looping, volume against the ringer mode, what each mode does when a sound completes, keeping
 * the BGM position across pause, the screen-on flag, dialog answers, and HTTP calls with and
 * without retries against a local server.
 */
package jp.co.rennetix.archives.slotokinawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.rennetix.archives.slotokinawa.fanction.Independent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class IndependentTest extends AppTest
{
	Independent ind;
	DojaPortability por;

	void begin()
	{
		start();
		ind = view.independent;
		por = view.dojaPor;
	}

	@Test
	public void setTakesTheModesSoundAndItsLoopFlag()
	{
		begin();
		// {roundFlg, playMode, num, 基準, ループ}
		int[][] cases = {{1, 0, 15, 139, 1}, {0, 3, 13, 274, 1}, {0, 1, 56, 0, 0}, {0, 2, 50, 164, 1}, {0, 2, 51, 164, 0}};
		// Each case expects the source 0x7f050000 plus base plus sound number: {1, 0, 15, 139, 1}
		// sets roundFlg, plays mode 0's sound 15 and expects 0x7f050000 + 154 with looping on. In
		// mode 2, sound 50 loops and 51 does not, both on base 164.
		for (int[] c : cases)
		{
			por.roundFlg = c[0] == 1;
			por.playMode = c[1];
			ind.mediaPlayer_set(0, c[2]);
			assertEquals(0x7f050000 + c[3] + c[2], shadowOf(ind.mplayer[0]).getSourceResId());
			assertEquals(c[4] == 1, ind.mplayer[0].isLooping());
			assertEquals(c[2], ind.playSoundNo[0]);
		}
	}

	@Test
	public void playVolumeFollowsRingerMode()
	{
		begin();
		ind.mediaPlayer_set(1, 1);
		// A volume argument of 3 is expected to give 0.6 on the left channel and to set that
		// channel's audioState to 1.
		ind.mediaPlayer_play(1, 0, 3);
		assertEquals(0.6f, shadowOf(ind.mplayer[1]).getLeftVolume(), 1e-6);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ind.mplayer[1]).getState());
		assertEquals(1, por.audioState[1]);
		((AudioManager) act.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// With the ringer silent the volume is 0 whatever argument is passed.
		ind.mediaPlayer_play(1, 0, 5);
		assertEquals(0f, shadowOf(ind.mplayer[1]).getLeftVolume(), 0);
	}

	@Test
	public void completionByMode()
	{
		begin();
		// 海: ループしない音は終わるとaudioStateを戻し、ループ音はそのまま
		ind.mediaPlayer_set(0, 1);
		ind.mediaPlayer_play(0, 0, 5);
		// In mode 0, sound 1 completing resets audioState to 0, while looping sound 13 leaves it
		// at 1.
		ind.onCompletion(ind.mplayer[0]);
		assertEquals(0, por.audioState[0]);
		ind.mediaPlayer_set(0, 13);
		ind.mediaPlayer_play(0, 0, 5);
		ind.onCompletion(ind.mplayer[0]);
		assertEquals(1, por.audioState[0]);

		// マリン: 56 は soundLoopCnt の間だけ頭から鳴らし直す
		por.playMode = 1;
		// With a count of 2, the first completion releases the old player and starts a new one,
		// and the second completion ends the sound.
		view.dojaMarine.soundLoopCnt = 2;
		ind.mediaPlayer_set(0, 56);
		ind.mediaPlayer_play(0, 0, 5);
		MediaPlayer first = ind.mplayer[0];
		ind.onCompletion(first);
		assertNotSame(first, ind.mplayer[0]);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ind.mplayer[0]).getState());
		ind.onCompletion(ind.mplayer[0]);
		assertEquals(0, por.audioState[0]);

		// mode 2: 52 が終わると BGM 56
		por.playMode = 2;
		// In mode 2, the end of sound 52 starts BGM 56 from base 164 on the same channel.
		ind.mediaPlayer_set(0, 52);
		ind.mediaPlayer_play(0, 0, 5);
		ind.onCompletion(ind.mplayer[0]);
		assertEquals(56, ind.playSoundNo[0]);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ind.mplayer[0]).getState());
		assertEquals(0x7f050000 + 164 + 56, shadowOf(ind.mplayer[0]).getSourceResId());
	}

	@Test
	public void pauseAndResumeKeepTheBgmPosition()
	{
		begin();
		por.playMode = 2;
		por.playBGM(55, 0);
		MediaPlayer bgm = ind.mplayer[0];
		shadowOf(bgm).setCurrentPosition(300);
		// Pausing the activity is expected to store the player's position, 300, and pause it;
		// resuming starts the same player again at 300.
		controller.pause();
		assertEquals(300, ind.bgmplaypos);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(bgm).getState());
		controller.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(bgm).getState());
		assertEquals(300, bgm.getCurrentPosition());
		ind.stopSound(0);
		assertNull(ind.mplayer[0]);
	}

	@Test
	public void backLight()
	{
		begin();
		ind.setBackLight(0);
		// Level 0 is expected to clear the keep-screen-on flag and level 1 to set it.
		assertEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ind.setBackLight(1);
		assertNotEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// ダイアログを出して、ボタン(0は閉じるだけ)で答える
	int answer(Runnable create, int button)
	{
		create.run();
		if (button == 0) shown().dismiss();
		else click(button);
		shadowOf(Looper.getMainLooper()).idle();
		return ind.dialogSelect;
	}

	@Test
	public void dialogSelectFromButtonsAndDismiss()
	{
		begin();
		Runnable ok = () -> ind.createDialog("t", "m");
		Runnable yesNo = () -> ind.createDialog("t", "m", "はい", "いいえ");
		assertEquals(ind.DIALOG_SELECT_YES, answer(ok, DialogInterface.BUTTON_POSITIVE));
		// Dismissing a one-button dialog counts as yes, dismissing a yes/no dialog as no.
		assertEquals(ind.DIALOG_SELECT_YES, answer(ok, 0));
		assertEquals(ind.DIALOG_SELECT_YES, answer(yesNo, DialogInterface.BUTTON_POSITIVE));
		assertEquals(ind.DIALOG_SELECT_NO, answer(yesNo, DialogInterface.BUTTON_NEGATIVE));
		assertEquals(ind.DIALOG_SELECT_NO, answer(yesNo, 0));
	}

	AtomicInteger requests = new AtomicInteger();

	// 127.0.0.1 のテスト用サーバ: 本文はメソッド名+送られたデータ、クエリがあればresultヘッダ、/failは500
	String server() throws Exception
	{
		// Port 0 lets the system pick a free port, read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.incrementAndGet();
			// A POST of abc is answered with POSTabc, and a query such as 12 is copied into the
			// result header.
			byte[] body = (ex.getRequestMethod() + new String(ex.getRequestBody().readAllBytes())).getBytes();
			if (ex.getRequestURI().getQuery() != null) ex.getResponseHeaders().add("result", ex.getRequestURI().getQuery());
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	// 別スレッドで通信し、リトライの問い合わせにはbuttonで答える
	String call(Callable<byte[]> http, int button) throws Exception
	{
		// The call runs on its own thread so this thread can keep idling the main looper and press
		// the retry question's button whenever it shows.
		FutureTask<byte[]> task = new FutureTask<byte[]>(http);
		new Thread(task).start();
		until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing() && "リトライしますか？".equals(String.valueOf(shadowOf(d).getMessage())))
			{
				d.getButton(button).performClick();
			}
			return task.isDone();
		});
		byte[] b = task.get();
		return b == null ? null : new String(b);
	}

	@Test
	public void httpBodyResultHeaderAndPost() throws Exception
	{
		begin();
		String url = server();
		// A GET to /?12 returns the body GET and the result header read as the number 12; the POST
		// without a query leaves that number at 0.
		assertEquals("GET", call(() -> ind.showhttpdialog(url + "/?12"), 0));
		assertEquals(12, ind.sanyo_ret);
		assertEquals("POSTabc", call(() -> ind.showhttpdialog(null, url + "/", "abc".getBytes()), 0));
		assertEquals(0, ind.sanyo_ret);
		ind.closepdialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ind.progressDialog.isShowing());
	}

	@Test
	public void retryAsksAndGivesUp() throws Exception
	{
		begin();
		String url = server();
		// Answering yes every time gives four requests before the call gives up with null;
		// answering no stops after the first.
		assertNull(call(() -> ind.showretryhttpdialog(url + "/fail"), DialogInterface.BUTTON_POSITIVE));
		assertEquals(4, requests.getAndSet(0));
		assertNull(call(() -> ind.showretryhttpdialog(url + "/fail"), DialogInterface.BUTTON_NEGATIVE));
		assertEquals(1, requests.get());
	}
}
