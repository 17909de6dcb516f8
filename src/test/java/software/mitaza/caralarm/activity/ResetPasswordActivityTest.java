/*
 * Robolectric tests for the reset-password screen. A known email gets a confirmation dialog and an
 * eight-character new password in the backend's mailbox. An unknown email gets the "email not
 * found" toast.
 */
package software.mitaza.caralarm.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import software.mitaza.caralarm.R;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    private ResetPasswordActivity reset(String email) {
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        activity.findViewById(R.id.btn_reset_password).performClick();
        return activity;
    }

    @Test
    public void knownEmailGetsANewPassword() {
        String email = Env.signUp("secret1").getEmail();
        ResetPasswordActivity activity = reset(email);
        // The server answers asynchronously, so the test waits until an AlertDialog is the latest
        // dialog.
        Env.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(activity.getString(R.string.format_msg_new_password_sent, email), Env.dialogMessage());
        // The backend's mailbox keeps the new password under the email, and it must be eight
        // characters long.
        assertEquals(8, Env.backend().api.mailbox.get(email).length());
    }

    @Test
    public void unknownEmailShowsTheError() {
        // No sign-up runs in this test, so Env.backend() is called directly before the request is
        // made.
        Env.backend();
        ResetPasswordActivity activity = reset(Env.newEmail());
        String expected = activity.getString(R.string.email_not_found);
        Env.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }
}
