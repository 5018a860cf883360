/*
 * Maps the active network to a one-character code that callers compare as text.
 */
package egg.android.wiseries.witrack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active data network: "0" none, "1" WIFI, "2" mobile (GSM/GPRS).
 */
public class NetworkUtil {

	public static String getConnectivityStatusString(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return "1";
			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return "2";
		}
		// No active network, or an active network of any type other than WIFI or mobile, falls
		// through to "0"; SaveTest clears the active network to take this path.
		return "0";
	}
}
