/*
 * Stand-in for the Unity engine's player (not part of the plug-in jar). The engine is not rebuilt:
 * UnitySendMessage writes each message to the log under the tag "Unity", so a run shows what the
 * game's scripts would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String obj, String method, String message) {
		Log.i("Unity", obj + "." + method + ": " + message);
	}
}
