/*
 * Two-level bitmap cache for the image loader, keyed by URL. Bitmaps go into a byte-bounded LRU
 * memory cache; entries the LRU evicts move into a map of soft references. Lookups check the LRU
 * first and fall back to that map, so an evicted bitmap stays reachable until the garbage
 * collector clears it.
 */
package com.beldafen.advertisingsdk.imageload;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.beldafen.advertisingsdk.config.AdConfig;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache implements ImageLoader.ImageCache {

    private volatile static ImageCache instance;
    private LruCache<String, Bitmap> memoryCache = null; // 强引用缓存
    private ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<>(); // 软引用缓存

    private ImageCache(int maxSize) {
        memoryCache = new LruCache<String, Bitmap>(maxSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are counted in bytes, so maxSize is a byte budget; a 100x50 ARGB_8888
                // bitmap has 400 row bytes and costs 20000.
                return value.getRowBytes() * value.getHeight();
            }

            /**
             * 添加到强引用缓存超过最大限定值时，把LRU回收掉的Bitmap缓存进软引用
             */
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Only evictions are kept; explicit removals and replacements of an existing key
                // are dropped.
                if (evicted) {
                    softCache.put(key, new SoftReference<>(oldValue));
                }
            }
        };
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            // Double-checked locking on the volatile field lets only one instance be built.
            synchronized (ImageCache.class) {
                if (instance == null) {
                    int maxMemory = (int) Runtime.getRuntime().maxMemory();
                    // The budget is an eighth of the heap limit; a 256 MB heap gives 32 MB of
                    // bitmap bytes.
                    int cacheSize = maxMemory / 8;
                    if (AdConfig.DEBUG) {
                        new StringBuilder("maxMemory=").append(maxMemory)
                                .append(",cacheSize=").append(cacheSize);
                    }
                    instance = new ImageCache(cacheSize);
                }
            }
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            SoftReference<Bitmap> reference = softCache.get(url);
            // A reference whose bitmap was collected yields null, the same as a miss; a soft hit
            // is not moved back into the LRU.
            if (reference != null)
                bitmap = reference.get();
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null && memoryCache != null) {
            // Only the LRU is written; an older soft entry for the same URL stays in the map but
            // is shadowed while the LRU holds the key.
            memoryCache.put(url, bitmap);
        }
    }

}
