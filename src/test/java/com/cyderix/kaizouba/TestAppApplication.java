package com.cyderix.kaizouba;

import com.facebook.soloader.SoLoader;

/**
 * The app's Application under Robolectric, which picks it up by its name: Fresco's SoLoader has
 * no native library folder on the host, so it runs in test mode.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
