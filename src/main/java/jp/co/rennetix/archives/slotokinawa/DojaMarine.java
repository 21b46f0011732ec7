/*
 * Keeps the reel strips and stop table that play mode 1 reads through reel() and reelStop(), and
 * opens the debug menu named MARINE by requesting step 60.
 */
package jp.co.rennetix.archives.slotokinawa;

/**
 * The Marine game (playMode 1).
 */
public class DojaMarine
{
	DojaPortability dojaPor;
	int[][] reelData;
	int[][] reelDataPos;
	// 音56を頭から鳴らし直す残り回数(Independent.onCompletion)
	public int soundLoopCnt;

	public DojaMarine(DojaPortability mdojaPor)
	{
		dojaPor = mdojaPor;
	}

	// ロード済みのテーブルから初期状態にする
	public void gameInit()
	{
		reelData = dojaPor.reelData01;
		reelDataPos = dojaPor.reelDataPos01;
	}

	// デバッグメニュー
	public void debugmenuInit()
	{
		dojaPor.debugName = "MARINE";
		dojaPor.step[1] = 60;
	}
}
