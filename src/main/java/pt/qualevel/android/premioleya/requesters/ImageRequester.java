/*
 * Loads images from URLs into ImageViews, checking an in-memory bitmap cache, then a file cache,
 * then the network. DisplayImage shows a cached bitmap at once, or sets the placeholder and
 * submits a PhotosLoader to a five-thread pool. The loader reads or downloads the file, decodes it
 * down-sampled, caches it and posts a BitmapDisplayer to the handler. All state is static and
 * shared, so the placeholder, rounding and size setters affect every later load.
 */
package pt.qualevel.android.premioleya.requesters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pt.qualevel.android.premioleya.utilities.ImageHelper;
import pt.qualevel.android.premioleya.utilities.app.AndroidApplication;
import pt.qualevel.android.premioleya.utilities.cache.BitmapMemoryCache;
import pt.qualevel.android.premioleya.utilities.cache.FileCache;

public class ImageRequester {

    private static final int MAX_IMAGE_WIDTH = 500;
    private static final int MAX_IMAGE_HEIGHT = 500;

	private static int mMaxWidth = MAX_IMAGE_WIDTH;
	private static int mMaxHeight = MAX_IMAGE_HEIGHT;
	
	private static boolean round = false;

	private static Context mContext;
	
	private static BitmapMemoryCache mBitmapMemoryCache = new BitmapMemoryCache();
	/**
	 * Maps each view to the URL it was last asked to show; weak keys let unreferenced views drop
	 * out. Loaders compare against this entry to notice when a view, such as a recycled list row,
	 * has been given another URL.
	 */
	private static Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static ExecutorService mExecutorService;
	private static PhotoToLoad mPhotoToLoad;
	private static FileCache mFileCache;
	
	private static int mPlaceholder;

	/**
	 * Bound to the looper of the thread that first initialises this class, which must be the main
	 * thread for BitmapDisplayer to run on the UI thread.
	 */
	private static Handler handler = new Handler();
	
	private ImageRequester() {
	}
	
	private static Context getContext() {
		if (mContext == null)
			mContext = AndroidApplication.getGenericUsageApplicationContext();
		
		return mContext;
	}
	
	private static FileCache getFileCache() {
		if (mFileCache == null)
			mFileCache = new FileCache(getContext());
		
		return mFileCache;
	}
	
	public static void setContext(Context context) {
		if (context == null)
			mContext = AndroidApplication.getGenericUsageApplicationContext();
		else
			mContext = context;
	}
	
	public static void setPlaceholder(int resId) {
		mPlaceholder = resId;
	}

	public static void setRounded(boolean rounded) {
		round = rounded;
	}

    /**
     * A negative value restores the 500 pixel default for both sides; zero or more is stored as
     * given, so setMaxDimension(-1) gives 500 by 500 and setMaxDimension(200) gives 200 by 200.
     */
    public static void setMaxDimension(int dimension) {
        mMaxWidth = dimension < 0 ? MAX_IMAGE_WIDTH : dimension;
        mMaxHeight = dimension < 0 ? MAX_IMAGE_HEIGHT : dimension;
    }

	public static void setMaxWidth(int width) {
		mMaxWidth = width < 0 ? MAX_IMAGE_WIDTH : width;
	}

	public static void setMaxHeight(int height) {
		mMaxHeight = height < 0 ? MAX_IMAGE_HEIGHT : height;
	}
	
	public static void DisplayImage(String url, ImageView imageView) {
		if (mExecutorService == null)
			mExecutorService = Executors.newFixedThreadPool(5);
    	// Recorded first so a loader still working on this view's previous URL sees the mismatch
    	// and does not display it.
    	mImageViews.put(imageView, url);
    	
        Bitmap bitmap = mBitmapMemoryCache.get(url);
        if (bitmap != null) {
			if (round) {
				imageView.setImageBitmap(getRoundedShape(bitmap));
			} else {
				imageView.setImageBitmap(bitmap);
			}
		} else {
            queuePhoto(url, imageView);
			if(round) {
				Bitmap placeHolder = BitmapFactory.decodeResource(getContext().getResources(), mPlaceholder);
				imageView.setImageBitmap(getRoundedShape(placeHolder));
			} else {
            	imageView.setImageResource(mPlaceholder);
			}
        }
    }

	/**
	 * Scales to a fixed height of 300 pixels, keeping the aspect ratio, and clips to a circle
	 * whose diameter is the shorter side. For a 600 by 400 source the ratio is 1.5, the target is
	 * 450 by 300, and the circle centred at (224.5, 149.5) with radius 150 cuts away the left and
	 * right edges.
	 */
	public static Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
		double aspectRatio = scaleBitmapImage.getWidth() / (double) scaleBitmapImage.getHeight();
		int targetHeight = 300;
		int targetWidth = (int) (targetHeight * aspectRatio);

		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
				targetHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBitmap);
		Path path = new Path();
		path.addCircle(((float) targetWidth - 1) / 2,
				((float) targetHeight - 1) / 2,
				(Math.min(((float) targetWidth),
						((float) targetHeight)) / 2),
				Path.Direction.CCW);

		canvas.clipPath(path);
		canvas.drawBitmap(scaleBitmapImage, 
				new Rect(0, 0, scaleBitmapImage.getWidth(), scaleBitmapImage.getHeight()), 
				new Rect(0, 0, targetWidth, targetHeight), null);
		return targetBitmap;
	}

	private static void queuePhoto(String url, ImageView imageView) {
		mPhotoToLoad = new PhotoToLoad(url, imageView);
        mExecutorService.submit(new PhotosLoader(mPhotoToLoad));		
	}

	/**
	 * Tries the file cache first; on a miss it downloads into that same file and decodes from it,
	 * so both paths go through the same down-sampling.
	 */
	private static Bitmap getBitmap(String url) {
		File f = getFileCache().getFile(url);

        // Decode image file
        Bitmap b = decodeFile(f);
        if(b!=null)
            return b;
        
        // Download image file from web
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(f)) {
                copyStream(is, os);
            } catch (IOException e) {
                // A download that failed part way must not stay in the file cache.
                f.delete();
                throw e;
            } finally {
                conn.disconnect();
            }
            return decodeFile(f);
        } catch (Throwable ex) {
        	ex.printStackTrace();
        	// An out-of-memory error empties the memory cache to release bitmaps before returning
        	// null.
        	if (ex instanceof OutOfMemoryError)
        		mBitmapMemoryCache.clear();
           return null;
        }
	}

	private static Bitmap decodeFile(File f) {
		// A cache file that does not exist yet throws FileNotFoundException, the usual miss, and
		// returns null without a trace.
		try {
            BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, allocating no pixels; the second opens the
			// file again and decodes with the sample size computed from them and the current
			// maximum size.
			options.inJustDecodeBounds = true;
			FileInputStream sizeStream = new FileInputStream(f);
			BitmapFactory.decodeStream(sizeStream, null, options);
            sizeStream.close();

            int scale = ImageHelper.calculateInSampleSize(options, mMaxWidth, mMaxHeight);

            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = scale;

            FileInputStream decodeStream = new FileInputStream(f);
            Bitmap decoded = BitmapFactory.decodeStream(decodeStream, null, sampleOptions);
            decodeStream.close();

            return decoded;
        } catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}

        return null;
    }

    /**
     * Copies in 4 KB chunks until read() returns -1. A read or write error is passed on to the
     * caller.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[4096];
        for (;;) {
          int count = is.read(bytes, 0, bytes.length);
          if (count == -1)
                  return;
          os.write(bytes, 0, count);
        }
    }
	
	/**
	 * True when the view has no entry or now maps to a different URL, meaning this request is
	 * stale.
	 */
	private static boolean imageViewReused(PhotoToLoad photoToLoad) {
		String tag = mImageViews.get(photoToLoad.imageView);
       
        if (tag == null || !tag.equals(photoToLoad.url))
        	return true;
        
        return false;
    }
	
	private static class PhotosLoader implements Runnable {
		
        PhotoToLoad photoToLoad;
        
        PhotosLoader(PhotoToLoad photoToLoad) {
            this.photoToLoad = photoToLoad;
        }
        
        @Override
        public void run() {
        	try {        		        		
        		// Checked before downloading to skip stale work, and again afterwards because the
        		// view may have been reassigned during the fetch.
        		if (!imageViewReused(photoToLoad)) {
        			Bitmap bmp = getBitmap(photoToLoad.url);
        			
        			mBitmapMemoryCache.put(photoToLoad.url, bmp);
        			if(!imageViewReused(photoToLoad)) { 
        				BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
        				handler.post(bd);
        			}
        		}
        	} catch (Throwable th) {
        		th.printStackTrace();
			}
        }
	}
	
	private static class PhotoToLoad {
        public String url;
        public ImageView imageView;
        
        public PhotoToLoad(String u, ImageView i) {
            url=u; 
            imageView=i;
        }
    }
	
	//Used to display bitmap in the UI thread
    private static class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;
        
        public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
        	bitmap=b;
        	photoToLoad=p;
        }
        
        @Override
        public void run() {
            // Checked once more on the UI thread, since the view may have changed between posting
            // and running.
            if (!imageViewReused(photoToLoad)) {
	            if(bitmap!=null) {
	            	if(round) {
	            		photoToLoad.imageView.setImageBitmap(getRoundedShape(bitmap));
					} else {
						photoToLoad.imageView.setImageBitmap(bitmap);
					}
				} else {
	            	// A null bitmap means download or decoding failed, so the placeholder is shown
	            	// instead.
	            	photoToLoad.imageView.setImageResource(mPlaceholder);
	            }
            }
        }
    }
    
    /**
     * Clears the memory cache and the file cache, creating the FileCache first if no load has done
     * so yet.
     */
    public static void clearCache() {
    	mBitmapMemoryCache.clear();
    	getFileCache().clear();
    }
	
}
