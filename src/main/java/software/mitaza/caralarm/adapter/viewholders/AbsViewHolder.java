package software.mitaza.caralarm.adapter.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row that binds the model of its position; headers get a null model.
 */
public abstract class AbsViewHolder<T> extends RecyclerView.ViewHolder {

    public AbsViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindView(int position, T model);
}
