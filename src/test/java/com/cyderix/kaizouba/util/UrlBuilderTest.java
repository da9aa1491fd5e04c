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

    /** Params join an existing query with "&"; user params only for a logged-in user; blank gives "". */
    @Test
    public void paramsJoinAnExistingQueryAndUserParamsNeedALogin() {
        assertEquals("http://h/p?a=1", UrlBuilder.appendUserParams("http://h/p?a=1").toString());
        assertEquals("", UrlBuilder.appendUserParams(" ").toString());
        assertEquals("http://h/p?a=1&hidetype=7", UrlBuilder.appendHideTypeParam("http://h/p?a=1"));
        assertEquals("", UrlBuilder.appendHideTypeParam(" "));

        AppTestSupport.loginByPassword("13800000007");
        String id = AesUtil.decrypt(UserSession.getInstance().getUserId());
        assertEquals("http://h/p?a=1&LoanUserID=" + id + "&AccessToken=" + TokenManager.getInstance().getAuthHeader(),
                UrlBuilder.appendUserParams("http://h/p?a=1").toString());
        TokenManager.getInstance().clearToken();
        assertEquals("http://h/p?LoanUserID=" + id, UrlBuilder.appendUserParams("http://h/p").toString());
    }
}
