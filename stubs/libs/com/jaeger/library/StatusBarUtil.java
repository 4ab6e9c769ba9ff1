/*
 * Stand-in for the StatusBarUtil library (not served by any registry): colours the status bar.
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** alpha (0..255) darkens the colour; 0 leaves it as it is. */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        float a = 1 - alpha / 255f;
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * a + .5f),
                (int) (Color.green(color) * a + .5f), (int) (Color.blue(color) * a + .5f)));
    }
}
