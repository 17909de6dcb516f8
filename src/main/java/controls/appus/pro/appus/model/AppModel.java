package controls.appus.pro.appus.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One app of the store: name, descriptions, icon URI, store link and its screenshots.
 */
public class AppModel implements Parcelable {
    private String name;
    private String description;
    private String shortDescription;
    private String icon;
    private String link;
    private ArrayList<ScreenshotModel> screenshots = new ArrayList<>();

    public AppModel(String name, String description, String shortDescription, String icon, String link, List<ScreenshotModel> screenshots) {
        this.name = name;
        this.description = description;
        this.shortDescription = shortDescription;
        this.icon = icon;
        this.link = link;
        this.screenshots = new ArrayList<>(screenshots);
    }

    public AppModel() {
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<ScreenshotModel> getScreenshots() {
        return screenshots;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.shortDescription);
        dest.writeString(this.icon);
        dest.writeString(this.link);
        dest.writeTypedList(this.screenshots);
    }

    protected AppModel(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.shortDescription = in.readString();
        this.icon = in.readString();
        this.link = in.readString();
        this.screenshots = in.createTypedArrayList(ScreenshotModel.CREATOR);
    }

    public static final Creator<AppModel> CREATOR = new Creator<AppModel>() {
        @Override
        public AppModel createFromParcel(Parcel source) {
            return new AppModel(source);
        }

        @Override
        public AppModel[] newArray(int size) {
            return new AppModel[size];
        }
    };
}
