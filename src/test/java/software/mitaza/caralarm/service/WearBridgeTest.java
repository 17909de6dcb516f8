/*
 * Tests the bridge between WearMobileService, the phone side, and WearService, the watch side,
 * both running in this process. The phone side is started with intents to sync cars or alarms,
 * delete a car or log out. The watch side turns what arrives into broadcasts with the action
 * ACTION, a type extra under the same key, and the data under "broadcast data". broadcast() waits
 * for a matching one and then clears the recorded broadcasts, so each wait only sees what came
 * after the last. Further tests start services cold and have the watch ask the phone for cars and
 * alarms.
 */
package software.mitaza.caralarm.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import software.mitaza.caralarm.model.AlarmModel;
import software.mitaza.caralarm.model.CarModel;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
public class WearBridgeTest {

    /**
     * Used both as the broadcast action and as the extra key that holds the broadcast type.
     */
    private static final String ACTION = "software.mitaza.caralarm.service.receivers";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Phone side, built fresh before each test; tests start it with startCommand or destroy it.
     */
    private ServiceController<WearMobileService> phone;

    @Before
    public void setUp() {
        phone = Robolectric.buildService(WearMobileService.class).create();
    }

    private ServiceController<WearService> watch() {
        ServiceController<WearService> watch = Robolectric.buildService(WearService.class).create();
        // The idle lets the new watch side finish its setup before the phone sends.
        Env.idle();
        return watch;
    }

    /** Waits for the watch's next broadcast of the given type (and data type, when given). */
    private Intent broadcast(String type, String dataType) {
        Intent[] found = new Intent[1];
        Env.await(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                // Matches on action and type, and on the data type only when one is given; the
                // last match seen wins.
                if (ACTION.equals(intent.getAction()) && type.equals(intent.getStringExtra(ACTION))
                        && (dataType == null || dataType.equals(intent.getStringExtra("broadcast data type")))) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        // Clearing here means a later call cannot match a broadcast an earlier one already saw.
        shadowOf(app).clearBroadcastIntents();
        return found[0];
    }

    private static List<String> names(Intent broadcast) {
        List<String> names = new ArrayList<>();
        // Car sync broadcasts carry the cars as a parcelable list.
        for (CarModel car : broadcast.<CarModel>getParcelableArrayListExtra("broadcast data")) {
            names.add(car.getCarName());
        }
        return names;
    }

    private static ArrayList<CarModel> twoCars() {
        return new ArrayList<>(Arrays.asList(new CarModel("Red", CarModel.INACTIVE, "1", 999, 999, 1),
                new CarModel("Blue", CarModel.INACTIVE, "1", 999, 999, 2)));
    }

    @Test
    public void phonePushesCarsRemovalAndLogout() {
        watch();
        ArrayList<CarModel> cars = twoCars();
        phone.withIntent(WearMobileService.getSyncCarListIntent(app, cars)).startCommand(0, 1);
        // The watch rebroadcasts the phone's car list in the order sent.
        assertEquals(Arrays.asList("Red", "Blue"), names(broadcast(Intent.ACTION_SYNC, "car List")));

        ArrayList<AlarmModel> alarms = new ArrayList<>(Arrays.asList(new AlarmModel("2", "Blue", "2026-03-01 22:30:15", "1", CarModel.ALARM, "1")));
        phone.withIntent(WearMobileService.getSyncAlarmListIntent(app, alarms)).startCommand(0, 4);
        List<AlarmModel> received = broadcast(Intent.ACTION_SYNC, "alarm List").getParcelableArrayListExtra("broadcast data");
        assertEquals("Blue", received.get(0).getCarName());

        phone.withIntent(WearMobileService.getDeleteCarIntent(app, cars.get(1))).startCommand(0, 2);
        // A delete carries the removed car itself as its data, with no data type to match.
        Intent removed = broadcast(Intent.ACTION_DELETE, null);
        assertEquals(1, removed.getIntExtra("car", -1));
        assertEquals("Blue", removed.<CarModel>getParcelableExtra("broadcast data").getCarName());

        phone.withIntent(WearMobileService.getLogoutIntent(app)).startCommand(0, 3);
        // Logout needs no data, so finding the broadcast is the check.
        broadcast("action.logout", null);
    }

    @Test
    public void servicesStartedColdStillSendTheirFirstRequest() {
        ServiceController<WearService> watch = watch();
        phone.withIntent(WearMobileService.getSyncCarListIntent(app, twoCars())).startCommand(0, 1);
        broadcast(Intent.ACTION_SYNC, "car List");
        // The first watch is destroyed so the cold one below stands alone.
        watch.destroy();

        // As Android does, each service is created and started before its client connects.
        WearService coldWatch = Robolectric.buildService(WearService.class).get();
        // Called directly, with no binding, so the request must go out even though nothing has
        // connected yet.
        coldWatch.onCreate();
        coldWatch.onStartCommand(WearService.createSyncCarsIntent(app), 0, 1);
        // The reply names the two cars the phone synced above.
        assertEquals(Arrays.asList("Red", "Blue"), names(broadcast(Intent.ACTION_SYNC, "car List")));

        phone.destroy();
        WearMobileService coldPhone = Robolectric.buildService(WearMobileService.class).get();
        coldPhone.onCreate();
        // A cold phone side still passes logout on to the watch.
        coldPhone.onStartCommand(WearMobileService.getLogoutIntent(app), 0, 1);
        broadcast("action.logout", null);
    }

    @Test
    public void watchAsksThePhoneForCarsAndForOneCarsAlarms() {
        Env.signUp("secret1");
        CarModel car = Env.createCar("Red");
        // Setting ALARM on the server also leaves one alarm in the car's history.
        Env.setStatus(car, CarModel.ALARM);

        ServiceController<WearService> firstWatch = watch();
        phone.withIntent(WearMobileService.getSyncCarListIntent(app, new ArrayList<>(Arrays.asList(car)))).startCommand(0, 1);
        broadcast(Intent.ACTION_SYNC, "car List");
        // The phone syncs its list through a first watch that is then replaced, so the fresh watch
        // gets its cars only by asking.
        firstWatch.destroy();

        ServiceController<WearService> watch = watch();
        watch.withIntent(WearService.createSyncCarsIntent(app)).startCommand(0, 1);
        assertEquals(Arrays.asList("Red"), names(broadcast(Intent.ACTION_SYNC, "car List")));

        // Asking about one car returns that car's alarms from the server history.
        watch.withIntent(WearService.createSyncCarIntent(app, car)).startCommand(0, 2);
        List<AlarmModel> alarms = broadcast(Intent.ACTION_SYNC, "alarm List").getParcelableArrayListExtra("broadcast data");
        assertEquals(1, alarms.size());
        assertEquals(CarModel.ALARM, alarms.get(0).getType());
    }
}
