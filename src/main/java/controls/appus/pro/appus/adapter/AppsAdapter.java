/*
 * Shows AppModel items as cards in a RecyclerView and hands each row's item, with the hosting
 * activity, to AppViewHolder.bind. The list is held by reference: setData swaps it and redraws
 * every row, and the row count is always the current list's size.
 */
package controls.appus.pro.appus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.activity.BaseActivity;
import controls.appus.pro.appus.model.AppModel;
import controls.appus.pro.appus.viewholder.AppViewHolder;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppViewHolder> {

    private BaseActivity mAppContext;
    private List<AppModel> appModels;

    public AppsAdapter(BaseActivity mAppContext, List<AppModel> appModels) {
        this.mAppContext = mAppContext;
        this.appModels = appModels;
    }

    /**
     * The new list is not copied, so later changes to it show only after another notify call. A
     * null list would fail in getItemCount.
     */
    public void setData(List<AppModel> list) {
        appModels = list;
        notifyDataSetChanged();

    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_app_item, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppModel item = appModels.get(position);
        holder.bind(mAppContext, item);
    }

    @Override
    public int getItemCount() {
        return appModels.size();
    }
}
