/*
 * Full-screen countdown that starts the host's alarms after 16 seconds unless cancelled. Building
 * the dialog starts a CountDownTimer that shows the seconds left. Between the ticks for 6 and 1
 * seconds it records accelerometer samples, then stores their average through PrefUtil as the
 * normal sensor values. When the timer ends, the view switches to the active status and the host's
 * AlarmListener starts the alarms; the cancel button ends them and dismisses. onDestroy stops both
 * the timer and the sensor.
 */
package software.mitaza.caralarm.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.listeners.AlarmListener;
import software.mitaza.caralarm.model.SensorValuesModel;
import software.mitaza.caralarm.util.Logger;
import software.mitaza.caralarm.util.PrefUtil;

public class WatchDogDialogFragment extends DialogFragment implements SensorEventListener {

    /**
     * Together with MILLIS_IN_FUTURE, this counts down 16000 ms in 1000 ms steps, so each tick
     * shows one fewer whole second.
     */
    public static final int COUNT_DOWN_INTERVAL = 1000; // milliseconds
    public static final int MILLIS_IN_FUTURE = 16000;
    private Space spaceTop, spaceBottom;
    private TextView tvTimer, tvWatchMsg;
    private Button btnCancel;
    private AlarmListener alarmCall;
    private CountDownTimer mCountDownTimer;
    private SensorManager sensorManager;
    private Sensor acceleration;
    /**
     * A fresh list is made in startSensor and filled by onSensorChanged; it stays null until the
     * tick for 6 seconds.
     */
    private List<SensorValuesModel> sensorValuesModelList;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AlarmListener; any other host makes attaching fail with
        // IllegalArgumentException.
        if (context instanceof AlarmListener) {
            alarmCall = (AlarmListener) context;
        } else {
            throw new IllegalArgumentException("cant cast to AlarmListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view inflated here is where onViewCreated finds the timer, the message, the spaces
        // and the cancel button.
        return inflater.inflate(R.layout.watchdog_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        spaceTop = (Space) view.findViewById(R.id.space_top);
        spaceBottom = (Space) view.findViewById(R.id.space_bottom);
        tvTimer = (TextView) view.findViewById(R.id.tv_timer);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        tvWatchMsg = (TextView) view.findViewById(R.id.tv_watch_msg);

        initViews();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = initDialog();
        // The countdown starts as soon as the dialog is built, not when it first appears on
        // screen.
        startWatchdogTimer();

        return dialog;
    }

    @NonNull
    private Dialog initDialog() {
        Dialog dialog = new Dialog(getActivity());
        // Set on the fragment, which hands it to the dialog it shows.
        setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), android.R.color.transparent)));
        dialog.setContentView(R.layout.watchdog_dialog_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    private void initViews() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClickedCanceled();
            }
        });
    }

    public void showDialogAllowingStateLoss(FragmentManager fragmentManager) {
        final Fragment existing = fragmentManager.findFragmentByTag(this.getClass().getSimpleName());
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (existing != null) {
            transaction.remove(existing);
        }
        transaction.add(this, this.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    private void startWatchdogTimer() {
        mCountDownTimer = new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                actionOnTimerTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                actionOnTimerFinished();
            }
        };
        mCountDownTimer.start();
    }

    private void stopSensor() {
        // Does nothing if startSensor never ran, as when the dialog is dismissed before the
        // 6-second tick.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, acceleration);
        }
    }

    private void startSensor() {
        sensorValuesModelList = new ArrayList<>();
        sensorManager = (SensorManager) this.getActivity().getSystemService(Context.SENSOR_SERVICE);
        acceleration = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Samples then arrive in onSensorChanged at the normal sensor rate.
        sensorManager.registerListener(this, acceleration, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor mySensor = event.sensor;
        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Only the first three values, the x, y and z acceleration, are kept.
            sensorValuesModelList.add(new SensorValuesModel(x, y, z));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Logger.d("onAccuracyChanged:" + accuracy);
    }

    /**
     * Returns the mean of each axis; for example, samples (1,2,3) and (3,4,5) give (2,3,4). A null
     * list keeps the divider at 1 and gives (0,0,0), while an empty list divides 0.0 by 0 and
     * gives NaN on every axis.
     */
    public static SensorValuesModel calculateAverageSensorValues(List<SensorValuesModel> sensorValuesModelList) {
        int divider = 1;
        double summX = 0;
        double summY = 0;
        double summZ = 0;

        if(sensorValuesModelList != null) {
            Iterator<SensorValuesModel> itValues = sensorValuesModelList.iterator();
            while (itValues.hasNext()) {
                SensorValuesModel model = itValues.next();
                summX += model.getX();
                summY += model.getY();
                summZ += model.getZ();
            }
            divider = sensorValuesModelList.size();
        }

        return new SensorValuesModel((summX / divider), (summY / divider),(summZ / divider));
    }


    private void actionOnTimerTick(long millisUntilFinished) {
        // Whole seconds by integer division; for example, 6400 ms left shows 6.
        long sec = millisUntilFinished / 1000;
        tvTimer.setText(String.valueOf(sec));
        // Sampling runs from the tick for 6 seconds to the tick for 1 second, about five seconds,
        // and the average is saved as the normal values at second 1.
        if(sec == 6){
            startSensor();
        }

        if(sec == 1){
            stopSensor();

            PrefUtil.setNormalSensorValues(calculateAverageSensorValues(sensorValuesModelList));
        }
    }

    private void actionOnTimerFinished() {
        // Once the timer finishes, it shows the active status in larger type, the message is
        // hidden and the spaces take its place, all before the alarms start.
        tvTimer.setTextSize(36);
        tvTimer.setText(R.string.car_status_active);
        tvWatchMsg.setVisibility(View.GONE);
        spaceTop.setVisibility(View.VISIBLE);
        spaceBottom.setVisibility(View.VISIBLE);
        alarmCall.onStartAlarms();
    }

    /**
     * Tells the host to end the alarms before dismissing, whether or not the countdown has
     * finished.
     */
    public void actionClickedCanceled() {
        alarmCall.onEndAlarms();
        dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps its callbacks from touching views or the host after
        // destruction, and stopSensor unregisters the accelerometer listener.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        stopSensor();
    }
}
