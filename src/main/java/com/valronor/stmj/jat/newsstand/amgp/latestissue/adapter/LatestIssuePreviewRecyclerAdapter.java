/*
 * Feeds a RecyclerView with one issue header, the article cards of that issue and a view-all
 * footer. It keeps their bookmark, note and download state in step with calls from the owning
 * screen. Adapter position 0 is the header, positions 1 to n map to list index position - 1, and
 * position n + 1 is the footer, which is counted only while an IssueInfo is set. Binding reads the
 * shared mArticlesList, mIssueInfo, mThemeModel and totalIssueArticles. The update methods change
 * those ArticleInfo and IssueInfo objects in place and then notify. Taps are handled here for
 * article bookmarks and passed to ILatestIssueItemInteractionListener otherwise.
 */
package com.valronor.stmj.jat.newsstand.amgp.latestissue.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.latestissue.callback.ILatestIssueItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.CircleProgressBar;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LatestIssuePreviewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view type codes returned by getItemViewType and switched on in
     * onCreateViewHolder. The values only need to be distinct.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * This listener receives the forwarded taps. Every place that uses it checks it for null
     * first, so a null listener just silences those taps.
     */
    private ILatestIssueItemInteractionListener mILatestIssueItemInteractionListener;
    /**
     * This is the backing list for the article rows, replaced by the constructor and by
     * swapAdapter. The update methods change its ArticleInfo items in place. A null or empty list
     * makes getItemCount return 0.
     */
    private List<ArticleInfo> mArticlesList = new ArrayList<>();
    /**
     * This is the current issue. While it is null, the header binds no data and the footer is not
     * counted. The cover tap does nothing, and the notes and bookmark taps fall back to the
     * view-all action.
     */
    private IssueInfo mIssueInfo = null;
    /**
     * This supplies the accent colour string that Color.parseColor reads on every bind. A value it
     * cannot parse throws IllegalArgumentException during binding.
     */
    private ThemeModel mThemeModel;
    /**
     * This is the article total shown in the footer and in the header's download texts. It is
     * separate from the list size and stays 0 until setTotalIssueArticles is called.
     */
    private int totalIssueArticles = 0;

    /**
     * LatestIssuePreviewRecyclerAdapter
     *
     * @param listener Listener Class.
     */
    public LatestIssuePreviewRecyclerAdapter(List<ArticleInfo> articlesList,
                                             ILatestIssueItemInteractionListener listener,
                                             final ThemeModel themeModel) {
        // The constructor stores the caller's list reference itself, so changes the caller later
        // makes to that list are seen here. The initial ArrayList above is discarded.
        mArticlesList = articlesList;
        mILatestIssueItemInteractionListener = listener;
        mThemeModel = themeModel;
    }

    /**
     * Inflates one of the three layouts for the given view type without attaching it to the
     * parent, as RecyclerView expects. An unknown type matches no case and returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_HEADER:
                View issueDetailView = LayoutInflater.from(parent.getContext())
                                                     .inflate(R.layout.layout_issue_detail_view,
                                                              parent,
                                                              false);
                viewHolder = new HeaderViewHolder(issueDetailView);
                break;

            case TYPE_ITEM:
                View articleView = LayoutInflater.from(parent.getContext())
                                                 .inflate(R.layout.layout_item_article_card,
                                                          parent,
                                                          false);
                viewHolder = new LatestIssuePreviewViewItemHolder(articleView);
                break;

            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext())
                                                .inflate(R.layout.layout_footer_articles_list,
                                                         parent,
                                                         false);
                viewHolder = new FooterViewHolder(footerView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatch goes by holder class rather than by position, so each branch matches the layout
        // that onCreateViewHolder inflated for that type.
        if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer text fills a format string with the localized view-all text and
            // totalIssueArticles, so it shows 0 until that total is set.
            footerViewHolder.tvViewAllFooterView.setText(footerViewHolder.itemView.getResources()
                                                                                  .getString(R.string.text_header_total_article_count_with_section_name,
                                                                                             footerViewHolder.itemView.getResources()
                                                                                                                      .getString(R.string.text_view_all),
                                                                                             getTotalIssueArticles()));
            footerViewHolder.tvViewAllFooterView.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
            // The footer listener is set again on each bind. Its null check runs at tap time, so a
            // null listener just ignores the tap.
            footerViewHolder.footerView.setOnClickListener(view -> {
                if (mILatestIssueItemInteractionListener != null) {
                    mILatestIssueItemInteractionListener.onViewAllFooterItemClick(view);
                }
            });

        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Theme tinting runs first and header data second. The data step retints the bookmark
            // and notes icons grey or accent by their counts, so it must run last to decide the
            // final tint.
            setupIssueViewsBasedOnJournalTheme(headerViewHolder);
            setUpIssueHeaderData(headerViewHolder);

        } else if (holder instanceof LatestIssuePreviewViewItemHolder) {

            final LatestIssuePreviewViewItemHolder latestIssuePreviewViewItemHolder = (LatestIssuePreviewViewItemHolder) holder;
            // Accent tints for the title, spinner and icons are applied before the row data, on
            // every bind, to whichever holder is being reused.
            setupViewsBasedOnJournalTheme(latestIssuePreviewViewItemHolder);
            final Context context = latestIssuePreviewViewItemHolder.itemView.getContext();
            // The index shifts by one for the header, so adapter position 1 reads list index 0. An
            // index outside the list gives null, and the row then keeps the content from its
            // previous bind.
            final ArticleInfo articleInfo = getItem(position - 1);
            if (articleInfo == null) {
                return;
            }

            latestIssuePreviewViewItemHolder.tvArticleTitle.setText(AppUtils.fromHtml(articleInfo.getTitle()));

            latestIssuePreviewViewItemHolder.eTvAuthors.setText(articleInfo.getAuthors(),
                                                                articleInfo.isAuthorExpanded(),
                                                                Color.parseColor(mThemeModel.getColorAccent()));
            // Only expanding is reported to analytics, and collapsing does nothing. The lambda
            // captures this bind's articleInfo and is replaced on the next bind.
            latestIssuePreviewViewItemHolder.eTvAuthors.setExpandCollapseListener((expandableTextView, isExpanded, forceRequestLayout) -> {
                if (isExpanded) {
                    sendAnalyticsForAuthorExpandCollapse(context,
                                                         articleInfo);
                }
            });
            // This must run before the accessibility label below, because that label reads the
            // tvAccessType visibility set here.
            setArticleOaDetailsAndDownloadStatus(latestIssuePreviewViewItemHolder,
                                                 articleInfo);

            // A blank count becomes "0". Any other text must be a plain integer, or
            // Integer.parseInt throws NumberFormatException.
            int videoCount =
                    Integer.parseInt(StringUtils.isBlank(articleInfo.getVideoCount()) ? "0" : articleInfo.getVideoCount());
            latestIssuePreviewViewItemHolder.llArticlesVideo.setVisibility(View.VISIBLE);
            latestIssuePreviewViewItemHolder.tvArticleVideoCount.setText(String.valueOf(videoCount));
            // A count of exactly 1 picks the singular string; 0 and larger counts use the plural
            // string.
            latestIssuePreviewViewItemHolder.llArticlesVideo.setContentDescription(videoCount == 1 ? context.getString(R.string.accessibility_article_cell_video,
                                                                                                                       videoCount) : context.getString(R.string.accessibility_article_cell_videos,
                                                                                                                                                       videoCount));

            int audioCount =
                    Integer.parseInt(StringUtils.isBlank(articleInfo.getAudioCount()) ? "0" : articleInfo.getAudioCount());
            latestIssuePreviewViewItemHolder.llArticlesAudio.setVisibility(View.VISIBLE);
            latestIssuePreviewViewItemHolder.tvArticleAudioCount.setText(String.valueOf(audioCount));
            latestIssuePreviewViewItemHolder.llArticlesAudio.setContentDescription(audioCount == 1 ? context.getString(R.string.accessibility_article_cell_audio,
                                                                                                                       audioCount) : context.getString(R.string.accessibility_article_cell_audios,
                                                                                                                                                       audioCount));

            int notesCount = articleInfo.getNotesCount() == 0 ? 0 : articleInfo.getNotesCount();
            latestIssuePreviewViewItemHolder.llArticlesNotes.setVisibility(View.VISIBLE);
            latestIssuePreviewViewItemHolder.tvArticleNotesCount.setText(String.valueOf(notesCount));
            latestIssuePreviewViewItemHolder.llArticlesNotes.setContentDescription(notesCount == 1 ? context.getString(R.string.accessibility_article_cell_note,
                                                                                                                       notesCount) : context.getString(R.string.accessibility_article_cell_notes,
                                                                                                                                                       notesCount));
            // These final visibility calls override the VISIBLE set above, so a zero count hides
            // its group. For example, 0 videos, 2 audios and 1 note show only the audio and notes
            // groups.
            latestIssuePreviewViewItemHolder.llArticlesVideo.setVisibility(videoCount == 0 ? View.GONE : View.VISIBLE);
            latestIssuePreviewViewItemHolder.llArticlesAudio.setVisibility(audioCount == 0 ? View.GONE : View.VISIBLE);
            latestIssuePreviewViewItemHolder.llArticlesNotes.setVisibility(notesCount == 0 ? View.GONE : View.VISIBLE);

            // The icon and its description follow the stored bookmark flag on every bind. Any flag
            // change made in handleArticleBookmark is therefore reapplied by its
            // notifyDataSetChanged.
            latestIssuePreviewViewItemHolder.ibArticleBookmark.setImageResource(articleInfo.isArticleBookmarked() ?
                                                                                        R.drawable.ic_action_bookmarked_24dp :
                                                                                        R.drawable.ic_action_bookmarks_24dp);
            latestIssuePreviewViewItemHolder.ibArticleBookmark.setContentDescription(context.getString(articleInfo.isArticleBookmarked() ?
                                                                                                               R.string.text_remove_from_reading_list :
                                                                                                               R.string.text_add_to_reading_list));
            DrawableCompat.setTint(latestIssuePreviewViewItemHolder.ibArticleBookmark.getDrawable()
                                                                  .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
            DrawableCompat.setTint(latestIssuePreviewViewItemHolder.ibArticleBookmark.getDrawable()
                                                                  .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
            latestIssuePreviewViewItemHolder.ibArticleDelete.setContentDescription(holder.itemView.getContext()
                                                                                                  .getString(R.string.accessibility_delete_article));

            // This holds the page-range suffix built below. It stays empty when the whole-card
            // label is not built.
            String labelEnding = "";

            // The whole-card accessibility label is only built when there is both a page range and
            // an author list; otherwise mView has no description.
            latestIssuePreviewViewItemHolder.mView.setContentDescription(null);
            if (StringUtils.isNotBlank(articleInfo.getPageRange()) && StringUtils.isNotBlank(articleInfo.getAuthors())) {

                // The range is lowercased with Locale.ENGLISH, so the check for "e" does not
                // depend on the device locale and also matches an uppercase "E".
                final String issuePageDetailRange = articleInfo.getPageRange().toLowerCase(Locale.ENGLISH);
                String pageRange, issueAuthorPrefixText, oaLabelPrefixText, isAuthorsPageAvaliable = "";

                // A range containing "e" gets no ", Pages " prefix and is formatted from its
                // lowercased text. Any other range uses the original text.
                if (issuePageDetailRange.contains("e")) {
                    pageRange = ", " + AppUtils.getFineIssueDetail(issuePageDetailRange);
                } else {
                    pageRange = ", Pages " + AppUtils.getFineIssueDetail(articleInfo.getPageRange());
                }

                // This is always true here, since the outer condition already requires non-blank
                // authors.
                if (StringUtils.isNotBlank(articleInfo.getAuthors())) {
                    isAuthorsPageAvaliable = ", Authors " + articleInfo.getAuthors();
                }

                // The article's OA status text is added only when tvAccessType is visible, which
                // setArticleOaDetailsAndDownloadStatus set from isOAVisible.
                oaLabelPrefixText = (latestIssuePreviewViewItemHolder.tvAccessType.getVisibility() == View.VISIBLE ? ", " + articleInfo.getOaInfo()
                                                                                                                                      .getOaStatusDisplay() : "");

                // Example: status "Open", title "T", authors "A; B" and range "3" give ", Open
                // Article, T, Authors A; B, Pages " followed by AppUtils.getFineIssueDetail("3").
                issueAuthorPrefixText = (oaLabelPrefixText + " Article, " + articleInfo.getTitle());

                labelEnding = pageRange;
                latestIssuePreviewViewItemHolder.mView.setContentDescription(issueAuthorPrefixText + isAuthorsPageAvaliable + pageRange);


            }

            // With no page range the page label is hidden. Otherwise it reads "Pg. " for a
            // one-character trimmed range and "Pgs. " for longer ones, so "7" gives "Pg. 7" and
            // "12-14" gives "Pgs. 12-14".
            latestIssuePreviewViewItemHolder.tvArticlePageNo.setVisibility(StringUtils.isNotBlank(articleInfo.getPageRange()) ?
                                                                                   View.VISIBLE :
                                                                                   View.GONE);
            if (StringUtils.isNotBlank(articleInfo.getPageRange())) {
                latestIssuePreviewViewItemHolder.tvArticlePageNo.setText(String.format("%s%s",
                                                                                       articleInfo.getPageRange()
                                                                                                  .trim()
                                                                                                  .length() > 1 ? "Pgs. " : "Pg. ",
                                                                                       articleInfo.getPageRange()));

                // The card label is blank here only when the authors are blank, and in that case
                // labelEnding is still the empty string.
                if (StringUtils.isBlank(latestIssuePreviewViewItemHolder.mView.getContentDescription())) {
                    latestIssuePreviewViewItemHolder.tvArticlePageNo.setContentDescription(labelEnding);
                }
            }
        }
    }

    /**
     * Position 0 is the header, position list size + 1 is the footer, and every position between
     * is an article. With three articles, 0 is the header, 1 to 3 are articles and 4 is the
     * footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }

        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so not even the header shows. With an issue set there
        // are size + 2 rows: header, articles and footer. Without an issue there are size + 1,
        // which leaves out the footer position.
        int itemCount = 0;
        if (mArticlesList != null && !mArticlesList.isEmpty()) {
            itemCount = getIssueInfo() == null ? mArticlesList.size() + 1 : mArticlesList.size() + 2;
        }
        return itemCount;
    }

    /**
     * Returns the live list, so anything a caller changes in it shows only after some later
     * notify.
     */
    public List<ArticleInfo> getArticlesList() {
        return mArticlesList;
    }

    /*
     * Swaps the current adapter list with the new list
     */
    public void swapAdapter(List<ArticleInfo> list) {
        // Replaces the list reference and redraws every row, including the header and footer.
        this.mArticlesList = list;
        notifyDataSetChanged();
    }

    /**
     * Sets one download status on many articles at once. The list must be non-null, an empty list
     * returns without notifying, and articleDownloaded becomes true only for status 44.
     */
    public void updateAllArticleDownloadStatus(int downloadStatus) {
        if (getArticlesList().isEmpty()) {
            return;
        }
        for (ArticleInfo articleInfo : getArticlesList()) {

            // Articles that are bookmarked or have notes are skipped and keep their own status.
            if (!articleInfo.isArticleBookmarked() && !articleInfo.isNoteAdded()) {
                articleInfo.setDownloadStatus(downloadStatus);
                // 44 is the downloaded state
                articleInfo.setArticleDownloaded(downloadStatus == 44);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Updates the passed object in place and redraws every row. The change shows only if that same
     * object is in the list.
     */
    public void updateArticleDownloadStatus(ArticleInfo articleInfo,
                                            int downloadStatus,
                                            int progress) {
        articleInfo.setDownloadStatus(downloadStatus);
        notifyDataSetChanged();
    }

    /**
     * Looks the article up by id and redraws only if its status actually changes, so repeating the
     * same update does not trigger a notify.
     */
    public void updateArticleDownloadStatus(String articleInfoId,
                                            int downloadStatus) {

        // getArticlePosition returns a list index, not an adapter position. That is why getItem
        // below takes it without the header shift.
        int position = getArticlePosition(articleInfoId);

        if (getArticlesList().isEmpty() || position == -1) {
            return;
        }

        ArticleInfo articleInfo = getItem(position);

        if (articleInfo == null) {
            return;
        }

        if (articleInfo.getDownloadStatus() != downloadStatus) {
            articleInfo.setDownloadStatus(downloadStatus);
            notifyDataSetChanged();
        }
    }

    /**
     * Runs the single-id update for each id. Ids that are not found are skipped there, and each
     * article that changes triggers its own full redraw.
     */
    public void updateArticleDownloadStatusBasedOnList(List<String> articleInfoId,
                                                       int downloadStatus) {

        if (getArticlesList().isEmpty()) {
            return;
        }

        for (String sb : articleInfoId) {
            updateArticleDownloadStatus(sb,
                                        downloadStatus);
        }
    }

    /**
     * Copies the download status, notes count and bookmark flag from the map entry keyed by each
     * article's id. Articles with no entry, or with a null entry, keep their values. One full
     * redraw follows, even when nothing matched.
     */
    public void updateArticleInfo(Map<String, ArticleInfo> updatedList) {
        for (ArticleInfo articleInfo : getArticlesList()) {

            if (!updatedList.containsKey(articleInfo.getArticleInfoId())) {
                continue;
            }

            ArticleInfo info = updatedList.get(articleInfo.getArticleInfoId());

            if (info == null) {
                continue;
            }

            articleInfo.setDownloadStatus(info.getDownloadStatus());
            articleInfo.setNotesCount(info.getNotesCount());
            articleInfo.setArticleBookmarked(info.isArticleBookmarked());
        }
        notifyDataSetChanged();
    }

    /**
     * Takes a list index. Any index out of range, including -1 and the -2 produced by an unbound
     * holder, returns null instead of throwing.
     */
    private ArticleInfo getItem(int pos) {
        if (pos < 0 || pos >= mArticlesList.size()) {
            return null;
        }
        return mArticlesList.get(pos);
    }

    /**
     * Toggles one article's bookmark. It saves the new state, updates the ArticleInfo, tags
     * analytics, shows the add or remove dialog, then adjusts the issue's bookmark count and
     * redraws. It needs a non-null IssueInfo, whose volume and issue number are copied onto the
     * article.
     */
    private void handleArticleBookmark(Context context,
                                       ImageButton ibArticleBookmark,
                                       ArticleInfo articleInfo,
                                       View view,
                                       int position) {
        // The old flag decides every branch below, and false means the article is being added.
        boolean isArticleBookmarked = articleInfo.isArticleBookmarked();

        // The new state is saved through ArticleHelper before the in-memory flag flips.
        new ArticleHelper().updateArticleBookmarkStatus(context, !isArticleBookmarked, articleInfo.getArticleInfoId());

        articleInfo.setArticleBookmarked(!isArticleBookmarked);
        articleInfo.setIssueVol(getIssueInfo().getVol());
        articleInfo.setIssueNo(getIssueInfo().getIssueNo());

        CustomDialog customDialog;

        // Adding uses the READING_LIST_ADD dialog type and the add analytics tag. Removing uses
        // READING_LIST_REMOVE and the remove tag.
        if (!isArticleBookmarked) {
            AnalyticsManager.getInstance()
                            .tagAddToReadingList(context,
                                                 articleInfo);
            customDialog = new CustomDialog(context,
                                            context.getResources()
                                                   .getInteger(R.integer.READING_LIST_ADD),
                                            false,
                                            view,
                                            mThemeModel);
        } else {
            AnalyticsManager.getInstance()
                            .tagRemoveFromReadingList(context,
                                                      articleInfo);
            customDialog = new CustomDialog(context,
                                            context.getResources()
                                                   .getInteger(R.integer.READING_LIST_REMOVE),
                                            false,
                                            view,
                                            mThemeModel);
        }

        customDialog.showDialog(5,
                                null,
                                null);

        ibArticleBookmark.setImageResource(isArticleBookmarked ?
                                                   R.drawable.ic_action_bookmarked_24dp :
                                                   R.drawable.ic_action_bookmarks_24dp);
        DrawableCompat.setTint(ibArticleBookmark.getDrawable()
                             .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        ibArticleBookmark.setContentDescription(context.getString(isArticleBookmarked ?
                                                                          R.string.text_remove_from_reading_list :
                                                                          R.string.text_add_to_reading_list));

        // Adding raises the issue's bookmark count by one, and removing lowers it but never below
        // 0.
        getIssueInfo().setBookmarkCount(updateBookmarkCount(!isArticleBookmarked));
        // A full redraw rebuilds both the header counter and this card's icon from the updated
        // objects.
        notifyDataSetChanged();
    }

    private void sendAnalyticsForAuthorExpandCollapse(Context context,
                                                      ArticleInfo articleInfo) {
        AnalyticsManager.getInstance()
                        .tagArticleAuthorExpandCollapse(context,
                                                        articleInfo);
    }

    /**
     * Sets the access-type label and the per-article download controls. Needs the article to have
     * an OAInfo.
     */
    private void setArticleOaDetailsAndDownloadStatus(LatestIssuePreviewViewItemHolder latestIssuePreviewViewItemHolder,
                                                      ArticleInfo articleInfo) {
        OAInfo oaInfo = articleInfo.getOaInfo();
        boolean isOaVisible = articleInfo.isOAVisible();
        // A missing issue, or missing issue or journal OA info, is passed to the OaUtils checks as
        // identifier 0.
        int issueOaIdentifier = getIssueInfo() != null && getIssueInfo().getIssueOaInfo() != null ?
                getIssueInfo().getIssueOaInfo()
                              .getOaIdentifier() : 0;
        int journalOaIdentifier = getIssueInfo() != null && getIssueInfo().getJournalOaInfo() != null ?
                getIssueInfo().getJournalOaInfo()
                              .getOaIdentifier() : 0;

        if (!OaUtils.isIssueOpenAccessOrOpenArchiveOrOpenAccessFundedBy(issueOaIdentifier)
                && OaUtils.isOpenAccessIndividualArticle(journalOaIdentifier,
                                                         issueOaIdentifier,
                                                         oaInfo.getOaIdentifier())) {
            latestIssuePreviewViewItemHolder.tvAccessType.setVisibility(StringUtils.isNotBlank(oaInfo.getOaStatusDisplay()) ?
                                                                                View.VISIBLE :
                                                                                View.GONE);
            latestIssuePreviewViewItemHolder.tvAccessType.setText(StringUtils.isNotBlank(oaInfo.getOaStatusDisplay()) ?
                                                                          oaInfo.getOaStatusDisplay() :
                                                                          StringUtils.EMPTY);
        } else if (OaUtils.isIssueOpenArchive(issueOaIdentifier)
                && OaUtils.isArticleOaIdentifierOpenAccess(oaInfo.getOaIdentifier())) {
            latestIssuePreviewViewItemHolder.tvAccessType.setVisibility(View.VISIBLE);
            latestIssuePreviewViewItemHolder.tvAccessType.setText(StringUtils.isNotBlank(oaInfo.getOaStatusDisplay()) ?
                                                                          oaInfo.getOaStatusDisplay() :
                                                                          StringUtils.EMPTY);
        } else {
            latestIssuePreviewViewItemHolder.tvAccessType.setVisibility(View.GONE);
        }

        // After the branches above, visibility is set again from isOAVisible and the text again
        // from the status display. These two calls decide what the label finally shows.
        latestIssuePreviewViewItemHolder.tvAccessType.setVisibility(isOaVisible ?
                                                                            View.VISIBLE :
                                                                            View.GONE);

        latestIssuePreviewViewItemHolder.tvAccessType.setText(StringUtils.isNotBlank(oaInfo.getOaStatusDisplay()) ?
                                                                      oaInfo.getOaStatusDisplay() :
                                                                      StringUtils.EMPTY);

        // Status 42 or 43 shows only the spinner, and 44 shows only the delete button. Any other
        // value shows only the download button, retinted in the accent colour.
        switch (articleInfo.getDownloadStatus()) {
            // download in progress
            case 42:
            case 43:
                latestIssuePreviewViewItemHolder.ibArticleDelete.setVisibility(View.GONE);
                latestIssuePreviewViewItemHolder.ibArticleDownload.setVisibility(View.GONE);
                latestIssuePreviewViewItemHolder.pbArticleDownload.setVisibility(View.VISIBLE);
                break;
            // downloaded
            case 44:
                latestIssuePreviewViewItemHolder.ibArticleDelete.setVisibility(View.VISIBLE);
                latestIssuePreviewViewItemHolder.ibArticleDownload.setVisibility(View.GONE);
                latestIssuePreviewViewItemHolder.pbArticleDownload.setVisibility(View.GONE);
                break;
            default:
                latestIssuePreviewViewItemHolder.ibArticleDownload.setVisibility(View.VISIBLE);
                latestIssuePreviewViewItemHolder.ibArticleDelete.setVisibility(View.GONE);
                latestIssuePreviewViewItemHolder.pbArticleDownload.setVisibility(View.GONE);
                DrawableCompat.setTint(latestIssuePreviewViewItemHolder.ibArticleDownload.getDrawable()
                                                                      .mutate(),
                    Color.parseColor(mThemeModel.getColorAccent()));
        }
    }

    /**
     * Finds the article with indexOf on a probe ArticleInfo built from the id, so matching relies
     * on ArticleInfo.equals. The result is a list index, and -1 means not found or an empty list.
     */
    private int getArticlePosition(String articleInfoId) {
        ArticleInfo articleInfo = new ArticleInfo(articleInfoId);
        return getArticlesList().isEmpty() ? -1 : getArticlesList().indexOf(articleInfo);
    }

    public IssueInfo getIssueInfo() {
        return mIssueInfo;
    }

    /**
     * Replaces the issue without notifying, so a redraw must be triggered separately.
     */
    public void setIssueInfo(IssueInfo issueInfo) {
        mIssueInfo = issueInfo;
    }

    /**
     * Replaces the issue and redraws only position 0, the header. Article rows keep their current
     * binding.
     */
    public void updateIssueInfo(IssueInfo issueInfo) {
        mIssueInfo = issueInfo;
        notifyItemChanged(0);
    }

    /**
     * Stores the issue and redraws everything. If updateArticle is set and the issue status is 0,
     * 45 or 41, articles not yet downloaded are also reset to status 0.
     */
    public void updateIssueInfoWithDownloadDetails(IssueInfo selectedIssueInfo, boolean updateArticle) {
        setIssueInfo(selectedIssueInfo);
        notifyDataSetChanged();
        if ((selectedIssueInfo.getDownloadStatus() == 0 ||
                selectedIssueInfo.getDownloadStatus() == 45 ||
                selectedIssueInfo.getDownloadStatus() == 41) && updateArticle) {
            updateIssueArticlesOnIssueCancelOrForDefault();
        }
    }

    /**
     * Leaves articles with status 44 alone and sets every other article to 0. Each reset whose id
     * lookup succeeds triggers a full redraw.
     */
    private void updateIssueArticlesOnIssueCancelOrForDefault() {
        if (getArticlesList().isEmpty()) {
            return;
        }
        for (ArticleInfo articleInfo : getArticlesList()) {
            // keep articles that are already downloaded
            if (articleInfo.getDownloadStatus() == 44) {
                continue;
            }
            articleInfo.setDownloadStatus(0);

            int position = getArticlePosition(articleInfo.getArticleInfoId());

            if (!getArticlesList().isEmpty() && position != -1) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Changes only the stored issue status with no notify, so the header shows it on the next
     * redraw.
     */
    public void updateIssueInfoWithDownloadDetails(int downloadStatus) {
        if (getIssueInfo() != null) {
            getIssueInfo().setDownloadStatus(downloadStatus);
        }
    }

    /**
     * Reads the issue's count, adds one for a bookmark or subtracts one for a removal with a floor
     * of 0, then stores and returns it. With 0 and a removal the result stays 0, and with 4 and an
     * addition it is 5. A non-null IssueInfo is required.
     */
    public int updateBookmarkCount(boolean isBookmarked) {

        final int bookmarkCount;
        int count = getIssueInfo().getBookmarkCount();
        if (isBookmarked) {
            bookmarkCount = count + 1;
        } else {
            if (count == 0) {
                bookmarkCount = count;
            } else {
                bookmarkCount = count - 1;
            }
        }
        getIssueInfo().setBookmarkCount(bookmarkCount);
        return bookmarkCount;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * The footer index is list size + 1. That index falls inside getItemCount only while an
     * IssueInfo is set.
     */
    private boolean isPositionFooter(int position) {
        return position == getArticlesList().size() + 1;
    }

    public int getTotalIssueArticles() {
        return totalIssueArticles;
    }

    /**
     * This setter does not notify, so call it before the footer and header are bound, or redraw
     * afterwards.
     */
    public void setTotalIssueArticles(int totalIssueArticles) {
        this.totalIssueArticles = totalIssueArticles;
    }

    /**
     * Paints the header's progress ring, download text, issue type and action icons in the accent
     * colour. mutate() gives each drawable its own state, so the tint does not spread to other
     * views sharing the same drawable resource.
     */
    private void setupIssueViewsBasedOnJournalTheme(HeaderViewHolder headerViewHolder) {
        headerViewHolder.pbIssueDownloading.setColor(Color.parseColor(mThemeModel.getColorAccent()));
        headerViewHolder.tvArticlesDownloadDetails.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        headerViewHolder.tvIssueType.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTintList(headerViewHolder.ivBookmark.getDrawable()
                                       .mutate(), ColorStateList.valueOf(Color.parseColor(mThemeModel.getColorAccent())));
        DrawableCompat.setTintList(headerViewHolder.ivNotes.getDrawable()
                                    .mutate(), ColorStateList.valueOf(Color.parseColor(mThemeModel.getColorAccent())));
        DrawableCompat.setTint(headerViewHolder.ivDownloadIssue.getDrawable()
                                            .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(headerViewHolder.ivDeleteIssue.getDrawable()
                                          .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(headerViewHolder.ivCancelIssueDownload.getDrawable()
                                                  .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
    }

    private void setUpIssueHeaderData(HeaderViewHolder headerViewHolder) {

        // With no issue, the header keeps only its theme tint and shows whatever the layout or an
        // earlier bind left there.
        if (getIssueInfo() == null) {
            return;
        }

        final Context mContext = headerViewHolder.issueHeaderView.getContext();

        // The cover is loaded only into an empty ImageView, so rebinding the same header does not
        // request the image again.
        if (headerViewHolder.ivIssueCover.getDrawable() == null) {
            UIUtils.setIssueCoverImage(mContext.getApplicationContext(), headerViewHolder.ivIssueCover,
                    getIssueInfo().getJournalIssn(), getIssueInfo()
                            .getCoverImage());
        }
        headerViewHolder.tvIssueDate.setText(getIssueInfo().getDisplayDate());
        headerViewHolder.tvIssueDetail.setText(getIssueInfo().getIssueLabelDisplay());
        headerViewHolder.tvIssueType.setText(mContext.getString(R.string.text_tab_latest_issue));
        // A blank title hides the description line rather than showing it empty.
        if (StringUtils.isBlank(getIssueInfo().getTitle())) {
            headerViewHolder.tvIssueDesc.setVisibility(View.GONE);
        } else {
            headerViewHolder.tvIssueDesc.setVisibility(View.VISIBLE);
            headerViewHolder.tvIssueDesc.setText(getIssueInfo().getTitle());
        }


        // Each OA line is shown only when the issue OA info exists and its value is not blank;
        // otherwise it is GONE.
        if (getIssueInfo().getIssueOaInfo() != null && !StringUtils.isBlank(getIssueInfo().getIssueOaInfo()
                                                                                          .getOaStatusDisplay())) {
            headerViewHolder.tvIssueOaLabel.setVisibility(View.VISIBLE);
            headerViewHolder.tvIssueOaLabel.setText(getIssueInfo().getIssueOaInfo()
                                                                  .getOaStatusDisplay());
        } else {
            headerViewHolder.tvIssueOaLabel.setVisibility(View.GONE);
        }

        if (getIssueInfo().getIssueOaInfo() != null && !StringUtils.isBlank(getIssueInfo().getIssueOaInfo()
                                                                                          .getOaDisplaySponsorName())) {
            headerViewHolder.tvIssueFundedBy.setVisibility(View.VISIBLE);
            headerViewHolder.tvIssueFundedBy.setText(getIssueInfo().getIssueOaInfo()
                                                                   .getOaDisplaySponsorName());
        } else {
            headerViewHolder.tvIssueFundedBy.setVisibility(View.GONE);
        }

        // The since-date line needs both the journal and the issue OA info, and
        // OaUtils.isDisplayOaSinceDate must accept their two identifiers.
        if (getIssueInfo().getIssueOaInfo() != null && getIssueInfo().getJournalOaInfo() != null
                && OaUtils.isDisplayOaSinceDate(getIssueInfo().getJournalOaInfo()
                                                              .getOaIdentifier(),
                                                getIssueInfo().getIssueOaInfo()
                                                              .getOaIdentifier())) {
            headerViewHolder.tvIssueOaSince.setVisibility(View.VISIBLE);
            headerViewHolder.tvIssueOaSince.setText(getIssueInfo().getIssueOaInfo()
                                                                  .getOaSinceDate());
        } else {
            headerViewHolder.tvIssueOaSince.setVisibility(View.GONE);
        }

        // Updating free issue rendition UI
        headerViewHolder.ivFreeBadge.setVisibility(isDisplayFreeLabel() ?
                                                           View.VISIBLE :
                                                           View.GONE);

        // A count below 1 greys the counter and icon; otherwise both use the accent colour. This
        // replaces the tint set in setupIssueViewsBasedOnJournalTheme.
        headerViewHolder.tvBookmark.setText(String.valueOf(getIssueInfo().getBookmarkCount()));
        if (getIssueInfo().getBookmarkCount() < 1) {
            headerViewHolder.tvBookmark.setTextColor(Color.LTGRAY);
            DrawableCompat.setTint(headerViewHolder.ivBookmark.getDrawable()
                                           .mutate(), Color.LTGRAY);
        } else {
            headerViewHolder.tvBookmark.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
            DrawableCompat.setTint(headerViewHolder.ivBookmark.getDrawable()
                                           .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        }

        headerViewHolder.tvNotes.setText(String.valueOf(getIssueInfo().getTotalNotes()));
        if (getIssueInfo().getTotalNotes() < 1) {
            headerViewHolder.tvNotes.setTextColor(Color.LTGRAY);
            DrawableCompat.setTint(headerViewHolder.ivNotes.getDrawable()
                                        .mutate(), Color.LTGRAY);
        } else {
            headerViewHolder.tvNotes.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
            DrawableCompat.setTint(headerViewHolder.ivNotes.getDrawable()
                                        .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        }

        // The new-issue badge needs the issue to be new and not yet read.
        headerViewHolder.ivNewIssueBadge.setVisibility(getIssueInfo().isNewIssue() && !getIssueInfo().isIssueRead() ?
                                                               View.VISIBLE :
                                                               View.GONE);

        // The download controls are set last, from the issue's download status.
        displayIssueViewOnDownloadStatus(headerViewHolder);
    }

    /**
     * Returns true only for a free issue that OaUtils.isOpenAccessIssue does not report as open
     * access. With no issue it returns false.
     */
    private boolean isDisplayFreeLabel() {
        // Missing journal or issue OA info is given identifier 0.
        return (getIssueInfo() != null && getIssueInfo().isFree() && !OaUtils.isOpenAccessIssue(getIssueInfo().getJournalOaInfo() != null ?
                                                                                                        getIssueInfo().getJournalOaInfo()
                                                                                                                      .getOaIdentifier() : 0,
                                                                                                getIssueInfo().getIssueOaInfo() != null ?
                                                                                                        getIssueInfo().getIssueOaInfo()
                                                                                                                      .getOaIdentifier() : 0));
    }

    /**
     * Chooses the header's download controls from the issue status. 42 or 43 shows progress and
     * cancel, and 44 shows delete. Any other value shows download, plus delete only when some
     * articles are already downloaded.
     */
    private void displayIssueViewOnDownloadStatus(HeaderViewHolder headerViewHolder) {

        if (getIssueInfo() == null) {
            return;
        }

        Context context = headerViewHolder.issueHeaderView.getContext();

        IssueInfo issueInfo = getIssueInfo();
        switch (issueInfo.getDownloadStatus()) {
            // download in progress
            case 42:
            case 43:
                // With nothing downloaded, the ring is set to 0 directly. Otherwise it shows
                // totalDownloadArticle * 100 / max(1, totalArticleCount) in integer division, so 3
                // of 12 gives 25. The max avoids dividing by a zero total.
                if (issueInfo.getTotalDownloadArticle() == 0) {
                    headerViewHolder.pbIssueDownloading.setProgress(0);
                } else {
                    headerViewHolder.pbIssueDownloading.setProgressWithAnimation(issueInfo.getTotalDownloadArticle() * 100 / Math.max(1,
                                                                                                                                      issueInfo.getTotalArticleCount()));
                }
                // This text uses the adapter's totalIssueArticles as the total, while the ring
                // above uses the issue's totalArticleCount.
                headerViewHolder.tvArticlesDownloadDetails.setText(context.getString(R.string.text_articles_downloading_state, issueInfo.getTotalDownloadArticle(), getTotalIssueArticles()));
                headerViewHolder.tvArticlesDownloadedFileSize.setText(context.getString(R.string.text_articles_downloaded_file_size, issueInfo.getTotalSize()));
                headerViewHolder.tvArticlesDownloadDetails.setVisibility(View.VISIBLE);
                headerViewHolder.ivDownloadIssue.setVisibility(View.GONE);
                headerViewHolder.cvDeleteIssue.setVisibility(View.GONE);
                headerViewHolder.ivDeleteIssue.setVisibility(View.GONE);
                headerViewHolder.pbIssueDownloading.setVisibility(View.VISIBLE);
                headerViewHolder.ivCancelIssueDownload.setVisibility(View.VISIBLE);
                break;
            // downloaded
            case 44:
                // The ring is reset to 0 before it is hidden.
                headerViewHolder.pbIssueDownloading.setProgress(0);
                headerViewHolder.tvArticlesDownloadDetails.setText(context.getString(R.string.text_articles_downloaded_state, getTotalIssueArticles()));
                headerViewHolder.tvArticlesDownloadedFileSize.setText(context.getString(R.string.text_articles_downloaded_file_size, issueInfo.getTotalSize()));
                headerViewHolder.tvArticlesDownloadDetails.setVisibility(View.VISIBLE);
                headerViewHolder.ivDownloadIssue.setVisibility(View.GONE);
                headerViewHolder.cvDeleteIssue.setVisibility(View.VISIBLE);
                headerViewHolder.ivDeleteIssue.setVisibility(View.VISIBLE);
                headerViewHolder.pbIssueDownloading.setVisibility(View.GONE);
                headerViewHolder.ivCancelIssueDownload.setVisibility(View.GONE);
                break;
            default:
                // Math.max keeps the shown total at 1 or more while totalIssueArticles is still 0.
                headerViewHolder.tvArticlesDownloadDetails.setText(context.getString(R.string.text_articles_download_state, issueInfo.getTotalDownloadArticle(), Math.max(1,
                                                                                                                                                                     getTotalIssueArticles())));
                headerViewHolder.tvArticlesDownloadedFileSize.setText(context.getString(R.string.text_articles_downloaded_file_size, issueInfo.getTotalSize()));
                headerViewHolder.ivDownloadIssue.setVisibility(View.VISIBLE);
                headerViewHolder.ivCancelIssueDownload.setVisibility(View.GONE);
                headerViewHolder.pbIssueDownloading.setVisibility(View.GONE);
                headerViewHolder.tvArticlesDownloadDetails.setVisibility(View.VISIBLE);
                // The delete icon and its card are shown only when at least one article is already
                // downloaded.
                headerViewHolder.ivDeleteIssue.setVisibility(issueInfo.getTotalDownloadArticle() > 0 ? View.VISIBLE : View.GONE);
                headerViewHolder.cvDeleteIssue.setVisibility(issueInfo.getTotalDownloadArticle() > 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Tints the card's title, spinner and icons in the accent colour. The spinner's indeterminate
     * drawable uses a MULTIPLY colour filter rather than DrawableCompat tinting.
     */
    private void setupViewsBasedOnJournalTheme(LatestIssuePreviewViewItemHolder latestIssuePreviewViewItemHolder) {
        latestIssuePreviewViewItemHolder.tvArticleTitle.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        latestIssuePreviewViewItemHolder.pbArticleDownload.getIndeterminateDrawable()
                                                          .setColorFilter(Color.parseColor(mThemeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        DrawableCompat.setTint(latestIssuePreviewViewItemHolder.ibArticleDownload.getDrawable()
                                                              .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(latestIssuePreviewViewItemHolder.ibArticleDelete.getDrawable()
                                                            .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(latestIssuePreviewViewItemHolder.ibArticleBookmark.getDrawable()
                                                              .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(latestIssuePreviewViewItemHolder.ivAuthorsExpandCollapse.getDrawable()
                                                                    .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * The header's root view, used to get a Context while binding the header.
         */
        private View issueHeaderView;

        @BindView(R.id.layout_issue_detail_view_tv_issue_type)
        TextView tvIssueType;

        @BindView(R.id.layout_issue_detail_view_tv_issue_date)
        TextView tvIssueDate;

        @BindView(R.id.layout_issue_detail_view_tv_issue_desc)
        TextView tvIssueDesc;

        @BindView(R.id.layout_issue_detail_view_tv_issue_detail)
        TextView tvIssueDetail;

        @BindView(R.id.layout_issue_detail_view_tv_oa_label)
        TextView tvIssueOaLabel;

        @BindView(R.id.layout_issue_detail_view_tv_oa_since)
        TextView tvIssueOaSince;

        @BindView(R.id.layout_issue_detail_view_tv_funded_by)
        TextView tvIssueFundedBy;

        @BindView(R.id.layout_issue_detail_view_tv_bookmark)
        TextView tvBookmark;

        @BindView(R.id.layout_issue_detail_view_tv_notes)
        TextView tvNotes;

        @BindView(R.id.layout_issue_detail_view_iv_bookmark)
        ImageView ivBookmark;

        @BindView(R.id.layout_issue_detail_view_iv_notes)
        ImageView ivNotes;

        @BindView(R.id.layout_issue_detail_view_cv_bookmark)
        CardView cvBookmark;

        @BindView(R.id.layout_issue_detail_view_cv_notes)
        CardView cvNotes;

        @BindView(R.id.layout_issue_detail_view_iv_image)
        ImageView ivIssueCover;

        @BindView(R.id.layout_issue_detail_view_iv_new_issue)
        ImageView ivNewIssueBadge;

        @BindView(R.id.layout_issue_detail_view_iv_free)
        ImageView ivFreeBadge;

        @BindView(R.id.layout_issue_detail_view_rl_content)
        RelativeLayout rlIssueMainView;

        @BindView(R.id.layout_issue_detail_view_rl_image_container)
        RelativeLayout rlIssueImageContainer;

        @BindView(R.id.layout_issue_detail_view_ll_notes)
        LinearLayout llNotes;

        @BindView(R.id.layout_issue_detail_view_ll_bookmark)
        LinearLayout llBookmark;

        @BindView(R.id.layout_download_action_view_pb_content)
        CircleProgressBar pbIssueDownloading;

        @BindView(R.id.layout_download_action_view_iv_cancel)
        ImageView ivCancelIssueDownload;

        @BindView(R.id.layout_download_action_view_iv_download)
        ImageView ivDownloadIssue;

        @BindView(R.id.layout_download_action_view_iv_delete)
        ImageView ivDeleteIssue;

        @BindView(R.id.layout_download_action_view_tv_articles_downloading_detail)
        TextView tvArticlesDownloadDetails;

        @BindView(R.id.layout_download_action_view_tv_articles_downloaded_size)
        TextView tvArticlesDownloadedFileSize;

        /**
         * Bound as a plain View because only its visibility is changed.
         */
        @BindView(R.id.layout_download_action_view_cv_delete)
        View cvDeleteIssue;


        /**
         * bind runs in the constructor, so every view field is set before onBindViewHolder reaches
         * this holder.
         */
        HeaderViewHolder(View issueHeaderView) {
            super(issueHeaderView);
            ButterKnife.bind(this,
                              issueHeaderView);
            this.issueHeaderView = issueHeaderView;
        }

        /**
         * Forwards only when both the listener and an issue exist; otherwise the tap is ignored.
         */
        @OnClick(R.id.layout_issue_detail_view_rl_image_container)
        void onIssueImageClick(View view) {
            if (mILatestIssueItemInteractionListener != null && getIssueInfo() != null) {
                mILatestIssueItemInteractionListener.onIssueCoverImageClick(view,
                                                                            getIssueInfo());
            }
        }

        /**
         * If the issue has at least one note, the tap opens the issue notes. With no notes, or no
         * issue, it falls back to the footer's view-all action.
         */
        @OnClick({R.id.layout_issue_detail_view_tv_notes, R.id.layout_issue_detail_view_iv_notes})
        void onIssueNotesClick(View view) {
            if (mILatestIssueItemInteractionListener != null) {
                if (getIssueInfo() != null && getIssueInfo().getTotalNotes() > 0) {
                    mILatestIssueItemInteractionListener.onIssueNotesButtonClick(view,
                                                                                 getIssueInfo());
                } else {
                    mILatestIssueItemInteractionListener.onViewAllFooterItemClick(view);
                }
            }
        }

        /**
         * The same rule applies to bookmarks: a positive bookmark count opens them, and otherwise
         * the view-all action runs.
         */
        @OnClick({R.id.layout_issue_detail_view_tv_bookmark, R.id.layout_issue_detail_view_iv_bookmark})
        void onIssueBookmarkClick(View view) {
            if (mILatestIssueItemInteractionListener != null) {
                if (getIssueInfo() != null && getIssueInfo().getBookmarkCount() > 0) {
                    mILatestIssueItemInteractionListener.onIssueBookmarkButtonClick(view,
                                                                                    getIssueInfo());
                } else {
                    mILatestIssueItemInteractionListener.onViewAllFooterItemClick(view);
                }
            }
        }

        /**
         * Cancel, download and delete taps are forwarded with only the tapped view, not the issue.
         */
        @OnClick(R.id.layout_download_action_view_iv_cancel)
        void onCancelIssueClick(View view) {
            if (mILatestIssueItemInteractionListener != null) {
                mILatestIssueItemInteractionListener.onIssueCancelButtonClick(view);
            }
        }

        @OnClick(R.id.layout_download_action_view_iv_download)
        void onDownloadIssueClick(View view) {
            if (mILatestIssueItemInteractionListener != null) {
                mILatestIssueItemInteractionListener.onIssueDownloadButtonClick(view);
            }
        }

        @OnClick(R.id.layout_download_action_view_iv_delete)
        void onDeleteIssueClick(View view) {
            if (mILatestIssueItemInteractionListener != null) {
                mILatestIssueItemInteractionListener.onIssueDeleteButtonClick(view);
            }
        }
    }


    /**
     * Holder for an article card. Its handlers turn the adapter position into a list index by
     * subtracting 1 for the header.
     */
    class LatestIssuePreviewViewItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvArticleTitle)
        TextView tvArticleTitle;

        @BindView(R.id.tvArticleJournalName)
        TextView tvArticleJournalName;

        @BindView(R.id.ibArticleBookmark)
        ImageButton ibArticleBookmark;

        @BindView(R.id.e_list_child_authors_expand_collapse_customview)
        ExpandableTextView eTvAuthors;

        @BindView(R.id.expandable_text)
        TextView tvAuthors;

        @BindView(R.id.tvArticlePageNo)
        TextView tvArticlePageNo;

        @BindView(R.id.expand_collapse)
        ImageButton ivAuthorsExpandCollapse;

        @BindView(R.id.e_list_child_textview_access_type)
        TextView tvAccessType;

        @BindView(R.id.tvArticleNotesCount)
        TextView tvArticleNotesCount;

        @BindView(R.id.tvArticleAudioCount)
        TextView tvArticleAudioCount;

        @BindView(R.id.tvArticleVideoCount)
        TextView tvArticleVideoCount;

        @BindView(R.id.ibArticleDownload)
        ImageButton ibArticleDownload;

        @BindView(R.id.progressArticleDownload)
        ProgressBar pbArticleDownload;

        @BindView(R.id.ibArticleDelete)
        ImageButton ibArticleDelete;

        @BindView(R.id.llArticleAudio)
        LinearLayout llArticlesAudio;

        @BindView(R.id.llArticleVideo)
        LinearLayout llArticlesVideo;

        @BindView(R.id.llArticleNotes)
        LinearLayout llArticlesNotes;

        @BindView(R.id.rlArticleMainView)
        RelativeLayout rlArticleMainView;


        /**
         * The card's root view, which receives the whole-card accessibility label during binding.
         */
        private View mView;

        LatestIssuePreviewViewItemHolder(View itemView) {
            super(itemView);
            mView = itemView;
            ButterKnife.bind(this,
                              itemView);
        }

        @OnClick(R.id.rlArticleMainView)
        void onArticleSelect(View view) {
            if (mILatestIssueItemInteractionListener != null) {
                // While the holder is not bound to a position, getAdapterPosition returns
                // NO_POSITION (-1). The index then becomes -2, getItem returns null and the tap is
                // dropped.
                ArticleInfo articleInfo = getItem(getAdapterPosition() - 1);
                if (articleInfo == null) {
                    return;
                }
                // The listener receives the list index, not the adapter position.
                mILatestIssueItemInteractionListener.onArticleSelected(getAdapterPosition() - 1,
                                                                       view,
                                                                       articleInfo);
            }
        }

        @OnClick(R.id.ibArticleDownload)
        void onArticleDownloadClick(View view) {
            if (mILatestIssueItemInteractionListener != null) {
                ArticleInfo articleInfo = getItem(getAdapterPosition() - 1);
                if (articleInfo == null) {
                    return;
                }

                mILatestIssueItemInteractionListener.onArticleDownloadRequested(articleInfo);
            }
        }

        @OnClick(R.id.ibArticleDelete)
        void onArticleDeleteClick(View view) {

            if (mILatestIssueItemInteractionListener != null) {
                ArticleInfo articleInfo = getItem(getAdapterPosition() - 1);
                if (articleInfo == null) {
                    return;
                }
                mILatestIssueItemInteractionListener.onArticleDeleteRequested(articleInfo,
                                                                              getAdapterPosition() - 1);
            }
        }

        /**
         * Handled inside the adapter without the interaction listener, so bookmark toggles work
         * even when no listener is set.
         */
        @OnClick(R.id.ibArticleBookmark)
        void onArticleBookmarkClick(View view) {
            ArticleInfo articleInfo = getItem(getAdapterPosition() - 1);
            if (articleInfo == null) {
                return;
            }
            handleArticleBookmark(view.getContext(),
                                  ibArticleBookmark,
                                  articleInfo,
                                  view,
                                  getAdapterPosition() - 1);
        }
    }

    /**
     * Holder for the footer row. footerView is the whole row, so a tap anywhere on it triggers the
     * view-all listener set in onBindViewHolder.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_footer_articles_list_tv_footer)
        TextView tvViewAllFooterView;

        private View footerView;

        FooterViewHolder(View footerView) {
            super(footerView);
            ButterKnife.bind(this,
                              footerView);
            this.footerView = footerView;
        }
    }
}
