/*
 * Wires the add-car button once in the constructor. A tap reports a null model and the row's
 * adapter position read at tap time.
 */
package software.mitaza.caralarm.adapter.viewholders;

import android.view.View;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.listeners.OnListItemClickListener;

/**
 * The drawer's head row: the cars' title and the button that adds a car.
 */
public class NavDetailViewHolder extends AbsViewHolder<Object> {

    public NavDetailViewHolder(View itemView, final OnListItemClickListener onAddClick) {
        super(itemView);
        itemView.findViewById(R.id.btn_add_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick.onItemClick(null, getAdapterPosition());
            }
        });
    }

    /**
     * The header has no model, so there is nothing to bind.
     */
    @Override
    public void onBindView(int position, Object model) {
    }
}
