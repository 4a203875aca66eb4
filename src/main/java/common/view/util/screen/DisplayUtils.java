/*
 * Converts dp to whole pixels.
 */
package common.view.util.screen;

import android.content.Context;

public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 1.3 dp at density 2 is 2.6, which gives 3.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
