/*
 * Robolectric tests for the tutorial pager. On first run the done button reads "Log in", skip
 * hides on the last visible page, and paging one step past it closes the screen. On a later run
 * the button reads "Close", and back moves one page instead of closing.
 */
package software.mitaza.caralarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import software.mitaza.caralarm.R;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenActivityTest {

    /**
     * The first-run flag travels in the launch intent and sets the done button's label.
     */
    private WelcomeScreenActivity open(boolean firstRun) {
        return Robolectric.buildActivity(WelcomeScreenActivity.class,
                WelcomeScreenActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), firstRun)).setup().get();
    }

    @Test
    public void firstRunPagesThroughToTheEmptyPage() {
        WelcomeScreenActivity activity = open(true);
        Button done = activity.findViewById(R.id.done);
        View skip = activity.findViewById(R.id.btn_skip);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Log in", done.getText().toString());
        // Five indicator circles, one for each visible page, from 0 to 4.
        assertEquals(5, ((LinearLayout) activity.findViewById(R.id.circles)).getChildCount());

        pager.setCurrentItem(3, false);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Page 4, the last visible page, swaps the skip button for done without closing the
        // screen.
        pager.setCurrentItem(4, false);
        assertEquals(View.GONE, skip.getVisibility());
        assertEquals(View.VISIBLE, done.getVisibility());
        assertFalse(activity.isFinishing());

        // Page 5 is the extra empty page past the last indicator, and reaching it finishes the
        // activity.
        pager.setCurrentItem(5, false);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunSaysCloseAndBackStepsOnePage() {
        WelcomeScreenActivity activity = open(false);
        assertEquals("Close", ((Button) activity.findViewById(R.id.done)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(2, false);

        // Back on page 2 goes to page 1 and keeps the screen open.
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
    }
}
