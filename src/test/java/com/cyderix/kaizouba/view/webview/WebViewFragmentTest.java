package com.cyderix.kaizouba.view.webview;

import static com.cyderix.kaizouba.AppTestSupport.click;
import static com.cyderix.kaizouba.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.module.main.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void carListShowsServiceUrlWithTitleAndReloadsWithUserParamsAfterLogin() {
        String cars = "http://localhost:" + server.getPort() + "/h5/cars";
        MainActivity main = AppTestSupport.startApp();
        click(main.findViewById(R.id.rl_car_list));
        WebView web = AppTestSupport.carListWebView(main);
        assertEquals(cars + "?hidetype=7", shadowOf(web).getLastLoadedUrl());
        TextView title = ((View) web.getParent().getParent()).findViewById(R.id.title);
        assertEquals(main.getString(R.string.tab_find_car), title.getText().toString());

        click(main.findViewById(R.id.rl_home_page));
        AppTestSupport.loginByPassword("13800000002");
        assertEquals(cars + "?hidetype=7", shadowOf(web).getLastLoadedUrl());
        click(main.findViewById(R.id.rl_car_list));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.matches("\\Q" + cars + "?LoanUserID=\\E10\\d+&AccessToken=Bearer \\w+&hidetype=7"));
    }
}
