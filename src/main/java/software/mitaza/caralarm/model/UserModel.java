/*
 * Holds a user's profile strings and passes them between components as a Parcelable. facebookId
 * and session have getters but no setters, so in this code they get values only from the Parcel
 * constructor; the public constructors leave them null. The phone number and user name getters
 * return an empty string in place of null.
 */
package software.mitaza.caralarm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserModel implements Parcelable {

    public UserModel() {
    }

    public UserModel(String currentCarId, String email, String phoneNumber, String userId, String userName) {
        this.currentCarId = currentCarId;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.userId = userId;
        this.userName = userName;
    }


    private String facebookId;
    private String userId;
    private String email;
    private String phoneNumber;
    private String userName;
    private String currentCarId;
    private String session;

    public String getFacebookId() {
        return facebookId;
    }

    public String getSession() {
        return session;
    }

    public String getCurrentCarId() {
        return currentCarId;
    }

    public void setCurrentCarId(String currentCarId) {
        this.currentCarId = currentCarId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns an empty string instead of null, so callers never receive null here.
     */
    public String getPhoneNumber() {
        return phoneNumber == null ? "" : phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (currentCarId, email, phoneNumber, userId, userName, facebookId, session)
     * must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currentCarId);
        dest.writeString(this.email);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.facebookId);
        dest.writeString(this.session);
    }

    protected UserModel(Parcel in) {
        this.currentCarId = in.readString();
        this.email = in.readString();
        this.phoneNumber = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.facebookId = in.readString();
        this.session = in.readString();
    }

    public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
