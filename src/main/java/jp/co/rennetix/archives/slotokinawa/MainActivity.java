/*
 * Hosts the game view and forwards Android lifecycle, key, button and dialog events to it.
 * onCreate keeps the screen on, inflates the layout, finds the MainView and gives it a
 * back-reference to this activity, reads the version name and opens the default SharedPreferences.
 * onResume restarts the view's loop, and onPause pauses the view and ends the loop. A back-key
 * release is routed by the current value of mainView.dojaPor.step[0]: one step asks whether to
 * quit, a fixed set of steps forwards a key press to dojaPor, and any other step sets a back-key
 * flag on the view or lets the key through. The remaining methods open dialogs and read or store a
 * launch count in preferences.
 */
package jp.co.rennetix.archives.slotokinawa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import jp.co.rennetix.archives.slotokinawa.view.HelpDialog;
import jp.co.rennetix.archives.slotokinawa.view.NewsDialog;
import jp.co.rennetix.archives.slotokinawa.view.NewsDialog2;
import jp.co.rennetix.archives.slotokinawa.view.ShopDialogBonus;
import jp.co.rennetix.archives.slotokinawa.view.ShopDialogBonusFree;
import jp.co.rennetix.library.Trace;

public class MainActivity extends FragmentActivity
{
	/**
	 * Key, button and dialog handlers all reach the game state through this view, so none of them
	 * may run before onCreate has set it.
	 */
	private MainView mainView;
	public RelativeLayout layout;
	public String verName;

	// UIスレッドで処理するためのハンドラ
	Handler handle = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Trace.d("onCreate：ここから始まる");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_activity, null);

		// 作成したレイアウトをViewとして設定する
		setContentView(layout);
		// findViewById only finds the view once setContentView has run, so this lookup must come
		// after it.
		mainView = findViewById(R.id.mainview);
		// Variable Setting
		mainView.mainAct = this;

		// 音量キーの設定
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//バージョン取得.
		// A NameNotFoundException leaves verName as an empty string, so verName is never null
		// after onCreate.
		try{
			//バージョンネーム
			verName = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_META_DATA).versionName;
		}catch(PackageManager.NameNotFoundException e){
			verName = "";
		}
		Trace.d("verName:"+verName);

		// プリファレンスを取得する
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	// アクティビティ開始.
	@Override
	protected void onStart()
	{
		Trace.d("onStart()");
		super.onStart();
		Trace.d("onStart：アクティビティ開始");
	}

	// アクティビティ再開.
	@Override
	protected void onRestart()
	{
		Trace.d("onRestart()");
		super.onRestart();
		Trace.d("onRestart：アクティビティ再開");
	}

	// アクティビティ復帰.
	@Override
	protected void onResume()
	{
		Trace.d("onResume()");
		super.onResume();
		// Pairs with endLoop in onPause, so the view's loop is started again on every return to
		// the foreground.
		mainView.restartLoop();
		Trace.d("onResume：アクティビティ復帰");
	}

	// アクティビティ休止.
	@Override
	public void onPause()
	{
		Trace.d("onPause()");
		super.onPause();
		Trace.d("onPause：アクティビティ休止");
		if(mainView != null)
		{
			// Pause runs before endLoop on every pause.
			mainView.Pause();
			mainView.endLoop();
		}
	}

	// アクティビティ終了.
	@Override
	public void onDestroy()
	{
		Trace.d("onDestroy()");
		super.onDestroy();
		Trace.d("onDestroy：アクティビティ終了");
	}
	@Override
	public void onStop()
	{
		super.onStop();
		Trace.d("onStop：アクティビティ停止");
	}

	@Override
	   public boolean onKeyUp(int keyCode, KeyEvent event)
	   {
	      // Stays false for back presses the game handles; it becomes true for any other key, and
	      // for a back press at an unlisted step when job is outside 0 to 5.
	      boolean ret = false;
	      super.onKeyUp(keyCode, event);

	      if (keyCode == KeyEvent.KEYCODE_BACK)
	      {
	         Trace.d("onKeyDown = " + keyCode);
	         Trace.d("this.mainView.dojaPor.step[ 0 ] = " + this.mainView.dojaPor.step[ 0 ]);
	         // At step 10 a cancelable yes/no dialog is shown: "はい" calls finish(), while "いいえ",
	         // the back key or a tap outside only closes the dialog.
	         if (mainView.dojaPor.step[ 0 ] == 10)
	         {
	            AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle("確認");
	            alertDialogBuilder.setMessage("アプリを終了しますか？");
				alertDialogBuilder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
	               {
	                  finish();
	               }
	            });
				alertDialogBuilder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
	               {
	                  // Nothing
	               }
	            });

	            alertDialogBuilder.setCancelable(true);

	            alertDialogBuilder.create().show();
	         }
	         else if (this.mainView.dojaPor.step[ 0 ] == 2)
	         {
	            // Steps 2, 5, 7, 8, 12, 13, 14, 15, 17, 30, 41, 42, 60 and 61 all pass the same
	            // single-bit code 1 << 19 (524288) to keyPressed instead of closing the app.
	            this.mainView.dojaPor.keyPressed(1 << 19);
	         }
	         else if (this.mainView.dojaPor.step[ 0 ] == 5)
	         {
	            this.mainView.dojaPor.keyPressed(1 << 19);
	         }
	         else if (this.mainView.dojaPor.step[ 0 ] == 17)
	         {
	            this.mainView.dojaPor.keyPressed(1 << 19);
	         }
	         else if (this.mainView.dojaPor.step[ 0 ] == 7)
	         {
	            this.mainView.dojaPor.keyPressed(1 << 19);
	         }
	         else if (this.mainView.dojaPor.step[ 0 ] == 14)
	         {
	            this.mainView.dojaPor.keyPressed(1 << 19);
	         }
	         else if (this.mainView.dojaPor.step[ 0 ] == 12 || this.mainView.dojaPor.step[ 0 ] == 13)
	         {
	            this.mainView.dojaPor.keyPressed(1 << 19);
	         }
	         else if (this.mainView.dojaPor.step[ 0 ] == 15)
	         {
	            this.mainView.dojaPor.keyPressed(1 << 19);
	         }
	         else if (this.mainView.dojaPor.step[ 0 ] == 60)
	         {
	            this.mainView.dojaPor.keyPressed(1 << 19);
	         }
	         else if (this.mainView.dojaPor.step[ 0 ] == 61)
	         {
	            this.mainView.dojaPor.keyPressed(1 << 19);
	         }
	         else if (this.mainView.dojaPor.step[ 0 ] == 8)
	         {
	            this.mainView.dojaPor.keyPressed(1 << 19);
	         }
	         else if (this.mainView.dojaPor.step[ 0 ] == 30)
	         {
	            this.mainView.dojaPor.keyPressed(1 << 19);
	         }
	         else if (this.mainView.dojaPor.step[ 0 ] == 41)
	         {
	            this.mainView.dojaPor.keyPressed(1 << 19);
	         }
	         else if (this.mainView.dojaPor.step[ 0 ] == 42)
	         {
	            this.mainView.dojaPor.keyPressed(1 << 19);
	         }
	         else
	         {
	        	 // For any other step, a job from 0 to 5 inclusive sets mainView.backkey to 1 and
	        	 // returns false, e.g. job 5 sets the flag while job 6 returns true.
	        	 if(mainView.job >= 0 && mainView.job <= 5)
        		 {
	        		 mainView.backkey = 1;
        		 }
        		 else
        		 {
        			 ret = true;
        		 }
	         }
	      }
	      else
	      {
	         ret = true;
	      }

	      return ret;
	   }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is called for its side effects, but this method returns false whatever super
		// returns.
		super.onKeyDown(keyCode, event);
		return false;
	}


	/**
	* デバッグボタン有効処理.
	*/
	public void onClickDebugButton(View view)
	{
		// Acts only at step 2; playMode picks whose debug menu opens, and a playMode outside 0 to
		// 3 opens none but still logs.
		if (mainView.dojaPor.step[ 0 ] != 2) return;

		if (mainView.dojaPor.playMode == 2)
		{
			mainView.dojaPor.debugmenuInit();
		}
		else if (mainView.dojaPor.playMode == 0 || mainView.dojaPor.playMode == 3)
		{
			mainView.dojaUmi.debugmenuInit();
		}
		else if (mainView.dojaPor.playMode == 1)
		{
			mainView.dojaMarine.debugmenuInit();
		}

		Trace.d("onClickDebugButton onClickDebugButton" );
	}

	/**
	* KEYボタン有効処理.
	*/
	public void onClickKeyButton(View view)
	{
		// ステップ移行中にkey操作させないための処理
		if (mainView.dojaPor.step[ 0 ] != 2 && mainView.dojaPor.step[ 0 ] != 60 && mainView.dojaPor.step[ 0 ] != 119) return;

		// Each accepted tap flips the flag, and taps outside steps 2, 60 and 119 are ignored.
		mainView.debugKeyFlg = !mainView.debugKeyFlg;
	}

	/**
	* Toastを表示.
	*/
	public void 	displayToastThroughHandler()
	{
		// The worker thread only posts, and the Toast is built and shown on the handler's thread;
		// its offset is disp_h / 8, e.g. 160 for a disp_h of 1280.
		new Thread(new Runnable()
		{
			public void run()
			{
				handle.post(new Runnable()
				{
					public void run()
					{
						Toast  ts = Toast.makeText(MainActivity.this, "所持メダルに100枚追加されました", Toast.LENGTH_SHORT);
						ts.setGravity(Gravity.CENTER, 0, mainView.disp_h/8);
						ts.show();
					}
				});
			}
		}).start();
	}

	public void dialoNoticeRegistration(int num){
		// 0 opens NewsDialog, and any other value, negatives included, opens NewsDialog2.
		if(num == 0)
		{
			NewsDialog.show(getSupportFragmentManager());
		}
		else
		{
			NewsDialog2.show(getSupportFragmentManager());
		}
    }

	public void dialogShopPresent() {
		// Init receives the view before show on every call, in both shop methods.
		ShopDialogBonus.Init(mainView);
		ShopDialogBonus.show(getSupportFragmentManager());
	}

	public void dialogShopPresentFree() {
		ShopDialogBonusFree.Init(mainView);
		ShopDialogBonusFree.show(getSupportFragmentManager());
	}

	public void dialogHelp(boolean member) {
		// A member gets Init(0, 0, true) and anyone else gets Init(0, 2, false) before the shared
		// show call.
		if(member)
		{
			HelpDialog.Init(0, 0, true);
		}
		else
		{
			HelpDialog.Init(0, 2, false);
		}
	    HelpDialog.show(getSupportFragmentManager());
	}

	/**
	 * Assigned at the end of onCreate, and both launch-count methods depend on it.
	 */
	public SharedPreferences prefs;
	// アプリの起動回数を返す。
	public int getLaunchNum() {
		// Yields 0 when "launchNum" has never been stored.
		return prefs.getInt("launchNum", 0);
	}

	// アプリの起動回数を更新、保存する。
	public void putLaunchNum(int num) {
		// commit writes synchronously, and its boolean result is not checked.
		prefs.edit().putInt("launchNum", num).commit();
	}
}
