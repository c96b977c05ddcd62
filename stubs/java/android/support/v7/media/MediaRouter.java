// Stand-in for android.support.v7.media.MediaRouter (mediarouter-v7, not served on Maven
// Central). The host has no media-route discovery, so the router knows the phone's default route
// plus the routes a host adds with addRoute (a Cast device puts itself in the route's extras).
// Selecting a route tells each callback whose selector the route matches, as the real router
// does. Only the members the app calls, plus addRoute/getRoutes for the host.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

    private static MediaRouter instance;

    private final List<RouteInfo> routes = new ArrayList<>();
    private final List<CallbackRecord> callbacks = new ArrayList<>();
    private final RouteInfo defaultRoute;
    private RouteInfo selectedRoute;

    private MediaRouter() {
        defaultRoute = new RouteInfo("DEFAULT_ROUTE", "Phone", Collections.<String>emptyList(), new Bundle());
        routes.add(defaultRoute);
        selectedRoute = defaultRoute;
    }

    /** One router per process, as with the real class. */
    public static synchronized MediaRouter getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    /**
     * The flags are ignored here, so no scan starts, and a null selector is accepted, where the
     * support library throws IllegalArgumentException.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        for (CallbackRecord record : callbacks) {
            if (record.callback == callback) {
                // A callback added again gets the new selector in place of the old one; the
                // support library merges the two.
                record.selector = selector;
                return;
            }
        }
        callbacks.add(new CallbackRecord(selector, callback));
    }

    public void removeCallback(Callback callback) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).callback == callback) {
                callbacks.remove(i);
            }
        }
    }

    /** Makes a route known to the router, as a discovered device would be. */
    public RouteInfo addRoute(String id, String name, String controlCategory, Bundle extras) {
        RouteInfo route = new RouteInfo(id, name, Collections.singletonList(controlCategory), extras);
        routes.add(route);
        return route;
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(routes);
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    /**
     * There is no main-thread check here, unlike the support library, which throws
     * IllegalStateException when called off the main thread.
     */
    public void selectRoute(RouteInfo route) {
        if (route == null) {
            throw new IllegalArgumentException("route must not be null");
        }
        if (route == selectedRoute) {
            return;
        }
        RouteInfo previous = selectedRoute;
        selectedRoute = route;
        for (CallbackRecord record : new ArrayList<>(callbacks)) {
            if (previous.matchesSelector(record.selector)) {
                record.callback.onRouteUnselected(this, previous);
            }
        }
        // A callback above may already have selected another route.
        if (selectedRoute != route) {
            return;
        }
        for (CallbackRecord record : new ArrayList<>(callbacks)) {
            if (route.matchesSelector(record.selector)) {
                record.callback.onRouteSelected(this, route);
            }
        }
    }

    public static abstract class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static final class RouteInfo {
        private final String id;
        private final String name;
        private final List<String> controlCategories;
        private final Bundle extras;

        RouteInfo(String id, String name, List<String> controlCategories, Bundle extras) {
            this.id = id;
            this.name = name;
            this.controlCategories = controlCategories;
            this.extras = extras;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Bundle getExtras() {
            return extras;
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            for (String category : selector.getControlCategories()) {
                if (controlCategories.contains(category)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final class CallbackRecord {
        MediaRouteSelector selector;
        final Callback callback;

        CallbackRecord(MediaRouteSelector selector, Callback callback) {
            this.selector = selector;
            this.callback = callback;
        }
    }
}
