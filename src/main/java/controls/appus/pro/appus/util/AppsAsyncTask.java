/*
 * Fetches the app list for a set of ids off the main thread and hands it to an adapter.
 * doInBackground posts the ids to the projects endpoint with NetworkUtil.getJSON and parses the
 * reply with getParseJson. onPostExecute then logs each name and passes a non-empty result to the
 * adapter. The adapter is held only weakly, so a finished screen can be collected while the
 * request runs.
 */
package controls.appus.pro.appus.util;

import android.os.AsyncTask;

import controls.appus.pro.appus.adapter.AppsAdapter;
import controls.appus.pro.appus.model.AppModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AppsAsyncTask extends AsyncTask<Void, Void, ArrayList<AppModel>> {
    private String appsIds;
    private WeakReference<AppsAdapter> appsAdapter;

    public AppsAsyncTask(String ids, AppsAdapter adapter) {
        this.appsIds = ids;
        this.appsAdapter = new WeakReference<>(adapter);
    }

    @Override
    protected ArrayList<AppModel> doInBackground(Void... voids) {

        String json = NetworkUtil.getJSON(NetworkUtil.BASE_URL + NetworkUtil.GET_PROJECTS_PATH,
                appsIds);
        Logger.e("Json = " + json);

        // A null reply from getJSON still yields an AppListModel, because getParseJson skips
        // parsing when given null.
        return NetworkUtil.getParseJson(json).getAppModels();
    }

    @Override
    protected void onPostExecute(ArrayList<AppModel> appModels) {
        super.onPostExecute(appModels);

        for(AppModel model: appModels){
            Logger.e("Name = " + model.getName());
        }

        // An empty list leaves the adapter's current data in place; a screen that is gone takes none.
        AppsAdapter adapter = appsAdapter.get();
        if (adapter != null && !appModels.isEmpty()) {
            adapter.setData(appModels);
        }
    }
}
