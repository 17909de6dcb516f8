/*
 * Displays a car's stored location as a pin on a watch map. onCreate reads the car from the intent
 * extra and closes with a toast when it is missing. findViews wires window insets onto the map
 * container, sets up the long-press dismiss overlay and starts the asynchronous map load. When the
 * map is ready, onMapReady keeps it, listens for long presses that show the dismiss overlay, and
 * places the car's marker.
 */
package software.mitaza.caralarm.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.wearable.view.DismissOverlayView;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.model.CarModel;

public class MapsActivity extends WearBaseActivity implements GoogleMap.OnMapLongClickListener, OnMapReadyCallback {

    private GoogleMap map;
    private Marker carMarker;
    private DismissOverlayView dismissOverlay;
    private CarModel car;

    //region Utils methods

    public static Intent createIntent(Context context, CarModel car) {
        Intent intent = new Intent(context, MapsActivity.class);
        // The key car_model must match the one onCreate reads back.
        intent.putExtra("car_model", car);
        return intent;
    }

    /**
     * Needs map to be set, so it is reached only through onMapReady and loadCarLocation; it keeps
     * the new marker in carMarker and centres the camera on it at zoom level 16.
     */
    private void showCarLocation(double lat, double lng) {

        LatLng latLng = new LatLng(lat, lng);
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.pin_map);

        carMarker = map.addMarker(new MarkerOptions().position(latLng).icon(markerIcon));
        // moveCamera jumps straight to the position without animating.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            } else {
            }
        }
    }

    private void loadCarLocation() {

        double latitude = car.getLocationLat();
        double longitude = car.getLocationLon();

        // A latitude or longitude above 180, such as 200.0, returns here and leaves the map
        // without a pin; values at or below 180, negatives included, are shown.
        if (latitude > 180 || longitude > 180) {
            return;
        }
        showCarLocation(latitude, longitude);
    }

    //endregion

    //region Callback methods

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        // A long press is the gesture that brings up the dismiss overlay, through onMapLongClick.
        map.setOnMapLongClickListener(this);

        // Runs only once the map exists, because showCarLocation draws on it.
        loadCarLocation();
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Shows the overlay that lets the user leave this full-screen map.
        dismissOverlay.show();
    }

    //endregion

    //region WearBaseActivity methods

    @Override
    protected void findViews() {
        super.findViews();

        final FrameLayout rootContainer = (FrameLayout) findViewById(R.id.root_container);
        final FrameLayout mapContainer = (FrameLayout) findViewById(R.id.map_container);
        // Turns the root's window insets into margins on the map container, so the map is laid out
        // inside the system window area.
        rootContainer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                // Lets the root apply the insets first and uses what it returns; a top inset of 20
                // px becomes a top margin of 20 px on the map container.
                WindowInsets childInsets = rootContainer.onApplyWindowInsets(insets);
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) mapContainer.getLayoutParams();
                params.setMargins(childInsets.getSystemWindowInsetLeft(),
                        childInsets.getSystemWindowInsetTop(),
                        childInsets.getSystemWindowInsetRight(),
                        childInsets.getSystemWindowInsetBottom());
                mapContainer.setLayoutParams(params);
                // Returns the insets that the root produced, passing them on unchanged.
                return childInsets;
            }
        });


        dismissOverlay = (DismissOverlayView) findViewById(R.id.dismiss_overlay);
        dismissOverlay.setIntroText(R.string.intro_text);
        // Shows the intro text only when the overlay decides it is needed.
        dismissOverlay.showIntroIfNecessary();

        final MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously, so map stays null until onMapReady runs.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();


    }

    //endregion

    //region Activity methods

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        car = getIntent().getParcelableExtra("car_model");
        // Without a car there is nothing to show, so the activity reports that the car was removed
        // and closes.
        if (car == null) {
            Toast.makeText(this, R.string.msg_car_was_removed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    //endregion
}
