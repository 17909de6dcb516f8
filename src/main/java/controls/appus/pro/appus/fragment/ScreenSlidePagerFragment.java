/*
 * Shows a list of screenshots as swipeable full-screen pages that open on the one the user picked.
 * newInstance packs the selected screenshot and the full list into the arguments.
 * attachFragmentViews unpacks them, builds a state-saving pager adapter and records the index of
 * the selected page. onResume then moves the pager to that index. When hosted by AppListActivity,
 * the toolbar is hidden while the fragment exists and shown again in onDestroy.
 */
package controls.appus.pro.appus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.activity.AppListActivity;
import controls.appus.pro.appus.model.ScreenshotModel;
import controls.appus.pro.appus.util.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class ScreenSlidePagerFragment extends BaseFragment {

    private static final String BUNDLE_SCREENSHOTS = "screenshots";
    private static final String BUNDLE_SELECTED_SCREENSHOT = "selected_screenshot";
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Index of the page to open on; it stays 0 when no screenshot matches the selected one.
     */
    private int pageIndex = 0;

    public static ScreenSlidePagerFragment newInstance(ScreenshotModel selectedScreenModel, ArrayList<ScreenshotModel> screenshotModels) {
        ScreenSlidePagerFragment fragment = new ScreenSlidePagerFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_SELECTED_SCREENSHOT, selectedScreenModel);
        args.putParcelableArrayList(BUNDLE_SCREENSHOTS, screenshotModels);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int contentViewId() {
        return R.layout.fragment_screen_slide;
    }

    @Override
    protected void initFragmentViews() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachFragmentViews(View rootView, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppListActivity) {
            ((AppListActivity) activity).setVisibleToolbar(false);
        }
        // The pager is looked up before the arguments are checked, so mPager is set even on the
        // invalid-data path.
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        ArrayList<ScreenshotModel> screenshotModels = getArguments().getParcelableArrayList(BUNDLE_SCREENSHOTS);
        ScreenshotModel selectedScreenshotModel = getArguments().getParcelable(BUNDLE_SELECTED_SCREENSHOT);
        // Without both arguments there is nothing to show, so the user gets a toast and the screen
        // is popped through the activity's back handling.
        if (screenshotModels == null || selectedScreenshotModel == null) {
            Toast.makeText(getActivity(), "Invalid data", Toast.LENGTH_LONG).show();
            getBaseActivity().onBackPressed();
            return;
        }
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), screenshotModels);
        mPager.setAdapter(mPagerAdapter);
        // The first argument, true, makes ViewPager draw pages in reverse order while the
        // transformer animates them.
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Pages are matched by their screenshot string; the loop does not break, so the last match
        // wins. For a list [a, b, c] where only b's screenshot equals the selected one, pageIndex
        // becomes 1.
        for (ScreenshotModel screenshotModel : screenshotModels) {
            if (screenshotModel.getScreenshot().equals(selectedScreenshotModel.getScreenshot())) {
                pageIndex = screenshotModels.indexOf(screenshotModel);
            }
        }
    }

    @Override
    public void onDestroy() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppListActivity) {
            ((AppListActivity) activity).setVisibleToolbar(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after the adapter is set, so the pager opens on the selected
        // screenshot.
        mPager.setCurrentItem(pageIndex);
    }

    /**
     * FragmentStatePagerAdapter removes page fragments that leave the screen and keeps only their
     * saved state, which limits memory with many screenshots.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        private List<ScreenshotModel> screenshotModels = new ArrayList<>();

        public ScreenSlidePagerAdapter(FragmentManager fragmentManager, List<ScreenshotModel> screenshotModels) {
            super(fragmentManager);
            this.screenshotModels = screenshotModels;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets only the screenshot string, which SlidePageFragment uses as the image
            // URI to load.
            return SlidePageFragment.newInstance(screenshotModels.get(position).getScreenshot());
        }

        @Override
        public int getCount() {
            return screenshotModels.size();
        }
    }

}
