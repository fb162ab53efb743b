package aljx.android.util.convertvalues;

import android.content.Context;
import android.util.DisplayMetrics;

public class MeasurementsHelper {

    /**
     * @return dp in pixels at the context's display density
     */
    public static int dpToPx(Context context, int dp) {
        return dpToPx(dp, context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * @return dp in pixels at densityDpi, where 160 dpi gives one pixel a dp
     */
    public static int dpToPx(int dp, int densityDpi) {
        return Math.round(dp * densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
}
