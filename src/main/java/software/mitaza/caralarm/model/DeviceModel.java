/*
 * Describes one device (ids, UDID, token, type and name) as read by Gson and passed between
 * components as a Parcelable. The ids are boxed Integers, so an absent value stays null through
 * JSON and parcels. getDefaultDevice builds this phone's entry from saved preferences and
 * application values. Equality and hashCode both rest only on the name and token pair.
 */
package software.mitaza.caralarm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import software.mitaza.caralarm.app.CarAlarmApplication;
import software.mitaza.caralarm.util.PrefUtil;

public class DeviceModel implements Parcelable {

    @Expose
    @SerializedName(value = "userId")
    private Integer userId;
    @Expose
    @SerializedName(value = "deviceId")
    private Integer deviceId;
    @Expose
    @SerializedName(value = "deviceUDID")
    private String deviceUDID;
    @Expose
    @SerializedName(value = "deviceToken")
    private String deviceToken;
    @Expose
    @SerializedName(value = "deviceType")
    private String deviceType;

    @Expose
    @SerializedName(value = "deviceName")
    private String deviceName;

    public DeviceModel() {

    }

    /**
     * The Integers go through readValue, so a null written by writeValue comes back null. The read
     * order matches writeToParcel.
     */
    protected DeviceModel(Parcel in) {
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.deviceId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.deviceUDID = in.readString();
        this.deviceToken = in.readString();
        this.deviceType = in.readString();
        this.deviceName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.userId);
        dest.writeValue(this.deviceId);
        dest.writeString(this.deviceUDID);
        dest.writeString(this.deviceToken);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceName);
    }

    /**
     * Takes deviceId from PrefUtil and the UDID, token and name from CarAlarmApplication, sets the
     * type to "android" and leaves userId null.
     */
    public static DeviceModel getDefaultDevice() {
        DeviceModel deviceModel = new DeviceModel();
        deviceModel.setDeviceId(PrefUtil.getDeviceId());
        deviceModel.setDeviceUDID(CarAlarmApplication.getClientId());
        deviceModel.setDeviceToken(CarAlarmApplication.getPushToken());
        deviceModel.setDeviceName(CarAlarmApplication.getDeviceName());
        deviceModel.setDeviceType("android");

        return deviceModel;
    }

    public static final Parcelable.Creator<DeviceModel> CREATOR = new Parcelable.Creator<DeviceModel>() {
        public DeviceModel createFromParcel(Parcel source) {
            return new DeviceModel(source);
        }

        public DeviceModel[] newArray(int size) {
            return new DeviceModel[size];
        }
    };

    /**
     * -1 when the id was never set or the server left it out.
     */
    public int getDeviceId() {
        return deviceId == null ? -1 : deviceId;
    }

    public String getDeviceUDID() {
        return deviceUDID;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceUDID(String deviceUDID) {
        this.deviceUDID = deviceUDID;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Two devices match when their names and tokens match, with TextUtils.equals counting two
     * nulls as equal. Ids, UDID and type are ignored, and an argument that is not a DeviceModel
     * gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceModel)) {
            return false;
        }
        DeviceModel deviceModel = (DeviceModel) o;
        return  TextUtils.equals(this.deviceName, deviceModel.deviceName) &&
                TextUtils.equals(this.deviceToken, deviceModel.getDeviceToken()) ;
    }

    /**
     * Combines the same two fields equals compares, counting null as 0, so equal devices hash
     * alike. With both fields null the result is 0; with only a token set, it is that token's
     * hash.
     */
    @Override
    public int hashCode() {
        return 31 * (deviceName == null ? 0 : deviceName.hashCode()) + (deviceToken == null ? 0 : deviceToken.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
