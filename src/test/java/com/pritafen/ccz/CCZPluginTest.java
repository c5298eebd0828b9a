/*
 * Checks CCZPlugin's calls against a Robolectric game activity: OS version, network check, alert
 * and confirm dialogs, the progress spinner and opening a URL. Dialogs are read through
 * ShadowAlertDialog and their buttons are clicked. The main looper is then idled so that posted
 * work runs before the asserts. Messages sent to Unity are read back from the "Unity" log tag.
 */
package com.pritafen.ccz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CCZPluginTest {
	private CCZUnityActivity activity;
	private CCZPlugin plugin;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(CCZUnityActivity.class).setup().get();
		plugin = new CCZPlugin(activity);
	}

	/**
	 * Package-visible so BumpTest and UnityHostExample can reuse it; the list keeps log order,
	 * which is send order.
	 */
	static List<String> unityReceived() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Clicks a button on the newest alert, then idles the main looper so any handler the plug-in
	 * posted has run.
	 */
	private static AlertDialog press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void gameStartsAndGivesOsVersion() {
		// Setting up the activity must register it as CCZUnityActivity.mActivity.
		assertSame(activity, CCZUnityActivity.mActivity);
		assertEquals(Build.VERSION.SDK_INT, plugin.GetOsVer());
	}

	@Test
	public void netConnectStatusAlertsWhenOffline() {
		// Robolectric reports an active network by default, so the call returns true and shows no
		// dialog.
		assertTrue(plugin.netConnectStatus(false, false));
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is the offline case.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(plugin.netConnectStatus(false, false));
		assertEquals("通信が出来ませんでした", shadowOf(press(DialogInterface.BUTTON_POSITIVE)).getMessage());
		// Only the second flag differs between these two calls, and it switches the alert text.
		assertFalse(plugin.netConnectStatus(false, true));
		assertEquals("通信に失敗しました。\nゲームをプレイしても\nml数は付与されません。",
				shadowOf(press(DialogInterface.BUTTON_POSITIVE)).getMessage());
	}

	@Test
	public void alertWinShowsOneDialogUntilPressed() {
		plugin.AlertWin("Info", "Saved");
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Info", shadowOf(first).getTitle());
		assertEquals("Saved", shadowOf(first).getMessage());
		assertEquals("確認", first.getButton(DialogInterface.BUTTON_POSITIVE).getText());

		plugin.AlertWin("Info", "Again");
		// A second AlertWin while the first is still open adds no dialog, so at most one alert
		// shows at a time.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		press(DialogInterface.BUTTON_POSITIVE);
		plugin.AlertWin("Info", "Again");
		assertEquals("Again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);

		// The back key cancels the dialog, and the next one still shows.
		plugin.AlertWin("Info", "Back");
		// A cancel with no button press must still free the slot, so the next AlertWin can show.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		plugin.AlertWin("Info", "Shown");
		assertEquals("Shown", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void alertConfSendsPressedButtonToUnity() {
		plugin.AlertConf("Quit?", "Sure?", "Menu", "OnConf");
		assertEquals("OK", press(DialogInterface.BUTTON_POSITIVE).getButton(DialogInterface.BUTTON_POSITIVE).getText());
		plugin.AlertConf("Quit?", "Sure?", "Menu", "OnConf");
		assertEquals("キャンセル", press(DialogInterface.BUTTON_NEGATIVE).getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// Positive sends 0 and negative sends 1 to the object and method that were passed in.
		assertEquals(List.of("Menu.OnConf: 0", "Menu.OnConf: 1"), unityReceived());

		plugin.AlertConf("Quit?", "Sure?", "Menu", "OnConf");
		// A cancelled confirm sends nothing to Unity, yet the next confirm still shows; the list
		// below holds only the three pressed buttons.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		plugin.AlertConf("Quit?", "Really?", "Menu", "OnConf");
		assertEquals("Really?", shadowOf(press(DialogInterface.BUTTON_POSITIVE)).getMessage());
		assertEquals(List.of("Menu.OnConf: 0", "Menu.OnConf: 1", "Menu.OnConf: 0"), unityReceived());
	}

	@Test
	public void indicatorShowsAndCloses() throws Exception {
		plugin.IndicatorMake();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof ProgressDialog);
		assertEquals("通信中", shadowOf(spinner).getTitle());
		assertTrue(spinner.isShowing());
		plugin.IndicatorClose();
		// IndicatorClose on the test thread hides the spinner at once.
		assertFalse(spinner.isShowing());

		// From the game's thread, a close right after a make still removes the spinner.
		Thread game = new Thread(new Runnable() {
			public void run() {
				plugin.IndicatorMake();
				plugin.IndicatorClose();
			}
		});
		game.start();
		game.join();
		// Idling runs what the game thread posted in order, so the close takes effect after the
		// make.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void urlOpenStartsBrowser() {
		plugin.URLOpen("https://example.com/news");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertNotNull(view);
		// URLOpen passes the URL unchanged in an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/news", view.getDataString());
	}
}
