/*
 * Sends each received intent to the listener according to its type extra: logout, removal of one
 * car with its position, or a sync that carries either the car list or the alarm list. Any other
 * type, and any sync whose data type matches neither list name, is ignored.
 */
package software.mitaza.caralarm.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import software.mitaza.caralarm.util.Constants;
import software.mitaza.caralarm.utils.CarListener;

/**
 * Turns WearService's broadcasts into CarListener calls. The broadcast's type travels under a key
 * equal to its action.
 */
public class CarBroadcastReceiver extends BroadcastReceiver {

    public static final String KEY_TYPE = "software.mitaza.caralarm.service.receivers";
    public static final String KEY_DATA_TYPE = "broadcast data type";
    public static final String KEY_DATA = "broadcast data";
    /**
     * Extra holding the removed car's list position; -1 is passed when it is absent.
     */
    public static final String KEY_POSITION = "car";

    private final CarListener listener;

    public CarBroadcastReceiver(CarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(KEY_TYPE);
        if (Constants.ACTION_LOGOUT.equals(type)) {
            listener.onLoggedOut();
        } else if (Intent.ACTION_DELETE.equals(type)) {
            listener.onCarRemoved(intent.getParcelableExtra(KEY_DATA), intent.getIntExtra(KEY_POSITION, -1));
        } else if (Intent.ACTION_SYNC.equals(type)) {
            String dataType = intent.getStringExtra(KEY_DATA_TYPE);
            // These data-type names must match exactly, case included, what the sender puts under
            // KEY_DATA_TYPE; any other value is dropped silently.
            if ("car List".equals(dataType)) {
                listener.onCarsLoaded(intent.getParcelableArrayListExtra(KEY_DATA));
            } else if ("alarm List".equals(dataType)) {
                listener.onAlarmsLoaded(intent.getParcelableArrayListExtra(KEY_DATA));
            }
        }
    }
}
