/*
 * Asks the app context's ConnectivityManager for the NetworkInfo of one connection type, and
 * reports true only when that info exists and says it is connected.
 */
package app.bridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvavo.android.KonyMain;

/** Tells whether a network of a ConnectivityManager type is connected. */
public class NetworkStateChecker {

	public static boolean check(int type) {
		ConnectivityManager manager = (ConnectivityManager) KonyMain.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If the service is missing or the type is unknown, the info is null, and check returns
		// false instead of throwing.
		NetworkInfo info = manager == null ? null : manager.getNetworkInfo(type);
		return info != null && info.isConnected();
	}
}
