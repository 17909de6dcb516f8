package software.mitaza.caralarm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * Base of the watch screens: runs findViews, then setupViews, once onCreate has set the content
 * view and read its extras, and reports the answer to a location permission request.
 */
public abstract class WearBaseActivity extends Activity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        findViews();
        setupViews();
    }

    protected void findViews() {
    }

    protected void setupViews() {
    }

    public boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The request code goes to onLocationPermissionGranted when the permission was granted, else
     * to onLocationPermissionResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onLocationPermissionGranted(requestCode);
        } else {
            onLocationPermissionResult(requestCode);
        }
    }

    public void onLocationPermissionGranted(int requestCode) {
    }

    public void onLocationPermissionResult(int requestCode) {
    }
}
