package com.cyderix.kaizouba;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyderix.kaizouba.base.LoadResult;
import com.cyderix.kaizouba.module.main.ui.MainActivity;
import com.cyderix.kaizouba.module.main.ui.SplashActivity;
import com.cyderix.kaizouba.module.mine.userlogin.session.ActivityStack;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.module.mine.userlogin.ui.LoginValidateCodeActivity;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;
import com.cyderix.kaizouba.networkrequest.presenter.LoginPresenter;
import com.cyderix.kaizouba.util.PrefsHelper;
import com.cyderix.kaizouba.view.webview.BridgeHanlderManger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

/**
 * Shared by the tests: one backend stand-in per run (ApiConfig.baseUrl points at it before the
 * app's clients are built), the app's singletons reset between tests, and the app started from its
 * launcher as a user would.
 */
public final class AppTestSupport {

    public static final BackendServer server = startServer();

    private static BackendServer startServer() {
        try {
            BackendServer s = new BackendServer(0);
            s.start();
            System.setProperty("kaizouba.baseUrl", "http://localhost:" + s.getPort());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private AppTestSupport() {
    }

    /**
     * Singletons outlive a test in Robolectric's sandbox, while the Application and its
     * preferences are new for each test: drop the cached preference holders and log out.
     */
    public static void resetApp() throws Exception {
        setStatic(PrefsHelper.class, "instance", null);
        setStatic(TokenManager.class, "instance", null);
        setField(UserSession.getInstance(), "prefs", null);
        UserSession.getInstance().clearUser();
        TokenManager.getInstance().clearToken();
        // the event bus, the login stack and the bridge handlers would still hold the last
        // test's activities; ButterKnife's click debounce is left shut by a test that ends on a click
        setStatic(org.greenrobot.eventbus.c.class, "defaultBus", null);
        setStatic(ActivityStack.class, "instance", null);
        BridgeHanlderManger.getInstance().clearBridgeHandler();
        BridgeHanlderManger.getInstance().init();
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Logs in through the login screen as a user would: phone, "get code", the code, OK. Give
     * each test its own phone: the stand-in keeps unused codes between tests.
     */
    public static void logIn(String phone) {
        ActivityController<LoginValidateCodeActivity> login = Robolectric.buildActivity(
                LoginValidateCodeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        LoginValidateCodeActivity.class)).setup();
        type(login.get(), R.id.tel, phone);
        click(login.get(), R.id.validate_code);
        waitFor(() -> server.lastCode(phone) != null);
        type(login.get(), R.id.verification_code, server.lastCode(phone));
        click(login.get(), R.id.ok);
        waitFor(() -> login.get().isFinishing());
        login.pause().stop().destroy();
    }

    /**
     * A user's tap, so only on a shown, enabled view; ButterKnife's listeners take the next tap
     * only after the main looper has run.
     */
    public static void click(Activity activity, int id) {
        android.view.View view = activity.findViewById(id);
        assertTrue("tappable", view.isShown() && view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Launcher start: the splash loads the config, waits its 2 s and opens the main screen. */
    public static MainActivity startApp() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> server.requestCount("/Comm/Api/ConfigInfo/Init") > 0
                && server.requestCount("/App/Api/Config/Dynamic") > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return Robolectric.buildActivity(MainActivity.class, nextStarted(splash.get())).setup().get();
    }

    /** The intent that the activity started last, for starting that screen as the system would. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** A tap: the click, then the main looper runs what it posted (ButterKnife re-enables clicks). */
    public static void click(android.view.View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page's bridge call as WebViewJavascriptBridge.js sends it: queue notice, then the queue. */
    public static void callBridge(WebView view, String handlerName, String data) throws Exception {
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, "yy://///__QUEUE_MESSAGE__/");
        String queue = new JSONArray().put(new JSONObject().put("handlerName", handlerName).put("data", data)).toString();
        client.shouldOverrideUrlLoading(view, "yy://///return////_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
    }

    /** Logs phone in by password through the app's own path (the pushUser bridge's) and waits for its event. */
    public static void loginByPassword(String phone) {
        server.setPassword(phone, "pw" + phone);
        LoginWatcher watcher = new LoginWatcher();
        org.greenrobot.eventbus.c.a().a(watcher);
        new LoginPresenter().login(phone, "pw" + phone);
        waitFor(() -> watcher.seen);
        org.greenrobot.eventbus.c.a().b(watcher);
    }

    /** The web view of the car list tab (a WebViewFragment) once it has been shown. */
    public static WebView carListWebView(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.cyderix.kaizouba.view.webview.WebViewFragment) {
                return (WebView) ((android.view.ViewGroup) f.getView().findViewById(R.id.web_view_container)).getChildAt(0);
            }
        }
        return null;
    }

    public static final class LoginWatcher {
        public volatile boolean seen;

        @org.greenrobot.eventbus.j(a = "event_main_activity_login_tag")
        public void onLogin(LoadResult result) {
            seen = true;
        }
    }
}
