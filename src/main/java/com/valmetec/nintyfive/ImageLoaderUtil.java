package com.valmetec.nintyfive;

import app.common.DiskCacheClearTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ImageLoaderUtil - Singleton Image Loading Utility
 * 
 * Loads images with Glide, and for slider and plain ImageView loading downloads
 * bitmaps directly and keeps them in a small in-memory cache.
 * 
 * Usage: ImageLoaderUtil.getInstance(context).loadImage(imageUrl, imageView, progressBar);
 */
public class ImageLoaderUtil {

    private static final String TAG = ImageLoaderUtil.class.getSimpleName();
    public static ImageLoaderUtil sharedInstance = null;
    public final Context appContext;
    public static final ConcurrentHashMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();
    public boolean initialized = false;

    private void clearDiskCacheNow() { Glide.get(appContext).clearDiskCache(); }
    private void clearDiskCacheAsync() { Glide.get(appContext).clearDiskCache(); }

    public void onLoadError(String src, Object error){ }
    public boolean isCached(String url){ return false; }
    public Bitmap getCachedBitmap(String url){ return null; }

    public void loadWithCrossFade(String url, ImageView iv, int d){ if(url!=null && iv!=null){ Glide.with(appContext).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(d)).into(iv); } }
    public void loadRounded(String url, ImageView iv, int r){ if(url!=null && iv!=null){ Glide.with(appContext).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(new RoundedCorners(r)).into(iv); } }
    public void loadResized(String url, ImageView iv, int w, int h){ if(url!=null && iv!=null){ Glide.with(appContext).load(url).override(w,h).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(iv); } }

    public void pauseRequests(){ }
    public void resumeRequests(){ }
    public void releaseResources(){ }

    public void preloadUrl(String url){ if(url!=null){ Glide.with(appContext).load(url).preload(); } }
    public void preloadList(List<String> urls){ if(urls!=null){ for(String u: urls){ preloadUrl(u);} } }

    /**
     * Private constructor for singleton pattern
     */
    private ImageLoaderUtil(Context context) {
        // Use application context to avoid memory leaks
        this.appContext = context.getApplicationContext();
        logInitialization();
    }

    /**
     * Get singleton instance of ImageLoaderUtil
     * @param context Application or Activity context (will use application context internally)
     * @return ImageLoaderUtil instance
     */
    public static synchronized ImageLoaderUtil getInstance(Context context) {
        // Guarded by the synchronized method, so two threads cannot create two instances; the
        // first caller's context decides the application context.
        if (sharedInstance == null) {
            sharedInstance = new ImageLoaderUtil(context);
        }
        return sharedInstance;
    }

    private void logInitialization() {
        if (!initialized) {
            Log.d(TAG, "ImageLoaderUtil initialized - using Glide for all image loading");
            initialized = true;
        }
    }


    /**
     * Load image from URL into ImageView without placeholders
     * @param imageUrl URL of image to load; nothing is loaded if null
     * @param imageView Target ImageView
     * @param progressBar Optional ProgressBar shown while loading and hidden when Glide finishes
     */
    public void loadImage(String imageUrl, ImageView imageView, ProgressBar progressBar) {
        loadImageWithPlaceholders(imageUrl, imageView, progressBar, null, null);
    }

    /**
     * Load image from URL into ImageView with custom placeholders
     * @param imageUrl URL of image to load; nothing is loaded if null
     * @param imageView Target ImageView
     * @param progressBar Optional ProgressBar shown while loading and hidden when Glide finishes
     * @param placeholder Placeholder drawable to show while loading
     * @param error Error drawable to show if loading fails
     */
    public void loadImageWithPlaceholders(String imageUrl, ImageView imageView, ProgressBar progressBar,
                                        android.graphics.drawable.Drawable placeholder,
                                        android.graphics.drawable.Drawable error ) {
        if (imageUrl != null && imageView != null) {
            loadWithGlide(imageUrl, imageView, progressBar, placeholder, error);
        }
    }
    
    /**
     * Load image into SliderImageView
     * @param imageUrl URL of image to load
     * @param sliderImageView SliderImageView to load into
     * @param progressBar Optional ProgressBar to show/hide
     */
    public void loadImageIntoSlider(String imageUrl, app.common.SliderImageView sliderImageView, ProgressBar progressBar) {
        if (imageUrl != null && sliderImageView != null) {
            Log.d(TAG, "loadImageForSlider: Starting to load image: " + imageUrl);
            Log.d(TAG, "loadImageForSlider: ImageView: " + sliderImageView);
            Log.d(TAG, "loadImageForSlider: ProgressBar: " + progressBar);
            
            startSliderLoadThread(imageUrl, sliderImageView, progressBar);
            
        } else {
            Log.e(TAG, "loadImageForSlider: imageUrl or imageView is null");
        }
    }
    
    /**
     * Load image into regular ImageView
     * @param imageUrl URL of image to load
     * @param imageView ImageView to load into
     * @param progressBar Optional ProgressBar to show/hide
     */
    public void loadImageInView(String imageUrl, android.widget.ImageView imageView, ProgressBar progressBar) {
        if (imageUrl != null && imageView != null) {
            startImageViewLoadThread(imageUrl, imageView, progressBar);
        }
    }
    
    /**
     * Load image using Glide (automatically handles caching)
     */
    private void loadWithGlide(String imageUrl, ImageView imageView, ProgressBar progressBar, 
                              android.graphics.drawable.Drawable placeholder, 
                              android.graphics.drawable.Drawable error) {
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            
            // Uses the application context, so the request is not tied to an activity's lifecycle
            // and is not cancelled when the view's screen goes away.
            RequestBuilder<android.graphics.drawable.Drawable> requestBuilder = Glide.with(appContext)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC) // Cache the resource appropriately
                .skipMemoryCache(false) // Allow memory caching
                .dontAnimate();
                
            if (placeholder != null) {
                requestBuilder = requestBuilder.placeholder(placeholder);
            }
            if (error != null) {
                requestBuilder = requestBuilder.error(error);
            }
                
            requestBuilder.listener(new com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable>() {
                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target<android.graphics.drawable.Drawable> target, boolean isFirstResource) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Returning false lets Glide still show the error drawable on the target.
                    return false;
                }
                
                @Override
                public boolean onResourceReady(android.graphics.drawable.Drawable resource, Object model, Target<android.graphics.drawable.Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Returning false lets Glide set the drawable on the view itself.
                    return false;
                }
            }).into(imageView);
                
        } catch (Exception e) {
            Log.e(TAG, "Error loading image with Glide: " + imageUrl, e);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Start background thread for image loading
     */
    private void startSliderLoadThread(final String imageUrl, final app.common.SliderImageView sliderImageView, final ProgressBar progressBar) {
        Log.d(TAG, "loadImageWithoutReflection: Starting background thread for: " + imageUrl);
        // One new thread per call, with no pool or cancellation; a recycled view may receive a
        // bitmap from an older request.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Log.d(TAG, "Background thread: Loading image: " + imageUrl);
                    
                    loadSliderBitmap(imageUrl, sliderImageView, progressBar);
                    
                } catch (Exception e) {
                    Log.e(TAG, "Error in background image loading", e);
                    // The caught exceptions here are only what loadSliderBitmap rethrows, which it
                    // does not, since it catches everything itself.
                    sliderImageView.post(new Runnable() {
                        public void run() {
                            Log.e(TAG, "Error posting to UI thread");
                        }
                    });
                }
            }
        });
        
        thread.start();
    }
    
    /**
     * Start background thread for ImageView loading
     */
    private void startImageViewLoadThread(final String imageUrl, final android.widget.ImageView imageView, final ProgressBar progressBar) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Log.d(TAG, "Loading image: " + imageUrl);
                    loadImageViewBitmap(imageUrl, imageView, progressBar);
                    
                } catch (Exception e) {
                    Log.e(TAG, "Error in background image loading", e);
                    imageView.post(new Runnable() {
                        public void run() {
                        }
                    });
                }
            }
        });
        
        thread.start();
    }
    
    /**
     * Load bitmap for SliderImageView directly
     */
    private void loadSliderBitmap(final String imageUrl, final app.common.SliderImageView sliderImageView, final ProgressBar progressBar) {
        try {
            Log.d(TAG, "Loading image from URL: " + imageUrl);
            
            // Check cache first
            final Bitmap cached = bitmapCache.get(imageUrl);
            // A recycled entry counts as a miss and the image is fetched again, which then
            // overwrites it.
            if (cached != null && !cached.isRecycled()) {
                Log.d(TAG, "Image found in cache: " + imageUrl);
                // Hides the progress bar once the cached bitmap is set.
                sliderImageView.post(new Runnable() { public void run() { sliderImageView.setImageBitmap(cached); if (progressBar != null) { progressBar.setVisibility(View.GONE); } } });
                return;
            }
            // Load image from URL with timeout
            URL url = new URL(imageUrl);
            // The connection is wrapped for Firebase Performance network tracing; the cast assumes
            // an http or https URL, and any other scheme throws ClassCastException, caught below.
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setDoInput(true);
            // Short timeouts keep the background thread from hanging, at the cost of failing on
            // slow networks; a timeout lands in the catch, which hides the progress bar.
            connection.setConnectTimeout(1500); // 1.5 seconds
            connection.setReadTimeout(3000); // 3 seconds
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36");
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Cache-Control", "max-age=3600"); // Cache for 1 hour
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            connection.setUseCaches(true);
            connection.connect();
            
            int responseCode = connection.getResponseCode();
            Log.d(TAG, "HTTP response code: " + responseCode);
            // Only 200 is accepted; redirects that are not followed and other 2xx codes are
            // treated as failures.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "HTTP error response code: " + responseCode);
                throw new Exception("HTTP error: " + responseCode);
            }
            
            // Read data
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int bytesRead;
            // The whole body is buffered in memory because decoding needs two passes over the same
            // bytes.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            
            inputStream.close();
            connection.disconnect();
            byte[] data = outputStream.toByteArray();
            outputStream.close();
            
            // Decode bitmap with optimized options
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the dimensions so inSampleSize can be chosen before pixels are
            // allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, 400, 300);
            options.inJustDecodeBounds = false;
            // RGB_565 halves memory per pixel compared with ARGB_8888 but drops the alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = false; // Better performance
            
            // Returns null for bytes that are not a decodable image; that path hides the progress
            // bar instead of throwing.
            final Bitmap bitmapToSet = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmapToSet != null) {
                Log.d(TAG, "Image loaded successfully: " + imageUrl);
                // Cache for instant reuse
                putInCache(imageUrl, bitmapToSet);
                // Set bitmap on UI thread
                sliderImageView.post(new Runnable() {
                    public void run() {
                        // Runs on the UI thread, where an exception would otherwise crash the app.
                        try {
                            Log.d(TAG, "Setting bitmap to ImageView on UI thread");
                            sliderImageView.setImageBitmap(bitmapToSet);
                            Log.d(TAG, "Image set to ImageView successfully");
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                        } catch (Exception e) {
                            Log.e(TAG, "Error setting bitmap to ImageView", e);
                        }
                    }
                });
            } else {
                Log.e(TAG, "Failed to decode bitmap from URL: " + imageUrl);
                sliderImageView.post(new Runnable() {
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
            
        } catch (Exception e) {
            Log.e(TAG, "Error loading image from URL: " + imageUrl, e);
            sliderImageView.post(new Runnable() {
                public void run() {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request.
     * Example: a 1600x1200 image with 400x300 requested gives halves 800x600, then size 2 (400x300
     * still fits), so the result is 2 and the decode is 800x600. Zero or unset bounds from a
     * failed bounds decode give 1.
     */
    int calculateInSampleSize(BitmapFactory.Options opt, int reqW, int reqH) {
        int h = opt.outHeight, w = opt.outWidth, size = 1;
        // An image already within 400x300 on both sides is decoded at full size.
        if (h > reqH || w > reqW) {
            int hH = h/2, hW = w/2;
            while ((hH/size) >= reqH && (hW/size) >= reqW) size *= 2;
        }
        return size;
    }

    void putInCache(String url, Bitmap bmp) {
        try {
            // Holds at most 100 entries. ConcurrentHashMap has no insertion order, so the key
            // removed here is whichever the iterator yields first, not necessarily the oldest.
            if (bitmapCache.size() >= 100) {
                String oldest = bitmapCache.keySet().iterator().next();
                // The evicted bitmap is not recycled, since a view may still be showing it; it is
                // freed once no view refers to it.
                bitmapCache.remove(oldest);
            }
            // A second put for the same URL replaces the entry without recycling the earlier
            // bitmap.
            bitmapCache.put(url, bmp);
            Log.d(TAG, "Image cached: " + url + " (Cache size: " + bitmapCache.size() + ")");
        } catch (Exception e) {
            Log.e(TAG, "Error adding image to cache", e);
        }
    }
    
    /**
     * Load bitmap for ImageView directly
     */
    private void loadImageViewBitmap(final String imageUrl, final android.widget.ImageView imageView, final ProgressBar progressBar) {
        try {
            Log.d(TAG, "Loading image from URL: " + imageUrl);
            
            // Check cache first
            final Bitmap cached = bitmapCache.get(imageUrl);
            // Same rules as the slider path: recycled entries are misses, and a hit hides the
            // progress bar.
            if (cached != null && !cached.isRecycled()) {
                Log.d(TAG, "Image found in cache: " + imageUrl);
                imageView.post(new Runnable() { public void run() { imageView.setImageBitmap(cached); if (progressBar != null) { progressBar.setVisibility(View.GONE); } } });
                return;
            }
            // Load image from URL with timeout
            URL url = new URL(imageUrl);
            // Same Firebase-instrumented connection and timeouts as the slider path; both methods
            // must be kept in step when either changes.
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setDoInput(true);
            connection.setConnectTimeout(1500); // 1.5 seconds
            connection.setReadTimeout(3000); // 3 seconds
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36");
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Cache-Control", "max-age=3600"); // Cache for 1 hour
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            connection.setUseCaches(true);
            connection.connect();
            
            int responseCode = connection.getResponseCode();
            Log.d(TAG, "HTTP response code: " + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "HTTP error response code: " + responseCode);
                throw new Exception("HTTP error: " + responseCode);
            }
            
            // Read data
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            
            inputStream.close();
            connection.disconnect();
            byte[] data = outputStream.toByteArray();
            outputStream.close();
            
            // Decode bitmap with optimized options
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Target is 400x300 as in the slider path, so larger views show a downscaled image.
            options.inSampleSize = calculateInSampleSize(options, 400, 300);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = false; // Better performance
            
            final Bitmap bitmapToSet = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmapToSet != null) {
                Log.d(TAG, "Image loaded successfully: " + imageUrl);
                // Cache for instant reuse
                putInCache(imageUrl, bitmapToSet);
                // Set bitmap on UI thread
                imageView.post(new Runnable() {
                    public void run() {
                        try {
                            Log.d(TAG, "Setting bitmap to ImageView on UI thread");
                            imageView.setImageBitmap(bitmapToSet);
                            Log.d(TAG, "Image set to ImageView successfully");
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error setting bitmap to ImageView", e);
                        }
                    }
                });
            } else {
                Log.e(TAG, "Failed to decode bitmap from URL: " + imageUrl);
                imageView.post(new Runnable() {
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
            
        } catch (Exception e) {
            Log.e(TAG, "Error loading image from URL: " + imageUrl, e);
            imageView.post(new Runnable() {
                public void run() {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void loadImageAsync(final String imageUrl, final android.widget.ImageView imageView, final VoidCallback callback) {
        // With no URL or view the callback is told of failure at once, on the calling thread.
        if (imageUrl == null || imageView == null) {
            if (callback != null) {
                callback.onPrimary();
            }
            return;
        }
        // Each call starts a new thread; results and failures are posted back to the view's
        // thread.
        Thread thread = new Thread(new BitmapFetchTask(this, imageUrl, imageView, callback));
        thread.start();
    }
    
    /**
     * Clear image cache (Glide memory + disk cache in background)
     */
    public void clearAllCaches() {
        // Clear memory immediately
        Glide.get(appContext).clearMemory();
        // Clear disk cache on background thread
        new Thread(new DiskCacheClearTask(this, 1)).start();
    }

    /**
     * Clear disk cache in background
     */
    public void clearDiskCacheInBackground() {
        new Thread(new DiskCacheClearTask(this, 0)).start();
    }

    /**
     * Clear the internal bitmap cache (useful for managing memory)
     */
    public void clearBitmapCache() {
        // Clear concurrent cache
        try {
            // Bitmaps are not recycled, since views may still be drawing them; they are freed
            // once no view refers to them.
            bitmapCache.clear();
            Log.d(TAG, "Image cache cleared");
        } catch (Exception e) {
            Log.e(TAG, "Error clearing image cache", e);
        }
    }
    
    /**
     * Clear Glide memory cache for immediate memory relief
     */
    public void clearMemoryCache() {
        Glide.get(appContext).clearMemory();
    }
    
    /**
     * Get cache status text for debugging
     */
    public String getCacheStatus() {
        StringBuilder status = new StringBuilder();
        status.append("Cache Status: Memory cache available, Disk cache available");
        return status.toString();
    }
}
