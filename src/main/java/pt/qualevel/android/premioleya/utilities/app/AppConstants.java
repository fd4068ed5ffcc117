package pt.qualevel.android.premioleya.utilities.app;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display size helpers.
 */
public class AppConstants {

    private AppConstants() {
    }

    /**
     * The display's size in dp as "width,height"; callers split on the comma.
     */
    public static String getDisplayDimensions(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = (int) (metrics.widthPixels / metrics.density);
        int height = (int) (metrics.heightPixels / metrics.density);
        return width + "," + height;
    }

    public static int convert_dp_to_px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
