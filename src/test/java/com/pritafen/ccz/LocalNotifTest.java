/*
 * Checks local notifications from scheduling to display. LocalNotif and LocalNotifSet with
 * LocalNotifGo must arm alarms at times parsed from "yyyy/MM/dd HH:mm:ss" strings. Firing each
 * alarm must post a notification through cczBroadcastReceiver. fireOnlyAlarm asserts that exactly
 * one alarm is pending at the expected time, fires it, and checks the notification's title,
 * auto-cancel flag, immutable intents and target activity.
 */
package com.pritafen.ccz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotifTest {
	private CCZUnityActivity activity;
	private CCZPlugin plugin;
	private ShadowAlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(CCZUnityActivity.class).setup().get();
		plugin = new CCZPlugin(activity);
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static long at(String time) throws Exception {
		// Converts the string to epoch milliseconds in the JVM's default time zone.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time).getTime();
	}

	private String fireOnlyAlarm(long expectedTime) {
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Exactly one pending alarm: a list must be armed one entry at a time.
		assertEquals(1, scheduled.size());
		assertEquals(expectedTime, scheduled.get(0).getTriggerAtMs());
		assertTrue(shadowOf(scheduled.get(0).operation).isImmutable());
		alarms.fireAlarm(scheduled.get(0));
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		// The newest notification is the one this alarm produced.
		Notification last = posted.get(posted.size() - 1);
		assertEquals("CCZ", last.extras.getString(Notification.EXTRA_TITLE));
		assertTrue((last.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertTrue(shadowOf(last.contentIntent).isImmutable());
		assertEquals(CCZUnityActivity.class.getName(),
				shadowOf(last.contentIntent).getSavedIntent().getComponent().getClassName());
		return String.valueOf(last.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void singleNotificationFiresAtItsTime() throws Exception {
		plugin.LocalNotif("2030/01/02 03:04:05", "Come back");
		assertEquals("Come back", fireOnlyAlarm(at("2030/01/02 03:04:05")));
		// A single notification does not re-arm.
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void listFiresInTurnAndCancelClearsIt() throws Exception {
		plugin.LocalNotifSet(0, "2030/01/02 03:00:00", "first");
		// Slot 1 is never set, yet the list fires "first" and then "second" and stops, so empty
		// slots are skipped.
		plugin.LocalNotifSet(2, "2030/01/02 05:00:00", "second");
		plugin.LocalNotifGo();
		assertEquals("first", fireOnlyAlarm(at("2030/01/02 03:00:00")));
		assertEquals("second", fireOnlyAlarm(at("2030/01/02 05:00:00")));
		assertEquals(0, alarms.getScheduledAlarms().size());

		// Running LocalNotifGo again restarts from the first entry, so the stored slots outlive a
		// completed run.
		plugin.LocalNotifGo();
		fireOnlyAlarm(at("2030/01/02 03:00:00"));
		// Cancelling after the first entry has fired removes the alarm that was re-armed for the
		// second.
		plugin.LocalNotifCansel();
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
