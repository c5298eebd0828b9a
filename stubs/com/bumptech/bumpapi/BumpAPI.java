/*
 * Stand-in for the Bump service (not part of the plug-in jar): the Bump screen. It pairs two
 * screens open in this process. The first waits; when a second opens, both end with RESULT_OK and
 * one end of a new link each under EXTRA_CONNECTION. A screen closed while it waits ends with
 * RESULT_CANCELED. EXTRA_API_KEY is ignored.
 */
package com.bumptech.bumpapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BumpAPI extends Activity {
	private static BumpAPI waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (waiting == null || waiting.isFinishing()) {
			waiting = this;
			return;
		}
		BumpAPI other = waiting;
		waiting = null;
		BumpConnection[] link = BumpConnection.link(userName(other), userName(this));
		other.connected(link[0]);
		connected(link[1]);
	}

	private static String userName(Activity screen) {
		return screen.getIntent().getStringExtra("EXTRA_USER_NAME");
	}

	private void connected(BumpConnection conn) {
		setResult(RESULT_OK, new Intent().putExtra("EXTRA_CONNECTION", conn));
		finish();
	}

	@Override
	protected void onDestroy() {
		if (waiting == this) {
			waiting = null;
		}
		super.onDestroy();
	}
}
