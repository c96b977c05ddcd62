/*
 * Stores a video width and height and, once both are positive, reports them as its measured size
 * within the parent's limits; until then it measures as a plain SurfaceView.
 */
package com.rt.mobile.english.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView that the live player draws on. Like VideoView it keeps the player's prepared and
 * error listeners, and it measures itself to the video size it is given.
 */
public class SurfaceViewCustom extends SurfaceView {

    /**
     * Both stay 0 until setVideoSize is called, and a negative value also counts as unset.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;

    public SurfaceViewCustom(Context context) {
        super(context);
    }

    public SurfaceViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    /**
     * The view measures to this size until a new one is set; 0 in either side falls back to the
     * default SurfaceView measuring.
     */
    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // Without a layout request, the new size would wait for some unrelated relayout.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // resolveSize handles each side on its own: 1280x720 under an at-most 1080x1920 spec
            // measures 1080x720, while an exact spec always wins.
            setMeasuredDimension(resolveSize(mVideoWidth, widthMeasureSpec),
                    resolveSize(mVideoHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
