/*
 * Wraps both touch entry points of ViewPager in the same handler: an IllegalArgumentException from
 * the pager is logged as a warning tagged by Utils.getMethodName(), and the event is reported as
 * not handled.
 */
package com.rt.mobile.english.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.rt.mobile.english.Utils;

/**
 * A ViewPager that survives the "pointerIndex out of range" error the support ViewPager throws on
 * some multi-touch gestures (for example pinching inside a page): the event is dropped instead.
 */
public class ViewPagerUnbugged extends ViewPager {

    public ViewPagerUnbugged(Context context) {
        super(context);
    }

    public ViewPagerUnbugged(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(Utils.getMethodName(), "touch event dropped", e);
            // Returning false leaves the gesture with the children instead of letting the pager
            // take it over.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(Utils.getMethodName(), "touch event dropped", e);
            // Returning false tells the parent that this event was not consumed; any other
            // exception type still propagates.
            return false;
        }
    }
}
