/*
 * An Animation that sets the view's layout height on every frame, between the two heights given to
 * setParams.
 */
package com.valronor.stmj.jat.newsstand.amgp.view.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the height of a view from one value to another, laying it out again on every frame so
 * the views around it move along. Set the heights with {@link #setParams(int, int)} before the
 * animation starts.
 */
public class ResizeAnimation extends Animation {

    private final View mView;
    private int mFromHeight;
    private int mToHeight;

    public ResizeAnimation(View view) {
        mView = view;
        // Both heights default to the current one, so without setParams the animation leaves the
        // height as it is.
        mFromHeight = view.getHeight();
        mToHeight = view.getHeight();
    }

    /**
     * @param fromHeight height in pixels at the start
     * @param toHeight   height in pixels at the end
     */
    public void setParams(int fromHeight, int toHeight) {
        mFromHeight = fromHeight;
        mToHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        // Linear between the two heights. Example: from 100 to 300 px at interpolatedTime 0.25
        // gives 100 + 200 × 0.25 = 150 px.
        layoutParams.height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
        mView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that this animation changes the view's bounds.
        return true;
    }
}
