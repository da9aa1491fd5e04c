/*
 * Drives the share flow from the home consult button. The page's showShare bridge call hands over
 * share JSON. The title bar's right button then either toasts which platforms to install or opens
 * ShareDialog with only the installed ones visible. Tapping a platform sends ACTION_SEND to its
 * package, toasts success and closes the dialog. Installed packages are faked through
 * Robolectric's package manager, so the outcome depends only on what install has registered.
 */
package com.cyderix.kaizouba.share;

import static com.cyderix.kaizouba.AppTestSupport.click;
import static com.cyderix.kaizouba.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.module.main.ui.MainActivity;
import com.cyderix.kaizouba.view.ShareDialog;
import com.cyderix.kaizouba.view.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * packageName lists three platforms with uneven spacing after the commas; the install prompt
     * at the first click expects an entry for each of the three.
     */
    private static final String SHARE = "{\"pageId\":1,\"title\":\"好车\",\"desc\":\"低首付\",\"imageUrl\":\"http://img.example/a.png\","
            + "\"linkUrl\":\"http://localhost/h5/car/1\",\"packageName\":\"weixin, qq,weibo\"}";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    /**
     * Registers the package with the shadow package manager; both the PackageInfo and its
     * ApplicationInfo carry the name.
     */
    private static void install(WebViewActivity page, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(page.getPackageManager()).installPackage(info);
    }

    @Test
    public void shareOffersOnlyInstalledPlatformsAndReportsTheShare() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        click(main.findViewById(R.id.img_tf));
        WebViewActivity page = AppTestSupport.open(WebViewActivity.class, nextStarted(main));
        // The WebView has no id of its own; it is taken as the container's first child.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.web_view_container)).getChildAt(0);
        AppTestSupport.callBridge(web, "showShare", SHARE);

        click(page.findViewById(R.id.right_layout));
        // With nothing installed, the button only toasts, and no ShareDialog is opened.
        assertEquals("请安装微信 QQ微博后再分享", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // With only this package installed, the weixin and wechat_circle rows show, while qq and
        // weibo stay gone.
        install(page, "com.tencent.mm");
        click(page.findViewById(R.id.right_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.weixin).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.wechat_circle).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.qq).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.weibo).getVisibility());

        click(dialog.findViewById(R.id.weixin));
        // The intent carries the title as the subject and "desc", a newline, then "linkUrl" as the
        // text, addressed to the installed package.
        Intent sent = nextStarted(page);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("好车", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("低首付\nhttp://localhost/h5/car/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
