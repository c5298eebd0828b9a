/*
 * Posts a local notification whenever an alarm broadcast arrives. An intent whose max extra is 0
 * shows its single message. Otherwise it shows the message for its current index, then rewrites
 * the index and re-arms the same intent for the next time extra. This walks a list one alarm at a
 * time.
 */
package com.pritafen.ccz;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

//////////////////////////////////////////////////////////
// ローカルノティフィケーション受信（CCZPluginのアラームから呼ばれる）
//////////////////////////////////////////////////////////
public class cczBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int max = intent.getIntExtra("max", 0);
		// A missing max extra reads as 0, so a single registration does not need to set it.
		if (max == 0) {
			// LocalNotif 単体登録
			notify(context, intent.getStringExtra("message"));
			return;
		}
		// LocalNotifGo リスト登録
		int index = intent.getIntExtra("index", 0);
		// For example, with max 3 and index 0 it shows message0 and arms time1 with index 1; at
		// index 2 no further alarm is set.
		notify(context, intent.getStringExtra("message" + Integer.toString(index)));
		if (index + 1 < max) {
			intent.putExtra("index", index + 1);
			// Request code 100 with FLAG_UPDATE_CURRENT replaces the pending alarm's extras, so
			// the new index is carried forward and only one list alarm is pending.
			PendingIntent pi = PendingIntent.getBroadcast(context, 100, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
			// A missing time extra reads as 0.
			am.set(AlarmManager.RTC_WAKEUP, intent.getLongExtra("time" + Integer.toString(index + 1), 0), pi);
			Log.d("AlarmReceiver", "BRC notif next set");
		}
	}

	private void notify(Context context, String message) {
		Intent open = new Intent(context, CCZUnityActivity.class);
		PendingIntent content = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
		String title = context.getString(R.string.app_name);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(message)
				.setContentIntent(content)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 100 makes each notification replace the previous one.
		nm.notify(100, notification);
		Log.d("AlarmReceiver", "BRC notif");
	}
}
