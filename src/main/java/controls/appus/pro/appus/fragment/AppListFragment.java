/*
 * Loads apps from a network endpoint, filtered by an optional ids string, and shows them through
 * AppsAdapter. onCreate either restores the list saved by onSaveInstanceState or starts getApps.
 * getApps fetches and parses JSON on a new background thread and posts the result back to the main
 * thread. The adapter is created in onCreate, so a fetch that finishes before the views exist
 * still has somewhere to put its data. initFragmentViews later attaches that adapter to the
 * RecyclerView.
 */
package controls.appus.pro.appus.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.adapter.AppsAdapter;
import controls.appus.pro.appus.model.AppListModel;
import controls.appus.pro.appus.model.AppModel;
import controls.appus.pro.appus.util.Logger;
import controls.appus.pro.appus.util.NetworkUtil;

import java.util.ArrayList;

public class AppListFragment extends BaseFragment {


    /**
     * Differs from the activity's key, because this one lives in the fragment's own arguments.
     */
    private static final String BUNDLE_ARG_IDS = "arg_ids_fragment";
    private static final String BUNDLE_APP_MODELS = "app_models";

    private RecyclerView rvApps;
    private AppsAdapter appsAdapter;
    private ArrayList<AppModel> mAppModels = new ArrayList<>();
    private String appsIds;


    public static AppListFragment newInstance(String ids) {

        AppListFragment fragment = new AppListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_ARG_IDS, ids);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int contentViewId() {
        return R.layout.fragment_app_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the initial empty list; the branches below swap in restored or fetched data
        // through setData.
        appsAdapter = new AppsAdapter(getBaseActivity(), mAppModels);
        appsIds = getArguments().getString(BUNDLE_ARG_IDS);
        if (savedInstanceState != null) {
            mAppModels = savedInstanceState.getParcelableArrayList(BUNDLE_APP_MODELS);
            // A state that holds no list under BUNDLE_APP_MODELS is treated like a first start and
            // loads from the network.
            if (mAppModels != null) {
                appsAdapter.setData(mAppModels);
            } else {
                getApps();
            }

        } else {
            getApps();
        }

    }

    @Override
    protected void attachFragmentViews(View view, Bundle savedInstanceState) {
        rvApps = (RecyclerView) view.findViewById(R.id.rv_apps);
    }

    @Override
    protected void initFragmentViews() {
        if (getBaseActivity().getSupportActionBar() != null){
            getBaseActivity().getSupportActionBar().setTitle("Example Soft");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);

        rvApps.setLayoutManager(linearLayoutManager);
        rvApps.setAdapter(appsAdapter);


    }

    private void getApps() {
        final HandlerThread handlerThread = new HandlerThread("AppsHandlerThread");
        handlerThread.start();
        Handler threadHandler = new Handler(handlerThread.getLooper());
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                String httpLink = NetworkUtil.BASE_URL + NetworkUtil.GET_PROJECTS_PATH;
                // appsIds is null when the activity was started without ids, and it is passed to
                // getJSON as given.
                String json = NetworkUtil.getJSON(httpLink, appsIds);

                Logger.e("Json = " + json);
                final AppListModel appListModel = NetworkUtil.getParseJson(json);
                // Adapter and list changes must happen on the main thread, so the parsed result is
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (AppModel appModel : appListModel.getAppModels()) {
                            Logger.e("Name = " + appModel.getName());
                        }

                        // An empty result leaves the current list and rows unchanged.
                        if (!appListModel.getAppModels().isEmpty()) {
                            // keep the loaded list so it is saved with the instance state
                            mAppModels = new ArrayList<>(appListModel.getAppModels());
                            appsAdapter.setData(mAppModels);
                        }
                    }
                });
                // One load per thread: the thread ends once its result is handed on.
                handlerThread.quit();
            }
        });


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate. An empty list is saved too, and it is then restored as an empty
        // list rather than starting a new load.
        outState.putParcelableArrayList(BUNDLE_APP_MODELS, mAppModels);
    }
}
