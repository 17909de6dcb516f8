/*
 * Binds ScreenshotModel items to screenshot_item views in a RecyclerView and reports taps to one
 * listener given by the owner. The listener receives only the tapped view, so the owner works out
 * the position itself, as AppDetailsFragment does with getChildLayoutPosition. setData swaps the
 * backing list by reference and redraws all rows.
 */
package controls.appus.pro.appus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.model.ScreenshotModel;
import controls.appus.pro.appus.viewholder.ScreenshotViewHolder;

import java.util.List;

public class ScreenshotAdapter extends RecyclerView.Adapter<ScreenshotViewHolder> {

    private List<ScreenshotModel> screenshotModels;
    private View.OnClickListener onClickListener;

    public ScreenshotAdapter(List<ScreenshotModel> screenshotModels, View.OnClickListener onClickListener) {
        this.screenshotModels = screenshotModels;
        this.onClickListener = onClickListener;
    }

    public void setData(List<ScreenshotModel> screenshots) {
        screenshotModels = screenshots;
        notifyDataSetChanged();
    }

    @Override
    public ScreenshotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.screenshot_item, parent, false);

        // The listener is attached once per created view, not per bind, so the position must be
        // resolved at click time. A null listener would fail only when an item is tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        });

        return new ScreenshotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScreenshotViewHolder holder, int position) {
        ScreenshotModel model = screenshotModels.get(position);
        holder.bind(model);
    }

    @Override
    public int getItemCount() {
        return screenshotModels.size();
    }
}
