/*
 * Prints each plug-in result instead of asserting it, so a run reads as a transcript of one game
 * session.
 */
package com.pritafen.ccz;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.pritafen.Mgstwitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays Unity's part: starts the game's activity, then calls the plug-in as the game's scripts do.
 * Run it with: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void playUnity() {
		CCZUnityActivity activity = Robolectric.buildActivity(CCZUnityActivity.class).setup().get();
		CCZPlugin plugin = new CCZPlugin(activity);
		Mgstwitter twitter = new Mgstwitter(activity);

		System.out.println("GetOsVer() = " + plugin.GetOsVer());
		System.out.println("netConnectStatus(false, false) = " + plugin.netConnectStatus(false, false));
		twitter.TwitterOAuthStart();
		System.out.println("TwitterPinGet() = " + twitter.TwitterPinGet());

		plugin.AlertConf("Quit?", "Sure?", "Menu", "OnConf");
		System.out.println("AlertConf shows: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Clicking OK and then idling the main looper lets the plug-in's Unity message reach the
		// log before it is printed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// CCZPluginTest shows that a positive press sends "Menu.OnConf: 0".
		System.out.println("OK pressed; Unity received " + CCZPluginTest.unityReceived());
	}
}
