/*
 * Stand-in for im.delight.android.webview.AdvancedWebView (served only outside the registries this
 * project reaches): a WebView with the desktop-mode switch that the app calls.
 */
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    private static final String DESKTOP_USER_AGENT =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0 Safari/537.36";

    private String mMobileUserAgent;

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Asks pages for their desktop layout (wide viewport, desktop user agent) or back. */
    public void setDesktopMode(boolean enabled) {
        WebSettings settings = getSettings();
        // The library edits the current user agent; this stub swaps in a fixed desktop one and
        // later restores the first it saw.
        if (mMobileUserAgent == null) {
            mMobileUserAgent = settings.getUserAgentString();
        }
        settings.setUserAgentString(enabled ? DESKTOP_USER_AGENT : mMobileUserAgent);
        settings.setUseWideViewPort(enabled);
        settings.setLoadWithOverviewMode(enabled);
        settings.setSupportZoom(enabled);
        settings.setBuiltInZoomControls(enabled);
    }
}
