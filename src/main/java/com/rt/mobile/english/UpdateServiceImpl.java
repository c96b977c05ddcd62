/*
 * Runs a flexible in-app update through the Play Core AppUpdateManager. checkForUpdates runs once
 * per process and creates the manager. If an update has been available for at least seven days and
 * a flexible update is allowed, it registers the listener and starts the flow. When the download
 * finishes, the listener installs it. checkInstalled completes an update found already in the
 * DOWNLOADED state, and finalize unregisters the listener.
 */
package com.rt.mobile.english;

import android.app.Activity;
import android.content.IntentSender;

import com.elvishew.xlog.XLog;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.rt.mobile.english.service.UpdateService;

public class UpdateServiceImpl implements UpdateService {
    private static final String TAG = "UpdateService";

    /**
     * Static, so the guard covers all instances: after the first checkForUpdates in a process,
     * later calls return at once. It is set before the query resolves, so a failed query is not
     * retried in that process.
     */
    private static Boolean isChecked = false;

    /**
     * Threshold in days: a staleness of 7 starts the flow, 6 does not, and a null staleness never
     * does.
     */
    private static final Integer DAYS_FOR_FLEXIBLE_UPDATE = 7;
    private AppUpdateManager appUpdateManager;

    /**
     * completeUpdate installs the downloaded update and restarts the app.
     */
    private final InstallStateUpdatedListener listener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate();
        }
    };

    @Override
    public void finalize() {
        // The null check covers instances whose checkForUpdates never created a manager.
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(listener);
        }
    }

    @Override
    public void checkForUpdates(Activity activity) {
        if (isChecked) {
            return;
        }
        isChecked = true;
        XLog.tag(TAG).i("checking for an app update");

        appUpdateManager = AppUpdateManagerFactory.create(activity);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (
                appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.clientVersionStalenessDays() != null
                    && appUpdateInfo.clientVersionStalenessDays() >= DAYS_FOR_FLEXIBLE_UPDATE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                // The flow is not started for an activity that is already finishing.
                if (activity.isFinishing()) return;
                try {
                    startUpdate(appUpdateInfo, activity);
                } catch (IntentSender.SendIntentException e) {
                    XLog.tag(TAG).e("start update error", e);
                }
            }

        });
    }

    @Override
    public void checkInstalled() {
        // appUpdateManager is set only by checkForUpdates on this same instance, so any other
        // instance returns here without checking.
        if (appUpdateManager == null) return;

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                appUpdateManager.completeUpdate();
            }
        });
    }

    private void startUpdate(AppUpdateInfo appUpdateInfo, Activity activity) throws IntentSender.SendIntentException {
        // The listener is registered before the flow starts so it sees the DOWNLOADED state.
        appUpdateManager.registerListener(listener);
        // Request code 0 is the code the activity receives in onActivityResult for this flow.
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 0);
    }
}
