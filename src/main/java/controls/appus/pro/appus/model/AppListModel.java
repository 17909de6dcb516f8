/*
 * Wraps a list of AppModel objects so the whole list can be passed through a Bundle as one
 * Parcelable, and finds an app by its link.
 */
package controls.appus.pro.appus.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppListModel implements Parcelable {

    private ArrayList<AppModel> apps = new ArrayList<>();

    public AppListModel() {
    }

    public AppListModel(ArrayList<AppModel> apps) {
        this.apps = apps;
    }

    public ArrayList<AppModel> getAppModels() {
        // Returns the held list itself, so changes made by callers show up in this model.
        return apps;
    }

    public void setAppModels(ArrayList<AppModel> apps) {
        this.apps = apps;
    }

    /**
     * Linear scan that returns the first app whose link equals the argument. Apps with a null link
     * are skipped, a null argument matches nothing, and null is returned when nothing matches.
     */
    public AppModel getApp(String link) {
        for (AppModel model : apps) {
            String appLink = model.getLink();
            if (appLink != null && appLink.equals(link)) {
                return model;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list as typed parcelables; the Parcel constructor below must read it back
        // with the matching AppModel.CREATOR.
        dest.writeTypedList(this.apps);
    }

    protected AppListModel(Parcel in) {
        this.apps = in.createTypedArrayList(AppModel.CREATOR);
    }

    public static final Parcelable.Creator<AppListModel> CREATOR = new Parcelable.Creator<AppListModel>() {
        @Override
        public AppListModel createFromParcel(Parcel source) {
            return new AppListModel(source);
        }

        @Override
        public AppListModel[] newArray(int size) {
            return new AppListModel[size];
        }
    };
}
