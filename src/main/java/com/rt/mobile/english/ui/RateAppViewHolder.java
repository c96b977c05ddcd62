/*
 * Shows a prompt inside a RecyclerView row that asks the user to rate the app, as a two-step
 * dialog within one view holder. The constructor binds views, injects dependencies, counts the
 * prompt as shown and logs a Show event. The first tap on yes or no rewrites the texts and
 * replaces both buttons' listeners, so the second tap does something else: open the store page,
 * open an email to send feedback, or decline. Each final action stores a rate status in
 * AppEventCounter, logs an event through Utils and calls Listener.onRateAppFinished.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.AppEventCounter;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;

import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

public class RateAppViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;

    /**
     * Casts mContext to Activity, so the context given to the constructor must be an Activity or
     * this throws ClassCastException. The event is logged under the RateMessage label with an
     * empty final argument.
     */
    private void sendEvent(String event) {
        Utils.getInstance().sendEvent((Activity) mContext,"RateMessage",
                event, "");
    }

    /**
     * Called once at the end of any of the four final branches, after the status is stored and the
     * event is logged.
     */
    interface Listener {
        void onRateAppFinished();
    }
    @InjectView(R.id.title)
    TextView textView;
    @InjectView(R.id.no)
    Button noButton;
    @InjectView(R.id.yes)
    Button yesButton;

    @Inject
    AppEventCounter appEventCounter;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    LocaleManager localeManager;
    private final Listener listener;

    /**
     * The order matters here. Views must be bound before the listeners below touch the buttons,
     * and injection must happen before appEventCounter.rateAppShowed(), which would otherwise hit
     * a null field. Every construction counts as one more showing of the prompt.
     */
    public RateAppViewHolder(View view, final Listener listener, Context context) {
        super(view);
        ButterKnife.inject(this, view);
        RTApp.get(view.getContext()).inject(this);
        this.listener = listener;
        this.mContext=context;
        appEventCounter.rateAppShowed();
        sendEvent("Show");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(view.getContext().getString(R.string.rate_app));
                yesButton.setText(view.getContext().getString(R.string.good));
                noButton.setText(view.getContext().getString(R.string.not_thanks));
                sendEvent("Like");
                // Replacing the listener means a second tap on yes opens the store instead of
                // repeating this step. The no button is rebound too, so both buttons now belong to
                // the second step.
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The store path stores 4 and the decline-review path stores 2. On the
                        // dislike side, declining stores 3 and sending feedback stores 5.
                        appEventCounter.setLastRateStatus(4);
                        //*****When User clicks good
                        Uri uri = Uri.parse("market://details?id=" + Utils.getInstance().getContext().getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        view.getContext().startActivity(goToMarket);
                        sendEvent("ReviewInStore");
                        listener.onRateAppFinished();
                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appEventCounter.setLastRateStatus(2);
                        //****When user clicks no thanks
                        sendEvent("DeclineReviewInStore");
                        listener.onRateAppFinished();
                    }
                });
            }
        });
        // The dislike path mirrors the like path: it shows the ask_not text, reuses the same
        // button labels, and then rebinds both buttons for the feedback step.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(view.getContext().getString(R.string.ask_not));
                yesButton.setText(view.getContext().getString(R.string.good));
                noButton.setText(view.getContext().getString(R.string.not_thanks));
                sendEvent("Dislike");
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appEventCounter.setLastRateStatus(3);
                        //**When user clicks no thanks in error report message
                        sendEvent("DeclineSendReport");
                        listener.onRateAppFinished();
                    }
                });
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appEventCounter.setLastRateStatus(5);
                        // The text is passed through a chooser, so the user picks which app sends
                        // the feedback.
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("plain/text");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Example App Android] Feedback");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, getMailText());
                        view.getContext().startActivity(Intent.createChooser(emailIntent, "Send Email"));
                        sendEvent("SendReport");
                        listener.onRateAppFinished();
                    }
                });
            }

            // Builds the feedback body: six blank lines first, then the feedback_mail text, then a
            // block of device and app details. If the package lookup throws NameNotFoundException,
            // the catch block rebuilds it with Build.VERSION.CODENAME instead of SDK_INT, the
            // TimeZone object's string form instead of its id, and no app version lines.
            private String getMailText() {
                String mail_text;
                try {
                    mail_text = "\n\n\n\n\n\n" +
                            view.getContext().getResources().getString(R.string.feedback_mail) + "\n\n" +
                            "----------------\n" +
                            view.getContext().getResources().getString(R.string.mail_technical_info) + "\n" +
                            "----------------\n" +
                            "Operating System - " + Build.VERSION.SDK_INT + "\n" +
                            "Device - " + Build.MODEL + "\n" +
                            "Edition - " + Utils.getInstance().getLocale() + "\n" +
                            "Connection Type - " + Utils.getNetworkClass() + "\n" +
                            "Time Zone - " + TimeZone.getDefault().getID() + "\n" +
                            "Language - " + Locale.getDefault().getDisplayLanguage() + "\n" +
                            "App Version - " +
                            Utils.getInstance().getContext().getPackageManager().getPackageInfo
                                    (Utils.getInstance().getContext().getPackageName(), 0).versionName + "\n" +
                            "Version ID - " +
                            Utils.getInstance().getContext().getPackageManager().getPackageInfo
                                    (Utils.getInstance().getContext().getPackageName(), 0).versionCode + "\n";
                } catch (PackageManager.NameNotFoundException e) {
                    mail_text = "\n\n\n\n\n\n" +
                            view.getContext().getResources().getString(R.string.feedback_mail) + "\n\n" +
                            "----------------\n" +
                            view.getContext().getResources().getString(R.string.mail_technical_info) + "\n" +
                            "----------------\n" +
                            "Operating System - " + Build.VERSION.CODENAME + "\n" +
                            "Device - " + Build.MODEL + "\n" +
                            "Edition - " + Utils.getInstance().getLocale() + "\n" +
                            "Connection Type - " + Utils.getNetworkClass() + "\n" +
                            "Time Zone - " + TimeZone.getDefault() + "\n" +
                            "Language + " + Locale.getDefault().getDisplayLanguage() + "\n";
                }
                return mail_text;
            }
        });
    }
}
