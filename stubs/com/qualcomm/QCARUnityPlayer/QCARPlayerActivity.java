/*
 * Stand-in for QCAR's Unity player activity (not part of the plug-in jar): a plain Activity, so
 * that the game's activity runs without the engine.
 */
package com.qualcomm.QCARUnityPlayer;

import android.app.Activity;

public class QCARPlayerActivity extends Activity {
}
