/*
 * Keeps a scrolling parent from taking gestures meant for the WebView. onTouchEvent claims each
 * gesture from its first finger down until it ends, and onOverScrolled gives it up early once the
 * page cannot move any further.
 */
package com.valronor.stmj.jat.newsstand.amgp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * A WebView for content that scrolls and zooms inside a scrolling list, such as an article table
 * in a RecyclerView. While a finger is down the parents are asked to leave the gesture to the web
 * view, so the table can be panned and pinched; once the page reaches an edge the parents may take
 * the gesture back, so the list still scrolls past the table.
 */
public class WebViewInScroll extends WebView {

    public WebViewInScroll(Context context) {
        super(context);
    }

    public WebViewInScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewInScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A ViewGroup clears the disallow flag at the start of each gesture, so it is set
                // again on every first finger. A second finger sets it again after an edge has
                // handed the gesture back, so pinch zoom stays with the web view.
                requestParentDisallowIntercept(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                requestParentDisallowIntercept(false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // At an edge of the page the gesture goes back to the list.
        if (clampedX || clampedY) {
            requestParentDisallowIntercept(false);
        }
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            // requestDisallowInterceptTouchEvent travels up through every ViewGroup ancestor, so
            // an outer list is reached too.
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
