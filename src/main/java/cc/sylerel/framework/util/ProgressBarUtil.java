/*
 * Removes the SDK's loading bar, found by its tag, from the Activity's window. A null Activity, a
 * bar that isn't there, or one whose parent is not a ViewGroup is ignored.
 */
package cc.sylerel.framework.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ProgressBarUtil {
    /** Tag of the SDK's loading bar in the game's window. */
    public static final String TAG = "AkProgressBar";

    public static void hideProgressBar(Activity activity) {
        if (activity == null) {
            return;
        }
        // findViewWithTag searches the whole window, starting from the decor view.
        View bar = activity.getWindow().getDecorView().findViewWithTag(TAG);
        if (bar != null && bar.getParent() instanceof ViewGroup) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
    }
}
