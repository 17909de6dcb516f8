/*
 * Describes one car as read through Gson, with JSON keys set by @SerializedName: its status
 * string, its coordinates and an optional linked DeviceModel. It moves between Android components
 * as a Parcelable. The status is one of the string constants declared here, and isActive,
 * getStatusWithoutInProgress, getStatusText and getStatusColor each map it in their own way for
 * logic or display. Device getters fall back to -1 or an empty string when no device is attached,
 * and coordinate getters replace a stored 0 with Constants.DEFAULT_CORDS.
 */
package software.mitaza.caralarm.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.util.Constants;

public class CarModel implements Parcelable {

    /**
     * Status values stored in carStatus and also used as AlarmModel types. They are compared as
     * exact strings.
     */
    public static final String BECOME_INACTIVE = "BECOME_INACTIVE";
    public static final String INACTIVE = "INACTIVE";
    public static final String BECOME_ACTIVE= "BECOME_ACTIVE";
    public static final String IN_PROGRESS = "IN_PROGRESS";
    public static final String ALARM = "ALARM";
    public static final String ON_WATCH = "ON_WATCH";

    @SerializedName(value = "carName")
    private String carName;

    /**
     * Gson runs the no-arg constructor, so this INACTIVE default stays when the JSON has no
     * carStatus key.
     */
    @SerializedName(value = "carStatus")
    private String carStatus = INACTIVE;
    @SerializedName(value = "userId")
    private String userId;
    /**
     * Both coordinates start at DEFAULT_CORDS rather than 0.
     */
    @SerializedName(value = "location_longitude")
    private double locationLon = Constants.DEFAULT_CORDS;
    @SerializedName(value = "location_latitude")
    private double locationLat = Constants.DEFAULT_CORDS;
    @SerializedName(value = "carId")
    private int carId;
    @SerializedName(value = "device")
    @Expose
    private DeviceModel device;


    public CarModel() {
    }

    /**
     * Leaves device null, so the device getters return their fallbacks.
     */
    public CarModel(String carName, String status, String userId, double locationLon, double locationLat, int carId) {
        this.carName = carName;
        this.carStatus = status;
        this.userId = userId;
        this.locationLon = locationLon;
        this.locationLat = locationLat;
        this.carId = carId;
    }

    public CarModel(String carName, String status, String userId, double locationLon, double locationLat, int carId, DeviceModel device) {
        this.carName = carName;
        this.carStatus = status;
        this.userId = userId;
        this.locationLon = locationLon;
        this.locationLat = locationLat;
        this.carId = carId;
        this.device = device;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The device is read with
     * DeviceModel's class loader and comes back null if a null was written.
     */
    protected CarModel(Parcel in) {
        this.carName = in.readString();
        this.carStatus = in.readString();
        this.userId = in.readString();
        this.locationLon = in.readDouble();
        this.locationLat = in.readDouble();
        this.carId = in.readInt();
        this.device = in.readParcelable(DeviceModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.carName);
        dest.writeString(this.carStatus);
        dest.writeString(this.userId);
        dest.writeDouble(this.locationLon);
        dest.writeDouble(this.locationLat);
        dest.writeInt(this.carId);
        dest.writeParcelable(this.device, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CarModel> CREATOR = new Parcelable.Creator<CarModel>() {
        public CarModel createFromParcel(Parcel source) {
            return new CarModel(source);
        }

        public CarModel[] newArray(int size) {
            return new CarModel[size];
        }
    };


    /**
     * Placeholder car: empty name and user, INACTIVE, default coordinates, id 0 and no device.
     */
    public static CarModel getDefault() {
        return new CarModel("", INACTIVE, "", Constants.DEFAULT_CORDS, Constants.DEFAULT_CORDS, 0);
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    /**
     * true stores BECOME_ACTIVE and false stores INACTIVE; this never sets ON_WATCH or ALARM.
     */
    public void setActive(boolean active) {
        this.setCarStatus(active ? BECOME_ACTIVE : INACTIVE);
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    /**
     * Collapses any status, through isActive, into the two values setActive writes. ALARM and
     * ON_WATCH become BECOME_ACTIVE, while IN_PROGRESS and BECOME_INACTIVE become INACTIVE.
     */
    public String getStatusWithoutInProgress() {
        return isActive() ? BECOME_ACTIVE : INACTIVE;
    }

    /**
     * ALARM, BECOME_ACTIVE and ON_WATCH count as active; every other status gives false. A null
     * status throws.
     */
    public boolean isActive() {
        switch (carStatus){
            case CarModel.ALARM:{
                return true;
            }
            case CarModel.BECOME_ACTIVE:{
                return true;
            }
            case CarModel.ON_WATCH:{
                return true;
            }
            case CarModel.INACTIVE:{
                return false;
            }
            case CarModel.IN_PROGRESS:{
                return  false;
            }
        }
        return false;
    }

    public String getCarStatus() {
        return carStatus;
    }

    public void setCarStatus(String carStatus) {
        this.carStatus = carStatus;
    }

    public int getDeviceId() {
        return device == null ? -1 : device.getDeviceId();
    }

    /**
     * Can still return null when a device is attached but its name is unset.
     */
    public String getDeviceName() {
        return device == null ? "" : device.getDeviceName();
    }

    public String getDeviceUDID() {
        return device == null ? "" : device.getDeviceUDID();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A stored 0 counts as unset. For example, a car built with locationLon 0 returns
     * DEFAULT_CORDS here, while writeToParcel still writes the raw 0.
     */
    public double getLocationLon() {
        return locationLon == 0 ? Constants.DEFAULT_CORDS : locationLon;
    }

    public double getLocationLat() {
        return locationLat == 0 ? Constants.DEFAULT_CORDS : locationLat;
    }


    public void setLocationLon(double locationLon) {
        this.locationLon = locationLon;
    }

    public void setLocationLat(double locationLat) {
        this.locationLat = locationLat;
    }

    /**
     * Maps the status to a string resource, with ON_WATCH using the active label. BECOME_ACTIVE,
     * BECOME_INACTIVE and unknown values give an empty string, and a null status throws, as in
     * isActive.
     */
    public String getStatusText(Context context) {
        switch (carStatus){
            case CarModel.ALARM:{
                return  context.getString(R.string.car_status_alarm);
            }
            case CarModel.INACTIVE:{
                return  context.getString(R.string.car_status_inactive);
            }
            case CarModel.IN_PROGRESS:{
                return  context.getString(R.string.car_status_in_progress);
            }
            case CarModel.ON_WATCH:{
                return  context.getString(R.string.car_status_active);
            }
        }
        return "";
    }

    /**
     * ContextCompat picks the right getColor variant for the API level. ALARM gives warning_label
     * and BECOME_ACTIVE gives jasmine. Every other status, including INACTIVE and ON_WATCH, gives
     * manatee, whereas AlarmModel colors INACTIVE jasmine.
     */
    public int getStatusColor(Context context) {
        int defaultColor = ContextCompat.getColor(context, R.color.manatee);
        int disableColor = ContextCompat.getColor(context, R.color.jasmine);
        int alarmColor = ContextCompat.getColor(context, R.color.warning_label);

        switch (carStatus){
            case CarModel.ALARM:{
                return  alarmColor;
            }
            case CarModel.BECOME_ACTIVE:{
                return  disableColor;
            }
        }
        return defaultColor;
    }

    /**
     * Shallow copy: a new CarModel with the same field values that shares the same DeviceModel
     * object, so a change made through getDevice() on either one shows in both.
     */
    @Override
    public CarModel clone() {
        return new CarModel(carName, carStatus, userId, locationLon, locationLat, carId, device);
    }

    public DeviceModel getDevice() {
        return device;
    }

    public void setDevice(DeviceModel device) {
        this.device = device;
    }

    /**
     * Cars match on id, name, linked device UDID (empty when no device is attached) and status.
     * Coordinates, user and the other device fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        CarModel second = (CarModel) o;
        return this.getCarId() == second.getCarId() &&
                this.getCarName().equals(second.getCarName()) &&
                this.getDeviceUDID().equals(second.getDeviceUDID()) &&
                this.getCarStatus().equals(second.getCarStatus());


    }
}
