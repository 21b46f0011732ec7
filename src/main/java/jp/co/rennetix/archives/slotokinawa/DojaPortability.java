/*
 * Runs the game as a step machine: mainLoop advances one tick on the loop thread, draw paints the
 * current step on the UI thread, and touch and keyPressed feed input between ticks. Step 0 starts
 * loading, step 1 waits for loadEnd, 10 is the menu, 2 the reel screen, 60 the debug menu and 101
 * the load error. Requests put in step[1] are applied at the start of the next tick. The loaders
 * read comma tables and PNGs from assets, recolouring a PNG's palette in place when asked.
 */
package jp.co.rennetix.archives.slotokinawa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import jp.co.rennetix.archives.slotokinawa.fanction.LocalFileManager;

/**
 * Shared state and loaders of the DoJa-style games, the step machine that MainView's loop runs,
 * and the mode 2 game (reelData02, reelDataPos02).
 */
public class DojaPortability
{
	static final String MEDAL_FILE = "medal.dat";

	public MainView mainView;
	public DojaUmi dojaUmi;
	public DojaMarine dojaMarine;

	// step[0] 現在のステップ, step[1] 次のステップ要求(0はなし)
	public int[] step = new int[2];
	public int playMode;
	public boolean roundFlg;
	public int soundFlg = 5;
	public int[] audioState = new int[4];
	/**
	 * Written by the loader thread and read by draw; the bar is gaugeCap * 2 dots wide, so 100
	 * spans x 20 to 220.
	 */
	public volatile int gaugeCap;
	/**
	 * Set by the loader thread; step 1 moves on, and animation ticking starts, only once it is
	 * true, so the anime tables exist before they are read.
	 */
	public volatile boolean loadEnd;
	public boolean betComplet;
	public int medal;

	public int[][] paletteData;
	public Bitmap[] imageJar = new Bitmap[62];
	public Bitmap[] images = new Bitmap[308];

	public int[][] reelDataPos00, reelDataPos01, reelDataPos02, reelDataPos03, reelDataPos04, reelDataPos05, reelDataPos06;
	public int[][] reelDataPos07, reelDataPos08, reelDataPos09, reelDataPos10, reelDataPos11, reelDataPos12, reelDataPos13;
	public int[][] reelDataPos14, reelDataPos15, reelDataPos16, reelDataPos17, reelDataPos18, reelDataPos19, reelDataPos20;
	public int[][] reelData00, reelData01, reelData02, reelData03, reelData04, reelData05, reelData06;
	public int[][] reelData07, reelData08, reelData09, reelData10, reelData11, reelData12, reelData13;
	public int[][] reelData14, reelData15, reelData16, reelData17, reelData18, reelData19, reelData20;

	// メニュー {playMode, images, x, y}
	int[][] menuItem;
	// アニメ: スロットごとのテーブル、番号、コマ、カウンタ
	int[][][] anime;
	int[] aniNo, aniFrame, aniCnt;
	// リール: 1ティックの移動量、位置(ドット)、回転中、停止位置の行
	float reelSpd;
	float[] reelPos = new float[3];
	boolean reelMove;
	int stopNo;
	// デバッグメニューのゲーム名
	String debugName;
	int keyData;
	boolean errDialog;
	Paint paint = new Paint();

	public DojaPortability(MainView mainView)
	{
		this.mainView = mainView;
		paint.setColor(Color.WHITE);
		paint.setTextSize(12);
	}

	//● ステップ処理(1ティック)
	public void mainLoop()
	{
		int key;
		synchronized (this)
		{
			// Taking and clearing under the same lock as keyPressed means a key pressed during
			// this tick is kept for the next one, not lost.
			key = keyData;
			keyData = 0;
		}
		if (step[1] != 0)
		{
			step[0] = step[1];
			step[1] = 0;
		}
		switch (step[0])
		{
		case 0:
			// Loading runs on its own thread so step 1 can keep drawing the gauge; the tests
			// expect it either to set loadEnd or to request step 101.
			new Thread(new MultiLoad(this)).start();
			// Counts a launch each time step 0 runs.
			mainView.mainAct.putLaunchNum(mainView.mainAct.getLaunchNum() + 1);
			List<Integer> list = new LocalFileManager(mainView.mainAct).Load(MEDAL_FILE);
			// A missing or unreadable medal file loads as an empty list, which leaves medal at 0.
			if (!list.isEmpty()) medal = list.get(0);
			step[0] = 1;
			break;
		case 1:
			if (loadEnd) step[0] = 10;
			break;
		case 2:
			if ((key & (1 << 19)) != 0)
			{
				step[0] = 10;
			}
			else if (reelMove)
			{
				for (int i = 0; i < 3; i++)
				{
					// Wraps each reel within its strip's height in dots: with 24-dot symbols and
					// 21 per strip the ring is 504, so 500 plus a speed of 22.4 becomes 18.4.
					reelPos[i] = (reelPos[i] + reelSpd) % (reel()[i].length * imageJar[0].getHeight());
				}
			}
			break;
		case 60:
			if ((key & (1 << 19)) != 0) step[0] = 2;
			break;
		case 101:
			// ロードエラー: 一度だけ表示し、答えたら終了
			if (!errDialog)
			{
				errDialog = true;
				mainView.independent.createDialog("エラー", "データの読み込みに失敗しました");
			}
			else if (mainView.independent.dialogSelect != 0)
			{
				mainView.independent.dialogSelect = 0;
				mainView.mainAct.finish();
			}
			break;
		}
		if (loadEnd)
		{
			// Animations tick in every step once loaded; each slot counts ticks up to its current
			// frame's tick value, then moves to the next frame, wrapping to frame 0.
			for (int s = 0; s < anime.length; s++)
			{
				// Row layout is {x, y, image0, ticks0, image1, ticks1, ...}, so a row of length L
				// has (L - 2) / 2 frames; a tick value of 0 or 1 changes frame every tick.
				int[] a = anime[s][aniNo[s]];
				if (++aniCnt[s] >= a[3 + aniFrame[s] * 2])
				{
					aniCnt[s] = 0;
					aniFrame[s] = (aniFrame[s] + 1) % ((a.length - 2) / 2);
				}
			}
		}
	}

	//● 描画
	public void draw(Canvas g)
	{
		g.drawColor(Color.BLACK);
		switch (step[0])
		{
		case 1:
			g.drawText("Now Loading...", 80, 150, paint);
			g.drawRect(20, 160, 20 + gaugeCap * 2, 170, paint);
			break;
		case 10:
			g.drawBitmap(images[23], 0, 0, null);
			for (int[] m : menuItem)
			{
				g.drawBitmap(images[m[1]], m[2], m[3], null);
			}
			drawAnime(g, 0);
			g.drawText("所持メダル " + medal + "枚", 70, 270, paint);
			g.drawText("Ver." + mainView.mainAct.verName, 70, 290, paint);
			break;
		case 2:
			g.drawBitmap(images[16], 0, 0, null);
			// Each reel shows three rows through a 40-dot-wide clip, and four rows are drawn so
			// the partly visible rows at both edges are filled. At position 30 with 24-dot
			// symbols, top is 1 and rows start at y 94, the clip hiding the 6 dots above 100.
			int h = imageJar[0].getHeight();
			for (int i = 0; i < 3; i++)
			{
				int[] strip = reel()[i];
				int top = (int) (reelPos[i] / h);
				g.save();
				g.clipRect(54 + i * 46, 100, 94 + i * 46, 100 + 3 * h);
				for (int r = 0; r <= 3; r++)
				{
					g.drawBitmap(imageJar[strip[(top + r) % strip.length]], 54 + i * 46, 100 + r * h - (reelPos[i] - top * h), null);
				}
				g.restore();
			}
			for (int s = 1; s <= 5; s++)
			{
				drawAnime(g, s);
			}
			break;
		case 60:
			g.drawText("DEBUG MENU: " + debugName, 20, 100, paint);
			break;
		}
	}

	void drawAnime(Canvas g, int s)
	{
		int[] a = anime[s][aniNo[s]];
		g.drawBitmap(imageJar[a[2 + aniFrame[s] * 2]], a[0], a[1], null);
	}

	//● タッチ(論理座標)
	public void touch(float x, float y)
	{
		if (step[0] == 10)
		{
			// Every item under the point is applied in turn, so with overlapping items the last
			// row wins; playMode is set before setStop because reelStop() depends on it.
			for (int[] m : menuItem)
			{
				Bitmap b = images[m[1]];
				if (x >= m[2] && x < m[2] + b.getWidth() && y >= m[3] && y < m[3] + b.getHeight())
				{
					playMode = m[0];
					reelMove = false;
					stopNo = 0;
					setStop();
					step[1] = 2;
				}
			}
		}
		else if (step[0] == 2)
		{
			// 停止中なら回し、回転中なら次の停止位置で止める
			if (reelMove)
			{
				// Stopping moves to the next stop row, wrapping: with three rows, stop 2 is
				// followed by stop 0, and the reels snap to that row's positions.
				stopNo = (stopNo + 1) % reelStop().length;
				setStop();
			}
			reelMove = !reelMove;
		}
	}

	// 遊技中のゲームのリール配列
	int[][] reel()
	{
		return playMode == 1 ? dojaMarine.reelData : playMode == 2 ? reelData02 : dojaUmi.reelData;
	}

	// 遊技中のゲームの停止位置
	int[][] reelStop()
	{
		return playMode == 1 ? dojaMarine.reelDataPos : playMode == 2 ? reelDataPos02 : dojaUmi.reelDataPos;
	}

	void setStop()
	{
		for (int i = 0; i < 3; i++)
		{
			// A stop row value times the symbol height gives the position in dots, always a whole
			// row, so draw shows no partial offset.
			reelPos[i] = reelStop()[stopNo][i] * imageJar[0].getHeight();
		}
	}

	// キー入力(次のティックで処理)
	public synchronized void keyPressed(int key)
	{
		keyData |= key;
	}

	// デバッグメニュー(mode 2)
	public void debugmenuInit()
	{
		debugName = "MODE 2";
		step[1] = 60;
	}

	// BGM再生
	public void playBGM(int no, int time)
	{
		mainView.independent.stopSound(0);
		mainView.independent.mediaPlayer_set(0, no);
		mainView.independent.mediaPlayer_play(0, time, soundFlg);
	}

	// 所持メダルを保存
	public void saveMedal()
	{
		List<Integer> list = new ArrayList<Integer>();
		list.add(medal);
		new LocalFileManager(mainView.mainAct).Save(list, MEDAL_FILE);
	}

	//● データロード: assets/data/n.txt (1行1レコード、カンマ区切り)
	public int[][] commonloadint(int n) throws IOException
	{
		List<int[]> rows = new ArrayList<int[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(mainView.getContext().getAssets().open("data/" + n + ".txt"))))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				String[] v = line.split(",");
				int[] row = new int[v.length];
				for (int i = 0; i < v.length; i++)
				{
					row[i] = Integer.decode(v[i].trim());
				}
				rows.add(row);
			}
		}
		return rows.toArray(new int[0][]);
	}

	//● イメージロード: assets/image/datano.png (paletteがあればPLTEの色を差し替える)
	public Bitmap loadImage(int datano, int[] palette, int sync) throws IOException
	{
		byte[] png;
		try (InputStream in = mainView.getContext().getAssets().open("image/" + datano + ".png"))
		{
			png = in.readAllBytes();
		}
		if (palette != null)
		{
			ByteBuffer buf = ByteBuffer.wrap(png);
			int p = 8;
			// Walks PNG chunks from just after the 8-byte signature; each chunk is length, type,
			// data and CRC, so the next starts 12 plus length bytes on. The walk expects a PLTE
			// chunk to exist.
			while (buf.getInt(p + 4) != 0x504c5445) // "PLTE"
			{
				p += 12 + buf.getInt(p);
			}
			int len = buf.getInt(p);
			// Writes only as many RGB entries as both palette and chunk hold: a 12-byte PLTE takes
			// 4 colours even from a longer palette; each int's top byte is ignored.
			for (int i = 0; i < palette.length && i * 3 < len; i++)
			{
				png[p + 8 + i * 3] = (byte) (palette[i] >> 16);
				png[p + 9 + i * 3] = (byte) (palette[i] >> 8);
				png[p + 10 + i * 3] = (byte) palette[i];
			}
			CRC32 crc = new CRC32();
			// The CRC covers type and data, len + 4 bytes, and is rewritten so the decoder accepts
			// the changed chunk.
			crc.update(png, p + 4, len + 4);
			buf.putInt(p + 8 + len, (int) crc.getValue());
		}
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	// シーン: {images, datano, パレット行(-1はなし)}
	public void loadImageScene(int no, int sync) throws IOException
	{
		for (int[] r : commonloadint(400 + no))
		{
			images[r[0]] = loadImage(r[1], r[2] < 0 ? null : paletteData[r[2]], sync);
		}
	}

	//● アニメーション: テーブル 300+num の行tがアニメt {x, y, imageJar, ティック数, ...}
	public void AniMkInit(int n)
	{
		anime = new int[n][][];
		aniNo = new int[n];
		aniFrame = new int[n];
		aniCnt = new int[n];
	}

	public void loadAnimeData(int num, int s) throws IOException
	{
		anime[s] = commonloadint(300 + num);
	}

	public void setAnimeSet(int t, int s)
	{
		aniFrame[s] = 0;
		aniCnt[s] = 0;
		aniNo[s] = t;
	}

	public void loadMenuItem() throws IOException
	{
		menuItem = commonloadint(500);
	}

	// リール速度(1ティックのドット数): 1周21コマ、毎分80回転、毎秒30ティック
	public void setReelSpd()
	{
		// With 24-dot symbols this is 24 * 21 * 80 / 60 / 30 = 22.4 dots a tick; imageJar[0] must
		// be loaded first.
		reelSpd = imageJar[0].getHeight() * 21 * 80 / 60f / 30f;
	}
}
