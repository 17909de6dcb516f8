/*
 * Feeds push messages through the Env helper, given as type, car id, data key, data value and
 * message text in the calls here, and checks what the app does with each. An alarm is both
 * broadcast and shown as a notification. A status change updates the car's row in the main
 * screen's drawer. A location update is broadcast only when it carries coordinates.
 */
package software.mitaza.caralarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.activity.LoginActivity;
import software.mitaza.caralarm.activity.MainActivity;
import software.mitaza.caralarm.model.CarModel;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every broadcast the application has sent during this test.
     */
    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void alarmIsBroadcastAndNotifiedWithLoginAsItsTarget() {
        Env.receivePush("alarm", 5, null, null, "Red: alarm received");
        Intent broadcast = broadcasts().get(0);
        // The broadcast repeats the push type and the car id as extras.
        assertEquals(CarAlarmFirebaseMessagingService.NOTIFICATION, broadcast.getAction());
        assertEquals("alarm", broadcast.getStringExtra("type"));
        assertEquals(5, broadcast.getIntExtra("car_id", -1));

        List<Notification> notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        Intent target = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        // The notification's target is LoginActivity, carrying the push text as its message extra.
        assertEquals(LoginActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("Red: alarm received", target.getStringExtra("message"));
    }

    @Test
    public void statusChangeChangesTheCarsRow() {
        Env.signUp("secret1");
        CarModel red = Env.createCar("Red");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView drawer = activity.findViewById(R.id.rv_navigation);
        // Two items are the cars header and the one car, which shows the drawer has loaded.
        Env.await(() -> drawer.getAdapter().getItemCount() == 2);

        Env.receivePush("status_changed", red.getCarId(), "carStatus", CarModel.ALARM, null);
        Env.idle();
        // The push is processed on idle, and the layout pass comes before the drawer's children
        // are read.
        Env.layout(activity);
        // Child 1 is the car's row, just below the header.
        assertEquals(activity.getString(R.string.car_status_alarm),
                ((TextView) drawer.getChildAt(1).findViewById(R.id.tv_nav_car_status)).getText().toString());
    }

    @Test
    public void locationUpdateIsSentOnlyWithCoordinates() {
        // Null coordinates yield no broadcast at all.
        Env.receivePush("location_update", 5, "updated_location", "{\"latitude\":null,\"longitude\":null}", null);
        assertTrue(broadcasts().isEmpty());

        Env.receivePush("location_update", 5, "updated_location", "{\"latitude\":50.45,\"longitude\":30.52}", null);
        Intent broadcast = broadcasts().get(0);
        // Coordinates come from the JSON value and travel as double extras.
        assertEquals(30.52, broadcast.getDoubleExtra("longitude", 0), 0);
        assertEquals(50.45, broadcast.getDoubleExtra("latitude", 0), 0);
    }
}
