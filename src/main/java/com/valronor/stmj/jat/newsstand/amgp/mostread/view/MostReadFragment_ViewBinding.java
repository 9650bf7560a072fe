/*
 * Wires MostReadFragment to its inflated layout in the Butter Knife style: the constructor looks
 * up each id in source and writes the view into the fragment's field, and three image views get
 * debouncing click listeners that call the fragment's handlers. The binding shares two pieces of
 * state with unbind: the target, which doubles as the "still bound" flag, and the three clicked
 * views, kept so their listeners can be detached. The constructor must run after the layout
 * holding all these ids exists, and unbind may run once, after which the fragment's view fields
 * are null again.
 */
package com.valronor.stmj.jat.newsstand.amgp.mostread.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.CircleProgressBar;

/**
 * Binds the most read screen's views: the preview and detail headers with the download all, cancel
 * and delete all controls, the article list and its empty and progress views; routes the three
 * header buttons to the fragment. unbind reverses every field and listener set here.
 */
public class MostReadFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value is what makes a second unbind
     * throw.
     */
    private MostReadFragment target;

    /**
     * Views that got a click listener, kept so unbind can detach the listeners.
     */
    private View mIvDownloadAllArticlesClickView;
    private View mIvDeleteAllArticlesClickView;
    private View mIvCancelArticlesDownloadClickView;

    /**
     * Any id missing from source, or a view of another type, makes the Butter Knife lookups throw
     * IllegalStateException quoting the description text, so the layout and these ids must change
     * together.
     */
    public MostReadFragment_ViewBinding(final MostReadFragment target, View source) {
        this.target = target;

        // Reused for each of the three clickable views, holding each one only until its field,
        // stored copy and listener are set.
        View view;
        target.mTvTotalArticlesCountWithTitle = Utils.findRequiredViewAsType(source, R.id.tv_total_articles_count_with_title, "field 'mTvTotalArticlesCountWithTitle'", TextView.class);
        target.mTvViewAll = Utils.findRequiredViewAsType(source, R.id.tv_view_all, "field 'mTvViewAll'", TextView.class);
        target.mRlEmptyView = Utils.findRequiredViewAsType(source, R.id.rl_empty_view, "field 'mRlEmptyView'", RelativeLayout.class);
        target.mTvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'mTvEmptyView'", TextView.class);
        target.mIvEmptyView = Utils.findRequiredViewAsType(source, R.id.iv_empty_view, "field 'mIvEmptyView'", ImageView.class);
        target.mRvMostRead = Utils.findRequiredViewAsType(source, R.id.rv_most_read, "field 'mRvMostRead'", RecyclerView.class);
        target.mPbMostReadView = Utils.findRequiredViewAsType(source, R.id.pb_most_read_view, "field 'mPbMostReadView'", ProgressBar.class);
        target.mTvArticlesDownloadingDetails = Utils.findRequiredViewAsType(source, R.id.tv_articles_downloading_details, "field 'mTvArticlesDownloadingDetails'", TextView.class);
        target.mTvArticlesDownloadedSize = Utils.findRequiredViewAsType(source, R.id.tv_articles_downloaded_size, "field 'mTvArticlesDownloadedSize'", TextView.class);
        // Looked up as a plain View first, then cast, because the same view also serves as the
        // listener holder; the description names both the field and the handler so a lookup error
        // points to both.
        view = Utils.findRequiredView(source, R.id.iv_download_all_articles, "field 'mIvDownloadAllArticles' and method 'onAllArticlesDownloadButtonClick'");
        target.mIvDownloadAllArticles = Utils.castView(view, R.id.iv_download_all_articles, "field 'mIvDownloadAllArticles'", ImageView.class);
        // Kept so unbind can clear this view's listener even though the fragment's own field is
        // nulled first.
        mIvDownloadAllArticlesClickView = view;
        // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, and
        // that flag is shared by all its instances, so a rapid second tap on any debounced view is
        // ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllArticlesDownloadButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete_all_articles, "field 'mIvDeleteAllArticles' and method 'onAllArticlesDeleteButtonClick'");
        target.mIvDeleteAllArticles = Utils.castView(view, R.id.iv_delete_all_articles, "field 'mIvDeleteAllArticles'", ImageView.class);
        mIvDeleteAllArticlesClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllArticlesDeleteButtonClick();
            }
        });
        // CircleProgressBar is the app's own view class; if the layout declares another class at
        // this id, the cast fails at bind time.
        target.mPbDownloadArticles = Utils.findRequiredViewAsType(source, R.id.pb_download_articles, "field 'mPbDownloadArticles'", CircleProgressBar.class);
        view = Utils.findRequiredView(source, R.id.iv_cancel_articles_download, "field 'mIvCancelArticlesDownload' and method 'onCancelArticlesDownloadButtonClick'");
        target.mIvCancelArticlesDownload = Utils.castView(view, R.id.iv_cancel_articles_download, "field 'mIvCancelArticlesDownload'", ImageView.class);
        mIvCancelArticlesDownloadClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelArticlesDownloadButtonClick();
            }
        });
        target.mLlContentView = Utils.findRequiredViewAsType(source, R.id.ll_content_view, "field 'mLlContentView'", LinearLayout.class);
        // The preview and detail headers are both bound, so the fragment can switch between them
        // by visibility without another lookup.
        target.mCvPreviewScreenHeader = Utils.findRequiredViewAsType(source, R.id.cv_preview_screen_header, "field 'mCvPreviewScreenHeader'", CardView.class);
        target.mCvDownloadView = Utils.findRequiredViewAsType(source, R.id.cv_download_view, "field 'mCvDownloadView'", CardView.class);
        target.mCvDeleteView = Utils.findRequiredViewAsType(source, R.id.cv_delete_view, "field 'mCvDeleteView'", CardView.class);
        target.mCvDetailScreenHeader = Utils.findRequiredViewAsType(source, R.id.cv_detail_screen_header, "field 'mCvDetailScreenHeader'", CardView.class);
        target.mTvArticlesCount = Utils.findRequiredViewAsType(source, R.id.tv_articles_count, "field 'mTvArticlesCount'", TextView.class);
    }

    @Override
    public void unbind() {
        // Read into a local so the field can be cleared before the views are released.
        MostReadFragment target = this.target;
        // A second unbind is rejected, so this object may be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so any later unbind call hits the check above instead of touching views
        // twice.
        this.target = null;

        // Nulling the fields drops the fragment's references to the views, so a fragment kept past
        // its view's life holds no views.
        target.mTvTotalArticlesCountWithTitle = null;
        target.mTvViewAll = null;
        target.mRlEmptyView = null;
        target.mTvEmptyView = null;
        target.mIvEmptyView = null;
        target.mRvMostRead = null;
        target.mPbMostReadView = null;
        target.mTvArticlesDownloadingDetails = null;
        target.mTvArticlesDownloadedSize = null;
        target.mIvDownloadAllArticles = null;
        target.mIvDeleteAllArticles = null;
        target.mPbDownloadArticles = null;
        target.mIvCancelArticlesDownload = null;
        target.mLlContentView = null;
        target.mCvPreviewScreenHeader = null;
        target.mCvDownloadView = null;
        target.mCvDeleteView = null;
        target.mCvDetailScreenHeader = null;
        target.mTvArticlesCount = null;

        // Removing the listeners drops the anonymous listeners, which hold the fragment; the
        // stored views are nulled right after so the binding keeps nothing either.
        mIvDownloadAllArticlesClickView.setOnClickListener(null);
        mIvDownloadAllArticlesClickView = null;
        mIvDeleteAllArticlesClickView.setOnClickListener(null);
        mIvDeleteAllArticlesClickView = null;
        mIvCancelArticlesDownloadClickView.setOnClickListener(null);
        mIvCancelArticlesDownloadClickView = null;
    }
}
