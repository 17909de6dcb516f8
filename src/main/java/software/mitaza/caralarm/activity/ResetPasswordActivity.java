package software.mitaza.caralarm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.model.rest.ResponseErrorModel;
import software.mitaza.caralarm.service.rest.AuthRestService;
import software.mitaza.caralarm.service.rest.OnResponseListener;
import software.mitaza.caralarm.util.CheckEmptyTextUtil;
import software.mitaza.caralarm.util.DialogUtil;
import software.mitaza.caralarm.util.InternetConnectionUtil;

/**
 * Asks the server to send a new password to the email entered.
 */
public class ResetPasswordActivity extends BaseActivity {

    private EditText etEmail;
    private Button btnResetPassword;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ResetPasswordActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password);
    }

    @Override
    protected void attachActivityViews() {
        etEmail = (EditText) findViewById(R.id.et_email);
        btnResetPassword = (Button) findViewById(R.id.btn_reset_password);
    }

    @Override
    protected void initActivityViews() {
        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClickReset();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        AuthRestService.getInstance().removeAuthResponseListener();
    }

    private void actionClickReset() {
        String email = etEmail.getText().toString().trim();

        if (CheckEmptyTextUtil.isEmpty(email)) {
            Toast.makeText(this, R.string.please_enter_email, Toast.LENGTH_LONG).show();
            return;
        }

        if (!InternetConnectionUtil.isOnline(this)) {
            return;
        }

        showWaitingDialog();

        AuthRestService.getInstance()
                .setOnResponseCall(resetPasswordListener)
                .resetPassword(email);
    }

    private OnResponseListener<Boolean> resetPasswordListener = new OnResponseListener<Boolean>() {
        @Override
        public void onSuccess(Boolean response) {
            dismissWaitingDialog();

            DialogUtil.showDialog(ResetPasswordActivity.this, null,
                    getString(R.string.format_msg_new_password_sent, etEmail.getText().toString().trim()),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }

        @Override
        public void onFailed(ResponseErrorModel errModel) {
            dismissWaitingDialog();

            showServerError(errModel);
        }
    };
}
