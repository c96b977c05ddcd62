// Stand-in for android.support.v7.app.MediaRouteActionProvider (mediarouter-v7, not served on
// Maven Central): the route button of an action bar menu item. The menu inflater builds it from
// R.menu.live. Its button selects the first known route that matches the selector set on it, or,
// while such a route is selected, goes back to the default route (there are no chooser or
// controller dialogs here).
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.ImageButton;

public class MediaRouteActionProvider extends ActionProvider {

    private final MediaRouter router;
    private MediaRouteSelector selector;

    public MediaRouteActionProvider(Context context) {
        super(context);
        router = MediaRouter.getInstance(context);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        this.selector = selector;
    }

    @Override
    public View onCreateActionView() {
        ImageButton button = new ImageButton(getContext());
        button.setContentDescription("Cast");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selector == null) {
                    return;
                }
                if (router.getSelectedRoute().matchesSelector(selector)) {
                    router.selectRoute(router.getDefaultRoute());
                    return;
                }
                for (MediaRouter.RouteInfo route : router.getRoutes()) {
                    if (route.matchesSelector(selector)) {
                        router.selectRoute(route);
                        return;
                    }
                }
            }
        });
        return button;
    }
}
