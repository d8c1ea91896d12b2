// Stand-in for xUtils 2's BitmapUtils: shows the loading image, fetches the image URL on a
// background thread (or reads it from its disk cache, the folder "xBitmapCache" in the app's
// cache folder, where each fetched image is kept), decodes it within the configured size and
// shows it (or the failed image).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "BitmapUtils");
        thread.setDaemon(true);
        return thread;
    });
    /** The last uri asked for each view (main thread only), so a recycled row shows its own image. */
    private static final Map<View, String> REQUESTED = new WeakHashMap<>();

    private final Context context;
    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    private int maxWidth;
    private int maxHeight;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final int failedImage = loadFailedImage;
        final BitmapDisplayConfig config = new BitmapDisplayConfig(bitmapConfig, maxWidth, maxHeight);
        REQUESTED.put(container, uri);
        // Blank URIs and URIs ending in "null" fail here with no fetch, while xUtils fails only an
        // empty one at this point.
        if (uri == null || uri.trim().isEmpty() || uri.endsWith("null")) {
            showFailed(container, uri, failedImage, callBack);
            return;
        }
        show(container, loadingImage);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = load(uri, config);
            mainHandler.post(() -> {
                if (!uri.equals(REQUESTED.get(container))) {
                    return;
                }
                if (bitmap == null) {
                    showFailed(container, uri, failedImage, callBack);
                } else if (callBack != null) {
                    // The source is reported as URI even when the bytes came from the disk cache,
                    // while xUtils names DISK_CACHE or MEMORY_CACHE there.
                    callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
                } else if (container instanceof ImageView) {
                    ((ImageView) container).setImageBitmap(bitmap);
                }
            });
        });
    }

    private <T extends View> void showFailed(T container, String uri, int failedImage, BitmapLoadCallBack<T> callBack) {
        Drawable drawable = show(container, failedImage);
        if (callBack != null) {
            callBack.onLoadFailed(container, uri, drawable);
        }
    }

    /**
     * A view that is not an ImageView is left unchanged, while xUtils' default display sets such a
     * view's background.
     */
    private Drawable show(View container, int resId) {
        Drawable drawable = resId == 0 ? null : context.getDrawable(resId);
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        }
        return drawable;
    }

    /** Returns null when the image cannot be fetched or decoded. */
    private Bitmap load(String uri, BitmapDisplayConfig config) {
        // Only a disk cache is kept, so each display reads the file again on a pool thread, while
        // xUtils also holds decoded bitmaps in a memory cache.
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File cached = new File(new File(root, "xBitmapCache"), UUID.nameUUIDFromBytes(uri.getBytes(StandardCharsets.UTF_8)).toString());
        byte[] data;
        HttpURLConnection connection = null;
        try {
            if (cached.isFile()) {
                return decode(Files.readAllBytes(cached.toPath()), config);
            }
            connection = (HttpURLConnection) new URL(uri).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                data = bytes.toByteArray();
            }
            // written aside and moved in, so that a load of the same URL never reads a half-written file
            cached.getParentFile().mkdirs();
            Path part = Files.write(Files.createTempFile(cached.getParentFile().toPath(), "load", null), data);
            Files.move(part, cached.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return decode(data, config);
    }

    private static Bitmap decode(byte[] data, BitmapDisplayConfig config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        if (config.getMaxWidth() > 0 && config.getMaxHeight() > 0) {
            while (options.outWidth / (options.inSampleSize * 2) >= config.getMaxWidth()
                    && options.outHeight / (options.inSampleSize * 2) >= config.getMaxHeight()) {
                options.inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config.getBitmapConfig();
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
