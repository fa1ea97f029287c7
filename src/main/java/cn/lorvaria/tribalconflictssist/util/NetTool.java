/*
 * Tells whether the device has a connected network, by asking the system connectivity service for
 * its active network.
 */
package cn.lorvaria.tribalconflictssist.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTool {

	/** Whether a network connection is up. */
	public static boolean isConnecting(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}
}
