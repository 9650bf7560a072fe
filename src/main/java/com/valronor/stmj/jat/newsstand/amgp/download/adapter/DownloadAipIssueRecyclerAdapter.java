/*
 * Shows the issue and article-in-press downloads as rows of one RecyclerView and keeps them
 * current as download broadcasts arrive. onBindViewHolder picks the row kind with isAipDownload:
 * an entry without a real issue PII shows byte sizes, and any other entry shows an article count,
 * with supplements when there are any. Both kinds draw a percentage bar tinted with the theme
 * accent. The list object is shared with the presenter through getAipIssueDownloadsList.
 * swapAdapter replaces the list wholesale, while updateDownloadContent applies one change,
 * dropping a row whose download is over and redrawing it otherwise. Row clicks reach the listener
 * with the row's current position.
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
import com.valronor.stmj.jat.newsstand.amgp.download.model.AipIssueDownloadsModel;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ArticlesSupplementsDownloadModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter for the first list of the downloads screen: one row per issue being downloaded and one
 * per article in press being downloaded. An issue row counts its articles (and supplements, when
 * they are downloaded too); an article in press row counts bytes. Tapping an issue row opens the
 * list of its article downloads through the listener; the cancel button cancels the issue or the
 * article. A row leaves the list once its download is over.
 */
public class DownloadAipIssueRecyclerAdapter extends RecyclerView.Adapter<DownloadAipIssueRecyclerAdapter.DownloadAipIssueViewHolder> {

    /**
     * Download status of a queued entry; 43 is downloading, 44 finished, 45 cancelled, 41 failed.
     */
    private static final int DOWNLOAD_STATUS_QUEUED = 42;
    private static final int DOWNLOAD_STATUS_FAILED = 41;
    private static final int DOWNLOAD_STATUS_COMPLETED = 44;
    private static final int DOWNLOAD_STATUS_CANCELLED = 45;

    /**
     * May be null until data arrives; the same list object is read and changed here, by the
     * presenter through the getter, and by swapAdapter, so all changes must go through this
     * adapter's notify calls.
     */
    private List<AipIssueDownloadsModel> mAipIssueDownloadsList;
    private IContentDownloadItemInteractionListener mListener;
    /**
     * Its accent colour string is parsed on every bind, so it must be a form Color.parseColor
     * accepts, such as "#RRGGBB", or binding throws IllegalArgumentException.
     */
    private ThemeModel mThemeModel;

    public DownloadAipIssueRecyclerAdapter(List<AipIssueDownloadsModel> aipIssueDownloadsList,
                                           IContentDownloadItemInteractionListener listener,
                                           ThemeModel themeModel) {
        this.mAipIssueDownloadsList = aipIssueDownloadsList;
        this.mListener = listener;
        this.mThemeModel = themeModel;
    }

    static class DownloadAipIssueViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvStatus;
        ProgressBar pbProgress;
        ImageView ivCancel;

        DownloadAipIssueViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.layout_item_content_download_tv_title);
            tvStatus = view.findViewById(R.id.layout_item_content_download_tv_status);
            pbProgress = view.findViewById(R.id.layout_item_content_download_pb_progress);
            ivCancel = view.findViewById(R.id.layout_item_content_download_iv_cancel);
        }
    }

    @Override
    public DownloadAipIssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_content_download, parent, false);
        return new DownloadAipIssueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DownloadAipIssueViewHolder holder, int position) {
        // Only called for positions below getItemCount, so the list is non-null here.
        final AipIssueDownloadsModel model = mAipIssueDownloadsList.get(position);
        final Context context = holder.itemView.getContext();

        holder.tvTitle.setText(AppUtils.fromHtml(StringUtils.defaultString(model.getTitle())));

        DownloadInfo downloadInfo = model.getDownloadInfo();
        // Null DownloadInfo also lands in this branch, so the status check below guards for null.
        if (isAipDownload(model)) {
            // An article in press counts bytes; its total is unknown (0) until the server answers.
            if ((downloadInfo != null && downloadInfo.getDownloadStatus() == DOWNLOAD_STATUS_QUEUED) || model.getTotalCount() <= 0) {
                holder.tvStatus.setText(context.getString(R.string.text_download_queued));
            } else {
                holder.tvStatus.setText(context.getString(R.string.text_download_progress_size,
                        AppUtils.convertBytesToString((long) model.getDownloadedCount()),
                        AppUtils.convertBytesToString((long) model.getTotalCount())));
            }
        } else {
            // The total includes the supplements only while they are downloaded with the issue;
            // the presenter zeroes the supplement counts otherwise.
            ArticlesSupplementsDownloadModel articlesSupplementsDownloadModel = model.getArticlesSupplementsDownloadModel();
            boolean withSupplements = articlesSupplementsDownloadModel != null
                    && articlesSupplementsDownloadModel.getTotalSupplements() > 0;
            holder.tvStatus.setText(context.getString(withSupplements
                            ? R.string.text_articles_supplements_downloading_state
                            : R.string.text_articles_downloading_state,
                    (int) model.getDownloadedCount(), (int) model.getTotalCount()));
        }
        // A total of 0 or less shows an empty bar instead of dividing by it; otherwise, for
        // example, 3 of 12 gives 300 / 12 = 25 percent, with any fraction dropped by the cast.
        holder.pbProgress.setProgress(model.getTotalCount() <= 0 ? 0
                : (int) ((long) model.getDownloadedCount() * 100 / model.getTotalCount()));

        holder.pbProgress.getProgressDrawable().setColorFilter(Color.parseColor(mThemeModel.getColorAccent()), PorterDuff.Mode.SRC_IN);
        // mutate() gives this row its own drawable state, so the tint does not change other views
        // that share the same cancel icon drawable.
        DrawableCompat.setTint(holder.ivCancel.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));

        // Listeners read the holder's position at click time, so a row moved by a removal reports
        // where it is now.
        holder.ivCancel.setOnClickListener(view -> {
            int adapterPosition = holder.getAdapterPosition();
            // NO_POSITION is reported while the row is being removed or the data set is being
            // redrawn, and the click is then dropped instead of reading a stale index.
            if (mListener == null || adapterPosition == RecyclerView.NO_POSITION) return;
            mListener.onDownloadCancel(mAipIssueDownloadsList.get(adapterPosition).getDownloadInfo(), adapterPosition);
        });
        holder.itemView.setOnClickListener(view -> {
            int adapterPosition = holder.getAdapterPosition();
            if (mListener == null || adapterPosition == RecyclerView.NO_POSITION) return;
            // The row is the shared element of the switch to the issue's articles, which needs a
            // transition name.
            androidx.core.view.ViewCompat.setTransitionName(view, context.getString(R.string.transition_string_downloads));
            AipIssueDownloadsModel selectedModel = mAipIssueDownloadsList.get(adapterPosition);
            // Null when the entry has no DownloadInfo; that entry is then an article in press, so
            // the listener can receive a null id.
            String issuePii = selectedModel.getDownloadInfo() == null ? null : selectedModel.getDownloadInfo().getIssuePii();
            mListener.onDownloadItemSelected(adapterPosition, view, selectedModel.getTitle(), issuePii);
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty so the adapter can be created before data arrives.
        return mAipIssueDownloadsList == null ? 0 : mAipIssueDownloadsList.size();
    }

    /**
     * Returns the live list held by the adapter, not a copy; the presenter updates its items in
     * place.
     */
    public List<AipIssueDownloadsModel> getAipIssueDownloadsList() {
        return mAipIssueDownloadsList;
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void swapAdapter(List<AipIssueDownloadsModel> aipIssueDownloadsList) {
        this.mAipIssueDownloadsList = aipIssueDownloadsList;
        notifyDataSetChanged();
    }

    /**
     * Shows an item the presenter updated from a download broadcast. An article in press leaves
     * the list once its download finished, was cancelled or failed; an issue leaves it once none
     * of its downloads is pending any more. A model that matches no row is ignored.
     */
    public void updateDownloadContent(AipIssueDownloadsModel aipIssueDownloadsModel) {
        // Broadcasts can arrive before the list exists, or with no model, and are then ignored.
        if (mAipIssueDownloadsList == null || aipIssueDownloadsModel == null) {
            return;
        }
        // The row is found with the model's equals, so the result depends on how
        // AipIssueDownloadsModel defines equality; the first match wins.
        int position = mAipIssueDownloadsList.indexOf(aipIssueDownloadsModel);
        if (position == -1) {
            return;
        }

        boolean isDownloadOver;
        if (isAipDownload(aipIssueDownloadsModel)) {
            DownloadInfo downloadInfo = aipIssueDownloadsModel.getDownloadInfo();
            // A missing DownloadInfo is read as status 0, which is none of the ending statuses, so
            // that row stays in the list.
            int downloadStatus = downloadInfo == null ? 0 : downloadInfo.getDownloadStatus();
            isDownloadOver = downloadStatus == DOWNLOAD_STATUS_COMPLETED
                    || downloadStatus == DOWNLOAD_STATUS_CANCELLED
                    || downloadStatus == DOWNLOAD_STATUS_FAILED;
        } else {
            isDownloadOver = !aipIssueDownloadsModel.isIssueDownloading();
        }

        if (isDownloadOver) {
            // The item is removed before notifyItemRemoved so getItemCount already reflects the
            // change; removing position 2 of 5 leaves 4 rows, and the old rows 3 and 4 move up to
            // 2 and 3.
            mAipIssueDownloadsList.remove(position);
            notifyItemRemoved(position);
        } else {
            // Writes the given instance into the slot, so the list holds the broadcast's object
            // even when equals matched a different one.
            mAipIssueDownloadsList.set(position, aipIssueDownloadsModel);
            notifyItemChanged(position);
        }
    }

    /**
     * An entry without an issue PII (blank or "0") is an article in press.
     */
    private boolean isAipDownload(AipIssueDownloadsModel model) {
        DownloadInfo downloadInfo = model.getDownloadInfo();
        // The null check runs first, so getIssuePii is never called on a missing DownloadInfo;
        // isBlank covers null, empty and whitespace-only values.
        return downloadInfo == null || StringUtils.isBlank(downloadInfo.getIssuePii())
                || downloadInfo.getIssuePii().equals("0");
    }
}
