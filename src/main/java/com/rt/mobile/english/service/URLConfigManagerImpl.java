/*
 * Keeps one URL-configuration JSON string in private shared preferences and falls back to the
 * bundled url_config.json asset when none is stored. loadConfig wraps that string in a ConfigModel
 * held in the config field, and getHosts, updateConfig and saveConfig all reread or replace this
 * field. getHosts parses the JSON with Jackson into ConfigUrls and returns the base URLs for the
 * current locale. updateConfig downloads from each config URL listed in the stored JSON and passes
 * every response that decrypts to saveConfig, which persists it and notifies the listener.
 */
package com.rt.mobile.english.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvishew.xlog.XLog;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rt.mobile.english.data.ConfigUrls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class URLConfigManagerImpl implements URLConfigManager {
    private static final String TAG = "URLConfigManagerImpl";
    private static final String CONFIG_JSON = "url_config_manager_json";

    private final Context context;
    private final SharedPreferences preferences;
    private final LocaleManager localeManager;

    /**
     * Only one listener is kept: a later onChange call replaces it, and while it is null
     * saveConfig notifies nobody.
     */
    private Listener listener;
    /**
     * Replaced by every loadConfig call, by each downloaded response in updateConfig, and by
     * saveConfig.
     */
    private ConfigModel config;

    public URLConfigManagerImpl(Context context, LocaleManager localeManager) {
        this.context = context;
        this.localeManager = localeManager;
        this.preferences = context.getSharedPreferences(CONFIG_JSON, Context.MODE_PRIVATE);

        loadConfig();
    }

    /**
     * A missing or empty preference counts as nothing stored, so the bundled asset is used
     * instead.
     */
    void loadConfig() {
        String json = preferences.getString(CONFIG_JSON, "");

        if (json.isEmpty()) {
            json = loadDefaultConfig();
        }

        this.config = new URLConfigManager.ConfigModel(json);
    }

    /**
     * Sizes the buffer from available(), reads once and decodes the bytes as UTF-8. If opening or
     * reading throws IOException, it logs the error and returns null.
     */
    String loadDefaultConfig() {
        String json = null;

        try {
            InputStream is = context.getAssets().open("url_config.json");

            int size = is.available();

            byte[] prefsDataJSON = new byte[size];
            is.read(prefsDataJSON);
            is.close();

            json = new String(prefsDataJSON, "UTF-8");
        } catch (IOException ex) {
            XLog.tag(TAG).e(ex);
        }

        return json;
    }

    @Override
    public String[] getHosts() {
        String localeName = localeManager.getLocaleName().toLowerCase();

        // Reloaded on every call, so the hosts follow whatever saveConfig last put into
        // preferences.
        loadConfig();
        ConfigUrls configUrls = null;

        try {
            ObjectMapper objectMapper = new ObjectMapper();

            configUrls = objectMapper.readValue(config.getJsonString(), ConfigUrls.class);
            return configUrls.getCurrentConfig().getLocaleBaseUrls(localeName).toArray(new String[0]);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            XLog.tag(TAG).e("JSON parse config is failed: " + config.getJsonString());
        }

        // Reached only when the stored JSON threw JsonProcessingException; the bundled asset is
        // then parsed as a second attempt.
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            configUrls = objectMapper.readValue(loadDefaultConfig(), ConfigUrls.class);
            return configUrls.getCurrentConfig().getLocaleBaseUrls(localeName).toArray(new String[0]);
        } catch (JsonProcessingException exc) {
            XLog.tag(TAG).e(exc);
        }

        // Neither the stored JSON nor the bundled asset parsed, so there are no hosts.
        return new String[0];
    }

    @Override
    public void updateConfig() {
        XLog.tag(TAG).d("updateConfig()");

        // Reload so the config URLs come from the stored JSON rather than a downloaded model.
        loadConfig();

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            ConfigUrls configUrls = objectMapper.readValue(config.getJsonString(), ConfigUrls.class);

            List<String> configUrlsList = configUrls.getConfigUrls();
            String[] configUrlsArr = configUrlsList.toArray(new String[0]);

            // URLs are tried in list order and every response that decrypts is saved, so the last
            // successful one is the one left stored.
            for (String configUrl: configUrlsArr) {
                StringBuilder result = new StringBuilder();

                try {
                    URL url = new URL(configUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    // 10000 ms: a host that does not accept the connection within 10 seconds
                    // throws, and the loop moves on to the next URL.
                    urlConnection.setConnectTimeout(10000);

                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    reader.close();

                    config = new ConfigModel(result.toString(), "REPLACE_WITH_KEY");

                    // A null decrypted string stops the loop without saving this response or
                    // trying the remaining URLs.
                    if (config.getDecryptedJsonString() == null) {
                        break;
                    }

                    saveConfig(config);
                } catch (Exception e) {
                    // Any exception for one URL, such as a malformed address or a network failure,
                    // is logged and the next URL is tried.
                    XLog.e(e);
                }
            }
        } catch (JsonProcessingException exc) {
            XLog.e(exc);
        }
    }

    @Override
    public void saveConfig(URLConfigManager.ConfigModel config) {
        XLog.tag(TAG).d("saveConfig()");
        this.config = config;

        // When a decrypted form exists, preferences hold that form and not the raw response.
        if (config.getDecryptedJsonString() != null) {
            saveToPrefsJSON(config.getDecryptedJsonString());
        } else {
            saveToPrefsJSON(config.getJsonString());
        }

        if (listener != null) {
            listener.configUpdated();
        }
    }

    private void saveToPrefsJSON(String json) {
        String currentJSON = preferences.getString(CONFIG_JSON, "");

        if (json.equals(currentJSON)) {
            return;
        }

        SharedPreferences settings = context.getSharedPreferences(CONFIG_JSON, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CONFIG_JSON, json);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next loadConfig already sees the new string.
        editor.apply();

        XLog.tag(TAG).d("JSON saved!");
    }

    @Override
    public void onChange(URLConfigManager.Listener listener) {
        this.listener = listener;
    }
}
