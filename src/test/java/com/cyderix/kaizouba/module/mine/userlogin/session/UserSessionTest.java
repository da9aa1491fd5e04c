/*
 * Checks that UserSession decrypts the stored phone number and keeps the user in preferences. A
 * fresh instance, built through the hidden constructor as after a restart, still sees the login,
 * the id exactly as it was given and the saved password. After clearUser, a fresh instance sees no
 * login and an empty password.
 */
package com.cyderix.kaizouba.module.mine.userlogin.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.util.AesUtil;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    /** A new UserSession, as after a restart: it has only the preferences to go on. */
    private static UserSession restarted() throws Exception {
        Constructor<UserSession> c = UserSession.class.getDeclaredConstructor();
        // setAccessible lets the test call the constructor even though it is not public, which
        // gives a second instance beside the singleton.
        c.setAccessible(true);
        return c.newInstance();
    }

    @Test
    public void userIsDecryptedAndKeptInPreferencesUntilCleared() throws Exception {
        String id = AesUtil.encrypt("10042");
        UserLoginInfo user = new Gson().fromJson("{\"LoanUserID\":\"" + id + "\",\"Telphone\":\""
                + AesUtil.encrypt("13800138000") + "\",\"Pwd\":\"s3cret\"}", UserLoginInfo.class);
        UserSession.getInstance().setUser(user);
        // The phone number went in encrypted and comes out as plain digits.
        assertEquals("13800138000", UserSession.getInstance().getUser().getTelphone());

        UserSession again = restarted();
        assertTrue(again.isLoggedIn());
        // getUserId returns the id still encrypted, equal to the value passed in.
        assertEquals(id, again.getUserId());
        assertEquals("s3cret", again.getSavedPassword());

        UserSession.getInstance().clearUser();
        again = restarted();
        assertFalse(again.isLoggedIn());
        // After clearing, the saved password reads as an empty string rather than null.
        assertEquals("", again.getSavedPassword());
    }
}
