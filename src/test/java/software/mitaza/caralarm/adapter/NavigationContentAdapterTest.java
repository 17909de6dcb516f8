/*
 * Checks how NavigationContentAdapter lays out its rows: a cars header, one row per car, and a
 * history header with alarm rows only while alarms exist. Each test feeds data in through the
 * adapter's update, change, add and remove methods. rows() then creates and binds a holder for
 * every position, as a RecyclerView would, and reads back what each one shows. One test also
 * registers an observer to check that inserts are announced at the positions where the rows
 * appear.
 */
package software.mitaza.caralarm.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.adapter.viewholders.AbsViewHolder;
import software.mitaza.caralarm.listeners.OnListItemClickListener;
import software.mitaza.caralarm.model.AlarmModel;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.model.DeviceModel;

@RunWith(RobolectricTestRunner.class)
public class NavigationContentAdapterTest {

    /**
     * Click listener that ignores clicks, passed for all three listener slots since no test clicks
     * a row.
     */
    private final OnListItemClickListener none = (object, position) -> { };
    /**
     * JUnit builds a new test instance for each test method, so each test starts from an empty
     * adapter.
     */
    private final NavigationContentAdapter adapter = new NavigationContentAdapter(none, none, none);

    /**
     * Only the name and id vary between test cars, and each one starts INACTIVE.
     */
    private static CarModel car(String name, int id) {
        return new CarModel(name, CarModel.INACTIVE, "1", 999, 999, id);
    }

    /**
     * Only the type varies, since an alarm row shows the text for its type.
     */
    private static AlarmModel alarm(String type) {
        return new AlarmModel("1", "Red", "2026-03-01 22:30:15", "1", type, "1");
    }

    /** Each row as it shows: the header rows by their kind, the others by their main text. */
    private List<String> rows() {
        // onCreateViewHolder needs a parent to inflate into, and a bare layout on the Robolectric
        // application is enough.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        List<String> rows = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            int type = adapter.getItemViewType(position);
            AbsViewHolder holder = adapter.onCreateViewHolder(parent, type);
            adapter.onBindViewHolder(holder, position);
            // Type 1 is a car row and type 3 an alarm row; 0 is the cars header, and any other
            // type is counted as the history header.
            if (type == 1) {
                rows.add(((TextView) holder.itemView.findViewById(R.id.tv_nav_car_name)).getText().toString());
            } else if (type == 3) {
                rows.add(((TextView) holder.itemView.findViewById(R.id.tv_alarm_type)).getText().toString());
            } else {
                rows.add(type == 0 ? "cars" : "history");
            }
        }
        return rows;
    }

    @Test
    public void carsWithAlarmsGetAHistorySection() {
        adapter.updateCars(new ArrayList<>(Arrays.asList(car("Red", 1), car("Blue", 2))));
        adapter.updateAlarms(new ArrayList<>(Arrays.asList(alarm(CarModel.ALARM), alarm(CarModel.BECOME_ACTIVE))));
        // Alarm rows follow the cars in the order given, each shown as its type's text.
        assertEquals(Arrays.asList("cars", "Red", "Blue", "history", "Alarm received", "Car became on watch"), rows());
    }

    @Test
    public void carsWithoutAlarmsGetNoHistorySection() {
        adapter.updateCars(new ArrayList<>(Arrays.asList(car("Red", 1), car("Blue", 2))));
        assertEquals(Arrays.asList("cars", "Red", "Blue"), rows());
        // Adding an alarm and then removing all alarms must take the history header away again,
        // not leave it empty.
        adapter.updateAlarms(new ArrayList<>(Arrays.asList(alarm(CarModel.ALARM))));
        adapter.removeAlarms();
        assertEquals(Arrays.asList("cars", "Red", "Blue"), rows());
    }

    @Test
    public void changingACarTouchesOnlyThatCar() {
        CarModel red = car("Red", 1);
        // Only Red has a device, so the default change below has one to move.
        red.setDevice(new DeviceModel());
        adapter.updateCars(new ArrayList<>(Arrays.asList(red, car("Blue", 2))));
        // Location changes go by car id, not position: id 2 is Blue, and the third argument lands
        // as its latitude, as the assert on index 1 shows.
        adapter.changeCarLocationById(2, 30.52, 50.45);
        assertEquals(Arrays.asList("cars", "Red", "Blue"), rows());
        assertEquals(50.45, adapter.getCars().get(1).getLocationLat(), 0);

        CarModel blue = car("Blue", 2);
        DeviceModel phone = new DeviceModel();
        phone.setDeviceUDID("this-phone");
        blue.setDevice(phone);
        // A new default car takes the device: Blue now carries the phone's UDID and Red's device
        // is cleared, with no row moved.
        adapter.changeDefaultCar(blue);
        assertEquals(Arrays.asList("cars", "Red", "Blue"), rows());
        assertNull(adapter.getCars().get(0).getDevice());
        assertEquals("this-phone", adapter.getCars().get(1).getDeviceUDID());
    }

    @Test
    public void alarmAndCarRowsChangeWhereTheyShow() {
        adapter.updateCars(new ArrayList<>(Arrays.asList(car("Red", 1), car("Blue", 2))));
        List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // Positions are adapter positions. With cars, Red and Blue at 0 to 2, the first alarm also
        // brings the history header, so one insert of two rows is announced at 3 (header at 3,
        // alarm at 4). The second alarm adds one row at 5.
        adapter.addAlarmItem(alarm(CarModel.ALARM), 4);
        adapter.addAlarmItem(alarm(CarModel.BECOME_ACTIVE), 5);
        assertEquals(Arrays.asList("3+2", "5+1"), inserted);

        adapter.changeAlarmItem(alarm(CarModel.BECOME_INACTIVE), 4);
        adapter.removeAlarmItem(5);
        // After the alarm at 4 is replaced and the one at 5 removed, removing position 1 drops Red
        // and shifts the rest up by one.
        adapter.removeCarItem(1);
        assertEquals(Arrays.asList("cars", "Blue", "history", "Car became inactive"), rows());
    }
}
