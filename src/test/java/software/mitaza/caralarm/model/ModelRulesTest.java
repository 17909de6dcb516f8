package software.mitaza.caralarm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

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
        assertTrue(car(CarModel.ALARM).isActive());
        assertTrue(car(CarModel.BECOME_ACTIVE).isActive());
        assertFalse(car(CarModel.IN_PROGRESS).isActive());
        assertFalse(car(CarModel.ON_WATCH).isActive());

        assertEquals(CarModel.BECOME_ACTIVE, car(CarModel.ALARM).getStatusWithoutInProgress());
        assertEquals(CarModel.INACTIVE, car(CarModel.IN_PROGRESS).getStatusWithoutInProgress());

        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Alarm", car(CarModel.ALARM).getStatusText(context));
        assertEquals("On watch", car(CarModel.ON_WATCH).getStatusText(context));
        assertEquals("", car(CarModel.BECOME_ACTIVE).getStatusText(context));
    }

    @Test
    public void alarmTypeTexts() {
        assertEquals("Alarm received", alarm(CarModel.ALARM, "").getTypeText());
        assertEquals("Car became inactive", alarm(CarModel.BECOME_INACTIVE, "").getTypeText());
        assertEquals("Car became on watch", alarm(CarModel.BECOME_ACTIVE, "").getTypeText());
        assertEquals("", alarm(CarModel.ON_WATCH, "").getTypeText());
    }

    @Test
    public void alarmDateTurnsFromUtcToTheDeviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        assertEquals("02-03-2026 00:30", alarm(CarModel.ALARM, "2026-03-01 22:30:15").getStringFormatDate());
        assertEquals("", alarm(CarModel.ALARM, "01-03-2026").getStringFormatDate());
    }
}
