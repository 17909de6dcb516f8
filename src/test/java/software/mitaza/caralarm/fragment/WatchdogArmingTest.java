/*
 * Drives the watchdog button on the main screen against the test backend. Setup signs up, links a
 * new car to this phone, installs a fake accelerometer and waits until the activity shows the car.
 * Pressing the button opens the countdown dialog while the server status goes to IN_PROGRESS. When
 * the countdown ends, the resting sensor values are stored, the status becomes BECOME_ACTIVE and
 * WatchdogService starts. Other tests cover the detour through location settings and cancelling
 * from the dialog.
 */
package software.mitaza.caralarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.activity.MainActivity;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.model.SensorValuesModel;
import software.mitaza.caralarm.service.WatchdogService;
import software.mitaza.caralarm.util.PrefUtil;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
public class WatchdogArmingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        Env.signUp("secret1");
        Env.linkToThisPhone(Env.createCar("Red"));
        Env.accelerometer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView carName = activity.findViewById(R.id.tv_car_name);
        // The car loads asynchronously, so the button is only used once its name has shown.
        Env.await(() -> "Red".equals(carName.getText().toString()));
    }

    /** Presses the watchdog button and waits for the countdown. */
    private WatchDogDialogFragment arm() {
        activity.findViewById(R.id.btn_watch_dog).performClick();
        return awaitCountdown();
    }

    private WatchDogDialogFragment awaitCountdown() {
        // The dialog is found by its fragment tag, and the server must already hold IN_PROGRESS
        // when it appears.
        Env.await(() -> activity.getSupportFragmentManager().findFragmentByTag("WatchDogDialogFragment") != null);
        assertEquals(CarModel.IN_PROGRESS, Env.serverCars().get(0).getCarStatus());
        return (WatchDogDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WatchDogDialogFragment");
    }

    /**
     * Polls because the status change reaches the server asynchronously; it looks only at the
     * user's first car.
     */
    private static void awaitServerStatus(String status) {
        Env.await(() -> status.equals(Env.serverCars().get(0).getCarStatus()));
    }

    @Test
    public void countdownStoresTheRestingValuesThenArmsTheCar() {
        arm();
        // Readings come 10 s into the countdown, and the further 6 s lets it end. The stored
        // values match the mean of the two readings: x is (0.1 + 0.3) / 2 = 0.2 and z is (9.7 +
        // 9.9) / 2 = 9.8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Env.readAccelerometer(0.1f, 0.2f, 9.7f);
        Env.readAccelerometer(0.3f, 0.2f, 9.9f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        SensorValuesModel resting = PrefUtil.getNormalSensorValues();
        assertEquals(0.2, resting.getX(), 1e-6);
        assertEquals(9.8, resting.getZ(), 1e-6);
        awaitServerStatus(CarModel.BECOME_ACTIVE);
        Env.nextStarted(WatchdogService.class);
    }

    @Test
    public void withLocationOffTheSettingsAnswerStillStartsTheCountdown() {
        // With permission granted but location turned off, the button opens the location settings
        // for a result instead of the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        activity.findViewById(R.id.btn_watch_dog).performClick();
        Env.idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("WatchDogDialogFragment"));

        // Even a cancelled answer from settings goes on to the countdown.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        awaitCountdown();
    }

    @Test
    public void cancelStopsTheWatchdogAndMakesTheCarInactive() {
        // Cancel in the dialog both stops WatchdogService and sets the server status back to
        // INACTIVE.
        arm().getView().findViewById(R.id.btn_cancel).performClick();
        assertEquals(WatchdogService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        awaitServerStatus(CarModel.INACTIVE);
    }
}
