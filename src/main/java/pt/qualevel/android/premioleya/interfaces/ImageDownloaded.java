/*
 * Callbacks for an image download: the Bitmap on success, an error string on failure.
 */
package pt.qualevel.android.premioleya.interfaces;

import android.graphics.Bitmap;

public interface ImageDownloaded {

    public void ImageDownloadSucceeded(Bitmap image);
    public void ImageDownloadFailed(String error);

}
