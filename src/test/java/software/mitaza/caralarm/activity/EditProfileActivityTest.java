/*
 * Robolectric tests for the profile screen with a freshly signed-up user. They cover renaming,
 * which is checked on the server by signing in again; password reset, which is checked through the
 * backend's mailbox; and logout. For logout they check that the stored user is cleared, the watch
 * service is told, the login screen starts as a fresh task, and the old session is refused by the
 * server.
 */
package software.mitaza.caralarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.model.UserModel;
import software.mitaza.caralarm.model.rest.ResponseUserModel;
import software.mitaza.caralarm.service.WearMobileService;
import software.mitaza.caralarm.service.rest.AuthRestService;
import software.mitaza.caralarm.service.rest.CarRestService;
import software.mitaza.caralarm.util.PrefUtil;
import testsupport.Env;
import testsupport.Env.Reply;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    private UserModel user;
    private EditProfileActivity activity;

    /**
     * Sign-up runs before the activity is built so the screen loads the stored user's name.
     */
    @Before
    public void setUp() {
        user = Env.signUp("secret1");
        activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    }

    /**
     * Idling first lets the confirmation dialog appear, and idling again after the click runs the
     * work the click posted.
     */
    private void pressOk() {
        Env.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Env.idle();
    }

    @Test
    public void savingAChangedNameRenamesTheUserOnTheServer() {
        EditText name = activity.findViewById(R.id.et_username);
        // The field starts with the name given at sign-up, and save stays disabled until the text
        // differs from it.
        assertEquals("Driver", name.getText().toString());
        assertFalse(activity.findViewById(R.id.btn_save).isEnabled());
        name.setText("Driver 2");
        assertTrue(activity.findViewById(R.id.btn_save).isEnabled());

        activity.findViewById(R.id.btn_save).performClick();
        Env.await(() -> "Driver 2".equals(PrefUtil.getUser().getUserName()));
        // A successful rename ends with the login screen being started.
        Env.nextStarted(LoginActivity.class);
        Reply<ResponseUserModel> logIn = new Reply<>();
        AuthRestService.getInstance().setOnResponseCall(logIn).signInWithEmailAndPassword(user.getEmail(), "secret1");
        assertEquals("Driver 2", logIn.get().data.getUserName());
    }

    @Test
    public void passwordResetReachesTheServer() {
        activity.findViewById(R.id.btn_reset_password).performClick();
        pressOk();
        // The backend's mailbox gains an entry under the user's email only once the reset request
        // has reached it.
        Env.await(() -> Env.backend().api.mailbox.containsKey(user.getEmail()));
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheWatch() {
        shadowOf(activity).clickMenuItem(R.id.menu_logout);
        assertEquals(activity.getString(R.string.msg_warning_logout), Env.dialogMessage());
        pressOk();
        Env.await(() -> PrefUtil.getUser() == null);
        assertEquals(Intent.ACTION_SEND, Env.nextStarted(WearMobileService.class).getAction());
        // a fresh start: the main screen below does not stay
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                Env.nextStarted(LoginActivity.class).getFlags());

        // The same user object is reused after logout; the server must answer with an
        // "invalid_session" error rather than data.
        Reply<List<CarModel>> cars = new Reply<>();
        CarRestService.getInstance().setOnResponseCall(cars).getCarList(user);
        assertEquals("invalid_session", cars.get().error.getError());
    }
}
