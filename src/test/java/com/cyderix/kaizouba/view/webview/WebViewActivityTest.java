/*
 * Drives WebViewActivity opened from the home tab's consult button, through the JavaScript bridge
 * (AppTestSupport.callBridge) and Robolectric's WebView shadow. Covered are loaded URLs, the title
 * and buttons the page sets, load errors and reload, native login with a forward URL, page actions
 * that lead back to MainActivity, login by pushed credentials, the file chooser, and the
 * BridgeHanlderManger registry. Each test resets the app first. Expected URLs are built from the
 * test server's port, and the last loaded URL is read from the shadow.
 */
package com.cyderix.kaizouba.view.webview;

import static com.cyderix.kaizouba.AppTestSupport.callBridge;
import static com.cyderix.kaizouba.AppTestSupport.click;
import static com.cyderix.kaizouba.AppTestSupport.nextStarted;
import static com.cyderix.kaizouba.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.module.main.ui.HomeFragment;
import com.cyderix.kaizouba.module.main.ui.MainActivity;
import com.cyderix.kaizouba.module.mine.user.ui.MineFragment;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.module.mine.userlogin.ui.LoginValidateCodeActivity;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;
import com.cyderix.kaizouba.util.AesUtil;
import com.cyderix.kaizouba.view.UploadImgDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {


    private static String base() {
        return "http://localhost:" + server.getPort();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    /** The home tab's consult button opens the web page screen, as the system starts it. */
    static WebViewActivity openConsult(MainActivity main) {
        click(main.findViewById(R.id.img_tf));
        return AppTestSupport.open(WebViewActivity.class, nextStarted(main));
    }

    /**
     * Reads the URL of the most recent load the shadow recorded, so a reload of the same URL still
     * shows that URL.
     */
    private static String last(WebViewActivity page) {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /**
     * MainActivity shows a tab by hiding the other fragments, so the first fragment not hidden is
     * the visible tab; it returns null if every fragment is hidden.
     */
    private static Class<?> shownTab(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    @Test
    public void pageLoadsItsUrlAndTakesTitleShareButtonsBackAndClose() throws Exception {
        AppTestSupport.loginByPassword("13800000008");
        WebViewActivity page = openConsult(AppTestSupport.startApp());
        // \Q and \E quote the literal prefix; after it, the user id starts with 10, at least one
        // more parameter follows, and hidetype=7 comes last.
        assertTrue(last(page), last(page).matches("\\Q" + base() + "/h5/tf?LoanUserID=\\E10\\d+&.+&hidetype=7"));

        callBridge(page.webView, "getTitle", "My page");
        assertEquals("My page", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The share button stays hidden until showShare arrives, even with a title set.
        assertEquals(View.GONE, page.findViewById(R.id.right_layout).getVisibility());
        callBridge(page.webView, "showShare", "{\"pageId\":1,\"title\":\"t\",\"packageName\":\"weixin\"}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.right_layout).getVisibility());

        // With history present, back calls goBack on the WebView instead of finishing, and
        // showSpecialBtn "yes" reveals the close button.
        shadowOf(page.webView).setCanGoBack(true);
        callBridge(page.webView, "showSpecialBtn", "{\"status\":\"yes\"}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.close).getVisibility());
        click(page.findViewById(R.id.back));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        // Going back hides the share button again, since the earlier page's share data no longer
        // applies.
        assertEquals(View.GONE, page.findViewById(R.id.right_layout).getVisibility());
        assertFalse(page.isFinishing());
        // Close finishes the screen even with history left.
        click(page.findViewById(R.id.close));
        assertTrue(page.isFinishing());
    }

    @Test
    public void loadErrorsShowTheErrorViewAndReloadKeepsTheWebView() throws Exception {
        WebViewActivity page = openConsult(AppTestSupport.startApp());
        String url = last(page);
        ViewGroup container = page.findViewById(R.id.web_view_container);
        // a failed image leaves the page as it is
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, m, args) -> m.getName().equals("getUrl") ? Uri.parse(url + "/a.png") : false);
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, image, new WebResourceError() {
            @Override public int getErrorCode() { return -2; }
            @Override public CharSequence getDescription() { return "net::ERR"; }
        });
        // An error on a subresource adds no error view and starts no new load.
        assertEquals(1, container.getChildCount());
        assertEquals(url, last(page));
        // The page's own URL fails twice, yet only one error view is added: two children, not
        // three.
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, -2, "net::ERR", url);
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, -2, "net::ERR", url);
        assertEquals(2, container.getChildCount());
        // Reload removes the error view, keeps the same WebView as the first child and loads the
        // same URL again.
        click(page.findViewById(R.id.reload));
        assertNull(page.findViewById(R.id.reload));
        assertSame(page.webView, container.getChildAt(0));
        assertEquals(url, last(page));
    }

    @Test
    public void nativeLoginOpensLoginThenForwardLoadsWithUserParams() throws Exception {
        WebViewActivity page = openConsult(AppTestSupport.startApp());
        String forward = base() + "/h5/loan";
        // Logged out, callNativeLogin starts the login screen for a result with request code
        // 10001.
        callBridge(page.webView, "callNativeLogin", "{\"forward\":\"" + forward + "\"}");
        IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginValidateCodeActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(10001, login.requestCode);

        // The login is done, but the token is cleared, so the returning result must fetch one from
        // the issuer before loading the forward URL.
        AppTestSupport.loginByPassword("13800000003");
        TokenManager.getInstance().clearToken();
        int issued = server.requestCount("/issuer/Issuer");
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        AppTestSupport.waitFor(() -> last(page).startsWith(forward + "?"));
        assertEquals(issued + 1, server.requestCount("/issuer/Issuer"));
        // The forward URL gets LoanUserID and an AccessToken of "Bearer" plus the new token, with
        // no hidetype.
        assertTrue(last(page), last(page).matches("\\Q" + forward + "?LoanUserID=\\E10\\d+&AccessToken=Bearer \\w+"));

        // Once logged in, callNativeLogin loads the forward URL directly, with hidetype=7, and
        // starts no login screen.
        callBridge(page.webView, "callNativeLogin", "{\"forward\":\"" + base() + "/h5/loan2\"}");
        assertTrue(last(page), last(page).matches("\\Q" + base() + "/h5/loan2?LoanUserID=\\E.+&hidetype=7"));
    }

    /** Offline after the login, the token job tells the user instead of failing on its worker thread. */
    @Test
    public void offlineTokenJobAfterLoginToastsNoNetwork() throws Exception {
        WebViewActivity page = openConsult(AppTestSupport.startApp());
        callBridge(page.webView, "callNativeLogin", "{\"forward\":\"" + base() + "/h5/loan\"}");
        IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        AppTestSupport.loginByPassword("13800000009");
        TokenManager.getInstance().clearToken();
        // A null active network makes the device look offline before the login result is
        // delivered.
        shadowOf(page.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        AppTestSupport.waitFor(() -> "网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Login asked from a page action uses request code 1003, not the 10001 of callNativeLogin.
     */
    private static void assertLoginAsked(WebViewActivity page) {
        IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginValidateCodeActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1003, login.requestCode);
    }

    @Test
    public void pageActionsReachMainOnTheirTabsOrTheOrderListOrLogin() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        WebViewActivity page = openConsult(main);

        // backCZDHome starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        callBridge(page.webView, "backCZDHome", "");
        Intent back = nextStarted(page);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // "goHome" switches main to the WebViewFragment tab and starts MainActivity; "fail" shows
        // the MineFragment tab and, logged out, asks for login.
        callBridge(page.webView, "payResultAction", "goHome");
        AppTestSupport.waitFor(() -> shownTab(main) == WebViewFragment.class);
        assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        callBridge(page.webView, "payResultAction", "fail");
        AppTestSupport.waitFor(() -> shownTab(main) == MineFragment.class);
        assertLoginAsked(page);
        callBridge(page.webView, "errorAction", "goHome");
        AppTestSupport.waitFor(() -> shownTab(main) == WebViewFragment.class);
        callBridge(page.webView, "errorAction", "fail");
        assertLoginAsked(page);

        // Logged in, errorAction "fail" loads the order list with user params and hidetype=7
        // instead of asking for login.
        AppTestSupport.loginByPassword("13800000004");
        callBridge(page.webView, "errorAction", "fail");
        assertTrue(last(page), last(page).matches("\\Q" + base() + "/h5/orders?LoanUserID=\\E.+&hidetype=7"));

        // the order list registers goHome; the next page opened has it
        click(main.findViewById(R.id.rl_home_page));
        WebViewActivity next = openConsult(main);
        callBridge(next.webView, "goHome", "");
        AppTestSupport.waitFor(() -> shownTab(main) == WebViewFragment.class);
        assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void pushUserLogsInByPasswordAndTellsTheMainScreen() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        WebViewActivity page = openConsult(main);
        // Registers the credentials on the test server, so the password login can succeed.
        server.setPassword("13800000006", "secret6");
        AppTestSupport.LoginWatcher watcher = new AppTestSupport.LoginWatcher();
        org.greenrobot.eventbus.c.a().a(watcher);
        int byPwd = server.requestCount("/Api/LoginEncrypt/ByPwd");

        // pushUser hands over the phone and the AES-encrypted password as "token"; the page logs
        // in with one ByPwd request.
        callBridge(page.webView, "pushUser", "{\"tel\":\"13800000006\",\"token\":\"" + AesUtil.encrypt("secret6") + "\"}");
        AppTestSupport.waitFor(() -> watcher.seen);
        assertEquals(byPwd + 1, server.requestCount("/Api/LoginEncrypt/ByPwd"));
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("13800000006", UserSession.getInstance().getUser().getTelphone());
        assertFalse(TokenManager.getInstance().getAuthHeader().isEmpty());
        // The home tab is the first fragment, and it is marked to reload when shown after the
        // login.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home.reloadOnShow);
    }

    @Test
    public void fileChooserShowsPickerAndTheChosenImageReachesThePage() throws Exception {
        WebViewActivity page = openConsult(AppTestSupport.startApp());
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> callback = got::add;
        // Without the camera permission, the chooser returns false and shows no picker.
        assertFalse(chrome.onShowFileChooser(page.webView, callback, null));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UploadImgDialog);

        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(chrome.onShowFileChooser(page.webView, callback, null));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof UploadImgDialog && picker.isShowing());
        assertTrue(picker.findViewById(R.id.photograph).isShown());
        // Cancel dismisses the picker and answers the callback once with null.
        click(picker.findViewById(R.id.cancel));
        assertFalse(picker.isShowing());
        assertEquals(1, got.size());
        assertNull(got.get(0));

        assertTrue(chrome.onShowFileChooser(page.webView, callback, null));
        // The album option starts ACTION_PICK for a result with request code 9, and the picked URI
        // reaches the callback as a one-element array.
        click(picker.findViewById(R.id.album));
        IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(9, pick.requestCode);
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(2, got.size());
        assertEquals(image, got.get(1)[0]);

        // a cancelled pick tells the page once; a late result finds no callback left to answer
        assertTrue(chrome.onShowFileChooser(page.webView, callback, null));
        click(picker.findViewById(R.id.album));
        // A cancelled pick delivers null data; the callback is answered with null.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, got.size());
        assertNull(got.get(2));
        // A late result for code 9 adds nothing, since the callback was already answered.
        page.onActivityResult(9, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(3, got.size());
    }

    /**
     * The first handler for a name wins until it is removed; clearing drops all (errorAction too)
     * until init, so a closed page's handlers don't serve the next page.
     */
    @Test
    public void bridgeHandlersFirstComeAndGoWithThePage() throws Exception {
        BridgeHanlderManger manager = BridgeHanlderManger.getInstance();
        BridgeHandler first = (data, f) -> { };
        BridgeHandler second = (data, f) -> { };
        // The map fetched once shows later adds and removes, so it is the registry's live map and
        // not a copy.
        Map<String, BridgeHandler> map = manager.getBridgeHanlderMap(null);
        manager.addBridgeHandler("x", first);
        // A second add under the same name is ignored while the first stays registered.
        manager.addBridgeHandler("x", second);
        assertSame(first, map.get("x"));
        manager.removeBridgeHanlder("x");
        manager.addBridgeHandler("x", second);
        assertSame(second, map.get("x"));
        // Clearing empties the map, and init puts back only errorAction.
        manager.clearBridgeHandler();
        assertTrue(map.isEmpty());
        manager.init();
        assertEquals(Collections.singleton("errorAction"), map.keySet());

        MainActivity main = AppTestSupport.startApp();
        click(main.findViewById(R.id.img_tf));
        // A first page is set up and then paused, stopped and destroyed before the second opens;
        // the second page's getTitle must still update its own title.
        ActivityController<WebViewActivity> closed = Robolectric.buildActivity(WebViewActivity.class, nextStarted(main)).setup();
        closed.pause().stop().destroy();
        WebViewActivity page = openConsult(main);
        callBridge(page.webView, "getTitle", "Second");
        assertEquals("Second", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }
}
