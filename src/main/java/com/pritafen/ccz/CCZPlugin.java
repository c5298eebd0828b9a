/*
 * Bridges Unity game code to Android features: connectivity checks, modal dialogs, a busy spinner,
 * alarm-based local notifications, opening URLs, and starting a web login or location screen.
 * Dialog and spinner methods post their work to the UI thread and build the views on
 * CCZUnityActivity.mActivity. The static alert and pgDialog fields act as guards, so only one
 * dialog and one spinner exist at a time. Confirm dialogs report the pressed button back to Unity
 * through UnitySendMessage. The notification methods share one PendingIntent identity (request
 * code 100 to cczBroadcastReceiver), so each new alarm replaces the last and LocalNotifCansel
 * removes whichever is set; login results are left in public static fields that the getters return
 * for polling.
 */
package com.pritafen.ccz;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CCZPlugin {
	private Activity mActivity;
	private ConnectivityManager cm;
    private static AlertDialog.Builder alert = null;
    private static ProgressDialog pgDialog = null;
    public  static TestActivity myWebView = null;
    private static String alertTitle;
    private static String alertMessage;
    private static String alertObj;
    private static String alertMes;
    private static String alertRes;
    public  static boolean gaidGet = false;
    public  static boolean GetLocation;
    public  static boolean weberr = false;
    public  static String  ErrDisc;
    public  static int     ErrCode = 0;
    public  static String  GAID;
    public  static String  LoadUrl;
    private static boolean closeFlag = false;
    private static boolean firstLoad = false;
    public  static String  chkTitle;
    public  static String  testStr = "ukekeke";
    public  static boolean tactend = false;

    /**
     * Four pending notification slots, indexed by the id passed to LocalNotifSet; a time of 0
     * marks an empty slot, and slots keep their values across LocalNotifGo and LocalNotifCansel
     * calls.
     */
    private static long notifTime[] = new long [4];
    private static String notifMsg[] = new String [4];
    private static LinearLayout layout;

	/**
	 * Format every dtime string given to LocalNotif and LocalNotifSet must follow, read as a
	 * 24-hour wall-clock time in the device's default time zone.
	 */
	private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss";

	/**
	 * Also clears myWebView, so CokeLoginClose and GetLocation do nothing until it is set again.
	 */
	public CCZPlugin(Activity currentActivity){
		mActivity = currentActivity;
		myWebView = null;
		Log.d("DEBUG", "CCZPlugin Start");
		cm = (ConnectivityManager)currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    Log.d("build", "VERSION.SDK_INT:" + GetOsVer());


	}
	/**
	 * Rebinds the activity used for threading, system services and notification intents; unlike
	 * the constructor it leaves myWebView as it is.
	 */
	public void SetCurrentActivity(Activity currentActivity) {
	    mActivity = currentActivity;
		Log.d("DEBUG", "CCZPlugin Start");
		cm = (ConnectivityManager)currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	// OSヴァージョン取得
	public int GetOsVer(){
		return Build.VERSION.SDK_INT;
	}

	// 通信状態の確認（未接続ならメッセージを表示）
	public boolean netConnectStatus(boolean notif, boolean playmode) {
	    boolean bRet = false;
	    NetworkInfo nInfo = cm.getActiveNetworkInfo();
	    if (nInfo == null) {
	    	Log.d("DEBUG", "nInfo Get NG");
	    	if ( !playmode ) {
		        this.AlertWin("","通信が出来ませんでした");
	    	}else{
	    		this.AlertWin("","通信に失敗しました。\nゲームをプレイしても\nml数は付与されません。");
	    	}
	    } else if (nInfo.isConnected()) {
	    	Log.d("DEBUG", "net Connect");
	    	bRet = true;
	    } else {
	    	Log.d("DEBUG", "net No Connect");
	    	if ( !playmode ) {
		        this.AlertWin("","通信が出来ませんでした");
	    	}else{
	    		this.AlertWin("","通信に失敗しました。\nゲームをプレイしても\nml数は付与されません。");
	    	}
	    }
	    return(bRet);
	}

	//////////////////////////////////////////////////////////
	// 共通メッセージウィンドウ
	//  タイトル、メッセージを指定して呼び出します
	//////////////////////////////////////////////////////////
    public void AlertWin(final String title, final String message){
    	Log.d("DEBUG", "Alert Win Open");


        alertTitle = title;
        alertMessage = message;
        mActivity.runOnUiThread(new Runnable() {
        public void run() {
              if(alert == null) {
                  atest(mActivity, title, message);
              }
        	}
       	});
    }
	//////////////////////////////////////////////////////////
	// 共通コンフォームウィンドウ
	//  タイトル、メッセージ、呼び出し先オブジェクト、メソッド指定で
	//  呼び出し可能
	//  押したボタンでメッセージで返ってきます（MessageBox）
	//////////////////////////////////////////////////////////
    public void AlertConf(final String title, final String message,final String obj,final String mes){
    	Log.d("DEBUG", "Alert Conf Open");


        alertTitle = title;
        alertMessage = message;
        alertObj = obj;
        alertMes = mes;
        Log.d("DEBUG",alertObj);
        Log.d("DEBUG",alertMes);

        mActivity.runOnUiThread(new Runnable() {
        public void run() {
              if(alert == null) {
                  atest2(title, message, obj, mes);
              }
        	}
       	});
    }
    //////////////////////////////////////////////////////////
    // 通信中メッセージウィンドウ　
    //////////////////////////////////////////////////////////
    public void IndicatorMake(){
    	Log.d("DEBUG", "Activ Ind Open");

        mActivity.runOnUiThread(new Runnable() {
        public void run() {
              if(pgDialog == null) {
                  progress(mActivity);
              }
        	}
       	});


    }
    //////////////////////////////////////////////////////////
    // 通信中メッセージウィンドウ　クローズ
    //////////////////////////////////////////////////////////
    public void IndicatorClose() {
        // Clearing pgDialog lets the next IndicatorMake create a new spinner. A null field means
        // none is shown, so extra calls do nothing. Run on the UI thread, after any IndicatorMake
        // still waiting there.
        mActivity.runOnUiThread(new Runnable() {
        public void run() {
              if(pgDialog != null) {
                  pgDialog.dismiss();
                  pgDialog = null;
              }
        	}
       	});
	}

	//////////////////////////////////////////////////////////
	// メッセージウィンドウ　アクティビティからの呼び出し専用
	//////////////////////////////////////////////////////////
    public void atest(Activity act, String title, String message) {

    	if(CCZUnityActivity.mActivity == null) return;

        alert = new AlertDialog.Builder(CCZUnityActivity.mActivity);
        if(alert == null) {
            return;
        }
        alert.setTitle(title);
        alert .setMessage(message);
        alert.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int btn) {

            	// alert is reset here or when the dialog is cancelled, so a new AlertWin or AlertConf
            	// dialog can appear only after this one is closed.
            	alert = null;
            }
          });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            	alert = null;
            }
          });
        alert.setCancelable(true);
        AlertDialog dlg = alert.show();
        if(dlg != null) {
        	dlg.setOwnerActivity(CCZUnityActivity.mActivity);
        }
    }

	//////////////////////////////////////////////////////////
	// コンフォームウィンドウ　アクティビティからの呼び出し専用
	//////////////////////////////////////////////////////////
    public void atest2(String title, String message,final String obj,final String mes) {

    	if(CCZUnityActivity.mActivity == null) return;

        alert = new AlertDialog.Builder(CCZUnityActivity.mActivity);
        if(alert == null) {
            return;
        }
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int btn) {
               	Log.d("DEBUG", "Conf Ok Down");
               	// The result goes to the target given with this dialog's AlertConf call.
               	Log.d("DEBUG", alertObj);
               	Log.d("DEBUG", alertMes);
               	alertRes = "0";
	        	UnityPlayer.UnitySendMessage(obj, mes, alertRes);

                alert = null;
            }
          });
        alert.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int btn) {
               	Log.d("DEBUG", "Conf Cansel Down");
               	Log.d("DEBUG", alertObj);
               	Log.d("DEBUG", alertMes);
               	alertRes = "1";
	        	UnityPlayer.UnitySendMessage(obj, mes, alertRes);

            	alert = null;
            }
          });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            	alert = null;
            }
          });
        alert.setCancelable(true);
        AlertDialog dlg = alert.show();
        if(dlg != null) {
        	dlg.setOwnerActivity(CCZUnityActivity.mActivity);
        }
    }
    //////////////////////////////////////////////////////////
    // 通信中ウィンドウ　アクティビティからの呼び出し専用
    //////////////////////////////////////////////////////////
    public void progress(Activity act) {

 	   if(CCZUnityActivity.mActivity == null) return;

 	   	pgDialog = new ProgressDialog(CCZUnityActivity.mActivity);
        if(pgDialog == null) {
             return;
        	}
    	pgDialog.setTitle("通信中");
    	pgDialog.setIndeterminate(false);
    	pgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	pgDialog.setCancelable(false);
    	pgDialog.show();
 	}
    //////////////////////////////////////////////////////////
    // 日付文字列→　数値に変換
    //////////////////////////////////////////////////////////
    private static Date _string2date(final String value) {


        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        Date date = null;
        try {
            date = sdf.parse(value);
        } catch (final ParseException e) {
        }

        return date;
    }
    //////////////////////////////////////////////////////////
    // ローカルノティフィケーション　単体登録
    //////////////////////////////////////////////////////////
	public void LocalNotif(String dtime,String msg){
		// Schedules one wake-up alarm at the parsed time that broadcasts msg to
		// cczBroadcastReceiver. The PendingIntent has the same target and request code 100 as
		// LocalNotifGo, so setting it replaces any alarm either method set, and
		// FLAG_UPDATE_CURRENT swaps in the new message.
		long Ldtime = _string2date(dtime).getTime();

        Intent intent = new Intent(mActivity.getApplicationContext(),
        		cczBroadcastReceiver.class);
        intent.putExtra("message", msg); // インテントにメッセージ格納
        // アラームが発動する時間になるとこのインテントが呼び出される
        PendingIntent pi = PendingIntent.getBroadcast(mActivity,100, intent,
        		PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Alarm Managerを取得
        AlarmManager am = (AlarmManager) mActivity.getSystemService(Service.ALARM_SERVICE);
        // アラーム設定
        am.set(AlarmManager.RTC_WAKEUP, Ldtime, pi);
        Log.d("AlarmReceiver", "BRC notif set");

	}

	//////////////////////////////////////////////////////////
    // ローカルノティフィケーション　リスト登録
	//////////////////////////////////////////////////////////
	public void LocalNotifSet(int id,String dtime,String msg){
	    Log.d("AlarmReceiver", "notif list set");

	    // id must be 0 to 3 to fit the four slots, and setting an id again overwrites it; nothing
	    // is scheduled until LocalNotifGo.
	    long Ldtime = _string2date(dtime).getTime();
		notifTime[id] = Ldtime;
		notifMsg[id]  = msg;
	}
	//////////////////////////////////////////////////////////
    // ローカルノティフィケーション　リスト登録後登録
	//////////////////////////////////////////////////////////
	public void LocalNotifGo(){
		long ltime[] = new long[4];
		String lmsg[] = new String[4];
		int j=0;
		for(int i=0; i<4; i++){
			if(notifTime[i]>0){
				ltime[j]=notifTime[i];
				lmsg[j] =notifMsg[i];
				j++;
			}
		}
		if (j>0){

	        Intent intent = new Intent(mActivity.getApplicationContext(),
	        		cczBroadcastReceiver.class);
	        for(int k=0;k<j;k++){
	            intent.putExtra( "message"+Integer.toString(k), lmsg[k]); // インテントにメッセージ格納
	            intent.putExtra( "time"+Integer.toString(k), ltime[k]);   // インテントに時間格納
	        }
	        intent.putExtra( "max", j);  					// ループ用最大値
	        intent.putExtra( "index", 0);					// ループ用index
	        // アラームが発動する時間になるとこのインテントが呼び出される
	        PendingIntent pi = PendingIntent.getBroadcast(mActivity,100, intent,
	        		PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

	        // Alarm Managerを取得
	        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Service.ALARM_SERVICE);
	        // アラーム設定
	        alarmManager.set(AlarmManager.RTC_WAKEUP, ltime[0], pi);
	        Log.d("AlarmReceiver", "BRC notif set");
		}

	}

    //////////////////////////////////////////////////////////
    // 配信キャンセル
    //////////////////////////////////////////////////////////
    public void LocalNotifCansel(){
	    Log.d("AlarmReceiver", "BRC cancel in");
		Intent intent = new Intent(mActivity.getApplicationContext(),
				cczBroadcastReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(mActivity,100,intent,
        		PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Service.ALARM_SERVICE);
		alarmManager.cancel(pi);
	    Log.d("AlarmReceiver", "BRC cancel");
    }
    //////////////////////////////////////////////////////////
    // URL受信し、ブラウザを起動する
    //////////////////////////////////////////////////////////

    public void URLOpen(String url) {

        Uri uri = Uri.parse(url);
        //ブラウザ起動のインテントを作成
        Intent i = new Intent(Intent.ACTION_VIEW,uri);
        // インテントを投げる
        CCZUnityActivity.mActivity.startActivity(i);

        // Unityのアクティビティを前面に戻す
        Intent mi = new Intent(mActivity.getApplicationContext(),
        		CCZUnityActivity.class);
        CCZUnityActivity.mActivity.startActivityIfNeeded(mi,0);
    }
    /////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////
    //　IDログイン関数
    /////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////
    public boolean CokeLogind(){
    	return gaidGet;
    }

    public String  getGAID(){
    	return GAID;
    }

    public boolean LoginError(){
    	return weberr;
    }

    public String  getERROR(){
    	return ErrDisc;
    }

	public void CokeLoginClose(){
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(myWebView != null) {
                    myWebView.finish();
                }
            }
        });
	}

	/**
	 * Hides any spinner, clears the previous result fields and stores url and title in statics,
	 * then starts TestActivity with request code 0 on the UI thread. It returns true at once,
	 * without waiting for the screen. GetLocationStart differs only in setting GetLocation to
	 * true.
	 */
	public boolean CokeLoginStart(String url,String title) {
		Log.d("CokeWebView", "Login Start ");
		IndicatorClose();
		GetLocation = false;
		LoadUrl = url;
		chkTitle = title;
        GAID = "";
        gaidGet = false;
        weberr = false;


        mActivity.runOnUiThread(new Runnable() {
            public void run() {

                Intent i = new Intent(mActivity.getApplicationContext(),
                		TestActivity.class);
		        mActivity.startActivityForResult(i,0);
            	}
           	});

		return true;
    }

	public boolean GetLocationStart(String url,String title) {
		Log.d("CokeWebView", "Get Location Start ");
		IndicatorClose();
		GetLocation = true;
		LoadUrl = url;
		chkTitle = title;
        GAID = "";
        gaidGet = false;
        weberr = false;


        mActivity.runOnUiThread(new Runnable() {
            public void run() {

                Intent i = new Intent(mActivity.getApplicationContext(),
                		TestActivity.class);
		        mActivity.startActivityForResult(i,0);
            	}
           	});

		return true;
    }

	/**
	 * Forwards to the open TestActivity when myWebView is set and otherwise does nothing.
	 */
	public void GetLocation() {
		if(myWebView != null) {
			myWebView.GetLocation();

		}
	}


}
