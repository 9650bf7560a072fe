/*
 * Connects the seven annotated view fields of DownloadAipIssueFragment to views under a given
 * root, and clears them again. There is only the two-argument constructor: the caller passes the
 * fragment's inflated view, as onCreateView does through ButterKnife.bind(this, view). Each lookup
 * throws if the id is missing or the view has another type, and the error names the field. unbind
 * drops the target reference first and then sets all seven fields to null, so fragment code that
 * reads them afterwards sees null.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

/**
 * This class represents ViewBinding of DownloadAipIssueFragment screen.
 */
public class DownloadAipIssueFragment_ViewBinding implements Unbinder {
    private DownloadAipIssueFragment target;

    public DownloadAipIssueFragment_ViewBinding(DownloadAipIssueFragment target, View source) {
        this.target = target;

        // The root passed in must be the view inflated from fragment_content_download, or these
        // required lookups throw.
        target.mLlContentView = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_ll_content, "field 'mLlContentView'", LinearLayout.class);
        target.mTvDownloadTitle = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_tv_title, "field 'mTvDownloadTitle'", TextView.class);
        target.mRlEmptyView = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_rl_empty_view, "field 'mRlEmptyView'", RelativeLayout.class);
        target.mIvEmptyView = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_iv_empty_view, "field 'mIvEmptyView'", ImageView.class);
        target.mTvEmptyView = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_tv_empty_view, "field 'mTvEmptyView'", TextView.class);
        target.mPbDownloadView = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_progressbar, "field 'mPbDownloadView'", ProgressBar.class);
        target.mRvDownloads = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_recycler_view, "field 'mRvDownloads'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DownloadAipIssueFragment target = this.target;
        // A second unbind throws, because the target reference was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's view fields are cleared here, while its presenter and adapter fields are
        // left untouched.
        target.mLlContentView = null;
        target.mTvDownloadTitle = null;
        target.mRlEmptyView = null;
        target.mIvEmptyView = null;
        target.mTvEmptyView = null;
        target.mPbDownloadView = null;
        target.mRvDownloads = null;
    }
}
