/*
 * Profile screen for the signed-in user: edit the user name, change or reset the password, or log
 * out. Initial data comes from the user stored through PrefUtil. The Save button stays disabled
 * until the name differs from the stored one, and this is rechecked on every text change. Each
 * server action registers its own listener on the shared AuthRestService singleton, and that
 * listener dismisses the waiting dialog. onPause detaches the listener from the service. A
 * successful logout or name update opens the login screen and finishes this one.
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
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.fragment.AlertDialogFragment;
import software.mitaza.caralarm.listeners.OnTextChanging;
import software.mitaza.caralarm.model.UserModel;
import software.mitaza.caralarm.model.rest.ResponseErrorModel;
import software.mitaza.caralarm.service.WearMobileService;
import software.mitaza.caralarm.service.rest.AuthRestService;
import software.mitaza.caralarm.service.rest.OnResponseListener;
import software.mitaza.caralarm.util.CheckEmptyTextUtil;
import software.mitaza.caralarm.util.Constants;
import software.mitaza.caralarm.util.InternetConnectionUtil;
import software.mitaza.caralarm.util.PrefUtil;

public class EditProfileActivity extends BaseActivity {

    private EditText etUsername;

    private Button btnChangePswd;
    private Button btnResetPswd;
    private Button btnSave;

    private Toolbar toolbar;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, EditProfileActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);
    }

    @Override
    protected void attachActivityViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        etUsername = (EditText) findViewById(R.id.et_username);

        btnChangePswd = (Button) findViewById(R.id.btn_change_password);
        btnResetPswd = (Button) findViewById(R.id.btn_reset_password);
        btnSave = (Button) findViewById(R.id.btn_save);
    }

    @Override
    protected void initActivityViews() {
       // The field starts non-focusable, so it does not take focus when the screen opens.
       etUsername.setFocusable(false);
        etUsername.addTextChangedListener(onTextChange);

        // The first touch makes the field focusable and puts the cursor after the last character.
        // Returning false lets the EditText still handle the touch itself.
        etUsername.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etUsername.setFocusableInTouchMode(true);
                etUsername.setSelection(etUsername.getText().length());

                return false;
            }
        });

        btnChangePswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClickChangePswd();
            }
        });

        btnResetPswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClickResetPswd();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClickSave();
            }
        });

        // These run after the text watcher is attached, so filling in the stored name also
        // triggers updateSaveBtn. The explicit call below covers a stored name that is empty,
        // where no text change fires.
        setupToolBar();

        initUserData();

        updateSaveBtn();
    }

    /**
     * Same toolbar setup as in ChangePasswordActivity: the toolbar becomes the action bar with an
     * up arrow and no title, and each ImageButton child is tinted jasmine.
     */
    private void setupToolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("");

        // Tint the toolbar's navigation button
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);

            if (view instanceof ImageButton) {
                int color = 0;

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
     * Users with a non-empty Facebook id get neither password button, since both are hidden. The
     * name field is filled only when a stored name exists.
     */
    private void initUserData() {
        UserModel userModel = PrefUtil.getUser();

        if (!TextUtils.isEmpty(userModel.getFacebookId())) {
            btnChangePswd.setVisibility(View.GONE);
            btnResetPswd.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(userModel.getUserName())) {
            etUsername.setText(userModel.getUserName());
        }
    }

    /**
     * Compares the stored name with the field's text. For example, with stored "driver" and field
     * "driver", Save is disabled; typing "driver2" enables it.
     */
    private void updateSaveBtn() {
        String oldName = PrefUtil.getUser().getUserName();

        boolean isEnable = !oldName.equals(etUsername.getText().toString());

        btnSave.setEnabled(isEnable);
    }

    /**
     * Only afterTextChanged is overridden, so the Save state is rechecked once for each edit.
     */
    private OnTextChanging onTextChange = new OnTextChanging() {
        @Override
        public void afterTextChanged(Editable s) {
            updateSaveBtn();
        }
    };

    /**
     * Inflates the menu that holds the logout item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_profile_activity, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            actionMenuHome();

            return true;
        } else if (id == R.id.menu_logout) {
            actionMenuLogout();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume, so the keyboard is also hidden when the user comes back to this
        // screen.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Detaches whichever listener was last set on the service, because each action replaces
        // the previous one.
        AuthRestService.getInstance().removeAuthResponseListener();
    }


    private void actionMenuHome() {
        finish();
    }

    /**
     * Logout starts only after the user confirms. Cancel just closes the dialog.
     */
    private void actionMenuLogout() {
        AlertDialogFragment.newInstance("",
                getString(R.string.msg_warning_logout),
                new AlertDialogFragment.OnDialogClick() {
                    @Override
                    public void onOkClick(AlertDialogFragment dialog) {
                        dialog.dismiss();

                        actionLogout();
                    }

                    @Override
                    public void onCancelClick(AlertDialogFragment dialog) {
                        dialog.dismiss();
                    }
                }).showDialogAllowingStateLoss(getSupportFragmentManager());
    }


    /**
     * On true, the stored user is removed, the wear service is started with its logout intent, and
     * the login screen replaces this one. A false response only dismisses the waiting dialog.
     */
    private OnResponseListener<Boolean> logoutEventListener = new OnResponseListener<Boolean>() {
        @Override
        public void onSuccess(Boolean response) {
            if (response) {
                PrefUtil.removeUser();

                startService(WearMobileService.getLogoutIntent(getBaseContext()));

                goToLoginScreen();
            }

            dismissWaitingDialog();
        }

        @Override
        public void onFailed(ResponseErrorModel errModel) {
            actionPrintError(errModel);

            dismissWaitingDialog();
        }
    };

    /**
     * A successful update stores the returned user, then opens the login screen and finishes this
     * one instead of staying on the profile.
     */
    private OnResponseListener<UserModel> updateUserEventListener = new OnResponseListener<UserModel>() {
        @Override
        public void onSuccess(UserModel response) {
            dismissWaitingDialog();

            PrefUtil.setUser(response);

            goToLoginScreen();
        }

        @Override
        public void onFailed(ResponseErrorModel errModel) {
            actionPrintError(errModel);

            dismissWaitingDialog();
        }
    };


    /**
     * Any success closes the screen, whatever Boolean came back.
     */
    private OnResponseListener<Boolean> resetPasswordEventListener = new OnResponseListener<Boolean>() {
        @Override
        public void onSuccess(Boolean response) {
            dismissWaitingDialog();

            finish();
        }

        @Override
        public void onFailed(ResponseErrorModel errModel) {
            actionPrintError(errModel);

            dismissWaitingDialog();
        }
    };


    /**
     * An empty name, judged by CheckEmptyTextUtil, shows a toast and sends nothing. Being offline
     * also stops before any request.
     */
    private void actionClickSave() {
        String name = etUsername.getText().toString();

        if (CheckEmptyTextUtil.isEmpty(name)) {
            Toast.makeText(this, R.string.please_enter_name, Toast.LENGTH_LONG).show();
            return;
        }

        if (!InternetConnectionUtil.isOnline(this)) {
            return;
        }

        showWaitingDialog();

        AuthRestService.getInstance()
                .setOnResponseCall(updateUserEventListener)
                .updateUser(name);
    }

    /**
     * The dialog shows the stored email in a format string. OK sends a reset request for that
     * email. Cancel instead opens the reset password screen and finishes this one.
     */
    private void actionClickResetPswd() {
        if (!InternetConnectionUtil.isOnline(this)) {
            return;
        }

        AlertDialogFragment.newInstance("",
                String.format(getString(R.string.format_msg_new_password_sent_to_email),
                        PrefUtil.getUser().getEmail()),
                new AlertDialogFragment.OnDialogClick() {
                    @Override
                    public void onOkClick(AlertDialogFragment dialog) {
                        dialog.dismiss();

                        // Connectivity is checked again because time may pass while the dialog is
                        // open.
                        if (!InternetConnectionUtil.isOnline(getBaseContext())) {
                            return;
                        }

                        AuthRestService.getInstance()
                                .setOnResponseCall(resetPasswordEventListener)
                                .resetPassword(PrefUtil.getUser().getEmail());
                    }

                    @Override
                    public void onCancelClick(AlertDialogFragment dialog) {
                        dialog.dismiss();

                        goToResetPswdScreen();
                    }
                }).showDialogAllowingStateLoss(getSupportFragmentManager());


    }

    private void actionClickChangePswd() {
        startActivity(ChangePasswordActivity.getLaunchIntent(this));
    }


    /**
     * logoutEventListener is registered before the request goes out, so the answer reaches this
     * screen.
     */
    private void actionLogout() {
        showWaitingDialog("Logout");

        AuthRestService.getInstance()
                .setOnResponseCall(logoutEventListener)
                .logOut();
    }


    /**
     * Same lookup as on the password screen. A nonzero id means a string resource with the error's
     * name exists, and it is shown; zero means only a log entry.
     */
    private void actionPrintError(ResponseErrorModel restErrorData) {
        String errorName = restErrorData.getError();

        // Error names from the server map to string resources
        int errCode = getResources().getIdentifier(errorName, "string", getPackageName());

        if (errCode > 0) {
            Toast.makeText(this, getString(errCode), Toast.LENGTH_SHORT).show();
        } else {
            Log.e(Constants.LOG_TAG, "editProfile : " + restErrorData.toString());
        }
    }


    /**
     * Finishing after starting the login screen removes this activity from the back stack, so Back
     * does not return to it.
     */
    private void goToLoginScreen() {
        startActivity(LoginActivity.getLaunchIntent(this));

        finish();
    }

    /**
     * Same pattern for the reset password screen: start it, then finish this one.
     */
    private void goToResetPswdScreen() {
        startActivity(ResetPasswordActivity.getLaunchIntent(this));

        finish();
    }
}
