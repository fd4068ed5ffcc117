package pt.qualevel.android.premioleya.utilities.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache keyed by URL, bounded to an eighth of the VM's heap; the least recently
 * used bitmaps go first. Thread-safe, as ImageRequester's loader threads share it.
 */
public class BitmapMemoryCache {

    private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    /**
     * Null when the URL is not cached.
     */
    public Bitmap get(String url) {
        return mCache.get(url);
    }

    /**
     * A null bitmap (a failed load) is not stored, so the next display tries again.
     */
    public void put(String url, Bitmap bitmap) {
        if (bitmap != null)
            mCache.put(url, bitmap);
    }

    public void clear() {
        mCache.evictAll();
    }
}
