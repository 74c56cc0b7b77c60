/*
 * A small wrapper over a context for reading and writing Settings.System brightness values. Each
 * Builder call returns a new wrapper, and no state is shared between wrappers.
 */
package com.lannelix.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

/**
 * The system brightness settings: mode 0 manual, 1 automatic; brightness 0-255. A brightness set
 * through an activity also applies to that activity's window at once.
 */
public class ScreenBrightnessTool {
    private final Context context;

    private ScreenBrightnessTool(Context context) {
        this.context = context;
    }

    public static ScreenBrightnessTool Builder(Context ctx) {
        return new ScreenBrightnessTool(ctx);
    }

    public void setMode(int mode) {
        // Writing system settings requires the app to hold the WRITE_SETTINGS permission,
        // otherwise the platform throws.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    public void setBrightness(int value) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        if (context instanceof Activity) {
            // The window is updated directly, so the activity does not wait for the system setting
            // to take effect.
            UIUtils.setWindowBrightness((Activity) context, value);
        }
    }

    public boolean getSystemAutomaticMode() {
        // A missing setting reads as manual, which gives false.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }
}
