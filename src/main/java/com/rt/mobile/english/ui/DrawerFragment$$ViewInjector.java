/*
 * Binds the views of a DrawerFragment's layout to the fragment's fields, and unbinds them again.
 * inject looks up each id in source through the finder and casts the eight single entries to
 * DrawerItemView. It then builds two lists from the same views: items with all eleven ids and
 * selectableItems with the first nine. reset clears every field that inject set, so the fragment
 * no longer holds views from a destroyed layout.
 */
package com.rt.mobile.english.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.DrawerItemView;

public class DrawerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DrawerFragment target, Object source) {
    View view;
    // Every lookup is required, so a layout without one of these ids fails here at injection
    // rather than later; the quoted text only names the field in that failure message.
    view = finder.findRequiredView(source, R.id.shows, "field 'showsItemView'");
    target.showsItemView = (DrawerItemView) view;
    view = finder.findRequiredView(source, R.id.media, "field 'mediaItemView'");
    target.mediaItemView = (DrawerItemView) view;
    view = finder.findRequiredView(source, R.id.galleries, "field 'galleriesItemView'");
    target.galleriesItemView = (DrawerItemView) view;
    view = finder.findRequiredView(source, R.id.videos, "field 'videosItemView'");
    target.videosItemView = (DrawerItemView) view;
    view = finder.findRequiredView(source, R.id.live, "field 'liveItemView'");
    target.liveItemView = (DrawerItemView) view;
    view = finder.findRequiredView(source, R.id.opedge, "field 'opedgeView'");
    target.opedgeView = (DrawerItemView) view;
    view = finder.findRequiredView(source, R.id.articles, "field 'articlesItemView'");
    target.articlesItemView = (DrawerItemView) view;
    view = finder.findRequiredView(source, R.id.otherArticles, "field 'otherArticlesItemView'");
    target.otherArticlesItemView = (DrawerItemView) view;
    // Order follows the fragment's annotation: the eight single entries first (starting with
    // articles), then bookmarks, edition and settings, which have no field of their own. Each view
    // is looked up again rather than reusing the fields above.
    target.items = ButterKnife.Finder.listOf(
        finder.findRequiredView(source, R.id.articles, "items"), 
        finder.findRequiredView(source, R.id.otherArticles, "items"), 
        finder.findRequiredView(source, R.id.opedge, "items"), 
        finder.findRequiredView(source, R.id.shows, "items"), 
        finder.findRequiredView(source, R.id.media, "items"), 
        finder.findRequiredView(source, R.id.galleries, "items"), 
        finder.findRequiredView(source, R.id.videos, "items"), 
        finder.findRequiredView(source, R.id.live, "items"), 
        finder.findRequiredView(source, R.id.bookmarks, "items"), 
        finder.findRequiredView(source, R.id.edition, "items"), 
        finder.findRequiredView(source, R.id.settings, "items"));
    // Leaves out edition and settings, so those two entries get click handling through items but
    // are never highlighted by the fragment.
    target.selectableItems = ButterKnife.Finder.listOf(
        finder.findRequiredView(source, R.id.articles, "selectableItems"), 
        finder.findRequiredView(source, R.id.otherArticles, "selectableItems"), 
        finder.findRequiredView(source, R.id.opedge, "selectableItems"), 
        finder.findRequiredView(source, R.id.shows, "selectableItems"), 
        finder.findRequiredView(source, R.id.media, "selectableItems"), 
        finder.findRequiredView(source, R.id.galleries, "selectableItems"), 
        finder.findRequiredView(source, R.id.videos, "selectableItems"), 
        finder.findRequiredView(source, R.id.live, "selectableItems"), 
        finder.findRequiredView(source, R.id.bookmarks, "selectableItems"));
  }

  /**
   * Nulls exactly the ten fields inject assigns.
   */
  public static void reset(DrawerFragment target) {
    target.showsItemView = null;
    target.mediaItemView = null;
    target.galleriesItemView = null;
    target.videosItemView = null;
    target.liveItemView = null;
    target.opedgeView = null;
    target.articlesItemView = null;
    target.otherArticlesItemView = null;
    target.items = null;
    target.selectableItems = null;
  }
}
