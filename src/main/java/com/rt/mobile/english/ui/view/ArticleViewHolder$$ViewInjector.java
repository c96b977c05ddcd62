/*
 * Binds the views of one article row to an ArticleViewHolder's nine view fields, and clears them
 * again. Every lookup uses findOptionalView, so an id that the inflated layout lacks leaves its
 * field null instead of throwing, and layouts without some of these views can still be bound.
 * reset sets all nine fields back to null.
 */
package com.rt.mobile.english.ui.view;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.ui.PlayerView;
import com.rt.mobile.english.R;

public class ArticleViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ArticleViewHolder target, Object source) {
        // The cast happens after the lookup, so a view of another type under this id throws
        // ClassCastException, while a missing one stays null.
        target.titleTextView = (TextView) finder.findOptionalView(source, R.id.titleName);
        target.imageView = (ImageView) finder.findOptionalView(source, R.id.image);
        target.timeTextView = (TextView) finder.findOptionalView(source, R.id.time);
        target.playIconImageView = (ImageView) finder.findOptionalView(source, R.id.play_icon);
        target.titlesTextView = (TextView) finder.findOptionalView(source, R.id.titles);
        target.pipeTextView = (TextView) finder.findOptionalView(source, R.id.pipe);
        target.summaryTextView = (TextView) finder.findOptionalView(source, R.id.summary);
        target.pictureFrameLayout = (FrameLayout) finder.findOptionalView(source, R.id.picture_frame);
        // Returned by getPlayerView, so callers get null when the layout has no video_view.
        target.playerView = (PlayerView) finder.findOptionalView(source, R.id.video_view);
    }

    public static void reset(ArticleViewHolder target) {
        target.titleTextView = null;
        target.imageView = null;
        target.timeTextView = null;
        target.playIconImageView = null;
        target.titlesTextView = null;
        target.pipeTextView = null;
        target.summaryTextView = null;
        target.pictureFrameLayout = null;
        target.playerView = null;
    }
}
