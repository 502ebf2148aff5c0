package lt.renbevan.picker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.LruCache;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Cache of images loaded from the web service. An image is looked up in memory, then in the app's
 * cache folder, and only then requested with WSRequest.getImage. The key holds the image ID, the
 * requested size and the version, so a new version of an image is loaded again.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";
    private static final String CACHE_FOLDER = "images";

    private static ImageCache mImageCache;

    private Context mContext;
    private LruCache<String, Bitmap> mMemoryCache;
    private File mCacheDir;

    private ImageCache(Context context) {
        mContext = context.getApplicationContext();
        mCacheDir = new File(mContext.getCacheDir(), CACHE_FOLDER);
        // An eighth of the heap, counted in kilobytes.
        int cacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getImageCache(Context context) {
        if (mImageCache == null) {
            mImageCache = new ImageCache(context);
        }
        return mImageCache;
    }

    /**
     * Sets the image with the given ID and version, at the requested size, on the view.
     *
     * @param requestTag tag of the web service request, so that the caller can cancel it
     * @param zoomable   when true a new PhotoViewAttacher is attached and kept as the view's tag
     */
    public void setImageViewBitmap(int imageID, int width, int height, String version,
                                   final ImageView imageView, String requestTag, final boolean zoomable) {
        final String key = imageID + "_" + width + "x" + height + "_" + version;

        Bitmap bitmap = mMemoryCache.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(getCacheFile(key).getPath());
            if (bitmap != null) {
                mMemoryCache.put(key, bitmap);
            }
        }
        if (bitmap != null) {
            showBitmap(imageView, bitmap, zoomable);
            return;
        }

        WSRequest.getImage(mContext, imageID, width, height, requestTag, new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    byte[] imageBytes = Base64.decode(response.getString("ContentBase64"), Base64.DEFAULT);
                    Bitmap loadedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    if (loadedBitmap == null) {
                        LogUtils.LOGE(TAG, "setImageViewBitmap(): content of image " + key + " is not an image");
                        return;
                    }
                    mMemoryCache.put(key, loadedBitmap);
                    saveToDisk(key, imageBytes);
                    showBitmap(imageView, loadedBitmap, zoomable);
                } catch (JSONException e) {
                    LogUtils.LOGE(TAG, "setImageViewBitmap(): ERROR parsing image " + key + " - " + e);
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                LogUtils.LOGE(TAG, "setImageViewBitmap(): image " + key + " not received: " + response);
            }

            @Override
            public void onError(String message) {
                LogUtils.LOGE(TAG, "setImageViewBitmap(): ERROR loading image " + key + message);
            }
        });
    }

    /**
     * Empties the memory cache and deletes the stored images.
     *
     * @return true when every stored image was deleted
     */
    public boolean clearCache() {
        mMemoryCache.evictAll();
        boolean cleared = true;
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                cleared &= file.delete();
            }
        }
        return cleared;
    }

    private void showBitmap(ImageView imageView, Bitmap bitmap, boolean zoomable) {
        imageView.setImageBitmap(bitmap);
        // A view switcher around the image shows the image once it is loaded.
        ViewParent parent = imageView.getParent();
        if (parent instanceof ViewSwitcher && ((ViewSwitcher) parent).getCurrentView() != imageView) {
            ((ViewSwitcher) parent).showNext();
        }
        if (zoomable) {
            imageView.setTag(new PhotoViewAttacher(imageView));
        }
    }

    private File getCacheFile(String key) {
        return new File(mCacheDir, Utils.md5(key));
    }

    private void saveToDisk(String key, byte[] imageBytes) {
        mCacheDir.mkdirs();
        try (FileOutputStream outputStream = new FileOutputStream(getCacheFile(key))) {
            outputStream.write(imageBytes);
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "saveToDisk(): ERROR storing image " + key + " - " + e);
        }
    }
}
