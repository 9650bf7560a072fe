/*
 * Renders one article card in an issue table of contents and turns taps on it into callbacks on
 * the interaction listener. onBindViews attaches the layout's views and keeps the root view.
 * onUpdateViews then fills every view from the ArticleInfo at a position, resetting state and
 * re-registering click listeners so a reused card shows only the current article. Bookmark taps
 * are handled here first (stored status, analytics, dialog, icon) before the listener hears the
 * new status. Download, delete and card taps go straight to the listener.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.toc.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import expandablelist.AbstractAdapterItem;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.Subtype;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.callback.TocArticleItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ArticleTocCardView extends AbstractAdapterItem {

    /**
     * The max count of sub type for the article.
     * */
    private static final int SUB_TYPE_MAX_COUNT = 4;

    @BindView(R.id.tvArticleTitle)
    TextView tvArticleTitle;

    @BindView(R.id.llArticleNotes)
    View llArticlesNotes;

    @BindView(R.id.tvArticleNotesCount)
    TextView tvArticleNotesCount;

    @BindView(R.id.llArticleAudio)
    View llArticlesAudio;

    @BindView(R.id.tvArticleAudioCount)
    TextView tvArticleAudioCount;

    @BindView(R.id.llArticleVideo)
    View llArticlesVideo;

    @BindView(R.id.tvArticleVideoCount)
    TextView tvArticleVideoCount;

    @BindView(R.id.ibArticleBookmark)
    ImageButton ibArticleBookmark;

    @BindView(R.id.e_list_child_authors_expand_collapse_customview)
    ExpandableTextView etvAuthorsExpandableTextView;

    @BindView(R.id.ibArticleDownload)
    ImageButton ibArticleDownload;

    @BindView(R.id.ibArticleDelete)
    ImageButton ibArticleDelete;

    @BindView(R.id.tvArticlePageNo)
    TextView tvArticlePageNo;

    @BindView(R.id.e_list_child_textview_access_type)
    TextView tvAccessType;

    @BindView(R.id.progressArticleDownload)
    ProgressBar progressArticleDownload;

    @BindView(R.id.tvArticleHeadingChain)
    TextView tvArticleHeadingChain;

    @BindView(R.id.tvArticleJournalName)
    TextView tvArticleJournalName;

    /**
     * Used on every bind for resources, colors, strings, bookmark storage, analytics and dialogs.
     */
    private Context mAppContext;

    private TocArticleItemInteractionListener mTocArticleItemInteractionListener;

    /**
     * Root view of the card, set in onBindViews; it receives the card click and the spoken card
     * description.
     */
    private View mView;

    private ThemeModel mThemeModel;

    /**
     * Both identifiers stay fixed for the card's lifetime. Together with each article's own
     * identifier, they decide whether the access label is shown.
     */
    private int journalOaIdentifier;

    private int issueOaIdentifier;

    public ArticleTocCardView(
            Context mAppContext,
            TocArticleItemInteractionListener mTocArticleItemInteractionListener,
            ThemeModel mThemeModel,
            int journalOaIdentifier, int issueOaIdentifier) {
        this.mAppContext = mAppContext;
        this.mTocArticleItemInteractionListener = mTocArticleItemInteractionListener;
        this.mThemeModel = mThemeModel;
        this.journalOaIdentifier = journalOaIdentifier;
        this.issueOaIdentifier = issueOaIdentifier;
    }

    /**
     * addSubTypeViewsBasedOnArticleSubType method is used to build the heading chain of the article sub types,
     * separated by " > ", and show it in the heading chain text view
     *
     * @param type             indicates the article type
     * @param mSubTypeList     indicates the sub types to be shown in the heading chain
     */
    private void addSubTypeViewsBasedOnArticleSubType(String type, ArrayList<Subtype> mSubTypeList) {
        // Clear the text and views if already added
        tvArticleHeadingChain.setText("");
        tvArticleHeadingChain.setVisibility(View.GONE);

        // A null or empty list leaves the chain hidden and empty from the reset above.
        if (mSubTypeList != null && !mSubTypeList.isEmpty()) {
            int lastSubTypePosition = mSubTypeList.size() - 1;

            SpannableStringBuilder spannableStringBuilderForHeadingChain = new SpannableStringBuilder();

            for (int i = 0; i < mSubTypeList.size(); i++) {

                Subtype subType = mSubTypeList.get(i);

                // Adding the Sub Type
                SpannableString subTypeKeyword = new SpannableString(subType.getType());
                // Each span covers exactly the subtype text, so the arrows keep their own darker
                // color and bold style.
                subTypeKeyword.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mAppContext, R.color.colorGenericText))
                        , 0, subType.getType().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilderForHeadingChain.append(subTypeKeyword);

                // The test i + 1 <= last holds for every index but the last. For subtypes [A, B,
                // C] the text becomes A > B > C, and a single subtype gets no arrow.
                if (i + 1 <= lastSubTypePosition) {
                    SpannableString arrowSign = new SpannableString(" > ");
                    arrowSign.setSpan(new StyleSpan(Typeface.BOLD), 0, arrowSign.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    arrowSign.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mAppContext, R.color.colorGenericTextDarkGrey))
                            , 0, arrowSign.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilderForHeadingChain.append(arrowSign);
                }
            }
            tvArticleHeadingChain.setVisibility(View.VISIBLE);
            tvArticleHeadingChain.setText(spannableStringBuilderForHeadingChain, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * handleArticleBookmark method is used to toggle the bookmark status of the article and update the bookmark button
     *
     * @param context  indicates instance of context
     * @param imageButton indicates the imageButton on the article card
     * @param view indicates the clicked view
     * @return the new bookmark status
     */
    private boolean handleArticleBookmark(Context context, ImageButton imageButton, ArticleInfo articleInfo, View view) {
        // Reading the old status once keeps storage, the in-memory article, analytics, dialog and
        // icon all working from the same value. Example: an unbookmarked article is stored as
        // bookmarked, tagged as added, shows the add dialog, gets the filled icon with the remove
        // description, and true is returned.
        final boolean bookmarkStatus = articleInfo.isArticleBookmarked();
        new ArticleHelper().updateArticleBookmarkStatus(context,
                !bookmarkStatus,
                articleInfo.getArticleInfoId());
        // Updating the shared ArticleInfo keeps later rebinds of this card in step with storage,
        // since onUpdateViews picks the icon from this flag.
        articleInfo.setArticleBookmarked(!bookmarkStatus);
        if (!bookmarkStatus) {
            AnalyticsManager.getInstance().tagAddToReadingList(context, articleInfo);
        } else {
            AnalyticsManager.getInstance().tagRemoveFromReadingList(context, articleInfo);
        }

        final CustomDialog customDialog = !bookmarkStatus ? new CustomDialog(context,
                context.getResources().getInteger(R.integer.READING_LIST_ADD), false, view)
                : new CustomDialog(context,
                context.getResources().getInteger(R.integer.READING_LIST_REMOVE), false, view);
        customDialog.showDialog(5, null, null);

        imageButton.setImageResource(!bookmarkStatus ? R.drawable.ic_action_bookmarked_24dp : R.drawable.ic_action_bookmarks_24dp);
        // The description names the action the next tap would take, so it is the opposite of the
        // new state.
        imageButton.setContentDescription(!bookmarkStatus ? context.getString(R.string.text_remove_from_reading_list) : context.getString(R.string.text_add_to_reading_list));

        return !bookmarkStatus;
    }

    /**
     * This method is used to send the analytics tag on expanding the authors.
     * */
    private void sendAnalyticsForExpandCollapseAuthor(ArticleInfo articleInfo) {
        AnalyticsManager.getInstance().tagArticleAuthorExpandCollapse(mAppContext,
                articleInfo);
    }

    /**
     * Set the open access or open archive label and the download status views for article.
     * */
    private void setArticleOaDetailsAndDownloadStatus(ArticleInfo articleInfo) {
        OAInfo oaInfo = articleInfo.getOaInfo();

        // First case: the issue as a whole is not open, but this article is individually open. The
        // label then appears only when there is display text.
        if (!OaUtils.isIssueOpenAccessOrOpenArchiveOrOpenAccessFundedBy(issueOaIdentifier)
                && OaUtils.isOpenAccessIndividualArticle(journalOaIdentifier, issueOaIdentifier,
                oaInfo.getOaIdentifier())) {
            tvAccessType.setVisibility(StringUtils.isNotBlank(oaInfo.getOaStatusDisplay())
                    ? View.VISIBLE : View.GONE);
            tvAccessType.setText(!StringUtils.isNotBlank(oaInfo.getOaStatusDisplay()) ? "" :
                    oaInfo.getOaStatusDisplay());
        } else if (OaUtils.isIssueOpenArchive(issueOaIdentifier)
                && OaUtils.isArticleOaIdentifierOpenAccess(oaInfo.getOaIdentifier())) {
            // Second case: in an open archive issue, an open access article always shows the
            // label, even when its display text is blank and the label is therefore empty.
            tvAccessType.setVisibility(View.VISIBLE);
            tvAccessType.setText(!StringUtils.isNotBlank(oaInfo.getOaStatusDisplay()) ? "" :
                    oaInfo.getOaStatusDisplay());
        } else {
            // All other articles hide the label, and the spoken card description later leaves out
            // the access status.
            tvAccessType.setVisibility(View.GONE);
        }

        // Status 44 shows only the delete button, 42 and 43 only the progress spinner, and any
        // other value only the download button, so exactly one of the three is visible.
        switch (articleInfo.getDownloadStatus()) {
            case 44:
                ibArticleDelete.setVisibility(View.VISIBLE);
                ibArticleDownload.setVisibility(View.GONE);
                progressArticleDownload.setVisibility(View.GONE);
                break;
            case 42:
            case 43:
                ibArticleDelete.setVisibility(View.GONE);
                ibArticleDownload.setVisibility(View.GONE);
                progressArticleDownload.setVisibility(View.VISIBLE);
                break;
            default:
                ibArticleDownload.setVisibility(View.VISIBLE);
                ibArticleDelete.setVisibility(View.GONE);
                progressArticleDownload.setVisibility(View.GONE);
                break;
        }

        // mutate() gives each button its own drawable state, so the accent tint does not spread to
        // other views that share the same drawable resource.
        DrawableCompat.setTint(ibArticleDelete.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        DrawableCompat.setTint(ibArticleDownload.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));

        progressArticleDownload.getIndeterminateDrawable().setColorFilter(Color.parseColor(mThemeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_item_article_card;
    }

    @Override
    public void onBindViews(View view) {
        // Must run before onUpdateViews, since the bound fields and mView are only set here.
        ButterKnife.bind(this, view);
        mView = view;
    }

    @Override
    public void onSetViews() {
    }

    @Override
    public void onUpdateViews(final Object model, final int position) {
        // The model must be an ArticleInfo; anything else fails here with a ClassCastException.
        ArticleInfo articleInfo = (ArticleInfo) model;

        addSubTypeViewsBasedOnArticleSubType(articleInfo.getType(), articleInfo.getSubTypesList());

        tvArticleTitle.setText(AppUtils.fromHtml(articleInfo.getTitle()));
        tvArticleTitle.setTextColor(Color.parseColor(mThemeModel.getColorPrimary()));

        tvArticleJournalName.setText(articleInfo.getJournalName());

        // A blank count is treated as 0 and hides its row below; a non-numeric value throws
        // NumberFormatException.
        int audioCount = Integer.parseInt(StringUtils.isBlank(articleInfo.getAudioCount())
                ? "0" : articleInfo.getAudioCount());
        int videoCount = Integer.parseInt(StringUtils.isBlank(articleInfo.getVideoCount())
                ? "0" : articleInfo.getVideoCount());

        // The notes count is already a number, so it is used without parsing.
        tvArticleNotesCount.setText(mAppContext.getString(R.string.text_article_note_value, articleInfo.getNotesCount()));
        tvArticleAudioCount.setText(mAppContext.getString(R.string.text_article_audio_value, audioCount));
        tvArticleVideoCount.setText(mAppContext.getString(R.string.text_article_video_value, videoCount));

        llArticlesVideo.setVisibility(videoCount == 0 ? View.GONE : View.VISIBLE);
        llArticlesAudio.setVisibility(audioCount == 0 ? View.GONE : View.VISIBLE);
        llArticlesNotes.setVisibility(articleInfo.getNotesCount() == 0 ? View.GONE : View.VISIBLE);

        // Icon, tint and description are reapplied on every bind because a reused card may still
        // show the previous article's bookmark state.
        ibArticleBookmark.setImageResource(articleInfo.isArticleBookmarked() ?
                R.drawable.ic_action_bookmarked_24dp : R.drawable.ic_action_bookmarks_24dp);
        DrawableCompat.setTint(ibArticleBookmark.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        ibArticleBookmark.setContentDescription(articleInfo.isArticleBookmarked() ? mAppContext.getString(R.string.text_remove_from_reading_list) :
                mAppContext.getString(R.string.text_add_to_reading_list));

        etvAuthorsExpandableTextView.setText(articleInfo.getAuthors(), articleInfo.isAuthorExpanded()
                , Color.parseColor(mThemeModel.getColorAccent()));

        // Only taps on the expand control send analytics; other expand or collapse changes are
        // ignored.
        etvAuthorsExpandableTextView.setExpandCollapseListener((eTextView, wasExpandButtonClicked, expandedCount) -> {
            if (wasExpandButtonClicked) {
                sendAnalyticsForExpandCollapseAuthor(articleInfo);
            }
        });

        // Must run before the description below is built, because that code reads the tvAccessType
        // visibility set here.
        setArticleOaDetailsAndDownloadStatus(articleInfo);

        // Listeners are set on every bind so each lambda captures this bind's position and
        // article. setOnClickListener replaces the earlier listener, so no stale handler is left.
        ibArticleBookmark.setOnClickListener(view -> {
            // Storage and UI are updated before the listener is told, so the listener receives the
            // already-toggled status.
            boolean articleBookmarkStatus = handleArticleBookmark(mAppContext, ibArticleBookmark, articleInfo, view);
            mTocArticleItemInteractionListener.onArticleBookmarked(position, articleBookmarkStatus);
        });

        ibArticleDownload.setOnClickListener(view -> mTocArticleItemInteractionListener.onDownloadArticle(position,
                view, articleInfo));

        ibArticleDelete.setOnClickListener(view -> mTocArticleItemInteractionListener.onDeleteDownloadedArticle(
                position, view, articleInfo));

        ibArticleDelete.setContentDescription(mAppContext.getString(R.string.accessibility_delete_article));

        String authorsWithPageSeparated = "";

        // The card description is built only when both page range and authors are present;
        // otherwise mView has no description.
        mView.setContentDescription(null);
        if (StringUtils.isNotBlank(articleInfo.getPageRange()) && StringUtils.isNotBlank(articleInfo.getAuthors())) {
            String pageRange = articleInfo.getPageRange();
            String lowerCasePageRange = pageRange.toLowerCase(Locale.ENGLISH);

            String authors;

            // A range containing "e" in either case is passed to the helper lowercased, with no
            // "Pages" word. Any other range keeps its original case and gets ", Pages " in front.
            if (lowerCasePageRange.contains("e")) {
                pageRange = ", " + AppUtils.getFineIssueDetail(lowerCasePageRange);
            } else {
                pageRange = ", Pages " + AppUtils.getFineIssueDetail(articleInfo.getPageRange());
            }
            // Authors are already known to be non-blank here, so this always yields ", Authors "
            // followed by the names.
            authors = (StringUtils.isNotBlank(articleInfo.getAuthors())) ? ", Authors " + articleInfo.getAuthors() : "";
            String cardTypeIdentifier = tvAccessType.getVisibility() == View.VISIBLE ? (", " + articleInfo.getOaInfo().getOaStatusDisplay()) : "";

            // Example: with access label L, title T, authors A and a range without "e", the
            // description is ", L Article, T, Authors A, Pages " followed by the helper's text for
            // the range. Without a visible label, it starts at " Article, ".
            mView.setContentDescription(cardTypeIdentifier + " Article, " + articleInfo.getTitle() + authors + pageRange);

            authorsWithPageSeparated = pageRange;

        }
        if (StringUtils.isNotBlank(articleInfo.getPageRange())) {
            // One-character ranges get "Pg. " and longer ones "Pgs. ": "7" shows "Pg. 7" and
            // "12-15" shows "Pgs. 12-15". Length is measured after trimming, but the untrimmed
            // range is shown.
            tvArticlePageNo.setText(String.format("%s%s",
                    articleInfo.getPageRange().trim().length() > 1 ? "Pgs. " : "Pg. "
                    , articleInfo.getPageRange()));
            // The card description is non-blank whenever it was built above. So this runs only
            // when authors are blank, and the value passed is then the empty string.
            if(StringUtils.isBlank(mView.getContentDescription())) {
                tvArticlePageNo.setContentDescription(authorsWithPageSeparated);
            }
        } else {
            // Cleared so a reused card does not keep the previous article's page text.
            tvArticlePageNo.setText("");
        }

        // The card click passes mView rather than the lambda's view argument; both are the same
        // root view here.
        mView.setOnClickListener(view -> mTocArticleItemInteractionListener.onViewArticleDetails(position, mView, articleInfo));
    }

}
