package software.mitaza.caralarm.utils;

import java.util.List;

import software.mitaza.caralarm.model.AlarmModel;
import software.mitaza.caralarm.model.CarModel;

/**
 * What the watch screens hear from WearService, through CarBroadcastReceiver.
 */
public interface CarListener {

    void onLoggedOut();

    void onCarsLoaded(List<CarModel> cars);

    void onAlarmsLoaded(List<AlarmModel> alarms);

    void onCarRemoved(CarModel car, int position);
}
