package software.mitaza.caralarm.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.model.rest.ResponseErrorModel;
import software.mitaza.caralarm.util.Constants;

/**
 * Runs attachActivityViews, then initActivityViews, once onCreate has set the content view, and
 * shows one waiting dialog at a time.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog waitingDialog;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // An activity that finished in onCreate gets no views, as on a device.
        if (isFinishing()) {
            return;
        }
        attachActivityViews();
        initActivityViews();
    }

    protected void attachActivityViews() {
    }

    protected void initActivityViews() {
    }

    public void showWaitingDialog() {
        showWaitingDialog(getString(R.string.loading));
    }

    public void showWaitingDialog(String message) {
        showWaitingDialog(message, true);
    }

    public void showWaitingDialog(String message, boolean cancelable) {
        dismissWaitingDialog();
        waitingDialog = ProgressDialog.show(this, null, message, true, cancelable);
    }

    public void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog = null;
    }

    /**
     * Shows the server's error by its name, which names a string resource, or logs it when none
     * matches.
     */
    protected void showServerError(ResponseErrorModel error) {
        int errCode = getResources().getIdentifier(error.getError(), "string", getPackageName());
        if (errCode > 0) {
            Toast.makeText(this, getString(errCode), Toast.LENGTH_SHORT).show();
        } else {
            Log.e(Constants.LOG_TAG, getClass().getSimpleName() + " : " + error.toString());
        }
    }

    @Override
    protected void onDestroy() {
        dismissWaitingDialog();
        super.onDestroy();
    }
}
