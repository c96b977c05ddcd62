/*
 * Static helpers with no instances, shared by the screen tests in this package. waitFor polls a
 * condition while running the main looper, and texts and findText walk a view tree depth first.
 * Only waitFor waits; the tree walks read the views as they are at the moment of the call.
 */
package com.rt.mobile.english.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the screen tests share: waiting for network answers, and reading the texts a screen shows.
 */
final class Screens {

    private Screens() {
    }

    /**
     * Network answers come on Retrofit's threads: run the main looper until the screen shows them.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds with 50 ms sleeps, about five seconds in all. The condition is checked
        // right after each idle, so a state that is already shown returns without any sleep.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the screen did not show the expected state in time");
    }

    /**
     * The texts of the visible text views under view, in view order.
     */
    static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        collect(view, result);
        return result;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view hides its children as well, so the whole branch is left out.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly. Hidden views are
     * searched too, unlike in texts, and null means that nothing matched.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
