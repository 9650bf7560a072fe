/*
 * Shows a list of journals as cards in a RecyclerView and lets the user open a journal or toggle
 * it as a favorite. onCreateViewHolder inflates a row whose views are bound into the holder.
 * onBindViewHolder fills them from the JournalUiModel at that position: name in the journal's
 * theme colour, issue title and volume, cover image, free and new badges, favorite icon, and open
 * access labels through handleOpenAccessLabels. The adapter keeps the caller's list by reference
 * and changes it in place. A favorite click flips a model's flag and, in filtered mode, removes
 * the row; swapAdapter and updateAdapterForIssueNewFlag change the data and then refresh every
 * row.
 */
package com.valronor.stmj.jat.newsstand.amgp.multijournal.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Stream;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.model.JournalUiModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.WordMarkTextView;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MultiJournalRecyclerAdapter extends RecyclerView.Adapter<MultiJournalRecyclerAdapter.MultiJournalRecyclerViewHolder> {
    /**
     * Callbacks to the host. onJournalSelected receives the tapped position, the row view and, in
     * journalPii, the journal's ISSN. onFavoriteJournalClick fires after the favorite state was
     * stored and any row removal was done.
     */
    public interface IMultiJournalItemInteractionListener {
        void onJournalSelected(int position, View view, String journalPii);
        void onFavoriteJournalClick();
    }

    /**
     * The same list object the caller passed in and getJournalModelList returns. Favorite clicks
     * change its models and can shrink it; null counts as zero items.
     */
    private List<JournalUiModel> mJournalUiModelList;
    private Context mContext;
    private IMultiJournalItemInteractionListener mListener;
    /**
     * When true, every favorite click removes that journal's row from the list.
     */
    private boolean filteredList;

    public MultiJournalRecyclerAdapter(@NonNull Context context, List<JournalUiModel> journalModelList,
                                       IMultiJournalItemInteractionListener listener, boolean isFilteredList) {
        mContext = context;
        mJournalUiModelList = journalModelList;
        mListener = listener;
        setFilteredList(isFilteredList);
    }

    private void handleFavoriteIcon(ImageButton ibFavorite, boolean isFavorite) {
        ibFavorite.setImageResource(isFavorite ? R.drawable.ic_multi_journal_favorite_selected_24dp :
                R.drawable.ic_multi_journal_favorite_not_selected_24dp);
    }

    /**
     * Each of status, since date and archive label is shown only when its text is neither blank
     * nor the literal string "null"; otherwise the view is hidden. Call this after the free badge
     * visibility is set: it hides a visible free badge whenever the open access identifier is
     * nonzero.
     */
    private void handleOpenAccessLabels(OAInfo journalOaInfo, TextView tvOpenAccessStatus,
                                        TextView tvOpenAccessSince, TextView tvOpenAccessArchiveLabel,
                                        TextView tvOpenAccessSponsorName, ImageView ivJournalFree) {

        if (!StringUtils.isBlank(journalOaInfo.getOaStatusDisplay())
                && !journalOaInfo.getOaStatusDisplay().equals("null")) {
            tvOpenAccessStatus.setVisibility(View.VISIBLE);
            CharSequence oaStatusText;
            // For identifiers 4 and 5 the first eight characters of the status are coloured with
            // the generic text colour, and the rest keeps the view's own colour.
            if (journalOaInfo.getOaIdentifier() == 4 || journalOaInfo.getOaIdentifier() == 5) {
                SpannableString spannableString = new SpannableString(journalOaInfo.getOaStatusDisplay());
                ForegroundColorSpan blackForegroundColorSpan = new ForegroundColorSpan(
                        ContextCompat.getColor(mContext, R.color.colorGenericText));
                spannableString.setSpan(blackForegroundColorSpan, 0, 8,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                oaStatusText = spannableString;
            } else {
                oaStatusText = journalOaInfo.getOaStatusDisplay();
            }
            tvOpenAccessStatus.setText(oaStatusText);
            if (ivJournalFree.getVisibility() == View.VISIBLE && journalOaInfo.getOaIdentifier() != 0) {
                ivJournalFree.setVisibility(View.GONE);
            }
        } else {
            // Clearing the text as well keeps a recycled row from holding the previous journal's
            // status.
            tvOpenAccessStatus.setVisibility(View.GONE);
            tvOpenAccessStatus.setText("");
        }

        // The since and archive texts are always assigned, empty when hidden, so a recycled row
        // never keeps stale values.
        String openAccessTimeText = "";
        if (!StringUtils.isBlank(journalOaInfo.getOaSinceDate())
                && !journalOaInfo.getOaSinceDate().equals("null")) {
            tvOpenAccessSince.setVisibility(View.VISIBLE);
            openAccessTimeText = journalOaInfo.getOaSinceDate();
        } else {
            tvOpenAccessSince.setVisibility(View.GONE);
        }
        tvOpenAccessSince.setText(openAccessTimeText);

        String archiveText = "";
        if (!StringUtils.isBlank(journalOaInfo.getOaStatusArchive())
                && !journalOaInfo.getOaStatusArchive().equals("null")) {
            tvOpenAccessArchiveLabel.setVisibility(View.VISIBLE);
            archiveText = journalOaInfo.getOaStatusArchive();
        } else {
            tvOpenAccessArchiveLabel.setVisibility(View.GONE);
        }
        tvOpenAccessArchiveLabel.setText(archiveText);
        // Repeats the badge check outside the status branch, so the free badge is hidden for a
        // nonzero identifier even when the status text was blank.
        if (ivJournalFree.getVisibility() == View.VISIBLE && journalOaInfo.getOaIdentifier() != 0) {
            ivJournalFree.setVisibility(View.GONE);
        }
        // Sponsor visibility depends only on whether the name is blank.
        if (StringUtils.isBlank(journalOaInfo.getOaDisplaySponsorName())) {
            tvOpenAccessSponsorName.setVisibility(View.GONE);
        } else {
            tvOpenAccessSponsorName.setVisibility(View.VISIBLE);
            tvOpenAccessSponsorName.setText(journalOaInfo.getOaDisplaySponsorName());
        }
    }

    private boolean isFilteredList() {
        return filteredList;
    }

    private void setFilteredList(boolean filteredList) {
        this.filteredList = filteredList;
    }

    private void loadIssueCoverImage(Context context, String imageUrl, String journalPii, ImageView imageView) {
        UIUtils.setIssueCoverImage(context, imageView, journalPii, imageUrl);
    }

    @Override
    public MultiJournalRecyclerAdapter.MultiJournalRecyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                         int viewType) {
        // Passing false leaves attaching the row to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_multi_journal, parent, false);
        return new MultiJournalRecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MultiJournalRecyclerViewHolder holder, int position) {
        JournalUiModel journalUiModel = mJournalUiModelList.get(position);
        // The name colour comes from the theme for this journal's ISSN, so rows can differ in
        // accent colour.
        int colorAccent = ThemeHelper.getInstance().getColorPrimary(journalUiModel.getJournalIssn());
        int colorNeutralText = ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGenericText);

        // Set here from the model; handleOpenAccessLabels, called further down, may hide the badge
        // again.
        holder.ivJournalFree.setVisibility(journalUiModel.isFreeLabel() ? View.VISIBLE : View.GONE);

        //Journal Name
        holder.tvMultiJournalName.setText(journalUiModel.getJournalName());
        holder.tvMultiJournalName.setTextColor(colorAccent);

        if (journalUiModel.getJournalOaInfo() == null) {
            holder.tvOpenAccessSince.setVisibility(View.GONE);
            holder.tvOpenAccessStatus.setVisibility(View.GONE);
            holder.tvOpenArchiveLabel.setVisibility(View.GONE);
            holder.tvOpenAccessFundedBy.setVisibility(View.GONE);
        } else {
            // Without OA info all open access views are hidden, so a recycled holder keeps none of the
            // previous row's text. With OA info these values are provisional:
            // handleOpenAccessLabels further down overwrites text and visibility.
            holder.tvOpenAccessSince.setText(journalUiModel.getJournalOaInfo().getOaSinceDate());
            holder.tvOpenAccessStatus.setText(journalUiModel.getJournalOaInfo().getOaStatusArchive());
            holder.tvOpenAccessSince.setVisibility(View.VISIBLE);
            holder.tvOpenAccessStatus.setVisibility(View.VISIBLE);
        }

        //Issue name and volume no.
        String issureNameVolumeNo = mContext.getString(R.string.text_multi_journal_issue_title_volume_display,
                journalUiModel.getIssueTitle(), journalUiModel.getIssueVolNo());
        holder.tvLatestIssueTitleVolumeNo.setText(issureNameVolumeNo);
        holder.tvLatestIssueTitleVolumeNo.setTextColor(colorNeutralText);

        //handle issue cover image.
        loadIssueCoverImage(mContext.getApplicationContext(), journalUiModel.getCoverImage(),
                journalUiModel.getJournalIssn(), holder.ivMultiJournalCoverImage);

        //Free label
        holder.ivJournalFree.setVisibility(journalUiModel.isFreeLabel() ? View.VISIBLE : View.GONE);

        //New label
        holder.ivJournalNewIssueBadge.setVisibility(journalUiModel.isNewLabel() ? View.VISIBLE : View.GONE);

        //handle favorite button
        handleFavoriteIcon(holder.ibMultiJournalMarkFavorite, journalUiModel.isFavorite());
        holder.ibMultiJournalMarkFavorite.setContentDescription(journalUiModel.isFavorite() ?
                mContext.getString(R.string.accessibility_remove_journal_from_favorites, journalUiModel.getJournalName())
                : mContext.getString(R.string.accessibility_add_journal_to_favorites, journalUiModel.getJournalName())
        );
        // The model is looked up by the holder's current adapter position, not the position it was
        // bound at, since rows may have moved or been removed. NO_POSITION means the row has no
        // current place in the data, so the click is ignored.
        holder.ibMultiJournalMarkFavorite.setOnClickListener(v -> {
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            final JournalUiModel journalModel = mJournalUiModelList.get(holder.getAdapterPosition());
            journalModel.setFavorite(!journalUiModel.isFavorite());
            // Stores the new bookmark state, announces it by speech and swaps the icon in place
            // without rebinding the row.
            JournalHelper.updateJournalBookmark(mContext, journalModel.getJournalIssn(), journalModel.isFavorite());
            AppUtils.textToSpeech(mContext, journalModel.isFavorite() ?
                    mContext.getString(R.string.accessibility_journal_added_to_favorites, journalUiModel.getJournalName())
                    : mContext.getString(R.string.accessibility_journal_removed_from_favorites, journalUiModel.getJournalName())
            );
            this.handleFavoriteIcon(holder.ibMultiJournalMarkFavorite, journalModel.isFavorite());

            AnalyticsManager.getInstance().
                    tagFavoriteJournal(holder.itemView.getContext(), journalUiModel.getJournalName(),
                            journalUiModel.getJournalIssn(), journalUiModel.getIssueNo(),
                            journalUiModel.getIssueVolNo(), journalModel.isFavorite());

            // In filtered mode the toggled journal is dropped from the shared list and only that
            // row is animated out, instead of refreshing all rows.
            if (this.isFilteredList()) {
                mJournalUiModelList.remove(holder.getAdapterPosition());
                notifyItemRemoved(holder.getAdapterPosition());
            }

            // The listener is optional for favorite clicks and is notified after the list has been
            // updated.
            if (mListener != null) {
                mListener.onFavoriteJournalClick();
            }

        });

        //Handle Open Access labels
        if (journalUiModel.getJournalOaInfo() != null) {
            handleOpenAccessLabels(journalUiModel.getJournalOaInfo(), holder.tvOpenAccessStatus,
                    holder.tvOpenAccessSince, holder.tvOpenArchiveLabel,
                    holder.tvOpenAccessFundedBy, holder.ivJournalFree);
        }

        // A row tap reports the holder's current adapter position and the journal's ISSN. Here
        // mListener is called without a null check, so it must be set for rows to be tapped.
        holder.mView.setOnClickListener(v ->
                mListener.onJournalSelected(holder.getAdapterPosition(), v, journalUiModel.getJournalIssn()));
        holder.mView.setContentDescription(
                mContext.getString(R.string.accessibility_open_journal, journalUiModel.getJournalName()));
    }

    @Override
    public int getItemCount() {
        return mJournalUiModelList == null ? 0 : mJournalUiModelList.size();
    }

    public List<JournalUiModel> getJournalModelList() {
        return mJournalUiModelList;
    }

    /**
     * Replaces the list and the filter mode together, then rebinds every row. The new list is
     * shared with the caller in the same way.
     */
    public void swapAdapter(List<JournalUiModel> journalModelList, boolean isFilteredList) {
        mJournalUiModelList = journalModelList;
        setFilteredList(isFilteredList);
        notifyDataSetChanged();
    }

    /**
     * Only models whose ISSN is a key in the map are updated, each to its mapped flag, and then
     * every row is rebound. Example: the map {A: true} on list [A, B] turns on A's new badge and
     * leaves B's badge unchanged.
     */
    public void updateAdapterForIssueNewFlag(Map<String, Boolean> issuePiiNewMap) {
        Stream.of(mJournalUiModelList)
                .filter((Predicate<JournalUiModel>) model -> issuePiiNewMap.containsKey(model.getJournalIssn()))
                .forEach(model -> model.setNewLabel(issuePiiNewMap.get(model.getJournalIssn())));

        notifyDataSetChanged();
    }

    /**
     * The bound fields are package-visible so the binding class can assign them. mView holds the
     * row root for the tap listener and its accessibility text.
     */
    static class MultiJournalRecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        @BindView(R.id.layout_cover_image_iv_image) ImageView ivMultiJournalCoverImage;
        @BindView(R.id.tvMultiJournalName) TextView tvMultiJournalName;
        @BindView(R.id.ibMultiJournalMarkFavorite) ImageButton ibMultiJournalMarkFavorite;
        @BindView(R.id.tvLatestIssueTitleVolumeNo) TextView tvLatestIssueTitleVolumeNo;
        @BindView(R.id.e_open_access_status_tv) WordMarkTextView tvOpenAccessStatus;
        @BindView(R.id.e_open_access_since_time_tv) TextView tvOpenAccessSince;
        @BindView(R.id.e_open_archive_label_tv) TextView tvOpenArchiveLabel;
        @BindView(R.id.e_open_access_funded_by) TextView tvOpenAccessFundedBy;
        @BindView(R.id.layout_cover_image_iv_free) ImageView ivJournalFree;
        @BindView(R.id.layout_cover_image_iv_new_issue) ImageView ivJournalNewIssueBadge;
        @BindView(R.id.layout_multi_journal_cv_container_view) CardView mContainerView;


        MultiJournalRecyclerViewHolder(View view) {
            super(view);
            // Fills every @BindView field from this row. It fails if any required view is missing
            // or has the wrong class.
            ButterKnife.bind(this, view);
            mView = view;
        }
    }
}
