/*
 * Shows an issue's articles as cards in a RecyclerView. onCreateViewHolder inflates a card, and
 * onBindViewHolder fills it from the ArticleInfo at that position: title, media counts, bookmark
 * icon, authors, access label, download controls and an accessibility description. Bookmark taps
 * are handled here; download and delete taps are passed to the listener. Callers push changes back
 * through swapArticleList, updateArticleDownloadStatus (matched by download URL) and
 * updateArticleItem, each of which redraws the affected rows.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.toc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.AnalyticsHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.callback.TocArticleItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ArticleRecyclerAdapter
    extends RecyclerView.Adapter<ArticleRecyclerAdapter.ArticleCardViewHolder> {

  /**
   * May be null; getItemCount and getArticlePosition treat null as an empty list.
   */
  private List<ArticleInfo> mArticleInfoList;
  private TocArticleItemInteractionListener mListener;

  public ArticleRecyclerAdapter(List<ArticleInfo> articleInfoList,
      TocArticleItemInteractionListener mListener) {
    this.mArticleInfoList = articleInfoList;
    this.mListener = mListener;
  }

  /**
   * Builds a probe ArticleInfo from the URL and relies on ArticleInfo.equals through indexOf. It
   * returns -1 for an empty list or no match.
   */
  private int getArticlePosition(String downloadUrl) {
    if (mArticleInfoList == null || mArticleInfoList.isEmpty()) {
      return -1;
    }
    ArticleInfo articleInfo = new ArticleInfo(downloadUrl);

    return mArticleInfoList.indexOf(articleInfo);
  }

  /**
   * Builds the content-usage map from the access type, the article id, the issue id paired with
   * "none", the HTML format string and the journal name; empty strings fill the other slots.
   */
  private HashMap<String, Object> getMapForContentValuesForAnalytics(Context context,
      ArticleInfo articleInfo) {
    return AnalyticsHelper.getInstance()
        .createMapForContentUsage(context, articleInfo.getAccessType(),
            articleInfo.getArticleInfoId(),
            new String[] { "none", articleInfo.getIssueId() },
            context.getString(R.string.content_value_format_html), "", "",
            articleInfo.getJournalName(), "",
            "");
  }

  /**
   * Builds the product string for an event from the article id, the HTML format, the issue id
   * pair, the journal ISSN and the access type.
   */
  private String getProductInfoForAnalytics(Context context, ArticleInfo articleInfo) {
    return AnalyticsHelper.getInstance()
        .createProductInfoForEventAction(context,
            articleInfo.getArticleInfoId(),
            context.getString(R.string.content_value_format_html), "",
            new String[] { "none", articleInfo.getIssueId() },
            "", articleInfo.getJournalISSN(),
            articleInfo.getAccessType());
  }

  /**
   * Flips the saved bookmark state, then chooses everything else from the new state. For example,
   * for an unbookmarked article it persists true, updates the model, tags an add, shows the
   * READING_LIST_ADD dialog, sets the filled icon and the "remove" description.
   */
  private void handleArticleBookmark(Context context, ImageButton ibArticleBookmark,
      ArticleInfo articleInfo, View view, int adapterPosition) {
    boolean isArticleBookmarked = articleInfo.isArticleBookmarked();
    // Persisted before the model changes, using the negated old value read just above.
    new ArticleHelper().updateArticleBookmarkStatus(context, !isArticleBookmarked,
        articleInfo.getArticleInfoId());
    articleInfo.setArticleBookmarked(!isArticleBookmarked);
    if (!isArticleBookmarked) {
      //Analytics
      AnalyticsManager.getInstance().tagAddToReadingList(context, articleInfo);
      CustomDialog customDialog =
          new CustomDialog(context, context.getResources().getInteger(R.integer.READING_LIST_ADD),
              false, view);
      customDialog.showDialog(5, null, null);
    } else {
      AnalyticsManager.getInstance().tagRemoveFromReadingList(context, articleInfo);
      CustomDialog customDialog =
          new CustomDialog(context, context.getResources().getInteger(R.integer.READING_LIST_REMOVE),
              false, view);
      customDialog.showDialog(5, null, null);
    }
    // The icon and description show the new state, and the row is then rebound via
    // notifyItemChanged.
    ibArticleBookmark.setImageResource(!isArticleBookmarked ?
        R.drawable.ic_action_bookmarked_24dp : R.drawable.ic_action_bookmarks_24dp);
    ibArticleBookmark.setContentDescription(context.getString(
        (!isArticleBookmarked) ?
            R.string.text_remove_from_reading_list : R.string.text_add_to_reading_list));
    this.notifyItemChanged(adapterPosition);
  }

  /**
   * Shows the access label only when the OA status text is non-blank. It then makes exactly one of
   * the delete button, the download button or the progress indicator visible. For example, status
   * 44 leaves only delete, and any status other than 42, 43 or 44 leaves only download.
   */
  private void setArticleOaDetailsAndDownloadStatus(ArticleCardViewHolder viewHolder,
      ArticleInfo articleInfo) {
    OAInfo oaInfo = articleInfo.getOaInfo();

    viewHolder.tvAccessType
        .setVisibility(StringUtils.isNotBlank(oaInfo.getOaStatusDisplay()) ? View.VISIBLE : View.GONE);
    viewHolder.tvAccessType
        .setText(StringUtils.isNotBlank(oaInfo.getOaStatusDisplay()) ? oaInfo.getOaStatusDisplay()
            : "");

    // 42/43: download queued or in progress, 44: downloaded
    switch (articleInfo.getDownloadStatus()) {
      case 42:
      case 43:
        viewHolder.ibArticleDelete.setVisibility(View.GONE);
        viewHolder.ibArticleDownload.setVisibility(View.GONE);
        viewHolder.progressArticleDownload.setVisibility(View.VISIBLE);
        break;
      case 44:
        viewHolder.ibArticleDownload.setVisibility(View.GONE);
        viewHolder.progressArticleDownload.setVisibility(View.GONE);
        viewHolder.ibArticleDelete.setVisibility(View.VISIBLE);
        break;
      default:
        viewHolder.ibArticleDelete.setVisibility(View.GONE);
        viewHolder.progressArticleDownload.setVisibility(View.GONE);
        viewHolder.ibArticleDownload.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * A null list counts as zero rows.
   */
  @Override public int getItemCount() {
    return (mArticleInfoList == null ? 0 : mArticleInfoList.size());
  }

  @Override public void onBindViewHolder(final ArticleCardViewHolder holder, int position) {
    // The click lambdas below capture this article, but they read holder.getAdapterPosition() at
    // tap time, so the position reflects moves made after binding.
    final ArticleInfo articleInfo = mArticleInfoList.get(position);
    final Context context = holder.itemView.getContext();

    holder.tvArticleTitle.setText(AppUtils.fromHtml(articleInfo.getTitle()));

    // A blank count shows as 0; any other text is parsed, so "3" shows 3.
    int audioCount =
        StringUtils.isBlank(articleInfo.getAudioCount()) ? 0 : Integer.parseInt(articleInfo
            .getAudioCount());
    int videoCount =
        StringUtils.isBlank(articleInfo.getVideoCount()) ? 0 : Integer.parseInt(articleInfo
            .getVideoCount());

    holder.tvArticleNotesCount
        .setText(context.getString(R.string.text_article_note_value, articleInfo.getNotesCount()));
    holder.tvArticleAudioCount
        .setText(context.getString(R.string.text_article_audio_value, audioCount));
    holder.tvArticleVideoCount
        .setText(context.getString(R.string.text_article_video_value, videoCount));

    // A bookmarked article gets the filled icon and the "remove" description, and the reverse when
    // not bookmarked; handleArticleBookmark sets the same pair after a toggle.
    boolean isArticleBookmarked = articleInfo.isArticleBookmarked();

    holder.ibArticleBookmark.setImageResource(isArticleBookmarked ?
        R.drawable.ic_action_bookmarked_24dp : R.drawable.ic_action_bookmarks_24dp);
    holder.ibArticleBookmark.setContentDescription(context.getString(
        isArticleBookmarked ?
            R.string.text_remove_from_reading_list : R.string.text_add_to_reading_list));

    // The expanded flag is read from the article, so a recycled row shows each article's own
    // state.
    holder.etvAuthorsExpandableTextView.setText(articleInfo.getAuthors(),
        articleInfo.isAuthorExpanded());

    // Must run before the description below, which reads the access label's visibility that this
    // call sets.
    setArticleOaDetailsAndDownloadStatus(holder, articleInfo);

    // Listeners are replaced on every bind, so a recycled holder always acts on its current
    // article.
    holder.ibArticleBookmark.setOnClickListener(
        view -> handleArticleBookmark(context, holder.ibArticleBookmark, articleInfo,
            view, holder.getAdapterPosition()));

    holder.ibArticleDownload.setOnClickListener(
        view -> mListener.onDownloadArticle(holder.getAdapterPosition(), view, articleInfo)
    );

    holder.ibArticleDelete.setOnClickListener(
        view -> mListener.onDeleteDownloadedArticle(holder.getAdapterPosition(), view, articleInfo)
    );

    holder.ibArticleDelete.setContentDescription(
        holder.itemView.getContext().getString(R.string.accessibility_delete_article));

    //for accessibility--- content description
    String authors = "";
    String fineArticleDetailForPage = "";

    // The row description is built only when both the page range and the authors are present;
    // otherwise it is cleared.
    if (StringUtils.isNotBlank(articleInfo.getPageRange()) &&
        StringUtils.isNotBlank(articleInfo.getAuthors())) {

      // The range is lowercased only for the "e" test, which this branch then passes to
      // getFineIssueDetail; the other branch passes the original range.
      String pageRange = articleInfo.getPageRange().toLowerCase(Locale.ENGLISH);
      if (pageRange.contains("e")) {
        fineArticleDetailForPage =
            ", " + AppUtils.getFineIssueDetail(pageRange);
      } else {
        fineArticleDetailForPage =
            ", Pages " + AppUtils.getFineIssueDetail(articleInfo.getPageRange());
      }
      if (StringUtils.isNotBlank(articleInfo.getAuthors())) {
        authors = ", Authors " + articleInfo.getAuthors();
      }
      //accessibility --->  set content description
      String accessType =
          (holder.tvAccessType.getVisibility() == View.VISIBLE) ? ", " + articleInfo.getOaInfo()
              .getOaStatusDisplay() : "";
      // For example, with title "T", authors "A", range "5-9" and the label hidden, this gives "
      // Article, T, Authors A, Pages " followed by getFineIssueDetail's output.
      holder.mView.setContentDescription(
          accessType + " Article, " + articleInfo.getTitle() + authors +
              fineArticleDetailForPage);
    } else {
      holder.mView.setContentDescription(null);
    }

    // A range of "12-19" shows as "p: 12-19".
    if (StringUtils.isNotBlank(articleInfo.getPageRange())) {
      holder.tvArticlePageNo.setText(String.format("p: %s", articleInfo.getPageRange()));
      // The row description is cleared above when page range or authors are missing.
      if (StringUtils.isBlank(holder.mView.getContentDescription())) {
        holder.tvArticlePageNo.setContentDescription(fineArticleDetailForPage);
      }
    } else {
      // Cleared so a recycled row does not keep the previous article's page text.
      holder.tvArticlePageNo.setText("");
    }
  }

  @Override public ArticleCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row to the parent itself.
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.layout_item_article_card, parent, false);
    return new ArticleCardViewHolder(view);
  }

  /**
   * Replaces the list reference and redraws every row; passing null leaves the list with zero
   * rows.
   */
  public void swapArticleList(List<ArticleInfo> articleInfoList) {
    this.mArticleInfoList = articleInfoList;
    this.notifyDataSetChanged();
  }

  /**
   * Looks the row up by download URL and then redraws only that row. An unknown URL, an empty list
   * or a null entry is ignored without error.
   */
  public void updateArticleDownloadStatus(String pdfUrl, int downloadStatus) {
    int position = getArticlePosition(pdfUrl);
    if (position == -1) {
      return;
    }
    ArticleInfo articleInfo = mArticleInfoList.get(position);
    if (articleInfo == null) {
      return;
    }
    articleInfo.setDownloadStatus(downloadStatus);
    this.notifyItemChanged(position);
  }

  /**
   * Replaces the entry in place; List.set throws if the position is outside the list.
   */
  public void updateArticleItem(int position, ArticleInfo articleInfo) {
    mArticleInfoList.set(position, articleInfo);
    this.notifyItemChanged(position);
  }

  /**
   * Fields stay non-private because ArticleRecyclerAdapter$ArticleCardViewHolder_ViewBinding
   * assigns them directly.
   */
  static class ArticleCardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tvArticleTitle)
    TextView tvArticleTitle;

    @BindView(R.id.tvArticleNotesCount)
    TextView tvArticleNotesCount;

    @BindView(R.id.tvArticleAudioCount)
    TextView tvArticleAudioCount;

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
    View progressArticleDownload;

    /**
     * The card's root view, which carries the whole-row accessibility description.
     */
    View mView;

    ArticleCardViewHolder(View view) {
      super(view);
      // Throws during creation if any bound id is missing from layout_item_article_card.
      ButterKnife.bind(this, view);
      mView = view;
    }
  }
}
