/*
 * Provides the app-wide helpers and a second network stack based on OkHttp 2: two clients with
 * their own disk caches under the app cache directory, the unnamed one for images and the one
 * named json, plus a Picasso that downloads through the image client. Each is a singleton of the
 * graph, so every consumer shares one client and one cache per kind.
 */
package com.rt.mobile.english.data;

import android.app.Application;

import com.rt.mobile.english.ui.widget.ChromeCast;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The app's data helpers: the event counter, the editions, the Cast widget and the image loading
 * stack.
 */
@Module
public class DataModule {

    /**
     * 50 MiB for images and 10 MiB for json responses; the cache drops older entries past these
     * limits.
     */
    private static final long IMAGE_CACHE_SIZE = 50 * 1024 * 1024;
    private static final long JSON_CACHE_SIZE = 10 * 1024 * 1024;

    @Provides
    @Singleton
    AppEventCounter provideAppEventCounter(Application app) {
        return new AppEventCounter(app);
    }

    @Provides
    @Singleton
    ChromeCast provideChromeCast() {
        return new ChromeCast();
    }

    @Provides
    @Singleton
    EditionManager provideEditions() {
        return new EditionManager();
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpImageClient(Application app) {
        return createClient(app, "images", IMAGE_CACHE_SIZE);
    }

    @Provides
    @Singleton
    @Named("json")
    OkHttpClient provideOkHttpJsonClient(Application app) {
        return createClient(app, "json", JSON_CACHE_SIZE);
    }

    @Provides
    @Singleton
    Picasso providePicasso(Application app, OkHttpClient client) {
        return new Picasso.Builder(app)
                .downloader(new OkHttpDownloader(client))
                .build();
    }

    private static OkHttpClient createClient(Application app, String cacheName, long cacheSize) {
        // 10-second connect and read timeouts; each cache gets its own subdirectory, so the two
        // clients never share cache files.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        client.setCache(new Cache(new File(app.getCacheDir(), cacheName), cacheSize));
        return client;
    }
}
