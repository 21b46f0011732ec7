/*
 * Plays numbered sound clips through a fixed set of MediaPlayer slots, shows alert and progress
 * dialogs, and runs blocking HTTP fetches for a MainView-driven game. mediaPlayer_init must run
 * first to size the slot array. mediaPlayer_set then creates a player in a slot based on the
 * current play mode, and mediaPlayer_play starts it and registers this object as the completion
 * listener. That listener clears the slot's entry in mainview.dojaPor.audioState or starts a
 * follow-up track. Dialogs are built on the UI thread, while the calling thread polls the volatile
 * dialogSelect or the static Http state with Thread.yield until an answer or result arrives.
 */
package jp.co.rennetix.archives.slotokinawa.fanction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.WindowManager;

import jp.co.rennetix.archives.slotokinawa.MainView;
import jp.co.rennetix.archives.slotokinawa.R;
import jp.co.rennetix.library.Trace;

public class Independent implements MediaPlayer.OnCompletionListener
{
//-----------------------------------------------------------
// 定数定義
//-----------------------------------------------------------
public final int APP_FADE_IN = 0x00;
public final int APP_FADE_OUT = 0x01;
public final int APP_FADE_SLOW = 120;
public final int APP_FADE_NORMAL = 30;
public final int APP_FADE_FAST = 15;

//-----------------------------------------------------------
// 変数定義
//-----------------------------------------------------------
public MediaPlayer[] mplayer;

//****** フェード関係 *******
public int fadecnt;
public int fadereq;
public int faderet;
public int fadetype;
public int fadeval;
public int fadeadd;
public int fadesetflg;

//****** その他 *******
public int bgmplaypos;
public byte[] savework;
public int[] playSoundNo = new int[4];
/**
 * Per-track flags indexed by sound number for play mode 2. A 0 makes mediaPlayer_set loop the
 * player; any other value marks a one-shot track whose completion resets audioState slot 0.
 * tloopMarine (mode 1), tloopUmi (modes 0 and 3) and tloopRound (round play) follow the same rule
 * for their modes.
 */
public int[] tloop = new int[]{
		1,1,1,1,1,1,1,1,1,1
		,1,1,1,0,0,0,0,1,1,0
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,0,0,1,1
		,1,1,1,1,1,1,1,1,0,0
		,0,1,1,1,1,0,0,0,0,1
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,1,1,1,1
		};
public int[] tloopMarine = new int[]{
		1,1,1,1,1,1,1,1,1,1
		,1,1,1,0,0,0,0,1,1,0
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,0,0,1,1
		,1,1,1,1,1,1,1,1,0,0
		,0,0,0,0,0,0,1,1,1,1
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,1,1,1,1
		};
public int[] tloopUmi = new int[]{
		1,1,1,1,1,1,1,1,1,1
		,1,1,1,0,0,0,0,1,1,0
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,0,0,1,1
		,1,1,1,1,1,1,1,1,0,0
		,1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,1,1,1,1,1
		,1
		};
public int[] tloopRound = new int[]{
		1,1,1,1,1,1,1,1,1,1
		,1,1,1,1,1,0,0,1,0,1
		,0,1,0,1,1
		};

/***** Httpクラスリザルトコード *****/
public int sanyo_ret;
public Http http;

/***** ダイアログオプション *****/
public final int DIALOG_SELECT_YES = 1;
public final int DIALOG_SELECT_NO  = 2;
/**
 * Written by dialog button and dismiss callbacks on the UI thread and polled by
 * showretryhttpdialog on the calling thread, hence volatile; 0 means no answer yet.
 */
public volatile int dialogSelect;
public int pdlgmflg;
public ProgressDialog progressDialog;
//-----------------------------------------------------------
// 使用variable宣言
//-----------------------------------------------------------
public MainView mainview;

/*****************************************************/
/*                                                   */
/* コンストラクタ									    */
/*                                                   */
/*****************************************************/
public Independent(MainView mainview) // コンストラクタ
{
	this.mainview = mainview;

}

//サウンド再生関連
public void onCompletion( MediaPlayer mp ) {
	
	// Slot 0 carries background music, and the loop table chosen here matches the one
	// mediaPlayer_set used: roundFlg is checked before playMode.
	if( mplayer[0] == mp ) {

		if(mainview.dojaPor.roundFlg == true){
			if(tloopRound[playSoundNo[0]] != 0){
				mainview.dojaPor.audioState[0] = 0;
			}
		}else if( mainview.dojaPor.playMode == 0 ||
				  mainview.dojaPor.playMode == 3){
	    	if( tloopUmi[playSoundNo[0]] != 0 ) {
				mainview.dojaPor.audioState[0]=0;
	    	}
		}else if( mainview.dojaPor.playMode == 1){
			if( playSoundNo[0] == 56 ){
				// Track 56 repeats while the counter stays positive. For example, soundLoopCnt 3
				// gives two replays from position 0 (3 to 2, then 2 to 1), and on the third
				// completion it drops to 0; since tloopMarine[56] is 1, the slot's state is then
				// cleared.
				if( (--mainview.dojaMarine.soundLoopCnt) > 0 ) {
					// もう一度頭からループ再生
					mainview.dojaPor.playBGM(playSoundNo[0],0);
				}else if( tloopMarine[playSoundNo[0]] != 0 ) {
					mainview.dojaPor.audioState[0]=0;
		    	}
				
			}else if( tloopMarine[playSoundNo[0]] != 0 ) {
				mainview.dojaPor.audioState[0]=0;
	    	}
		}
		else if( mainview.dojaPor.playMode == 2 )
		{
			// In mode 2, an intro track 51 to 54 flows straight into its body track, started from
			// position 0: 51 goes to 55, 52 to 56, 53 to 57 and 54 to 58.
			if(playSoundNo[0] >= 51 && playSoundNo[0] <= 54 ){
				int bgm = 55;
				if( playSoundNo[0] == 52 )bgm = 56;
				if( playSoundNo[0] == 53 )bgm = 57;
				if( playSoundNo[0] == 54 )bgm = 58;
				mainview.dojaPor.playBGM(bgm,0);
				
			}else if(tloop[playSoundNo[0]] != 0) {
				mainview.dojaPor.audioState[0]=0;
	    	}
		}
	}
    // Slots 1 to 3 are cleared as soon as their clip ends, whatever the mode.
    if( mplayer[1] == mp ){
		mainview.dojaPor.audioState[1] = 0;
    }
    if( mplayer[2] == mp ){
		mainview.dojaPor.audioState[2] = 0;
	}
    if( mplayer[3] == mp ){
		mainview.dojaPor.audioState[3] = 0;
	}
}

public void bitmapRecycle(Bitmap image) {
	image.recycle();
}

//サウンド初期化
public void mediaPlayer_init( int num ) {
	// Every slot starts null. Set, play, pause and stop index this array, so this must run before
	// them, and num bounds the valid apNum values.
	mplayer = new MediaPlayer[num];
	
	for( int i = 0; i < num; i++ ) {
		mplayer[i] = null;
	}
	bgmplaypos = 0;
}

// サウンド再生セット
public void mediaPlayer_set( int apNum, int num ) {

	if(mainview.dojaPor.roundFlg == true){
		// The resource id is the mode's base raw id plus num, so each numbered clip is reached by
		// offset; a 0 table entry makes the player loop.
		mplayer[apNum]=MediaPlayer.create(mainview.getContext(),R.raw.s139+num);
		if(tloopRound[num] == 0){
			mplayer[apNum].setLooping(true);
		}
	}else if( mainview.dojaPor.playMode == 0 ||
			  mainview.dojaPor.playMode == 3){
		mplayer[apNum]=MediaPlayer.create(mainview.getContext(),R.raw.s274+num);
		if(tloopUmi[num] == 0){
    		mplayer[apNum].setLooping(true);
		}
	}else if( mainview.dojaPor.playMode == 1 ) {
		mplayer[apNum]=MediaPlayer.create(mainview.getContext(),R.raw.s000+num);
		if( tloopMarine[num] == 0 ) {
    		mplayer[apNum].setLooping(true);
		}
	}
	else if( mainview.dojaPor.playMode == 2 )
	{
		mplayer[apNum]=MediaPlayer.create(mainview.getContext(),R.raw.s164+num);
		if(tloop[num] == 0){
    		mplayer[apNum].setLooping(true);
		}
	}
	// Recorded even when playMode matches no branch, in which case the slot keeps its previous
	// player. onCompletion reads this number to choose the follow-up action.
	playSoundNo[apNum] = num;
}

// サウンド再生
public void mediaPlayer_play( int apNum, int time, int volFlg ) {
	float dVol;
	try{
		//------------------------
		//マナーモードの場合は音量0で再生する
		//------------------------
		AudioManager audioManager = (AudioManager)mainview.getContext().getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager.getRingerMode();
		
		dVol = 0.0f;
		if(ringerMode == AudioManager.RINGER_MODE_NORMAL)
		{
			// Volume is 0.2 per volFlg step; for example, volFlg 3 gives 0.6 on both channels. In
			// silent or vibrate mode it stays 0, but the clip still plays.
			dVol = 0.2f * volFlg;
		}
		mplayer[apNum].setVolume(dVol, dVol);
	
		// A time of 0 starts wherever the player currently sits; a non-zero value first seeks that
		// many milliseconds in, such as a position saved in bgmplaypos.
		if( time != 0 ) mplayer[apNum].seekTo(time);
		mplayer[apNum].start();
		mplayer[apNum].setOnCompletionListener(this);
		// The slot is marked playing only when every call above succeeded. Any exception, such as
		// an empty slot, is logged and leaves audioState unchanged.
		mainview.dojaPor.audioState[apNum] = 1;
    }catch(java.lang.Exception ex){
    	Trace.d("mediaPlayer_play:" + apNum );
    	
    }

}
public void stopSound(int no)
{
	try{
		if(mplayer[no] != null)
		{
			// Stops, resets, detaches and releases in that order, then nulls the slot so later
			// calls see it as empty; mediaPlayer_set must create a new player before this slot
			// plays again.
			mplayer[no].stop();
			mplayer[no].reset();
			mplayer[no].setOnCompletionListener(null);
			mplayer[no].release();
			mplayer[no] = null;
		}
	}catch(java.lang.Exception ex){
    	Trace.d("stopSoundErr:" +  no);
    }
}
public void pauseSound(int no)
{
	try{
		Trace.d("サウンド休止処理開始:" + no);
		if(mplayer[no] != null)
		{
			// Unlike stopSound, this keeps the player and its position, so a later start resumes
			// from the same point.
			mplayer[no].pause();
			Trace.d("サウンド休止処理完了:" + no);
		}
	}catch(java.lang.Exception ex){
		Trace.d("pauseSoundErr:" + no );
	}
}
public void SetBgmPlayPos(){
	if( mplayer[0] != null ){
		// Stores slot 0's current position in milliseconds, or 0 when no BGM player exists.
		bgmplaypos = mplayer[0].getCurrentPosition();
	}else{
		bgmplaypos = 0;
	}
	Trace.d("play bgm pos:" + bgmplaypos);
}

public  void setBackLight(final int on){
	Activity activity = (Activity)mainview.getContext();
	// Window flags are changed on the UI thread: 0 clears keep-screen-on, and any other value sets
	// it.
	activity.runOnUiThread(new Runnable() {
		public void run() {
			if(on == 0){
				mainview.mainAct.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
			}else{
				mainview.mainAct.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	});
	
}


public void createDialog(final String ftitle,final String fmsg){
	
	// Reset on the caller's thread before the dialog is posted, so a poller cannot pick up an
	// answer left from an earlier dialog.
	dialogSelect = 0; // 選択初期化
	Activity activity = (Activity)mainview.getContext();
	activity.runOnUiThread(new Runnable() {
		public void run() {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainview.getContext());

			alertDialogBuilder.setTitle(ftitle);
			alertDialogBuilder.setMessage(fmsg);

			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialogSelect = DIALOG_SELECT_YES;
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();

			// 選択せずに閉じられた場合
			alertDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						public void onDismiss(DialogInterface dialog) {
							// Dismissal also follows a button click, so this check keeps a clicked
							// answer and fills in YES only when the dialog closed without one.
							if (dialogSelect == 0)
								dialogSelect = DIALOG_SELECT_YES;
						}
					});
		}
	});

}

public void createDialog(final String ftitle,final String fmsg,final String fposi,final String fnega) {

	dialogSelect = 0; // 選択初期化
	Activity activity = (Activity) mainview.getContext();
	activity.runOnUiThread(new Runnable() {
		public void run() {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainview.getContext());

			alertDialogBuilder.setTitle(ftitle);
			alertDialogBuilder.setMessage(fmsg);

			alertDialogBuilder.setPositiveButton(fposi, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialogSelect = DIALOG_SELECT_YES;
				}
			});
			alertDialogBuilder.setNegativeButton(fnega, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialogSelect = DIALOG_SELECT_NO;
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();

			// 選択せずに閉じられた場合
			alertDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						public void onDismiss(DialogInterface dialog) {
							// Same rule as the one-button dialog, except that closing without a
							// choice counts as NO, which ends the retry loop.
							if (dialogSelect == 0)
								dialogSelect = DIALOG_SELECT_NO;
						}
					});
		}
	});
}
	//----------------------------------------------------------------------
	// プログレスダイアログを削除・解放
	//----------------------------------------------------------------------
	public void closepdialog() {
		// Safe to call with no dialog. It also resets pdlgmflg whether or not anything was
		// dismissed.
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		pdlgmflg = 0;
	}
	//----------------------------------------------------------------------
	// http接続を開始しプログレスダイアログを表示して終了するのを待つ
	//----------------------------------------------------------------------
	// 引数
	//  msg : プログレスダイアログに表示するメッセージ
	//  file: http接続するurl
	// 戻り値 : 受信データ(失敗した場合はnull)
	//----------------------------------------------------------------------
	public byte[] showhttpdialog( String msg, String file ) {
	    return showhttpdialog( msg, file, null );
	}


	public byte[] showhttpdialog(String file){
		return showhttpdialog(null, file, null);
	}

	public byte[] showhttpdialog(final String msg, String file, byte[] post ) {
	    byte[] b = null;
		Http.start(file, post);

		final String fmsg;

		// A null or empty msg falls back to the default text.
		if( msg == null || msg != null && msg.length() == 0 ) fmsg = "通信中";
		else fmsg = msg;

		// A dialog that is already showing is reused and only its message is updated; otherwise a
		// new non-cancelable spinner is created.
		if(progressDialog == null || progressDialog != null && !progressDialog.isShowing())
		{
			Activity activity = (Activity)mainview.getContext();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					progressDialog = new ProgressDialog(mainview.getContext());
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCancelable(false);
					progressDialog.setMessage(fmsg);
					progressDialog.show();
					progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Back and search keys are consumed so the user cannot leave the wait.
							if( KeyEvent.KEYCODE_SEARCH == keyCode||
									KeyEvent.KEYCODE_BACK == keyCode) {
								return true;
							}
							return false;
						}

					});
				}
			});
		}
		else
		{
			Activity activity = (Activity)mainview.getContext();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if(progressDialog != null)
					{
						progressDialog.setMessage(fmsg);
					}
				}
			});
		}


		// Blocks the calling thread, yielding in a loop, until the transfer reports done.
		while(!Http.isDone()) {
			try{
				Thread.yield();
			}catch( Exception ex ){}
		}
		// Data is returned only on success; otherwise b stays null.
		if(Http.isOK()) b = Http.get();

		sanyo_ret = 0;
		if(Http.reshead != null && Http.reshead.length()!=0) {
			// The response header value becomes an integer result code, or 0 when it is absent or
			// empty; a non-numeric value makes parseInt throw NumberFormatException.
			sanyo_ret = Integer.parseInt(Http.reshead);
		}

		// Waits until the posted runnable has shown the dialog, so on return progressDialog is
		// non-null and showing; showretryhttpdialog relies on this when it dismisses it.
		while(progressDialog == null || progressDialog != null && !progressDialog.isShowing())
		{
			try{
				Thread.yield();
			}catch( Exception ex ){}
		}
		return b;
	}
	//----------------------------------------------------------------------
	// httpdialogとの違いはリトライするかダイアログで確認すること
	//----------------------------------------------------------------------
	// 引数
	//  msg : プログレスダイアログに表示するメッセージ
	//  file: http接続するurl
	// 戻り値 : 受信データ(失敗した場合はnull)
	//----------------------------------------------------------------------
	public byte[] showretryhttpdialog( String msg, String file ) {
	    return showretryhttpdialog( msg, file, null );
	}

	public byte[] showretryhttpdialog(String file){
		return showretryhttpdialog(null,file,null);
	}

	public byte[] showretryhttpdialog(String msg, String file, byte[] post ) {
		byte[] b;
		boolean exit = false;
		// Allows up to four attempts. Each failure while retrycnt is above 0 asks the user, and
		// each yes lowers the count, so after three yes answers (3, 2, 1, 0) the fourth failure
		// exits with null.
		int retrycnt = 3;
		do {
			// データ取得する
			b = showhttpdialog(msg, file, post);

			// データ取得完了
			if(b != null) break;

			// 現在のプログレスダイアログを削除
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}

			// リトライ回数オーバー
			if(retrycnt == 0) {
				exit = true;
				break;
			}

			// Asks on the UI thread, and the loop below polls dialogSelect, which createDialog
			// reset to 0, until a button press or dismissal sets it to YES or NO.
			createDialog("通信エラー","リトライしますか？","はい","いいえ");

			// ダイアログでユーザーの意思を判断する
			while(true){

				try{
					Thread.yield();
				}catch(Exception ex){}

				if(dialogSelect == DIALOG_SELECT_YES){
					// リトライ
					retrycnt--;

					try{
						Thread.sleep(100);
					}catch(InterruptedException ex){}

					break;
				}

				if(dialogSelect == DIALOG_SELECT_NO){
					// キャンセル
					exit = true;

					try{
						Thread.sleep(100);
					}catch(InterruptedException ex){}

					break;
				}
			}
		} while(!exit);


		// The fetched bytes, or null when the user declined or the retries ran out.
		return b;
		}

}
