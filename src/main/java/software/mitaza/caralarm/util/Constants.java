/*
 * Holds shared constants: a log tag, alarm state and message strings, a placeholder date string, a
 * logout action name, and notification keys with their type values. These are plain String
 * constants, so they must be compared with equals. Any change must match every place that produces
 * or reads the same strings.
 */
package software.mitaza.caralarm.util;

public class Constants {

    public static final String LOG_TAG = "CAR_ALARM";
    public static final String ALARM_TYPE_INACTIVE = "INACTIVE";
    public static final String ALARM_TYPE_ON_WATCH = "ON_WATCH";
    public static final String ALARM_TYPE_ALARM = "ALARM";
    public static final String ALARM_TYPE_IN_PROGRESS = "IN_PROGRESS";
    public static final String ALARM_TYPE_BECOME_INACTIVE = "BECOME_INACTIVE";
    public static final String ALARM_TYPE_BECOME_ACTIVE = "BECOME_ACTIVE";
    public static final String ALARM_VALUE_ALARM = "Alarm received";
    public static final String ALARM_VALUE_ACTIVE = "Car became on watch";
    public static final String ALARM_VALUE_INACTIVE = "Car became inactive";
    /**
     * This string is not in the yyyy-MM-dd HH:mm:ss shape, so DateFormatUtilities.getFormattedDate
     * fails to parse it and returns an empty string.
     */
    public static final String EMPTY_VALUE_DATE = "mitaza.pro.caralarm.util.empty_date";
    public static final double DEFAULT_CORDS = 999;
    public static final String ACTION_LOGOUT = "action.logout";

    public static final String NOTIFICATION_TYPE = "type";
    public static final String NOTIFICATION_DEVICE_ID = "device_id";
    public static final String NOTIFICATION_CAR_ID = "car_id";
    public static final String NOTIFICATION_CAR_LATITUDE = "latitude";
    public static final String NOTIFICATION_CAR_LONGITUDE = "longitude";
    public static final String NOTIFICATION_CAR_STATUS = "carStatus";

    public static final String NOTIFICATION_TYPE_DELETE_CAR = "delete_car";
    public static final String NOTIFICATION_TYPE_DEFAULT_DEVICE = "default_changed";
    public static final String NOTIFICATION_TYPE_STATUS = "status_changed";
    public static final String NOTIFICATION_TYPE_ALARM = "alarm";
    public static final String NOTIFICATION_TYPE_LOCATION = "location_update";

    public static final String NOTIFICATION_UPDATED_LOCATION = "updated_location";

}
