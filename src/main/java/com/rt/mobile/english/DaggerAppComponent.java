/*
 * Assembles the app's shared object graph and hands its pieces to activities, fragments, view
 * holders and helpers that ask for them. A builder collects the Application and three
 * caller-supplied modules, checks that each was set, and creates a component with its own fresh
 * data and API modules. The component's constructor runs initialize, which wires one lazily built,
 * cached provider per shared dependency, so every injected object receives the same Gson,
 * Retrofit, API services, Picasso and app-wide services. Each public inject overload delegates to
 * a private method that reads those providers and passes the values to the target class's members
 * injector, while a few values come from direct module calls made at each injection instead of
 * from a cache.
 */
package com.rt.mobile.english;

import android.app.Application;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.rt.mobile.english.data.ApiModule;
import com.rt.mobile.english.data.ApiModule_MembersInjector;
import com.rt.mobile.english.data.ApiModule_ProvideArticleServiceFactory;
import com.rt.mobile.english.data.ApiModule_ProvideBaseURLFactory;
import com.rt.mobile.english.data.ApiModule_ProvideChannelsServiceFactory;
import com.rt.mobile.english.data.ApiModule_ProvideClientFactory;
import com.rt.mobile.english.data.ApiModule_ProvideGalleryServiceFactory;
import com.rt.mobile.english.data.ApiModule_ProvideGsonFactory;
import com.rt.mobile.english.data.ApiModule_ProvideHtmlServiceFactory;
import com.rt.mobile.english.data.ApiModule_ProvideMediaServiceFactory;
import com.rt.mobile.english.data.ApiModule_ProvideRetrofitFactory;
import com.rt.mobile.english.data.ApiModule_ProvideShowServiceFactory;
import com.rt.mobile.english.data.ApiModule_ProvideVideoServiceFactory;
import com.rt.mobile.english.data.AppEventCounter;
import com.rt.mobile.english.data.DataModule;
import com.rt.mobile.english.data.DataModule_ProvideAppEventCounterFactory;
import com.rt.mobile.english.data.DataModule_ProvideChromeCastFactory;
import com.rt.mobile.english.data.DataModule_ProvideEditionsFactory;
import com.rt.mobile.english.data.DataModule_ProvideOkHttpImageClientFactory;
import com.rt.mobile.english.data.DataModule_ProvidePicassoFactory;
import com.rt.mobile.english.data.EditionManager;
import com.rt.mobile.english.data.EditionManager_MembersInjector;
import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.data.articles.HtmlService;
import com.rt.mobile.english.data.channels.ChannelsService;
import com.rt.mobile.english.data.galleries.GalleriesService;
import com.rt.mobile.english.data.media.MediaService;
import com.rt.mobile.english.data.shows.ShowsService;
import com.rt.mobile.english.data.videos.VideoService;
import com.rt.mobile.english.service.AdService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ApiAvailabilityService;
import com.rt.mobile.english.service.BaseInitService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.service.PushService;
import com.rt.mobile.english.ui.ArticleActivity;
import com.rt.mobile.english.ui.ArticleActivity_MembersInjector;
import com.rt.mobile.english.ui.ArticleFragment;
import com.rt.mobile.english.ui.ArticleFragment_MembersInjector;
import com.rt.mobile.english.ui.ArticleSectionFragment;
import com.rt.mobile.english.ui.ArticleSectionFragment_MembersInjector;
import com.rt.mobile.english.ui.ArticlesAdapter;
import com.rt.mobile.english.ui.ArticlesAdapter_MembersInjector;
import com.rt.mobile.english.ui.ArticlesFragment;
import com.rt.mobile.english.ui.ArticlesFragment_MembersInjector;
import com.rt.mobile.english.ui.ArticlesRecyclerViewFragment;
import com.rt.mobile.english.ui.ArticlesRecyclerViewFragment_MembersInjector;
import com.rt.mobile.english.ui.BookmarkReader;
import com.rt.mobile.english.ui.BookmarkReader_MembersInjector;
import com.rt.mobile.english.ui.BookmarksRecyclerViewFragment;
import com.rt.mobile.english.ui.BookmarksRecyclerViewFragment_MembersInjector;
import com.rt.mobile.english.ui.ChannelFragment;
import com.rt.mobile.english.ui.ChannelFragment_MembersInjector;
import com.rt.mobile.english.ui.ChannelsFragment;
import com.rt.mobile.english.ui.ChannelsFragment_MembersInjector;
import com.rt.mobile.english.ui.ChromecastActivity;
import com.rt.mobile.english.ui.ChromecastActivity_MembersInjector;
import com.rt.mobile.english.ui.DrawerFragment;
import com.rt.mobile.english.ui.DrawerFragment_MembersInjector;
import com.rt.mobile.english.ui.EditionActivity;
import com.rt.mobile.english.ui.EditionActivity_MembersInjector;
import com.rt.mobile.english.ui.EditionFragment;
import com.rt.mobile.english.ui.EditionFragment_MembersInjector;
import com.rt.mobile.english.ui.EpisodesActivity;
import com.rt.mobile.english.ui.EpisodesActivity_MembersInjector;
import com.rt.mobile.english.ui.GalleriesRecyclerViewFragment;
import com.rt.mobile.english.ui.GalleriesRecyclerViewFragment_MembersInjector;
import com.rt.mobile.english.ui.GalleryPhotosActivity;
import com.rt.mobile.english.ui.GalleryPhotosActivity_MembersInjector;
import com.rt.mobile.english.ui.InVisionViewPagerFragment;
import com.rt.mobile.english.ui.InVisionViewPagerFragment_MembersInjector;
import com.rt.mobile.english.ui.MainActivity;
import com.rt.mobile.english.ui.MainActivity_MembersInjector;
import com.rt.mobile.english.ui.MediaFragment;
import com.rt.mobile.english.ui.MediaFragment_MembersInjector;
import com.rt.mobile.english.ui.MediaGalleriesRecyclerViewFragment;
import com.rt.mobile.english.ui.MediaGalleriesRecyclerViewFragment_MembersInjector;
import com.rt.mobile.english.ui.MediaVideoRecyclerViewFragment;
import com.rt.mobile.english.ui.MediaVideoRecyclerViewFragment_MembersInjector;
import com.rt.mobile.english.ui.NoticiasFragment;
import com.rt.mobile.english.ui.NoticiasFragment_MembersInjector;
import com.rt.mobile.english.ui.OpedgeFragment;
import com.rt.mobile.english.ui.OpedgeFragment_MembersInjector;
import com.rt.mobile.english.ui.RateAppViewHolder;
import com.rt.mobile.english.ui.RateAppViewHolder_MembersInjector;
import com.rt.mobile.english.ui.SettingsActivity;
import com.rt.mobile.english.ui.SettingsActivity_MembersInjector;
import com.rt.mobile.english.ui.ShowEpisodeActivity;
import com.rt.mobile.english.ui.ShowEpisodeActivity_MembersInjector;
import com.rt.mobile.english.ui.ShowEpisodeFragment;
import com.rt.mobile.english.ui.ShowEpisodeFragment_MembersInjector;
import com.rt.mobile.english.ui.ShowEpisodesRecyclerViewFragment;
import com.rt.mobile.english.ui.ShowEpisodesRecyclerViewFragment_MembersInjector;
import com.rt.mobile.english.ui.ShowsRecyclerViewFragment;
import com.rt.mobile.english.ui.ShowsRecyclerViewFragment_MembersInjector;
import com.rt.mobile.english.ui.VideoEpisodeFragment;
import com.rt.mobile.english.ui.VideoEpisodeFragment_MembersInjector;
import com.rt.mobile.english.ui.VideoEpisodesRecyclerViewFragment;
import com.rt.mobile.english.ui.VideoEpisodesRecyclerViewFragment_MembersInjector;
import com.rt.mobile.english.ui.ViralFragment;
import com.rt.mobile.english.ui.ViralFragment_MembersInjector;
import com.rt.mobile.english.ui.view.ArticleViewHolder;
import com.rt.mobile.english.ui.view.ArticleViewHolder_MembersInjector;
import com.rt.mobile.english.ui.widget.ChromeCast;
import com.rt.mobile.english.wear.GetNewsTask;
import com.rt.mobile.english.wear.GetNewsTask_MembersInjector;
import com.squareup.picasso.Picasso;

import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Silences unchecked and raw-type warnings for the whole class, so warnings from the provider and
 * factory wiring below do not show up at compile time.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerAppComponent {

    // Private, so the outer class only serves as the home of builder() and of the nested types;
    // all state lives in the component instance that the builder creates.
    private DaggerAppComponent() {
    }

    // A new Builder is returned on each call. Each build() call constructs a separate
    // AppComponentImpl with its own provider caches, so two components built here never share
    // their Gson, Retrofit or service instances.
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    // Collects the four inputs the component needs. Setters may be called in any order and more
    // than once; the last non-null value passed to each setter is the one build() uses.
    private static final class Builder implements AppComponent.Builder {
        /**
         * Holds the RT module from rTModule(...) until build(), which requires it to be set and
         * passes it to the component.
         */
        private RTModule rTModule;

        private FlavorServicesModule flavorServicesModule;

        /**
         * The Application supplied by the caller; the component exposes this exact object through
         * applicationProvider to the event counter, the image HTTP client and Picasso.
         */
        private Application application;

        /**
         * Filled by helpServices(...), whose name differs from the type it stores; build() refuses
         * to proceed while this is still null.
         */
        private CommonModule commonModule;

        @Override
        public Builder application(Application application) {
            // Preconditions.checkNotNull throws NullPointerException right away on a null
            // argument, so a missing Application shows up at the setter call rather than deep
            // inside a later injection.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public Builder rTModule(RTModule rTModule) {
            this.rTModule = Preconditions.checkNotNull(rTModule);
            return this;
        }

        @Override
        public Builder helpServices(CommonModule commonModule) {
            // Same null rule as the other setters: a null module fails here with
            // NullPointerException instead of being stored and reported later by build().
            this.commonModule = Preconditions.checkNotNull(commonModule);
            return this;
        }

        @Override
        public Builder flavorServices(FlavorServicesModule flavorServicesModule) {
            this.flavorServicesModule = Preconditions.checkNotNull(flavorServicesModule);
            return this;
        }

        @Override
        public AppComponent build() {
            // Each checkBuilderRequirement throws IllegalStateException when its setter never ran.
            // The checks run in this order, so if several inputs are missing the error names the
            // Application first, then the RT module, common module and flavor module.
            Preconditions.checkBuilderRequirement(application, Application.class);
            Preconditions.checkBuilderRequirement(rTModule, RTModule.class);
            Preconditions.checkBuilderRequirement(commonModule, CommonModule.class);
            Preconditions.checkBuilderRequirement(flavorServicesModule, FlavorServicesModule.class);
            // DataModule and ApiModule are created here with their no-argument constructors, so
            // callers cannot supply their own; every build() gets fresh instances of both, while
            // the other three inputs are the objects held by the builder.
            return new AppComponentImpl(
                    new DataModule(),
                    new ApiModule(),
                    commonModule,
                    flavorServicesModule,
                    application,
                    rTModule);
        }
    }

    // The component itself: after construction it holds one provider per shared dependency plus
    // the two modules needed for per-injection calls, and each inject overload fills the members
    // of the object it receives.
    private static final class AppComponentImpl implements AppComponent {
        private final AppComponentImpl appComponentImpl = this;

        /**
         * Kept because the init service and the update service are obtained by calling this module
         * at each injection rather than through a stored provider.
         */
        private final FlavorServicesModule flavorServicesModule;

        /**
         * Kept for the restart, screen orientation and image processor services, which are also
         * produced by direct calls on this module each time an injection needs them.
         */
        private final CommonModule commonModule;

        /**
         * Cached push service; the same instance goes to the app class, MainActivity, Utils,
         * SettingsActivity and EditionManager.
         */
        private Provider<PushService> providePushesProvider;

        /**
         * Cached event counter, built from the Application and shared by MainActivity,
         * ArticleActivity, RateAppViewHolder and ArticlesAdapter.
         */
        private Provider<AppEventCounter> provideAppEventCounterProvider;

        /**
         * Returns the Application given to the builder; it feeds the event counter, the image
         * client and Picasso and is not injected into any class directly.
         */
        private Provider<Application> applicationProvider;

        /**
         * Cached edition manager from the data module; MainActivity is the only injection target
         * that reads it.
         */
        private Provider<EditionManager> provideEditionsProvider;

        private Provider<AnalyticsService> provideAnalyticsProvider;

        private Provider<LocaleManager> provideLocaleManagerProvider;

        private Provider<ApiAvailabilityService> provideApiAvailabilityServiceProvider;

        /**
         * Cached ChromeCast object shared by ChannelFragment, ChannelsFragment and
         * ChromecastActivity, so all three observe the same cast state.
         */
        private Provider<ChromeCast> provideChromeCastProvider;

        /**
         * One Gson instance serves both Retrofit and the many screens that take Gson directly, so
         * JSON handled by either path goes through the same configured object.
         */
        private Provider<Gson> provideGsonProvider;

        /**
         * The okhttp3 client used by Retrofit and by the HTML service; because both read this
         * cached provider, they share one client instance.
         */
        private Provider<OkHttpClient> provideClientProvider;

        /**
         * Cached base URL, read by both Retrofit and the HTML service so the two point at the same
         * host.
         */
        private Provider<HttpUrl> provideBaseURLProvider;

        /**
         * One Retrofit built from the cached Gson, client and base URL; every API service except
         * the HTML service is created from it.
         */
        private Provider<Retrofit> provideRetrofitProvider;

        private Provider<ChannelsService> provideChannelsServiceProvider;

        private Provider<ArticlesService> provideArticleServiceProvider;

        private Provider<ShowsService> provideShowServiceProvider;

        private Provider<GalleriesService> provideGalleryServiceProvider;

        /**
         * A client from the com.squareup.okhttp package, a different type from the okhttp3 client
         * above; its only consumer in this component is the Picasso provider.
         */
        private Provider<com.squareup.okhttp.OkHttpClient> provideOkHttpImageClientProvider;

        /**
         * Cached Picasso built from the Application and the image client; all image-loading
         * screens share this one instance.
         */
        private Provider<Picasso> providePicassoProvider;

        /**
         * Cached HTML service; ArticleFragment and ShowEpisodeFragment are its only injection
         * targets.
         */
        private Provider<HtmlService> provideHtmlServiceProvider;

        private Provider<VideoService> provideVideoServiceProvider;

        private Provider<MediaService> provideMediaServiceProvider;

        /**
         * Cached ad service from the flavor module; ArticlesAdapter is its only consumer here.
         */
        private Provider<AdService> provideAdServiceProvider;

        /**
         * Stores the two modules needed for direct per-injection calls, then wires all providers.
         * Once the constructor returns every provider field is set, which is why the inject
         * methods can call get() without null checks.
         */
        private AppComponentImpl(DataModule dataModule, ApiModule apiModule, CommonModule commonModuleParam, FlavorServicesModule flavorServicesModuleParam, Application applicationParam, RTModule rTModuleParam) {
            this.flavorServicesModule = flavorServicesModuleParam;
            this.commonModule = commonModuleParam;
            initialize(dataModule, apiModule, commonModuleParam, flavorServicesModuleParam, applicationParam, rTModuleParam);

        }

        /**
         * Builds a new injector on every call from two empty maps, so it carries no per-class
         * injector factories; injectRTApp is its only caller.
         */
        private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
            return DispatchingAndroidInjector_Factory.newInstance(ImmutableMap.of(), ImmutableMap.of());
        }

        /**
         * Each shared dependency is wrapped by Dagger's DoubleCheck, which builds the value on the
         * first get(), caches it and returns that object on later calls, locking so concurrent
         * first calls still produce one instance. Order matters: a factory keeps the provider
         * fields passed to it at creation, so each dependency must be assigned before any factory
         * that takes it. Moving the Retrofit line above the Gson, client or base URL lines would
         * hand the Retrofit factory a null provider.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final DataModule dataModule, final ApiModule apiModule, final CommonModule commonModuleParam, final FlavorServicesModule flavorServicesModuleParam, final Application applicationParam, final RTModule rTModuleParam) {
            // Needs nothing but the flavor module, so it can come first; nothing is built yet,
            // only the provider that will build the push service on demand.
            this.providePushesProvider = DoubleCheck.provider(FlavorServicesModule_ProvidePushesFactory.create(flavorServicesModuleParam));
            // Wraps the already existing Application. It needs no DoubleCheck since it always
            // returns that one object, and it must come before the three providers that take it.
            this.applicationProvider = InstanceFactory.create(applicationParam);
            // Takes applicationProvider, so this line must stay below the line that assigns it.
            this.provideAppEventCounterProvider = DoubleCheck.provider(DataModule_ProvideAppEventCounterFactory.create(dataModule, applicationProvider));
            this.provideEditionsProvider = DoubleCheck.provider(DataModule_ProvideEditionsFactory.create(dataModule));
            this.provideAnalyticsProvider = DoubleCheck.provider(FlavorServicesModule_ProvideAnalyticsFactory.create(flavorServicesModuleParam));
            this.provideLocaleManagerProvider = DoubleCheck.provider(CommonModule_ProvideLocaleManagerFactory.create(commonModuleParam));
            this.provideApiAvailabilityServiceProvider = DoubleCheck.provider(CommonModule_ProvideApiAvailabilityServiceFactory.create(commonModuleParam));
            this.provideChromeCastProvider = DoubleCheck.provider(DataModule_ProvideChromeCastFactory.create(dataModule));
            // Gson, client and base URL depend only on the API module; they are set here, ahead of
            // Retrofit and the HTML service that read them.
            this.provideGsonProvider = DoubleCheck.provider(ApiModule_ProvideGsonFactory.create(apiModule));
            this.provideClientProvider = DoubleCheck.provider(ApiModule_ProvideClientFactory.create(apiModule));
            this.provideBaseURLProvider = DoubleCheck.provider(ApiModule_ProvideBaseURLFactory.create(apiModule));
            // Example on a fresh component: the first provideChannelsServiceProvider.get() asks
            // this provider for Retrofit, which in turn builds Gson, the client and the base URL
            // once each. A later get() on the article service reuses that same Retrofit and
            // creates nothing new but the article service itself.
            this.provideRetrofitProvider = DoubleCheck.provider(ApiModule_ProvideRetrofitFactory.create(apiModule, provideGsonProvider, provideClientProvider, provideBaseURLProvider));
            // These services each take the same cached Retrofit provider, so they share its
            // converter, client and base URL; each service object is built once on first use.
            this.provideChannelsServiceProvider = DoubleCheck.provider(ApiModule_ProvideChannelsServiceFactory.create(apiModule, provideRetrofitProvider));
            this.provideArticleServiceProvider = DoubleCheck.provider(ApiModule_ProvideArticleServiceFactory.create(apiModule, provideRetrofitProvider));
            this.provideShowServiceProvider = DoubleCheck.provider(ApiModule_ProvideShowServiceFactory.create(apiModule, provideRetrofitProvider));
            this.provideGalleryServiceProvider = DoubleCheck.provider(ApiModule_ProvideGalleryServiceFactory.create(apiModule, provideRetrofitProvider));
            // Depends on the Application, and must be assigned before Picasso, which consumes it
            // on the next line.
            this.provideOkHttpImageClientProvider = DoubleCheck.provider(DataModule_ProvideOkHttpImageClientFactory.create(dataModule, applicationProvider));
            // Building Picasso forces the image client and reads the Application; neither the
            // okhttp3 client nor Retrofit is involved, so image screens can start without creating
            // the API stack.
            this.providePicassoProvider = DoubleCheck.provider(DataModule_ProvidePicassoFactory.create(dataModule, applicationProvider, provideOkHttpImageClientProvider));
            // Built from the client and base URL directly rather than from Retrofit, so the first
            // get() here creates the okhttp3 client and the base URL but not Gson or Retrofit.
            this.provideHtmlServiceProvider = DoubleCheck.provider(ApiModule_ProvideHtmlServiceFactory.create(apiModule, provideClientProvider, provideBaseURLProvider));
            // Video and media services follow the same Retrofit-based pattern as the services
            // above and are cached the same way.
            this.provideVideoServiceProvider = DoubleCheck.provider(ApiModule_ProvideVideoServiceFactory.create(apiModule, provideRetrofitProvider));
            this.provideMediaServiceProvider = DoubleCheck.provider(ApiModule_ProvideMediaServiceFactory.create(apiModule, provideRetrofitProvider));
            // Depends only on the flavor module, so its position among these lines is free.
            this.provideAdServiceProvider = DoubleCheck.provider(FlavorServicesModule_ProvideAdServiceFactory.create(flavorServicesModuleParam));
        }

        /**
         * The private method returns the instance, and this override discards that return value;
         * the same holds for every delegating inject below.
         */
        @Override
        public void inject(RTApp rTApp) {
            injectRTApp(rTApp);
        }

        /**
         * This overload sets no members: the instance passed in comes back untouched and no
         * provider is read.
         */
        @Override
        public void inject(AnalyticsServiceImpl analyticsServiceImpl) {
        }

        /**
         * Injecting MainActivity reads six cached providers and makes two direct module calls; see
         * injectMainActivity for which values are shared.
         */
        @Override
        public void inject(MainActivity mainActivity) {
            injectMainActivity(mainActivity);
        }

        @Override
        public void inject(ChannelFragment channelFragment) {
            injectChannelFragment(channelFragment);
        }

        @Override
        public void inject(ChannelsFragment channelsFragment) {
            injectChannelsFragment(channelsFragment);
        }

        @Override
        public void inject(ArticleActivity articleActivity) {
            injectArticleActivity(articleActivity);
        }

        @Override
        public void inject(EpisodesActivity episodesActivity) {
            injectEpisodesActivity(episodesActivity);
        }

        @Override
        public void inject(GalleryPhotosActivity galleryPhotosActivity) {
            injectGalleryPhotosActivity(galleryPhotosActivity);
        }

        @Override
        public void inject(ChromecastActivity chromecastActivity) {
            injectChromecastActivity(chromecastActivity);
        }

        @Override
        public void inject(ShowEpisodeActivity showEpisodeActivity) {
            injectShowEpisodeActivity(showEpisodeActivity);
        }

        @Override
        public void inject(ShowsRecyclerViewFragment showsRecyclerViewFragment) {
            injectShowsRecyclerViewFragment(showsRecyclerViewFragment);
        }

        @Override
        public void inject(OpedgeFragment opedgeFragment) {
            injectOpedgeFragment(opedgeFragment);
        }

        @Override
        public void inject(RateAppViewHolder rateAppViewHolder) {
            injectRateAppViewHolder(rateAppViewHolder);
        }

        @Override
        public void inject(ArticlesRecyclerViewFragment articlesRecyclerViewFragment) {
            injectArticlesRecyclerViewFragment(articlesRecyclerViewFragment);
        }

        @Override
        public void inject(ArticleFragment articleFragment) {
            injectArticleFragment(articleFragment);
        }

        @Override
        public void inject(VideoEpisodesRecyclerViewFragment videoEpisodesRecyclerViewFragment) {
            injectVideoEpisodesRecyclerViewFragment(videoEpisodesRecyclerViewFragment);
        }

        @Override
        public void inject(VideoEpisodeFragment videoEpisodeFragment) {
            injectVideoEpisodeFragment(videoEpisodeFragment);
        }

        @Override
        public void inject(ViralFragment viralFragment) {
            injectViralFragment(viralFragment);
        }

        @Override
        public void inject(ArticleSectionFragment articleSectionFragment) {
            injectArticleSectionFragment(articleSectionFragment);
        }

        @Override
        public void inject(GalleriesRecyclerViewFragment galleriesRecyclerViewFragment) {
            injectGalleriesRecyclerViewFragment(galleriesRecyclerViewFragment);
        }

        @Override
        public void inject(ArticlesFragment articlesFragment) {
            injectArticlesFragment(articlesFragment);
        }

        @Override
        public void inject(BookmarksRecyclerViewFragment bookmarksRecyclerViewFragment) {
            injectBookmarksRecyclerViewFragment(bookmarksRecyclerViewFragment);
        }

        @Override
        public void inject(ShowEpisodesRecyclerViewFragment showEpisodesRecyclerViewFragment) {
            injectShowEpisodesRecyclerViewFragment(showEpisodesRecyclerViewFragment);
        }

        @Override
        public void inject(MediaFragment mediaFragment) {
            injectMediaFragment(mediaFragment);
        }

        @Override
        public void inject(InVisionViewPagerFragment inVisionViewPagerFragment) {
            injectInVisionViewPagerFragment(inVisionViewPagerFragment);
        }

        @Override
        public void inject(MediaGalleriesRecyclerViewFragment mediaGalleriesRecyclerViewFragment) {
            injectMediaGalleriesRecyclerViewFragment(mediaGalleriesRecyclerViewFragment);
        }

        @Override
        public void inject(MediaVideoRecyclerViewFragment mediaVideoRecyclerViewFragment) {
            injectMediaVideoRecyclerViewFragment(mediaVideoRecyclerViewFragment);
        }

        @Override
        public void inject(NoticiasFragment noticiasFragment) {
            injectNoticiasFragment(noticiasFragment);
        }

        /**
         * The wear task receives only the article service, so injecting it builds the Retrofit
         * chain if nothing has done so before.
         */
        @Override
        public void inject(GetNewsTask getNewsTask) {
            injectGetNewsTask(getNewsTask);
        }

        @Override
        public void inject(ArticlesAdapter articlesAdapter) {
            injectArticlesAdapter(articlesAdapter);
        }

        @Override
        public void inject(BookmarkReader bookmarkReader) {
            injectBookmarkReader(bookmarkReader);
        }

        /**
         * No provider is read and nothing on the passed service changes; the call returns at once.
         */
        @Override
        public void inject(BaseInitService initService) {
        }

        @Override
        public void inject(EditionFragment editionFragment) {
            injectEditionFragment(editionFragment);
        }

        /**
         * Utils receives analytics, push and locale services, the same cached instances handed to
         * the screens.
         */
        @Override
        public void inject(Utils utils) {
            injectUtils(utils);
        }

        @Override
        public void inject(SettingsActivity settingsActivity) {
            injectSettingsActivity(settingsActivity);
        }

        /**
         * Injects into an EditionManager instance supplied by the caller, which may or may not be
         * the one held by provideEditionsProvider.
         */
        @Override
        public void inject(EditionManager editionManager) {
            injectEditionManager(editionManager);
        }

        @Override
        public void inject(EditionActivity editionActivity) {
            injectEditionActivity(editionActivity);
        }

        @Override
        public void inject(DrawerFragment drawerFragment) {
            injectDrawerFragment(drawerFragment);
        }

        @Override
        public void inject(ArticleViewHolder articleViewHolder) {
            injectArticleViewHolder(articleViewHolder);
        }

        @Override
        public void inject(PushServiceImpl pushServiceImpl) {
            injectPushServiceImpl(pushServiceImpl);
        }

        /**
         * Receives an ApiModule from the caller and sets its availability service; the component's
         * own ApiModule from build() is filled only if that is the instance passed here.
         */
        @Override
        public void inject(ApiModule apiModule) {
            injectApiModule(apiModule);
        }

        @Override
        public void inject(ShowEpisodeFragment showEpisodeFragment) {
            injectShowEpisodeFragment(showEpisodeFragment);
        }

        /**
         * Sets the Android injector first, then the push service, then the init service. The
         * injector is rebuilt for each call, the push service is the cached instance, and the init
         * service comes from a direct call on the flavor module, so this component keeps no copy
         * of it.
         */
        private RTApp injectRTApp(RTApp instance) {
            DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
            RTApp_MembersInjector.injectPushService(instance, providePushesProvider.get());
            RTApp_MembersInjector.injectInitService(instance, FlavorServicesModule_ProvideInitServiceFactory.provideInitService(flavorServicesModule));
            return instance;
        }

        /**
         * Eight members are set in order. The update and restart services come from direct module
         * calls at each injection; the other six come from cached providers, so a second
         * MainActivity gets the same event counter, edition manager, analytics, push, locale and
         * availability objects as the first.
         */
        private MainActivity injectMainActivity(MainActivity instance) {
            MainActivity_MembersInjector.injectAppEventCounter(instance, provideAppEventCounterProvider.get());
            MainActivity_MembersInjector.injectEditionManager(instance, provideEditionsProvider.get());
            MainActivity_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            MainActivity_MembersInjector.injectPushService(instance, providePushesProvider.get());
            MainActivity_MembersInjector.injectUpdateService(instance, FlavorServicesModule_ProvideUpdateServiceFactory.provideUpdateService(flavorServicesModule));
            MainActivity_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            MainActivity_MembersInjector.injectApiAvailabilityService(instance, provideApiAvailabilityServiceProvider.get());
            MainActivity_MembersInjector.injectRestartService(instance, CommonModule_ProvideRestartServiceFactory.provideRestartService(commonModule));
            return instance;
        }

        /**
         * Example on a fresh component: the ChromeCast get builds it, the Gson get builds Gson,
         * and the channels service get builds Retrofit, which reuses that same Gson and builds the
         * client and base URL. The screen orientation service is a direct module call, made anew
         * on each ChannelFragment injection.
         */
        private ChannelFragment injectChannelFragment(ChannelFragment instance) {
            ChannelFragment_MembersInjector.injectChromeCast(instance, provideChromeCastProvider.get());
            ChannelFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            ChannelFragment_MembersInjector.injectChannelsService(instance, provideChannelsServiceProvider.get());
            ChannelFragment_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            ChannelFragment_MembersInjector.injectScreenOrientationService(instance, CommonModule_ProvideDetectScreenOrientationServiceFactory.provideDetectScreenOrientationService(commonModule));
            return instance;
        }

        /**
         * Receives the same ChannelsService, Gson and ChromeCast objects as ChannelFragment, since
         * all three come from cached providers.
         */
        private ChannelsFragment injectChannelsFragment(ChannelsFragment instance) {
            ChannelsFragment_MembersInjector.injectChannelsService(instance, provideChannelsServiceProvider.get());
            ChannelsFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            ChannelsFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            ChannelsFragment_MembersInjector.injectChromeCast(instance, provideChromeCastProvider.get());
            return instance;
        }

        /**
         * The article service get triggers Retrofit, Gson, client and base URL creation if no
         * earlier injection did; later ArticleActivity instances reuse them all.
         */
        private ArticleActivity injectArticleActivity(ArticleActivity instance) {
            ArticleActivity_MembersInjector.injectAppEventCounter(instance, provideAppEventCounterProvider.get());
            ArticleActivity_MembersInjector.injectArticlesService(instance, provideArticleServiceProvider.get());
            ArticleActivity_MembersInjector.injectGson(instance, provideGsonProvider.get());
            ArticleActivity_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            ArticleActivity_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            return instance;
        }

        /**
         * Needs only the shows service and Gson; the shows service shares Retrofit with every
         * other API service.
         */
        private EpisodesActivity injectEpisodesActivity(EpisodesActivity instance) {
            EpisodesActivity_MembersInjector.injectShowsService(instance, provideShowServiceProvider.get());
            EpisodesActivity_MembersInjector.injectGson(instance, provideGsonProvider.get());
            return instance;
        }

        private GalleryPhotosActivity injectGalleryPhotosActivity(GalleryPhotosActivity instance) {
            GalleryPhotosActivity_MembersInjector.injectGson(instance, provideGsonProvider.get());
            GalleryPhotosActivity_MembersInjector.injectGalleriesService(instance, provideGalleryServiceProvider.get());
            GalleryPhotosActivity_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            return instance;
        }

        /**
         * The single member is the cached ChromeCast, so this activity and both channel fragments
         * act on the same object.
         */
        private ChromecastActivity injectChromecastActivity(ChromecastActivity instance) {
            ChromecastActivity_MembersInjector.injectChromeCast(instance, provideChromeCastProvider.get());
            return instance;
        }

        /**
         * Same pair of dependencies as EpisodesActivity, taken from the same cached providers.
         */
        private ShowEpisodeActivity injectShowEpisodeActivity(ShowEpisodeActivity instance) {
            ShowEpisodeActivity_MembersInjector.injectShowsService(instance, provideShowServiceProvider.get());
            ShowEpisodeActivity_MembersInjector.injectGson(instance, provideGsonProvider.get());
            return instance;
        }

        /**
         * The Picasso get builds the image client and Picasso on first use; the shows service get
         * independently builds the Retrofit chain if needed.
         */
        private ShowsRecyclerViewFragment injectShowsRecyclerViewFragment(ShowsRecyclerViewFragment instance) {
            ShowsRecyclerViewFragment_MembersInjector.injectShowsService(instance, provideShowServiceProvider.get());
            ShowsRecyclerViewFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            ShowsRecyclerViewFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
            ShowsRecyclerViewFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            return instance;
        }

        /**
         * Gets the shared article service, Gson and analytics; nothing here is created per
         * injection.
         */
        private OpedgeFragment injectOpedgeFragment(OpedgeFragment instance) {
            OpedgeFragment_MembersInjector.injectArticlesService(instance, provideArticleServiceProvider.get());
            OpedgeFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            OpedgeFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            return instance;
        }

        /**
         * Uses no API service or Picasso, so injecting only view holders of this type never builds
         * Retrofit or the image client.
         */
        private RateAppViewHolder injectRateAppViewHolder(RateAppViewHolder instance) {
            RateAppViewHolder_MembersInjector.injectAppEventCounter(instance, provideAppEventCounterProvider.get());
            RateAppViewHolder_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            RateAppViewHolder_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            return instance;
        }

        /**
         * Same article service instance as every other article screen, because the provider caches
         * it after the first get().
         */
        private ArticlesRecyclerViewFragment injectArticlesRecyclerViewFragment(ArticlesRecyclerViewFragment instance) {
            ArticlesRecyclerViewFragment_MembersInjector.injectArticlesService(instance, provideArticleServiceProvider.get());
            ArticlesRecyclerViewFragment_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            ArticlesRecyclerViewFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            return instance;
        }

        /**
         * Takes the HTML service instead of a Retrofit-based one; if this is the first injection,
         * the HTML get builds the client and base URL but not Retrofit, while the Gson get builds
         * Gson.
         */
        private ArticleFragment injectArticleFragment(ArticleFragment instance) {
            ArticleFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            ArticleFragment_MembersInjector.injectHtmlService(instance, provideHtmlServiceProvider.get());
            ArticleFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            ArticleFragment_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            ArticleFragment_MembersInjector.injectApiAvailabilityService(instance, provideApiAvailabilityServiceProvider.get());
            return instance;
        }

        /**
         * The only injection target for the video service; the locale manager and analytics are
         * the shared cached instances.
         */
        private VideoEpisodesRecyclerViewFragment injectVideoEpisodesRecyclerViewFragment(VideoEpisodesRecyclerViewFragment instance) {
            VideoEpisodesRecyclerViewFragment_MembersInjector.injectVideoService(instance, provideVideoServiceProvider.get());
            VideoEpisodesRecyclerViewFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            VideoEpisodesRecyclerViewFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
            VideoEpisodesRecyclerViewFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            VideoEpisodesRecyclerViewFragment_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            return instance;
        }

        /**
         * Needs Gson and Picasso only, so no API service is touched.
         */
        private VideoEpisodeFragment injectVideoEpisodeFragment(VideoEpisodeFragment instance) {
            VideoEpisodeFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            VideoEpisodeFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
            return instance;
        }

        /**
         * Same article service, analytics and Gson as the other article fragments.
         */
        private ViralFragment injectViralFragment(ViralFragment instance) {
            ViralFragment_MembersInjector.injectArticlesService(instance, provideArticleServiceProvider.get());
            ViralFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            ViralFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            return instance;
        }

        /**
         * Takes no Gson directly, though the article service it receives was built with the cached
         * Gson through Retrofit.
         */
        private ArticleSectionFragment injectArticleSectionFragment(ArticleSectionFragment instance) {
            ArticleSectionFragment_MembersInjector.injectArticlesService(instance, provideArticleServiceProvider.get());
            ArticleSectionFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            ArticleSectionFragment_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            return instance;
        }

        /**
         * Shares the gallery service with GalleryPhotosActivity; Picasso is the shared image
         * loader.
         */
        private GalleriesRecyclerViewFragment injectGalleriesRecyclerViewFragment(GalleriesRecyclerViewFragment instance) {
            GalleriesRecyclerViewFragment_MembersInjector.injectGalleriesService(instance, provideGalleryServiceProvider.get());
            GalleriesRecyclerViewFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            GalleriesRecyclerViewFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
            GalleriesRecyclerViewFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            return instance;
        }

        /**
         * Receives only the article service and the locale manager.
         */
        private ArticlesFragment injectArticlesFragment(ArticlesFragment instance) {
            ArticlesFragment_MembersInjector.injectArticlesService(instance, provideArticleServiceProvider.get());
            ArticlesFragment_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            return instance;
        }

        /**
         * Receives no network service at all; only Gson, Picasso, analytics and locale are set.
         */
        private BookmarksRecyclerViewFragment injectBookmarksRecyclerViewFragment(BookmarksRecyclerViewFragment instance) {
            BookmarksRecyclerViewFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            BookmarksRecyclerViewFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
            BookmarksRecyclerViewFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            BookmarksRecyclerViewFragment_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            return instance;
        }

        /**
         * The image processor service is obtained by calling the common module at each injection
         * rather than from a cached provider; the other four members are shared instances.
         */
        private ShowEpisodesRecyclerViewFragment injectShowEpisodesRecyclerViewFragment(ShowEpisodesRecyclerViewFragment instance) {
            ShowEpisodesRecyclerViewFragment_MembersInjector.injectShowsService(instance, provideShowServiceProvider.get());
            ShowEpisodesRecyclerViewFragment_MembersInjector.injectImageProcessorService(instance, CommonModule_ProvideImageProcessorServiceFactory.provideImageProcessorService(commonModule));
            ShowEpisodesRecyclerViewFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            ShowEpisodesRecyclerViewFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
            ShowEpisodesRecyclerViewFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            return instance;
        }

        /**
         * The media service is shared with the media galleries and media video fragments.
         */
        private MediaFragment injectMediaFragment(MediaFragment instance) {
            MediaFragment_MembersInjector.injectMediaService(instance, provideMediaServiceProvider.get());
            return instance;
        }

        /**
         * Picasso and analytics only; no API service is created by this injection.
         */
        private InVisionViewPagerFragment injectInVisionViewPagerFragment(InVisionViewPagerFragment instance) {
            InVisionViewPagerFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
            InVisionViewPagerFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            return instance;
        }

        /**
         * Same media service, Gson and Picasso as MediaVideoRecyclerViewFragment, all from cached
         * providers.
         */
        private MediaGalleriesRecyclerViewFragment injectMediaGalleriesRecyclerViewFragment(MediaGalleriesRecyclerViewFragment instance) {
            MediaGalleriesRecyclerViewFragment_MembersInjector.injectMediaService(instance, provideMediaServiceProvider.get());
            MediaGalleriesRecyclerViewFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            MediaGalleriesRecyclerViewFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
            MediaGalleriesRecyclerViewFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            return instance;
        }

        private MediaVideoRecyclerViewFragment injectMediaVideoRecyclerViewFragment(MediaVideoRecyclerViewFragment instance) {
            MediaVideoRecyclerViewFragment_MembersInjector.injectMediaService(instance, provideMediaServiceProvider.get());
            MediaVideoRecyclerViewFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            MediaVideoRecyclerViewFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
            MediaVideoRecyclerViewFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            return instance;
        }

        /**
         * Receives the shared article service, Gson and analytics.
         */
        private NoticiasFragment injectNoticiasFragment(NoticiasFragment instance) {
            NoticiasFragment_MembersInjector.injectArticlesService(instance, provideArticleServiceProvider.get());
            NoticiasFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            NoticiasFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            return instance;
        }

        private GetNewsTask injectGetNewsTask(GetNewsTask instance) {
            GetNewsTask_MembersInjector.injectArticlesService(instance, provideArticleServiceProvider.get());
            return instance;
        }

        /**
         * The only injection target for the ad service; the event counter and Picasso are the same
         * instances used by other classes.
         */
        private ArticlesAdapter injectArticlesAdapter(ArticlesAdapter instance) {
            ArticlesAdapter_MembersInjector.injectAppEventCounter(instance, provideAppEventCounterProvider.get());
            ArticlesAdapter_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
            ArticlesAdapter_MembersInjector.injectAdService(instance, provideAdServiceProvider.get());
            return instance;
        }

        /**
         * Four shared instances, including the availability service also given to MainActivity and
         * ArticleFragment.
         */
        private BookmarkReader injectBookmarkReader(BookmarkReader instance) {
            BookmarkReader_MembersInjector.injectGson(instance, provideGsonProvider.get());
            BookmarkReader_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            BookmarkReader_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            BookmarkReader_MembersInjector.injectApiAvailabilityService(instance, provideApiAvailabilityServiceProvider.get());
            return instance;
        }

        /**
         * Analytics and locale only; no network or image objects are built by this call.
         */
        private EditionFragment injectEditionFragment(EditionFragment instance) {
            EditionFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            EditionFragment_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            return instance;
        }

        /**
         * The push service here is the same object given to the app class and SettingsActivity.
         */
        private Utils injectUtils(Utils instance) {
            Utils_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            Utils_MembersInjector.injectPushService(instance, providePushesProvider.get());
            Utils_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            return instance;
        }

        private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
            SettingsActivity_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            SettingsActivity_MembersInjector.injectPushService(instance, providePushesProvider.get());
            return instance;
        }

        /**
         * The restart service comes from a direct call on the common module, made at each
         * injection as in injectMainActivity; the other four members are cached instances.
         */
        private EditionManager injectEditionManager(EditionManager instance) {
            EditionManager_MembersInjector.injectPushService(instance, providePushesProvider.get());
            EditionManager_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            EditionManager_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            EditionManager_MembersInjector.injectRestartService(instance, CommonModule_ProvideRestartServiceFactory.provideRestartService(commonModule));
            EditionManager_MembersInjector.injectApiAvailabilityService(instance, provideApiAvailabilityServiceProvider.get());
            return instance;
        }

        /**
         * Sets only the locale manager, the shared instance every locale-aware class receives.
         */
        private EditionActivity injectEditionActivity(EditionActivity instance) {
            EditionActivity_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            return instance;
        }

        private DrawerFragment injectDrawerFragment(DrawerFragment instance) {
            DrawerFragment_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            return instance;
        }

        private ArticleViewHolder injectArticleViewHolder(ArticleViewHolder instance) {
            ArticleViewHolder_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            return instance;
        }

        /**
         * The push service implementation receives the shared locale manager, so push handling and
         * the screens read the same locale state.
         */
        private PushServiceImpl injectPushServiceImpl(PushServiceImpl instance) {
            PushServiceImpl_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            return instance;
        }

        /**
         * The availability service set here is the cached instance, the same one given to
         * MainActivity, ArticleFragment, BookmarkReader, EditionManager and ShowEpisodeFragment.
         */
        private ApiModule injectApiModule(ApiModule instance) {
            ApiModule_MembersInjector.injectApiAvailabilityService(instance, provideApiAvailabilityServiceProvider.get());
            return instance;
        }

        /**
         * Seven members, the most of any fragment here. On a fresh component the HTML get builds
         * the client and base URL, the shows get builds Retrofit on top of them and the cached
         * Gson, and the Picasso get builds the image client.
         */
        private ShowEpisodeFragment injectShowEpisodeFragment(ShowEpisodeFragment instance) {
            ShowEpisodeFragment_MembersInjector.injectGson(instance, provideGsonProvider.get());
            ShowEpisodeFragment_MembersInjector.injectHtmlService(instance, provideHtmlServiceProvider.get());
            ShowEpisodeFragment_MembersInjector.injectShowsService(instance, provideShowServiceProvider.get());
            ShowEpisodeFragment_MembersInjector.injectAnalyticsService(instance, provideAnalyticsProvider.get());
            ShowEpisodeFragment_MembersInjector.injectLocaleManager(instance, provideLocaleManagerProvider.get());
            ShowEpisodeFragment_MembersInjector.injectApiAvailabilityService(instance, provideApiAvailabilityServiceProvider.get());
            ShowEpisodeFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
            return instance;
        }
    }
}
