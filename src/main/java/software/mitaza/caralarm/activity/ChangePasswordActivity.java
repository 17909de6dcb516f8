/*
 * Screen where a signed-in user changes their password. attachActivityViews looks up the fields,
 * and initActivityViews sets up the toolbar and the save button. Both override BaseActivity hooks.
 * Save runs local checks, then sends the old and new passwords through the shared AuthRestService
 * singleton with changePasswordListener as the callback, and shows a waiting dialog until the
 * answer arrives. On success the new password is stored through PrefUtil and a dialog ends the
 * screen. Server errors are turned into messages by looking up a string resource with the error's
 * name.
 */
package software.mitaza.caralarm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.fragment.AlertDialogFragment;
import software.mitaza.caralarm.model.rest.ResponseErrorModel;
import software.mitaza.caralarm.service.rest.AuthRestService;
import software.mitaza.caralarm.service.rest.OnResponseListener;
import software.mitaza.caralarm.util.Constants;
import software.mitaza.caralarm.util.InternetConnectionUtil;
import software.mitaza.caralarm.util.PrefUtil;

public class ChangePasswordActivity extends BaseActivity {

    private EditText etOldPassword;
    private EditText etNewPassword;
    private Button btnSavePassword;
    private Toolbar toolbar;

    /**
     * Builds an explicit intent for this screen. EditProfileActivity starts it with startActivity.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ChangePasswordActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

    }

    @Override
    protected void onDestroy() {
        // The service outlives this screen, so a late answer must not reach it.
        AuthRestService.getInstance().removeAuthResponseListener();
        super.onDestroy();
    }

    @Override
    protected void attachActivityViews() {
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        btnSavePassword = (Button) findViewById(R.id.btn_save);

        toolbar = (Toolbar) findViewById(R.id.toolbar);


    }

    @Override
    protected void initActivityViews() {
        setupToolBar();

        btnSavePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClickSave();
            }
        });
    }

    /**
     * Adds no items of its own. The superclass result decides whether a menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow arrives as android.R.id.home because setupToolBar turns on the
        // home-as-up button.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after attachActivityViews has set toolbar, since it installs that view as the
     * action bar. The empty title keeps the bar free of the default label.
     */
    private void setupToolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("");

        // Tint the toolbar's navigation button
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);

            // The navigation button is a child ImageButton of the toolbar, so the loop tints every
            // ImageButton child it finds.
            if (view instanceof ImageButton) {
                int color = 0;

                // The getColor call that takes a theme argument exists from API 23 (M). Older
                // devices use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = getResources().getColor(R.color.jasmine, null);
                } else {
                    color = getResources().getColor(R.color.jasmine);
                }

                ((ImageButton) view).getDrawable()
                        .setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            }
        }
    }


    /**
     * The checks run in order and stop at the first failure: empty old password, empty new
     * password, new password under 6 characters, then new equal to old. For example, old "secret1"
     * with new "abc" fails on length and shows a dialog before equality is checked. Only the
     * length rule uses a dialog; the others show a long toast.
     */
    private boolean isValid() {
        final String oldPassword = etOldPassword.getText().toString();
        final String newPassword = etNewPassword.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            Toast.makeText(this, R.string.please_enter_old_password, Toast.LENGTH_LONG).show();
            return false;
        }

        if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(this, R.string.please_enter_new_password, Toast.LENGTH_LONG).show();
            return false;
        }

        if (newPassword.length() < 6) {
            showDialog(getString(R.string.msg_limit_characters), false);
            return false;
        }

        if (oldPassword.equals(newPassword)) {
            Toast.makeText(this, R.string.msg_passwords_should_not_be_match, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }


    /**
     * Shows a dialog with only a positive button. When isFinish is true, OK also closes this
     * activity, which is how the success message ends the screen. The state-loss-allowing show
     * still works after the activity has saved its state.
     */
    private void showDialog(String message, final boolean isFinish) {
        AlertDialogFragment.newInstance("",
                message,
                AlertDialogFragment.FLAG_ONLY_POSITIVE,
                new AlertDialogFragment.OnDialogClick() {
                    @Override
                    public void onOkClick(AlertDialogFragment dialog) {
                        if (isFinish) {
                            finish();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(AlertDialogFragment dialog) {

                    }
                }).showDialogAllowingStateLoss(getSupportFragmentManager());
    }

    private void actionClickSave() {
        // Validation comes first, so field errors show even when offline. changePassword checks
        // connectivity again before sending.
        if (!isValid() || !InternetConnectionUtil.isOnline(this)) {
            return;
        }

        changePassword();

    }


    /**
     * getResources().getIdentifier returns 0 when no string resource has the error's name. In that
     * case the error is only logged, not shown. An error whose name matches a string resource
     * shows that string as a short toast.
     */
    private void actionPrintError(ResponseErrorModel restErrorData) {
        String errorName = restErrorData.getError();

        // Error names from the server map to string resources
        int errCode = getResources().getIdentifier(errorName, "string", getPackageName());

        if (errCode > 0) {
            Toast.makeText(this, getString(errCode), Toast.LENGTH_SHORT).show();
        } else {
            Log.e(Constants.LOG_TAG, "changePSWD : " + restErrorData.toString());
        }
    }


    private void changePassword() {
        if (!InternetConnectionUtil.isOnline(this)) {
            return;
        }

        // Both changePasswordListener callbacks dismiss this waiting dialog.
        showWaitingDialog(getString(R.string.loading), false);

        final String oldPassword = etOldPassword.getText().toString();
        final String newPassword = etNewPassword.getText().toString();

        // The listener is registered on the singleton before the request is sent, so the answer
        // reaches this activity. onDestroy removes it again.
        AuthRestService.getInstance()
                .setOnResponseCall(changePasswordListener)
                .changePassword(oldPassword, newPassword);
    }


    /**
     * Runs when the service answers. A false response only dismisses the waiting dialog and shows
     * no message. On true, the new password is read again from its field and saved before the
     * success dialog, whose OK closes the screen.
     */
    private OnResponseListener<Boolean> changePasswordListener = new OnResponseListener<Boolean>() {
        @Override
        public void onSuccess(Boolean response) {
            dismissWaitingDialog();

            if (response) {
                PrefUtil.setPassword(etNewPassword.getText().toString());

                showDialog(getString(R.string.passwords_change_success), true);
            }
        }

        @Override
        public void onFailed(ResponseErrorModel errModel) {
            actionPrintError(errModel);

            dismissWaitingDialog();
        }
    };
}
