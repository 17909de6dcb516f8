/*
 * Shared keys and data item paths, plus Gson Type objects for lists of cars and alarms.
 */
package software.mitaza.caralarm.util;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import software.mitaza.caralarm.model.AlarmModel;
import software.mitaza.caralarm.model.CarModel;

public class WearMobileConstant {

    public static final String KEY_ALARM_MODELS = "software.mitaza.caralarm.activity.alarm_models";
    public static final String KEY_CAR_MODELS = "software.mitaza.caralarm.activity.car_models";

    public static final String DATA_ITEM_PATH_CARS = "/data-item-cars";
    public static final String DATA_ITEM_PATH_ALARMS = "/data-item-alarms";
    public static final String DATA_ITEM_REMOVE = "/data-item-remove";
    public static final String PATH_CAR_ID = "-car_id-";

    /**
     * An anonymous TypeToken subclass keeps the generic argument that erasure would otherwise
     * drop. This lets Gson deserialize into List<CarModel> or List<AlarmModel> instead of a list
     * of generic maps.
     */
    public static final Type carListType = new TypeToken<List<CarModel>>() {
    }.getType();
    public static final Type alarmListType = new TypeToken<List<AlarmModel>>() {
    }.getType();

}
