/*
 * Every constructor runs the same settings setup. setWebChromeClient keeps the client when it is a
 * VideoEnabledWebChromeClient, so the view can ask it whether a video is full screen and end full
 * screen before the view is destroyed.
 */
package com.valronor.stmj.jat.newsstand.amgp.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A WebView that plays web video players (such as an embedded YouTube page), whose video can go
 * full screen through a {@link VideoEnabledWebChromeClient}. The players need JavaScript and DOM
 * storage, so both are turned on here.
 */
public class VideoEnabledWebView extends WebView {

    private VideoEnabledWebChromeClient mVideoEnabledWebChromeClient;

    public VideoEnabledWebView(Context context) {
        super(context);
        init();
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // In the layout editor's preview the settings are left untouched.
        if (isInEditMode()) {
            return;
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Any other client, or null, clears the stored one, so isVideoFullscreen then reports
        // false and destroy skips the hide step.
        mVideoEnabledWebChromeClient = client instanceof VideoEnabledWebChromeClient
                ? (VideoEnabledWebChromeClient) client : null;
        super.setWebChromeClient(client);
    }

    /**
     * @return true while a video of this page is full screen
     */
    public boolean isVideoFullscreen() {
        return mVideoEnabledWebChromeClient != null && mVideoEnabledWebChromeClient.isVideoFullscreen();
    }

    @Override
    public void destroy() {
        // A video still in full screen is taken out of the screen's layout first.
        if (isVideoFullscreen()) {
            mVideoEnabledWebChromeClient.onHideCustomView();
        }
        // The web view is torn down only after the video view has left the screen's layout.
        super.destroy();
    }
}
