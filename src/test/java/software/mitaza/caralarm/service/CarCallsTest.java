/*
 * Runs the car, device and alarm calls of CarRestService and AlarmRestService against the test
 * backend. ok(...) waits for each Reply, fails on any error and returns the data, and list() and
 * alarmTypes() wrap the read calls. One test walks a car through listing, renaming, device
 * linking, location and deletion. Another turns status changes into alarm history. The last checks
 * that Retrofit builds the device requests in the shape the server reads.
 */
package software.mitaza.caralarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.Request;
import okio.Buffer;
import software.mitaza.caralarm.app.CarAlarmApplication;
import software.mitaza.caralarm.model.AlarmModel;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.model.DeviceModel;
import software.mitaza.caralarm.model.UserModel;
import software.mitaza.caralarm.service.rest.AlarmRestService;
import software.mitaza.caralarm.service.rest.CarRestService;
import testsupport.Env;
import testsupport.Env.Reply;

@RunWith(RobolectricTestRunner.class)
public class CarCallsTest {

    private final CarRestService cars = CarRestService.getInstance();

    /**
     * Blocks until the call completes and checks the error before returning data, so a failed call
     * fails the test here.
     */
    private static <T> T ok(Reply<T> reply) {
        reply.get();
        assertNull(reply.error);
        return reply.data;
    }

    private List<CarModel> list(UserModel user) {
        Reply<List<CarModel>> reply = new Reply<>();
        cars.setOnResponseCall(reply).getCarList(user);
        return ok(reply);
    }

    /**
     * Collects only each alarm's type, in the order the server lists them.
     */
    private List<String> alarmTypes(int carId) {
        Reply<List<AlarmModel>> reply = new Reply<>();
        AlarmRestService.getInstance().setOnResponseCall(reply).getAlarmsList(carId, -1, -1);
        List<String> types = new ArrayList<>();
        for (AlarmModel alarm : ok(reply)) {
            types.add(alarm.getType());
        }
        return types;
    }

    @Test
    public void carIsListedRenamedGivenDeviceAndLocationThenDeleted() {
        UserModel user = Env.signUp("secret1");
        CarModel car = Env.createCar("Red car");
        assertEquals("Red car", list(user).get(0).getCarName());

        car.setCarName("Blue car");
        Reply<CarModel> renamed = new Reply<>();
        cars.setOnResponseCall(renamed).updateCar(car, null);
        assertEquals("Blue car", ok(renamed).getCarName());

        Reply<DeviceModel> device = new Reply<>();
        // A default device is created with this client's id as its UDID.
        cars.setOnResponseCall(device).createDevice(DeviceModel.getDefaultDevice());
        assertEquals(CarAlarmApplication.getClientId(), ok(device).getDeviceUDID());
        car.setDevice(device.data);
        Reply<CarModel> linked = new Reply<>();
        cars.setOnResponseCall(linked).updateCarDevice(car);
        // The linked car's device id comes back as the id the server gave the new device.
        assertEquals(device.data.getDeviceId(), ok(linked).getDeviceId());

        car.setLocationLon(30.52);
        car.setLocationLat(50.45);
        // The reply's data is not needed, so ok(reply, call) sends the call and only checks for
        // errors.
        ok(new Reply<>(), reply -> cars.setOnResponseCall(reply).updateCarLocation(car));
        CarModel listed = list(user).get(0);
        assertEquals(30.52, listed.getLocationLon(), 0);
        assertEquals(50.45, listed.getLocationLat(), 0);
        // The new location and the device link both show in a fresh list.
        assertEquals(CarAlarmApplication.getClientId(), listed.getDeviceUDID());

        ok(new Reply<>(), reply -> cars.setOnResponseCall(reply).deleteCar(car));
        assertTrue(list(user).isEmpty());
    }

    @Test
    public void statusChangesBecomeAlarmHistoryUntilCleared() {
        Env.signUp("secret1");
        CarModel car = Env.createCar("Red car");
        // The history holds ALARM then BECOME_ACTIVE: IN_PROGRESS leaves no entry, and the latest
        // change is listed first.
        for (String status : new String[]{CarModel.IN_PROGRESS, CarModel.BECOME_ACTIVE, CarModel.ALARM}) {
            car.setCarStatus(status);
            ok(new Reply<>(), reply -> cars.setOnResponseCall(reply).updateCarStatus(car));
        }
        assertEquals(Arrays.asList(CarModel.ALARM, CarModel.BECOME_ACTIVE), alarmTypes(car.getCarId()));

        Reply<Boolean> cleared = new Reply<>();
        AlarmRestService.getInstance().setOnResponseCall(cleared).clearAlarms(car.getCarId());
        // Clearing answers TRUE and leaves no history.
        assertEquals(Boolean.TRUE, ok(cleared));
        assertTrue(alarmTypes(car.getCarId()).isEmpty());
    }

    @Test
    public void deviceListAndUpdateMakeRequestsTheServerCanRead() throws IOException {
        RestService rest = CarAlarmApplication.getRetrofitService();
        // request() only builds the OkHttp request, so nothing is sent and no backend is needed
        // here.
        Request list = rest.browseDevices("client", "session", 20, 10).request();
        assertEquals("GET", list.method());
        // Offset and limit go into the query in that order.
        assertEquals("offset=20&limit=10", list.url().query());

        Request update = rest.updateDevice("client", "session", 3, "udid", "token").request();
        assertEquals("PUT", update.method());
        Buffer body = new Buffer();
        update.body().writeTo(body);
        // The form body holds only the UDID and the token, in that order; the id 3 is not part of
        // it.
        assertEquals("deviceUDID=udid&deviceToken=token", body.readUtf8());
    }

    /**
     * Lets a call whose data is not needed be written on one line: the call is made with the
     * reply, then checked like any other.
     */
    private static <T> T ok(Reply<T> reply, Consumer<Reply<T>> call) {
        call.accept(reply);
        return ok(reply);
    }
}
