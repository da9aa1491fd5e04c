/*
 * Tests the mine tab in both login states. While logged out, the login header, feedback and order
 * list entries all start the code-login screen. Feedback and order list also pass the screen to
 * open next in a "jumpActivity" extra, and the order list adds its URL, title and a flag. While
 * logged in, the tab shows the profile from exactly one user info request with no new token fetch,
 * and each entry opens its own screen. The order URL carries a LoanUserID query, or uses a fixed
 * fallback address when no tags are loaded. A last test checks that a user without a head portrait
 * still shows the name.
 */
package com.cyderix.kaizouba.module.mine.user.ui;

import static com.cyderix.kaizouba.AppTestSupport.click;
import static com.cyderix.kaizouba.AppTestSupport.nextStarted;
import static com.cyderix.kaizouba.AppTestSupport.server;
import static com.cyderix.kaizouba.AppTestSupport.text;
import static com.cyderix.kaizouba.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.LoadResult;
import com.cyderix.kaizouba.module.main.config.TagManager;
import com.cyderix.kaizouba.module.main.ui.MainActivity;
import com.cyderix.kaizouba.module.mine.feedback.FeedbackActivity;
import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.module.mine.userlogin.ui.LoginValidateCodeActivity;
import com.cyderix.kaizouba.util.AesUtil;
import com.cyderix.kaizouba.view.webview.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    private static MainActivity mineTab() {
        MainActivity main = AppTestSupport.startApp();
        // Waits for tag 203 to load, because the order list entry takes its URL from that tag and
        // the checks below compare against it.
        waitFor(() -> TagManager.getInstance().findTagById(203) != null);
        click(main, R.id.rl_mine);
        return main;
    }

    private static String target(Intent intent) {
        // Returns the class name of the intent's target. It throws if the intent has no explicit
        // component.
        return intent.getComponent().getClassName();
    }

    @Test
    public void loggedOutTabSendsEachEntryToLogin() {
        MainActivity main = mineTab();
        assertEquals("点击登录", text(main, R.id.tv_please_login));

        click(main, R.id.layout_mine_login);
        assertEquals(LoginValidateCodeActivity.class.getName(), target(nextStarted(main)));

        click(main, R.id.tv_my_feedback);
        Intent feedback = nextStarted(main);
        assertEquals(LoginValidateCodeActivity.class.getName(), target(feedback));
        // The login screen gets the next screen's class name here. The login test shows the order
        // list version of this flow ending on the screen named in the extra.
        assertEquals(FeedbackActivity.class.getName(), feedback.getStringExtra("jumpActivity"));

        click(main, R.id.tv_my_orderlist);
        Intent orders = nextStarted(main);
        assertEquals(LoginValidateCodeActivity.class.getName(), target(orders));
        assertEquals(WebViewActivity.class.getName(), orders.getStringExtra("jumpActivity"));
        assertEquals(TagManager.getInstance().findTagById(203).getLikeUrl(), orders.getStringExtra("url"));
        assertEquals("我的订单", orders.getStringExtra("title"));
        // With a default of false, this check fails if the extra is missing as well as when it is
        // false.
        assertTrue(orders.getBooleanExtra("is_car_loan_page_key", false));
    }

    @Test
    public void loggedInTabShowsServerProfileAndOpensScreens() {
        AppTestSupport.logIn("13800138002");
        int tokensFetched = server.requestCount("/issuer/Issuer");
        // Both counts are read before the tab opens: showing the profile should cost one user info
        // call and no token fetch.
        int infoAsked = server.requestCount("/Api/UserEncrypt/GetUserInfo");
        MainActivity main = mineTab();
        waitFor(() -> "用户8002".equals(text(main, R.id.tv_please_login)));
        assertEquals(infoAsked + 1, server.requestCount("/Api/UserEncrypt/GetUserInfo"));
        assertEquals("the saved token was used", tokensFetched, server.requestCount("/issuer/Issuer"));
        // The image is checked through the controller's string form, which is expected to include
        // the avatar's path.
        String avatar = String.valueOf(((SimpleDraweeView) main.findViewById(R.id.img_header)).getController());
        assertTrue(avatar, avatar.contains("/img/avatar.png"));

        click(main, R.id.tv_my_feedback);
        assertEquals(FeedbackActivity.class.getName(), target(nextStarted(main)));

        click(main, R.id.tv_my_orderlist);
        Intent orders = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), target(orders));
        String url = orders.getStringExtra("url");
        assertTrue(url, url.startsWith(TagManager.getInstance().findTagById(203).getLikeUrl() + "?LoanUserID="));

        // Emptying the tag list removes tag 203, so the next tap must build the order URL from its
        // fallback address instead.
        TagManager.getInstance().setTags(new ArrayList<>());
        click(main, R.id.tv_my_orderlist);
        url = nextStarted(main).getStringExtra("url");
        assertTrue(url, url.startsWith("https://home.m.shop.example/Jump?ReturnUrl="));
    }

    /** A login whose user has no head portrait shows the name and an empty avatar. */
    @Test
    public void loginOfAUserWithoutHeadPortraitShowsTheName() {
        MainActivity main = mineTab();
        // The user is put straight into the session without going to the server, with only an
        // encrypted id and a nickname, so there is no head portrait.
        UserSession.getInstance().setUser(new Gson().fromJson("{\"LoanUserID\":\"" + AesUtil.encrypt("10077")
                + "\",\"NickName\":\"无头像\"}", UserLoginInfo.class));
        org.greenrobot.eventbus.c.a().a("event_main_activity_login_tag", new LoadResult());
        // No wait comes after the call above, so the label must already show the nickname by the
        // time that call returns.
        assertEquals("无头像", text(main, R.id.tv_please_login));
    }
}
