/*
 * Counts app launches and article opens in a private SharedPreferences file and uses them, with
 * the outcome of the last rating prompt, to decide whether to show that prompt again. appLaunched
 * and articleOpened bump counters. rateAppShowed marks a prompt as shown and ignored, with its
 * time and app version code. setLastRateStatus records the answer and snapshots the article count.
 * needShowRate reads all of these back and picks a rule by the stored status. Every write goes
 * through apply, so it is queued rather than committed before the method returns.
 */
package com.rt.mobile.english.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.rt.mobile.english.Utils;

public class AppEventCounter {

    public static final String SHARED_PREFERENCES_NAME = "app_event_counter";
    public static final String PREFERENCE_APP_LAUNCH_COUNT = "pref_app_launch_count";
    public static final String PREFERENCE_FIRST_LAUNCH_DATE = "pref_first_launch_date_count";
    public static final String PREFERENCE_ARTICLES_OPEN_COUNT = "pref_articles_open_count";

    public static final String PREFERENCE_LAST_RATE_DATE = "pref_last_rate_date";
    public static final String PREFERENCE_LAST_RATE_STATUS = "pref_last_rate_status";
    public static final String PREFERENCE_LAST_ARTICLES_OPEN_COUNT = "pref_last_articles_open_count";
    public static final String PREFERENCE_LAST_RATE_APP_VERSION = "pref_last_rate_app_version";

    /**
     * Stored under PREFERENCE_LAST_RATE_STATUS. The read default of 0 means no prompt has been
     * recorded yet, which falls to the default branch of needShowRate.
     */
    public static final int RATE_STATUS_IGNORED = 1;
    public static final int RATE_STATUS_LIKED = 2;
    public static final int RATE_STATUS_DISLIKED = 3;
    public static final int RATE_STATUS_LIKED_AND_REVIEWED = 4;
    public static final int RATE_STATUS_DISLIKED_AND_REVIEWED = 5;

    /**
     * Evaluates to 86,400,000. Because it is a long, the products below such as 60 days
     * (5,184,000,000) do not overflow.
     */
    public static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

    private SharedPreferences sharedPreferences;

    public AppEventCounter(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void appLaunched() {
        long launchCount = sharedPreferences.getLong(PREFERENCE_APP_LAUNCH_COUNT, 0) + 1;
        SharedPreferences.Editor editor = sharedPreferences.edit()
                .putLong(PREFERENCE_APP_LAUNCH_COUNT, launchCount);
        // The counter was just incremented from a default of 0, so only the first launch sees 1
        // and stores the first-launch time.
        if (launchCount <= 1) {
            editor.putLong(PREFERENCE_FIRST_LAUNCH_DATE, System.currentTimeMillis());
        }
        editor.apply();
    }

    public void articleOpened() {
        long articlesCount = sharedPreferences.getLong(PREFERENCE_ARTICLES_OPEN_COUNT, 0) + 1;
        sharedPreferences.edit()
                .putLong(PREFERENCE_ARTICLES_OPEN_COUNT, articlesCount)
                .apply();
    }

    public void rateAppShowed() {
        sharedPreferences.edit()
                .putInt(PREFERENCE_LAST_RATE_STATUS, RATE_STATUS_IGNORED)
                .putLong(PREFERENCE_LAST_RATE_DATE, System.currentTimeMillis())
                .putInt(PREFERENCE_LAST_RATE_APP_VERSION, Utils.getInstance().getAppVersionCode())
                .apply();
    }

    /**
     * Also copies the current article count, so needShowRate can measure how many articles were
     * opened since this answer.
     */
    public void setLastRateStatus(int lastRateStatus) {
        sharedPreferences.edit()
                .putInt(PREFERENCE_LAST_RATE_STATUS, lastRateStatus)
                .putLong(PREFERENCE_LAST_ARTICLES_OPEN_COUNT,
                        sharedPreferences.getLong(PREFERENCE_ARTICLES_OPEN_COUNT, 0))
                .apply();
    }

    /**
     * Example for LIKED: a prompt shown 8 days ago, with 12 articles now and 6 at the last answer,
     * gives 8 > 7 days and 6 >= 5, so true. IGNORED uses the same rule. rateAppShowed does not
     * snapshot the article count, so the comparison is against the count from the last
     * setLastRateStatus call, or 0.
     */
    public boolean needShowRate() {
        long lastRateTimeMillis = sharedPreferences.getLong(PREFERENCE_LAST_RATE_DATE, 0);
        long firstRateTimeMillis = sharedPreferences.getLong(PREFERENCE_FIRST_LAUNCH_DATE, 0);
        long differenceFromLastRateAppTime = System.currentTimeMillis() - lastRateTimeMillis;
        int rateStatus = sharedPreferences.getInt(PREFERENCE_LAST_RATE_STATUS, 0);
        switch (rateStatus) {
            case RATE_STATUS_IGNORED:
            case RATE_STATUS_LIKED:
                boolean weekPassedFromLastRate = differenceFromLastRateAppTime > (7 * DAY_MILLIS);
                long currentArticlesCount = sharedPreferences.getLong(PREFERENCE_ARTICLES_OPEN_COUNT, 0);
                long lastRateArticlesCount = sharedPreferences.getLong(
                        PREFERENCE_LAST_ARTICLES_OPEN_COUNT, 0);
                long differenceFromLastRateArticles = currentArticlesCount - lastRateArticlesCount;
                return weekPassedFromLastRate && differenceFromLastRateArticles >= 5;
            case RATE_STATUS_DISLIKED:
                return differenceFromLastRateAppTime > (2 * 30 * DAY_MILLIS);
            case RATE_STATUS_DISLIKED_AND_REVIEWED:
                // Both conditions are needed: a higher version code than when the prompt was last
                // shown, and more than 30 days since then.
                int lastRateAppVersion = sharedPreferences.getInt(PREFERENCE_LAST_RATE_APP_VERSION, 0);
                boolean appVersionWasUpdated = Utils.getInstance().getAppVersionCode() >
                        lastRateAppVersion;
                return appVersionWasUpdated && differenceFromLastRateAppTime > (30 * DAY_MILLIS);
            case RATE_STATUS_LIKED_AND_REVIEWED:
                return false;
            default:
                // With no first-launch time stored, the read gives 0, so the difference is the
                // whole current epoch time and the 3-day condition holds. Example: a first launch
                // 4 days ago, 3 launches and 3 articles give true; 2 launches give false.
                long differenceFromFirstRateTime = System.currentTimeMillis() - firstRateTimeMillis;
                long launchesCount = sharedPreferences.getLong(PREFERENCE_APP_LAUNCH_COUNT, 0);
                long articlesOpenCount = sharedPreferences.getLong(
                        PREFERENCE_ARTICLES_OPEN_COUNT, 0);
                return differenceFromFirstRateTime > (3 * DAY_MILLIS) &&
                        launchesCount >= 3 && articlesOpenCount >= 3;
        }
    }

}
