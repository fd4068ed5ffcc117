package pt.qualevel.android.premioleya.utilities.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application. It keeps its own context for code that has none at hand, and sets up the
 * image loader that every adapter and detail screen uses.
 */
public class AndroidApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getGenericUsageApplicationContext() {
        return mContext;
    }
}
