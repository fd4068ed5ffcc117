package pt.qualevel.android.premioleya.utilities;

import android.graphics.BitmapFactory;

/**
 * Bitmap decoding helpers.
 */
public class ImageHelper {

    private ImageHelper() {
    }

    /**
     * The largest power of two that keeps both sides of the decoded image at or above the
     * requested size. options must hold the bounds from an inJustDecodeBounds pass.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;

        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
