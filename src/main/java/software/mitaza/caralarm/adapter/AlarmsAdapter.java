/*
 * Shows a flat RecyclerView list of AlarmModel rows, each inflated from the alarm history layout
 * and bound through AlarmHistoryViewHolder. The list is kept by reference rather than copied, and
 * a null list is replaced with an empty one.
 */
package software.mitaza.caralarm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.adapter.viewholders.AlarmHistoryViewHolder;
import software.mitaza.caralarm.model.AlarmModel;

public class AlarmsAdapter extends RecyclerView.Adapter<AlarmHistoryViewHolder>{

    private List<AlarmModel> alarmList;

    public AlarmsAdapter(List<AlarmModel> alarms) {

        alarmList = (alarms == null) ? new ArrayList<>() : alarms;
    }


    /**
     * Swaps in a new list and redraws every row; null clears the list.
     */
    public void setData(List<AlarmModel> alarms) {
        alarmList = (alarms == null) ? new ArrayList<>() : alarms;
        notifyDataSetChanged();
    }

    @Override
    public AlarmHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_recycler_item_alarms_history, parent, false);
        // Passes false here, whereas NavigationContentAdapter passes true for the same layout.
        return new AlarmHistoryViewHolder(view, false);
    }

    @Override
    public void onBindViewHolder(AlarmHistoryViewHolder holder, int position) {
        holder.onBindView(position, alarmList.get(position));
    }

    @Override
    public int getItemCount() {
        return alarmList == null ? 0 : alarmList.size();
    }
}
