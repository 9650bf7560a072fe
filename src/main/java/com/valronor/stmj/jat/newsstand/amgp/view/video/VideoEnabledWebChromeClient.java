/*
 * Keeps one piece of state, the full-screen view and the page's callback for it, which
 * onShowCustomView stores and onHideCustomView uses and then clears. onHideCustomView is reached
 * from the page, from onBackPressed, or from VideoEnabledWebView.destroy. The mIsVideoFullscreen
 * flag guards both methods, so a second show is turned away and a second hide does nothing. The
 * screen learns of each switch only after its layouts have changed.
 */
package com.valronor.stmj.jat.newsstand.amgp.view.video;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * A WebChromeClient that lets a web page's video go full screen inside the screen's own layout.
 * <p>
 * The screen gives two layouts: the normal one (the web view with the rest of the screen) and an
 * empty one over it that receives the full-screen video view. When the page asks for full screen
 * the normal layout is hidden and the video view is put into the video layout; when the page (or
 * {@link #onBackPressed()}) ends full screen the video view is taken out again. The screen is told
 * each switch through {@link ToggledFullscreenCallback}, so it can hide the system bars and turn
 * the screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    private final View mNonVideoLayout;
    private final ViewGroup mVideoLayout;
    private final View mLoadingView;
    private final VideoEnabledWebView mWebView;

    /**
     * True from an accepted onShowCustomView until the next onHideCustomView; mVideoView and
     * mVideoViewCallback are set only while it holds.
     */
    private boolean mIsVideoFullscreen;
    private View mVideoView;
    private CustomViewCallback mVideoViewCallback;
    /**
     * May stay null; each switch checks it before calling.
     */
    private ToggledFullscreenCallback mToggledFullscreenCallback;

    /**
     * Told when the video enters or leaves full screen.
     */
    public interface ToggledFullscreenCallback {

        void toggledFullscreen(boolean fullscreen);
    }

    /**
     * @param nonVideoLayout the layout shown while no video is full screen
     * @param videoLayout    the layout, over the first one, that holds the full-screen video
     * @param loadingView    a progress view inside videoLayout, shown while the video loads; may
     *                       be null
     * @param webView        the web view this client is set on; may be null
     */
    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView,
                                       VideoEnabledWebView webView) {
        mNonVideoLayout = nonVideoLayout;
        mVideoLayout = videoLayout;
        mLoadingView = loadingView;
        mWebView = webView;
    }

    /**
     * Can be set or replaced at any time, and only switches made after the call are reported.
     */
    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        mToggledFullscreenCallback = callback;
    }

    public boolean isVideoFullscreen() {
        return mIsVideoFullscreen;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mIsVideoFullscreen) {
            // Only one full-screen view at a time: the new one is refused at once.
            callback.onCustomViewHidden();
            return;
        }
        mIsVideoFullscreen = true;
        // Kept so that onHideCustomView removes exactly this view and answers this callback.
        mVideoView = view;
        mVideoViewCallback = callback;

        // INVISIBLE keeps the normal layout in place while the video covers it.
        mNonVideoLayout.setVisibility(View.INVISIBLE);
        mVideoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoLayout.setVisibility(View.VISIBLE);

        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A second call, or a call while nothing is full screen, returns at once, so the page's
        // callback is never answered twice.
        if (!mIsVideoFullscreen) {
            return;
        }
        // The flag is cleared before the page is called back, so if the page's callback leads into
        // this method again, the guard above stops it.
        mIsVideoFullscreen = false;

        mVideoLayout.setVisibility(View.INVISIBLE);
        // Removes the view that was stored when full screen began.
        mVideoLayout.removeView(mVideoView);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        mNonVideoLayout.setVisibility(View.VISIBLE);
        if (mWebView != null) {
            // Key focus goes back to the page that the video came from.
            mWebView.requestFocus();
        }

        // Lets the page know that the full-screen view is gone, so its player leaves full screen.
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onCustomViewHidden();
        }
        // Cleared so the layout no longer holds the finished video's view or its callback.
        mVideoView = null;
        mVideoViewCallback = null;

        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    /**
     * The loading view already sits in the video layout, so it is shown there and not handed to
     * the web view, which would need a view without a parent.
     */
    @Override
    public View getVideoLoadingProgressView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        return super.getVideoLoadingProgressView();
    }

    /**
     * Ends full screen if a video is in it.
     *
     * @return true when the back press was used to leave full screen
     */
    public boolean onBackPressed() {
        // Meant for the screen's own back handling: when this returns false, the back press goes
        // on as usual.
        if (mIsVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
