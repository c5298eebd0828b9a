/*
 * Stand-in for the Bump service (not part of the plug-in jar): what a connection's owner hears.
 */
package com.bumptech.bumpapi;

public interface BumpAPIListener {
	void bumpDataReceived(byte[] chunk);

	void bumpDisconnect(BumpDisconnectReason reason);
}
