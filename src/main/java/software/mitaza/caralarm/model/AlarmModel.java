/*
 * Holds one alarm event as strings (car id, car name, server timestamp, device id, type, user id,
 * alarm id) and passes it between Android components as a Parcelable. It turns the type and the
 * timestamp into display text and a color. The status values it switches on come from CarModel,
 * and the shown labels come from Constants. The parcel is written and read in the same field
 * order: carId, carName, date, deviceId, type, userId, alarmId.
 */
package software.mitaza.caralarm.model;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.util.Constants;

public class AlarmModel implements Parcelable {

    /**
     * Display pattern: day first, minutes last, seconds dropped.
     */
    public static final String DATE_FORMAT_APP = "dd-MM-yyyy HH:mm";
    /**
     * Pattern the stored date string must match; getStringFormatDate parses it as UTC.
     */
    public static final String DATE_FORMAT_SERVER_SIDE = "yyyy-MM-dd HH:mm:ss";
    private String carId;

    private String carName;

    private  String date;

    private String deviceId;

    private String type;

    private String userId;

    private String alarmId;


    public AlarmModel(String carId, String carName, String date, String deviceId, String type, String userId, String alarmId) {
        this.carId = carId;
        this.carName = carName;
        this.date = date;
        this.deviceId = deviceId;
        this.type = type;
        this.userId = userId;
        this.alarmId = alarmId;
    }

    /**
     * Leaves alarmId null.
     */
    public AlarmModel(String carId, String carName, String date, String deviceId, String type, String userId) {
        this.carId = carId;
        this.carName = carName;
        this.date = date;
        this.deviceId = deviceId;
        this.type = type;
        this.userId = userId;
    }

    public AlarmModel() {
    }


    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getType() {
        return type;
    }

    /**
     * Maps the status type to a label. INACTIVE and BECOME_INACTIVE share one inactive label, and
     * any other non-null value gives an empty string. A null type makes the string switch throw
     * NullPointerException.
     */
    public String getTypeText() {

        switch (getType()) {
            case CarModel.ALARM : {
                return Constants.ALARM_VALUE_ALARM;
            }
            case CarModel.INACTIVE : {
                return Constants.ALARM_VALUE_INACTIVE;
            }
            case CarModel.BECOME_ACTIVE : {
                return Constants.ALARM_VALUE_ACTIVE;
            }
            case CarModel.BECOME_INACTIVE : {
                return Constants.ALARM_VALUE_INACTIVE;
            }
        }

        return "";
    }


    /**
     * Resolves three palette colors first. From API 23 (M) it uses the two-argument getColor with
     * a null theme, and below that the one-argument form. It then picks by type: ALARM gives
     * warning_label, BECOME_ACTIVE and INACTIVE give jasmine, and null, BECOME_INACTIVE and
     * anything else give manatee.
     */
    public int getStatusColor(Context context) {
        int defaultColor;
        int alarmColor;
        int disableColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            defaultColor = context.getResources().getColor(R.color.manatee,null);
            disableColor = context.getResources().getColor(R.color.jasmine,null);
            alarmColor = context.getResources().getColor(R.color.warning_label,null);
        } else {
            defaultColor = context.getResources().getColor(R.color.manatee);
            disableColor = context.getResources().getColor(R.color.jasmine);
            alarmColor = context.getResources().getColor(R.color.warning_label);
        }
        // Checked before the switch, because switching on a null string would throw.
        if (type == null ) {
            return defaultColor;
        }
        switch (type) {
            case CarModel.BECOME_ACTIVE : {
                return disableColor;
            }
            case CarModel.ALARM : {
                return alarmColor;
            }
            case CarModel.INACTIVE : {
                return disableColor;
            }
        }

        return defaultColor;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must stay in step with the Parcel constructor, which reads the same seven strings
     * in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.carId);
        dest.writeString(this.carName);
        dest.writeString(this.date);
        dest.writeString(this.deviceId);
        dest.writeString(this.type);
        dest.writeString(this.userId);
        dest.writeString(this.alarmId);
    }

    protected AlarmModel(Parcel in) {
        this.carId = in.readString();
        this.carName = in.readString();
        this.date = in.readString();
        this.deviceId = in.readString();
        this.type = in.readString();
        this.userId = in.readString();
        this.alarmId = in.readString();
    }

    public static final Parcelable.Creator<AlarmModel> CREATOR = new Parcelable.Creator<AlarmModel>() {
        @Override
        public AlarmModel createFromParcel(Parcel source) {
            return new AlarmModel(source);
        }

        @Override
        public AlarmModel[] newArray(int size) {
            return new AlarmModel[size];
        }
    };
    /**
     * Two alarms match on car id, date string and type. carName, deviceId, userId and alarmId are
     * ignored, so two copies of one event with different alarm ids compare equal.
     */
    @Override
    public boolean equals(Object o) {
        AlarmModel alarm = (AlarmModel) o;
        return this.getCarId().equals(alarm.getCarId()) &&
                this.getDate().equals(alarm.getDate()) &&
                this.getType().equals(alarm.getType());
    }

    /**
     * Parses the stored date as UTC with DATE_FORMAT_SERVER_SIDE, then formats it with
     * DATE_FORMAT_APP in the device's default time zone. For example, 14:30:59 UTC reads as 16:30
     * on a device two hours ahead, with the day moved to the front. A string the parser rejects
     * gives an empty string.
     */
    public String getStringFormatDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_APP);
        Date alarmDate;
        try {
            SimpleDateFormat simpleDateFormatReceiver = new SimpleDateFormat(DATE_FORMAT_SERVER_SIDE);
            simpleDateFormatReceiver.setTimeZone(TimeZone.getTimeZone("UTC"));

            alarmDate = simpleDateFormatReceiver.parse(this.date);
            return  simpleDateFormat.format(alarmDate);
        } catch (ParseException e) {
            return  "";
        }
    }
}
