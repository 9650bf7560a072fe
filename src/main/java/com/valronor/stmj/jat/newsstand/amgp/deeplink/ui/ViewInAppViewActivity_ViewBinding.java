/*
 * Connects ViewInAppViewActivity's fields and click handlers to the views of its layout in the
 * constructor, and undoes that in unbind. Each view is looked up by id under the given root and
 * cast to the field's type. A missing id or a wrong view type fails at once rather than leaving a
 * null field. The activity and the two clicked views are held until unbind, which must run once
 * the views are no longer needed, and only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.deeplink.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

/**
 * Binds the view in app screen's views: the toolbar with the branding logo, the page in its WebView
 * with its loader, the view article in issue button and the article download button with its
 * progress; routes the two buttons to the activity. unbind reverses every field and listener set
 * here.
 */
public class ViewInAppViewActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; a null value is how unbind knows it already
     * ran.
     */
    private ViewInAppViewActivity target;

    /**
     * Views that got a click listener, kept so unbind can detach the listeners.
     */
    private View mBtnViewArticleInIssueClickView;
    private View ibArticleDetailArticleDownloadClickView;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set.
     */
    public ViewInAppViewActivity_ViewBinding(ViewInAppViewActivity target) {
        // Passes the decor view as the root, so views anywhere in the window, the toolbar
        // included, are found.
        this(target, target.getWindow().getDecorView());
    }

    public ViewInAppViewActivity_ViewBinding(final ViewInAppViewActivity target, View source) {
        this.target = target;

        View view;
        // The quoted descriptions go only into the error raised when the id is missing or the view
        // has another type.
        target.mWvViewInApp = Utils.findRequiredViewAsType(source, R.id.activity_view_in_app_webview, "field 'mWvViewInApp'", WebView.class);
        view = Utils.findRequiredView(source, R.id.activity_view_in_app_btn_view_article_in_issue, "field 'mBtnViewArticleInIssue' and method 'onViewArticleInIssueClick'");
        target.mBtnViewArticleInIssue = Utils.castView(view, R.id.activity_view_in_app_btn_view_article_in_issue, "field 'mBtnViewArticleInIssue'", Button.class);
        mBtnViewArticleInIssueClickView = view;
        // The debouncing listener drops further taps, on this or any other such button, until the
        // main thread has handled the first. A double tap therefore calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewArticleInIssueClick(p0);
            }
        });
        target.mProgressBarWebViewLoader = Utils.findRequiredViewAsType(source, R.id.activity_view_in_app_pb_webview_loader, "field 'mProgressBarWebViewLoader'", ProgressBar.class);
        target.mIvBrandingImage = Utils.findRequiredViewAsType(source, R.id.activity_view_in_app_iv_branding_image, "field 'mIvBrandingImage'", ImageView.class);
        target.mRlContent = Utils.findRequiredViewAsType(source, R.id.activity_view_in_app_rl_content, "field 'mRlContent'", RelativeLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.activity_view_in_app_toolbar, "field 'mToolbar'", Toolbar.class);
        // Bound as a plain View with no type check, so the layout may use any view for it.
        target.mArticleDownloadContentContainer = Utils.findRequiredView(source, R.id.activity_view_in_app_fl_article_download_container, "field 'mArticleDownloadContentContainer'");
        view = Utils.findRequiredView(source, R.id.activity_view_in_app_ib_article_download, "field 'ibArticleDetailArticleDownload' and method 'callAccessControlForArticleDisplay'");
        target.ibArticleDetailArticleDownload = Utils.castView(view, R.id.activity_view_in_app_ib_article_download, "field 'ibArticleDetailArticleDownload'", ImageButton.class);
        ibArticleDetailArticleDownloadClickView = view;
        // The tapped view is not passed on, because callAccessControlForArticleDisplay takes no
        // argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callAccessControlForArticleDisplay();
            }
        });
        target.mProgressArticleDownload = Utils.findRequiredViewAsType(source, R.id.activity_view_in_app_pb_article_download, "field 'mProgressArticleDownload'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ViewInAppViewActivity target = this.target;
        // A second unbind is rejected, so this object may be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWvViewInApp = null;
        target.mBtnViewArticleInIssue = null;
        target.mProgressBarWebViewLoader = null;
        target.mIvBrandingImage = null;
        target.mRlContent = null;
        target.mToolbar = null;
        target.mArticleDownloadContentContainer = null;
        target.ibArticleDetailArticleDownload = null;
        target.mProgressArticleDownload = null;

        // The listeners are removed through the kept references, since the activity's button
        // fields were nulled just above.
        mBtnViewArticleInIssueClickView.setOnClickListener(null);
        mBtnViewArticleInIssueClickView = null;
        ibArticleDetailArticleDownloadClickView.setOnClickListener(null);
        ibArticleDetailArticleDownloadClickView = null;
    }
}
