package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.Backend;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.model.DeviceModel;
import software.mitaza.caralarm.model.UserModel;
import software.mitaza.caralarm.model.rest.ResponseErrorModel;
import software.mitaza.caralarm.model.rest.ResponseUserModel;
import software.mitaza.caralarm.service.CarAlarmFirebaseMessagingService;
import software.mitaza.caralarm.service.rest.AuthRestService;
import software.mitaza.caralarm.service.rest.CarRestService;
import software.mitaza.caralarm.service.rest.OnResponseListener;
import software.mitaza.caralarm.util.PrefUtil;

/** The stand-in backend for the tests, and waiting for work that ends on the main looper. */
public final class Env {

    private static Backend backend;

    private Env() {
    }

    /** Starts the backend once and points the app's settings at it. */
    public static Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("appus.store.url", backend.storeUrl());
            System.setProperty("caralarm.api.url", backend.apiUrl());
        }
        return backend;
    }

    /** Runs the main looper until the condition holds, while network threads do their part. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the activity's views out on a phone-sized screen, so lists make their rows. */
    public static void layout(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Catches the one answer of a REST call. */
    public static final class Reply<T> implements OnResponseListener<T> {
        public T data;
        public ResponseErrorModel error;
        private boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailed(ResponseErrorModel error) {
            this.error = error;
            done = true;
        }

        /** Waits for the answer. */
        public Reply<T> get() {
            await(() -> done);
            return this;
        }
    }

    public static String newEmail() {
        return UUID.randomUUID() + "@example.com";
    }

    /** Registers a new user on the backend and stores it, as logging in does. */
    public static UserModel signUp(String password) {
        backend();
        Reply<ResponseUserModel> reply = new Reply<>();
        AuthRestService.getInstance().setOnResponseCall(reply).createUserWithEmailAndPassword("Driver", newEmail(), password);
        UserModel user = reply.get().data;
        PrefUtil.setUser(user);
        return user;
    }

    /** Creates a car of the stored user on the backend. */
    public static CarModel createCar(String name) {
        CarModel car = new CarModel();
        car.setCarName(name);
        Reply<CarModel> reply = new Reply<>();
        CarRestService.getInstance().setOnResponseCall(reply).createCar(car);
        return reply.get().data;
    }

    /** Makes this phone the car's device on the backend, as picking it in the drawer does. */
    public static CarModel linkToThisPhone(CarModel car) {
        Reply<DeviceModel> device = new Reply<>();
        CarRestService.getInstance().setOnResponseCall(device).createDevice(DeviceModel.getDefaultDevice());
        car.setDevice(device.get().data);
        Reply<CarModel> linked = new Reply<>();
        CarRestService.getInstance().setOnResponseCall(linked).updateCarDevice(car);
        return linked.get().data;
    }

    /** Sets the car's status on the backend; all but IN_PROGRESS become alarm history. */
    public static void setStatus(CarModel car, String status) {
        car.setCarStatus(status);
        Reply<Boolean> reply = new Reply<>();
        CarRestService.getInstance().setOnResponseCall(reply).updateCarStatus(car);
        reply.get();
    }

    /** The stored user's cars on the backend. */
    public static List<CarModel> serverCars() {
        Reply<List<CarModel>> reply = new Reply<>();
        CarRestService.getInstance().setOnResponseCall(reply).getCarList(PrefUtil.getUser());
        return reply.get().data;
    }

    /** Hands an accelerometer reading to the listeners of the device's accelerometer. */
    public static void readAccelerometer(float x, float y, float z) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer(), new float[]{x, y, z}).build());
    }

    /** The device's accelerometer; Robolectric's device has none until one is added. */
    public static Sensor accelerometer() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(manager).addSensor(sensor);
        }
        return sensor;
    }

    /** The next activity (or service) the app started of the given class, skipping others. */
    public static Intent nextStarted(Class<?> component) {
        boolean service = Service.class.isAssignableFrom(component);
        Intent started;
        do {
            started = service ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                    : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!component.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** Hands a push message (its data map, and a notification body) to the app's messaging service. */
    public static void receivePush(String type, int carId, String key, String value, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("car_id", String.valueOf(carId));
        if (key != null) {
            data.put(key, value);
        }
        Robolectric.buildService(CarAlarmFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, body));
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
