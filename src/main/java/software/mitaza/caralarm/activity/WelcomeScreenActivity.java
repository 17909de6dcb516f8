/*
 * Runs a six-page swipe tutorial in a ViewPager with a row of dot indicators, a skip button and a
 * done button, all of which close the activity with a fade. The pager's page-change listener does
 * most of the work: it moves the active dot, swaps skip for done on the fifth page, switches the
 * pager background while the user drags toward the sixth page, and finishes the activity once the
 * sixth page is selected. The done button's label comes from a static flag that getLaunchIntent
 * sets, so that call has to happen before onCreate for the label to match. A crossfade transformer
 * fades and slides each page's inner views during swipes.
 */
package software.mitaza.caralarm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.fragment.WelcomeScreenFragment;
import com.nineoldandroids.view.ViewHelper;

public class WelcomeScreenActivity extends AppCompatActivity {

    Button btnSkip;

    Button btnDone;

    ViewPager pager;

    LinearLayout circles;


    PagerAdapter pagerAdapter;
    /**
     * Counts the last page as well, which only exists to end the tutorial, so dots and buttons
     * cover TOTAL_PAGES - 1 = 5 steps. The adapter's switch must keep a case for every position
     * below this value.
     */
    static final int TOTAL_PAGES = 6;
    /**
     * Tracks the pager's current background so the color is set only when the state flips, not on
     * every scroll callback.
     */
    boolean isOpaque = true;

    /**
     * Static, so it holds the value from the most recent getLaunchIntent call for every instance.
     * If that method is never called it stays true and the done button reads as log in.
     */
    private static boolean sFirstRunTutorials = true;


    /**
     * The flag goes into the static field rather than into an intent extra, and onCreate reads it
     * from there.
     */
    public static Intent getLaunchIntent(final Context context, final boolean isFirstRun) {
        final Intent result = new Intent(context, WelcomeScreenActivity.class);
        sFirstRunTutorials = isFirstRun;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.welcome_layout);

        btnSkip = (Button) findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTutorial();
            }
        });

        btnDone = (Button) findViewById(R.id.done);
        if(sFirstRunTutorials) {
            btnDone.setText(R.string.log_in);
        } else {
            btnDone.setText(R.string.close);
        }

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTutorial();
            }
        });


        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ScreenSlideAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new CrossfadePageTransformer());


        // Watch for page changes.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position 4 with a positive offset means the fifth page is being dragged toward
                // the closing sixth page. Any other scroll state, including dragging back,
                // restores the opaque color.
                if (position == 4 && positionOffset > 0) {
                    if (isOpaque) {
                        pager.setBackgroundColor(Color.TRANSPARENT);
                        isOpaque = false;
                    }
                } else {
                    if (!isOpaque) {
                        pager.setBackgroundColor(getResources().getColor(R.color.primary_material_light));
                        isOpaque = true;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // On position 5 no dot matches, so every dot turns inactive just before the
                // activity finishes.
                setIndicator(position);
                // TOTAL_PAGES - 2 = 4 is the last real step: show done and hide skip. Steps 0 to 3
                // show skip, and reaching 5 closes the tutorial.
                if (position == TOTAL_PAGES - 2) {
                    btnSkip.setVisibility(View.GONE);
                    btnDone.setVisibility(View.VISIBLE);
                } else if (position < (TOTAL_PAGES - 2)){
                    btnSkip.setVisibility(View.VISIBLE);
                    btnDone.setVisibility(View.GONE);
                } else if(position == TOTAL_PAGES - 1) {
                    endTutorial();
                }
            }
        });

        // Runs after the adapter is set and leaves the first dot active, matching the pager's
        // starting page.
        buildCircles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pager != null) {
            // Drops the anonymous listener, which holds a reference to this activity, when the
            // activity is destroyed.
            pager.clearOnPageChangeListeners();
        }
    }

    private void buildCircles() {
        circles = (LinearLayout) findViewById(R.id.circles);
        float density = getResources().getDisplayMetrics().density;
        // Converts 16 dp to pixels with rounding, for example density 2.0 gives 32.5, which
        // becomes 32 px.
        int padding = (int) (16 * density + 0.5f);

        for (int i = 0; i < TOTAL_PAGES - 1; i++) {
            ImageView circle = new ImageView(this);
            circle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(padding, 0, padding, 0);
            circles.addView(circle);
        }

        setIndicator(0);
    }

    private void setIndicator(int index) {
        // The loop reads TOTAL_PAGES - 1 children, so buildCircles must have added them first.
        // Indexes outside 0 to 4 leave all dots inactive.
        if (index < TOTAL_PAGES) {
            for (int i = 0; i < TOTAL_PAGES - 1; i++) {
                ImageView circle = (ImageView) circles.getChildAt(i);
                if (i == index) {
                    circle.setImageResource(R.drawable.pagination_active);
                } else {
                    circle.setImageResource(R.drawable.pagination_inactive);
                }
            }
        }
    }

    private void endTutorial() {
        finish();
        // Called right after finish so the closing uses a fade instead of the default transition.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }


    /**
     * Maps positions 0 to 5 to the layouts screen5, screen6 and then screen1 to screen4, in that
     * order. A position with no case returns null.
     */
    private class ScreenSlideAdapter extends FragmentStatePagerAdapter {
        public ScreenSlideAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            WelcomeScreenFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = WelcomeScreenFragment.newInstance(R.layout.fragment_screen5);
                    break;
                case 1:
                    fragment = WelcomeScreenFragment.newInstance(R.layout.fragment_screen6);
                    break;
                case 2:
                    fragment = WelcomeScreenFragment.newInstance(R.layout.fragment_screen1);
                    break;
                case 3:
                    fragment = WelcomeScreenFragment.newInstance(R.layout.fragment_screen2);
                    break;
                case 4:
                    fragment = WelcomeScreenFragment.newInstance(R.layout.fragment_screen3);
                    break;
                case 5:
                    fragment = WelcomeScreenFragment.newInstance(R.layout.fragment_screen4);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return TOTAL_PAGES;
        }


    }


    /**
     * The position is the page's offset from the centered page, from -1 (left) to 1 (right).
     * Inside (-1, 1) the page is translated by -position * width, which cancels the pager's slide,
     * so pages stay in place while their inner views change. For example, at 0.25 the
     * welcome_fragment view gets alpha 0.75, and screen_desc moves a quarter width right with
     * alpha 0.75.
     */
    public class CrossfadePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            int width = view.getWidth();

            View welcome_fragment = view.findViewById(R.id.welcome_fragment);
            View screen_desc = view.findViewById(R.id.screen_desc);

            if (0 <= position && position < 1) { // [0,1)

                ViewHelper.setTranslationX(view, -position * width);
            }

            if (-1 < position && position < 0) { // (-1,0)
                ViewHelper.setTranslationX(view, -position * width);
            }

            if (position <= -1 || position >= 1) { // outside (-1,1)
                // Done nothing, let default behavior do
            } else if (position == 0) {
                // Done nothing, let default behavior do
            } else {
                // Both views are looked up by id and may be absent from a page's layout, so each
                // is changed only when found.
                if (welcome_fragment != null)
                    ViewHelper.setAlpha(welcome_fragment, 1 - Math.abs(position));
                if(screen_desc != null) {
                    ViewHelper.setTranslationX(screen_desc, width * position);
                    ViewHelper.setAlpha(screen_desc, 1 - Math.abs(position));

                }
            }
        }

    }
}
