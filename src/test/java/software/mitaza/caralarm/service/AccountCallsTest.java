/*
 * Runs the account calls of AuthRestService against the test backend started in setUp. Each call
 * gets a fresh Reply set as the response callback, then blocks on get() until data or an error
 * arrives. The tests cover email sign-up and login, the error names the server sends on failure,
 * and login with a service token.
 */
package software.mitaza.caralarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import software.mitaza.caralarm.model.rest.ResponseUserModel;
import software.mitaza.caralarm.service.rest.AuthRestService;
import testsupport.Env;
import testsupport.Env.Reply;

@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {

    /**
     * One shared instance whose callback is set per call, so each request needs its own Reply set
     * just before it.
     */
    private final AuthRestService auth = AuthRestService.getInstance();

    @Before
    public void setUp() {
        Env.backend();
    }

    private Reply<ResponseUserModel> register(String email) {
        Reply<ResponseUserModel> reply = new Reply<>();
        auth.setOnResponseCall(reply).createUserWithEmailAndPassword("Driver", email, "secret1");
        return reply.get();
    }

    private Reply<ResponseUserModel> logIn(String email, String password) {
        Reply<ResponseUserModel> reply = new Reply<>();
        auth.setOnResponseCall(reply).signInWithEmailAndPassword(email, password);
        return reply.get();
    }

    @Test
    public void registerThenLogInByEmail() {
        // A new email per test keeps registrations from clashing on the shared backend.
        String email = Env.newEmail();
        ResponseUserModel registered = register(email).data;
        assertEquals(email, registered.getEmail());
        assertNotNull(registered.getSession());

        ResponseUserModel loggedIn = logIn(email, "secret1").data;
        assertEquals(registered.getUserId(), loggedIn.getUserId());
        assertNotNull(loggedIn.getSession());
    }

    @Test
    public void failuresCarryTheServersErrorName() {
        String email = Env.newEmail();
        register(email);
        // Registering the same email twice fails with email_in_use.
        assertEquals("email_in_use", register(email).error.getError());
        Reply<ResponseUserModel> wrong = logIn(email, "secret2");
        assertNull(wrong.data);
        // A wrong password is reported as login_no_record and leaves no data.
        assertEquals("login_no_record", wrong.error.getError());
    }

    @Test
    public void logInWithServiceToken() {
        Reply<ResponseUserModel> first = new Reply<>();
        // An unused token makes the first login create a new user.
        auth.setOnResponseCall(first).logInWithService("facebook", "token-" + Env.newEmail());
        assertNotNull(first.get().data.getSession());
        // get() above has already waited, so first.data can be read directly.
        assertNotNull(first.data.getFacebookId());

        Reply<ResponseUserModel> again = new Reply<>();
        // Logging in again with the returned facebookId as the token finds the same user.
        auth.setOnResponseCall(again).logInWithService("facebook", first.data.getFacebookId());
        assertEquals(first.data.getUserId(), again.get().data.getUserId());
    }
}
