/*
 * Displays one screenshot image, loading it from a URI through Universal Image Loader, with a
 * progress layout shown while the image is missing. newInstance stores the URI in the arguments,
 * onCreate reads it back, and onCreateView starts the load and switches the progress layout from
 * the loader's callbacks.
 */
package controls.appus.pro.appus.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import controls.appus.pro.appus.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import controls.appus.pro.appus.util.DisplayImageLoaderOptions;

public class SlidePageFragment extends Fragment {

    private static final String BUNDLE_IMAGE_URI = "image_uri";
    private String imageUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty-string default means a missing argument yields "" rather than null being
        // passed to the loader.
        imageUri = getArguments().getString(BUNDLE_IMAGE_URI, "");
    }

    public static SlidePageFragment newInstance(String imageUri) {
        SlidePageFragment fragment = new SlidePageFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_IMAGE_URI, imageUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_screen_slide_page, container, false);
        // Declared final so the anonymous listener below can capture it.
        final LinearLayout frameProgress = (LinearLayout) rootView.findViewById(R.id.progress_layout);
        ImageView image = (ImageView) rootView.findViewById(R.id.iv_app_image);
        // The shared loader loads the image asynchronously into the ImageView, using the options
        // object the app defines; the callbacks below report its progress.
        ImageLoader.getInstance().displayImage(imageUri, image, DisplayImageLoaderOptions.getInstance(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                frameProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure the progress layout stays visible, so the user never sees an empty
                // image area.
                frameProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Completion is the only callback that hides the progress layout.
                frameProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                frameProgress.setVisibility(View.VISIBLE);
            }
        });
        return rootView;
    }
}
