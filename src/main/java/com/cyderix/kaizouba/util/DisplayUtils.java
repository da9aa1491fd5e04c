/*
 * Converts sizes in Android dimension units to pixels using a display's metrics, with a dp
 * shortcut and a screen-width lookup.
 */
package com.cyderix.kaizouba.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 尺寸动态适配
 * */
public class DisplayUtils {
    /**
     * Multiplies by the metric matching the unit; an unrecognised unit returns 0 rather than
     * failing.
     */
    public static float applyDimension(int unit, float value, DisplayMetrics metrics)
    {
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                return value;
            case TypedValue.COMPLEX_UNIT_DIP:
                // For example, 16dp at density 2.0 gives 32px.
                return value * metrics.density;
            case TypedValue.COMPLEX_UNIT_SP:
                return value * metrics.scaledDensity;
            case TypedValue.COMPLEX_UNIT_PT:
                // A point is 1/72 inch, so 72pt at xdpi 320 gives 320px.
                return value * metrics.xdpi * (1.0F / 72);
            case TypedValue.COMPLEX_UNIT_IN:
                return value * metrics.xdpi;
            case TypedValue.COMPLEX_UNIT_MM:
                // There are 25.4mm per inch.
                return value * metrics.xdpi * (1.0F / 25.4F);
        }
        return 0;
    }

    public static float dpToPx(Context context, float dp)
    {
        return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, DeviceUtils.getDisplayMetrics(context));
    }

    public static int getScreenWidth(Context context) {
        // The value is in pixels, not dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
