/*
 * Robolectric tests of how ApiAvailabilityServiceImpl settles on a base URL. Each case stores a
 * URL config JSON under the app's preferences key and starts HttpServers or NewsApiServers on
 * 127.0.0.1. It then calls check, which waits for the baseURLWasChanged callback and reads the URL
 * the service chose. Hosts are tried in the listed order and a failing one is passed over; when
 * all of them fail, the config is fetched from a config url. Servers made by serve are collected
 * in a list and stopped after each case.
 */
package com.rt.mobile.english.service;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stub.newsapi.NewsApiServer;

import static org.junit.Assert.assertEquals;

/**
 * Hosts on 127.0.0.1 that answer the health check with a given status, and a config url that
 * serves the AES-encrypted config.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiHostsTest {

    private final List<HttpServer> servers = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The EN edition makes the service read the en list of current_config.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_language", "EN").commit();
    }

    @After
    public void tearDown() {
        for (HttpServer server : servers) {
            // stop(0) closes each server at once, without waiting for exchanges still in progress.
            server.stop(0);
        }
    }

    @Test
    public void failedHealthCheckMovesToTheNextHost() throws Exception {
        String down = serve(503, "");
        String up = serve(200, "");
        // The 503 host is listed first, so the 200 host is reached only by moving past it.
        saveConfig("{\"config_urls\": [], \"current_config\": {\"en\": [\"" + down + "\", \"" + up + "\"]}}");

        assertEquals(up, check());
        // The chosen host is also persisted in the baseURL preferences under the same key.
        assertEquals(up, context.getSharedPreferences("baseURL", Context.MODE_PRIVATE).getString("baseURL", ""));
    }

    @Test
    public void aClosedHostFailsOverToTheNewsApiStandIn() throws Exception {
        NewsApiServer closed = new NewsApiServer(new File("stubs/newsapi/data"));
        // Started and then stopped, so its port refuses connections instead of answering with a
        // status.
        String down = closed.start();
        closed.stop();
        NewsApiServer standIn = new NewsApiServer(new File("stubs/newsapi/data"));
        String up = standIn.start();
        try {
            saveConfig("{\"config_urls\": [], \"current_config\": {\"en\": [\"" + down + "\", \"" + up + "\"]}}");
            assertEquals(up, check());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void whenEveryHostFailsTheEncryptedConfigIsFetched() throws Exception {
        String up = serve(200, "");
        // The config url answers with the fresh config encrypted with AES in ECB mode with PKCS5
        // padding, then Base64-encoded, which the service has to decode to reach up.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8), "AES"));
        String fresh = "{\"config_urls\": [], \"current_config\": {\"en\": [\"" + up + "\"]}}";
        String configUrl = serve(200, Base64.encodeToString(cipher.doFinal(fresh.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT));
        String down = serve(503, "");
        // Both current entries point at the 503 server, so only the config url can supply a
        // working host.
        saveConfig("{\"config_urls\": [\"" + configUrl + "/config\"], \"current_config\": {\"en\": [\"" + down + "\", \"" + down + "/v2\"]}}");

        assertEquals(up, check());
    }

    /**
     * Runs the availability check as the app builds the service and returns the base URL it
     * settles on.
     */
    private String check() throws InterruptedException {
        // Builds the service with the same URL config and locale managers the app wires together.
        ApiAvailabilityService service = new ApiAvailabilityServiceImpl(context,
                new URLConfigManagerImpl(context, new LocaleManagerImpl(context)));
        final boolean[] changed = {false};
        service.check(new ApiAvailabilityService.Listener() {
            @Override
            public void baseURLWasChanged() {
                changed[0] = true;
            }
        });
        // Polls up to 200 times, 50 ms apart (about 10 s); the assertion below fails if the
        // callback never came.
        for (int i = 0; i < 200 && !changed[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(true, changed[0]);
        return service.getBaseURL();
    }

    private void saveConfig(String json) {
        context.getSharedPreferences("url_config_manager_json", Context.MODE_PRIVATE).edit()
                .putString("url_config_manager_json", json).commit();
    }

    /**
     * A server whose health check answers the status and whose other paths answer the body.
     */
    private String serve(final int healthStatus, final String body) throws Exception {
        // Port 0 lets the system pick a free port; the returned URL reads the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /api/healthcheck answers with healthStatus and an empty body; every other path
            // answers 200 with body.
            boolean health = exchange.getRequestURI().getPath().equals("/api/healthcheck");
            byte[] bytes = (health ? "" : body).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(health ? healthStatus : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        servers.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
