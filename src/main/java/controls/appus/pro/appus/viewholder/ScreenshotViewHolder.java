/*
 * Binds one screenshot row in a RecyclerView. The constructor finds the image view once, and bind
 * hands the model's screenshot URL to the shared Universal Image Loader with the app's shared
 * display options. Loading runs asynchronously, and the callbacks passed in take no action at any
 * stage.
 */
package controls.appus.pro.appus.viewholder;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.model.ScreenshotModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import controls.appus.pro.appus.util.DisplayImageLoaderOptions;

public class ScreenshotViewHolder extends RecyclerView.ViewHolder {

    private final ImageView ivScreenShot;


    public ScreenshotViewHolder(View itemView) {
        super(itemView);

        ivScreenShot = (ImageView) itemView.findViewById(R.id.iv_screenshot);
    }


    /**
     * Does nothing for a null model or a null URL, so in those cases the ImageView keeps whatever
     * image it held before this bind.
     */
    public void bind(ScreenshotModel screenshotModel) {
        if (screenshotModel == null) {
            return;
        }
        String imageUrl = screenshotModel.getScreenshot();
        if (imageUrl != null) {
            // All four callbacks are empty, so nothing here reacts when loading starts, fails,
            // completes or is cancelled.
            ImageLoader.getInstance().displayImage(imageUrl, ivScreenShot, DisplayImageLoaderOptions.getInstance(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

    }
}
