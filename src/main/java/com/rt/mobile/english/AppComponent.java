/*
 * Declares the app-wide singleton Dagger component, wired from RTModule and Dagger's Android
 * injection module. Extending AndroidInjector<RTApp> gives it an inject method for the application
 * object. Each listed inject method fills the @Inject fields and methods of an object the caller
 * has already created: activities, fragments, view holders, services and helpers. The nested
 * builder must receive the application and the module objects before build() returns the
 * component. Callers then pass their own instances to the matching inject method; an object that
 * never goes through one keeps its injectable members unset.
 */
package com.rt.mobile.english;

import android.app.Application;

import com.rt.mobile.english.data.ApiModule;
import com.rt.mobile.english.data.EditionManager;
import com.rt.mobile.english.service.BaseInitService;
import com.rt.mobile.english.ui.ArticleActivity;
import com.rt.mobile.english.ui.ArticleFragment;
import com.rt.mobile.english.ui.ArticleSectionFragment;
import com.rt.mobile.english.ui.ArticlesAdapter;
import com.rt.mobile.english.ui.ArticlesFragment;
import com.rt.mobile.english.ui.ArticlesRecyclerViewFragment;
import com.rt.mobile.english.ui.BookmarkReader;
import com.rt.mobile.english.ui.BookmarksRecyclerViewFragment;
import com.rt.mobile.english.ui.ChannelFragment;
import com.rt.mobile.english.ui.ChannelsFragment;
import com.rt.mobile.english.ui.ChromecastActivity;
import com.rt.mobile.english.ui.DrawerFragment;
import com.rt.mobile.english.ui.EditionActivity;
import com.rt.mobile.english.ui.EditionFragment;
import com.rt.mobile.english.ui.EpisodesActivity;
import com.rt.mobile.english.ui.GalleriesRecyclerViewFragment;
import com.rt.mobile.english.ui.GalleryPhotosActivity;
import com.rt.mobile.english.ui.InVisionViewPagerFragment;
import com.rt.mobile.english.ui.MainActivity;
import com.rt.mobile.english.ui.MediaFragment;
import com.rt.mobile.english.ui.MediaGalleriesRecyclerViewFragment;
import com.rt.mobile.english.ui.MediaVideoRecyclerViewFragment;
import com.rt.mobile.english.ui.NoticiasFragment;
import com.rt.mobile.english.ui.OpedgeFragment;
import com.rt.mobile.english.ui.RateAppViewHolder;
import com.rt.mobile.english.ui.SettingsActivity;
import com.rt.mobile.english.ui.ShowEpisodeActivity;
import com.rt.mobile.english.ui.ShowEpisodeFragment;
import com.rt.mobile.english.ui.ShowEpisodesRecyclerViewFragment;
import com.rt.mobile.english.ui.ShowsRecyclerViewFragment;
import com.rt.mobile.english.ui.VideoEpisodeFragment;
import com.rt.mobile.english.ui.VideoEpisodesRecyclerViewFragment;
import com.rt.mobile.english.ui.ViralFragment;
import com.rt.mobile.english.ui.view.ArticleViewHolder;
import com.rt.mobile.english.wear.GetNewsTask;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;
import dagger.android.AndroidInjector;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
    RTModule.class,
    AndroidInjectionModule.class
})
public interface AppComponent extends AndroidInjector<RTApp> {

    // Dagger picks the overload by the argument's declared type. A subclass instance passed here
    // gets only the members that this declared type and its supertypes mark for injection.
    void inject(EditionActivity editionActivity);
    void inject(ArticlesRecyclerViewFragment articlesRecyclerViewFragment);
    void inject(SettingsActivity settingsActivity);
    void inject(DrawerFragment drawerFragment);
    void inject(ChannelsFragment channelsFragment);
    void inject(VideoEpisodesRecyclerViewFragment videoEpisodesRecyclerViewFragment);
    void inject(VideoEpisodeFragment videoEpisodeFragment);
    void inject(ShowsRecyclerViewFragment showsRecyclerViewFragment);
    void inject(ArticleViewHolder articleViewHolder);
    void inject(ShowEpisodeActivity showEpisodeActivity);
    void inject(GalleriesRecyclerViewFragment galleriesRecyclerViewFragment);
    void inject(ArticleActivity articleActivity);
    void inject(ShowEpisodeFragment showEpisodeFragment);
    void inject(ArticleFragment articleFragment);
    void inject(ArticleSectionFragment articleSectionFragment);
    void inject(ViralFragment viralFragment);
    void inject(ArticlesAdapter articlesAdapter);
    void inject(ChannelFragment channelFragment);
    void inject(GalleryPhotosActivity galleryPhotosActivity);
    void inject(MainActivity mainActivity);
    void inject(OpedgeFragment opedgeFragment);
    void inject(ShowEpisodesRecyclerViewFragment showEpisodesRecyclerViewFragment);
    void inject(MediaFragment mediaFragment);
    void inject(MediaGalleriesRecyclerViewFragment mediaGalleriesRecyclerViewFragment);
    void inject(MediaVideoRecyclerViewFragment mediaVideoRecyclerViewFragment);
    void inject(ArticlesFragment articlesFragment);
    void inject(EpisodesActivity episodesActivity);
    // Plain classes such as Utils, EditionManager and the service implementations are injected the
    // same way. They receive nothing until something calls the matching method with them.
    void inject(Utils utils);
    void inject(EditionManager editionManager);
    void inject(ChromecastActivity chromecastActivity);
    void inject(BookmarksRecyclerViewFragment bookmarksRecyclerViewFragment);
    void inject(BookmarkReader bookmarkReader);
    void inject(InVisionViewPagerFragment inVisionViewPagerFragment);
    void inject(PushServiceImpl pushServiceImpl);
    void inject(AnalyticsServiceImpl analyticsServiceImpl);
    void inject(EditionFragment editionFragment);
    void inject(ApiModule apiModule);
    void inject(NoticiasFragment noticiasFragment);
    void inject(RateAppViewHolder rateAppViewHolder);

    // The base init service and the wear news task likewise depend on an explicit inject call to
    // get their dependencies.
    void inject(BaseInitService baseInitService);

    void inject(GetNewsTask getNewsTask);

    // Dagger implements this builder. build() fails if a required bound instance, or a module
    // without a no-argument constructor, was not supplied.
    @Component.Builder
    interface Builder {
        /**
         * Makes this Application object injectable as Application anywhere in the graph.
         */
        @BindsInstance
        Builder application(Application application);
        /**
         * Binds the given RTModule object as an injectable instance of type RTModule.
         */
        @BindsInstance
        Builder rTModule(RTModule rTModule);

        /**
         * Supplies the CommonModule and FlavorServicesModule objects. CommonModule has no
         * no-argument constructor, so it cannot be created without its Context.
         */
        Builder helpServices(CommonModule commonModule);
        Builder flavorServices(FlavorServicesModule flavorServicesService);
        AppComponent build();
    }
}
