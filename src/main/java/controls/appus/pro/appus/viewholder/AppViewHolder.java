/*
 * Binds one app row in a RecyclerView. The constructor looks up the row's container, icon,
 * publisher and title views once, and bind fills them from an AppModel each time the row is
 * reused. The icon loads asynchronously through the shared Universal Image Loader instance with
 * the app's shared display options. Tapping the row opens a details fragment for that model
 * through the given BaseActivity, so bind needs the activity that owns the content container.
 */
package controls.appus.pro.appus.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.activity.BaseActivity;
import controls.appus.pro.appus.fragment.AppDetailsFragment;
import controls.appus.pro.appus.model.AppModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import controls.appus.pro.appus.util.DisplayImageLoaderOptions;

public class AppViewHolder extends RecyclerView.ViewHolder {

    private final ImageView ivImage;

    private final TextView tvPublisher;

    private final TextView tvTitle;

    private final RelativeLayout rlAppModel;


    public AppViewHolder(View itemView) {
        super(itemView);

        rlAppModel = (RelativeLayout) itemView.findViewById(R.id.rl_app_model);

        ivImage = (ImageView) itemView.findViewById(R.id.iv_app_image);

        tvPublisher = (TextView) itemView.findViewById(R.id.tv_app_publisher);

        tvTitle = (TextView) itemView.findViewById(R.id.tv_app_title);
    }


    /**
     * A null model returns at once and leaves whatever the recycled row last showed. The publisher
     * label is set to the same fixed text whatever the model holds.
     */
    public void bind(final BaseActivity context, final AppModel appModel) {
        if (appModel == null) {
            return;
        }
        tvPublisher.setText("Example Developer");

        // A recycled row must not keep the last app's title or icon.
        if (appModel.getName() != null) {
            tvTitle.setText(appModel.getName());
        } else {
            tvTitle.setText("");
        }
        if (appModel.getIcon() != null) {
            ImageLoader.getInstance().displayImage(appModel.getIcon(), ivImage, DisplayImageLoaderOptions.getInstance());
        } else {
            // Cancelling first stops an earlier request for this reused ImageView from finishing
            // later and filling the icon that is being cleared here.
            ImageLoader.getInstance().cancelDisplayTask(ivImage);
            ivImage.setImageDrawable(null);
        }

        // The listener is replaced on every bind, so a tap uses the model and activity from the
        // latest bind, not from a row this view showed before.
        rlAppModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDetailsFragment fragment = AppDetailsFragment.newInstance(appModel);
                context.changeFragment(R.id.controls_content_main, fragment, true);
            }
        });
    }
}
