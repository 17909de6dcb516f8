/*
 * Holds one screenshot entry: the screenshot string, which the pager fragments use as the image
 * URI and as the key for finding the selected page, plus a title and a description. It is
 * Parcelable so lists of entries can be placed in fragment arguments.
 */
package controls.appus.pro.appus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScreenshotModel implements Parcelable {
    private String screenshot;
    private String imageTitle;
    private String imageDescription;

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getImageDescription() {
        return imageDescription;
    }

    public void setImageDescription(String imageDescription) {
        this.imageDescription = imageDescription;
    }

    public ScreenshotModel(String screenshot, String imageTitle, String imageDescription) {
        this.screenshot = screenshot;
        this.imageTitle = imageTitle;
        this.imageDescription = imageDescription;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order screenshot, title, description is the order the Parcel constructor reads
        // back, so both must change together.
        dest.writeString(this.screenshot);
        dest.writeString(this.imageTitle);
        dest.writeString(this.imageDescription);
    }

    /**
     * The no-argument constructor leaves all three fields null.
     */
    public ScreenshotModel() {
    }

    protected ScreenshotModel(Parcel in) {
        this.screenshot = in.readString();
        this.imageTitle = in.readString();
        this.imageDescription = in.readString();
    }

    /**
     * CREATOR is the field Android uses to rebuild instances, for example when the fragments read
     * them back with getParcelable or getParcelableArrayList.
     */
    public static final Creator<ScreenshotModel> CREATOR = new Creator<ScreenshotModel>() {
        @Override
        public ScreenshotModel createFromParcel(Parcel source) {
            return new ScreenshotModel(source);
        }

        @Override
        public ScreenshotModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new ScreenshotModel[size];
        }
    };
}
