/*
 * Picks the API base URL by sending health checks to the configured hosts and keeps the winner in
 * memory and in private preferences. getBaseURL answers from the in-memory cache, then from
 * preferences, then from the first configured host. check, and every config change reported by
 * URLConfigManager, start an AsyncTask. The task probes each host off the main thread, refreshes
 * the config if none answers, then stores the result on the main thread. When the result differs
 * from the current base URL, the listener from the most recent check is notified.
 */
package com.rt.mobile.english.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.elvishew.xlog.XLog;
import com.rt.mobile.english.data.LocaleHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiAvailabilityServiceImpl implements ApiAvailabilityService {
    private static final String BASE_URL = "baseURL";
    private static final String TAG = "ApiAvailabilityService";
    /**
     * An empty string means the base URL is not resolved yet; getBaseURL and cleanBaseURL rely on
     * that.
     */
    private String baseURL = "";

    private final Context context;
    private final SharedPreferences preferences;
    private final URLConfigManager urlConfigManager;

    private Listener lastListener;

    public ApiAvailabilityServiceImpl(Context context, URLConfigManager urlConfigManager) {
        this.context = context;
        this.preferences = context.getSharedPreferences(BASE_URL, Context.MODE_PRIVATE);
        this.urlConfigManager = urlConfigManager;
        // A config change starts a new probe but does not replace lastListener, so the listener
        // given to the last check receives the result.
        this.urlConfigManager.onChange(new URLConfigManager.Listener() {
            @Override
            public void configUpdated() {
                new AvailabilityTask().execute(getHosts());
            }
        });
    }

    @Override
    public String getBaseURL() {
        if (!baseURL.isEmpty()){
            return baseURL;
        }

        String value = preferences.getString(BASE_URL,"");

        if (!value.isEmpty()){
            baseURL = value;
            return value;
        }

        // With no cached value, the first configured host is used without a health check; an empty
        // host array throws here.
        baseURL = getHosts()[0];
        return baseURL;
    }

    @Override
    public void cleanBaseURL() {
        XLog.tag(TAG).d("cleanBaseURL");
        baseURL = "";
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(BASE_URL);
        editor.apply();
    }

    @Override
    public void check(Listener listener) {
        String[] baseUrls = getHosts();
        // Makes sure a base URL is cached or loaded even when the early return below skips
        // probing.
        getBaseURL();


        // With one host or none there is nothing to choose, so no probe runs and the listener is
        // neither stored nor called.
        if (baseUrls.length <= 1) return;

        lastListener = listener;
        new AvailabilityTask().execute(baseUrls);
    }

    private Context getLocalizedContext(){
        return LocaleHelper.onAttach(context);
    }

    private String[] getHosts() {
        return urlConfigManager.getHosts();
    }

    /**
     * Returns the HTTP status of the host's health endpoint, or 0 when the connection fails with
     * an IOException. Since 0 never equals 200, callers treat a failure like an unhealthy host.
     */
    private int connectToHttp(String urlString) {
        XLog.tag(TAG).d("healthcheck to connect");
        for (int i = 0; i < 1; i ++) {
            try {
                URL base = new URL(urlString);
                String url = base.getProtocol() + "://" + base.getAuthority() + "/api/healthcheck";
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setConnectTimeout(5000);
                // Redirects are not followed, so a 3xx reply counts as unhealthy because only 200
                // passes.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                return urlConnection.getResponseCode();
            } catch (IOException e) {
                XLog.tag(TAG).e("healthcheck error: " + e);
            }
        }
        return 0;
    }

    /**
     * Runs the probes in doInBackground, off the main thread, and applies the chosen URL in
     * onPostExecute on the main thread.
     */
    class AvailabilityTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            for (String urlString : urls) {
                if (connectToHttp(urlString) == 200) {
                    return urlString;
                } else {
                    XLog.tag(TAG).i("StatusCode != 200; Failed get url: " + urlString);
                }
            }

            // If none of the given hosts answered 200, the config is refreshed on this background
            // thread and its new host list is probed.
            urlConfigManager.updateConfig();

            for (String urlString : urlConfigManager.getHosts()) {
                if (connectToHttp(urlString) == 200) {
                    return urlString;
                } else {
                    XLog.tag(TAG).i("ALL HOSTS NOT WORKING! StatusCode != 200; Failed get url: " + urlString);
                }
            }

            // If every host failed both passes, it falls back to the first host it was given
            // rather than returning nothing.
            return urls[0];
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);

            // getBaseURL may load the value from preferences, so the comparison is against the
            // stored URL even after a restart.
            String currentBaseUrl = getBaseURL();

            if (!currentBaseUrl.equals(value)) {
                baseURL = value;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(BASE_URL, baseURL);
                editor.apply();

                if (lastListener != null) {
                    lastListener.baseURLWasChanged();
                }
            }

            baseURL = value;
        }
    }
}
