/*
 * Tests the settings screen. The cache size label must reflect a file written into the cache
 * directory. Clearing the cache needs a confirm dialog and then a storage permission grant before
 * anything is deleted, after which the label reads zero. The about entry must open the about
 * screen. For a logged-in user, logging out must call the server's logout endpoint once, clear the
 * session and the auth header, and set the mine tab's label back to its logged-out text.
 */
package com.cyderix.kaizouba.module.mine.setting;

import static com.cyderix.kaizouba.AppTestSupport.click;
import static com.cyderix.kaizouba.AppTestSupport.nextStarted;
import static com.cyderix.kaizouba.AppTestSupport.server;
import static com.cyderix.kaizouba.AppTestSupport.text;
import static com.cyderix.kaizouba.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.module.main.ui.MainActivity;
import com.cyderix.kaizouba.module.mine.about.AboutActivity;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    /**
     * Opens settings the way a user does, through the mine tab's settings entry. The caller must
     * pass a MainActivity that has already started.
     */
    private static SettingActivity openSettings(MainActivity main) {
        click(main, R.id.rl_mine);
        click(main, R.id.tv_settings);
        return AppTestSupport.open(SettingActivity.class, nextStarted(main));
    }

    @Test
    public void cacheIsMeasuredAndClearedAfterConfirmAndPermission() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        File cached = new File(main.getCacheDir(), "page.bin");
        // 2048 bytes is 2 × 1024, which gives the "2.00K" expected below when the size is counted
        // in units of 1024 bytes.
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity settings = openSettings(main);
        assertEquals("2.00K", text(settings, R.id.setting_cache_size));
        assertEquals("logged out: no logout", View.GONE, settings.findViewById(R.id.btn_loginout).getVisibility());

        click(settings, R.id.setting_clear_cache);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the positive button queued on the main looper before the permission
        // request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue("nothing cleared before the grant", cached.exists());

        shadowOf(settings.getApplication()).grantPermissions(asked.requestedPermissions);
        // One result per requested permission. The array holds three grants, so the request is
        // taken to ask for three permissions, of which the test only names storage write.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(cached.exists());
        // An empty cache is shown as "0K", with no decimals, unlike the "2.00K" form used when the
        // cache is not empty.
        assertEquals("0K", text(settings, R.id.setting_cache_size));

        click(settings, R.id.setting_about);
        assertEquals(AboutActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void logoutTellsServerAndReturnsMineTabToLoggedOut() {
        AppTestSupport.logIn("13800138005");
        MainActivity main = AppTestSupport.startApp();
        SettingActivity settings = openSettings(main);
        // The profile loads asynchronously. Waiting for the name, which ends in the last four
        // digits of the phone logged in above, ensures the logged-in state is complete before the
        // button is checked.
        waitFor(() -> "用户8005".equals(text(main, R.id.tv_please_login)));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_loginout).getVisibility());
        // The logout count is read before the tap, so the check below proves that this click made
        // exactly one call.
        int logouts = server.requestCount("/Api/User/LogOut");

        click(settings, R.id.btn_loginout);
        waitFor(settings::isFinishing);
        assertEquals(logouts + 1, server.requestCount("/Api/User/LogOut"));
        assertFalse(UserSession.getInstance().isLoggedIn());
        // When logged out, the auth header is an empty string, not null.
        assertEquals("", TokenManager.getInstance().getAuthHeader());
        assertEquals("点击登录", text(main, R.id.tv_please_login));
    }
}
