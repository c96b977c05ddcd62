package com.rt.mobile.english.ui;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.AppEventCounter;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.articles.Article;
import com.rt.mobile.english.data.articles.Breaking;
import com.rt.mobile.english.service.AdService;
import com.rt.mobile.english.ui.view.ArticleViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

/**
 * Article cards (grid "card" presentation) or rows (list presentation). In the first section
 * (position 0) the rate-app card takes the place R.integer.position_rate_app when AppEventCounter
 * says it is due. A breaking-news card, if given, comes first; with ads on, an ad row comes last.
 */
public class ArticlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_ARTICLE_VIDEO = 1;
    private static final int TYPE_RATE_APP = 2;
    private static final int TYPE_BREAKING = 3;
    private static final int TYPE_AD = 4;

    /**
     * Events of the list. onRateAppFinished comes after the rate card has left the list.
     */
    public interface Listener extends RateAppViewHolder.Listener {
        void onArticleClicked(int position, List<Article> articles);

        default void onBreakingNews(Message<Breaking> message) {
        }
    }

    @Inject
    AppEventCounter appEventCounter;
    @Inject
    Picasso picasso;
    @Inject
    AdService adService;

    private final Activity activity;
    private final List<Article> articles;
    private final Listener listener;
    private final boolean showAds;
    private final Message<Breaking> breaking;
    private final boolean card;
    private final int rateAppPosition;
    private boolean showRateApp;

    /**
     * The article lists' form: the articles with an ad row after them.
     */
    public ArticlesAdapter(Activity activity, List<Article> articles, Listener listener, int position) {
        this(activity, articles, listener, position, true, null);
    }

    /**
     * @param position the section's position; only the first section (0) may show the rate card
     * @param showAds  adds an ad row after the articles
     * @param breaking a breaking-news line shown first, or null
     */
    public ArticlesAdapter(Activity activity, List<Article> articles, Listener listener, int position,
                           boolean showAds, Message<Breaking> breaking) {
        RTApp.get(activity).inject(this);
        this.activity = activity;
        this.articles = articles;
        this.listener = listener;
        this.showAds = showAds;
        this.breaking = breaking != null && breaking.getData() != null ? breaking : null;
        this.card = Utils.getInstance().getPresentation().equals(activity.getString(R.string.value_card));
        this.rateAppPosition = activity.getResources().getInteger(R.integer.position_rate_app);
        this.showRateApp = position == 0 && articles.size() >= rateAppPosition && appEventCounter.needShowRate();
    }

    private int breakingCount() {
        return breaking != null ? 1 : 0;
    }

    /**
     * The index in the article list of the row at adapterPosition, or -1 for the other cards.
     */
    private int articleIndex(int adapterPosition) {
        int index = adapterPosition - breakingCount();
        if (showRateApp) {
            if (index == rateAppPosition) return -1;
            if (index > rateAppPosition) index--;
        }
        return index >= 0 && index < articles.size() ? index : -1;
    }

    @Override
    public int getItemCount() {
        return breakingCount() + articles.size() + (showRateApp ? 1 : 0) + (showAds ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (breaking != null && position == 0) return TYPE_BREAKING;
        if (showRateApp && position - breakingCount() == rateAppPosition) return TYPE_RATE_APP;
        int index = articleIndex(position);
        if (index == -1) return TYPE_AD;
        return articles.get(index).haveVideoURL() && articles.get(index).needToPlayVideo() ? TYPE_ARTICLE_VIDEO : TYPE_ARTICLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_RATE_APP:
                return new RateAppViewHolder(inflater.inflate(R.layout.card_rate_app, parent, false),
                        new RateAppViewHolder.Listener() {
                            @Override
                            public void onRateAppFinished() {
                                // The card leaves the data first, so the listener can announce the removal.
                                showRateApp = false;
                                listener.onRateAppFinished();
                            }
                        }, activity);
            case TYPE_BREAKING:
                return new ArticleViewHolder(inflater.inflate(R.layout.card_breaking, parent, false));
            case TYPE_AD:
                return new RecyclerView.ViewHolder(adService.getAdView()) {
                };
            case TYPE_ARTICLE_VIDEO:
                return new ArticleViewHolder(inflater.inflate(R.layout.card_article_video, parent, false));
            default:
                return new ArticleViewHolder(inflater.inflate(card ? R.layout.card_article : R.layout.card_article_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_BREAKING) {
            ((ArticleViewHolder) holder).onBind(breaking);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBreakingNews(breaking);
                }
            });
        } else if (viewType == TYPE_ARTICLE || viewType == TYPE_ARTICLE_VIDEO) {
            final int index = articleIndex(position);
            Article article = articles.get(index);
            ((ArticleViewHolder) holder).onBind(article);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onArticleClicked(index, articles);
                }
            });
            if (viewType == TYPE_ARTICLE_VIDEO && ((ArticleViewHolder) holder).getPlayerView() != null) {
                // The story's video plays inline, muted, in place of its picture.
                Player player = ((ArticleViewHolder) holder).getPlayerView().getPlayer();
                if (player == null) {
                    player = new ExoPlayer.Builder(activity).build();
                    ((ArticleViewHolder) holder).getPlayerView().setPlayer(player);
                }
                player.setVolume(0f);
                player.setMediaItem(MediaItem.fromUri(Uri.parse(article.getVideo().getUrl())));
                player.prepare();
                player.setPlayWhenReady(true);
            }
        }
    }

    /**
     * When the list leaves the window, as when its screen closes, its cards are recycled so that
     * onViewRecycled releases their players.
     */
    private final View.OnAttachStateChangeListener recycleOnDetach = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            ((RecyclerView) v).setAdapter(null);
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(recycleOnDetach);
    }

    /**
     * Also runs when a refresh swaps in a new adapter, so a replaced adapter leaves no listener.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(recycleOnDetach);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ArticleViewHolder && ((ArticleViewHolder) holder).getPlayerView() != null
                && ((ArticleViewHolder) holder).getPlayerView().getPlayer() != null) {
            ((ArticleViewHolder) holder).getPlayerView().getPlayer().release();
            ((ArticleViewHolder) holder).getPlayerView().setPlayer(null);
        }
    }
}
