/*
 * Holds one row of the article list and fills it from either an Article or a breaking-news
 * Message. The constructor binds the views and injects localeManager, which onBind(Article) needs
 * when it formats the time. The picture frame and image load appear only when the article has an
 * image, and the play icon appears only when there is a video URL and needToPlayVideo is false.
 * The summary is always hidden, and onBind(Message) sets only the title.
 */
package com.rt.mobile.english.ui.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.ui.PlayerView;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.articles.Article;
import com.rt.mobile.english.data.articles.Breaking;
import com.rt.mobile.english.service.LocaleManager;

import javax.inject.Inject;

public class ArticleViewHolder extends RecyclerView.ViewHolder {

    TextView titleTextView;
    ImageView imageView;
    TextView timeTextView;
    ImageView playIconImageView;
    TextView titlesTextView;
    TextView pipeTextView;
    TextView summaryTextView;
    FrameLayout pictureFrameLayout;
    PlayerView playerView;

    @Inject LocaleManager localeManager;

    public ArticleViewHolder(View view) {
        super(view);
        ButterKnife.inject(this, view);
        // Has to run before onBind(Article), which passes localeManager to Utils.getStringTime.
        RTApp.get(view.getContext()).getAppComponent().inject(this);
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public void onBind(Article article) {
        // Needs the title, time, titles, picture frame, image, summary and play icon views in the
        // layout, because optional binding leaves absent ones null.
        titleTextView.setText(article.getTitle());
        timeTextView.setText(Utils.getStringTime(article.getTime(), localeManager));
        titlesTextView.setText(article.getSectionTitle());
        if (article.getImage() != null) {
            pictureFrameLayout.setVisibility(View.VISIBLE);
            // Loaded only when a URL is present; with no image the whole frame is GONE instead.
            Utils.imageLoader().displayImage(article.getImage(), imageView);
        } else {
            pictureFrameLayout.setVisibility(View.GONE);
        }
        summaryTextView.setVisibility(View.GONE);
        if (article.haveVideoURL() && !article.needToPlayVideo()) {
            playIconImageView.setVisibility(View.VISIBLE);
        } else {
            playIconImageView.setVisibility(View.GONE);
        }


    }

    /**
     * Sets only the title, so other views keep whatever a previous bind left in them.
     */
    public void onBind(Message<Breaking> message) {
        titleTextView.setText(message.getData().getTitle());
    }

}
