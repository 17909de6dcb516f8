/*
 * Tests the app-list screen against the test backend: list loading, the details view opened from a
 * card, the install intent, the read-more dialog, the screenshot pager, the async task, the JSON
 * parser and lookup by link. setUp starts the backend before each test. openList launches
 * AppListActivity with comma-separated ids, waits for the adapter to fill and lays the screen out
 * so rows exist as child views. The details helper and the later tests use the activity field that
 * openList sets.
 */
package controls.appus.pro.appus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Env.await;
import static testsupport.Env.idle;
import static testsupport.Env.layout;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import controls.appus.pro.appus.activity.AppListActivity;
import controls.appus.pro.appus.adapter.AppsAdapter;
import controls.appus.pro.appus.model.AppListModel;
import controls.appus.pro.appus.model.AppModel;
import controls.appus.pro.appus.util.AppsAsyncTask;
import controls.appus.pro.appus.util.NetworkUtil;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
public class AppsLibraryTest {

    /**
     * Set by openList, or left from the previous test when a test never calls it.
     */
    private AppListActivity activity;

    @Before
    public void setUp() {
        Env.backend();
    }

    private RecyclerView openList(String ids) {
        activity = Robolectric.buildActivity(AppListActivity.class,
                AppListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), ids)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_apps);
        // Loading is asynchronous, so the test waits for items before laying out; without the
        // layout pass the RecyclerView has no children to read.
        await(() -> list.getAdapter().getItemCount() > 0);
        layout(activity);
        return list;
    }

    /**
     * Reads only rows that are laid out as children, so a title below the visible area would be
     * missing from the result.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_app_title)).getText().toString());
        }
        return titles;
    }

    /** Opens the list with ids 1 and 2 and taps the card of the second app. */
    private View openFuelLogDetails() {
        // With ids 1 and 2, the second card belongs to id 2, the app that the details tests expect
        // to be Fuel Log.
        RecyclerView list = openList("1,2");
        list.getChildAt(1).findViewById(R.id.rl_app_model).performClick();
        // The tap's work is posted, so the looper is run and the screen laid out before the
        // fragment's view is read.
        idle();
        layout(activity);
        // The details are read from whichever fragment sits in controls_content_main after the
        // tap.
        return activity.getSupportFragmentManager().findFragmentById(R.id.controls_content_main).getView();
    }

    @Test
    public void listShowsOneCardPerRequestedApp() {
        // Ids 1 and 3 should give exactly these two titles, in this order.
        assertEquals(Arrays.asList("Parking Timer", "Tyre Check"), titles(openList("1,3")));
        // The thread that fetched the list ends with its load.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("AppsHandlerThread")));
    }

    @Test
    public void cardOpensDetailsAndInstallViewsTheLink() {
        View details = openFuelLogDetails();
        assertEquals("Fuel Log", ((TextView) details.findViewById(R.id.tv_app_title)).getText().toString());
        assertEquals("Track every fill-up.",
                ((TextView) details.findViewById(R.id.tv_app_short_description)).getText().toString());
        // The screenshots strip should hold three items for this app.
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.rv_screenshots)).getAdapter().getItemCount());

        details.findViewById(R.id.btn_app_install).performClick();
        // The install button should start a view intent on the app's store link.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.example/store/apps/details?id=example.fuel.log", started.getDataString());
    }

    @Test
    public void readMoreShowsFullTextAndClosesOnlyByItsIcon() {
        openFuelLogDetails().findViewById(R.id.tv_read_more).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_description)).getText().toString()
                .startsWith("Fuel Log keeps a record of each fill-up"));

        // Back is sent to the dialog itself; it must stay open because only the exit icon closes
        // it.
        dialog.onBackPressed();
        idle();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.iv_exit).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void screenshotOpensPagerWithoutToolbarUntilBack() {
        RecyclerView screenshots = openFuelLogDetails().findViewById(R.id.rv_screenshots);
        // Tapping the second screenshot should open the pager at index 1.
        screenshots.getChildAt(1).performClick();
        idle();
        View toolbar = activity.findViewById(R.id.controls_toolbar);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        // Back from the pager should show the toolbar again.
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void asyncTaskFillsTheAdapter() {
        // Launched without ids; it serves only as the adapter's host.
        AppListActivity host = Robolectric.buildActivity(AppListActivity.class).setup().get();
        AppsAdapter adapter = new AppsAdapter(host, new ArrayList<AppModel>());
        // A task whose screen and adapter are gone ends quietly; the tasks run one after another.
        new AppsAsyncTask("1", null).execute();
        new AppsAsyncTask("3", adapter).execute();
        // Id 3 should give one app, which the second task puts into the adapter.
        await(() -> adapter.getItemCount() == 1);
    }

    @Test
    public void parserSetsNoListWhenAnEntryLacksAKey() {
        String entry = "{\"Name\":\"A\",\"Link\":\"l\",\"Icon\":\"i\",\"Description\":\"d\",\"ShortDescription\":\"s\","
                + "\"Screenshots\":[]}";
        // A complete entry parses into one model.
        assertEquals(1, NetworkUtil.getParseJson("{\"apps\":[" + entry + "]}").getAppModels().size());
        String noLink = entry.replace("\"Link\":\"l\",", "");
        // One entry without Link empties the whole list, not just that entry.
        assertTrue(NetworkUtil.getParseJson("{\"apps\":[" + entry + "," + noLink + "]}").getAppModels().isEmpty());
        // Null input gives an empty list rather than null.
        assertTrue(NetworkUtil.getParseJson(null).getAppModels().isEmpty());
    }

    @Test
    public void appListFindsAppByLink() {
        AppModel first = new AppModel("A", "d", "s", "i", "link-a", new ArrayList<>());
        AppModel second = new AppModel("B", "d", "s", "i", "link-b", new ArrayList<>());
        // The first entry comes from the no-argument constructor; the lookup must pass over it and
        // return the matching entry itself, as assertSame checks identity.
        AppListModel list = new AppListModel(new ArrayList<>(Arrays.asList(new AppModel(), first, second)));
        assertSame(second, list.getApp("link-b"));
        // An unknown link gives null.
        assertNull(list.getApp("link-c"));
    }
}
