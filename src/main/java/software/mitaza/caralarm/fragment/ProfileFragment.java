/*
 * Shows the selected car on the profile screen and arms the watchdog when its button is pressed.
 * setCarModel or updateCarCount fills the car name label and enables the button only for a named
 * car. A press made while online either marks the car IN_PROGRESS and sends it to CarRestService
 * at once, or, when a location permission is held, first asks Play services whether high-accuracy
 * location settings are met. The settings check, its resolution result in onActivityResult and the
 * direct path all end in the same status update, whose success handler opens the
 * WatchDogDialogFragment. The GoogleApiClient lives from onCreate to onDestroy.
 */
package software.mitaza.caralarm.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.listeners.AppNavigationListener;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.model.rest.ResponseErrorModel;
import software.mitaza.caralarm.service.rest.CarRestService;
import software.mitaza.caralarm.service.rest.OnResponseListener;
import software.mitaza.caralarm.util.InternetConnectionUtil;
import software.mitaza.caralarm.util.Logger;

public class ProfileFragment extends BaseFragment {

    /**
     * Request code matched in onRequestPermissionsResult; any other code is ignored there.
     */
    public static final int PERMISSION_LOCATION_REQUEST_CODE = 4444;
    /**
     * Request code passed to startResolutionForResult in checkGPS, so the outcome of the settings
     * dialog comes back to onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 12312;
    private ProgressBar pbCarName;
    private TextView tvCarName, tvDeviceName;
    private Button btnWatchdog;
    /**
     * Kept so showWatchdogDialog can reuse it; closeWatchdogDialog sets it back to null so the
     * next show builds a new one.
     */
    private WatchDogDialogFragment watchDogDialogFragment;
    /**
     * Set only when the host activity implements AppNavigationListener; the car name click
     * handlers call it.
     */
    private AppNavigationListener appNavListener;
    /**
     * Car being armed, set by setCarModel; that call must come before any watchdog button path,
     * since each path writes this car's status.
     */
    private CarModel mCarModel;
    /**
     * Connected in onCreate and disconnected in onDestroy; checkGPS sends its settings query
     * through it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Shared by every status update this fragment sends. On success it closes the waiting dialog
     * and opens the watchdog countdown; on failure it shows or logs the error and closes the
     * waiting dialog.
     */
    private OnResponseListener<Boolean> mCarUpdateStatusEventListener = new OnResponseListener<Boolean>() {
        @Override
        public void onSuccess(Boolean success) {
            dismissWaitingDialog();
            showWatchdogDialog();
        }

        @Override
        public void onFailed(ResponseErrorModel error) {
            actionPrintError(error);
            dismissWaitingDialog();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppNavigationListener) {
            appNavListener = (AppNavigationListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the location services API, which checkGPS needs for its settings check.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext()).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the settings resolution started in checkGPS is handled here. Accepting and
        // cancelling both go on to the status update, so arming continues even if the user
        // declines to change the location settings.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                case Activity.RESULT_CANCELED:
                    // Set status as IN PROGRESS
                    mCarModel.setCarStatus(CarModel.IN_PROGRESS);
                    showWaitingDialog();
                    // Sets this fragment's listener on the shared service right before the call,
                    // so the reply reaches mCarUpdateStatusEventListener.
                    CarRestService.getInstance()
                            .setOnResponseCall(mCarUpdateStatusEventListener)
                            .updateCarStatus(mCarModel);
                    break;
            }
        }
    }

    @Override
    protected int contentViewId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected void attachFragmentViews(View view, @NonNull Bundle savedInstanceState) {
        pbCarName = (ProgressBar) view.findViewById(R.id.pb_car_name);
        tvCarName = (TextView) view.findViewById(R.id.tv_car_name);
        tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
        btnWatchdog = (Button) view.findViewById(R.id.btn_watch_dog);
    }

    @Override
    protected void initFragmentViews() {
        // Both stay hidden until setCarModel or updateCarCount decides what the name label shows.
        pbCarName.setVisibility(View.GONE);
        tvCarName.setVisibility(View.GONE);
        btnWatchdog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClickBtnWatchDogWithRequest();
            }
        });

    }

    public boolean isPermissionLocationGranted() {
        // Either fine or coarse location is enough for a true result.
        return ActivityCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing when offline. With a location permission, the update waits for the settings
     * check in checkGPS; without one, it is sent at once.
     */
    public void actionClickBtnWatchDogWithRequest() {
        if (InternetConnectionUtil.isOnline(getContext())) {
            if (isPermissionLocationGranted()) {
                checkGPS();
                return;
            }

            // Set status as IN PROGRESS
            mCarModel.setCarStatus(CarModel.IN_PROGRESS);
            showWaitingDialog();
            CarRestService.getInstance()
                    .setOnResponseCall(mCarUpdateStatusEventListener)
                    .updateCarStatus(mCarModel);

        }
    }

    /**
     * Asks Play services whether the device settings meet a high-accuracy location request; the
     * answer arrives later in the callback below.
     */
    protected void checkGPS() {
        LocationRequest mLocationRequest = new LocationRequest();

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        LocationSettingsRequest locationSettingsRequest = builder.build();

        LocationServices.getSettingsClient(getContext()).checkLocationSettings(locationSettingsRequest);

        com.google.android.gms.common.api.PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        locationSettingsRequest
                );

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                // SUCCESS sends the status update at once. RESOLUTION_REQUIRED shows the system
                // dialog, whose outcome returns through onActivityResult with
                // REQUEST_CHECK_SETTINGS. SETTINGS_CHANGE_UNAVAILABLE and any other code leave the
                // car untouched and show nothing.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        mCarModel.setCarStatus(CarModel.IN_PROGRESS);
                        showWaitingDialog();
                        CarRestService.getInstance()
                                .setOnResponseCall(mCarUpdateStatusEventListener)
                                .updateCarStatus(mCarModel);
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        break;

                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;

                }
            }
        });
    }

    /**
     * Unlike actionClickBtnWatchDogWithRequest, this marks the car IN_PROGRESS and opens the
     * countdown without sending the status to the server. It does nothing when offline.
     */
    public void actionClickBtnWatchDog() {
        if (InternetConnectionUtil.isOnline(getContext())) {
            // Set status as IN PROGRESS
            mCarModel.setCarStatus(CarModel.IN_PROGRESS);
            showWatchdogDialog();
        }
    }

    /**
     * Needs the views bound by attachFragmentViews. An empty car name disables arming and passes
     * listSize to updateCarCount; otherwise the label shows the name, and a click opens that car's
     * screen at listPosition.
     */
    public void setCarModel(CarModel carModel, int listSize, final int listPosition) {
        mCarModel = carModel;
        tvCarName.setOnClickListener(null);
        if (mCarModel.getCarName().isEmpty()) {
            btnWatchdog.setEnabled(false);
            updateCarCount(listSize);
        } else {
            tvCarName.setVisibility(View.VISIBLE);
            pbCarName.setVisibility(View.GONE);
            btnWatchdog.setEnabled(true);
            tvCarName.setAllCaps(false);
            tvCarName.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tvCarName.setText(mCarModel.getCarName());
            tvCarName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appNavListener.goToCarScreen(mCarModel, listPosition);
                }
            });
        }
    }

    /**
     * Without this phone's car there is nothing to arm, so the watchdog button is off.
     */
    public void updateCarCount(int count) {
        btnWatchdog.setEnabled(false);
        tvCarName.setTextColor(ContextCompat.getColor(getContext(), R.color.jasmine));
        tvCarName.setAllCaps(true);

        pbCarName.setVisibility(View.GONE);
        tvCarName.setVisibility(View.VISIBLE);

        // For example, a count of 0 offers to add a car and opens the car screen with a fresh
        // CarModel at position 0; any other count asks the user to pick a default car from the
        // drawer.
        if (count == 0) {
            tvCarName.setText(R.string.add_new_car);
            tvCarName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appNavListener.goToCarScreen(new CarModel(), 0);
                }
            });
        } else {
            tvCarName.setText(R.string.set_default_car);
            tvCarName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appNavListener.openDrawer();
                }
            });
        }
    }

    /**
     * The same dialog instance is reused while it exists; showDialogAllowingStateLoss removes any
     * fragment already under its tag before adding it again.
     */
    public void showWatchdogDialog() {
        if (watchDogDialogFragment == null) {
            watchDogDialogFragment = new WatchDogDialogFragment();
            watchDogDialogFragment.showDialogAllowingStateLoss(getBaseActivity().getSupportFragmentManager());
        } else {
            watchDogDialogFragment.showDialogAllowingStateLoss(getBaseActivity().getSupportFragmentManager());
        }
    }

    public void closeWatchdogDialog() {
        if (watchDogDialogFragment != null) {
            watchDogDialogFragment.dismiss();
            watchDogDialogFragment = null;
        }
    }

    /**
     * False when the dialog was never created, was closed through closeWatchdogDialog, or is
     * attached but not visible.
     */
    public boolean isWatchDogShown() {
        return (watchDogDialogFragment != null && watchDogDialogFragment.isVisible());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission result arrays are not read, so the countdown opens whatever the user
        // answered.
        switch (requestCode) {
            case PERMISSION_LOCATION_REQUEST_CODE:
                actionClickBtnWatchDog();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the server error message as a toast, or logs the error if no matching string resource exists
     *
     * @param error error returned by the server
     */
    private void actionPrintError(ResponseErrorModel error) {
        // The server's error code is looked up as a string resource name in this app's package;
        // getIdentifier returns 0 when no such resource exists, which sends the error to the log
        // instead.
        int resId = getResources().getIdentifier(error.getError(), "string", getContext().getPackageName());
        if (resId > 0) {
            String msg = getString(resId);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            Logger.e("profileFragment : " + error.toString());
        }
    }
}
