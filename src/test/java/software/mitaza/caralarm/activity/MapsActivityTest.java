/*
 * Robolectric tests for the map screen. Each test builds it from an intent that carries a car and
 * then reads the Google map through the fragment's async callback. They check the marker and zoom
 * for a valid position, no marker for an impossible longitude, closing with a message when no car
 * is passed, and the overlay a long press brings up.
 */
package software.mitaza.caralarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.model.CarModel;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    private MapsActivity activity;

    private GoogleMap open(double latitude, double longitude) {
        // CarModel takes longitude before latitude, so these arguments are in the reverse order of
        // open's parameters.
        CarModel car = new CarModel("Red", CarModel.INACTIVE, "1", longitude, latitude, 1);
        activity = Robolectric.buildActivity(MapsActivity.class,
                MapsActivity.createIntent(RuntimeEnvironment.getApplication(), car)).setup().get();
        // A one-element array lets the callback lambda hand the map out, and idling makes the
        // callback run before the map is read.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment().getMapAsync(googleMap -> map[0] = googleMap);
        Env.idle();
        return map[0];
    }

    private MapFragment mapFragment() {
        return (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
    }

    @Test
    public void marksTheCarsPositionAtStreetZoom() {
        GoogleMap map = open(50.45, 30.52);
        assertEquals(1, map.getMarkers().size());
        LatLng position = map.getMarkers().get(0).getPosition();
        assertEquals(50.45, position.latitude, 0);
        assertEquals(30.52, position.longitude, 0);
        // The camera must sit at zoom 16.
        assertEquals(16f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void unknownPositionGetsNoMarker() {
        // A longitude of 999 is outside the valid range, so the car gets no marker.
        assertTrue(open(50.45, 999).getMarkers().isEmpty());
    }

    @Test
    public void withoutACarItClosesWithTheMessage() {
        // Only create() is run, because the screen finishes at once when the intent carries no
        // car.
        activity = Robolectric.buildActivity(MapsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.msg_car_was_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressShowsTheDismissOverlay() {
        open(50.45, 30.52);
        View overlay = activity.findViewById(R.id.dismiss_overlay);
        // The overlay is hidden first so the assertion shows that the long press made it visible.
        overlay.setVisibility(View.GONE);
        mapFragment().getView().performLongClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }
}
