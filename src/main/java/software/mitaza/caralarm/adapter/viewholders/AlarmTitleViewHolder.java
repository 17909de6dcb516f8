package software.mitaza.caralarm.adapter.viewholders;

import android.view.View;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.listeners.OnListItemClickListener;

/**
 * The head row of the drawer's alarm history, with the button that clears it: enabled only when
 * there are alarms.
 */
public class AlarmTitleViewHolder extends AbsViewHolder<Object> {

    public AlarmTitleViewHolder(View itemView, final OnListItemClickListener onClearClick, boolean canClear) {
        super(itemView);
        View btnClear = itemView.findViewById(R.id.btn_clear_history);
        btnClear.setEnabled(canClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearClick.onItemClick(null, getAdapterPosition());
            }
        });
    }

    @Override
    public void onBindView(int position, Object model) {
    }
}
