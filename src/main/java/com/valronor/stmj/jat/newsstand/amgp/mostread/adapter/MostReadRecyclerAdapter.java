/*
 * Shows a list of ArticleInfo rows, optionally followed by one "view all" footer, and routes row
 * taps to an IMostReadItemInteractionListener. getItemCount adds one slot for the footer, and
 * getItemViewType marks the slot whose index equals the list size as the footer.
 * onCreateViewHolder and onBindViewHolder pick the footer or article holder from that type.
 * Article rows show title, authors, dates, media counts, bookmark state, open-access label and
 * download controls, tinted with the theme accent colour. Callers change download, bookmark and
 * notes state by mutating the shared ArticleInfo objects through the update methods, which then
 * ask RecyclerView to rebind.
 */
package com.valronor.stmj.jat.newsstand.amgp.mostread.adapter;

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

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.mostread.callback.IMostReadItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.DateUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MostReadRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ITEM = 1;
    /**
     * Adapter positions 0 to size-1 map directly to list indexes, because the footer, when
     * present, comes after them. The constructor and swapAdapter replace this reference; the
     * update methods mutate its elements in place.
     */
    private List<ArticleInfo> mArticlesList = new ArrayList<>();
    /**
     * When true, one extra footer position is counted after the articles.
     */
    private boolean mIsFooterRequired;
    private IMostReadItemInteractionListener mIMostReadItemInteractionListener;
    private ThemeModel mThemeModel;
    private String mJournalName;
    /**
     * Number printed in the footer text; set by setTotalArticles and independent of the list size.
     */
    private int totalArticles = 0;

    public MostReadRecyclerAdapter(List<ArticleInfo> articles, IMostReadItemInteractionListener iMostReadItemInteractionListener,
                                   ThemeModel themeModel, String journalName, boolean isFooterRequired) {
        // Keeps the caller's list itself, so later changes to it appear after the next notify
        // call.
        this.mArticlesList = articles;
        this.mIMostReadItemInteractionListener = iMostReadItemInteractionListener;
        this.mThemeModel = themeModel;
        this.mJournalName = journalName;
        this.mIsFooterRequired = isFooterRequired;
    }

    /**
     * Returns the list of articles.
     *
     * @return List
     */
    public List<ArticleInfo> getArticlesList() {
        // Returns the live list, so callers and the update methods share the same ArticleInfo
        // objects.
        return mArticlesList;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows at all, not even the footer.
        if (mArticlesList == null) {
            return 0;
        }
        // Example: 10 articles with the footer gives 11 positions, the last one (index 10) being
        // the footer.
        return !mIsFooterRequired ? mArticlesList.size() : mArticlesList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the position equal to the article count, e.g. 10 for 10 articles. Without
        // the footer that position is never asked for, because getItemCount stops at 10.
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Returns the no of articles.
     *
     * @return int
     */
    public int getTotalArticles() {
        return totalArticles;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class rather than the view type; the two agree because
        // onCreateViewHolder builds the class from the type.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer text combines the "view all" string with totalArticles through a format
            // resource, not with the list size.
            footerViewHolder.tvViewAllFooterView.setText(footerViewHolder.itemView.getResources()
                    .getString(R.string.text_header_total_article_count_with_section_name, footerViewHolder.itemView.getResources()
                                    .getString(R.string.text_view_all),
                            getTotalArticles()));

            // Color.parseColor throws IllegalArgumentException if the theme accent string is not a
            // valid colour; every tint in this adapter depends on that string.
            footerViewHolder.tvViewAllFooterView.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
            // The listener field is read at click time, so a null listener turns the footer tap
            // into a no-op.
            footerViewHolder.footerView.setOnClickListener(v -> {
                if (mIMostReadItemInteractionListener != null) {
                    mIMostReadItemInteractionListener.onViewAllFooterItemClick(v);
                }
            });
        } else if (holder instanceof MostReadViewHolder) {
            MostReadViewHolder mostReadViewHolder = (MostReadViewHolder) holder;
            // Tinting runs on every bind. The tint calls act on mutated drawables, so the colour
            // is not shared with other views using the same resource.
            setupViewsBasedOnJournalTheme(mostReadViewHolder);
            Context context = mostReadViewHolder.itemView.getContext();
            // The index is in range here, because the footer position, equal to the list size, is
            // handled by the other branch.
            final ArticleInfo articleInfo = mArticlesList.get(position);
            mostReadViewHolder.tvArticleTitle.setText(AppUtils.fromHtml(articleInfo.getTitle()));
            // Passes this article's own expanded flag, so a recycled row does not keep the state
            // of the article it showed before.
            mostReadViewHolder.eTvAuthors.setText(articleInfo.getAuthors(), articleInfo.isAuthorExpanded(), Color.parseColor(mThemeModel.getColorAccent()));
            // Only expansion sends analytics; collapsing does nothing.
            mostReadViewHolder.eTvAuthors.setExpandCollapseListener((view, isExpanded, isCollapsed) -> {
                if (isExpanded) {
                    sendAnalyticsForAuthorExpandCollapse(context, articleInfo);
                }
            });
            // Must run before the accessibility description below, which reads the tvAccessType
            // visibility set here.
            setArticleOaDetailsAndDownloadStatus(mostReadViewHolder, articleInfo);

            // when article is aip, no display date should be visible
            mostReadViewHolder.tvIssueDisplayDate.setText(articleInfo.getReleaseDateDisplay());
            if (articleInfo.isAip()) {
                mostReadViewHolder.tvIssueDisplayDate.setVisibility(View.GONE);
            } else {
                mostReadViewHolder.tvIssueDisplayDate.setVisibility(View.VISIBLE);
            }

            // The accepted-manuscript line needs both the aip flag and a non-blank release date;
            // otherwise it is hidden.
            if (articleInfo.isAip() && StringUtils.isNotBlank(articleInfo.getReleaseDate())) {
                mostReadViewHolder.tvAipOnlineDate.setText(context.getResources().getString(R.string.aip_accepted_manuscript)
                        + " " + DateUtils.INSTANCE.getArticleReleaseDate(articleInfo.getReleaseDate()));
                mostReadViewHolder.tvAipOnlineDate.setVisibility(View.VISIBLE);
            } else {
                mostReadViewHolder.tvAipOnlineDate.setVisibility(View.GONE);
            }

            // A blank count becomes 0; a non-numeric string makes Integer.parseInt throw
            // NumberFormatException during the bind.
            int videoCount = StringUtils.isBlank(articleInfo.getVideoCount()) ? 0 : Integer.parseInt(articleInfo.getVideoCount());
            int audioCount = StringUtils.isBlank(articleInfo.getAudioCount()) ? 0 : Integer.parseInt(articleInfo.getAudioCount());

            int notesCount = articleInfo.getNotesCount() == 0 ? 0 : articleInfo.getNotesCount();

            mostReadViewHolder.llArticlesVideo.setVisibility(View.VISIBLE);
            mostReadViewHolder.tvArticleVideoCount.setText(String.valueOf(videoCount));
            // The singular resource is used for exactly 1 and the plural for any other value
            // including 0, e.g. 3 videos uses the plural string.
            mostReadViewHolder.llArticlesVideo.setContentDescription(context.getString(videoCount == 1 ? R.string.accessibility_article_cell_video
                    : R.string.accessibility_article_cell_videos, videoCount));

            mostReadViewHolder.llArticlesAudio.setVisibility(View.VISIBLE);
            mostReadViewHolder.tvArticleAudioCount.setText(String.valueOf(audioCount));
            mostReadViewHolder.llArticlesAudio.setContentDescription(context.getString(audioCount == 1 ? R.string.accessibility_article_cell_audio
                    : R.string.accessibility_article_cell_audios, audioCount));

            mostReadViewHolder.llArticlesNotes.setVisibility(View.VISIBLE);
            mostReadViewHolder.tvArticleNotesCount.setText(String.valueOf(notesCount));
            mostReadViewHolder.llArticlesNotes.setContentDescription(context.getString(notesCount == 1 ? R.string.accessibility_article_cell_note
                    : R.string.accessibility_article_cell_notes, notesCount));

            // Final visibility is decided here: a group with a count of 0 is hidden, overriding
            // the VISIBLE set above.
            mostReadViewHolder.llArticlesVideo.setVisibility(videoCount == 0 ? View.GONE : View.VISIBLE);
            mostReadViewHolder.llArticlesAudio.setVisibility(audioCount == 0 ? View.GONE : View.VISIBLE);
            mostReadViewHolder.llArticlesNotes.setVisibility(notesCount == 0 ? View.GONE : View.VISIBLE);

            // The filled icon means bookmarked and the outline means not; the description names
            // the action a tap would take.
            mostReadViewHolder.ibArticleBookmark.setImageResource(articleInfo.isArticleBookmarked()
                    ? R.drawable.ic_action_bookmarked_24dp : R.drawable.ic_action_bookmarks_24dp);
            mostReadViewHolder.ibArticleBookmark.setContentDescription(context.getString(articleInfo.isArticleBookmarked() ? R.string.text_remove_from_reading_list
                    : R.string.text_add_to_reading_list));

            // setImageResource replaced the drawable, so the accent tint from
            // setupViewsBasedOnJournalTheme is applied again to the new one.
            DrawableCompat.setTint(mostReadViewHolder.ibArticleBookmark.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));

            mostReadViewHolder.ibArticleDelete.setContentDescription(mostReadViewHolder.itemView.getContext().getString(R.string.accessibility_delete_article));

            //Article content description
            String authorsWithOALabel = "";
            String accessibilityPages = "";
            // Cleared first, so a recycled row does not keep the previous article's description
            // when this article lacks pages or authors.
            mostReadViewHolder.mView.setContentDescription(null);
            // The spoken row description is built only when both the page range and the authors
            // are present.
            if (StringUtils.isNotBlank(articleInfo.getPageRange()) && StringUtils.isNotBlank(articleInfo.getAuthors())) {
                String articleAuthors = StringUtils.isNotBlank(articleInfo.getAuthors()) ? (", Authors " + articleInfo.getAuthors()) : "";
                String pageRange = articleInfo.getPageRange().toLowerCase(Locale.ENGLISH);
                // Lowercased with a fixed English locale, so the 'e' check does not depend on the
                // device locale. A range containing 'e' is read without the "Pages" prefix.
                if (pageRange.contains("e")) {
                    accessibilityPages = ", " + AppUtils.getFineIssueDetail(pageRange);
                } else {
                    accessibilityPages = ", " + ("Pages ") + AppUtils.getFineIssueDetail(articleInfo.getPageRange());
                }
                // The open-access label is added only when tvAccessType is visible, which
                // setArticleOaDetailsAndDownloadStatus decided earlier; getOaInfo is used without
                // a null check here.
                authorsWithOALabel = mostReadViewHolder.tvAccessType.getVisibility() == View.VISIBLE ? (", " + articleInfo.getOaInfo().getOaStatusDisplay()) : "";
                // Example: title "X", authors "A", a range without 'e' and visible label "Open"
                // give ", Open Article, X, Authors A, Pages " followed by getFineIssueDetail of
                // the range.
                mostReadViewHolder.mView.setContentDescription(authorsWithOALabel + " Article, " + articleInfo.getTitle()
                        + articleAuthors + accessibilityPages);
            }

            mostReadViewHolder.tvArticlePageNo.setVisibility(StringUtils.isNotBlank(articleInfo.getPageRange()) ?
                    View.VISIBLE : View.GONE);
            if (StringUtils.isNotBlank(articleInfo.getPageRange())) {
                // "Pgs. " is used when the trimmed range is longer than one character. For
                // example, "12-15" gives "Pgs. 12-15" and "7" gives "Pg. 7"; a two-digit single
                // page such as "12" also gets "Pgs.".
                String pageNo = String.format("%s%s", articleInfo.getPageRange().trim().length() > 1 ? "Pgs. " : "Pg. ", articleInfo.getPageRange());
                mostReadViewHolder.tvArticlePageNo.setText(pageNo);
                // Runs only when the row description was not built above.
                if (StringUtils.isBlank(mostReadViewHolder.mView.getContentDescription())) {
                    mostReadViewHolder.tvArticlePageNo.setContentDescription(accessibilityPages);
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than the two constants leaves this null; getItemViewType only returns
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_ITEM:
                // Inflated with attachToRoot false, so RecyclerView attaches the row itself while
                // the parent's layout params still apply.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_article_card, parent, false);
                viewHolder = new MostReadViewHolder(itemView);
                break;
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_articles_list, parent, false);
                viewHolder = new FooterViewHolder(footerView);
                break;
        }
        return viewHolder;
    }

    /**
     * Checks the current item in list to be footer or item view.
     *
     * @param position position of item
     * @return boolean
     */
    private boolean isPositionFooter(int position) {
        // Compares against the article count, not getItemCount; without a footer, RecyclerView
        // never asks for this position.
        return position == mArticlesList.size();
    }

    /**
     * Updates the download status of an article and notifies only its item instead of the whole view.
     *
     * @param articleInfo    ArticleInfo
     * @param downloadStatus int
     * @param position       position of the item to be updated
     */
    public void updateArticleDownloadStatus(ArticleInfo articleInfo, int downloadStatus, final int position) {
        // Mutates the object passed in. The row at position shows the change only if that object
        // is the same instance held in mArticlesList.
        articleInfo.setDownloadStatus(downloadStatus);
        // 44 marks a finished download
        articleInfo.setArticleDownloaded(downloadStatus == 44);
        // Rebinds only this position, so the other rows keep their views.
        notifyItemChanged(position);
    }

    /**
     * Updates article download status.
     *
     * @param articleId       String
     * @param downloadingType int
     */
    public void updateArticleDownloadStatus(String articleId, int downloadingType) {
        // Looks the article up by id; when it is absent the position is -1 and the call does
        // nothing.
        int position = getArticlePosition(articleId);
        if (getArticlesList().isEmpty() || position == -1) {
            return;
        }
        ArticleInfo articleInfo = getArticlesList().get(position);
        if (articleInfo == null) {
            return;
        }
        articleInfo.setDownloadStatus(downloadingType);
        // Same rule as the other overload: only status 44 sets the downloaded flag, and any other
        // status clears it.
        articleInfo.setArticleDownloaded(downloadingType == 44);
        notifyItemChanged(position);
    }


    /**
     * Gets the position of the article.
     *
     * @param articleId String
     * @return int
     */
    private int getArticlePosition(String articleId) {
        // Builds a probe ArticleInfo from the id and relies on List.indexOf, which compares with
        // equals; the result is the first equal element or -1.
        ArticleInfo articleInfo = new ArticleInfo(articleId);
        if (getArticlesList().isEmpty()) {
            return -1;
        }
        return getArticlesList().indexOf(articleInfo);
    }

    /**
     * This method is used to update all article download items
     * except reading list and article whose notes added.
     *
     * @param downloadStatus int
     */
    public void updateAllArticleDownloadStatus(int downloadStatus) {
        if (getArticlesList().isEmpty()) {
            return;
        }
        for (ArticleInfo articleInfo : getArticlesList()) {
            // Bookmarked articles and articles with notes keep their current download status; only
            // the rest take the new value.
            if (articleInfo.isArticleBookmarked() || articleInfo.isNoteAdded()) {
                continue;
            }
            articleInfo.setDownloadStatus(downloadStatus);
            articleInfo.setArticleDownloaded(downloadStatus == 44);
        }
        // Full refresh, because any number of rows may have changed.
        notifyDataSetChanged();

    }

    /**
     * This method is used to update the data in the adapter list.
     *
     * @param articles List
     */
    public void swapAdapter(List<ArticleInfo> articles) {
        // Stores the caller's list by reference; the later update methods mutate its elements.
        mArticlesList = articles;
        notifyDataSetChanged();
    }

    /**
     * This method is used to update download status for a list of articles.
     *
     * @param articleList    List
     * @param downloadStatus int
     */
    public void updateArticleDownloadStatusBasedOnList(List<String> articleList, int downloadStatus) {
        // Each id does its own linear lookup and notifyItemChanged, so n ids cost n searches over
        // the list.
        if (getArticlesList().isEmpty()) {
            return;
        }
        for (String articleId : articleList) {
            updateArticleDownloadStatus(articleId, downloadStatus);
        }
    }

    /**
     * updates adapter list.
     *
     * @param downloadedBookmarkedAndNotedArticlesList Map
     */
    public void updateArticleInfo(Map<String, ArticleInfo> downloadedBookmarkedAndNotedArticlesList) {

        // Only rows whose id maps to a non-null entry are updated. Download status, notes count
        // and the bookmark flag are copied, while the downloaded flag is left as it was.
        for (ArticleInfo info : getArticlesList()) {
            if (!downloadedBookmarkedAndNotedArticlesList.containsKey(info.getArticleInfoId())) {
                continue;
            }
            ArticleInfo newArticleInfo = downloadedBookmarkedAndNotedArticlesList.get(info.getArticleInfoId());
            if (newArticleInfo == null) {
                continue;
            }
            info.setDownloadStatus(newArticleInfo.getDownloadStatus());
            info.setNotesCount(newArticleInfo.getNotesCount());
            info.setArticleBookmarked(newArticleInfo.isArticleBookmarked());
        }

        notifyDataSetChanged();

    }

    /**
     * Sets the total no of articles.
     *
     * @param totalArticles int
     */
    public void setTotalArticles(int totalArticles) {
        // Does not notify; the footer shows the new number the next time it is bound.
        this.totalArticles = totalArticles;
    }

    /**
     * Performs bookmarking an article.
     *
     * @param context       Context
     * @param imBookmark    ImageButton
     * @param articleInfo   ArticleInfo
     * @param imageClicked  View
     * @param adapterPosition int
     */
    private void handleArticleBookmark(Context context, ImageButton imBookmark
            , ArticleInfo articleInfo, View imageClicked, int adapterPosition) {
        // Toggles the bookmark. The negated old value is written through ArticleHelper and into
        // the model, add or remove analytics is sent, a dialog is shown, and the row is rebound.
        boolean isArticleAlreadyBookmarked = articleInfo.isArticleBookmarked();
        new ArticleHelper().updateArticleBookmarkStatus(context, !isArticleAlreadyBookmarked, articleInfo.getArticleInfoId());
        articleInfo.setArticleBookmarked(!isArticleAlreadyBookmarked);
        CustomDialog customDialog;

        if (!isArticleAlreadyBookmarked) {
            AnalyticsManager.getInstance().tagAddToReadingList(context, articleInfo);
            // The dialog type comes from an integer resource chosen by the new state: add when the
            // article was not bookmarked yet, remove otherwise.
            customDialog = new CustomDialog(context, context.getResources().getInteger(R.integer.READING_LIST_ADD), false,
                    imageClicked, mThemeModel);
        } else {
            AnalyticsManager.getInstance().tagRemoveFromReadingList(context, articleInfo);
            customDialog = new CustomDialog(context, context.getResources().getInteger(R.integer.READING_LIST_REMOVE), false,
                    imageClicked, mThemeModel);
        }
        customDialog.showDialog(5, null, null);
        imBookmark.setImageResource(isArticleAlreadyBookmarked ? R.drawable.ic_action_bookmarked_24dp
                : R.drawable.ic_action_bookmarks_24dp);
        imBookmark.setContentDescription(context.getString(isArticleAlreadyBookmarked
                ? R.string.text_remove_from_reading_list : R.string.text_add_to_reading_list));
        // The rebind runs onBindViewHolder, which sets the icon and description from the flipped
        // flag in articleInfo.
        notifyItemChanged(adapterPosition);

    }

    /**
     * Sends the author expand event for the article whose row was expanded; called from the expand
     * listener set in onBindViewHolder.
     */
    private void sendAnalyticsForAuthorExpandCollapse(Context context, ArticleInfo tag) {
        AnalyticsManager.getInstance().tagArticleAuthorExpandCollapse(context, tag);
    }

    private void setArticleOaDetailsAndDownloadStatus(MostReadViewHolder mostReadViewHolder, ArticleInfo articleInfo) {
        // oaInfo is dereferenced without a null check, so each article bound here must carry an
        // OAInfo.
        final OAInfo oaInfo = articleInfo.getOaInfo();
        // Visibility follows isOAVisible while the text is set either way; a blank status display
        // becomes an empty string.
        mostReadViewHolder.tvAccessType.setVisibility(articleInfo.isOAVisible() ? View.VISIBLE : View.GONE);
        mostReadViewHolder.tvAccessType.setText(
                StringUtils.isNotBlank(oaInfo.getOaStatusDisplay()) ?
                        oaInfo.getOaStatusDisplay() : "");
        // 42 and 43: download under way, 44: downloaded
        switch (articleInfo.getDownloadStatus()) {
            // Both in-progress codes hide the download and delete buttons and show the spinner
            // instead.
            case 42:
            case 43:
                mostReadViewHolder.ibArticleDelete.setVisibility(View.GONE);
                mostReadViewHolder.ibArticleDownload.setVisibility(View.GONE);
                mostReadViewHolder.pbArticleDownload.setVisibility(View.VISIBLE);
                break;
            // Downloaded: only the delete button is shown.
            case 44:
                mostReadViewHolder.ibArticleDelete.setVisibility(View.VISIBLE);
                mostReadViewHolder.ibArticleDownload.setVisibility(View.GONE);
                mostReadViewHolder.pbArticleDownload.setVisibility(View.GONE);
                break;
            // Any other status, including 0, shows the download button and tints it with the
            // accent colour again.
            default:
                mostReadViewHolder.ibArticleDownload.setVisibility(View.VISIBLE);
                mostReadViewHolder.ibArticleDelete.setVisibility(View.GONE);
                mostReadViewHolder.pbArticleDownload.setVisibility(View.GONE);

                DrawableCompat.setTint(mostReadViewHolder.ibArticleDownload.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));
                break;
        }
    }

    private void setupViewsBasedOnJournalTheme(MostReadViewHolder mostReadViewHolder) {
        mostReadViewHolder.tvArticleTitle.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        // The spinner is coloured with a MULTIPLY colour filter on its indeterminate drawable. The
        // buttons and the expand icon get DrawableCompat tints on mutated drawables.
        mostReadViewHolder.pbArticleDownload.getIndeterminateDrawable().setColorFilter(Color.parseColor(mThemeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        DrawableCompat.setTint(mostReadViewHolder.ibArticleDownload.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(mostReadViewHolder.ibArticleDelete.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(mostReadViewHolder.ibArticleBookmark.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(mostReadViewHolder.ivAuthorsExpandCollapse.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * view holder for article items
     */
    class MostReadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ibArticleDelete)
        ImageButton ibArticleDelete;
        @BindView(R.id.ibArticleDownload)
        ImageButton ibArticleDownload;
        @BindView(R.id.progressArticleDownload)
        ProgressBar pbArticleDownload;
        @BindView(R.id.llArticleAudio)
        LinearLayout llArticlesAudio;
        @BindView(R.id.llArticleVideo)
        LinearLayout llArticlesVideo;
        @BindView(R.id.llArticleNotes)
        LinearLayout llArticlesNotes;
        @BindView(R.id.tvArticlePageNo)
        TextView tvArticlePageNo;
        @BindView(R.id.e_list_child_textview_access_type)
        TextView tvAccessType;
        @BindView(R.id.e_list_child_authors_expand_collapse_customview)
        ExpandableTextView eTvAuthors;
        @BindView(R.id.expandable_text)
        TextView tvAuthors;
        @BindView(R.id.expand_collapse)
        ImageButton ivAuthorsExpandCollapse;
        @BindView(R.id.tvArticleNotesCount)
        TextView tvArticleNotesCount;
        @BindView(R.id.tvArticleAudioCount)
        TextView tvArticleAudioCount;
        @BindView(R.id.tvArticleVideoCount)
        TextView tvArticleVideoCount;
        @BindView(R.id.tvArticleTitle)
        TextView tvArticleTitle;
        @BindView(R.id.tvAipOnlineDate)
        TextView tvAipOnlineDate;
        @BindView(R.id.tvArticleJournalName)
        TextView tvArticleJournalName;
        @BindView(R.id.tvIssueDisplayDate)
        TextView tvIssueDisplayDate;
        @BindView(R.id.ibArticleBookmark)
        ImageButton ibArticleBookmark;
        @BindView(R.id.rlArticleMainView)
        RelativeLayout rlArticleMainView;
        /**
         * Root row view, used by onBindViewHolder for the whole-row accessibility description.
         */
        private View mView;

        MostReadViewHolder(View view) {
            super(view);
            // Binds the annotated fields and the @OnClick methods through ButterKnife, which uses
            // the matching _ViewBinding class.
            ButterKnife.bind(this, view);
            mView = view;
        }

        @OnClick(R.id.rlArticleMainView)
        void onArticleClick(View view) {
            // getAdapterPosition() can be -1 after the row is removed, so such clicks are
            // ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mIMostReadItemInteractionListener != null) {
                // The listener receives the same position that was used to index mArticlesList.
                mIMostReadItemInteractionListener.onArticleSelected(position, view, mArticlesList.get(position));
            }
        }

        @OnClick(R.id.ibArticleBookmark)
        void onArticleBookmarkClick(View view) {
            // Bookmark toggling is handled inside the adapter instead of being forwarded to the
            // listener.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            handleArticleBookmark(view.getContext(), ibArticleBookmark, mArticlesList.get(position),
                    view, position);
        }

        @OnClick(R.id.ibArticleDownload)
        void onArticleDownloadClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mIMostReadItemInteractionListener != null) {
                // Only the article is passed; status changes for the row come back through the
                // update methods.
                mIMostReadItemInteractionListener.onArticleDownloadRequested(mArticlesList.get(position));
            }
        }

        @OnClick(R.id.ibArticleDelete)
        void onArticleDeleteClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mIMostReadItemInteractionListener != null) {
                // Unlike the download request, the delete request passes the position as well as
                // the article.
                mIMostReadItemInteractionListener.onArticleDeleteRequested(mArticlesList.get(position), position);
            }
        }

    }

    /**
     * view holder for Footer article items
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_footer_articles_list_tv_footer)
        TextView tvViewAllFooterView;
        /**
         * Root view of the footer; the click listener set in onBindViewHolder goes on this view,
         * not only on the text.
         */
        private View footerView;

        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.footerView = view;
        }
    }
}
