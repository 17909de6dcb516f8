/*
 * Reads the active network from ConnectivityManager. A missing manager or no active network both
 * count as offline.
 */
package software.mitaza.caralarm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnectionUtil {

    /**
     * True while a network connection is up.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is still connecting counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
