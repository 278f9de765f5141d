/*
 * Reports whether the device has a connected network, using the Context given at construction to
 * reach the system connectivity service.
 */
package com.app.mindfulivf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnection {

	private Context context;

	public NetworkConnection(Context context) {
		this.context = context;
	}

	// True when the device has a connected network.
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline, as does a null active network below.
		if (connectivity == null) {
			return false;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
