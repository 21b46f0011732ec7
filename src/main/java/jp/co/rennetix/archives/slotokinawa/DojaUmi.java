/*
 * Keeps the reel strips and stop table used when playMode is neither 1 nor 2, taken from tables 00
 * by gameInit, and opens the debug menu named UMI by requesting step 60.
 */
package jp.co.rennetix.archives.slotokinawa;

/**
 * The Umi game (playMode 0 and 3).
 */
public class DojaUmi
{
	DojaPortability dojaPor;
	int[][] reelData;
	int[][] reelDataPos;

	public DojaUmi(DojaPortability mdojaPor)
	{
		dojaPor = mdojaPor;
	}

	// ロード済みのテーブルから初期状態にする
	public void gameInit()
	{
		reelData = dojaPor.reelData00;
		reelDataPos = dojaPor.reelDataPos00;
	}

	// デバッグメニュー
	public void debugmenuInit()
	{
		dojaPor.debugName = "UMI";
		dojaPor.step[1] = 60;
	}
}
