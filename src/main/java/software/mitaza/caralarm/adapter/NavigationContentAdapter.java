/*
 * Lays out one RecyclerView with a car header at row 0 and one row per car. When alarms exist, a
 * history header and one row per alarm follow. With n cars, rows 1 to n are cars, row n+1 is the
 * history header, and alarms start at row n+2. getItemViewType, getModelByPosition, getItemCount
 * and getAlarmIndex all derive from this layout. The mutators change the backing lists and then
 * send the matching notifications. Both lists are held by reference and handed out as-is by
 * getCars and getAlarms.
 */
package software.mitaza.caralarm.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.adapter.viewholders.AbsViewHolder;
import software.mitaza.caralarm.adapter.viewholders.AlarmHistoryViewHolder;
import software.mitaza.caralarm.adapter.viewholders.AlarmTitleViewHolder;
import software.mitaza.caralarm.adapter.viewholders.NavCarViewHolder;
import software.mitaza.caralarm.adapter.viewholders.NavDetailViewHolder;
import software.mitaza.caralarm.listeners.OnListItemClickListener;
import software.mitaza.caralarm.model.AlarmModel;
import software.mitaza.caralarm.model.CarModel;

public class NavigationContentAdapter extends RecyclerView.Adapter<AbsViewHolder> {

    /**
     * HEADER_CAR is also compared against positions, so it must stay 0 as long as the car header
     * is row 0.
     */
    private static final int HEADER_CAR = 0;
    private static final int CAR_ITEM = HEADER_CAR + 1;
    private static final int HEADER_HISTORY = CAR_ITEM + 1;
    private static final int HISTORY_ITEM = HEADER_HISTORY + 1;

    private List<CarModel> mCarModels = new ArrayList<>();
    private OnListItemClickListener<CarModel> onNavCarViewClick;
    private OnListItemClickListener onNavCarAddClick;
    private OnListItemClickListener onNavClearListener;

    private List<AlarmModel> mAlarmsModels = new ArrayList<>();

    public NavigationContentAdapter(final OnListItemClickListener onNavCarAddClick,
                                    final OnListItemClickListener<CarModel> onNavCarViewClick,
                                    final OnListItemClickListener onNavClearListener) {
        super();

        this.onNavCarAddClick = onNavCarAddClick;
        this.onNavCarViewClick = onNavCarViewClick;
        this.onNavClearListener = onNavClearListener;
    }

    @Override
    public AbsViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return getViewHolderByType(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final AbsViewHolder holder, final int position) {
        holder.onBindView(position, getModelByPosition(position));
    }

    @Override
    public int getItemCount() {
        // The history section counts only when alarms exist. For example, 3 cars and 2 alarms give
        // 4 + 3 = 7 rows, and 3 cars with no alarms give 4. The car header is always counted.
        int carsHistoryCount = mAlarmsModels.size() == 0
                ? 0
                : mAlarmsModels.size() + 1;
        int carsCount = mCarModels.size() + 1;
        return carsCount + carsHistoryCount;
    }

    /**
     * Header plus cars, which is also the row index of the history header. A null or empty car
     * list gives 1.
     */
    private int getCarsCount() {
        if (mCarModels == null || mCarModels.isEmpty()) {
            return 1;
        }
        return 1 + mCarModels.size();
    }

    public int getCarsItemsCount() {
        return mCarModels == null ? 0 : mCarModels.size();
    }

    public int getAlarmsItemCount() {
        return mAlarmsModels == null ? 0 : mAlarmsModels.size();
    }

    private int getRealCarsCount() {
        return mCarModels == null ? 0 : mCarModels.size();
    }

    private AbsViewHolder getViewHolderByType(final ViewGroup parent, int type) {
        AbsViewHolder resultViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type) {
            case HEADER_CAR:
                View carDetailItemView = inflater.inflate(R.layout.nav_recycler_item_detail_car, parent, false);
                resultViewHolder = new NavDetailViewHolder(carDetailItemView, onNavCarAddClick);
                break;
            case CAR_ITEM:
                View carView = inflater.inflate(R.layout.nav_recycler_item_cars, parent, false);
                resultViewHolder = new NavCarViewHolder(carView, onNavCarViewClick);
                break;
            case HEADER_HISTORY:
                View alarmsTitleView = inflater.inflate(R.layout.nav_recycler_item_alarms_title, parent, false);
                // Evaluated once when the holder is created, not on each bind.
                boolean canClearAlarmsList = mAlarmsModels != null && mAlarmsModels.size() > 0;
                resultViewHolder = new AlarmTitleViewHolder(alarmsTitleView, onNavClearListener, canClearAlarmsList);
                break;
            case HISTORY_ITEM:
                View alarmHistoryView = inflater.inflate(R.layout.nav_recycler_item_alarms_history, parent, false);
                resultViewHolder = new AlarmHistoryViewHolder(alarmHistoryView, true);
                break;
        }
        return resultViewHolder;
    }

    /**
     * Headers get a null model. With 2 cars, row 0 gives null, rows 1 and 2 give cars 0 and 1, row
     * 3 (the history header) gives null, and row 4 gives alarm 0.
     */
    private Object getModelByPosition(int position) {
        Object resultModel = null;

        if(position != HEADER_CAR) {
            if((position - 1) < getRealCarsCount()) {
                resultModel = mCarModels.get(position - 1);
            } else {
                if((position - getRealCarsCount() - 1) != 0) {
                    resultModel = mAlarmsModels.get((position - getRealCarsCount() - 2));
                }
            }
        }

        return resultModel;
    }

    /**
     * Row 0 is the car header, rows below getCarsCount are cars, the row equal to it is the
     * history header, and any later row is an alarm.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = HISTORY_ITEM;
        if (position == HEADER_CAR) {
            viewType = HEADER_CAR;
        } else if (position < getCarsCount()) {
            viewType = CAR_ITEM;
        } else if (position == getCarsCount()) {
            viewType = HEADER_HISTORY;
        }
        return viewType;
    }

    /**
     * When the sizes match, only cars that differ by equals are replaced in the existing list, and
     * each changed row (index + 1) is notified. Otherwise the passed list itself becomes the
     * backing list and every row is redrawn.
     */
    public void updateCars(List<CarModel> cars) {
        if(cars.size() == mCarModels.size()) {
            for (int i = 0; i < cars.size(); i++) {
                if(!cars.get(i).equals(mCarModels.get(i))) {
                    mCarModels.set(i, cars.get(i));
                    notifyItemChanged(i + 1);
                }
            }
        } else {
            this.mCarModels = cars;
            notifyDataSetChanged();
        }
    }

    public void updateAlarms(List<AlarmModel> alarms) {

        mAlarmsModels = alarms;
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter row, not a list index. Row 0 maps to -1 and is ignored.
     */
    public void removeCarItem(int position) {
        int pos = getCarIndex(position);
        if(pos >= 0) {
            mCarModels.remove(pos);
            notifyItemRemoved(position);
        }
    }

    /**
     * Finds the car by name through indexOfCar and notifies its row, which is the index plus one.
     */
    public void removeCar(CarModel car) {
        int pos = indexOfCar(car);
        if(pos >= 0) {
            mCarModels.remove(pos);
            notifyItemRemoved((pos + 1));
        }
    }

    public void changeCarItem(CarModel car, int position) {
        // Row position is the list index plus one for the header.
        int pos = position - 1;
        if(car!=null && pos >= 0) {
            mCarModels.set(pos, car);
            notifyItemChanged(position);
        }
    }


    /**
     * Always inserts at the front of the list, so the car lands at row 1, and then redraws
     * everything.
     */
    public void addCarItem(CarModel car, int position) {
        if(car!=null) {
            mCarModels.add(0, car);
            notifyDataSetChanged();
        }
    }


    public void removeAlarmItem(int position) {
        // Converts the adapter row to an alarm index, for example row 4 with 2 cars gives 0.
        int pos = getAlarmIndex(position);
        if(pos >= 0) {
            mAlarmsModels.remove(pos);
            notifyItemRemoved(position);
        }
    }

    public void changeAlarmItem(AlarmModel alarm, int position) {
        int pos = getAlarmIndex(position);
        if(alarm!=null && pos >= 0) {
            mAlarmsModels.set(pos, alarm);
            notifyItemChanged(position);
        }
    }

    public void addAlarmItem(AlarmModel alarm, int position) {
        if(alarm!=null) {
            mAlarmsModels.add(alarm);
            // The alarm is appended as the last row; the first alarm also brings the history header.
            if (mAlarmsModels.size() == 1) {
                // With 2 cars, this inserts the history header at row 3 and the alarm at row 4.
                notifyItemRangeInserted(getCarsCount(), 2);
            } else {
                // Later alarms are appended, so only the final row is new.
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

    // Alarm rows start after the car header, the cars and the history header.
    private int getAlarmIndex(int position) {
        // For example, with 2 cars, row 4 gives 4 - 2 - 2 = 0, the first alarm.
        return position - mCarModels.size() - 2;
    }

    private int getCarIndex(int position) {
        return position - 1;
    }

    public void removeAlarms() {
        mAlarmsModels = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Updates the first car with a matching id in place, then uses changeCarItem with row i + 1 to
     * refresh it.
     */
    public void changeCarLocationById(int carId, double lon, double lat) {
        for (int i = 0; i < getCarsItemsCount(); i++) {
            if(mCarModels.get(i).getCarId() == carId) {
                mCarModels.get(i).setLocationLat(lat);
                mCarModels.get(i).setLocationLon(lon);
                changeCarItem(mCarModels.get(i), (i+1));
                break;
            }
        }
    }

    /**
     * Here position is a list index, not an adapter row, unlike removeCarItem and changeCarItem.
     */
    public CarModel getCarItem(int position) {
        return mCarModels.get(position).clone();
    }


    /**
     * Matches on car name, not id, and returns the first match. A null car or no match gives -1.
     */
    public int indexOfCar(CarModel car) {
        int resultIndex = -1;
        if(car != null) {
            int i;
            for (i = 0; i < mCarModels.size(); i++) {
                if (car.getCarName().equals(mCarModels.get(i).getCarName())) {
                    break;
                }
            }
            if (i < mCarModels.size()) {
                resultIndex = i;
            }
        }
        return resultIndex;
    }


    /**
     * Same linear search as indexOfCar, but it matches on car id.
     */
    public int indexOfCarId(int carId) {
        int carIndex = -1;
        int i;
        for (i = 0; i < mCarModels.size(); i++) {
            if (carId == mCarModels.get(i).getCarId()) {
                break;
            }
        }
        if (i < mCarModels.size()) {
            carIndex = i;
        }
        return carIndex;
    }


    /**
     * Sets the status on the first car with the given id and refreshes its row, index + 1.
     */
    public void changeCarStatusById(int carId, String carStatus) {
        for (int i = 0; i < getCarsItemsCount(); i++) {
            if(mCarModels.get(i).getCarId() == carId) {
                mCarModels.get(i).setCarStatus(carStatus);
                notifyItemChanged(i+1);
                break;
            }
        }
    }

    /**
     * Only when the new default car has a device and a non-empty UDID are the other cars' devices
     * cleared and the matching car's row replaced. Whether or not that happens, a car whose id is
     * not in the list is inserted at the front, at row 1.
     */
    public void changeDefaultCar(CarModel defaultCar) {
        if(defaultCar.getDevice() != null && !TextUtils.isEmpty(defaultCar.getDeviceUDID())) {
            for (int i = 0; i < mCarModels.size(); i++) {
                if(defaultCar.getCarId() != mCarModels.get(i).getCarId()) {
                    if(mCarModels.get(i).getDevice()!=null) {
                        mCarModels.get(i).setDevice(null);
                        notifyItemChanged(i+1);
                    }
                } else {
                    changeCarItem(defaultCar, i+1);
                }
            }
        }
        if(indexOfCarId(defaultCar.getCarId()) < 0) {
            mCarModels.add(0, defaultCar);
            notifyItemInserted(1);
        }
    }


    /**
     * Returns the live backing list. Changing it directly does not notify the RecyclerView.
     */
    public List<AlarmModel> getAlarms() {
        return mAlarmsModels;
    }

    public List<CarModel> getCars() {
        return mCarModels;
    }
}
