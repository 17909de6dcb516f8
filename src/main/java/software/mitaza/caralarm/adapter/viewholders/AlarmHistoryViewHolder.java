package software.mitaza.caralarm.adapter.viewholders;

import android.view.View;
import android.widget.TextView;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.model.AlarmModel;

/**
 * One alarm: its type text, its date in the device's zone and its status colour. In the drawer's
 * history, which holds every car's alarms, the row also names the car.
 */
public class AlarmHistoryViewHolder extends AbsViewHolder<AlarmModel> {

    private final boolean isNavHistory;
    private final TextView tvCarName;
    private final TextView tvType;
    private final TextView tvDate;
    private final View vStatus;

    public AlarmHistoryViewHolder(View itemView, boolean isNavHistory) {
        super(itemView);
        this.isNavHistory = isNavHistory;
        tvCarName = (TextView) itemView.findViewById(R.id.tv_alarm_car_name);
        tvType = (TextView) itemView.findViewById(R.id.tv_alarm_type);
        tvDate = (TextView) itemView.findViewById(R.id.tv_alarm_date);
        vStatus = itemView.findViewById(R.id.v_alarm_status);
    }

    @Override
    public void onBindView(int position, AlarmModel alarm) {
        tvCarName.setVisibility(isNavHistory ? View.VISIBLE : View.GONE);
        tvCarName.setText(alarm.getCarName());
        tvType.setText(alarm.getTypeText());
        tvDate.setText(alarm.getStringFormatDate());
        vStatus.setBackgroundColor(alarm.getStatusColor(itemView.getContext()));
    }
}
