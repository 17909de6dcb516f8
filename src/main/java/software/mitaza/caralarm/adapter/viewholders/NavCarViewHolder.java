/*
 * Binds a CarModel into a drawer row and forwards taps on the whole row. The click listener is
 * made once in the constructor and reads the car field when tapped, so each tap passes the car
 * stored by the latest onBindView. The position is also read at tap time, so it follows the row
 * after recycling.
 */
package software.mitaza.caralarm.adapter.viewholders;

import android.view.View;
import android.widget.TextView;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.listeners.OnListItemClickListener;
import software.mitaza.caralarm.model.CarModel;

/**
 * One car in the drawer: its name and its status text in the status colour. A tap hands the car
 * and its row on.
 */
public class NavCarViewHolder extends AbsViewHolder<CarModel> {

    private final TextView tvName;
    private final TextView tvStatus;
    /**
     * Replaced on every bind; null until the first bind.
     */
    private CarModel car;

    public NavCarViewHolder(View itemView, final OnListItemClickListener<CarModel> onCarClick) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tv_nav_car_name);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_nav_car_status);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCarClick.onItemClick(car, getAdapterPosition());
            }
        });
    }

    @Override
    public void onBindView(int position, CarModel car) {
        // Stored before the views are filled, so the listener made in the constructor reports this
        // row's current model once the holder is reused for another car.
        this.car = car;
        tvName.setText(car.getCarName());
        tvStatus.setText(car.getStatusText(itemView.getContext()));
        tvStatus.setTextColor(car.getStatusColor(itemView.getContext()));
    }
}
