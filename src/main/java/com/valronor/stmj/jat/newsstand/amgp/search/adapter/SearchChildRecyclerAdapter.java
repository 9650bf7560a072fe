/*
 * Feeds a RecyclerView with article cards built from a list of ArticleInfo, optionally followed by
 * one footer row placed one past the last article. getItemViewType picks the row kind from the
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills each card
 * from its ArticleInfo using the ThemeModel accent colour, with open-access and download controls
 * set by a helper. Card clicks go through the holder to the ISearchChildItemInteractionListener,
 * while bookmark toggles are persisted here through ArticleHelper before the listener is told.
 * Callers push later changes with swapAdapter, the updateArticleInfo overloads and
 * updateArticleDownloadStatus, each of which changes the shared list or its elements and then
 * notifies the RecyclerView.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.adapter;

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
import com.valronor.stmj.jat.newsstand.amgp.search.callback.ISearchChildItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.DateUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SearchChildRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Only read in onBindViewHolder to decide whether the journal name row can appear.
     */
    private int tabId;
    /**
     * Held by reference: the constructor and swapAdapter store the caller's list, and the update
     * methods change its elements in place, so caller and adapter see the same objects.
     * getItemCount treats a null list as zero rows.
     */
    private List<ArticleInfo> mArticlesList = new ArrayList<>();
    private ISearchChildItemInteractionListener mISearchChildItemInteractionListener;
    /**
     * Supplies the accent colour string that binding parses with Color.parseColor, which throws
     * IllegalArgumentException if the string is not a valid colour.
     */
    private ThemeModel mThemeModel;
    /**
     * When true, getItemCount adds one row past the last article and isPositionFooter maps that
     * extra position to TYPE_FOOTER.
     */
    private boolean mIsFooterRequired;

    public SearchChildRecyclerAdapter(List<ArticleInfo> articlesList, ISearchChildItemInteractionListener iSearchChildItemInteractionListener,
                                      ThemeModel themeModel, int tabId, boolean isFooterRequired) {
        mArticlesList = articlesList;
        mISearchChildItemInteractionListener = iSearchChildItemInteractionListener;
        mThemeModel = themeModel;
        this.tabId = tabId;
        this.mIsFooterRequired = isFooterRequired;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. viewType only
     * arrives from getItemViewType, which returns just the two handled types, so the default
     * branch is not reached by this adapter's own types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder recyclerViewHolder;
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_item_article_card, parent, false);

                recyclerViewHolder = new SearchChildViewHolder(view);
                break;
            case TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_footer_articles_list, parent, false);
                recyclerViewHolder = new FooterViewHolder(view);
                break;
            default:
                recyclerViewHolder = null;
                break;
        }
        return recyclerViewHolder;
    }

    /**
     * With 3 articles and the footer enabled, getItemCount is 4: positions 0 to 2 give TYPE_ITEM
     * and position 3 gives TYPE_FOOTER. Without the footer the count is 3, position 3 is never
     * requested and every row is an item.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Dispatches on the holder class rather than the view type. For a card, each view's text and
     * visibility is set on every bind, covering both shown and hidden cases, because holders are
     * recycled and would otherwise keep the previous article's state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.tvViewAllFooterView.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        } else if (holder instanceof SearchChildViewHolder) {
            SearchChildViewHolder searchChildViewHolder = (SearchChildViewHolder) holder;
            // Re-applies the accent tints to this holder before its content is filled in.
            setupViewsBasedOnJournalTheme(searchChildViewHolder);
            final Context ctx = searchChildViewHolder.itemView.getContext();
            // The position indexes the list directly; this holds because the footer, the only
            // extra row, is handled in the branch above.
            final ArticleInfo articleInfo = mArticlesList.get(position);
            searchChildViewHolder.tvArticleTitle
                    .setText(AppUtils.fromHtml(articleInfo.getTitle()));

            // the journal name is only shown on tab 3
            if (tabId == 3) {
                if (StringUtils.isNotBlank(articleInfo.getJournalName())) {
                    searchChildViewHolder.tvArticleJournalName.setText(articleInfo.getJournalName());
                }
                searchChildViewHolder
                        .tvArticleJournalName
                        .setVisibility(
                                StringUtils.isNotBlank(
                                        articleInfo.getJournalName())
                                        ? View
                                        .VISIBLE
                                        : View
                                        .GONE);
            } else {
                searchChildViewHolder
                        .tvArticleJournalName
                        .setVisibility(
                                View
                                        .GONE);
            }

            // Builds the display date, a space, then the text_volume_display string formatted with
            // getIssueVol; the row is then hidden for AIP articles and shown otherwise.
            searchChildViewHolder
                    .tvIssueDisplayDateWithVolDetail
                    .setText(String.format("%s%s",
                            articleInfo
                                    .getReleaseDateDisplay(),
                            " " + ctx.getString(
                                    R
                                            .string
                                            .text_volume_display,
                                    articleInfo.getIssueVol())));

            if (articleInfo.isAip()) {
                searchChildViewHolder
                        .tvIssueDisplayDateWithVolDetail
                        .setVisibility(
                                View.GONE);
            } else {
                searchChildViewHolder
                        .tvIssueDisplayDateWithVolDetail
                        .setVisibility(
                                View.VISIBLE);
            }
            // The accepted-manuscript line needs both the AIP flag and a non-blank release date;
            // in every other case it is hidden so a recycled holder does not keep an old date.
            if (articleInfo.isAip()
                    && StringUtils
                    .isNotBlank(
                            articleInfo
                                    .getReleaseDate())) {
                searchChildViewHolder
                        .tvAipOnlineDate
                        .setText(
                                ctx.getResources().getString(R.string.aip_accepted_manuscript)
                                        + " "
                                        + DateUtils.INSTANCE
                                        .getArticleReleaseDate(
                                                articleInfo
                                                        .getReleaseDate()));
                searchChildViewHolder
                        .tvAipOnlineDate
                        .setVisibility(
                                View.VISIBLE);
            } else {
                searchChildViewHolder
                        .tvAipOnlineDate
                        .setVisibility(
                                View.GONE);
            }
            // Passes the article's stored expanded flag so each row restores its own author expand
            // state after recycling.
            searchChildViewHolder
                    .eTvAuthors
                    .setText(articleInfo.getAuthors(),
                            articleInfo.isAuthorExpanded(),
                            Color
                                    .parseColor(
                                            mThemeModel.getColorAccent()));
            // A new listener is set on every bind so it captures this row's article and context;
            // only the expanding transition is reported to analytics, collapsing is not.
            searchChildViewHolder
                    .eTvAuthors
                    .setExpandCollapseListener(
                            new ExpandableTextView.ExpandCollapseListener() {
                                @Override
                                public void onStatusChanged(
                                        View
                                                view,
                                        boolean isExpanded,
                                        boolean isAnimated) {
                                    if (isExpanded) {
                                        sendAnalyticsForAuthorExpandCollapse(
                                                ctx,
                                                articleInfo);
                                    }
                                }
                            });

            // Must run before the accessibility block below, which reads tvAccessType's visibility
            // as set by this call.
            setArticleOaDetailsAndDownloadStatus(
                    searchChildViewHolder,
                    articleInfo);

            int videoCount = 0;

            // A blank count means zero; any other value is parsed as a decimal int, and parseInt
            // throws NumberFormatException for text that is not a number.
            if (StringUtils.isBlank(articleInfo.getVideoCount())) {
                videoCount = Integer.parseInt("0");
            } else {
                videoCount = Integer.parseInt(articleInfo.getVideoCount());
            }
            searchChildViewHolder.llArticlesVideo.setVisibility(View.VISIBLE);
            searchChildViewHolder.tvArticleVideoCount.setText(String.valueOf(videoCount));
            // The singular string is used only for exactly one; 0 and 2 both use the plural form.
            // The count is passed as the format argument.
            searchChildViewHolder.llArticlesVideo.setContentDescription(
                    videoCount == 1 ? ctx.getString(R.string.accessibility_article_cell_video, videoCount) :
                            ctx.getString(R.string.accessibility_article_cell_videos, videoCount));

            int audioCount = 0;

            if (StringUtils.isBlank(articleInfo.getAudioCount())) {
                audioCount = Integer.parseInt("0");
            } else {
                audioCount = Integer.parseInt(articleInfo.getAudioCount());
            }
            searchChildViewHolder.llArticlesAudio.setVisibility(View.VISIBLE);
            searchChildViewHolder.tvArticleAudioCount.setText(String.valueOf(audioCount));
            searchChildViewHolder.llArticlesAudio.setContentDescription(
                    audioCount == 1 ? ctx.getString(R.string.accessibility_article_cell_audio, audioCount) :
                            ctx.getString(R.string.accessibility_article_cell_audios, audioCount));

            int notesCount = articleInfo.getNotesCount() == 0 ? 0 : articleInfo.getNotesCount();
            searchChildViewHolder.llArticlesNotes.setVisibility(View.VISIBLE);
            searchChildViewHolder.tvArticleNotesCount.setText(String
                    .valueOf(notesCount));
            searchChildViewHolder.llArticlesNotes.setContentDescription(
                    notesCount == 1 ? ctx.getString(R.string.accessibility_article_cell_note, notesCount) :
                            ctx.getString(R.string.accessibility_article_cell_notes, notesCount));

            // Final visibility: each counter row is shown only for a non-zero count, overriding
            // the VISIBLE set above.
            searchChildViewHolder.llArticlesVideo.setVisibility(videoCount == 0 ? View.GONE : View.VISIBLE);
            searchChildViewHolder.llArticlesAudio.setVisibility(audioCount == 0 ? View.GONE : View.VISIBLE);
            searchChildViewHolder.llArticlesNotes.setVisibility(notesCount == 0 ? View.GONE : View.VISIBLE);

            searchChildViewHolder.ibArticleBookmark.setImageResource(
                    articleInfo.isArticleBookmarked() ? R.drawable.ic_action_bookmarked_24dp : R
                            .drawable.ic_action_bookmarks_24dp);

            searchChildViewHolder.ibArticleBookmark.setContentDescription(
                    articleInfo.isArticleBookmarked() ? ctx.getString(R.string.text_remove_from_reading_list) : ctx.getString(R.string.text_add_to_reading_list));

            // setImageResource just replaced the drawable, dropping the tint applied in
            // setupViewsBasedOnJournalTheme, so the new drawable is mutated and tinted again.
            DrawableCompat.setTint(searchChildViewHolder.ibArticleBookmark.getDrawable()
                    .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
            searchChildViewHolder.ibArticleDelete.setContentDescription(ctx.getString(R.string.accessibility_delete_article));
            /*Accessibility view*/
            String issueDetail = "";
            String authorDetail = "";
            String oaStatusDisplay = "";
            // Cleared first so a recycled holder keeps no description from its previous article
            // when this one lacks a page range or authors.
            searchChildViewHolder.mView.setContentDescription(null);
            // Example: page range 45-52, authors X, Y and a visible access label give the OA
            // status, then Article, the title, ", Authors X, Y", then ", Pages " followed by
            // getFineIssueDetail of 45-52. A range containing e after lowercasing omits the word
            // Pages.
            if (StringUtils.isNotBlank(articleInfo.getPageRange()) && StringUtils.isNotBlank(articleInfo.getAuthors())) {
                String issueDetailPageRange = articleInfo.getPageRange();
                issueDetailPageRange = issueDetailPageRange.toLowerCase(Locale.ENGLISH);
                if (issueDetailPageRange.contains("e")) {
                    issueDetail = ", " + AppUtils.getFineIssueDetail(issueDetailPageRange);
                } else {
                    issueDetail = ", Pages " + AppUtils.getFineIssueDetail(articleInfo.getPageRange());
                }
                authorDetail = StringUtils.isNotBlank(articleInfo.getAuthors()) ?
                        ", Authors " + articleInfo.getAuthors() : "";
                // The OA status text is included only when the access label is visible, as decided
                // by setArticleOaDetailsAndDownloadStatus above.
                oaStatusDisplay = searchChildViewHolder.tvAccessType.getVisibility() == View.VISIBLE ?
                        ", " + articleInfo.getOaInfo().getOaStatusDisplay() : "";
                searchChildViewHolder.mView.setContentDescription(oaStatusDisplay + " Article, " +
                        articleInfo.getTitle() + authorDetail + issueDetail);
            }

            if (StringUtils.isNotBlank(articleInfo.getPageRange())) {
                // The prefix depends on the trimmed length: 7 gives Pg. 7 and 45-52 gives Pgs.
                // 45-52.
                searchChildViewHolder
                        .tvArticlePageNo
                        .setText(String
                                .format("%s%s",
                                        articleInfo.getPageRange().trim().length() > 1 ? "Pgs. " : "Pg. ",
                                        articleInfo.getPageRange()));
                // The row description is blank here only when authors are blank, and in that case
                // issueDetail is still the empty string set at the top of the block.
                if (StringUtils.isBlank(searchChildViewHolder.mView.getContentDescription())) {
                    searchChildViewHolder.tvArticlePageNo.setContentDescription(issueDetail);
                }
                searchChildViewHolder.tvArticlePageNo.setVisibility(View.VISIBLE);
            } else {
                searchChildViewHolder.tvArticlePageNo
                        .setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the open-access label and chooses which one of the download button, delete button and
     * progress spinner is visible for the article's download status.
     */
    private void setArticleOaDetailsAndDownloadStatus(
            SearchChildViewHolder searchChildViewHolder, ArticleInfo articleInfo) {
        OAInfo oaInfo = articleInfo.getOaInfo();
        // The ternary binds more loosely than ||: with a blank issue PII only the AIP check runs,
        // on the journal and article identifiers; otherwise the issue-level check or, failing
        // that, the individual-article check decides.
        if (StringUtils.isBlank(articleInfo.getIssuePII())
                ? OaUtils.isOpenAccessAip(articleInfo.getJournalOaIdentifier(),
                oaInfo.getOaIdentifier())
                : OaUtils.isIssueOpenAccessOrOpenArchiveOrOpenAccessFundedBy(
                articleInfo.getIssueOaIdentifier())
                || OaUtils
                .isOpenAccessIndividualArticle(
                        articleInfo.getJournalOaIdentifier(), articleInfo
                                .getIssueOaIdentifier(),
                        oaInfo.getOaIdentifier())) {
            // Even when open access applies, the label stays hidden if the status display text is
            // blank.
            searchChildViewHolder.tvAccessType
                    .setVisibility(StringUtils.isNotBlank(oaInfo.getOaStatusDisplay()) ? View.VISIBLE
                            : View.GONE);
            searchChildViewHolder.tvAccessType
                    .setText(StringUtils.isNotBlank(oaInfo.getOaStatusDisplay()) ? oaInfo
                            .getOaStatusDisplay()
                            : "");
        } else {
            searchChildViewHolder.tvAccessType.setVisibility(View.GONE);
        }

        // 42 and 43: download in progress, 44: downloaded
        switch (articleInfo.getDownloadStatus()) {
            case 42:
            case 43:
                searchChildViewHolder.ibArticleDelete.setVisibility(View.GONE);
                searchChildViewHolder.ibArticleDownload.setVisibility(View.GONE);
                searchChildViewHolder.pbArticleDownload.setVisibility(View.VISIBLE);
                break;
            case 44:
                searchChildViewHolder.ibArticleDelete.setVisibility(View.VISIBLE);
                searchChildViewHolder.ibArticleDownload.setVisibility(View.GONE);
                searchChildViewHolder.pbArticleDownload.setVisibility(View.GONE);
                break;
            default:
                searchChildViewHolder.ibArticleDownload.setVisibility(View.VISIBLE);
                searchChildViewHolder.ibArticleDelete.setVisibility(View.GONE);
                searchChildViewHolder.pbArticleDownload.setVisibility(View.GONE);
                DrawableCompat.setTint(searchChildViewHolder.ibArticleDownload.getDrawable()
                        .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
                break;
        }

    }

    /**
     * A null list gives zero rows, footer included.
     */
    @Override
    public int getItemCount() {
        if (mArticlesList == null) {
            return 0;
        }
        return !mIsFooterRequired ? mArticlesList.size() : mArticlesList.size() + 1;
    }

    /*Check if the position is footer or not*/
    private boolean isPositionFooter(int position) {
        return position == getArticlesList().size();

    }

    public List<ArticleInfo> getArticlesList() {
        return mArticlesList;
    }

    /**
     * Stores the new list reference without copying and redraws every row, since no per-item
     * difference is computed.
     */
    public void swapAdapter(List<ArticleInfo> articlesList) {
        mArticlesList = articlesList;
        notifyDataSetChanged();
    }

    /**
     * Copies only download status, notes count and bookmark flag from map values keyed by article
     * id into the existing list objects; articles with no key or a null value stay unchanged. One
     * full notify covers any number of updates, including none.
     */
    public void updateArticleInfo(final Map<String, ArticleInfo> articleInfoMap) {
        for (ArticleInfo articleInfo : getArticlesList()) {
            if (!articleInfoMap.containsKey(articleInfo.getArticleInfoId())) {
                continue;
            }
            ArticleInfo articleInfoFromMap = articleInfoMap.get(articleInfo.getArticleInfoId());
            if (articleInfoFromMap == null) {
                continue;
            }

            articleInfo.setDownloadStatus(articleInfoFromMap.getDownloadStatus());
            articleInfo.setNotesCount(articleInfoFromMap.getNotesCount());
            articleInfo.setArticleBookmarked(articleInfoFromMap.isArticleBookmarked());
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the matching element with the given object and redraws only that row; a blank id,
     * an empty list or no match leave the list unchanged.
     */
    public void updateArticleInfo(final ArticleInfo articleInfo) {

        if (getArticlesList().isEmpty() || StringUtils.isBlank(articleInfo.getArticleInfoId())) {
            return;
        }

        int articlePosition = getArticlePosition(articleInfo.getArticleInfoId());
        if (getArticlesList().isEmpty() || articlePosition == -1) {
            return;
        }

        getArticlesList().set(articlePosition, articleInfo);
        notifyItemChanged(articlePosition);

    }

    /**
     * Uses the caller's adapter position directly, without looking it up in the list, and marks
     * the article downloaded only for status 44.
     */
    public void updateArticleDownloadStatus(final ArticleInfo articleInfo, final int downloadStatus, int adapterPosition) {
        articleInfo.setDownloadStatus(downloadStatus);
        articleInfo.setArticleDownloaded(downloadStatus == 44);
        notifyItemChanged(adapterPosition);
    }

    /**
     * Looks the article up by its id and does nothing when the list is empty, there is no match or
     * the element is null.
     */
    public void updateArticleDownloadStatus(final String pii, int downloadStatus) {

        int articlePosition = getArticlePosition(pii);
        if (getArticlesList().isEmpty() || articlePosition == -1) {
            return;
        }
        ArticleInfo articleInfo = getArticlesList().get(articlePosition);
        if (articleInfo == null) {
            return;
        }
        articleInfo.setDownloadStatus(downloadStatus);
        articleInfo.setArticleDownloaded(downloadStatus == 44);
        notifyItemChanged(articlePosition);
    }

    /**
     * Builds a probe ArticleInfo from the id and relies on ArticleInfo.equals for indexOf,
     * returning the first matching index or -1.
     */
    private int getArticlePosition(String pii) {
        ArticleInfo articleInfo = new ArticleInfo(pii);
        return getArticlesList().isEmpty() ? -1 : getArticlesList().indexOf(articleInfo);
    }

    class SearchChildViewHolder extends RecyclerView.ViewHolder {
        private View mView;

        SearchChildViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mView = view;
        }

        /**
         * getAdapterPosition is NO_POSITION while the row is being removed or updates are pending,
         * so such clicks are ignored instead of indexing the list.
         */
        @OnClick(R.id.rlArticleMainView)
        void onArticleClick(View view) {
            int position = getAdapterPosition();
            if (mISearchChildItemInteractionListener != null && position != RecyclerView.NO_POSITION) {
                mISearchChildItemInteractionListener.onArticleSelected(position, view, mArticlesList.get(position));
            }
        }

        /**
         * The bookmark is toggled here rather than by the listener, which is told afterwards in
         * handleArticleBookmark.
         */
        @OnClick(R.id.ibArticleBookmark)
        void onArticleBookmarkClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            handleArticleBookmark(view.getContext(), ibArticleBookmark, mArticlesList.get(getAdapterPosition()), view, getAdapterPosition());
        }

        @OnClick(R.id.ibArticleDownload)
        void onArticleDownloadClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (mISearchChildItemInteractionListener != null) {
                mISearchChildItemInteractionListener.onArticleDownloadRequested(mArticlesList.get(getAdapterPosition()));
            }
        }

        /**
         * Passes the current adapter position along with the article so the listener knows which
         * row it concerns.
         */
        @OnClick(R.id.ibArticleDelete)
        void onArticleDeleteClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (mISearchChildItemInteractionListener != null) {
                mISearchChildItemInteractionListener.onArticleDeleteRequested(mArticlesList.get(getAdapterPosition()), getAdapterPosition());
            }
        }

        @BindView(R.id.rlArticleMainView)
        RelativeLayout rlArticleMainView;
        @BindView(R.id.tvArticleTitle)
        TextView tvArticleTitle;
        @BindView(R.id.tvAipOnlineDate)
        TextView tvAipOnlineDate;
        @BindView(R.id.tvIssueDisplayDate)
        TextView tvIssueDisplayDateWithVolDetail;
        @BindView(R.id.tvArticleJournalName)
        TextView tvArticleJournalName;
        @BindView(R.id.ibArticleBookmark)
        ImageButton ibArticleBookmark;
        @BindView(R.id.e_list_child_authors_expand_collapse_customview)
        ExpandableTextView eTvAuthors;
        @BindView(R.id.expandable_text)
        TextView tvAuthors;
        @BindView(R.id.expand_collapse)
        ImageButton ivAuthorsExpandCollapse;
        @BindView(R.id.tvArticlePageNo)
        TextView tvArticlePageNo;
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

    }

    /**
     * Only the footer text view is bound; its colour is set in onBindViewHolder and it has no
     * click handler here.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.layout_footer_articles_list_tv_footer)
        TextView tvViewAllFooterView;
    }

    /* Setup textcolor, drawable colors, accent colors, if needed for
    * themes*/
    private void setupViewsBasedOnJournalTheme(SearchChildViewHolder searchChildViewHolder) {

        searchChildViewHolder.tvArticleTitle.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));

        searchChildViewHolder.pbArticleDownload.getIndeterminateDrawable().setColorFilter(Color.parseColor(mThemeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        DrawableCompat.setTint(searchChildViewHolder.ibArticleDownload.getDrawable()
                .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(searchChildViewHolder.ibArticleDelete.getDrawable()
                .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(searchChildViewHolder.ibArticleBookmark.getDrawable()
                .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(searchChildViewHolder.ivAuthorsExpandCollapse.getDrawable()
                .mutate(), Color.parseColor(mThemeModel.getColorAccent()));
    }

    /*Handle add/remove article from reading list*/
    private void handleArticleBookmark(Context ctx, ImageButton ibArticleBookmark,
                                       ArticleInfo articleInfo, View view, int adapterPosition) {
        boolean isBookmarked = articleInfo
                .isArticleBookmarked();
        new ArticleHelper()
                .updateArticleBookmarkStatus(
                        ctx,
                        !isBookmarked,
                        articleInfo
                                .getArticleInfoId());

        articleInfo.setArticleBookmarked(!isBookmarked);

        // The dialog kind comes from the READING_LIST_REMOVE or READING_LIST_ADD integer resource,
        // chosen by the state before the toggle.
        CustomDialog customDialog = isBookmarked
                ? new CustomDialog(ctx,
                ctx.getResources()
                        .getInteger(
                                R.integer
                                        .READING_LIST_REMOVE),
                false, view, mThemeModel)
                :
                new CustomDialog(ctx,
                        ctx.getResources()
                                .getInteger(
                                        R.integer
                                                .READING_LIST_ADD),
                        false, view, mThemeModel);

        if (!isBookmarked) {
            AnalyticsManager
                    .getInstance()
                    .tagAddToReadingList(ctx,
                            articleInfo);
        } else {
            AnalyticsManager
                    .getInstance()
                    .tagRemoveFromReadingList(
                            ctx,
                            articleInfo);
        }

        customDialog
                .showDialog(
                        5, null,
                        null);
        ibArticleBookmark.setImageResource(
                isBookmarked ? R.drawable.ic_action_bookmarked_24dp : R
                        .drawable.ic_action_bookmarks_24dp);
        ibArticleBookmark.setContentDescription(
                isBookmarked ? ctx.getString(R.string.text_remove_from_reading_list) : ctx.getString(R.string.text_add_to_reading_list));

        // The listener receives the article with its bookmark flag already flipped.
        if (mISearchChildItemInteractionListener != null) {
            mISearchChildItemInteractionListener.onArticleBookmarked(articleInfo);
        }
        notifyItemChanged(adapterPosition);
    }

    /*Analytics tag*/
    private void sendAnalyticsForAuthorExpandCollapse(final Context ctx, final ArticleInfo articleInfo) {
        AnalyticsManager.getInstance().tagArticleAuthorExpandCollapse(ctx, articleInfo);
    }
}
