/*
 * Builds the network stack for the JSON API: one Gson with the date and video adapters, one OkHttp
 * 3 client, the base URL from the availability service, and a Retrofit 2 object used here only to
 * carry that URL and client. Each service provider builds a Retrofit 1 RestAdapter from that
 * carrier, bridging Retrofit 1 calls onto OkHttp 3 through OkHttp3Client and converting bodies
 * with the Gson kept in a field. The html service shares the client and URL but uses a converter
 * that returns the raw body text. All providers are singletons, so the URL stays fixed for the
 * life of the graph.
 */
package com.rt.mobile.english.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.data.articles.Article;
import com.rt.mobile.english.data.articles.ArticleVideoDeserializer;
import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.data.articles.HtmlService;
import com.rt.mobile.english.data.channels.ChannelsService;
import com.rt.mobile.english.data.galleries.GalleriesService;
import com.rt.mobile.english.data.media.MediaService;
import com.rt.mobile.english.data.shows.ShowsService;
import com.rt.mobile.english.data.videos.VideoService;
import com.rt.mobile.english.service.ApiAvailabilityService;

import org.joda.time.DateTime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;
import retrofit2.Retrofit;

/**
 * The API's services. They are Retrofit 1 interfaces, built on the base URL, Gson and OkHttp client
 * that the Retrofit given to them carries.
 */
@Module
public class ApiModule {

    /**
     * Dagger does not fill a module's own fields, so provideBaseURL injects this from the app's
     * component on first use.
     */
    @Inject
    ApiAvailabilityService apiAvailabilityService;

    /**
     * Set in provideRetrofit and read by restAdapter; this works because every JSON service
     * provider takes the Retrofit, so provideRetrofit has always run first.
     */
    private Gson gson;

    @Provides
    @Singleton
    Gson provideGson() {
        // Registers the adapters so that Article times parse into DateTime and Article.Video goes
        // through its own deserializer.
        return new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                .registerTypeAdapter(Article.Video.class, new ArticleVideoDeserializer())
                .create();
    }

    @Provides
    @Singleton
    OkHttpClient provideClient() {
        // 15-second connect and read timeouts; UserAgentInterceptor runs on every request.
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor())
                .build();
    }

    /**
     * The base URL that the API availability service chose for the current edition.
     */
    @Provides
    @Singleton
    HttpUrl provideBaseURL() {
        if (apiAvailabilityService == null) {
            // Assumes RTApp.getAppContext and its component are already set, which holds once the
            // graph is built and a provider is asked for.
            RTApp.get(RTApp.getAppContext()).getAppComponent().inject(this);
        }
        // HttpUrl.parse returns null for a malformed URL, and Dagger then rejects that null from a
        // provider.
        return HttpUrl.parse(apiAvailabilityService.getBaseURL());
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(Gson gson, OkHttpClient client, HttpUrl baseURL) {
        this.gson = gson;
        // No converter is added; in this module the object is only read back for its base URL and
        // call factory.
        return new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(client)
                .build();
    }

    @Provides
    @Singleton
    ChannelsService provideChannelsService(Retrofit retrofit) {
        return restAdapter(retrofit).create(ChannelsService.class);
    }

    @Provides
    @Singleton
    ArticlesService provideArticleService(Retrofit retrofit) {
        return restAdapter(retrofit).create(ArticlesService.class);
    }

    @Provides
    @Singleton
    ShowsService provideShowService(Retrofit retrofit) {
        return restAdapter(retrofit).create(ShowsService.class);
    }

    @Provides
    @Singleton
    GalleriesService provideGalleryService(Retrofit retrofit) {
        return restAdapter(retrofit).create(GalleriesService.class);
    }

    @Provides
    @Singleton
    VideoService provideVideoService(Retrofit retrofit) {
        return restAdapter(retrofit).create(VideoService.class);
    }

    @Provides
    @Singleton
    MediaService provideMediaService(Retrofit retrofit) {
        return restAdapter(retrofit).create(MediaService.class);
    }

    /**
     * The html routes answer with the page itself, handed over as a String.
     */
    @Provides
    @Singleton
    HtmlService provideHtmlService(OkHttpClient client, HttpUrl baseURL) {
        // Same endpoint and client as the JSON services, but response bodies come back through
        // StringConverter.
        return new RestAdapter.Builder()
                .setEndpoint(endpoint(baseURL))
                .setClient(new OkHttp3Client(client))
                .setConverter(new StringConverter())
                .build()
                .create(HtmlService.class);
    }

    private RestAdapter restAdapter(Retrofit retrofit) {
        return new RestAdapter.Builder()
                .setEndpoint(endpoint(retrofit.baseUrl()))
                .setClient(new OkHttp3Client((OkHttpClient) retrofit.callFactory()))
                .setConverter(new GsonConverter(gson))
                .build();
    }

    /**
     * The service paths start with "/", so the endpoint carries no trailing slash.
     */
    private static String endpoint(HttpUrl baseURL) {
        String url = baseURL.toString();
        // Drops one trailing slash, so a base ending in "/v1/" becomes one ending in "/v1".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Retrofit 1 calls made with an okhttp3 client.
     */
    static class OkHttp3Client implements Client {
        private final OkHttpClient client;

        OkHttp3Client(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public Response execute(retrofit.client.Request request) throws IOException {
            Request.Builder builder = new Request.Builder().url(request.getUrl());
            // Headers are copied one by one, so repeated names are kept as separate entries.
            for (Header header : request.getHeaders()) {
                builder.addHeader(header.getName(), header.getValue());
            }
            TypedOutput body = request.getBody();
            RequestBody requestBody = null;
            // A null body, as for GET, stays null; OkHttp throws for a method like POST that
            // requires a body.
            if (body != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Buffers the whole body in memory to hand OkHttp a byte array.
                body.writeTo(out);
                requestBody = RequestBody.create(MediaType.parse(body.mimeType()), out.toByteArray());
            }
            builder.method(request.getMethod(), requestBody);

            okhttp3.Response response = client.newCall(builder.build()).execute();
            List<Header> headers = new ArrayList<>();
            // Each value of a repeated header becomes its own Header, so multi-valued headers
            // survive.
            for (String name : response.headers().names()) {
                for (String value : response.headers(name)) {
                    headers.add(new Header(name, value));
                }
            }
            ResponseBody responseBody = response.body();
            TypedInput typedInput = null;
            if (responseBody != null) {
                MediaType type = responseBody.contentType();
                // bytes() reads the whole body into memory and closes it; a missing content type
                // stays null.
                typedInput = new TypedByteArray(type == null ? null : type.toString(), responseBody.bytes());
            }
            // The status is passed on as received, so Retrofit 1 decides which codes count as
            // failures.
            return new Response(request.getUrl(), response.code(), response.message(), headers, typedInput);
        }
    }

    /**
     * Hands the body over as text.
     */
    static class StringConverter implements Converter {
        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            // try-with-resources closes the stream even when a read fails.
            try (InputStream in = body.in()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Decodes as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            } catch (IOException e) {
                throw new ConversionException(e);
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            // String.valueOf turns null into the text "null".
            return new TypedString(String.valueOf(object));
        }
    }
}
