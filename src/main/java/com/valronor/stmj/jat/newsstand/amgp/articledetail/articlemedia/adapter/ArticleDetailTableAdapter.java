/*
 * Shows article tables as RecyclerView rows, each an embedded web view that loads a table file
 * stored on the device. The file is looked up in the full-text folder for the journal ISSN and
 * article id given to the constructor, under the item's file name. If that file is missing, the
 * row shows an inline message instead. The list may be null, can be read back with getItemList,
 * and swapAdapter replaces it and redraws every row.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model.TableBean;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.WebViewInScroll;

import java.io.File;
import java.util.List;

public class ArticleDetailTableAdapter extends RecyclerView.Adapter<ArticleDetailTableAdapter.ViewHolder> {

    // ****************************************
    // Private instance variables
    // ****************************************

    private List<TableBean> mItems;
    /**
     * Together with mJournalIssn, selects the folder that table files are read from.
     */
    private String mArticleInfoId;
    private String mJournalIssn;

    // ****************************************
    // Constructor declaration
    // ****************************************

    public ArticleDetailTableAdapter(final List<TableBean> items, final String articleInfoId, final String journalIssn) {
        mItems = items;
        mArticleInfoId = articleInfoId;
        mJournalIssn = journalIssn;
    }

    // ****************************************
    // Overridden method declaration
    // ****************************************

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so swapAdapter(null) empties the view without throwing.
        return (mItems == null)? 0 : mItems.size();
    }

    public List<TableBean> getItemList() {
        return mItems;
    }

    @Override
    public void onBindViewHolder(ArticleDetailTableAdapter.ViewHolder viewHolder, int position) {
        TableBean item = mItems.get(position);

        // These settings are applied on every bind, recycled holders included; wide viewport with
        // overview mode opens the page zoomed out to fit its content width.
        viewHolder.wvArticleTable.getSettings().setJavaScriptEnabled(true);
        viewHolder.wvArticleTable.getSettings().setBuiltInZoomControls(true);
        viewHolder.wvArticleTable.getSettings().setUseWideViewPort(true);
        viewHolder.wvArticleTable.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to another app.
        viewHolder.wvArticleTable.setWebViewClient(new WebViewClient());

        File file = new File(DownloadUtils.getPathFolderArticleFullText(viewHolder.itemView.getContext(), mJournalIssn, mArticleInfoId), item.getFileName());

        // Only this branch sets VISIBLE; the missing-file branch leaves visibility as the layout
        // or an earlier bind left it.
        if (file.exists()) {
            viewHolder.wvArticleTable.loadUrl(AppUtils.getUrlForView(file));
            viewHolder.wvArticleTable.setVisibility(View.VISIBLE);
        } else {
            // The message is loaded as HTML content, not as a URL.
            viewHolder.wvArticleTable.loadData("Table does not exist on device","text/html", "UTF-8");
        }
    }

    @Override
    public ArticleDetailTableAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false; the parent only supplies layout parameters, and RecyclerView
        // attaches the row.
        final View commentsView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_article_detail_table, viewGroup, false);
        return new ViewHolder(commentsView);
    }

    // ****************************************
    // Public method declaration
    // ****************************************

    public void swapAdapter(final List<TableBean> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    // ********************************************************************************
    // ########################     Inner class declaration    ########################
    // ********************************************************************************

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wvArticleTable)
        WebViewInScroll wvArticleTable;

        public ViewHolder(View view) {
            super(view);
            // Fills wvArticleTable from the row view; binding fails if the layout lacks it.
            ButterKnife.bind(this, view);
        }
    }

}
