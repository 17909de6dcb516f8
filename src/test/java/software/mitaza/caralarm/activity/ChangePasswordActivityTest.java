/*
 * Robolectric tests for the password-change screen. They fill its old and new password fields,
 * press save, and check the toast or dialog that each bad input produces. For a valid change they
 * check that the new password is stored locally and that the server accepts it at sign-in. Each
 * test signs a user up with "secret1" through Env before building the activity, so the screen
 * always opens with a stored user.
 */
package software.mitaza.caralarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.model.UserModel;
import software.mitaza.caralarm.model.rest.ResponseUserModel;
import software.mitaza.caralarm.service.rest.AuthRestService;
import software.mitaza.caralarm.util.PrefUtil;
import testsupport.Env;
import testsupport.Env.Reply;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private ChangePasswordActivity activity;

    /**
     * Each call overwrites both fields before clicking, so one test can chain several attempts on
     * the same activity.
     */
    private void save(String oldPassword, String newPassword) {
        ((EditText) activity.findViewById(R.id.et_old_password)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.et_new_password)).setText(newPassword);
        activity.findViewById(R.id.btn_save).performClick();
    }

    /**
     * Sign-up must come before the activity is built, because the screen starts up with that
     * stored user. The user is returned so a test can later sign in with its email.
     */
    private UserModel open() {
        UserModel user = Env.signUp("secret1");
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        return user;
    }

    @Test
    public void refusesEmptyShortAndUnchangedPasswords() {
        open();
        save("", "secret2");
        assertEquals(activity.getString(R.string.please_enter_old_password), ShadowToast.getTextOfLatestToast());
        save("secret1", "");
        assertEquals(activity.getString(R.string.please_enter_new_password), ShadowToast.getTextOfLatestToast());
        // "abc" is three characters, too short. This check answers with a dialog rather than a
        // toast, so the dialog text is read instead.
        save("secret1", "abc");
        assertEquals(activity.getString(R.string.msg_limit_characters), Env.dialogMessage());
        save("secret1", "secret1");
        assertEquals(activity.getString(R.string.msg_passwords_should_not_be_match), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesThePasswordOnTheServerAndStoresIt() {
        UserModel user = open();
        save("secret1", "secret22");
        // The server call is asynchronous, so the test polls until the locally stored password has
        // changed.
        Env.await(() -> "secret22".equals(PrefUtil.getPassword()));
        assertEquals(activity.getString(R.string.passwords_change_success), Env.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Env.idle();
        assertTrue(activity.isFinishing());

        // A fresh sign-in with the new password against the same backend proves the server took
        // it; non-null data means it was accepted.
        Reply<ResponseUserModel> logIn = new Reply<>();
        AuthRestService.getInstance().setOnResponseCall(logIn).signInWithEmailAndPassword(user.getEmail(), "secret22");
        assertNotNull(logIn.get().data);
    }

    @Test
    public void wrongOldPasswordShowsTheServersError() {
        open();
        save("secret9", "secret22");
        String expected = activity.getString(R.string.wrong_password);
        Env.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // A refused change must leave the stored password as it was.
        assertEquals("secret1", PrefUtil.getPassword());
    }
}
