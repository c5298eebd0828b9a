/*
 * A Unity activity that stores itself in the static mActivity, which CCZPlugin uses to build its
 * dialogs, and runs a device-to-device exchange over the Bump API. BumpStart stores the reply
 * target and local data, then opens the Bump connect screen. onActivityResult takes the
 * connection, reports status strings to Unity and sends GameID+IconURL after a short delay.
 * bumpDataReceived then runs a handshake that ends with an "end" message, and each update reaches
 * Unity as a string sent to DeleMes on the GameObject DeleObj.
 */
package com.pritafen.ccz;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bumptech.bumpapi.BumpAPI;
import com.bumptech.bumpapi.BumpAPIListener;
import com.bumptech.bumpapi.BumpConnection;
import com.bumptech.bumpapi.BumpDisconnectReason;
import com.qualcomm.QCARUnityPlayer.QCARPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class CCZUnityActivity extends QCARPlayerActivity implements BumpAPIListener {
	public static Activity mActivity;
	private BumpConnection conn;
	private boolean bumpMode;
	private boolean iconRecv;
	private boolean endRecv;
	private String  DeleObj;
	private String  DeleMes;
	private String  GameID;
	private String  IconURL;
	private String  UserName;
	private LocationManager locationManager;

	private Handler handler = null;

    public void onCreate(Bundle icicle){
    	super.onCreate(icicle);
    	mActivity = this;
    	bumpMode = false;
    	Log.d("DEBUG", "CCZ Activity onCreate");
    }

    /**
     * Drops any existing connection first so only one is live. It always returns true; the outcome
     * is reported later through DeleObj and DeleMes.
     */
    public boolean BumpStart(String uname, String icon, String gid, String deleObj, String deleMes) {
		Log.d("DEBUG", "Bump Activity Start :"+uname);
		BumpStop();
		this.DeleObj = deleObj;
		this.DeleMes = deleMes;
		this.GameID  = gid;
		this.IconURL = icon;
		this.UserName = uname;

		iconRecv = false;
		endRecv = false;

		bumpMode = true;
		conn = null;
		connectBump();
		return true;
	}

	public void BumpStop() {

		if (this.conn != null) {
			this.conn.disconnect();
			conn = null;
		}

		return;
	}

	private void connectBump() {

	    final Intent bump = new Intent(this, BumpAPI.class);
	    bump.putExtra("EXTRA_USER_NAME", UserName);
	    bump.putExtra("EXTRA_API_KEY", "YOUR_BUMP_API_KEY");


	    // startActivityForResult を使う、標準呼び出し
	    startActivityForResult(bump, 0);

	}

	/**
	 * If a send fails, the connection is closed and forgotten, so later sends do nothing.
	 */
	private void sendBump(String mes) {
	    BumpConnection c = this.conn;
	    if (c != null) {
            try {
                Log.e("Bump Chat", "SendDate:"+mes);
                c.send(mes.getBytes("UTF-8"));
            } catch (Exception e) {
                c.disconnect();
                conn = null;
            }

	    }

	}

	// Bump接続画面からの戻り処理
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// bumpMode, not requestCode, decides whether a result belongs to Bump. It is cleared after
		// one result, so later results with request code 0, such as TestActivity started through
		// CCZPlugin on this activity, are ignored.
		if(bumpMode == true) {
		    if (resultCode == RESULT_OK) {
		        // Bump loop
		        this.conn = data.getParcelableExtra("EXTRA_CONNECTION");
		        handler = new Handler();
		        this.conn.setListener(this, handler);


		        Log.e("Bump Chat", "Connect:"+this.conn.getOtherUserName());
	        	UnityPlayer.UnitySendMessage(DeleObj, DeleMes,  "Ready Bump");
	        	UnityPlayer.UnitySendMessage(DeleObj, DeleMes,  "Started:"+this.conn.getOtherUserName());


	        	// Sends our data from a background thread after a 500 ms pause; an interrupted
	        	// sleep still sends.
	        	new Thread(new Runnable() {
	        		public void run() {
	                	try {
	                		Thread.sleep(500);
	                	}
	                	catch(Exception e) {

	                	}
	                    sendBump(GameID+IconURL);
	             	}
	            }).start();

		        bumpMode = false;
		    }
		    else {
		        Log.e("Bump Chat", "Result Not OK");
		        bumpMode = false;
	        	UnityPlayer.UnitySendMessage(DeleObj, DeleMes,  "Error Bump");
	        	if(conn !=null) {
	        		conn.disconnect();
	        		conn = null;
	        	}

		    }
		}
	}

    // Bump API 処理
	public void bumpDataReceived(byte[] chunk) {
	    // Any payload other than "end" is the peer's data: only the first one is forwarded as
	    // "MsgRecv:", and each one is answered with our data followed by "end". On "end", the
	    // connection is closed if peer data has already arrived; otherwise our data is sent again.
	    // Example: both sides send data, each answers data plus "end", and the first "end" that
	    // arrives after data closes the link.
	    try {
			String data = new String(chunk, "UTF-8");
			Log.e("Bump Chat", "RecvDate:"+data);

			if(data.equals("end")==false) {
				if(iconRecv ==false) {
	        		UnityPlayer.UnitySendMessage(DeleObj, DeleMes,  "MsgRecv:"+data);
				}

				iconRecv =true;

				sendBump(GameID+IconURL);
				sendBump("end");

			}
			else {
				endRecv = true;
				if(iconRecv == true){
					if(conn != null) {
				        conn.disconnect();
				        conn = null;
					}
				}
				else {
					sendBump(GameID+IconURL);
				}

			}
		} catch (Exception e) {
		    Log.e("Bump Chat", "Failed to parse incoming data");
		    e.printStackTrace();
		}
	}
	public void bumpDisconnect(BumpDisconnectReason reason) {
	    Log.e("Bump Chat", "Disconnect Bump");
	    	UnityPlayer.UnitySendMessage(DeleObj, DeleMes,  "Disconnect Bump");

	}
}
