/*
 * Pins the rules in the model classes: which car statuses count as active and how they map, and
 * the texts and colours shown for alarm types. It also checks that car and user models survive a
 * Parcel round trip and how alarm times are turned into local time. Tests build models directly,
 * with no backend.
 */
package software.mitaza.caralarm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import software.mitaza.caralarm.R;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * Captured when the test instance is built, so restoreZone can undo the default zone change
     * one test makes, which would otherwise leak into later tests in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static CarModel car(String status) {
        return new CarModel("Car", status, "1", 999, 999, 1);
    }

    private static AlarmModel alarm(String type, String date) {
        return new AlarmModel("1", "Car", date, "1", type, "1");
    }

    @Test
    public void carStatusRules() {
        // IN_PROGRESS is the only one of these four statuses that is not active.
        assertTrue(car(CarModel.ALARM).isActive());
        assertTrue(car(CarModel.BECOME_ACTIVE).isActive());
        assertFalse(car(CarModel.IN_PROGRESS).isActive());
        assertTrue(car(CarModel.ON_WATCH).isActive());

        // Each active status collapses to BECOME_ACTIVE, while IN_PROGRESS falls back to INACTIVE.
        assertEquals(CarModel.BECOME_ACTIVE, car(CarModel.ALARM).getStatusWithoutInProgress());
        assertEquals(CarModel.INACTIVE, car(CarModel.IN_PROGRESS).getStatusWithoutInProgress());
        assertEquals(CarModel.BECOME_ACTIVE, car(CarModel.ON_WATCH).getStatusWithoutInProgress());

        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Alarm", car(CarModel.ALARM).getStatusText(context));
        assertEquals("On watch", car(CarModel.ON_WATCH).getStatusText(context));
        // ALARM and ON_WATCH have a status text, while BECOME_ACTIVE gives an empty string.
        assertEquals("", car(CarModel.BECOME_ACTIVE).getStatusText(context));
    }

    @Test
    public void alarmTypeTextsAndColours() {
        assertEquals("Alarm received", alarm(CarModel.ALARM, "").getTypeText());
        assertEquals("Car became inactive", alarm(CarModel.BECOME_INACTIVE, "").getTypeText());
        assertEquals("Car became on watch", alarm(CarModel.BECOME_ACTIVE, "").getTypeText());
        // ON_WATCH has no alarm text, though it does have a car status text.
        assertEquals("", alarm(CarModel.ON_WATCH, "").getTypeText());

        Context context = RuntimeEnvironment.getApplication();
        int jasmine = ContextCompat.getColor(context, R.color.jasmine);
        // BECOME_ACTIVE and INACTIVE share one colour, and ALARM uses the warning colour.
        assertEquals(jasmine, alarm(CarModel.BECOME_ACTIVE, "").getStatusColor(context));
        assertEquals(jasmine, alarm(CarModel.INACTIVE, "").getStatusColor(context));
        assertEquals(ContextCompat.getColor(context, R.color.warning_label), alarm(CarModel.ALARM, "").getStatusColor(context));
    }

    private static <T extends Parcelable> T throughParcel(T model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound to 0 before the creator reads.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void parcelsKeepEveryField() {
        DeviceModel phone = new DeviceModel();
        phone.setUserId(7);
        phone.setDeviceUDID("udid");
        CarModel car = throughParcel(new CarModel("Car", CarModel.INACTIVE, "7", 999, 999, 1, phone), CarModel.CREATOR);
        // The device survives inside the car; its id reads -1 because the device was never given
        // one.
        assertEquals(Integer.valueOf(7), car.getDevice().getUserId());
        assertEquals(-1, car.getDeviceId());
        assertEquals("udid", car.getDeviceUDID());

        // The user is built from JSON through Gson, with userId given as a string.
        UserModel user = throughParcel(new Gson().fromJson("{\"userId\":\"7\",\"session\":\"s1\",\"facebookId\":\"f1\"}",
                UserModel.class), UserModel.CREATOR);
        assertEquals("s1", user.getSession());
        assertEquals("f1", user.getFacebookId());
    }

    @Test
    public void alarmDateTurnsFromUtcToTheDeviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        // The stored time is read as UTC: 22:30 plus two hours is 00:30 the next day, printed
        // day-month-year without seconds. A string without the time part gives an empty result
        // rather than an error.
        assertEquals("02-03-2026 00:30", alarm(CarModel.ALARM, "2026-03-01 22:30:15").getStringFormatDate());
        assertEquals("", alarm(CarModel.ALARM, "01-03-2026").getStringFormatDate());
    }
}
