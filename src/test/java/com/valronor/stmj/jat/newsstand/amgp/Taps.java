/*
 * Finds a text on the current screen and taps it. find walks the view tree depth first from the
 * window's decor view, skips views that are not visible together with their children, and returns
 * the first TextView whose text matches exactly. tap starts from that view and climbs its parents
 * to the first one with a click listener, then clicks it, so a label inside a row or button
 * triggers the row's own handler.
 */
package com.valronor.stmj.jat.newsstand.amgp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Finds a shown text on the current screen and taps it as a finger would: the tap lands on the
 * nearest view around the text that reacts to clicks (a list row, a button).
 */
public final class Taps {

    private Taps() {
    }

    /** The first shown TextView of the current screen whose text is exactly {@code text}, or null. */
    public static TextView find(AppDriver driver, String text) {
        return find(driver.current().getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // A view that is INVISIBLE or GONE also hides its children, so the whole subtree is
        // skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact and case-sensitive: searching for "Skip" does not find "Skip intro".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text; fails when the screen does not show it. */
    public static void tap(AppDriver driver, String text) {
        View view = find(driver, text);
        if (view == null) {
            throw new AssertionError("Not on screen: " + text + " in " + driver.textsOnScreen());
        }
        // The climb stops at the first view with a click listener, or at the topmost View, whose
        // parent is not a View. If no view on the way has a listener, the click goes to that top
        // view.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
