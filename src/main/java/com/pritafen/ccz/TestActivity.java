/*
 * Shows a full-screen WebView for CCZPlugin.LoadUrl, optionally with the device's last known
 * position added as lat and lng. When a finished page's title equals CCZPlugin.chkTitle, a
 * JavaScript prompt carries the page's body text to onJsPrompt, which stores it as CCZPlugin.GAID,
 * sets gaidGet and closes the screen. A load error or a missing position fills the error fields,
 * sets weberr and closes the screen instead. myWebView and tactend tell the plug-in whether the
 * screen is alive.
 */
package com.pritafen.ccz;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//////////////////////////////////////////////////////////
// IDログイン・位置情報ページ（CCZPluginから起動される）
//  結果はCCZPluginのstaticフィールドに格納します
//////////////////////////////////////////////////////////
public class TestActivity extends Activity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("CokeWebView", "TestActivity Start");
		CCZPlugin.myWebView = this;
		CCZPlugin.tactend = false;
		//タイトルバー非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				// onPageFinishedから投げたpromptでページの文字列(ID)を受け取る
				if ("gaid".equals(message) && defaultValue != null) {
					// The ID travels in defaultValue, so the prompt is answered with cancel rather
					// than with a value.
					result.cancel();
					CCZPlugin.GAID = defaultValue;
					CCZPlugin.gaidGet = true;
					finish();
					return true;
				}
				// Other prompts keep the default handling.
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("CokeWebView", "on Page Finish " + view.getTitle());
				// Pages with another title, or any page while chkTitle is null, are left alone, so
				// earlier pages in the flow never trigger the prompt.
				if (CCZPlugin.chkTitle != null && CCZPlugin.chkTitle.equals(view.getTitle())) {
					// Sends the body text as the default value under the message "gaid", which
					// onJsPrompt above matches.
					view.loadUrl("javascript:prompt('gaid', document.body.innerText)");
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.d("CokeWebView", "on Received Error " + description);
				CCZPlugin.ErrCode = errorCode;
				CCZPlugin.ErrDisc = description;
				CCZPlugin.weberr = true;
				finish();
			}
		});
		// GetLocation does its own loadUrl, so exactly one of these branches loads a page.
		if (CCZPlugin.GetLocation) {
			GetLocation();
		} else {
			webView.loadUrl(CCZPlugin.LoadUrl);
		}
	}

	// 端末の位置をlat,lngとしてURLに付けて読み込む（Unityのスレッドからも呼ばれる）
	public void GetLocation() {
		// Posted to the UI thread because the WebView must be used there and this method can be
		// called from another thread.
		runOnUiThread(new Runnable() {
			public void run() {
				LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// Reads only cached fixes, with GPS first and the network provider only when GPS
				// has none; no new position is requested.
				Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (loc == null) {
					loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				// With neither fix, nothing is loaded and ErrCode keeps its old value.
				if (loc == null) {
					CCZPlugin.ErrDisc = "位置情報が取得できませんでした";
					CCZPlugin.weberr = true;
					finish();
					return;
				}
				webView.loadUrl(Uri.parse(CCZPlugin.LoadUrl).buildUpon()
						.appendQueryParameter("lat", Double.toString(loc.getLatitude()))
						.appendQueryParameter("lng", Double.toString(loc.getLongitude()))
						.build().toString());
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("CokeWebView", "TestActivity Destroy");
		// tactend flips only here, once the activity is really destroyed, whichever path finished
		// it.
		CCZPlugin.myWebView = null;
		CCZPlugin.tactend = true;
		webView.destroy();
	}
}
