/*
 * Shows one app passed in as a Parcelable: its name, publisher text, description, icon and a
 * horizontal strip of screenshots. attachFragmentViews looks up the views, and initFragmentViews
 * wires the listeners, then reads the model and fills the views. A tapped screenshot opens a pager
 * fragment in the activity's container, "read more" opens a dialog with the same model, and the
 * install button opens the model's link.
 */
package controls.appus.pro.appus.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.activity.BaseActivity;
import controls.appus.pro.appus.adapter.ScreenshotAdapter;
import controls.appus.pro.appus.model.AppModel;
import controls.appus.pro.appus.model.ScreenshotModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import controls.appus.pro.appus.util.DisplayImageLoaderOptions;

import java.util.ArrayList;

public class AppDetailsFragment extends BaseFragment {

    private static final String BUNDLE_APP_MODEL = "app_model";
    private TextView tvPublisher, tvTitle, tvShortDescription, tvReadMore;
    private Button btnInstall;
    private ImageView ivIcon;
    private RecyclerView rvScreenshot;
    private ScreenshotAdapter screenshotAdapter;
    /**
     * Replaced in initAppModel. The screenshot click handler reads this field when tapped, so it
     * indexes the same list the adapter shows.
     */
    private ArrayList<ScreenshotModel> mScreenShots = new ArrayList<>();
    private ScrollView scrollView;
    private AppModel appModel;


    public static AppDetailsFragment newInstance(AppModel appModel) {

        AppDetailsFragment fragment = new AppDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_APP_MODEL, appModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int contentViewId() {
        return R.layout.fragment_app_details;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void attachFragmentViews(View view, Bundle savedInstanceState) {
        scrollView = (ScrollView) view.findViewById(R.id.sv_root);
        rvScreenshot = (RecyclerView) view.findViewById(R.id.rv_screenshots);
        tvPublisher = (TextView) view.findViewById(R.id.tv_app_publisher);
        btnInstall = (Button) view.findViewById(R.id.btn_app_install);
        tvTitle = (TextView) view.findViewById(R.id.tv_app_title);
        tvShortDescription = (TextView) view.findViewById(R.id.tv_app_short_description);
        tvReadMore = (TextView) view.findViewById(R.id.tv_read_more);
        ivIcon = (ImageView) view.findViewById(R.id.iv_app_image);
    }

    @Override
    protected void initFragmentViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        // The horizontal layout makes the screenshots a side-scrolling row, and auto-measure lets
        // the list size itself to its content inside the scroll view.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        screenshotAdapter = new ScreenshotAdapter(mScreenShots, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Layout position of the tapped view: the third thumbnail, for example, gives 2,
                // which picks the matching ScreenshotModel from mScreenShots.
                int itemPosition = rvScreenshot.getChildLayoutPosition(view);
                ScreenSlidePagerFragment screenSlidePagerFragment = ScreenSlidePagerFragment.newInstance(mScreenShots.get(itemPosition), mScreenShots);
                changeFragment(R.id.controls_content_main, screenSlidePagerFragment, true);
            }
        });

        rvScreenshot.setLayoutManager(linearLayoutManager);
        rvScreenshot.setAdapter(screenshotAdapter);

        tvReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadMoreDialogFragment dialogFragment = ReadMoreDialogFragment.newInstance(appModel);
                dialogFragment.show(getFragmentManager(),"read_more_dialog");
            }
        });

        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on appModel having been set by initAppModel. The link opens in whichever
                // app handles ACTION_VIEW for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appModel.getLink()));
                startActivity(intent);
            }
        });


        // Runs after the adapter exists because initAppModel calls setData on it. Scrolling up
        // afterwards starts the page at its header once the content is filled.
        initAppModel();
        scrollView.fullScroll(View.FOCUS_UP);
    }

    private void initAppModel() {
        appModel = getArguments().getParcelable(BUNDLE_APP_MODEL);
        // Without a model the screen cannot be filled, so the user sees a message and the fragment
        // is left through back navigation before any view gets data.
        if (appModel == null) {
            Toast.makeText(getActivity(), "Invalid data", Toast.LENGTH_LONG).show();
            getBaseActivity().onBackPressed();
            return;

        }
        String appName = appModel.getName();
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity.getSupportActionBar() != null)
            baseActivity.getSupportActionBar().setTitle(appName);
        tvPublisher.setText("Example Soft");
        tvTitle.setText(appName);
        tvShortDescription.setText(appModel.getShortDescription().trim());
        String imagePath = appModel.getIcon();
        if (imagePath != null) {
            ImageLoader.getInstance().displayImage(imagePath, ivIcon, DisplayImageLoaderOptions.getInstance());
        }

        // A fresh list built from the model's screenshots, which setData then hands to the adapter
        // by reference.
        mScreenShots = new ArrayList<>();
        mScreenShots.addAll(appModel.getScreenshots());
        screenshotAdapter.setData(mScreenShots);
    }


}
