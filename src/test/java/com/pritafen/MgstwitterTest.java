/*
 * Drives the Twitter PIN flow under Robolectric. TwitterOAuthStart and TwitterPinStart start
 * MgstwitterActivity on the authorize URL, and the tests then replay its WebView callbacks by
 * hand. One test checks that a finished authorize page triggers an "oauth_pin" prompt whose HTML
 * yields the digits, that TwitterPinGet reports ready once, and that the page closes. The other
 * checks that the back key ends the flow with a null PIN.
 */
package com.pritafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.pritafen.ccz.CCZUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MgstwitterTest {
	private static final String AUTHORIZE = "https://api.twitter.com/oauth/authorize";

	private CCZUnityActivity activity;
	private Mgstwitter twitter;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(CCZUnityActivity.class).setup().get();
		twitter = new Mgstwitter(activity);
	}

	private ActivityController<MgstwitterActivity> openPinPage() {
		twitter.TwitterOAuthStart();
		twitter.TwitterPinStart(AUTHORIZE + "?oauth_token=t");
		// Robolectric records activity starts instead of performing them, so the page is built
		// from the intent the game activity tried to start.
		return Robolectric.buildActivity(MgstwitterActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
	}

	private static WebView webViewOf(MgstwitterActivity page) {
		ViewGroup content = page.findViewById(android.R.id.content);
		// The WebView sits inside a container that is the content root's first child.
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void pinIsReadFromAuthorizePage() {
		ActivityController<MgstwitterActivity> page = openPinPage();
		WebView webView = webViewOf(page.get());
		assertEquals(AUTHORIZE + "?oauth_token=t", shadowOf(webView).getLastLoadedUrl());
		// Loading the page alone must not mark a PIN as ready.
		assertFalse(twitter.TwitterPinGet());

		// Robolectric's WebView loads nothing, so the page-finished callback is invoked directly.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, AUTHORIZE);
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:prompt('oauth_pin'"));
		JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult r) {
			}
		});
		assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, AUTHORIZE, "oauth_pin",
				"<div><code>1234567</code></div>", result));
		assertTrue(twitter.TwitterPinGet());
		// The ready flag is consumed by its first read.
		assertFalse(twitter.TwitterPinGet());
		assertEquals("1234567", twitter.TwitterPin());
		assertTrue(page.get().isFinishing());
		page.destroy();
	}

	@Test
	public void backEndsWithNoPin() {
		ActivityController<MgstwitterActivity> page = openPinPage();
		page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back still marks the flow as finished, so a polling caller stops, but it leaves no PIN.
		assertTrue(twitter.TwitterPinGet());
		assertNull(twitter.TwitterPin());
		assertTrue(page.get().isFinishing());
		page.destroy();
	}
}
