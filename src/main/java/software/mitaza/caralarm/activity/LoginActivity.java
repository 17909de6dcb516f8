package software.mitaza.caralarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.model.UserModel;
import software.mitaza.caralarm.model.rest.ResponseErrorModel;
import software.mitaza.caralarm.service.rest.AuthRestService;
import software.mitaza.caralarm.service.rest.OnResponseListener;
import software.mitaza.caralarm.util.CheckEmptyTextUtil;
import software.mitaza.caralarm.util.InternetConnectionUtil;
import software.mitaza.caralarm.util.PrefUtil;

/**
 * The launcher. A first run shows the tutorial over it; a stored user goes straight on to the main
 * screen, with the message of the notification that opened the app; anyone else logs in or signs
 * up here.
 */
public class LoginActivity extends BaseActivity {

    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_ID = "id";

    private EditText etName;
    private EditText etEmail;
    private EditText etPassword;
    private Button btnLogIn;
    private Button btnSignUp;

    /**
     * A fresh start of the app: none of its screens stay below this one.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public static Intent getLaunchIntent(Context context, String message, int id) {
        return getLaunchIntent(context)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_ID, id);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PrefUtil.getUser() != null) {
            goToMainScreen();
            return;
        }

        setContentView(R.layout.activity_login);

        if (PrefUtil.isFirstRun()) {
            PrefUtil.setFirstRun(false);
            startActivity(WelcomeScreenActivity.getLaunchIntent(this, true));
        }
    }

    @Override
    protected void attachActivityViews() {
        etName = (EditText) findViewById(R.id.et_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnLogIn = (Button) findViewById(R.id.btn_log_in);
        btnSignUp = (Button) findViewById(R.id.btn_sign_up);
    }

    @Override
    protected void initActivityViews() {
        btnLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAccount(null);
            }
        });
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClickSignUp();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        AuthRestService.getInstance().removeAuthResponseListener();
    }

    private void actionClickSignUp() {
        String name = etName.getText().toString().trim();

        if (CheckEmptyTextUtil.isEmpty(name)) {
            Toast.makeText(this, R.string.please_enter_name, Toast.LENGTH_LONG).show();
            return;
        }

        sendAccount(name);
    }

    /**
     * Logs in, or with a user name signs up; both answers go to logInListener.
     */
    private void sendAccount(String userName) {
        String email = etEmail.getText().toString().trim();

        if (CheckEmptyTextUtil.isEmpty(email)) {
            Toast.makeText(this, R.string.please_enter_email, Toast.LENGTH_LONG).show();
            return;
        }

        if (!InternetConnectionUtil.isOnline(this)) {
            return;
        }

        showWaitingDialog();

        AuthRestService authRestService = AuthRestService.getInstance().setOnResponseCall(logInListener);
        if (userName == null) {
            authRestService.signInWithEmailAndPassword(email, etPassword.getText().toString());
        } else {
            authRestService.createUserWithEmailAndPassword(userName, email, etPassword.getText().toString());
        }
    }

    private OnResponseListener<UserModel> logInListener = new OnResponseListener<UserModel>() {
        @Override
        public void onSuccess(UserModel user) {
            dismissWaitingDialog();

            PrefUtil.setUser(user);
            PrefUtil.setPassword(etPassword.getText().toString());
            // The stored device belongs to whoever was here before: the main screen registers
            // this phone again, for this user.
            PrefUtil.setDeviceId(-1);

            goToMainScreen();
        }

        @Override
        public void onFailed(ResponseErrorModel errModel) {
            dismissWaitingDialog();

            showServerError(errModel);
        }
    };

    private void goToMainScreen() {
        Intent intent = MainActivity.getLaunchIntent(this, getIntent().getStringExtra(EXTRA_MESSAGE));
        startActivity(intent);
        finish();
    }
}
