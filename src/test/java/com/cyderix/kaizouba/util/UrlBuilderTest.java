/*
 * Checks how UrlBuilder and WebLinks append parameters to URLs. appendUserParams adds LoanUserID
 * and AccessToken only after a login and only for URLs on the test server's host.
 * appendHideTypeParam adds hidetype=7. Both join an existing query with "&" and turn blank input
 * into "".
 */
package com.cyderix.kaizouba.util;

import static org.junit.Assert.assertEquals;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    /**
     * Params join an existing query with "&"; user params only for a logged-in user and only to
     * the backend's own host; blank gives "".
     */
    @Test
    public void paramsJoinAnExistingQueryAndUserParamsNeedALogin() {
        // The backend's own host in tests is the local server with its port.
        String own = "http://localhost:" + AppTestSupport.server.getPort();
        // Logged out, appendUserParams returns the URL unchanged.
        assertEquals(own + "/p?a=1", UrlBuilder.appendUserParams(own + "/p?a=1").toString());
        assertEquals("", UrlBuilder.appendUserParams(" ").toString());
        assertEquals(own + "/p?a=1&hidetype=7", UrlBuilder.appendHideTypeParam(own + "/p?a=1"));
        assertEquals("", UrlBuilder.appendHideTypeParam(" "));

        AppTestSupport.loginByPassword("13800000007");
        // The session holds the user id encrypted; decrypting it gives the plain id expected in
        // the URL.
        String id = AesUtil.decrypt(UserSession.getInstance().getUserId());
        // LoanUserID comes first, then AccessToken holding the whole auth header, token type
        // included.
        assertEquals(own + "/p?a=1&LoanUserID=" + id + "&AccessToken=" + TokenManager.getInstance().getAuthHeader(),
                UrlBuilder.appendUserParams(own + "/p?a=1").toString());
        // Another host gets no user params even while logged in, and resolveUrl leaves it
        // unchanged.
        assertEquals("https://other.example/p", UrlBuilder.appendUserParams("https://other.example/p").toString());
        assertEquals("https://other.example/p", WebLinks.resolveUrl("https://other.example/p"));
        TokenManager.getInstance().clearToken();
        // With the token cleared, only LoanUserID is added, joined with "?" since the URL has no
        // query.
        assertEquals(own + "/p?LoanUserID=" + id, UrlBuilder.appendUserParams(own + "/p").toString());
        // A relative path is returned as is.
        assertEquals("car/bmw3", WebLinks.resolveUrl("car/bmw3"));
    }
}
