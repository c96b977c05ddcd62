// Stand-in for com.google.android.gms.cast.Cast (play-services-cast, the old GoogleApiClient Cast
// API). Cast.API is a real play-services-base Api, so the app's real GoogleApiClient connects it;
// its client stands for the link to the selected CastDevice (there is no Play services Cast
// service on the host) and keeps the receiver app that runs there and the message channels.
// Only the members the app calls.
package com.google.android.gms.cast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class Cast {

    static final Api.ClientKey<CastClient> CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<CastClient, CastOptions> CLIENT_BUILDER =
            new Api.AbstractClientBuilder<CastClient, CastOptions>() {
                @Override
                public CastClient buildClient(Context context, Looper looper, ClientSettings settings, CastOptions options,
                                              ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
                    // The failure listener and client settings are dropped, because connect here
                    // always reports success.
                    return new CastClient(options, looper, callbacks);
                }
            };

    public static final Api<CastOptions> API = new Api<>("Cast.API", CLIENT_BUILDER, CLIENT_KEY);

    public static final CastApi CastApi = new CastApi();

    private Cast() {
    }

    /** The connected link to the device; IllegalStateException like the real client when not connected. */
    static CastClient connectedClient(GoogleApiClient apiClient) {
        if (apiClient == null || !apiClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return apiClient.getClient(CLIENT_KEY);
    }

    public static class CastApi {

        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient apiClient, String applicationId,
                                                                            boolean relaunchIfRunning) {
            CastClient client = connectedClient(apiClient);
            if (relaunchIfRunning || !applicationId.equals(client.runningApplicationId)) {
                client.messageCallbacks.clear();
            }
            // The id is only recorded; no receiver app is launched on a device. The result carries
            // only a success status, without the application metadata or session id of the real
            // result.
            client.runningApplicationId = applicationId;
            return PendingResults.immediatePendingResult((ApplicationConnectionResult) new ApplicationConnectionResult() {
                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }
            }, apiClient);
        }

        public PendingResult<Status> stopApplication(GoogleApiClient apiClient) {
            CastClient client = connectedClient(apiClient);
            client.runningApplicationId = null;
            client.messageCallbacks.clear();
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, apiClient);
        }

        public void setMessageReceivedCallbacks(GoogleApiClient apiClient, String namespace,
                                                MessageReceivedCallback callbacks) throws IOException {
            CastClient client = connectedClient(apiClient);
            if (client.runningApplicationId == null) {
                throw new IOException("No receiver application is running");
            }
            client.messageCallbacks.put(namespace, callbacks);
        }

        public void removeMessageReceivedCallbacks(GoogleApiClient apiClient, String namespace) throws IOException {
            connectedClient(apiClient).messageCallbacks.remove(namespace);
        }

        public double getVolume(GoogleApiClient apiClient) {
            // Always 1.0, since nothing here changes volume; the real client reports the
            // receiver's volume.
            return connectedClient(apiClient).volume;
        }
    }

    public static final class CastOptions implements Api.ApiOptions.HasOptions {
        final CastDevice castDevice;

        private CastOptions(Builder builder) {
            // The builder's castListener is not carried over, so Listener callbacks are never
            // called; the real client calls them on receiver disconnect and volume change.
            castDevice = builder.castDevice;
        }

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder(castDevice, castListener);
        }

        public static final class Builder {
            final CastDevice castDevice;
            final Listener castListener;

            Builder(CastDevice castDevice, Listener castListener) {
                if (castDevice == null) {
                    throw new NullPointerException("CastDevice parameter cannot be null");
                }
                this.castDevice = castDevice;
                this.castListener = castListener;
            }

            public CastOptions build() {
                return new CastOptions(this);
            }
        }
    }

    public static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }

        public void onVolumeChanged() {
        }
    }

    public interface ApplicationConnectionResult extends Result {
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    /** The link to one Cast device, made and connected by the app's GoogleApiClient. */
    static final class CastClient implements Api.Client {
        final CastDevice device;
        final Map<String, MessageReceivedCallback> messageCallbacks = new HashMap<>();
        private final Handler handler;
        private final ConnectionCallbacks connectionCallbacks;
        String runningApplicationId;
        double volume = 1.0;
        private boolean connected;

        CastClient(CastOptions options, Looper looper, ConnectionCallbacks connectionCallbacks) {
            device = options.castDevice;
            handler = new Handler(looper);
            this.connectionCallbacks = connectionCallbacks;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // GoogleApiClient starts this off its thread and takes the answers on its own looper:
            // first the service binding, then the connection.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Success is reported with no link to any device being made; the real client
                    // connects to the CastDevice first.
                    callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                    connected = true;
                    connectionCallbacks.onConnected(null);
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
            runningApplicationId = null;
            messageCallbacks.clear();
        }

        @Override
        public void disconnect(String reason) {
            disconnect();
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // False even between connect and the posted success; the real client reports true
            // while a connection is under way.
            return false;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public android.content.Intent getSignInIntent() {
            return null;
        }

        @Override
        public android.os.IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            // False lets GoogleApiClient connect without Play services; the real Cast client needs
            // them.
            return false;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
    }
}
