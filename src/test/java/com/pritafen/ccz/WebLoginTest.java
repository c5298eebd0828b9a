/*
 * Tests TestActivity through the plug-in's login and location start calls. Each test starts a
 * flow, builds the recorded TestActivity intent and replays the WebView callbacks by hand. A
 * custom shadow supplies the page title that onPageFinished compares. Results are read back
 * through the plug-in's getters and CCZPlugin's static fields, which the activity fills.
 */
package com.pritafen.ccz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebLoginTest.TitledWebView.class)
public class WebLoginTest {
	/** Robolectric's WebView gives its last URL as the title; this lets a test set the page's title. */
	@Implements(WebView.class)
	public static class TitledWebView extends ShadowWebView {
		/**
		 * Static so a test can set it just before triggering onPageFinished.
		 */
		static String title;

		@Implementation
		protected String getTitle() {
			return title;
		}
	}

	private CCZUnityActivity activity;
	private CCZPlugin plugin;
	private ActivityController<TestActivity> page;
	private WebView webView;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(CCZUnityActivity.class).setup().get();
		plugin = new CCZPlugin(activity);
	}

	private void openPage() {
		page = Robolectric.buildActivity(TestActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		ViewGroup content = page.get().findViewById(android.R.id.content);
		// TestActivity sets the WebView itself as its content view, so it is the content root's
		// direct child.
		webView = (WebView) content.getChildAt(0);
	}

	private void finishPage(String title, String url) {
		TitledWebView.title = title;
		// Robolectric's WebView loads nothing, so the finish callback is called directly.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
	}

	private void setPosition(String provider, double lat, double lng) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lng);
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(provider, location);
	}

	@Test
	public void loginReadsIdFromTitledPage() {
		plugin.CokeLoginStart("https://login.example/start", "Done");
		openPage();
		assertSame(page.get(), CCZPlugin.myWebView);
		assertEquals("https://login.example/start", shadowOf(webView).getLastLoadedUrl());

		// A non-matching title loads nothing new and leaves the login pending.
		finishPage("Other", "https://login.example/start");
		assertEquals("https://login.example/start", shadowOf(webView).getLastLoadedUrl());
		assertFalse(plugin.CokeLogind());

		finishPage("Done", "https://login.example/done");
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:prompt('gaid'"));
		JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult r) {
			}
		});
		// The value passed as defaultValue becomes the ID.
		shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "https://login.example/done", "gaid", "GA-12345", result);
		assertTrue(plugin.CokeLogind());
		assertEquals("GA-12345", plugin.getGAID());
		assertTrue(page.get().isFinishing());
		page.destroy();
		// Destroy, not finishing, clears myWebView and sets tactend.
		assertNull(CCZPlugin.myWebView);
		assertTrue(CCZPlugin.tactend);

		// Starting a new login resets the done flag before any page opens.
		plugin.CokeLoginStart("https://login.example/start", "Done");
		assertFalse(plugin.CokeLogind());
		openPage();
		plugin.CokeLoginClose();
		assertTrue(page.get().isFinishing());
	}

	@Test
	public void locationPageIsGivenThePosition() {
		setPosition(LocationManager.GPS_PROVIDER, 35.68, 139.76);
		plugin.GetLocationStart("https://loc.example/map", "Done");
		openPage();
		// The GPS fix is added as lat and lng query parameters.
		assertEquals("https://loc.example/map?lat=35.68&lng=139.76", shadowOf(webView).getLastLoadedUrl());

		setPosition(LocationManager.GPS_PROVIDER, 34.69, 135.5);
		// A repeat call while the page is open reloads it with the current fix.
		plugin.GetLocation();
		assertEquals("https://loc.example/map?lat=34.69&lng=135.5", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void loadErrorAndMissingPositionAreReported() {
		plugin.CokeLoginStart("https://login.example/start", "Done");
		openPage();
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://login.example/start");
		// Any onReceivedError reports its code and text and closes the page.
		assertTrue(plugin.LoginError());
		assertEquals("net::ERR_NAME_NOT_RESOLVED", plugin.getERROR());
		assertEquals(-2, CCZPlugin.ErrCode);
		assertTrue(page.get().isFinishing());
		page.destroy();

		plugin.GetLocationStart("https://loc.example/map", "Done");
		// Starting a location request clears the earlier error flag.
		assertFalse(plugin.LoginError());
		// This test sets no fix, so opening the page reports an error and closes the page.
		openPage();
		assertTrue(plugin.LoginError());
		assertTrue(page.get().isFinishing());
	}
}
