/*
 * Drives the app from the main screen through the mine tab and settings into the about screen, and
 * checks the version label there. Tapping the service number must first ask for the call
 * permission. The test then feeds the permission result back by hand: a denial must start nothing,
 * and a grant must start a call intent to the service number.
 */
package com.cyderix.kaizouba.module.mine.about;

import static com.cyderix.kaizouba.AppTestSupport.click;
import static com.cyderix.kaizouba.AppTestSupport.nextStarted;
import static com.cyderix.kaizouba.AppTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.module.main.ui.MainActivity;
import com.cyderix.kaizouba.module.mine.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every scenario starts from the state AppTestSupport.resetApp
        // restores.
        AppTestSupport.resetApp();
    }

    @Test
    public void aboutShowsVersionAndDialsOnlyWhenCallsAllowed() {
        MainActivity main = AppTestSupport.startApp();
        click(main, R.id.rl_mine);
        click(main, R.id.tv_settings);
        SettingActivity settings = AppTestSupport.open(SettingActivity.class, nextStarted(main));
        click(settings, R.id.setting_about);
        AboutActivity about = AppTestSupport.open(AboutActivity.class, nextStarted(settings));
        assertEquals("开走吧V1.0.0", text(about, R.id.tv_about_version));

        click(about, R.id.tv_service_phone_number);
        // The request is kept so that its request code and permission array can be sent back
        // twice, once as denied and once as granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(about).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        // Without this, nextStarted below would return the permission screen's intent, and the
        // denial check could not prove that nothing was started.
        shadowOf(about).clearNextStartedActivities(); // the system's permission screen
        about.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextStarted(about));

        // The permission is granted on the shadow application before the second result, so the
        // granted state and the results array agree when the activity dials.
        shadowOf(about.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        about.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }
}
