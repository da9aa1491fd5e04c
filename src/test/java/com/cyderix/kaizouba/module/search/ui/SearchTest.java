/*
 * Drives the car-brand search screen under Robolectric against the test server. Typing fetches
 * suggestions from the smart-search endpoint, blank text empties the list without a new request,
 * and picking a suggestion opens either a web page or the no-match screen. On the no-match screen,
 * the two clickable spans are followed: one to the full model list and one to a phone call that
 * first asks for CALL_PHONE. Each test starts from AppTestSupport.resetApp, and request counts are
 * read as differences from a baseline taken inside the test.
 */
package com.cyderix.kaizouba.module.search.ui;

import static com.cyderix.kaizouba.AppTestSupport.nextStarted;
import static com.cyderix.kaizouba.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.module.main.ui.MainActivity;
import com.cyderix.kaizouba.module.search.model.SearchSuggestion;
import com.cyderix.kaizouba.view.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The test server counts requests by this path; only the change in the count across a step is
     * asserted.
     */
    private static final String SEARCH = "/Comm/Api/Car/CarBrandSmartSearch";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    /**
     * Waits on the first row's name as well as the row count, so a list left by another query
     * cannot pass the wait; for example, "宝马 i3" must wait until row 0 reads "宝马 i3", not the "宝马
     * 3系" left by the query before it.
     */
    private static void type(EditText box, ListView list, String text, String firstName) {
        box.setText(text);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 0
                && ((SearchSuggestion) list.getAdapter().getItem(0)).getShowName().equals(firstName));
    }

    /**
     * Builds row 0's view through the adapter and clicks it as position 0, then returns the intent
     * the search screen started; the target activity is not created here.
     */
    private static Intent pickFirst(SearchActivity search, ListView list) {
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return nextStarted(search);
    }

    /**
     * Asserts the text under the first ClickableSpan, so the click goes to the link the test means
     * and not to whatever span happens to come first.
     */
    private static ClickableSpan span(TextView view, String covered) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(covered, text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        return span;
    }

    @Test
    public void typingListsServerSuggestionsAndAPickOpensItsPageOrTheNoMatchScreen() {
        // logged out, as a new user reaches search from the home tab
        MainActivity main = AppTestSupport.startApp();
        // A raw ACTION_DOWN at (5, 5) on the home search field is what starts the search screen;
        // the same uptime serves as both down time and event time.
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.et_search_car).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        SearchActivity search = AppTestSupport.open(SearchActivity.class, nextStarted(main));
        EditText box = search.findViewById(R.id.et_search_car);
        ListView list = search.findViewById(R.id.lv_search_result);

        // From this baseline, typing "宝马" costs exactly one request, and a single space clears the
        // list to zero rows without a second request.
        int asked = server.requestCount(SEARCH);
        type(box, list, "宝马", "宝马 3系");
        assertEquals(4, list.getAdapter().getCount());
        box.setText(" ");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(asked + 1, server.requestCount(SEARCH));

        type(box, list, "宝马 3", "宝马 3系");
        Intent page = pickFirst(search, list);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The host and port come from the test server, so only the page's prefix is checked;
        // parameters may be appended after it.
        assertTrue(page.getStringExtra(WebViewActivity.URL_KEY).startsWith("http://localhost:" + server.getPort() + "/h5/car/bmw3"));
        type(box, list, "宝马 i3", "宝马 i3");
        // This suggestion leads to the no-match screen instead of a web page, and that screen is
        // started from the captured intent.
        SearchNoneMatchActivity none = AppTestSupport.open(SearchNoneMatchActivity.class, pickFirst(search, list));

        span(none.findViewById(R.id.text2), "查看全部车型").onClick(none.findViewById(R.id.text2));
        assertTrue(nextStarted(none).getStringExtra(WebViewActivity.URL_KEY)
                .startsWith("https://home.m.carshop.example/Jump?ReturnUrl=http%3a%2f%2flist.m.carshop.example%2fwww%2flist"));
        // The phone span asks for CALL_PHONE with request code 18; Robolectric also records the
        // permission prompt as a started activity with the REQUEST_PERMISSIONS action, which has
        // to be consumed before the call intent is the next one.
        span(none.findViewById(R.id.text3), "4000-123-456").onClick(none.findViewById(R.id.text3));
        PermissionsRequest asking = shadowOf(none).getLastRequestedPermission();
        assertEquals(18, asking.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, asking.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(none).getAction());
        // Granting on the shadow application and then delivering the result by hand, with the same
        // code 18, makes the screen dial the span's number as a tel: URI.
        shadowOf(none.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        none.onRequestPermissionsResult(18, asking.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted(none);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-123-456", call.getDataString());
    }

    /** Text cleared while its request is on the way: the late answer does not fill the list again. */
    @Test
    public void aClearedBoxStaysEmptyWhenTheEarlierAnswerArrives() {
        // Opened directly, without the home screen, because only the box and the list take part.
        SearchActivity search = AppTestSupport.open(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        ListView list = search.findViewById(R.id.lv_search_result);
        EditText box = search.findViewById(R.id.et_search_car);
        // The second setText follows at once, so the request for "宝马" is still on the way when the
        // box is cleared.
        box.setText("宝马");
        box.setText("");
        // waitFor serves only as a one-second pause here, giving the earlier answer time to come
        // back before the list is checked.
        long until = System.currentTimeMillis() + 1000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(0, list.getAdapter().getCount());
    }
}
