/*
 * Shows a list of article cards in a RecyclerView, optionally followed by one footer row with a
 * "view all" label and a total count. The list, listener, theme and footer flag come in through
 * the constructor. getItemCount and getItemViewType put the footer at the index equal to the list
 * size, and onBindViewHolder fills either a card or the footer. Delete, download and card taps go
 * through the inner holder's click methods to the interaction listener; bookmark taps are handled
 * by this adapter itself. The public update methods change ArticleInfo objects in the list in
 * place and then notify the RecyclerView so the affected rows are rebound.
 */
package com.valronor.stmj.jat.newsstand.amgp.articleinpress.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.callback.IAipItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.DateUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AipRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for an article card, used at every position below the list size.
     */
    private static final int TYPE_ITEM = 1;
    /**
     * View type for the footer row, used only at the position equal to the list size.
     */
    private static final int TYPE_FOOTER = 2;

    private IAipItemInteractionListener mIAipItemInteractionListener;
    private ThemeModel mThemeModel;
    /**
     * The constructor replaces this with the caller's list reference, so the update methods change
     * the caller's ArticleInfo objects directly.
     */
    private List<ArticleInfo> mArticlesList = new ArrayList<>();
    /**
     * Shown in the footer label. It stays 0 until setTotalArticles is called.
     */
    private int totalArticles = 0;
    private String mJournalName;
    /**
     * When true, getItemCount adds one extra row after the articles for the footer.
     */
    private boolean mIsFooterRequired;



    public AipRecyclerAdapter(List<ArticleInfo> articlesList, IAipItemInteractionListener articleInteractionListener, ThemeModel mThemeModel, String journalName, boolean isFooterRequired) {
        mArticlesList = articlesList;
        mIAipItemInteractionListener = articleInteractionListener;
        this.mThemeModel = mThemeModel;
        this.mJournalName = journalName;
        this.mIsFooterRequired = isFooterRequired;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The view type comes from getItemViewType, which only yields TYPE_ITEM or TYPE_FOOTER.
        // Rows are inflated with attachToRoot false because the RecyclerView attaches them itself.
        switch (viewType) {
            case TYPE_ITEM:
                View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_article_card, viewGroup, false);
                return new AipItemViewHolder(v1);
            case TYPE_FOOTER:
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_footer_articles_list, viewGroup, false);
                return new FooterViewHolder(v);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The footer label is built from a format string holding the "view all" text and the total
        // count. It is tinted with the theme accent, and a tap anywhere on the row is forwarded to
        // the listener when one is set.
        if (viewHolder instanceof FooterViewHolder) {
            ((FooterViewHolder) viewHolder).tvViewAllFooterView.setText(((FooterViewHolder) viewHolder).itemView.getResources()
                    .getString(R.string.text_header_total_article_count_with_section_name,
                            ((FooterViewHolder) viewHolder).itemView.getResources().getString(R.string.text_view_all),
                            getTotalArticles()));
            ((FooterViewHolder) viewHolder).tvViewAllFooterView.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
            ((FooterViewHolder) viewHolder).footerView.setOnClickListener(view -> {
                if (mIAipItemInteractionListener != null) {
                    mIAipItemInteractionListener.onViewAllFooterItemClick(view);
                }

            });
            // This return keeps the footer out of the card code below, which indexes mArticlesList
            // and would run past its end at the footer position.
            return;
        }
        if (viewHolder instanceof AipItemViewHolder) {
            AipItemViewHolder articleViewHolder = (AipItemViewHolder) viewHolder;
            // Holders are reused across rows, so the theme tints are set again on every bind
            // rather than relied on from an earlier one.
            setupViewsBasedOnJournalTheme(articleViewHolder);
            Context context =  articleViewHolder.itemView.getContext();
            // Here the position is always below the list size, because the footer case has already
            // returned.
            final ArticleInfo articleInfo = mArticlesList.get(position);
            articleViewHolder.tvArticleTitle.setText(AppUtils.fromHtml(articleInfo.getTitle()));
            // The expanded state stored on the ArticleInfo is passed in, so a recycled row shows
            // this article's state and not the previous article's.
            articleViewHolder.eTvAuthors.setText(articleInfo.getAuthors(), articleInfo.isAuthorExpanded(), Color.parseColor(mThemeModel.getColorAccent()));
            articleViewHolder.eTvAuthors.setExpandCollapseListener(new ExpandableTextView.ExpandCollapseListener() {
                @Override
                public void onStatusChanged(View view, boolean isExpanded, boolean isAnimationRequired) {
                    // Analytics fires only on expanding; collapsing sends nothing.
                    if (isExpanded) {
                        sendAnalyticsForAuthorExpandCollapse(context, articleInfo);
                    }
                }
            });
            // This must run before the accessibility text below, which reads the tvAccessType
            // visibility set in that method.
            setArticleOaDetailsAndDownloadStatus(articleViewHolder, articleInfo);

            // The date text is set only when a release date exists; otherwise the next line hides
            // the view, so any stale text stays hidden.
            if(StringUtils.isNotBlank(articleInfo.getReleaseDate())) {
                articleViewHolder.tvAipOnlineDate.setText(context.getResources().getString(R.string.aip_accepted_manuscript) +  " " + DateUtils.INSTANCE.getArticleReleaseDate(articleInfo.getReleaseDate()));
            }
            articleViewHolder.tvAipOnlineDate.setVisibility((StringUtils.isNotBlank(articleInfo.getReleaseDate()) ? View.VISIBLE : View.GONE));

            // A blank or null count becomes "0", and non-numeric text makes parseInt throw
            // NumberFormatException. For example, "3" gives 3 and "" gives 0.
            int videoCount = Integer.parseInt(StringUtils.isBlank(articleInfo.getVideoCount()) ? "0" : articleInfo.getVideoCount());
            articleViewHolder.llArticlesVideo.setVisibility(View.VISIBLE);
            articleViewHolder.tvArticleVideoCount.setText(String.valueOf(videoCount));
            // The singular string is used for exactly one item and the plural for any other count,
            // including zero.
            articleViewHolder.llArticlesVideo.setContentDescription(context.getString(videoCount == 1 ? R.string.accessibility_article_cell_video : R.string.accessibility_article_cell_videos, videoCount));

            int audioCount = Integer.parseInt(StringUtils.isBlank(articleInfo.getAudioCount()) ? "0" : articleInfo.getAudioCount());
            articleViewHolder.llArticlesAudio.setVisibility(View.VISIBLE);
            articleViewHolder.tvArticleAudioCount.setText(String.valueOf(audioCount));
            articleViewHolder.llArticlesAudio.setContentDescription(context.getString(audioCount == 1 ? R.string.accessibility_article_cell_audio : R.string.accessibility_article_cell_audios, audioCount));

            int notesCount = articleInfo.getNotesCount() == 0 ? 0 : articleInfo.getNotesCount();
            articleViewHolder.llArticlesNotes.setVisibility(View.VISIBLE);
            articleViewHolder.tvArticleNotesCount.setText(String.valueOf(notesCount));
            articleViewHolder.llArticlesNotes.setContentDescription(context.getString(notesCount == 1 ? R.string.accessibility_article_cell_note : R.string.accessibility_article_cell_notes, notesCount));

            // These lines decide the final visibility: a section with a count of 0 is hidden,
            // overriding the VISIBLE set above.
            articleViewHolder.llArticlesVideo.setVisibility(videoCount == 0 ? View.GONE : View.VISIBLE);
            articleViewHolder.llArticlesAudio.setVisibility(audioCount == 0 ? View.GONE : View.VISIBLE);
            articleViewHolder.llArticlesNotes.setVisibility(notesCount == 0 ? View.GONE : View.VISIBLE);

            // setImageResource loads a fresh drawable, so the accent tint is applied again right
            // after it.
            articleViewHolder.ibArticleBookmark.setImageResource(articleInfo.isArticleBookmarked() ? R.drawable.ic_action_bookmarked_24dp : R.drawable.ic_action_bookmarks_24dp);
            articleViewHolder.ibArticleBookmark.setContentDescription(context.getString(articleInfo.isArticleBookmarked() ?
                            R.string.text_remove_from_reading_list :
                            R.string.text_add_to_reading_list));
            DrawableCompat.setTint(articleViewHolder.ibArticleBookmark.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));
            articleViewHolder.ibArticleDelete.setContentDescription(viewHolder.itemView.getContext().getString(R.string.accessibility_delete_article));
            String accessibilityContent = StringUtils.EMPTY;
            // The description is cleared first so a recycled row cannot keep the previous
            // article's spoken text.
            articleViewHolder.mView.setContentDescription(null);
            // The row description is built only when both page range and authors are present, so
            // the inner authors check always passes. Otherwise the row description stays cleared.
            if (StringUtils.isNotBlank(articleInfo.getPageRange()) && StringUtils.isNotBlank(articleInfo.getAuthors())) {
                String fineIssueDetail = StringUtils.EMPTY;
                // The range is lowercased with an English locale so the "e" check does not depend
                // on the device locale and also matches an uppercase E. For example, "E12" becomes
                // "e12" and gives ", " plus the detail; "12-15" gives ", Pages " plus the detail
                // built from the original string.
                String range = articleInfo.getPageRange().toLowerCase(Locale.ENGLISH);
                if (range.contains("e")) {
                    fineIssueDetail = ", " + AppUtils.getFineIssueDetail(range);
                } else {
                    fineIssueDetail = ", Pages " + AppUtils.getFineIssueDetail(articleInfo.getPageRange());
                }
                String authors = StringUtils.EMPTY;
                if (StringUtils.isNotBlank(articleInfo.getAuthors())){
                    authors =  ", Authors " + articleInfo.getAuthors();
                }
                // The access label is added only while the access view is visible, which
                // setArticleOaDetailsAndDownloadStatus set from isOAVisible. The result reads like
                // ", <status> Article, <title>, Authors <names>, Pages <detail>".
                String accessLabel = articleViewHolder.tvAccessType.getVisibility() == View.VISIBLE ? ", " + articleInfo.getOaInfo().getOaStatusDisplay() : StringUtils.EMPTY;
                accessibilityContent =  accessLabel + " Article, " + articleInfo.getTitle()  + authors + fineIssueDetail;
                articleViewHolder.mView.setContentDescription(accessibilityContent);
            }
            articleViewHolder.tvArticlePageNo.setVisibility(StringUtils.isNotBlank(articleInfo.getPageRange()) ? View.VISIBLE : View.GONE);
            if (StringUtils.isNotBlank(articleInfo.getPageRange())) {
                articleViewHolder.tvArticlePageNo.setText(String.format("p: %s", articleInfo.getPageRange()));
                if(StringUtils.isBlank(articleViewHolder.mView.getContentDescription())) {
                    articleViewHolder.tvArticlePageNo.setContentDescription(accessibilityContent);
                }
            }
        }
    }

    private void sendAnalyticsForAuthorExpandCollapse(Context context, ArticleInfo articleInfo) {
        AnalyticsManager.getInstance().tagArticleAuthorExpandCollapse(context, articleInfo);
    }

    private void setArticleOaDetailsAndDownloadStatus(AipItemViewHolder articleViewHolder, ArticleInfo articleInfo) {
        // oaInfo is used without a null check, so each ArticleInfo bound here needs an OAInfo. The
        // label text is set even when the view is hidden.
        OAInfo oaInfo = articleInfo.getOaInfo();
        articleViewHolder.tvAccessType.setVisibility((articleInfo.isOAVisible() ? View.VISIBLE : View.GONE));
        articleViewHolder.tvAccessType.setText(StringUtils.isNotBlank(oaInfo.getOaStatusDisplay())? oaInfo.getOaStatusDisplay():StringUtils.EMPTY);

        // The download status picks which one of three controls shows. Status 42 or 43 shows only
        // the progress bar, 44 shows only delete, and any other value shows only download.
        switch(articleInfo.getDownloadStatus()) {
            case 42:
            case 43:
                articleViewHolder.ibArticleDelete.setVisibility(View.GONE);
                articleViewHolder.ibArticleDownload.setVisibility(View.GONE);
                articleViewHolder.pbArticleDownload.setVisibility(View.VISIBLE);
                break;
            case 44:
                articleViewHolder.ibArticleDelete.setVisibility(View.VISIBLE);
                articleViewHolder.ibArticleDownload.setVisibility(View.GONE);
                articleViewHolder.pbArticleDownload.setVisibility(View.GONE);
                break;
            default:
                articleViewHolder.ibArticleDownload.setVisibility(View.VISIBLE);
                articleViewHolder.ibArticleDelete.setVisibility(View.GONE);
                articleViewHolder.pbArticleDownload.setVisibility(View.GONE);
                DrawableCompat.setTint(articleViewHolder.ibArticleDownload.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));
                break;
        }
    }

    /**
     * Every icon and the progress spinner use the theme's accent color. Color.parseColor throws
     * IllegalArgumentException if the accent string cannot be parsed as a color.
     */
    private void setupViewsBasedOnJournalTheme(AipItemViewHolder articleViewHolder) {
        articleViewHolder.tvArticleTitle.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        // MULTIPLY blends the accent into the spinner's own pixels instead of replacing them.
        articleViewHolder.pbArticleDownload.getIndeterminateDrawable().setColorFilter(Color.parseColor(mThemeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        DrawableCompat.setTint(articleViewHolder.ibArticleDownload.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(articleViewHolder.ibArticleDelete.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(articleViewHolder.ibArticleBookmark.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(articleViewHolder.ivAuthorsExpandCollapse.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 articles and a footer, the count is 4 and position 3 is the footer.
        // Without a footer the count is 3, so position 3 is never asked for.
        if (isPositionFooter(position))
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }


    private boolean isPositionFooter(int position) {
        return position == getArticlesList().size();
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so nothing is bound and isPositionFooter never reads the size
        // of a null list.
        if (mArticlesList == null) {
            return 0;
        }

        if (!mIsFooterRequired) {
            return mArticlesList.size();
        }
        return mArticlesList.size() + 1;
    }

    class AipItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvAipOnlineDate)
        TextView tvAipOnlineDate;
        @BindView(R.id.tvArticleTitle)
        TextView tvArticleTitle;
        @BindView(R.id.tvArticleJournalName)
        TextView tvArticleJournalName;
        @BindView(R.id.expandable_text)
        TextView tvAuthors;
        @BindView(R.id.e_list_child_textview_access_type)
        TextView tvAccessType;
        @BindView(R.id.ibArticleDownload)
        ImageButton ibArticleDownload;
        @BindView(R.id.ibArticleBookmark)
        ImageButton ibArticleBookmark;
        @BindView(R.id.ibArticleDelete)
        ImageButton ibArticleDelete;
        @BindView(R.id.progressArticleDownload)
        ProgressBar pbArticleDownload;
        @BindView(R.id.tvArticlePageNo)
        TextView tvArticlePageNo;
        @BindView(R.id.tvArticleNotesCount)
        TextView tvArticleNotesCount;
        @BindView(R.id.tvArticleVideoCount)
        TextView tvArticleVideoCount;
        @BindView(R.id.tvArticleAudioCount)
        TextView tvArticleAudioCount;
        @BindView(R.id.llArticleNotes)
        LinearLayout llArticlesNotes;
        @BindView(R.id.llArticleAudio)
        LinearLayout llArticlesAudio;
        @BindView(R.id.llArticleVideo)
        LinearLayout llArticlesVideo;
        @BindView(R.id.rlArticleMainView)
        RelativeLayout rlArticleMainView;
        @BindView(R.id.expand_collapse)
        ImageButton ivAuthorsExpandCollapse;
        @BindView(R.id.e_list_child_authors_expand_collapse_customview)
        ExpandableTextView eTvAuthors;
        private View mView;

        private AipItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mView = view;
        }

        /**
         * getAdapterPosition returns NO_POSITION while the row's position is pending or it is
         * being removed. The click is ignored then, so mArticlesList.get is never called with -1.
         */
        @OnClick(R.id.ibArticleDelete)
        void onArticleDeleteClick(View view) {
            if(mIAipItemInteractionListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Delete passes both the article and its position, while download passes only the
                // article.
                mIAipItemInteractionListener.onArticleDeleteRequested(mArticlesList.get(getAdapterPosition()), getAdapterPosition());
            }
        }

        @OnClick(R.id.ibArticleDownload)
        void onArticleDownloadClick(View view) {
            if(mIAipItemInteractionListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mIAipItemInteractionListener.onArticleDownloadRequested(mArticlesList.get(getAdapterPosition()));
            }
        }

        @OnClick(R.id.ibArticleBookmark)
        void onArticleBookmarkClick(View view) {
            // Bookmark taps need no listener, because the adapter updates the bookmark itself.
            if(getAdapterPosition() != RecyclerView.NO_POSITION) {
                handleArticleBookmark(view.getContext(), ibArticleBookmark, mArticlesList.get(getAdapterPosition()), view, getAdapterPosition());
            }
        }

        @OnClick(R.id.rlArticleMainView)
        void onArticleClick(View view) {
            if(mIAipItemInteractionListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mIAipItemInteractionListener.onArticleSelected(getAdapterPosition(), view, mArticlesList.get(getAdapterPosition()));
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * The whole footer row, so a tap anywhere on it counts.
         */
        private View footerView;
        @BindView(R.id.layout_footer_articles_list_tv_footer)
        TextView tvViewAllFooterView;

        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            footerView = view;
        }
    }

    /**
     * Builds a probe ArticleInfo holding only the id and uses the list's indexOf, which matches
     * through ArticleInfo equality. Returns -1 when the list is empty or nothing matches.
     */
    private int getArticlePosition(String id) {
        ArticleInfo articleInfo = new ArticleInfo(id);
        return getArticlesList().isEmpty() ? -1 : getArticlesList().indexOf(articleInfo);
    }

    /**
     * Flips the bookmark: the new state is stored through ArticleHelper first, then set on the
     * ArticleInfo, then analytics and a dialog are chosen from the old state. For example, old
     * false stores true, tags add-to-reading-list and shows the READING_LIST_ADD dialog.
     */
    private void handleArticleBookmark(Context context, ImageButton ibArticleBookmark, ArticleInfo articleInfo, View mCurrentView, int position) {
        boolean bookmarkStatus = articleInfo.isArticleBookmarked();
        new ArticleHelper().updateArticleBookmarkStatus(context, !bookmarkStatus, articleInfo.getArticleInfoId());
        articleInfo.setArticleBookmarked(!bookmarkStatus);
        CustomDialog customDialog = null;
        if(!bookmarkStatus) {
            AnalyticsManager.getInstance().tagAddToReadingList(context, articleInfo);
            customDialog = new CustomDialog(context, context.getResources().getInteger(R.integer.READING_LIST_ADD), false, mCurrentView, mThemeModel); //add article to list
        } else {
            AnalyticsManager.getInstance().tagRemoveFromReadingList(context, articleInfo);
            customDialog = new CustomDialog(context, context.getResources().getInteger(R.integer.READING_LIST_REMOVE),false, mCurrentView, mThemeModel); //remove article from list
        }
        customDialog.showDialog(5, null, null);
        ibArticleBookmark.setImageResource(bookmarkStatus? R.drawable.ic_action_bookmarked_24dp :R.drawable.ic_action_bookmarks_24dp);
        ibArticleBookmark.setContentDescription(context.getString(bookmarkStatus ? R.string.text_remove_from_reading_list :
                R.string.text_add_to_reading_list));
        // notifyItemChanged makes onBindViewHolder run again for this row, which sets the icon and
        // description from the flag that was just flipped.
        notifyItemChanged(position);
    }

    public List<ArticleInfo> getArticlesList() {
        return mArticlesList;
    }

    /**
     * Replaces the list reference and redraws every row. totalArticles is left as it is, so the
     * footer count changes only through setTotalArticles.
     */
    public void swapAdapter(List<ArticleInfo> articleInfoList){
        mArticlesList = articleInfoList;
        notifyDataSetChanged();
    }

    public int getTotalArticles() {
        return totalArticles;
    }

    public void setTotalArticles(int totalArticles) {
        this.totalArticles = totalArticles;
    }

    /**
     * Applies the status to each article that is neither bookmarked nor has a note; the downloaded
     * flag is true only for status 44. An empty list returns without notifying.
     */
    public void updateAllArticleDownloadStatus(int downloadStatus) {
        if(getArticlesList().isEmpty()) {
            return;
        }
        for(ArticleInfo articleInfo : getArticlesList()) {
            if(!articleInfo.isArticleBookmarked() && !articleInfo.isNoteAdded()) {
                articleInfo.setDownloadStatus(downloadStatus);
                articleInfo.setArticleDownloaded(downloadStatus == 44);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the download status, notes count and bookmark flag from map entries keyed by article
     * id. Articles with no entry, or with a null value, are left unchanged. All rows are notified
     * even when nothing matched.
     */
    public void updateArticleInfo(Map<String, ArticleInfo> articleInfoMap) {
        for(ArticleInfo articleInfo : getArticlesList()) {
            if (!articleInfoMap.containsKey(articleInfo.getArticleInfoId())) {
                continue;
            }
            ArticleInfo updatedArticleInfo = articleInfoMap.get(articleInfo.getArticleInfoId());
            if(updatedArticleInfo == null) { continue; }
            articleInfo.setDownloadStatus(updatedArticleInfo.getDownloadStatus());
            articleInfo.setNotesCount(updatedArticleInfo.getNotesCount());
            articleInfo.setArticleBookmarked(updatedArticleInfo.isArticleBookmarked());
        }
        notifyDataSetChanged();
    }

    /**
     * The caller supplies both the article and its position, and they must match for the right row
     * to rebind.
     */
    public void updateArticleDownloadStatus(ArticleInfo articleInfo, int downloadStatus, int position) {
        articleInfo.setDownloadStatus(downloadStatus);
        articleInfo.setArticleDownloaded(downloadStatus == 44);
        notifyItemChanged(position);
    }

    /**
     * Finds the row by id. An unknown id or an empty list returns without notifying; otherwise
     * only the matching row rebinds.
     */
    public void updateArticleDownloadStatus(String id, int downloadStatus) {
        int position = getArticlePosition(id);
        if (getArticlesList().isEmpty() || position == -1) {
            return;
        }
        ArticleInfo articleInfo = getArticlesList().get(position);
        if(articleInfo == null) { return; }
        articleInfo.setDownloadStatus(downloadStatus);
        articleInfo.setArticleDownloaded(downloadStatus == 44);
        notifyItemChanged(position);
    }

    /**
     * Each id goes through the id lookup in turn, so ids not in the list are skipped and each
     * match fires its own notifyItemChanged.
     */
    public void updateArticleDownloadStatusBasedOnList(List<String> successfulDownloads, int downloadStatus) {
        if(getArticlesList().isEmpty()) {
            return;
        }

        for(String item : successfulDownloads) {
            updateArticleDownloadStatus(item, downloadStatus);
        }
    }

}
