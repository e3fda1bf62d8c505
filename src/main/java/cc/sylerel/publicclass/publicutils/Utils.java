/*
 * Converts density-independent pixels to pixels with the display metrics of the given Context; for
 * example 10 dp at a density of 2.0 gives 20 px.
 */
package cc.sylerel.publicclass.publicutils;

import android.content.Context;
import android.util.TypedValue;

/** Small helpers shared by the plug-ins. */
public class Utils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
