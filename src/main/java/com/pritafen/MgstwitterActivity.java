/*
 * Shows the Twitter authorize page in a hidden-until-loaded WebView and pulls the PIN out of it
 * without displaying that page. onPageFinished injects a script on the authorize URL that calls
 * prompt with the PIN element's HTML. The chrome client intercepts that prompt and passes the HTML
 * to getPin, which cuts out the PIN. Results travel through static fields, pincode then pinget,
 * which Mgstwitter polls. endProcess returns to CCZUnityActivity and finishes the activity.
 */
package com.pritafen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pritafen.ccz.CCZUnityActivity;

public class MgstwitterActivity extends Activity{
	/**
	 * webView and layout are static, so they outlive one instance. onCreate builds them only while
	 * webView is null, and onDestroy sets it back to null so the next launch builds them again.
	 */
	private static WebView webView;
	private static LinearLayout layout;
	private ProgressDialog pgDialog;
	public static String LoadUrl;
	/**
	 * pinget and pincode are volatile so that writes made here are seen by readers on any other
	 * thread.
	 */
	public static volatile boolean pinget;
	public static boolean wvclose;
	public static volatile String pincode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("DEBUG" , "MGSTwitter Activity Start");
		Log.d("MGSTwitter","" + LoadUrl);
		// The shared results are cleared first so that values left by an earlier launch are not
		// read as this launch's outcome.
		pincode = null;
		pinget = false;
		wvclose = false;
		if(webView == null){
			//タイトルバー非表示
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		    //レイアウト設定
		    webView = new WebView(getApplicationContext());
		    layout = new LinearLayout(this);
		    layout.setOrientation(LinearLayout.VERTICAL);
		    layout.setGravity(Gravity.CENTER);
	        addContentView(layout,new ViewGroup.LayoutParams(
	        		ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		    layout.addView(webView);
		    //WebView設定
		    WebSettings webSettings = webView.getSettings();
		    webSettings.setSavePassword(false);
		    webSettings.setSaveFormData(false);
		    webSettings.setJavaScriptEnabled(true);
		    webSettings.setSupportZoom(false);
			final JavascriptInterface jsi = new JavascriptInterface();
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsPrompt(WebView view, String url, String message,
						String defaultValue, JsPromptResult result) {
					// Only a prompt from the authorize URL whose message is oauth_pin is taken
					// over. It is cancelled so no dialog shows, and its default value, the element
					// HTML passed by the injected script, goes to getPin. Any other prompt gets
					// the default handling.
					if ("https://api.twitter.com/oauth/authorize".equals(url)
							&& "oauth_pin".equals(message) && defaultValue != null) {
						result.cancel();
						jsi.getPin(defaultValue);
						return true;
					}
					return super.onJsPrompt(view, url, message, defaultValue, result);
				}
			});
			// Loading starts before the WebViewClient below is attached. The progress dialog
			// opened next is closed by onPageFinished or onReceivedError.
			webView.loadUrl(LoadUrl);
			progress();
			webView.requestFocus(View.FOCUS_DOWN);
			//WebViewClient設定
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					//・・非表示に
					view.setVisibility(View.INVISIBLE);
					Log.d("MGSTwitter","on Page Start");
				}
			    @Override
			    public void onPageFinished(WebView view, String url) {
			        super.onPageFinished(view, url);
					progressClose();
					Log.d("MGSTwitter", "on Page Finish");
					Log.d("MGSTwitter", "" + view.getTitle());
					Log.d("MGSTwitter", "" + url);
					// On the authorize page the view stays invisible. The injected script passes
					// the oauth_pin element's inner HTML to prompt, which the chrome client above
					// intercepts.
					if(url.equals("https://api.twitter.com/oauth/authorize")){
						// PINページでは表示せずにJSでPINを取り出す
						view.loadUrl("javascript:prompt('oauth_pin', document.getElementById('oauth_pin').innerHTML)");
						Log.d("MGSTwitter", "js out");
					} else {
				        view.setVisibility(View.VISIBLE);
					}
			    }
			    @Override
			    public void onReceivedError(WebView view, int errorCode,
			            String description, String failingUrl) {
			        super.onReceivedError(view, errorCode, description, failingUrl);
			        Log.d("MGSTwitter", "on Received Error");
			        progressClose();
			    }
			});
		}
	}
    /**
     * 物理キー入力の取得
     */
	@Override
    public boolean onKeyDown(int k,KeyEvent e) {
        boolean ret = true;
        // The back key is consumed by returning true and ends the flow through endProcess. That
        // sets pinget while pincode is still null, so the caller sees a finished attempt with no
        // PIN.
        if (k == KeyEvent.KEYCODE_BACK) {
        	webView.stopLoading();
        	endProcess();
        } else {
        	ret = super.onKeyDown(k,e);
        }
        return ret;
    }
    /**
     * Brings CCZUnityActivity forward, then sets pinget even when no PIN was captured. It closes
     * the dialog and finishes this activity.
     */
    public void endProcess(){
        //mainViewを表示
        Intent i2 = new Intent(getApplicationContext(), CCZUnityActivity.class);
        startActivityIfNeeded(i2, 0);
        webView.stopLoading();
        pinget = true;
		progressClose();
		finish();
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
		Log.d("MGSTwitter", "Activity Destroy");
        // Detaches both clients and destroys the static WebView, then nulls it so the next
        // onCreate builds a fresh one.
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        unregisterForContextMenu(webView);
        unregisterForContextMenu(layout);
        webView.destroy();
        webView = null;
    }
    private class JavascriptInterface {
	    public void getPin(String returnValue) {
	    	Log.d("MGSTwitter", "js running");
	    	// <code>の直後の7文字をPINとして取り出す
	    	int index = returnValue.indexOf("<code>");
	    	// Takes the seven characters right after the first <code> tag. For
	    	// '<code>1234567</code>', index is 0, so substring(6, 13) yields '1234567'.
	    	String pin = returnValue.substring(index+6, index+6+7);
	    	Log.d("MGSTwitter", "pin received");
	    	// pincode is written before the volatile pinget, so a poller that sees pinget as true
	    	// also sees this PIN.
	    	pincode = pin;
	    	pinget = true;
	    	endProcess();
	    }
	    public void getPinChk() {
	    	Log.d("MGSTwitter", "js check");
	    }
    }
	/**
	 * プログレス表示
	 */
	public void progress(){
		// Each call replaces pgDialog with a new non-cancelable spinner that stays up until
		// progressClose.
		pgDialog = new ProgressDialog(this);
		if (pgDialog != null) {
			pgDialog.setTitle("通信中");
			pgDialog.setIndeterminate(false);
			pgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pgDialog.setCancelable(false);
			pgDialog.show();
		}
	}
	/**
	 * プログレスを消す
	 */
	public void progressClose(){
		// Setting pgDialog to null after dismissing it makes any later call do nothing. It is
		// called from onPageFinished, onReceivedError and endProcess.
		if (pgDialog != null) {
			pgDialog.dismiss();
			pgDialog = null;
		}
	}
}
