/*
 * Creates the shared game objects, then drives dojaPor from a loop thread that restartLoop starts
 * and endLoop stops, asking for a redraw after each tick. Drawing and touches both convert between
 * screen pixels and logical units using the width alone. Pause saves the BGM position so
 * restartLoop can resume channel 0 from it.
 */
package jp.co.rennetix.archives.slotokinawa;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.co.rennetix.archives.slotokinawa.fanction.Independent;

/**
 * The game screen: runs dojaPor's step machine on its own loop thread, about 30 ticks a second,
 * and draws it scaled from a 240-wide logical screen.
 */
public class MainView extends View implements Runnable
{
	public MainActivity mainAct;
	public DojaPortability dojaPor;
	public DojaUmi dojaUmi;
	public DojaMarine dojaMarine;
	public Independent independent;

	public int job;
	public int backkey;
	public boolean debugKeyFlg;
	public int disp_w;
	public int disp_h;

	// ループスレッド(nullで停止)
	volatile Thread thread;

	public MainView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		dojaPor = new DojaPortability(this);
		dojaUmi = new DojaUmi(dojaPor);
		dojaMarine = new DojaMarine(dojaPor);
		// Links the games back into dojaPor so reel() and reelStop() can reach their tables.
		dojaPor.dojaUmi = dojaUmi;
		dojaPor.dojaMarine = dojaMarine;
		independent = new Independent(this);
		independent.mediaPlayer_init(4);
	}

	// ループ開始(休止中のBGMも再開する)
	public void restartLoop()
	{
		if (dojaPor.audioState[0] == 1)
		{
			independent.mediaPlayer_play(0, independent.bgmplaypos, dojaPor.soundFlg);
		}
		// A new thread each time; any older one stops itself, because run keeps looping only while
		// it is the thread stored here.
		thread = new Thread(this);
		thread.start();
	}

	// ループ終了(スレッドの終了を待つ)
	public void endLoop()
	{
		Thread t = thread;
		// Clearing the field before joining ends run's loop; an interrupt while waiting returns
		// without waiting further.
		thread = null;
		try
		{
			if (t != null) t.join();
		}
		catch (InterruptedException e)
		{
		}
	}

	// サウンド休止
	public void Pause()
	{
		independent.SetBgmPlayPos();
		for (int i = 0; i < 4; i++)
		{
			independent.pauseSound(i);
		}
	}

	public void run()
	{
		while (thread == Thread.currentThread())
		{
			// バックキーはロードエラーでのみ終了、それ以外は捨てる
			if (backkey == 1)
			{
				backkey = 0;
				if (dojaPor.step[0] == 101) mainAct.finish();
			}
			dojaPor.mainLoop();
			postInvalidate();
			try
			{
				Thread.sleep(33);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		disp_w = w;
		disp_h = h;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float scale = disp_w / 240f;
		canvas.scale(scale, scale);
		dojaPor.draw(canvas);
		if (debugKeyFlg)
		{
			canvas.drawText("step:" + dojaPor.step[0] + " playMode:" + dojaPor.playMode + " gaugeCap:" + dojaPor.gaugeCap, 2, 12, dojaPor.paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Both axes divide by the width because onDraw scales both by width / 240: on a
			// 480-wide view, (150, 260) becomes (75, 130).
			dojaPor.touch(event.getX() * 240 / disp_w, event.getY() * 240 / disp_w);
		}
		return true;
	}
}
