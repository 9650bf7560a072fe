/*
 * Shows stored data per issue as one list that mixes section headers and issue rows in a
 * List<Object>: String entries render as headers, and IssueSizeBean entries as rows with date,
 * size and a delete button. getItemViewType picks the row type from each entry's class,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it. A delete click
 * turns the row's bean into an IssueInfo and hands it to the listener given to the constructor.
 * swapAdapter replaces the whole list and redraws.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.usage.model.IssueSizeBean;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.util.List;

public class IssuesUsageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are compile-time constants, so they are legal switch case labels; they must match what
     * getItemViewType returns.
     */
    private final int HEADER = 0;
    private final int ISSUE = 1;
    private ThemeModel mThemeModel;

    /**
     * Holds the caller's list itself, not a copy; both binding and delete clicks index into it by
     * position.
     */
    private List<Object> items;
    private OnIssueContentDeletedListener mListener;

    public IssuesUsageRecyclerAdapter(List<Object> items, ThemeModel mThemeModel, OnIssueContentDeletedListener onIssueContentDeletedListener) {
        this.items = items;
        this.mThemeModel = mThemeModel;
        this.mListener = onIssueContentDeletedListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case HEADER:
                view = inflater.inflate(R.layout.issues_usage_list_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case ISSUE:
                view = inflater.inflate(R.layout.issues_usage_list_item, parent, false);
                viewHolder = new IssueViewHolder(view);
                break;
            // Entries that are neither String nor IssueSizeBean get type -1 and a plain built-in
            // row, which onBindViewHolder leaves unbound.
            default:
                view = inflater.inflate(
                        android.R.layout.simple_list_item_1, parent, false);
                viewHolder = new RecyclerView.ViewHolder(view) {
                };
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {

        // For example, a list of "2020", bean, bean gives the types 0, 1, 1.
        if (items.get(position) instanceof String)
            return HEADER;
        else if (items.get(position) instanceof IssueSizeBean)
            return ISSUE;
        else
            return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;

                String headerTitle = items.get(position).toString();
                headerViewHolder.tvHeaderTitle.setText(headerTitle);


                break;
            case ISSUE:
                IssueViewHolder journalInfoViewHolder = (IssueViewHolder) viewHolder;

                IssueSizeBean issuePIIBean = (IssueSizeBean) items.get(position);


                String issueDate;
                // A type display of exactly "ISSUE" shows the date alone; any other value, say
                // "X", gives "date (X)". A null type display throws NullPointerException here.
                if (issuePIIBean.getIssueTypeDisplay().equals("ISSUE"))
                    issueDate = issuePIIBean.getIssueDisplayReleaseDate();
                else
                    issueDate = issuePIIBean.getIssueDisplayReleaseDate() + " (" + issuePIIBean.getIssueTypeDisplay() + ")";
                journalInfoViewHolder.tvIssueDate.setText(issueDate);
                // parseColor throws IllegalArgumentException if the theme accent string is not a
                // colour it accepts.
                journalInfoViewHolder.tvIssueDate.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));


                String issueSizeStr;
                // The size arrives as a string; non-numeric text throws NumberFormatException.
                long issueSize = Long.parseLong(issuePIIBean.getIssueSize());

                // Rows with nothing stored hide the delete button; other rows show it, so a
                // recycled holder does not keep it hidden for a later row that has data.
                if (issueSize == 0)
                    journalInfoViewHolder.ivDeleteIssue.setVisibility(View.GONE);
                else
                    journalInfoViewHolder.ivDeleteIssue.setVisibility(View.VISIBLE);

                // Only positive sizes are formatted. Zero shows "0.00 KB", and so does a negative
                // value, but a negative value leaves the delete button visible.
                if (issueSize > 0) {
                    issueSizeStr = AppUtils.convertBytesToString(Long.parseLong(issuePIIBean.getIssueSize()));
                } else {
                    issueSizeStr = "0.00 KB";
                }

                journalInfoViewHolder.tvIssueSize.setText(issueSizeStr);


                break;
        }
    }

    /**
     * Swaps in the new list reference and rebinds every visible row, since no per-item change
     * information is given.
     */
    public void swapAdapter(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.section_header_year)
        TextView tvHeaderTitle;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Not static, because onClick reads the enclosing adapter's items and listener.
     */
    class IssueViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.delete_button_issue)
        ImageView ivDeleteIssue;
        @BindView(R.id.label_issue_date)
        TextView tvIssueDate;
        @BindView(R.id.label_issue_size)
        TextView tvIssueSize;

        IssueViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Reads the current adapter position at click time, so it can be NO_POSITION (-1) while
         * the layout is changing; such clicks are ignored.
         */
        @OnClick(R.id.delete_button_issue)
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            // The instanceof check returns silently if the position now holds a header, for
            // example after swapAdapter has changed the list.
            Object object = items.get(position);
            if (object instanceof IssueSizeBean) {
                IssueSizeBean issueSizeBean = (IssueSizeBean) object;
                // The IssueInfo is built from the bean's issue PII, journal ISSN, download status
                // and raw size string, then passed to the listener along with the clicked view.
                IssueInfo issueInfo = new IssueInfo(issueSizeBean.getIssuePII());
                issueInfo.setJournalIssn(issueSizeBean.getJournalIssn());
                issueInfo.setDownloadStatus(issueSizeBean.getIssueDownloadStatus());
                issueInfo.setTotalSize(issueSizeBean.getIssueSize());
                mListener.onIssueContentDeleted(view, issueInfo);
            }
        }
    }

    /**
     * Receives delete requests from issue rows; the adapter itself neither removes the row nor
     * changes items.
     */
    public interface OnIssueContentDeletedListener {
        void onIssueContentDeleted(View view, IssueInfo issueInfo);
    }
}
