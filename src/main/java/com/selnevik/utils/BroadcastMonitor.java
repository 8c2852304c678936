/*
 * Tracks connectivity from system broadcasts. On each connectivity change it stores the new state
 * in the static mConnected and posts a NetworkChangeEvent. Shutdown, user-present and screen-off
 * actions are matched but do nothing.
 */
package com.selnevik.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selnevik.event.NetworkChangeEvent;

public class BroadcastMonitor extends BroadcastReceiver {
	private static final Log LOG = Log.getLog();
	/**
	 * Static, so only the first connectivity broadcast in the process takes the immediate path.
	 */
	private static boolean isFirst = true;
	public static boolean mConnected = true;
	@Override
	public void onReceive(Context context, Intent intent) {
		LOG.d("intent=" + intent);
		String action = intent.getAction();
		if(action == null)
			return;

		if (action.equals(Intent.ACTION_SHUTDOWN)) {

		}
		else
			if (action.equals(Intent.ACTION_USER_PRESENT)) {

			}
			else
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					boolean isConnected;
					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
					// A network that is still connecting counts as connected, and no active
					// network counts as disconnected.
					isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
					if(isFirst) {
						isFirst = false;
						mConnected = isConnected;
						EventBusFactory.getInstance().post(new NetworkChangeEvent(isConnected));
					}
					else {
						mConnected = isConnected;
						LOG.i("Network is connected=" + isConnected);
						// Later changes are posted after 100 ms instead of at once.
						EventBusFactory.getInstance().postDelayed(new NetworkChangeEvent(isConnected), 100);
					}

				}
				else
					if (action.equals(Intent.ACTION_SCREEN_OFF)) {
					}
	}

}
