/*
 * Reports whether the active network is fully connected. No active network gives false, and unlike
 * BroadcastMonitor, a network that is still connecting also gives false.
 */
package com.selnevik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static final boolean hasDataConnection(final Context INContext) {

		boolean hasConnect = false;
		ConnectivityManager cm = (ConnectivityManager) INContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		hasConnect = activeNetwork == null ? false : activeNetwork.isConnected();
		return hasConnect;
	}

}
