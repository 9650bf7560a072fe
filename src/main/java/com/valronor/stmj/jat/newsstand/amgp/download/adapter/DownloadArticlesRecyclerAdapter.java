/*
 * Lists the pending article downloads of one issue and keeps each row in step with progress
 * broadcasts. Rows are DownloadInfo entries bound straight into title, byte-size status, a
 * percentage bar and a cancel button tinted with the theme accent. updateDownloadContent finds a
 * row by article id and entry sub-type through getDownloadPosition. It removes the row when the
 * status is one of the ending ones and replaces it with the broadcast entry otherwise. Taps and
 * cancels go to the listener with the row's position at click time.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.download.callback.IContentDownloadItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter for the pending article downloads of one issue. Each row shows the article title, the
 * bytes downloaded so far with a progress bar, and a cancel button. Progress broadcasts update a
 * row in place; a finished, cancelled or failed download leaves the list.
 */
public class DownloadArticlesRecyclerAdapter extends RecyclerView.Adapter<DownloadArticlesRecyclerAdapter.DownloadArticleViewHolder> {

    /**
     * Download status of a queued entry; 43 is downloading, 44 finished, 45 cancelled, 41 failed.
     */
    private static final int DOWNLOAD_STATUS_QUEUED = 42;
    private static final int DOWNLOAD_STATUS_FAILED = 41;
    private static final int DOWNLOAD_STATUS_COMPLETED = 44;
    private static final int DOWNLOAD_STATUS_CANCELLED = 45;

    /**
     * May be null until data arrives; getArticlesDownloadsList hands out this same object, so
     * outside changes bypass the notify calls.
     */
    private List<DownloadInfo> mArticlesDownloadsList;
    private IContentDownloadItemInteractionListener mListener;
    private ThemeModel mThemeModel;

    public DownloadArticlesRecyclerAdapter(List<DownloadInfo> articlesDownloadsList,
                                           IContentDownloadItemInteractionListener listener,
                                           ThemeModel themeModel) {
        this.mArticlesDownloadsList = articlesDownloadsList;
        this.mListener = listener;
        this.mThemeModel = themeModel;
    }

    static class DownloadArticleViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvStatus;
        ProgressBar pbProgress;
        ImageView ivCancel;

        DownloadArticleViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.layout_item_content_download_tv_title);
            tvStatus = view.findViewById(R.id.layout_item_content_download_tv_status);
            pbProgress = view.findViewById(R.id.layout_item_content_download_pb_progress);
            ivCancel = view.findViewById(R.id.layout_item_content_download_iv_cancel);
        }
    }

    @Override
    public DownloadArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_content_download, parent, false);
        return new DownloadArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DownloadArticleViewHolder holder, int position) {
        // Only reached for positions below getItemCount, so the list is non-null here.
        final DownloadInfo downloadInfo = mArticlesDownloadsList.get(position);
        final Context context = holder.itemView.getContext();

        holder.tvTitle.setText(AppUtils.fromHtml(StringUtils.defaultString(downloadInfo.getCoverTitle())));

        // A queued entry has no bytes yet; an entry in progress shows "downloaded of total" and the
        // matching share of the bar. The total is unknown (0 or less) until the server answers.
        if (downloadInfo.getDownloadStatus() == DOWNLOAD_STATUS_QUEUED || downloadInfo.getTotalData() <= 0) {
            holder.tvStatus.setText(context.getString(R.string.text_download_queued));
            holder.pbProgress.setProgress(0);
        } else {
            holder.tvStatus.setText(context.getString(R.string.text_download_progress_size,
                    AppUtils.convertBytesToString((long) downloadInfo.getDataDownloaded()),
                    AppUtils.convertBytesToString((long) downloadInfo.getTotalData())));
            // Worked in doubles and truncated by the cast: 512000 bytes of 2048000 gives 51200000
            // / 2048000 = 25.
            holder.pbProgress.setProgress((int) (downloadInfo.getDataDownloaded() * 100 / downloadInfo.getTotalData()));
        }

        holder.pbProgress.getProgressDrawable().setColorFilter(Color.parseColor(mThemeModel.getColorAccent()), PorterDuff.Mode.SRC_IN);
        // mutate() keeps the tint on this row's copy of the icon, so other views sharing the
        // drawable are unchanged.
        DrawableCompat.setTint(holder.ivCancel.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));

        // Listeners read the holder's position at click time, so a row moved by a removal reports
        // where it is now.
        holder.ivCancel.setOnClickListener(view -> {
            int adapterPosition = holder.getAdapterPosition();
            // NO_POSITION means the row is leaving the adapter, so the click is dropped instead of
            // indexing the list with -1.
            if (mListener == null || adapterPosition == RecyclerView.NO_POSITION) return;
            mListener.onDownloadCancel(mArticlesDownloadsList.get(adapterPosition), adapterPosition);
        });
        holder.itemView.setOnClickListener(view -> {
            int adapterPosition = holder.getAdapterPosition();
            if (mListener == null || adapterPosition == RecyclerView.NO_POSITION) return;
            DownloadInfo selectedDownloadInfo = mArticlesDownloadsList.get(adapterPosition);
            // On this list the id passed is the article id, not the issue PII as on the issue
            // list.
            mListener.onDownloadItemSelected(adapterPosition, view, selectedDownloadInfo.getCoverTitle(),
                    selectedDownloadInfo.getArticleInfoId());
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty so the adapter can be created before data arrives.
        return mArticlesDownloadsList == null ? 0 : mArticlesDownloadsList.size();
    }

    /**
     * Returns the live list held by the adapter, not a copy.
     */
    public List<DownloadInfo> getArticlesDownloadsList() {
        return mArticlesDownloadsList;
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void swapAdapter(List<DownloadInfo> articlesDownloadsList) {
        this.mArticlesDownloadsList = articlesDownloadsList;
        notifyDataSetChanged();
    }

    /**
     * Applies a broadcast download entry to its row: the row of a finished, cancelled or failed
     * download is removed, any other row is replaced by the new entry. Entries of other issues, or
     * already removed, match no row and are ignored.
     */
    public void updateDownloadContent(DownloadInfo downloadInfo) {
        // getDownloadPosition already returns -1 for a null entry or list, so downloadInfo is
        // non-null from here on.
        int position = getDownloadPosition(downloadInfo);
        if (position == -1) {
            return;
        }

        // The queued status and any status not listed fall into default and keep the row.
        switch (downloadInfo.getDownloadStatus()) {
            case DOWNLOAD_STATUS_COMPLETED:
            case DOWNLOAD_STATUS_CANCELLED:
            case DOWNLOAD_STATUS_FAILED:
                // The list is changed before notifyItemRemoved so the RecyclerView sees the new
                // count; later rows shift up by one.
                mArticlesDownloadsList.remove(position);
                notifyItemRemoved(position);
                break;
            default:
                // The row now holds the broadcast's own object, not the earlier entry.
                mArticlesDownloadsList.set(position, downloadInfo);
                notifyItemChanged(position);
                break;
        }
    }

    /**
     * A row is the same download when the article and the kind of file (full text, media ...)
     * match. Returns -1 when no row matches.
     */
    private int getDownloadPosition(DownloadInfo downloadInfo) {
        if (mArticlesDownloadsList == null || downloadInfo == null) {
            return -1;
        }
        // Linear scan where the first match wins; if two rows share an article id and sub-type,
        // only the first is ever updated or removed.
        for (int i = 0; i < mArticlesDownloadsList.size(); i++) {
            DownloadInfo item = mArticlesDownloadsList.get(i);
            // StringUtils.equals is null-safe, so two null article ids count as equal.
            if (StringUtils.equals(item.getArticleInfoId(), downloadInfo.getArticleInfoId())
                    && item.getEntrySubType() == downloadInfo.getEntrySubType()) {
                return i;
            }
        }
        return -1;
    }
}
