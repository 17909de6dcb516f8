/*
 * Drives CarDetailsActivity through a phone-side WearMobileService and a watch-side WearService,
 * both running under Robolectric, for an account with two cars whose first is set to ALARM. setUp
 * sends the car list to the phone service. open launches the screen for the first car and hands
 * the service intent it starts to the watch service by hand, because the shadow only records
 * started services. Each test then sends a phone command and checks what the screen shows or
 * whether it closes.
 */
package software.mitaza.caralarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.service.WearMobileService;
import software.mitaza.caralarm.service.WearService;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
public class CarDetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<WearMobileService> phone;
    private ServiceController<WearService> watch;
    private final ArrayList<CarModel> cars = new ArrayList<>();

    @Before
    public void setUp() {
        Env.signUp("secret1");
        cars.add(Env.createCar("Red"));
        cars.add(Env.createCar("Blue"));
        // Gives the first car an alarm for its details screen to list.
        Env.setStatus(cars.get(0), CarModel.ALARM);

        phone = Robolectric.buildService(WearMobileService.class).create();
        watch = Robolectric.buildService(WearService.class).create();
        // Lets the services finish creating before the first command is sent.
        Env.idle();
        phone.withIntent(WearMobileService.getSyncCarListIntent(app, cars)).startCommand(0, 1);
    }

    /** Opens the screen of the first car and hands its sync request to the running WearService. */
    private CarDetailsActivity open() {
        CarDetailsActivity activity = Robolectric.buildActivity(CarDetailsActivity.class,
                CarDetailsActivity.createIntent(app, cars.get(0))).setup().get();
        // The activity only asks for a sync; the test checks that it is aimed at WearService and
        // delivers it itself.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(WearService.class.getName(), sync.getComponent().getClassName());
        watch.withIntent(sync).startCommand(0, 2);
        return activity;
    }

    @Test
    public void showsTheCarAndItsAlarmsAfterTheSync() {
        CarDetailsActivity activity = open();
        assertEquals("Red", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView alarms = activity.findViewById(R.id.rv_alarms);
        // The alarm list comes in by broadcast, so the test waits for it before laying out.
        Env.await(() -> alarms.getAdapter().getItemCount() == 1);
        Env.layout(activity);
        assertEquals("Alarm received",
                ((TextView) alarms.getChildAt(0).findViewById(R.id.tv_alarm_type)).getText().toString());
    }

    @Test
    public void closesTwoSecondsAfterItsOwnCarIsRemoved() {
        CarDetailsActivity activity = open();
        // Old broadcasts are cleared, so the wait below matches only the delete that comes next.
        shadowOf(app).clearBroadcastIntents();
        // Removing the other car must not close this screen.
        phone.withIntent(WearMobileService.getDeleteCarIntent(app, cars.get(1))).startCommand(0, 2);
        // The broadcast's type sits under a key equal to its action, which is how
        // CarBroadcastReceiver reads it.
        Env.await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> Intent.ACTION_DELETE.equals(intent.getStringExtra(intent.getAction()))));
        // Three seconds is past the two-second delay, so a wrong close would already have
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(activity.isFinishing());

        phone.withIntent(WearMobileService.getDeleteCarIntent(app, cars.get(0))).startCommand(0, 3);
        String removed = activity.getString(R.string.msg_car_was_removed);
        Env.await(() -> removed.equals(ShadowToast.getTextOfLatestToast()));
        // 1900 ms and then 100 ms more bracket the two-second delay after the toast: the screen is
        // not finishing at 1.9 s and is finishing at 2.0 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutShowsTheMessageAndClosesOnOk() {
        CarDetailsActivity activity = open();
        // A logout sent through the phone service should reach the screen as a dialog.
        phone.withIntent(WearMobileService.getLogoutIntent(app)).startCommand(0, 2);
        Env.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(activity.getString(R.string.msg_user_have_been_logged_out), Env.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the looper so the OK tap has finished the activity before the check.
        Env.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showMapAsksForTheLocationPermissionFirst() {
        CarDetailsActivity activity = open();
        activity.findViewById(R.id.tvShowMap).performClick();
        // The tap asks for the location permission with this request code before opening the map.
        assertEquals(4444, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denial still opens the map.
        activity.onRequestPermissionsResult(4444, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(MapsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With the permission already granted, the tap opens the map without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.tvShowMap).performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // The map receives the first car under the "car_model" extra.
        assertEquals("Red", map.<CarModel>getParcelableExtra("car_model").getCarName());
    }
}
