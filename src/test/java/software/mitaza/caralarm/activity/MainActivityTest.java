/*
 * Robolectric tests for the main screen of a signed-up user. They cover the car header, the
 * navigation drawer rows, linking a car to this phone, pushes that change or delete cars, clearing
 * alarm history, the ad and rate-dialog counters, and the first-launch prompt for other apps.
 * Robolectric only records the services the app starts, so runStartedServices builds and feeds
 * them by hand, which lets the watch-side work and the car-details screen run. Helpers poll with
 * Env.await because server answers arrive asynchronously.
 */
package software.mitaza.caralarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import controls.appus.pro.appus.activity.AppListActivity;
import software.mitaza.caralarm.R;
import software.mitaza.caralarm.app.CarAlarmApplication;
import software.mitaza.caralarm.model.AlarmModel;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.model.DeviceModel;
import software.mitaza.caralarm.service.WearMobileService;
import software.mitaza.caralarm.service.rest.AlarmRestService;
import software.mitaza.caralarm.service.rest.CarRestService;
import software.mitaza.caralarm.util.PrefUtil;
import software.mitaza.caralarm.util.SettingsUtil;
import testsupport.Env;
import testsupport.Env.Reply;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    /**
     * Each service is keyed by class name, so a service receives every later intent on the same
     * created instance, as a running service would.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();

    @Before
    public void setUp() {
        Env.signUp("secret1");
    }

    /**
     * The controller is returned so a test can drive later lifecycle steps such as restarts.
     */
    private ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return controller;
    }

    /**
     * Waits for the adapter to reach the expected row count, then lays out, because RecyclerView
     * has no child views to click until layout runs.
     */
    private RecyclerView drawerList(int rows) {
        RecyclerView list = activity.findViewById(R.id.rv_navigation);
        Env.await(() -> list.getAdapter().getItemCount() == rows);
        Env.layout(activity);
        return list;
    }

    /** Plays Android for the services the app started: one running instance of each takes its intents. */
    private void runStartedServices() {
        Intent intent;
        // Drains the queue of started-service intents; one started while handling another is also
        // picked up by the loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            // Flags 0 and start id 1 are passed for every intent.
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
        // Idling runs whatever the services posted to the main looper.
        Env.idle();
    }

    /** Opens this phone's car from the main screen, once the watch side runs. */
    private CarDetailsActivity openThisPhonesCar(String name) {
        launch();
        // The car name shows only after the server answers; services are run only after that.
        Env.await(() -> name.equals(carName()));
        runStartedServices();
        activity.findViewById(R.id.tv_car_name).performClick();
        CarDetailsActivity details = Robolectric.buildActivity(CarDetailsActivity.class,
                Env.nextStarted(CarDetailsActivity.class)).setup().get();
        // Runs the services again for whatever the details screen started while it set up.
        runStartedServices();
        return details;
    }

    private String carName() {
        return ((TextView) activity.findViewById(R.id.tv_car_name)).getText().toString();
    }

    @Test
    public void showsThisPhonesCarAndTheDrawer() {
        CarModel red = Env.createCar("Red");
        // Red gets an alarm status and stays unlinked, while Blue is linked to this phone, so the
        // header must show Blue.
        Env.setStatus(red, CarModel.ALARM);
        Env.linkToThisPhone(Env.createCar("Blue"));
        launch();
        Env.await(() -> "Blue".equals(carName()));

        RecyclerView list = drawerList(5);
        List<Integer> types = new ArrayList<>();
        for (int row = 0; row < 5; row++) {
            types.add(list.getAdapter().getItemViewType(row));
        }
        // Red and Blue take the two type-1 rows in creation order, and Red's alarm adds rows 3 and
        // 4, which is why row 4 holds the alarm text.
        assertEquals(Arrays.asList(0, 1, 1, 2, 3), types);
        assertEquals("Blue", ((TextView) list.getChildAt(2).findViewById(R.id.tv_nav_car_name)).getText().toString());
        assertEquals("Alarm received", ((TextView) list.getChildAt(4).findViewById(R.id.tv_alarm_type)).getText().toString());

        // The watch service receives both cars, not only the linked one.
        assertEquals(2, Env.nextStarted(WearMobileService.class).getParcelableArrayListExtra("cars").size());
    }

    @Test
    public void withoutThisPhonesCarItAsksToPickOneInTheDrawer() {
        Env.createCar("Red");
        Env.createCar("Blue");
        launch();
        String setDefault = activity.getString(R.string.set_default_car);
        Env.await(() -> setDefault.equals(carName()));

        activity.findViewById(R.id.tv_car_name).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Advancing the clock one second lets the drawer's open animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // what drawing the next frame does: the drawer slides to where its animation is
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));

        // Three rows are one leading row plus the two cars; row 2 is Blue, the second car created.
        drawerList(3).getChildAt(2).performClick();
        Env.await(() -> "Blue".equals(carName()));
        CarModel blue = Env.serverCars().get(1);
        assertEquals(CarAlarmApplication.getClientId(), blue.getDeviceUDID());
        // Picking Blue must leave Red without any device UDID.
        assertTrue(Env.serverCars().get(0).getDeviceUDID().isEmpty());
    }

    @Test
    public void addNewCarNamesItCreatesItAndPickingItEnablesTheWatchdog() {
        launch();
        String addNew = activity.getString(R.string.add_new_car);
        Env.await(() -> addNew.equals(carName()));
        // The first confirm happens with the name field untouched, which must be refused with a
        // toast.
        activity.findViewById(R.id.tv_car_name).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Env.idle();
        assertEquals(activity.getString(R.string.please_enter_car_name), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_car_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText("Red");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After creation the drawer holds one leading row and the new car; picking it links the
        // car and enables the watchdog.
        drawerList(2).getChildAt(1).performClick();
        Env.await(() -> "Red".equals(carName()));
        assertTrue(activity.findViewById(R.id.btn_watch_dog).isEnabled());
        assertEquals(CarAlarmApplication.getClientId(), Env.serverCars().get(0).getDeviceUDID());
    }

    @Test
    public void watchdogGoesOffWhenAnotherPhoneTakesThisPhonesCar() {
        CarModel blue = Env.linkToThisPhone(Env.createCar("Blue"));
        launch();
        Env.await(() -> "Blue".equals(carName()));
        assertTrue(activity.findViewById(R.id.btn_watch_dog).isEnabled());

        // A second device with a different UDID is registered on the server, and Blue is moved to
        // it, as another phone taking the car would do.
        DeviceModel otherPhone = DeviceModel.getDefaultDevice();
        otherPhone.setDeviceUDID("other-phone");
        Reply<DeviceModel> device = new Reply<>();
        CarRestService.getInstance().setOnResponseCall(device).createDevice(otherPhone);
        blue.setDevice(device.get().data);
        CarRestService.getInstance().setOnResponseCall(new Reply<CarModel>()).updateCarDevice(blue);
        // The push carries the new device id, which differs from this phone's, so the screen drops
        // Blue as this phone's car.
        Env.receivePush("default_changed", blue.getCarId(), "device_id", String.valueOf(device.data.getDeviceId()), null);

        String setDefault = activity.getString(R.string.set_default_car);
        Env.await(() -> setDefault.equals(carName()));
        assertFalse(activity.findViewById(R.id.btn_watch_dog).isEnabled());
    }

    @Test
    public void theCarScreensFirstOpenListsThatCarsAlarms() {
        CarModel red = Env.linkToThisPhone(Env.createCar("Red"));
        Env.setStatus(red, CarModel.ALARM);
        CarDetailsActivity details = openThisPhonesCar("Red");
        assertEquals("Red", ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView alarms = details.findViewById(R.id.rv_alarms);
        // The single alarm from the status change must appear in the details screen's list.
        Env.await(() -> alarms.getAdapter().getItemCount() == 1);
    }

    @Test
    public void deleteCarPushRemovesTheRowAndClosesThatCarsScreen() {
        CarModel red = Env.linkToThisPhone(Env.createCar("Red"));
        Env.createCar("Blue");
        CarDetailsActivity details = openThisPhonesCar("Red");
        // Waiting for three rows first makes the later drop to two show that the push removed the
        // row.
        drawerList(3);

        Env.receivePush("delete_car", red.getCarId(), null, null, null);
        RecyclerView list = drawerList(2);
        assertEquals("Blue", ((TextView) list.getChildAt(1).findViewById(R.id.tv_nav_car_name)).getText().toString());
        // The services must run before the removal message appears.
        runStartedServices();
        String removed = activity.getString(R.string.msg_car_was_removed);
        Env.await(() -> removed.equals(ShadowToast.getTextOfLatestToast()));
        // The details screen closes only after a delay, so two seconds are idled before checking
        // that it is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(details.isFinishing());
    }

    @Test
    public void clearingTheHistoryClearsItOnTheServer() {
        Env.setStatus(Env.createCar("Red"), CarModel.ALARM);
        launch();
        // Four rows: the leading row, Red, and two rows that its alarm adds.
        RecyclerView list = drawerList(4);
        list.getChildAt(2).findViewById(R.id.btn_clear_history).performClick();
        // Clearing the history leaves the leading row and the car.
        Env.await(() -> list.getAdapter().getItemCount() == 2);
        Reply<List<AlarmModel>> alarms = new Reply<>();
        AlarmRestService.getInstance().setOnResponseCall(alarms).getAlarmsList(-1, -1, -1);
        assertTrue(alarms.get().data.isEmpty());
    }

    @Test
    public void interstitialComesOnEveryThirdStart() {
        ActivityController<MainActivity> controller = launch();
        // Launch counts as the first start and this restart as the second, which sets the ad flag.
        controller.pause().stop().restart().start().resume();
        assertTrue(SettingsUtil.getInstance().isNeedToShowAdMobBanner());
        // The third start uses the flag up, clearing it once the posted work has run.
        controller.pause().stop().restart().start().resume();
        Env.idle();
        assertFalse(SettingsUtil.getInstance().isNeedToShowAdMobBanner());
    }

    @Test
    public void rateDialogComesOnTheFifthLaunch() {
        // The stored count starts at 3; the first launch is not yet the one that shows the dialog,
        // and the second is.
        PrefUtil.setRaterLaunchCount(3);
        launch();
        Env.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RateDialogFragment"));
        launch();
        Env.idle();
        DialogFragment rate = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RateDialogFragment");

        // No store app here: rating opens the listing in the browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + CarAlarmApplication.PACKAGE_NAME));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        rate.getDialog().findViewById(R.id.btn_ok_rate).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // Rating also stops the dialog from being shown again.
        assertTrue(PrefUtil.isRateDialogDontShowAgain());
    }

    @Test
    public void ourAppsPromptOnTheFirstLaunchOpensTheAppList() {
        launch();
        // The prompt shows on the first launch; confirming it opens the app list.
        assertEquals(activity.getString(R.string.msg_show_our_apps), Env.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Env.idle();
        Env.nextStarted(AppListActivity.class);
    }
}
