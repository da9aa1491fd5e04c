/*
 * Checks that TokenManager keeps the token in preferences. A second instance, built through the
 * private constructor with nothing held in memory, reads the header back from preferences after
 * setToken, and reads an empty header after clearToken.
 */
package com.cyderix.kaizouba.networkrequest.manager;

import static org.junit.Assert.assertEquals;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.networkrequest.data.Token;

import java.lang.reflect.Constructor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    /** A new TokenManager, as after a restart: it has only the preferences to go on. */
    private static TokenManager restarted() throws Exception {
        // The constructor is not public, so it is reached by reflection, and setAccessible must be
        // called before newInstance.
        Constructor<TokenManager> c = TokenManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    @Test
    public void tokenIsKeptInPreferencesUntilCleared() throws Exception {
        Token token = new Token();
        token.setTokenType("Bearer");
        token.setAccessToken("a1b2");
        TokenManager.getInstance().setToken(token);
        // The header joins the token type and the access token with one space.
        assertEquals("Bearer a1b2", restarted().getAuthHeader());

        TokenManager.getInstance().clearToken();
        assertEquals("", restarted().getAuthHeader());
    }
}
