/*
 * Lazily builds one process-wide SimpleCache in a media folder under the app's cache directory,
 * then returns that same object on every later call.
 */
package com.rt.mobile.english.ui;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

class VideoCache {
    private static SimpleCache sDownloadCache;

    public static SimpleCache getInstance(Context mContext) {
        // The Context is read only on the first call, and later calls ignore it.
        if (sDownloadCache == null) {
            File file = new File(mContext.getCacheDir(), "media");
            // 1024 * 1024 * 1024 bytes is 1 GiB, the size beyond which least recently used entries
            // are evicted.
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(1024 * 1024 * 1024);
            sDownloadCache = new SimpleCache(file, evictor);
        }
        return sDownloadCache;
    }
}
