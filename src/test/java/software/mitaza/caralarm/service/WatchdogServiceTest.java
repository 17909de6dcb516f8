/*
 * Runs WatchdogService with a fake accelerometer and simulated GPS fixes. Setup stores resting
 * values of 0, 0 and 9.8 and grants location permission. startWatchdog creates and starts the
 * service, read() feeds a batch of equal readings, and moveTo() advances the main looper before
 * each fix. broadcasts() counts what the service has sent per action, which shows when it alarms
 * or reports a location. The last test adds the main screen to see both reach the server.
 */
package software.mitaza.caralarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.activity.MainActivity;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.model.SensorValuesModel;
import software.mitaza.caralarm.util.PrefUtil;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
public class WatchdogServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resting values as the arming countdown would have stored them, so readings are judged
        // against them.
        PrefUtil.setNormalSensorValues(new SensorValuesModel(0, 0, 9.8));
        Env.accelerometer();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void startWatchdog() {
        // The idle after the start lets queued work run before the test feeds any data.
        Robolectric.buildService(WatchdogService.class).create().startCommand(0, 1);
        Env.idle();
    }

    /** Five readings: the service compares every fifth with the resting values. */
    private static void read(float y, float z) {
        for (int i = 0; i < 5; i++) {
            Env.readAccelerometer(0, y, z);
        }
    }

    /** A fix 10 s after the last: the service asks for one every 10 s. */
    private static void moveTo(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        Env.idle();
    }

    /**
     * Counts only broadcasts with the service's action whose action name extra matches.
     */
    private int broadcasts(String actionName) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (WatchdogService.NOTIFICATION.equals(intent.getAction())
                    && actionName.equals(intent.getStringExtra(WatchdogService.ACTION_NAME))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void alarmsOnceForHalfOffOnOneAxisAndNotAgainWithin30Seconds() {
        startWatchdog();
        // y off by 0.3 from rest is not enough to alarm.
        read(0.3f, 9.8f);
        assertEquals(0, broadcasts(WatchdogService.ACTION_TYPE_ALARM));
        // z at 10.3 is 0.5 above the resting 9.8, which alarms.
        read(0, 10.3f);
        assertEquals(1, broadcasts(WatchdogService.ACTION_TYPE_ALARM));
        // Another half-unit shift right after still does not alarm; the next one alarms only once
        // 30 s have passed.
        read(0.5f, 9.8f);
        assertEquals(1, broadcasts(WatchdogService.ACTION_TYPE_ALARM));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        read(0, 10.3f);
        assertEquals(2, broadcasts(WatchdogService.ACTION_TYPE_ALARM));
    }

    @Test
    public void reportsTheLocationOnlyAfterAMoveOfOver10Metres() {
        startWatchdog();
        // The first fix is reported. The second moves 0.00005 degrees of latitude, about 5.6 m at
        // roughly 111 km per degree, and is not reported. The third is about 22 m from the first
        // and 17 m from the second, over 10 m either way.
        moveTo(50.45, 30.52);
        assertEquals(1, broadcasts(WatchdogService.ACTION_TYPE_LOCATION));
        moveTo(50.45005, 30.52);
        assertEquals(1, broadcasts(WatchdogService.ACTION_TYPE_LOCATION));
        moveTo(50.4502, 30.52);
        assertEquals(2, broadcasts(WatchdogService.ACTION_TYPE_LOCATION));
    }

    @Test
    public void stoppedBeforeItsClientConnectsItStillLetsGoOfTheSensor() {
        // onStartCommand is called directly and the service is destroyed before any idling, as
        // when it stops before its client connects.
        ServiceController<WatchdogService> watchdog = Robolectric.buildService(WatchdogService.class).create();
        watchdog.get().onStartCommand(new Intent(), 0, 1);
        watchdog.destroy();
        Env.idle();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The service registers itself as the sensor listener and must no longer be one after
        // destroy.
        assertFalse(shadowOf(sensors).hasListener(watchdog.get()));
        // A fix after the stop must not be reported.
        moveTo(50.45, 30.52);
        assertEquals(0, broadcasts(WatchdogService.ACTION_TYPE_LOCATION));
    }

    @Test
    public void mainScreenSendsTheAlarmAndTheLocationToTheServer() {
        Env.signUp("secret1");
        Env.linkToThisPhone(Env.createCar("Red"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView carName = activity.findViewById(R.id.tv_car_name);
        // The main screen must show the car first, so the car is loaded before the watchdog runs.
        Env.await(() -> "Red".equals(carName.getText().toString()));

        startWatchdog();
        read(0, 10.3f);
        // The alarm from the readings reaches the server as the car's ALARM status.
        Env.await(() -> CarModel.ALARM.equals(Env.serverCars().get(0).getCarStatus()));
        moveTo(50.45, 30.52);
        // The fix reaches the server as the car's location.
        Env.await(() -> Env.serverCars().get(0).getLocationLat() == 50.45);
        assertEquals(30.52, Env.serverCars().get(0).getLocationLon(), 0);
    }
}
