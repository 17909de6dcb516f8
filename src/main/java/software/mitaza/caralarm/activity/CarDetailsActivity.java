/*
 * Shows one car's alarms on the watch and offers a button that opens the car's location on a map.
 * The car comes in as a parcelable extra. Each time the activity resumes, it registers a
 * CarBroadcastReceiver built around itself and starts a WearService sync for that car behind a
 * loading overlay. Alarm lists delivered through onAlarmsLoaded fill the adapter and hide the
 * overlay, while a logout or the removal of this same car closes the screen. Opening the map first
 * checks fine location permission and requests it when missing; the permission callbacks then
 * launch the map.
 */
package software.mitaza.caralarm.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.adapter.AlarmsAdapter;
import software.mitaza.caralarm.fragment.ProfileFragment;
import software.mitaza.caralarm.model.AlarmModel;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.service.WearService;
import software.mitaza.caralarm.service.receiver.CarBroadcastReceiver;
import software.mitaza.caralarm.util.DialogUtil;
import software.mitaza.caralarm.util.Logger;
import software.mitaza.caralarm.utils.CarListener;

public class CarDetailsActivity extends WearBaseActivity implements CarListener {

    private ImageView backButton;
    private TextView titleText, showMapButton;
    private FrameLayout loadingView;

    private CarModel car;

    private RecyclerView alarmsList;
    private AlarmsAdapter alarmAdapter;
    /**
     * Starts empty, so the list has an adapter to bind before any sync answers.
     */
    private ArrayList<AlarmModel> alarms = new ArrayList<>();
    private CarBroadcastReceiver receiver;


    //region Public methods

    public static Intent createIntent(Context context, CarModel car) {
        Intent intent = new Intent(context, CarDetailsActivity.class);
        // The key car_model must match the one onCreate reads back.
        intent.putExtra("car_model", car);
        return intent;
    }

    //endregion

    //region Private methods

    private void startCarSync(CarModel car) {

        // The overlay stays visible until onAlarmsLoaded hides it, so it covers the wait for the
        // phone's answer.
        loadingView.setVisibility(View.VISIBLE);
        Intent intent = WearService.createSyncCarIntent(this, car);
        startService(intent);
    }

    private void openMap() {

        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        // hasPermission comes from WearBaseActivity and takes the permission name and a context.
        boolean enabled = hasPermission(permission, this);

        if (enabled) {

            Logger.d(permission);
            Intent intent = MapsActivity.createIntent(this, car);
            // CLEAR_TOP brings back an existing map screen with the activities above it removed,
            // rather than stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else requestLocationPermission();
    }

    //endregion

    //region CarListener methods

    @Override
    public void onLoggedOut() {

        // The dialog has no title, and its button closes this screen.
        DialogUtil.showDialog(
                this, null, getString(R.string.msg_user_have_been_logged_out),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    @Override
    public void onCarsLoaded(List<CarModel> cars) {

    }

    @Override
    public void onAlarmsLoaded(List<AlarmModel> alarms) {

        // Hides the overlay that startCarSync showed and replaces the adapter's contents with the
        // received list.
        loadingView.setVisibility(View.GONE);
        alarmAdapter.setData(alarms);
    }

    @Override
    public void onCarRemoved(CarModel car, int position) {

        // Only the car shown here reacts, so removing any other car leaves this screen open.
        if(this.car.getCarId() == car.getCarId()) {
            Toast.makeText(this, R.string.msg_car_was_removed, Toast.LENGTH_LONG).show();
            // The toast appears at once and the screen closes 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }

    //endregion

    //region LocationPermission methods

    @Override
    public void onLocationPermissionGranted(int requestCode) {

        // The request code is ProfileFragment's constant, the same one requestLocationPermission
        // sends, so only that request opens the map.
        switch (requestCode) {
            case ProfileFragment.PERMISSION_LOCATION_REQUEST_CODE:

                startActivity(MapsActivity.createIntent(this, car));
                break;
        }
    }

    @Override
    public void onLocationPermissionResult(int requestCode) {

        switch (requestCode) {
            case ProfileFragment.PERMISSION_LOCATION_REQUEST_CODE:
                startActivity(MapsActivity.createIntent(CarDetailsActivity.this, car));
        }
    }

    public void requestLocationPermission() {

        // The answer arrives asynchronously through the base class's permission callbacks above,
        // not as a return value.
        ActivityCompat.requestPermissions(CarDetailsActivity.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                , ProfileFragment.PERMISSION_LOCATION_REQUEST_CODE);
    }

    //endregion

    //region WearBaseActivity methods

    @Override
    protected void findViews() {
        super.findViews();

        titleText = (TextView) findViewById(R.id.tvTitle);
        backButton = (ImageView) findViewById(R.id.ivBack);
        showMapButton = (TextView) findViewById(R.id.tvShowMap);
        alarmsList = (RecyclerView) findViewById(R.id.rv_alarms);
        loadingView = (FrameLayout) findViewById(R.id.rl_loading);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Requires car to be set already, which onCreate does from the intent extra.
        titleText.setText(car.getCarName());

        showMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openMap();
            }
        });

        alarmsList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here, so onAlarmsLoaded needs setupViews to have run first.
        alarmAdapter = new AlarmsAdapter(alarms);
        alarmsList.setAdapter(alarmAdapter);
    }

    //endregion

    //region Activity methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_details);
        // The receiver is built once per activity with this activity as its listener, and is
        // reused across every pause and resume.
        receiver = new CarBroadcastReceiver(this);
        // Null if the intent was not built by createIntent.
        car = getIntent().getParcelableExtra("car_model");
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so each unregister matches a registration;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver(receiver, new IntentFilter(CarBroadcastReceiver.KEY_TYPE));
        // Syncs on every resume, so returning to this screen shows the loading overlay again and
        // asks for fresh alarms.
        startCarSync(car);
    }

//endregion
}
