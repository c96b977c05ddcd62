/*
 * Holds a process-wide helper, set through setInstance, that the static methods reach for the
 * application context and the injected locale, analytics and push services; the constructor
 * injects itself from the AppComponent, so RTApp must have built its graph first. The edition
 * comes from LocaleManager, while settings and the push registration state live in the default
 * shared preferences. The remaining static helpers cover toasts, toolbar offsets, the network
 * class, image loading and time formatting. Static methods that call getInstance throw
 * NullPointerException if no instance was set.
 */
package com.rt.mobile.english;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ApiAvailabilityServiceImpl;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.service.PushService;
import com.rt.mobile.english.service.URLConfigManagerImpl;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Shared helpers of the screens: the chosen edition, the settings, analytics and push shortcuts,
 * and formatting.
 */
public class Utils {

    /**
     * Returned by getLocale while LocaleManager has no name yet.
     */
    private static final String NO_LOCALE = "none";
    /**
     * These three keys are written together by setRegistrationId, which resets the subscribed
     * flag; setSubscribed later turns it on.
     */
    private static final String PREFERENCE_REGISTRATION_ID = "registration_id";
    private static final String PREFERENCE_REGISTRATION_EDITION = "registration_edition";
    private static final String PREFERENCE_SUBSCRIBED = "registration_subscribed";

    private static Utils instance;

    @Inject
    AnalyticsService analyticsService;
    @Inject
    PushService pushService;
    @Inject
    LocaleManager localeManager;

    /**
     * The application context, kept instead of the given one so that the helper never holds an
     * activity.
     */
    private final Context context;

    /**
     * getLocaleVersion maps the locale's string onto these constants with valueOf, so the string
     * must equal one of these names exactly, case included.
     */
    public enum EditionEnum {
        AR, EN, ES, FR, RU, DE, LUO, MG
    }

    /**
     * The token that push registration stored, with the edition it was subscribed for.
     */
    public static class RegistrationId {
        private final String edition;
        private final boolean subscribed;

        RegistrationId(String edition, boolean subscribed) {
            this.edition = edition;
            this.subscribed = subscribed;
        }

        public String getEdition() {
            return edition;
        }

        public boolean isSubscribed() {
            return subscribed;
        }
    }

    public Utils(Context context) {
        this.context = context.getApplicationContext();
        // getAppComponent is null until RTApp has built its graph, so constructing this earlier
        // throws.
        RTApp.get(context).getAppComponent().inject(this);
    }

    public static Utils getInstance() {
        return instance;
    }

    public static void setInstance(Utils utils) {
        instance = utils;
    }

    /**
     * Name of the calling method, used as a log tag.
     */
    public static String getMethodName() {
        // Reads a fixed depth of the current thread's stack, so it must be called directly from
        // the method whose name is wanted; calling it through another helper shifts the result.
        return Thread.currentThread().getStackTrace()[3].getMethodName();
    }

    public static int getActionBarSize(Activity activity) {
        // Reads the theme's actionBarSize attribute in pixels; the result is 0 when the theme does
        // not set it.
        TypedArray attributes = activity.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.actionBarSize});
        int size = attributes.getDimensionPixelSize(0, 0);
        // Returns the typed array to the platform's pool; it must not be read after this.
        attributes.recycle();
        return size;
    }

    public static void showToast(Activity activity, String text) {
        // A null activity, as after a screen has gone, skips the toast silently.
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static Fragment findFragmentByTag(FragmentManager fragmentManager, String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    public static String getStringTime(DateTime time) {
        // Needs setInstance to have run, since the locale manager comes from the shared instance.
        return getStringTime(time, getInstance().localeManager);
    }

    /**
     * The time of a story in the edition's language, in the device's time zone.
     */
    public static String getStringTime(DateTime time, LocaleManager localeManager) {
        // A story without a time prints as an empty string rather than failing.
        if (time == null) {
            return "";
        }
        // Builds a language-only locale from the lower-cased locale string, so a string "EN"
        // becomes the language "en".
        Locale locale = new Locale(localeManager.getLocaleOrDefault().toString().toLowerCase());
        // Day without padding, short month name in that language and a 24-hour clock;
        // toLocalDateTime keeps the wall-clock fields of the DateTime's own zone.
        return DateTimeFormat.forPattern("d MMM yyyy, HH:mm").withLocale(locale).print(time.toLocalDateTime());
    }

    /**
     * The kind of network in use, for the feedback mail: WIFI, 2G, 3G, 4G or "-" when offline.
     */
    public static String getNetworkClass() {
        ConnectivityManager manager = (ConnectivityManager) getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, is reported as "-".
        if (info == null || !info.isConnected()) {
            return "-";
        }
        // Wi-Fi is checked first, so the mobile subtype is only read for mobile networks.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Only the listed older subtypes count as 2G and only LTE as 4G; every other subtype,
        // unknown ones included, is reported as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "3G";
        }
    }

    public static ImageLoader imageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The singleton loader is given the default configuration on first use; later calls reuse
        // whatever configuration it received first.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getInstance().context));
        }
        return imageLoader;
    }

    public static boolean toolbarIsHidden(View toolbar) {
        // Hidden means moved up by exactly its height, compared as an exact float; a toolbar
        // scrolled partly away counts as shown.
        return ViewHelper.getTranslationY(toolbar) == -toolbar.getHeight();
    }

    public static void showToolbarNoAnimation(View toolbar) {
        ViewHelper.setTranslationY(toolbar, 0);
    }

    /**
     * The chosen edition's key ("en", "ar", ...), or "none" before the first choice.
     */
    public String getLocale() {
        String name = localeManager.getLocaleName();
        // Lower-cased so callers can compare against keys like "en"; a missing name gives "none".
        return name == null ? NO_LOCALE : name.toLowerCase();
    }

    public void setLocale(Context context, String locale) {
        localeManager.setLocale(locale);
    }

    public EditionEnum getLocaleVersion() {
        // Throws IllegalArgumentException when the locale string is not an exact EditionEnum name.
        return EditionEnum.valueOf(localeManager.getLocaleOrDefault().toString());
    }

    public Context getContext() {
        return context;
    }

    public SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The article list presentation setting: card (grid) or list.
     */
    public String getPresentation() {
        // Defaults to the card value when the setting was never saved.
        return getDefaultSharedPreferences().getString(context.getString(R.string.settings_presentation),
                context.getString(R.string.value_card));
    }

    /**
     * True for the right-to-left edition (AR) where the platform lays out right to left.
     */
    public boolean isRtlDirectionSupports() {
        // The SDK check comes first, so platforms before API 17 report false without consulting
        // the locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && getLocaleVersion() == EditionEnum.AR;
    }

    public boolean isTablet() {
        // The mask keeps only the size bits of screenLayout; LARGE and XLARGE screens count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The address of the API, which also serves the articles' web pages.
     */
    public String getAppUrl() {
        // Builds new availability and config service objects on every call rather than reusing
        // injected ones.
        return new ApiAvailabilityServiceImpl(context, new URLConfigManagerImpl(context, localeManager)).getBaseURL();
    }

    public void sendAnalytics(Activity activity, String screenName) {
        analyticsService.sendAnalytics(screenName);
    }

    public void sendEvent(Activity activity, String category, String action, String label) {
        analyticsService.sendEvent(category, action, label);
    }

    public void share(Activity activity, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text carries the title and the url on separate lines, while the subject carries the
        // title alone.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        // The chooser is titled with the article title, and the user picks the target app.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public boolean isNotificationsEnabled() {
        // Notifications count as enabled until the user turns the setting off.
        return getDefaultSharedPreferences().getBoolean(context.getString(R.string.settings_notifications_enabled), true);
    }

    /**
     * Stores the push token for the current edition; a new token is not yet subscribed.
     */
    public void setRegistrationId(String registrationId) {
        // apply writes to disk in the background, but later reads from the same preferences
        // already see the new values.
        getDefaultSharedPreferences().edit()
                .putString(PREFERENCE_REGISTRATION_ID, registrationId)
                .putString(PREFERENCE_REGISTRATION_EDITION, getLocale())
                .putBoolean(PREFERENCE_SUBSCRIBED, false)
                .apply();
    }

    public RegistrationId getRegistrationId() {
        SharedPreferences preferences = getDefaultSharedPreferences();
        // Missing keys give an empty edition and not subscribed.
        return new RegistrationId(preferences.getString(PREFERENCE_REGISTRATION_EDITION, ""),
                preferences.getBoolean(PREFERENCE_SUBSCRIBED, false));
    }

    public void setSubscribed() {
        getDefaultSharedPreferences().edit().putBoolean(PREFERENCE_SUBSCRIBED, true).apply();
    }

    /**
     * Subscribes the push topics of the current edition.
     */
    public void registerForGoogleCloudMessaging() {
        pushService.subscribe(null);
    }

    public int getAppVersionCode() {
        try {
            // Falls back to 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The API's time format, in UTC.
     */
    public DateTimeFormatter getUTCDateFormatter() {
        // The pattern gives a fifteen-character stamp of date, a literal T, then time; withZoneUTC
        // makes parsing and printing use UTC whatever the device zone.
        return DateTimeFormat.forPattern("yyyyMMdd'T'HHmmss").withZoneUTC();
    }
}
