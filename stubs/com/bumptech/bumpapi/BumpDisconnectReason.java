/*
 * Stand-in for the Bump service (not part of the plug-in jar): why a link ended, as each end hears it.
 */
package com.bumptech.bumpapi;

public enum BumpDisconnectReason {
	END_USER_QUIT,
	END_OTHER_USER_QUIT
}
