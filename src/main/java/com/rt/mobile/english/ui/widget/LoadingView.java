/*
 * A FrameLayout that builds its children in code, without inflating a layout: a centred progress
 * wheel and a centred column holding an error message and a retry button. onLoadingStart, onLoaded
 * and onError switch between the three states by setting the visibility of the view itself and of
 * those two children. The retry button only forwards the press to the listener given to
 * setOnRetryListener.
 */
package com.rt.mobile.english.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rt.mobile.english.R;

/**
 * Covers a screen while its data loads: a progress wheel while loading, nothing once loaded, and an
 * error line with a retry button after a failed load. It starts in the loading state.
 */
public class LoadingView extends FrameLayout {

    /**
     * Told when the user presses the retry button of the error state.
     */
    public interface OnRetryListener {
        void onRetryClicked();
    }

    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private OnRetryListener onRetryListener;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, so the children exist however the view is made; the wheel
     * starts visible and the error column gone.
     */
    private void init(Context context) {
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorLayout = new LinearLayout(context);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        // Centres the message and the button horizontally inside the column, while the column's
        // layout parameters centre the column itself in the frame.
        errorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView errorText = new TextView(context);
        errorText.setText(R.string.network_error);
        errorText.setGravity(Gravity.CENTER);
        errorLayout.addView(errorText);
        Button retryButton = new Button(context);
        retryButton.setText(R.string.retry);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener decides whether to call onLoadingStart before it reloads.
                if (onRetryListener != null) {
                    onRetryListener.onRetryClicked();
                }
            }
        });
        errorLayout.addView(retryButton);
        errorLayout.setVisibility(GONE);
        addView(errorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Replaces any earlier listener; null makes the retry button do nothing.
     */
    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    public void onLoadingStart() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
    }

    public void onLoaded() {
        // Only the frame is hidden, and the children keep their last visibility; onLoadingStart
        // and onError reset it anyway.
        setVisibility(GONE);
    }

    public void onError() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
    }
}
