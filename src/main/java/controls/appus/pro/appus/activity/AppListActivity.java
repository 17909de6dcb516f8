/*
 * Hosts the app list screen: it sets up the toolbar and the image loader, then puts one fragment
 * into the controls_content_main container. On a fresh start that fragment is an AppListFragment
 * built from the optional ids string in the launch intent. After recreation it is the fragment
 * that onSaveInstanceState stored under "mFragment". The toolbar's home button calls
 * onBackPressed.
 */
package controls.appus.pro.appus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.fragment.AppListFragment;
import controls.appus.pro.appus.fragment.BaseFragment;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import controls.appus.pro.appus.util.Logger;

import java.io.File;
import java.io.IOException;

public class AppListActivity extends BaseActivity {

    /**
     * Extra key for the ids string. initActivityViews reads it, and the fragment keeps the value
     * under a key of its own.
     */
    private static final String BUNDLE_ARG_IDS = "arg_idS_activity";
    private BaseFragment currentFragment;
    private Toolbar toolbar;

    /**
     * Without the extra, initActivityViews reads null, so the list fragment gets null ids.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AppListActivity.class);
    }


    public static Intent getLaunchIntent(Context context, String appIds) {
        Intent intent = new Intent(context, AppListActivity.class);
        intent.putExtra(BUNDLE_ARG_IDS, appIds);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupToolBar, because its findViewById searches this layout.
        setContentView(R.layout.activity_controls_main);
        initSingletons();
        setupToolBar();
    }


    @Override
    protected void attachActivityViews(@Nullable Bundle savedInstanceState) {
        super.attachActivityViews(savedInstanceState);

    }

    @Override
    protected void initActivityViews(@Nullable Bundle savedInstanceState) {
        super.initActivityViews(savedInstanceState);

        final String appIds = getIntent().getStringExtra(BUNDLE_ARG_IDS);

        // A saved state means onSaveInstanceState stored the fragment under the same "mFragment"
        // key, so that fragment is put back instead of building a new list.
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().getFragment(savedInstanceState, "mFragment");
            changeFragment(R.id.controls_content_main, fragment, false);
        } else {
            final AppListFragment appFragment = AppListFragment.newInstance(appIds);
            changeFragment(R.id.controls_content_main, appFragment, false);
        }
    }

    public void setVisibleToolbar(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void setupToolBar() {
        toolbar = (Toolbar) findViewById(R.id.controls_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Example Soft");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setupToolBar acts like the back key, and returning true
            // marks the item as handled.
            case android.R.id.home:
                Logger.e(" *** home **");
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Builds the image loader setup used by the fragments' displayImage calls. ImageLoader.init
     * ignores a new configuration once the loader is initialised, so a recreated activity keeps
     * the first one.
     */
    protected void initSingletons() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        File cacheDir = StorageUtils.getCacheDirectory(this.getApplicationContext());
        // Only a cache that keeps its own size limit holds to the limit below.
        DiskCache diskCache;
        try {
            // 100 * 1024 * 1024 is 104,857,600 bytes. The LruDiskCache constructor declares
            // IOException, and on failure images go to a cache in the same directory with no size
            // limit.
            diskCache = new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 100 * 1024 * 1024);
        } catch (IOException e) {
            diskCache = new UnlimitedDiskCache(cacheDir);
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCacheExtraOptions(480, 800, null)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .diskCache(diskCache)
                .diskCacheSize(100 * 1024 * 1024)
                .writeDebugLogs()
                .build();
        imageLoader.init(config);


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores whichever fragment fills the content container at this moment, list or details,
        // so initActivityViews can put it back.
        getSupportFragmentManager().putFragment(outState, "mFragment", getSupportFragmentManager().findFragmentById(R.id.controls_content_main));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
