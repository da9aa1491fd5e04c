/*
 * Drives the splash and home screens against the test server. The splash loads tags and config and
 * opens the main screen after two seconds, and the home and car list tabs load server URLs with
 * user and hidetype parameters. Through the web view's own clients, the tests also run the home
 * page's progress, error, reload, pull-to-refresh, link, consult, search and file upload paths.
 * Each test starts from reset singletons with config and tags cleared, and tests that change the
 * server's URLs restore them in finally blocks.
 */
package com.cyderix.kaizouba.module.main.ui;

import static com.cyderix.kaizouba.AppTestSupport.nextStarted;
import static com.cyderix.kaizouba.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.module.main.config.MainConfigManager;
import com.cyderix.kaizouba.module.main.config.TagManager;
import com.cyderix.kaizouba.module.search.ui.SearchActivity;
import com.cyderix.kaizouba.view.LoadingDialog;
import com.cyderix.kaizouba.view.LoadingView;
import com.cyderix.kaizouba.view.webview.WebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {

    private static String base() {
        // The assertions expect the URLs that the server hands out to point back at this base.
        return "http://localhost:" + server.getPort();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        // Config and tags sit in singletons that outlive a test, so they are cleared here as well
        // as what resetApp clears.
        MainConfigManager.getInstance().setConfigInfo(null);
        TagManager.getInstance().setTags(new ArrayList<>());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A pull down from the top. On a device the web view takes the DOWN, so the framework offers
     * each move to onInterceptTouchEvent until the pull view takes over; Robolectric's web view
     * takes nothing, so those calls are made here as the framework makes them.
     */
    private static void pullDown(PullToRefreshBase<?> view) {
        long t = SystemClock.uptimeMillis();
        view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        int y = 10;
        // Moves go 20 px further down from y=10 (30, 50, 70, 90, 110) until onInterceptTouchEvent
        // returns true; each false return is checked against y < 100, so the pull view must take
        // over by the move to 110.
        while (!view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y += 20, 0))) {
            assertTrue(y < 100);
        }
        // Moves repeat in 60 px steps while y <= 600; with an intercept at 30 they run 30, 90, …
        // 570, and UP is sent at 630.
        for (; y <= 600; y += 60) {
            view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        // Runs whatever the release posted to the main looper before the caller checks the loaded
        // URL.
        idle();
    }

    @Test
    public void splashLoadsTagsAndConfigThenOpensMainWhoseTabsUseServerUrls() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until both the tag list (tag 203) and the config (a help URL) have arrived, since
        // the two replies come from other threads in either order.
        AppTestSupport.waitFor(() -> TagManager.getInstance().findTagById(203) != null
                && !MainConfigManager.getInstance().getHelpUrl().isEmpty());
        assertEquals(base() + "/h5/orders", TagManager.getInstance().findTagById(203).getLikeUrl());
        assertEquals(base() + "/h5/tf", MainConfigManager.getInstance().getTfUrl());

        // 1.9 s in, nothing has been started; another 100 ms completes the 2 s, and then the main
        // screen is started and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(nextStarted(splash.get()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent toMain = nextStarted(splash.get());
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = AppTestSupport.open(MainActivity.class, toMain);
        WebView web = main.findViewById(R.id.webview);
        // No user is logged in, so only hidetype=7 is appended to the home URL.
        assertEquals(base() + "/h5/home?hidetype=7", shadowOf(web).getLastLoadedUrl());
        AppTestSupport.click(main.findViewById(R.id.rl_car_list));
        assertEquals(base() + "/h5/cars?hidetype=7", shadowOf(AppTestSupport.carListWebView(main)).getLastLoadedUrl());
        // no loading dialog over a closing screen
        main.finish();
        // Without the finishing screen, a progress of 5 shows the loading dialog, as the next test
        // does; here none is ever shown.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 5);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backDuringTheSplashOpensNoMainScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted(splash.get()));
    }

    @Test
    public void homeShowsProgressErrorRefreshAndOpensLinksConsultAndSearch() {
        // Logged in before the start, so the home URL carries LoanUserID and AccessToken ahead of
        // hidetype=7.
        AppTestSupport.loginByPassword("13800000001");
        MainActivity main = AppTestSupport.startApp();
        WebView web = main.findViewById(R.id.webview);
        String home = shadowOf(web).getLastLoadedUrl();
        // \Q…\E quotes the fixed prefix; the user ID must start with 10 and the token be word
        // characters.
        assertTrue(home, home.matches("\\Q" + base() + "/h5/home?LoanUserID=\\E10\\d+&AccessToken=Bearer \\w+&hidetype=7"));

        // Before any page has finished, a link returns false and loads in place, and no screen is
        // started.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base() + "/h5/car/bmw5"));
        assertNull(nextStarted(main));
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 5);
        // Progress 5 shows the LoadingDialog, whose onStart makes the loading view visible so its
        // animation runs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        AnimationDrawable spinner = (AnimationDrawable) ShadowDialog.getLatestDialog().findViewById(R.id.loading_view).getBackground();
        assertTrue(spinner.isRunning());
        assertEquals(View.VISIBLE, main.findViewById(R.id.data_load_progress).getVisibility());
        // At 90 the dialog is dismissed, its onStop sets the loading view GONE so the spinner
        // stops, and the progress bar is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 90);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(spinner.isRunning());
        assertEquals(View.GONE, main.findViewById(R.id.data_load_progress).getVisibility());
        LoadingView madeInCode = new LoadingView(main);
        // A LoadingView built in code, outside any dialog, also spins once it is set VISIBLE.
        madeInCode.setVisibility(View.VISIBLE);
        assertTrue(((AnimationDrawable) madeInCode.getBackground()).isRunning());

        // An error on the home URL shows the error view with its reload button; a tap removes it
        // and loads the same URL again.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", home);
        View reload = main.findViewById(R.id.reload);
        assertTrue(reload.isShown());
        AppTestSupport.click(reload);
        assertNull(main.findViewById(R.id.reload));
        assertEquals(home, shadowOf(web).getLastLoadedUrl());

        // A finished page makes the client load a javascript: URL; the pull to refresh then loads
        // the home URL again.
        shadowOf(web).getWebViewClient().onPageFinished(web, home);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        pullDown((PullToRefreshBase<?>) main.findViewById(R.id.webView));
        assertEquals(home, shadowOf(web).getLastLoadedUrl());

        // After a finished page a link is taken over (true) and opened in a WebViewActivity with
        // the user params appended.
        shadowOf(web).getWebViewClient().onPageFinished(web, home);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base() + "/h5/car/bmw3"));
        Intent link = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra(WebViewActivity.URL_KEY).startsWith(base() + "/h5/car/bmw3?LoanUserID="));

        // The consult image opens the config's tf URL, also with user params.
        AppTestSupport.click(main.findViewById(R.id.img_tf));
        Intent consult = nextStarted(main);
        assertTrue(consult.getStringExtra(WebViewActivity.URL_KEY).startsWith(base() + "/h5/tf?LoanUserID="));

        long now = SystemClock.uptimeMillis();
        // The search box reacts to a touch DOWN, not to a click.
        main.findViewById(R.id.et_search_car).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** A picked file reaches the page; a pick that comes back without one tells the page so. */
    @Test
    public void homeFileUploadAnswersThePage() {
        MainActivity main = AppTestSupport.startApp();
        WebView web = main.findViewById(R.id.webview);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<Uri[]> got = new ArrayList<>();
        Uri image = Uri.parse("content://media/external/images/media/8");
        // Two rounds through the same chooser: first an intent with the image URI, then a null
        // intent, which reaches the page as null.
        for (Intent picked : new Intent[]{new Intent().setData(image), null}) {
            // true means the app has taken the chooser request; got::add records what the page's
            // callback receives.
            assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null));
            // Choosing the album option starts an activity for a result, which is then fed back as
            // RESULT_OK.
            AppTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.album));
            IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        }
        assertEquals(2, got.size());
        assertEquals(image, got.get(0)[0]);
        assertNull(got.get(1));
    }

    /** The home tab's view destroyed and built again (as on a back-stack return) loads its page again. */
    @Test
    public void homeViewBuiltAgainLoadsItsPage() {
        MainActivity main = AppTestSupport.startApp();
        String home = shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
        Fragment tab = main.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching with commitNow destroys and rebuilds the tab's view right away,
        // so the rebuilt web view must have loaded the same URL.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(home, shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void blankServerUrlsFallBackToBuiltInPages() {
        // An empty service URL makes the car list tab fall back to a built-in page.
        server.setServiceUrl("");
        try {
            MainActivity main = AppTestSupport.startApp();
            AppTestSupport.waitFor(() -> !MainConfigManager.getInstance().getHelpUrl().isEmpty());
            AppTestSupport.click(main.findViewById(R.id.rl_car_list));
            assertTrue(shadowOf(AppTestSupport.carListWebView(main)).getLastLoadedUrl()
                    .startsWith("https://portal.example/Jump?ReturnUrl=http%3a%2f%2fcars.example%2fwww%2flist"));
        } finally {
            // Restores the server and clears the cached config so the next part and later tests
            // fetch it afresh.
            server.setServiceUrl(null);
            MainConfigManager.getInstance().setConfigInfo(null);
        }
        // A help URL of one space and an empty service URL both read back as empty, and both tabs
        // then use built-in pages.
        server.setHelpUrl(" ");
        server.setServiceUrl("");
        try {
            MainActivity main = AppTestSupport.startApp();
            assertEquals("", MainConfigManager.getInstance().getHelpUrl());
            assertEquals("", MainConfigManager.getInstance().getServiceUrl());
            assertTrue(shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl()
                    .startsWith("https://portal.example/Jump?ReturnUrl=http%3a%2f%2fcars.example%3fsource"));
            AppTestSupport.click(main.findViewById(R.id.rl_car_list));
            assertTrue(shadowOf(AppTestSupport.carListWebView(main)).getLastLoadedUrl()
                    .startsWith("https://portal.example/Jump?ReturnUrl=http%3a%2f%2fcars.example%2fwww%2flist"));
        } finally {
            server.setHelpUrl(null);
            server.setServiceUrl(null);
        }
        // With config cleared the tf URL is empty; with tags set to null, tag 203 is still found
        // with its orders URL while 204 isn't.
        MainConfigManager.getInstance().setConfigInfo(null);
        assertEquals("", MainConfigManager.getInstance().getTfUrl());
        TagManager.getInstance().setTags(null);
        assertEquals(base() + "/h5/orders", TagManager.getInstance().findTagById(203).getLikeUrl());
        assertNull(TagManager.getInstance().findTagById(204));
    }
}
