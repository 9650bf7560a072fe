/*
 * Makes accessibility services announce an ad view with one fixed label instead of whatever text
 * the view itself exposes.
 */
package com.valronor.stmj.jat.newsstand.amgp.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;

public class AccessibilityDelegateForAd extends View.AccessibilityDelegate {
    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Uses the application context, so the label does not depend on the host view's context.
        String button = JBSMApplication.getContext().getString(R.string.accessibility_ad);
        info.setText(button);
        info.setContentDescription(button);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(host, event);
        // Clears the text the host added, so the event carries none of the view's own text.
        event.getText().clear();
    }
}
