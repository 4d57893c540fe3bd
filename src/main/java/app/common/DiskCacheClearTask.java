package app.common;

import com.bumptech.glide.Glide;
import com.valmetec.nintyfive.ImageLoaderUtil;

/**
 * Clears Glide's disk cache; run on a background thread, as Glide requires. Kind 1 is started by
 * clearAllCaches, kind 0 by clearDiskCacheInBackground; both clear the same cache.
 */
public final class DiskCacheClearTask implements Runnable {
    private final ImageLoaderUtil loader;
    private final int kind;

    public DiskCacheClearTask(ImageLoaderUtil loader, int kind) {
        this.loader = loader;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Glide throws if clearDiskCache is called on the main thread, so run this task off it;
        // both kinds do the same.
        Glide.get(loader.appContext).clearDiskCache();
    }
}
