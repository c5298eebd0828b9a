/*
 * Starts a Twitter PIN login screen and lets the caller poll for its result. TwitterPinStart
 * stores the URL in MgstwitterActivity's static field and launches that activity from the Unity
 * activity. Afterwards, TwitterPinGet and TwitterPin read the static flag and PIN that the
 * activity writes. TwitterOAuthStart clears both before a new attempt.
 */
package com.pritafen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.pritafen.ccz.CCZUnityActivity;

public class Mgstwitter {

	private ConnectivityManager cm;
	public static String LoadUrl;

	public Mgstwitter(Activity currentActivity){
		cm = (ConnectivityManager)currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}


	public void SetCurrentActivity(Activity currentActivity){
		cm = (ConnectivityManager)currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Clears the shared flag and PIN so that a poll does not report an earlier result.
	 * MgstwitterActivity.onCreate clears them again when it starts.
	 */
	public void TwitterOAuthStart(){
		MgstwitterActivity.pinget = false;
		MgstwitterActivity.pincode = null;
	}
	
	/**
	 * The activity is started on the UI thread of CCZUnityActivity.mActivity. The method returns
	 * true at once, before any page loads, so the outcome is known only through TwitterPinGet.
	 */
	public boolean TwitterPinStart(String url){
		Log.d("MGSTwitter","" + url);
		MgstwitterActivity.LoadUrl = url;
		CCZUnityActivity.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        Intent i = new Intent(CCZUnityActivity.mActivity.getApplicationContext(), MgstwitterActivity.class);
		        CCZUnityActivity.mActivity.startActivityForResult(i, 0);
			}
		});
		return true;
	}
	
	public String TwitterPin(){
		return MgstwitterActivity.pincode;
	}

	/**
	 * Reports true at most once per completion, because reading a set flag also clears it. The
	 * activity sets the flag both when a PIN is captured and when the user presses back, so
	 * TwitterPin may still return null after this returns true.
	 */
	public boolean TwitterPinGet(){
		boolean getdata = false;
		if(MgstwitterActivity.pinget){
			getdata = true;
			MgstwitterActivity.pinget = false;
		}
		return getdata;
	}
}
