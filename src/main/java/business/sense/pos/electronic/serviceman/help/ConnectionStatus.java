package business.sense.pos.electronic.serviceman.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is on a network the app may use: only Wi-Fi and mobile count.
 */
public class ConnectionStatus {

    private Context context;

    public ConnectionStatus(Context context) {
        this.context = context;
    }

    public boolean isconnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_MOBILE);
    }
}
