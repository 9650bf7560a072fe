/*
 * Drives a two-level list: an outer vertical RecyclerView of year rows, each holding an inner
 * horizontal RecyclerView of issue covers that IssueListAdapter and IssueViewHolder bind. The
 * caller hands in the year rows with setData. It later pushes changed issues through
 * updateItemAtPosition or updateAllIssueItems, which overwrite entries in the rows' own issue
 * lists and then notify the rows with a payload so that only the inner lists rebind. Clicks are
 * turned into year and issue positions only when they happen, and are passed on to the listener
 * with the IssueInfo shown at that moment.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.allissues.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.callback.OnIssueItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.AllIssuesVerticalItem;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter of the all issues lists: one row per year, each with the covers of that year's issues
 * in a horizontal list. On the preview screen only the first year carries its issues; the other
 * years show just their header, which opens the all issues screen from that year on.
 * <p>
 * Every issue cover offers its table of contents, its reading list and notes, and the download,
 * cancel or delete of the issue; these go to the {@link OnIssueItemInteractionListener} with the
 * position of the year and of the issue in it. Updated issues are found again by their PII.
 */
public class AllIssuesVerticalListAdapter extends RecyclerView.Adapter<AllIssuesVerticalListAdapter.YearViewHolder> {

    /**
     * Payload of a row change that only rebinds the issues of the year, without redrawing the
     * whole row (and so without resetting the horizontal scroll).
     */
    private static final Object PAYLOAD_UPDATE_ISSUES = new Object();

    /**
     * Its primary colour tints the year text and its accent colour the cover controls. Both are
     * parsed with Color.parseColor on every bind, which throws IllegalArgumentException for a
     * string it cannot parse.
     */
    private ThemeModel mThemeModel;
    /**
     * May be null; every click handler checks for this and then does nothing.
     */
    private OnIssueItemInteractionListener mListener;
    /**
     * Fixed at construction; it only decides whether year headers respond to taps.
     */
    private boolean isPreviewScreen;
    /**
     * Starts empty, but setData may put any list here, including null, which getItemCount treats
     * as zero rows.
     */
    private List<AllIssuesVerticalItem> mAllIssuesVerticalItemList = new ArrayList<>();

    /**
     * The year rows share one pool of issue cover views.
     */
    private RecyclerView.RecycledViewPool mIssueViewPool = new RecyclerView.RecycledViewPool();

    public AllIssuesVerticalListAdapter(ThemeModel themeModel, OnIssueItemInteractionListener listener,
                                        boolean previewScreen) {
        this.mThemeModel = themeModel;
        this.mListener = listener;
        this.isPreviewScreen = previewScreen;
    }

    /**
     * Built once for each inflated year row. The inner layout manager, the shared pool and an
     * IssueListAdapter are set up here and kept for the holder's life, so binding another year
     * only swaps the list inside that adapter.
     */
    class YearViewHolder extends RecyclerView.ViewHolder {

        View rlHeader;
        TextView tvYear;
        TextView tvIssueCount;
        RecyclerView rvIssues;
        IssueListAdapter issueListAdapter;

        YearViewHolder(View view) {
            super(view);
            rlHeader = view.findViewById(R.id.layout_item_all_issues_year_rl_header);
            tvYear = view.findViewById(R.id.layout_item_all_issues_year_tv_year);
            tvIssueCount = view.findViewById(R.id.layout_item_all_issues_year_tv_issue_count);
            rvIssues = view.findViewById(R.id.layout_item_all_issues_year_rv_issues);

            rvIssues.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
            // With a shared pool, a cover that scrolls out of one year can be reused in another.
            // For this reason IssueViewHolder.bind attaches the current IssueListAdapter again
            // each time.
            rvIssues.setRecycledViewPool(mIssueViewPool);
            rvIssues.setHasFixedSize(false);
            issueListAdapter = new IssueListAdapter(this);
            rvIssues.setAdapter(issueListAdapter);

            // setOnClickListener makes the header clickable, and onBindViewHolder later sets
            // clickability from isPreviewScreen, so that later call decides. The position is
            // NO_POSITION while the row is being removed or is not laid out yet; the tap is
            // dropped then instead of indexing the list with -1.
            rlHeader.setOnClickListener(headerView -> {
                int adapterPosition = getAdapterPosition();
                if (mListener == null || adapterPosition == RecyclerView.NO_POSITION) return;
                mListener.onOpenAllIssues(mAllIssuesVerticalItemList.get(adapterPosition).getIssueYear(), headerView);
            });
        }
    }

    @Override
    public YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_all_issues_year, parent, false);
        return new YearViewHolder(view);
    }

    @Override
    public void onBindViewHolder(YearViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView hands over the payloads of all notifications pending for the row. If
        // PAYLOAD_UPDATE_ISSUES is among them, only the inner list is refreshed and the year,
        // count and visibility keep their last values. That is enough because the update methods
        // only replace issues in place and never change how many a year holds.
        if (payloads.contains(PAYLOAD_UPDATE_ISSUES)) {
            holder.issueListAdapter.setIssueInfoList(getIssueInfoList(position));
            return;
        }
        // An empty payload list, from a plain notify or a full rebind, falls through the base
        // class to the two-argument onBindViewHolder below.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(YearViewHolder holder, int position) {
        AllIssuesVerticalItem allIssuesVerticalItem = mAllIssuesVerticalItemList.get(position);
        Context context = holder.itemView.getContext();
        // Never null, because getIssueInfoList turns a null list into an empty one.
        List<IssueInfo> issueInfoList = getIssueInfoList(position);

        holder.tvYear.setText(allIssuesVerticalItem.getIssueYear());
        holder.tvYear.setTextColor(Color.parseColor(mThemeModel.getColorPrimary()));

        // A year without loaded issues (the later years of the preview screen) is only a header.
        if (issueInfoList.isEmpty()) {
            holder.tvIssueCount.setVisibility(View.GONE);
            holder.rvIssues.setVisibility(View.GONE);
        } else {
            holder.tvIssueCount.setVisibility(View.VISIBLE);
            // The count is the size of the list shown here, so a year with 7 loaded issues shows
            // the count string formatted with 7.
            holder.tvIssueCount.setText(context.getString(R.string.text_all_issues_count_value, issueInfoList.size()));
            holder.rvIssues.setVisibility(View.VISIBLE);
        }
        // The header of the full screen has nothing to open, so it is only clickable on the
        // preview screen.
        holder.rlHeader.setClickable(isPreviewScreen);

        // The inner adapter gets the very list object that the row item holds, unless that list
        // was null. The in-place set calls of the update methods are therefore seen by the inner
        // adapter without another hand-over.
        holder.issueListAdapter.setIssueInfoList(issueInfoList);
    }

    @Override
    public int getItemCount() {
        // A null list from setData counts as zero rows, so no row is bound from it.
        return mAllIssuesVerticalItemList == null ? 0 : mAllIssuesVerticalItemList.size();
    }

    /**
     * Returns the live list held by the adapter, not a copy.
     */
    public List<AllIssuesVerticalItem> getAllIssuesVerticalItemList() {
        // A caller that changes this list must also notify the adapter, or the rows fall out of
        // step with it.
        return mAllIssuesVerticalItemList;
    }

    /**
     * Replaces all year rows and redraws them.
     */
    public void setData(List<AllIssuesVerticalItem> allIssuesVerticalItemList) {
        // The list is kept by reference, not copied. notifyDataSetChanged rebinds every row
        // without a payload, so headers, counts and inner lists are all rebuilt.
        this.mAllIssuesVerticalItemList = allIssuesVerticalItemList;
        notifyDataSetChanged();
    }

    /**
     * Puts the given issue in the place of the issue with the same PII and redraws only that
     * cover. An issue that is not listed (for example filtered out) is ignored.
     */
    public void updateItemAtPosition(IssueInfo issueInfo) {
        // A null row list can only come from setData.
        if (issueInfo == null || mAllIssuesVerticalItemList == null) return;
        // Years are searched in row order, and the search stops at the first match, so an issue
        // that sits in two years is updated only in the first. For example, with rows 2024 and
        // 2023 and the issue found at index 3 of 2023, only row 1 is notified, and its payload
        // rebinds every cover of that year.
        for (int parentPosition = 0; parentPosition < mAllIssuesVerticalItemList.size(); parentPosition++) {
            List<IssueInfo> issueInfoList = getIssueInfoList(parentPosition);
            // indexOf relies on IssueInfo.equals to match the stored entry with the new object. A
            // year whose list is null yields a fresh empty list here, so nothing is found in it.
            int childPosition = issueInfoList.indexOf(issueInfo);
            if (childPosition != -1) {
                // This writes into the row item's own list, which is also the list the inner
                // adapter holds once the row has been bound.
                issueInfoList.set(childPosition, issueInfo);
                notifyItemChanged(parentPosition, PAYLOAD_UPDATE_ISSUES);
                return;
            }
        }
    }

    /**
     * Puts each of the given issues in the place of the listed issue with the same PII, then
     * redraws the issues of every year.
     */
    public void updateAllIssueItems(List<IssueInfo> updatedIssueInfoList) {
        if (updatedIssueInfoList == null || mAllIssuesVerticalItemList == null) return;
        for (int parentPosition = 0; parentPosition < mAllIssuesVerticalItemList.size(); parentPosition++) {
            List<IssueInfo> issueInfoList = getIssueInfoList(parentPosition);
            for (int childPosition = 0; childPosition < issueInfoList.size(); childPosition++) {
                // Each listed issue is looked up in the updated list, so the work is the number of
                // listed issues times the size of that list. When the updated list holds two equal
                // entries, the first one wins.
                int updatedPosition = updatedIssueInfoList.indexOf(issueInfoList.get(childPosition));
                if (updatedPosition != -1) {
                    issueInfoList.set(childPosition, updatedIssueInfoList.get(updatedPosition));
                }
            }
        }
        // Every row gets the payload even when nothing matched, so every year's inner list is
        // rebound; with zero rows the range is empty.
        notifyItemRangeChanged(0, mAllIssuesVerticalItemList.size(), PAYLOAD_UPDATE_ISSUES);
    }

    /**
     * The issues of a year, or an empty list when the year carries none.
     */
    private List<IssueInfo> getIssueInfoList(int parentPosition) {
        // Reads from the current row list, so the position must be inside it.
        List<IssueInfo> issueInfoList = mAllIssuesVerticalItemList.get(parentPosition).getIssueInfoList();
        // The empty list is not stored back into the item, so each call for such a year returns a
        // new list.
        return issueInfoList == null ? new ArrayList<>() : issueInfoList;
    }

    /**
     * The horizontal list of the issue covers of one year.
     */
    class IssueListAdapter extends RecyclerView.Adapter<IssueViewHolder> {

        /**
         * The year holder is kept rather than a position, because the row can move. Its position
         * is asked for only when a cover is tapped.
         */
        private final YearViewHolder mYearViewHolder;
        /**
         * Replaced by the list given to setIssueInfoList; an empty list until the year row is
         * first bound.
         */
        private List<IssueInfo> mIssueInfoList = new ArrayList<>();

        IssueListAdapter(YearViewHolder yearViewHolder) {
            this.mYearViewHolder = yearViewHolder;
        }

        void setIssueInfoList(List<IssueInfo> issueInfoList) {
            // Keeps the list by reference and rebinds every cover of the year, which is how the
            // payload path reaches the covers.
            this.mIssueInfoList = issueInfoList;
            notifyDataSetChanged();
        }

        /**
         * Position of the year row that shows this list at the time of a click.
         */
        int getParentPosition() {
            // NO_POSITION while the year row is not laid out or is being removed; getIssueInfo
            // checks for this before any click is passed on.
            return mYearViewHolder.getAdapterPosition();
        }

        @Override
        public IssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_all_issues_issue, parent, false);
            return new IssueViewHolder(view);
        }

        @Override
        public void onBindViewHolder(IssueViewHolder holder, int position) {
            // The adapter passes itself in, because a pooled cover may last have been bound by
            // another year's adapter.
            holder.bind(this, mIssueInfoList.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as no covers.
            return mIssueInfoList == null ? 0 : mIssueInfoList.size();
        }

        IssueInfo getItem(int position) {
            // Has no bounds check; getIssueInfo calls it only with a position it has checked.
            return mIssueInfoList.get(position);
        }
    }

    /**
     * One issue cover with its counts and download controls.
     */
    class IssueViewHolder extends RecyclerView.ViewHolder {

        View rlCover;
        ImageView ivCover;
        ImageView ivNewIssueBadge;
        ImageView ivFreeBadge;
        TextView tvIssueDetail;
        TextView tvIssueDate;
        TextView tvIssueOaLabel;
        View llBookmark;
        ImageView ivBookmark;
        TextView tvBookmark;
        View llNotes;
        ImageView ivNotes;
        TextView tvNotes;
        ImageView ivDownload;
        CircleProgressBar pbDownload;
        ImageView ivCancel;
        ImageView ivDelete;

        /**
         * Null until the first bind and reset on every bind, since the shared pool can move this
         * cover between years.
         */
        private IssueListAdapter mIssueListAdapter;

        IssueViewHolder(View view) {
            super(view);
            rlCover = view.findViewById(R.id.layout_item_all_issues_issue_rl_cover);
            ivCover = view.findViewById(R.id.layout_item_all_issues_issue_iv_cover);
            ivNewIssueBadge = view.findViewById(R.id.layout_item_all_issues_issue_iv_new_issue);
            ivFreeBadge = view.findViewById(R.id.layout_item_all_issues_issue_iv_free);
            tvIssueDetail = view.findViewById(R.id.layout_item_all_issues_issue_tv_detail);
            tvIssueDate = view.findViewById(R.id.layout_item_all_issues_issue_tv_date);
            tvIssueOaLabel = view.findViewById(R.id.layout_item_all_issues_issue_tv_oa_label);
            llBookmark = view.findViewById(R.id.layout_item_all_issues_issue_ll_bookmark);
            ivBookmark = view.findViewById(R.id.layout_item_all_issues_issue_iv_bookmark);
            tvBookmark = view.findViewById(R.id.layout_item_all_issues_issue_tv_bookmark);
            llNotes = view.findViewById(R.id.layout_item_all_issues_issue_ll_notes);
            ivNotes = view.findViewById(R.id.layout_item_all_issues_issue_iv_notes);
            tvNotes = view.findViewById(R.id.layout_item_all_issues_issue_tv_notes);
            ivDownload = view.findViewById(R.id.layout_item_all_issues_issue_iv_download);
            pbDownload = view.findViewById(R.id.layout_item_all_issues_issue_pb_download);
            ivCancel = view.findViewById(R.id.layout_item_all_issues_issue_iv_cancel);
            ivDelete = view.findViewById(R.id.layout_item_all_issues_issue_iv_delete);

            // The positions are read at click time, so a recycled cover reports the issue it
            // shows now.
            rlCover.setOnClickListener(v -> {
                IssueInfo issueInfo = getIssueInfo();
                if (mListener == null || issueInfo == null) return;
                mListener.onIssueClicked(mIssueListAdapter.getParentPosition(), getAdapterPosition(), v, issueInfo);
            });
            // Without bookmarks or notes there is nothing to filter on, so the count opens the
            // plain table of contents instead.
            llBookmark.setOnClickListener(v -> {
                IssueInfo issueInfo = getIssueInfo();
                if (mListener == null || issueInfo == null) return;
                if (issueInfo.getBookmarkCount() > 0) {
                    mListener.onBookmarkClicked(mIssueListAdapter.getParentPosition(), getAdapterPosition(), v, issueInfo);
                } else {
                    mListener.onIssueClicked(mIssueListAdapter.getParentPosition(), getAdapterPosition(), v, issueInfo);
                }
            });
            llNotes.setOnClickListener(v -> {
                IssueInfo issueInfo = getIssueInfo();
                if (mListener == null || issueInfo == null) return;
                if (issueInfo.getTotalNotes() > 0) {
                    mListener.onNotesClicked(mIssueListAdapter.getParentPosition(), getAdapterPosition(), v, issueInfo);
                } else {
                    mListener.onIssueClicked(mIssueListAdapter.getParentPosition(), getAdapterPosition(), v, issueInfo);
                }
            });
            ivDownload.setOnClickListener(v -> {
                IssueInfo issueInfo = getIssueInfo();
                if (mListener == null || issueInfo == null) return;
                // Both positions are read at tap time, after getIssueInfo has checked that neither
                // is NO_POSITION.
                mListener.onDownloadIssueClicked(mIssueListAdapter.getParentPosition(), getAdapterPosition(), v, issueInfo);
            });
            ivCancel.setOnClickListener(v -> {
                IssueInfo issueInfo = getIssueInfo();
                if (mListener == null || issueInfo == null) return;
                mListener.onCancelIssueDownload(mIssueListAdapter.getParentPosition(), getAdapterPosition(), v, issueInfo);
            });
            ivDelete.setOnClickListener(v -> {
                IssueInfo issueInfo = getIssueInfo();
                if (mListener == null || issueInfo == null) return;
                // Unlike the other callbacks, delete passes no view.
                mListener.onDeleteArticlesInIssue(mIssueListAdapter.getParentPosition(), getAdapterPosition(), issueInfo);
            });
        }

        private IssueInfo getIssueInfo() {
            // Returns null when the cover has never been bound, or when its own position or its
            // year's position is NO_POSITION. The handlers above then ignore the tap, for example
            // during an animation that removes the row.
            int adapterPosition = getAdapterPosition();
            if (mIssueListAdapter == null || adapterPosition == RecyclerView.NO_POSITION
                    || mIssueListAdapter.getParentPosition() == RecyclerView.NO_POSITION) {
                return null;
            }
            return mIssueListAdapter.getItem(adapterPosition);
        }

        void bind(IssueListAdapter issueListAdapter, IssueInfo issueInfo) {
            mIssueListAdapter = issueListAdapter;
            Context context = itemView.getContext();
            // Parsed once here and used for the OA label, the counts, the buttons and the progress
            // bar.
            int accentColor = Color.parseColor(mThemeModel.getColorAccent());

            // The application context is passed, which lives longer than this view.
            UIUtils.setIssueCoverImage(context.getApplicationContext(), ivCover, issueInfo.getJournalIssn(),
                    issueInfo.getCoverImage());
            // The same label is used as the cover's accessibility text and as its visible title.
            ivCover.setContentDescription(issueInfo.getIssueLabelDisplay());

            tvIssueDetail.setText(issueInfo.getIssueLabelDisplay());
            tvIssueDate.setText(issueInfo.getDisplayDate());

            // isBlank treats null, empty and whitespace-only display text alike, so all three hide
            // the label.
            if (issueInfo.getIssueOaInfo() == null || StringUtils.isBlank(issueInfo.getIssueOaInfo().getOaStatusDisplay())) {
                tvIssueOaLabel.setVisibility(View.GONE);
            } else {
                tvIssueOaLabel.setVisibility(View.VISIBLE);
                tvIssueOaLabel.setText(issueInfo.getIssueOaInfo().getOaStatusDisplay());
                tvIssueOaLabel.setTextColor(accentColor);
            }

            // A free issue gets the badge unless it is open access, which its label already says.
            boolean isOpenAccessIssue = issueInfo.getJournalOaInfo() != null && issueInfo.getIssueOaInfo() != null
                    && OaUtils.isOpenAccessIssue(issueInfo.getJournalOaInfo().getOaIdentifier(),
                    issueInfo.getIssueOaInfo().getOaIdentifier());
            // If either OA info is missing, the issue counts as not open access, so a free issue
            // then shows the badge.
            ivFreeBadge.setVisibility(issueInfo.isFree() && !isOpenAccessIssue ? View.VISIBLE : View.GONE);
            // The new badge needs both flags: new, and not read yet.
            ivNewIssueBadge.setVisibility(issueInfo.isNewIssue() && !issueInfo.isIssueRead() ? View.VISIBLE : View.GONE);

            // A count below 1 greys out the number and the icon.
            tvBookmark.setText(String.valueOf(issueInfo.getBookmarkCount()));
            int bookmarkColor = issueInfo.getBookmarkCount() < 1 ? Color.LTGRAY : accentColor;
            tvBookmark.setTextColor(bookmarkColor);
            // mutate() gives this ImageView its own drawable state, so the tint does not spread to
            // other views that load the same drawable resource.
            DrawableCompat.setTint(ivBookmark.getDrawable().mutate(), bookmarkColor);
            // The content description stays the same label whatever the count is.
            llBookmark.setContentDescription(context.getString(R.string.reading_list_filter_lbl));

            tvNotes.setText(String.valueOf(issueInfo.getTotalNotes()));
            int notesColor = issueInfo.getTotalNotes() < 1 ? Color.LTGRAY : accentColor;
            tvNotes.setTextColor(notesColor);
            // Same rule as the reading list count, using the notes total.
            DrawableCompat.setTint(ivNotes.getDrawable().mutate(), notesColor);
            llNotes.setContentDescription(context.getString(R.string.note_filter_lbl));

            // The three buttons are always accent-tinted, whatever the download status is.
            DrawableCompat.setTint(ivDownload.getDrawable().mutate(), accentColor);
            DrawableCompat.setTint(ivCancel.getDrawable().mutate(), accentColor);
            DrawableCompat.setTint(ivDelete.getDrawable().mutate(), accentColor);
            // The bar is coloured even when it stays hidden, so it is ready if this view is later
            // bound to an issue in status 42 or 43.
            pbDownload.setColor(accentColor);

            // 42 and 43 show the progress with the cancel button, 44 the delete button; any other
            // status shows the download button, with delete too once some articles are on the
            // device.
            switch (issueInfo.getDownloadStatus()) {
                // Each branch sets the visibility of all four controls, because a recycled view
                // may have been showing an issue in another status.
                case 42:
                case 43:
                    // With nothing downloaded, the progress is set to 0 directly.
                    if (issueInfo.getTotalDownloadArticle() == 0) {
                        pbDownload.setProgress(0);
                    } else {
                        // Integer percentage of downloaded to total articles: 5 of 12 gives 500 /
                        // 12 = 41. Math.max(1, …) keeps a total of 0 from dividing by zero.
                        pbDownload.setProgressWithAnimation(issueInfo.getTotalDownloadArticle() * 100
                                / Math.max(1, issueInfo.getTotalArticleCount()));
                    }
                    ivDownload.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.GONE);
                    pbDownload.setVisibility(View.VISIBLE);
                    ivCancel.setVisibility(View.VISIBLE);
                    break;
                case 44:
                    // The progress is set back to 0 before the bar is hidden.
                    pbDownload.setProgress(0);
                    ivDownload.setVisibility(View.GONE);
                    pbDownload.setVisibility(View.GONE);
                    ivCancel.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.VISIBLE);
                    break;
                default:
                    ivDownload.setVisibility(View.VISIBLE);
                    pbDownload.setVisibility(View.GONE);
                    ivCancel.setVisibility(View.GONE);
                    // A status outside 42 to 44 can still show delete when at least one article
                    // has been downloaded.
                    ivDelete.setVisibility(issueInfo.getTotalDownloadArticle() > 0 ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    }
}
