/*
 * Robolectric tests for the login screen. They cover sign-up validation and duplicate emails,
 * wrong and right passwords, and the first-run tutorial. They also cover a stored user skipping
 * straight to the main screen, and a log-in that registers this phone as a new device so that
 * picking a car in the main screen's drawer links the car to this phone. Most tests clear the
 * first-run flag and the stored user first, since either one sends the screen elsewhere before the
 * form can be used.
 */
package software.mitaza.caralarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.app.CarAlarmApplication;
import software.mitaza.caralarm.util.PrefUtil;
import testsupport.Env;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The launch intent is passed in because its extras decide where the screen goes on start.
     */
    private LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void logIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_log_in).performClick();
    }

    /**
     * The password is fixed at "secret1" so later assertions can compare against it.
     */
    private void signUp(LoginActivity activity, String name, String email) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret1");
        activity.findViewById(R.id.btn_sign_up).performClick();
    }

    @Test
    public void signUpMakesTheAccountAndOpensTheMainScreen() {
        PrefUtil.setFirstRun(false);
        LoginActivity activity = open(LoginActivity.getLaunchIntent(app));
        String email = Env.newEmail();
        // A name of only a space is refused like an empty one.
        signUp(activity, " ", email);
        assertEquals(activity.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast());
        signUp(activity, "Driver", "");
        assertEquals(activity.getString(R.string.please_enter_email), ShadowToast.getTextOfLatestToast());

        signUp(activity, "Driver", email);
        Env.await(() -> activity.isFinishing());
        assertEquals("Driver", PrefUtil.getUser().getUserName());
        assertEquals("secret1", PrefUtil.getPassword());
        Env.nextStarted(MainActivity.class);

        // Removing the stored user keeps the second login screen from forwarding at once, so the
        // same email can be tried again and meet the "in use" error.
        PrefUtil.removeUser();
        LoginActivity again = open(LoginActivity.getLaunchIntent(app));
        signUp(again, "Driver", email);
        String error = again.getString(R.string.email_in_use);
        Env.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PrefUtil.getUser());
    }

    @Test
    public void aNewLogInRegistersThisPhoneForThatUserSoPickingACarLinksIt() {
        PrefUtil.setFirstRun(false);
        PrefUtil.setDeviceId(999); // the device of the user before, who logged out
        String email = Env.signUp("secret1").getEmail();
        Env.createCar("Red");
        PrefUtil.removeUser();
        LoginActivity activity = open(LoginActivity.getLaunchIntent(app));
        logIn(activity, email, "secret1");
        Env.await(() -> activity.isFinishing());

        // The main screen is built from the exact intent the login screen started, so any extras
        // it carries are kept.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Env.nextStarted(MainActivity.class)).setup().get();
        RecyclerView drawer = main.findViewById(R.id.rv_navigation);
        // Two rows means one row before the car list plus the single car. The device id moving
        // away from 999 shows that this log-in registered a new device.
        Env.await(() -> drawer.getAdapter().getItemCount() == 2 && PrefUtil.getDeviceId() != 999);
        // Laying out gives the RecyclerView real child views, so getChildAt can return the car
        // row.
        Env.layout(main);
        drawer.getChildAt(1).performClick();
        // Clicking the car row links it to this phone: the server's first car must carry this
        // app's client id.
        Env.await(() -> CarAlarmApplication.getClientId().equals(Env.serverCars().get(0).getDeviceUDID()));
    }

    @Test
    public void firstRunOpensTheTutorial() {
        // First-run is not cleared here, so opening the screen starts the tutorial and clears the
        // flag.
        open(LoginActivity.getLaunchIntent(app));
        assertEquals(WelcomeScreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PrefUtil.isFirstRun());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndRightOneOpensTheMainScreen() {
        PrefUtil.setFirstRun(false);
        String email = Env.signUp("secret1").getEmail();
        PrefUtil.removeUser();
        LoginActivity activity = open(LoginActivity.getLaunchIntent(app));

        logIn(activity, email, "secret2");
        String error = activity.getString(R.string.login_no_record);
        Env.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PrefUtil.getUser());

        logIn(activity, email, "secret1");
        Env.await(() -> activity.isFinishing());
        assertEquals(email, PrefUtil.getUser().getEmail());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedUserGoesStraightToTheMainScreenWithTheMessage() {
        Env.signUp("secret1");
        // With a stored user the screen finishes at once and hands the message extra on to the
        // main screen.
        LoginActivity activity = open(LoginActivity.getLaunchIntent(app, "Alarm received", 7));
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Alarm received", main.getStringExtra("message"));
    }
}
