/*
 * Stand-in for the Bump service (not part of the plug-in jar): one end of a link between two
 * players in this process. send hands bytes to the other end's listener on that end's handler;
 * bytes sent before that end has a listener wait for it. disconnect ends the link and each end's
 * listener hears it once. A parcel carries the end's number, so an end read back from an intent is
 * the same object.
 */
package com.bumptech.bumpapi;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BumpConnection implements Parcelable {
	private static final Map<Integer, BumpConnection> ends = new HashMap<Integer, BumpConnection>();
	private static int links;

	private final int id;
	private final String otherUserName;
	private final List<byte[]> pending = new ArrayList<byte[]>();
	private BumpAPIListener listener;
	private Handler handler;
	private BumpDisconnectReason endReason;

	private BumpConnection(int id, String otherUserName) {
		this.id = id;
		this.otherUserName = otherUserName;
	}

	static synchronized BumpConnection[] link(String userA, String userB) {
		int first = 2 * links++;
		BumpConnection a = new BumpConnection(first, userB);
		BumpConnection b = new BumpConnection(first + 1, userA);
		ends.put(a.id, a);
		ends.put(b.id, b);
		return new BumpConnection[] { a, b };
	}

	public String getOtherUserName() {
		return otherUserName;
	}

	public void setListener(BumpAPIListener listener, Handler handler) {
		synchronized (BumpConnection.class) {
			this.listener = listener;
			this.handler = handler;
			for (byte[] chunk : pending) {
				deliver(chunk);
			}
			pending.clear();
			if (endReason != null) {
				hangUp(endReason);
			}
		}
	}

	public void send(byte[] chunk) {
		synchronized (BumpConnection.class) {
			BumpConnection other = ends.get(id ^ 1);
			if (ends.get(id) != this || other == null) {
				return;
			}
			byte[] copy = chunk.clone();
			if (other.listener == null) {
				other.pending.add(copy);
			} else {
				other.deliver(copy);
			}
		}
	}

	public void disconnect() {
		synchronized (BumpConnection.class) {
			if (ends.remove(id) != this) {
				return;
			}
			BumpConnection other = ends.remove(id ^ 1);
			hangUp(BumpDisconnectReason.END_USER_QUIT);
			if (other != null) {
				other.hangUp(BumpDisconnectReason.END_OTHER_USER_QUIT);
			}
		}
	}

	private void deliver(final byte[] chunk) {
		final BumpAPIListener to = listener;
		handler.post(new Runnable() {
			public void run() {
				to.bumpDataReceived(chunk);
			}
		});
	}

	private void hangUp(final BumpDisconnectReason reason) {
		if (listener == null) {
			endReason = reason;
			return;
		}
		final BumpAPIListener to = listener;
		listener = null;
		endReason = null;
		handler.post(new Runnable() {
			public void run() {
				to.bumpDisconnect(reason);
			}
		});
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
	}

	public static final Parcelable.Creator<BumpConnection> CREATOR = new Parcelable.Creator<BumpConnection>() {
		public BumpConnection createFromParcel(Parcel in) {
			int id = in.readInt();
			synchronized (BumpConnection.class) {
				BumpConnection end = ends.get(id);
				return end != null ? end : new BumpConnection(id, null);
			}
		}

		public BumpConnection[] newArray(int size) {
			return new BumpConnection[size];
		}
	};
}
