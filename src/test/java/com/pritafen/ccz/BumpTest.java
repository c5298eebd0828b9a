/*
 * Pairs two game activities through the Bump screen and checks what each side's Unity object
 * receives. Each BumpStart records a request for a BumpAPI screen. The test builds both screens,
 * and opening the second completes both; each result is then handed back as Android would.
 * Messages are read from the "Unity" log, split by object name, while the main looper is pumped
 * until both sides hear the disconnect.
 */
package com.pritafen.ccz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.bumpapi.BumpAPI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BumpTest {
	private static final String READY = "OnBump: Ready Bump";
	private static final String DISCONNECT = "OnBump: Disconnect Bump";

	/**
	 * Two separate activities act as two phones in one process.
	 */
	private final CCZUnityActivity aki = Robolectric.buildActivity(CCZUnityActivity.class).setup().get();
	private final CCZUnityActivity ben = Robolectric.buildActivity(CCZUnityActivity.class).setup().get();

	/** Opens the Bump screen that the phone asked for. */
	private static ActivityController<BumpAPI> openBumpScreen(CCZUnityActivity phone) {
		// This reuses the recorded intent, so the screen sees the extras BumpStart put in it.
		ShadowActivity.IntentForResult asked = shadowOf(phone).getNextStartedActivityForResult();
		return Robolectric.buildActivity(BumpAPI.class, asked.intent).setup();
	}

	/** Hands the Bump screen's result back to the phone that asked for it, as Android does. */
	private static void handBack(CCZUnityActivity phone, Activity screen) {
		// Delivers the screen's result code and data to the phone's onActivityResult, matched to
		// its request by the intent.
		shadowOf(phone).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	private static List<String> heardBy(String obj) {
		List<String> heard = new ArrayList<String>();
		for (String message : CCZPluginTest.unityReceived()) {
			// For example, "Aki.OnBump: Ready Bump" is kept for Aki as "OnBump: Ready Bump".
			if (message.startsWith(obj + ".")) {
				heard.add(message.substring(obj.length() + 1));
			}
		}
		return heard;
	}

	private static void runUntilBothHear(String message) throws InterruptedException {
		// Up to 250 rounds of 20 ms; on timeout it simply returns, and the asserts that follow
		// report what did arrive.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (heardBy("Aki").contains(message) && heardBy("Ben").contains(message)) {
				return;
			}
			Thread.sleep(20);
		}
	}

	private void pair() {
		aki.BumpStart("Aki", "http://a/icon.png", "G1", "Aki", "OnBump");
		ActivityController<BumpAPI> akiScreen = openBumpScreen(aki);
		ben.BumpStart("Ben", "http://b/icon.png", "G2", "Ben", "OnBump");
		ActivityController<BumpAPI> benScreen = openBumpScreen(ben);
		// Results are handed back only after both screens exist, because a lone screen waits and
		// finishes only when a second one opens.
		handBack(aki, akiScreen.get());
		handBack(ben, benScreen.get());
	}

	@Test
	public void twoPlayersSwapGameIdAndIcon() throws Exception {
		pair();
		runUntilBothHear(DISCONNECT);
		// Each side hears the other's user name on start, then the other's game ID joined directly
		// to its icon URL, then the disconnect.
		assertEquals(List.of(READY, "OnBump: Started:Ben", "OnBump: MsgRecv:G2http://b/icon.png", DISCONNECT),
				heardBy("Aki"));
		assertEquals(List.of(READY, "OnBump: Started:Aki", "OnBump: MsgRecv:G1http://a/icon.png", DISCONNECT),
				heardBy("Ben"));
	}

	@Test
	public void stopDisconnectsAndCancelledScreenGivesError() throws Exception {
		pair();
		// Stopping one side right after pairing ends the link for both, and neither side logs a
		// MsgRecv.
		aki.BumpStop();
		runUntilBothHear(DISCONNECT);
		assertEquals(List.of(READY, "OnBump: Started:Ben", DISCONNECT), heardBy("Aki"));
		assertEquals(List.of(READY, "OnBump: Started:Aki", DISCONNECT), heardBy("Ben"));

		aki.BumpStart("Aki", "http://a/icon.png", "G1", "Aki", "OnBump");
		ActivityController<BumpAPI> screen = openBumpScreen(aki);
		// Backing out of a lone waiting screen ends it with RESULT_CANCELED, which the activity
		// reports as "Error Bump".
		screen.get().onBackPressed();
		handBack(aki, screen.get());
		// Index 3 is the first message after the three left by the earlier session.
		assertEquals("OnBump: Error Bump", heardBy("Aki").get(3));
	}
}
