package pt.qualevel.android.premioleya.utilities.cache;

import android.content.Context;

import java.io.File;

/**
 * Downloaded images on disk, one file per URL in the app's cache directory, named by the URL's
 * hash code.
 */
public class FileCache {

    private File mCacheDir;

    public FileCache(Context context) {
        mCacheDir = context.getCacheDir();
    }

    /**
     * The file this URL is stored in; it may not exist yet.
     */
    public File getFile(String url) {
        return new File(mCacheDir, String.valueOf(url.hashCode()));
    }

    /**
     * Deletes the cached files (only the hash-named ones this class writes).
     */
    public void clear() {
        File[] files = mCacheDir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isFile() && f.getName().matches("-?\\d+"))
                f.delete();
        }
    }
}
