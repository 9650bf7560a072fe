/*
 * Both touch hooks return false while paging is off and skip the ViewPager logic entirely. Touches
 * then go to the child page, and the pager takes no part in the gesture.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the article reader. Swiping to another article can be switched off, so that
 * selecting text for a note or dragging a wide table sideways moves the text or the table, not
 * the article.
 */
public class ArticleViewPager extends ViewPager {

    /**
     * volatile because setPagingEnabled may run on another thread while the UI thread reads this
     * flag for each touch event.
     */
    private volatile boolean mPagingEnabled = true;

    public ArticleViewPager(Context context) {
        super(context);
    }

    public ArticleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be called from any thread, e.g. from the article page's scripts.
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        mPagingEnabled = pagingEnabled;
    }

    public boolean isPagingEnabled() {
        return mPagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so while paging is disabled the pager never sees the event and
        // cannot take over a drag partway through.
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }
}
