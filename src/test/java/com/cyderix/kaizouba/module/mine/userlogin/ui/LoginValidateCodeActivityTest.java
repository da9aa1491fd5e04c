/*
 * Walks a new user through code login, starting from the mine tab's order list. Phone validation
 * is checked for empty and short input. A code is then requested from the fake server, and the
 * countdown is played to its end by hand. A wrong code is refused, and the right code is filled in
 * from an SMS read through a stub inbox provider. A successful login must store the user and a
 * Bearer token, open the orders page with the user id and the token in its URL, and update the
 * mine tab's name.
 */
package com.cyderix.kaizouba.module.mine.userlogin.ui;

import static com.cyderix.kaizouba.AppTestSupport.click;
import static com.cyderix.kaizouba.AppTestSupport.nextStarted;
import static com.cyderix.kaizouba.AppTestSupport.server;
import static com.cyderix.kaizouba.AppTestSupport.text;
import static com.cyderix.kaizouba.AppTestSupport.type;
import static com.cyderix.kaizouba.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.module.main.config.TagManager;
import com.cyderix.kaizouba.module.main.ui.MainActivity;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;
import com.cyderix.kaizouba.util.AesUtil;
import com.cyderix.kaizouba.view.webview.WebViewActivity;

import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginValidateCodeActivityTest {

    /** The SMS inbox: one message, read by the app's SmsObserver. */
    public static class Inbox extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, not the test. It stays null
         * until the test sets the message text.
         */
        static String body;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns the same single unread row carrying the current body, whatever the
         * URI, projection or selection.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "address", "body", "read"});
            c.addRow(new Object[]{1, "1069000000000", body, 0});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(LoginValidateCodeActivity a, int id) {
        // True only for VISIBLE. INVISIBLE and GONE both count as hidden.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void newUserLogsInFromOrderListAndLandsOnOrders() throws Exception {
        String phone = "13800138001";
        // READ_SMS is granted and the stub is registered under the sms authority before the app
        // starts, so the SMS reading finds this inbox.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        Robolectric.setupContentProvider(Inbox.class, "sms");
        MainActivity main = AppTestSupport.startApp();
        waitFor(() -> TagManager.getInstance().findTagById(203) != null);
        click(main, R.id.rl_mine);
        click(main, R.id.tv_my_orderlist);
        LoginValidateCodeActivity login = AppTestSupport.open(LoginValidateCodeActivity.class, nextStarted(main));

        click(login, R.id.validate_code);
        assertTrue(shown(login, R.id.tel_err));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.tel, "1380013");
        click(login, R.id.validate_code);
        assertTrue(shown(login, R.id.tel_err));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.tel, phone);
        click(login, R.id.validate_code);
        // The code request is asynchronous. The fake server keeps the last code per phone, which
        // the test uses later both to enter a wrong code and to build the SMS.
        waitFor(() -> server.lastCode(phone) != null);
        String code = server.lastCode(phone);
        assertFalse(shown(login, R.id.tel_err));
        assertTrue(shown(login, R.id.countdown));
        assertFalse(shown(login, R.id.validate_code));
        // the countdown's Timer runs on its own thread: stop it, then play its ticks here
        Field timer = LoginValidateCodeActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((Timer) timer.get(login)).cancel();
        // The short sleep lets a tick already running on the timer thread finish posting before
        // the main looper is drained.
        Thread.sleep(50);
        idle();
        Field task = LoginValidateCodeActivity.class.getDeclaredField("countdownTask");
        task.setAccessible(true);
        Runnable tick = (Runnable) task.get(login);
        // The seconds left are parsed by stripping every non-digit from the label, and one tick
        // runs per second. A label holding 60 would get 60 ticks and read 0 afterwards.
        for (int left = Integer.parseInt(text(login, R.id.countdown).replaceAll("\\D", "")); left > 0; left--) {
            tick.run();
        }
        idle();
        assertEquals("0秒后重新获取", text(login, R.id.countdown));
        assertTrue(shown(login, R.id.countdown));
        // One tick past zero is what hides the countdown and shows the request button again.
        tick.run();
        idle();
        assertFalse(shown(login, R.id.countdown));
        assertTrue(shown(login, R.id.validate_code));

        // Picks a code that must differ from the real one: 1111 when the real code is 0000,
        // otherwise 0000.
        type(login, R.id.verification_code, code.equals("0000") ? "1111" : "0000");
        click(login, R.id.ok);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());

        Inbox.body = "【云帆】您的验证码是" + code + "，10分钟内有效";
        // Notifying the inbox URI wakes the SMS observer. It queries the stub and fills the code
        // field once the main looper is idled.
        login.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        idle();
        assertEquals(code, text(login, R.id.verification_code));

        click(login, R.id.ok);
        waitFor(login::isFinishing);
        assertEquals(phone, UserSession.getInstance().getUser().getTelphone());
        String auth = TokenManager.getInstance().getAuthHeader();
        assertTrue(auth.startsWith("Bearer "));
        Intent orders = nextStarted(login);
        assertEquals(WebViewActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("我的订单", orders.getStringExtra("title"));
        assertTrue(orders.getBooleanExtra("is_can_back_key", false));
        String url = orders.getStringExtra("url");
        assertTrue(url, url.startsWith(TagManager.getInstance().findTagById(203).getLikeUrl()));
        // The URL must carry the user id decrypted and the whole Bearer header as the AccessToken
        // value.
        assertTrue(url, url.contains("LoanUserID=" + AesUtil.decrypt(UserSession.getInstance().getUserId())));
        assertTrue(url, url.contains("AccessToken=" + auth));
        // Idling lets the login result reach MainActivity before its name label is read.
        idle();
        assertEquals("用户8001", text(main, R.id.tv_please_login));
    }
}
