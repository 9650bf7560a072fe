/*
 * Binds bookmarked articles to article card rows and routes row taps back to the host. The host
 * supplies the list (which may be null), a listener and the single- or multi-journal mode.
 * onBindViewHolder chooses the theme, then fills the dates, title, authors, pages, open access
 * label and bookmark button of each row. The list is shared with the host, not copied: swapAdapter
 * replaces it and deleteBookmarkFromList removes from it in place. A removal must therefore go
 * through the adapter so the rows and the notifications stay in step.
 */
package com.valronor.stmj.jat.newsstand.amgp.readinglist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.BookmarkBean;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.DateUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter for the reading list: one article card per bookmarked article, with its journal, issue
 * or online date, title, authors, pages and open access label. Tapping the card opens the article
 * and the bookmark button removes it from the reading list; both go to the
 * {@link IBookmarkItemListener}. Rows are themed per journal in the single-journal screen and with
 * the app theme in the multi-journal one, where the journal name is shown too.
 */
public class ReadingListRecyclerAdapter extends RecyclerView.Adapter<ReadingListRecyclerAdapter.ReadingListViewHolder> {

    /**
     * Held by reference. A null list gives zero rows. deleteBookmarkFromList calls remove on it,
     * so the list passed in must support removal.
     */
    private List<BookmarkBean> mReadingListModelList;
    /**
     * May be null, in which case both kinds of tap are ignored.
     */
    private IBookmarkItemListener mListener;
    /**
     * Fixed at construction. It decides both the theme source and whether the journal name is
     * shown.
     */
    private boolean isSingleJournal;

    public ReadingListRecyclerAdapter(List<BookmarkBean> readingListModelList, IBookmarkItemListener bookmarkItemListener,
                                      boolean singleJournal) {
        this.mReadingListModelList = readingListModelList;
        this.mListener = bookmarkItemListener;
        this.isSingleJournal = singleJournal;
    }

    /**
     * Callbacks of a reading list row.
     */
    public interface IBookmarkItemListener {

        /**
         * The article card was tapped.
         *
         * @param view         The tapped card
         * @param bookmarkBean The bookmarked article of the row
         */
        void onBookmarkSelected(View view, BookmarkBean bookmarkBean);

        /**
         * The bookmark button was tapped, to remove the article from the reading list. The row
         * stays until the host calls {@link #deleteBookmarkFromList(int)}.
         *
         * @param bookmarkBean The bookmarked article of the row
         * @param position     Position of the row in the list
         */
        void onBookmarkDeleted(BookmarkBean bookmarkBean, int position);
    }

    /**
     * Looks up each child view once per inflated card, so that binding a recycled row does not
     * repeat those lookups.
     */
    static class ReadingListViewHolder extends RecyclerView.ViewHolder {

        TextView tvArticleJournalName;
        TextView tvIssueDisplayDate;
        TextView tvAipOnlineDate;
        TextView tvArticleTitle;
        ExpandableTextView etvAuthors;
        TextView tvArticlePageNo;
        TextView tvAccessType;
        ImageButton ibArticleBookmark;

        ReadingListViewHolder(View view) {
            super(view);
            tvArticleJournalName = view.findViewById(R.id.tvArticleJournalName);
            tvIssueDisplayDate = view.findViewById(R.id.tvIssueDisplayDate);
            tvAipOnlineDate = view.findViewById(R.id.tvAipOnlineDate);
            tvArticleTitle = view.findViewById(R.id.tvArticleTitle);
            etvAuthors = view.findViewById(R.id.e_list_child_authors_expand_collapse_customview);
            tvArticlePageNo = view.findViewById(R.id.tvArticlePageNo);
            tvAccessType = view.findViewById(R.id.e_list_child_textview_access_type);
            ibArticleBookmark = view.findViewById(R.id.ibArticleBookmark);

            // A bookmarked article is neither downloaded nor deleted from here, and its note and
            // media counts are not part of the reading list row.
            view.findViewById(R.id.ibArticleDownload).setVisibility(View.GONE);
            view.findViewById(R.id.ibArticleDelete).setVisibility(View.GONE);
            view.findViewById(R.id.progressArticleDownload).setVisibility(View.GONE);
            view.findViewById(R.id.llArticleNotes).setVisibility(View.GONE);
            view.findViewById(R.id.llArticleAudio).setVisibility(View.GONE);
            view.findViewById(R.id.llArticleVideo).setVisibility(View.GONE);
            view.findViewById(R.id.tvArticleHeadingChain).setVisibility(View.GONE);
        }
    }

    @Override
    public ReadingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the card's layout params be resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_article_card, parent, false);
        return new ReadingListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReadingListViewHolder holder, int position) {
        // position is always below getItemCount, so with a null list this line is never reached.
        final BookmarkBean bookmarkBean = mReadingListModelList.get(position);
        final Context context = holder.itemView.getContext();

        // In single-journal mode the journal name is redundant, so it is hidden and that journal's
        // theme is used; otherwise the shared app theme applies.
        ThemeModel themeModel;
        if (isSingleJournal) {
            holder.tvArticleJournalName.setVisibility(View.GONE);
            // The theme is looked up by the article's journal ISSN, so rows of different journals
            // can be coloured differently.
            themeModel = ThemeHelper.getInstance().getThemeModel(bookmarkBean.getJournalIssn());
        } else {
            holder.tvArticleJournalName.setVisibility(View.VISIBLE);
            holder.tvArticleJournalName.setText(bookmarkBean.getJournalName());
            themeModel = ThemeHelper.getInstance().getAppThemeModel();
        }

        // An article in press has no issue yet: it shows its online date instead of the issue
        // date and volume.
        if (bookmarkBean.isAip()) {
            holder.tvIssueDisplayDate.setVisibility(View.GONE);
            // A blank release date hides the online date line entirely, instead of showing the
            // label with no date.
            if (StringUtils.isNotBlank(bookmarkBean.getReleaseDate())) {
                holder.tvAipOnlineDate.setText(context.getString(R.string.aip_accepted_manuscript) + " "
                        + DateUtils.INSTANCE.getArticleReleaseDate(bookmarkBean.getReleaseDate()));
                holder.tvAipOnlineDate.setVisibility(View.VISIBLE);
            } else {
                holder.tvAipOnlineDate.setVisibility(View.GONE);
            }
        } else {
            holder.tvAipOnlineDate.setVisibility(View.GONE);
            holder.tvIssueDisplayDate.setVisibility(View.VISIBLE);
            // The line shows the issue date, a space, then the text_volume_display string filled
            // with the issue volume.
            holder.tvIssueDisplayDate.setText(String.format("%s%s", bookmarkBean.getIssueDate(),
                    " " + context.getString(R.string.text_volume_display, bookmarkBean.getIssueVolume())));
        }

        // The title goes through AppUtils.fromHtml so that markup in it is rendered rather than
        // shown as text.
        holder.tvArticleTitle.setText(AppUtils.fromHtml(bookmarkBean.getArticleTitle()));
        // Theme colours are stored as strings and parsed on every bind.
        holder.tvArticleTitle.setTextColor(Color.parseColor(themeModel.getColorPrimary()));

        holder.etvAuthors.setText(bookmarkBean.getArticleAuthors(), false, Color.parseColor(themeModel.getColorAccent()));
        // Analytics fire only on expand, never on collapse.
        holder.etvAuthors.setExpandCollapseListener((view, isExpanded, isAnimated) -> {
            if (isExpanded) {
                // The analytics payload comes from the bean captured when the row was bound.
                AnalyticsManager.getInstance().tagArticleAuthorExpandCollapse(context, getArticleInfo(bookmarkBean));
            }
        });

        // Blank covers null, empty and whitespace-only ranges. Otherwise "12-18" has a trimmed
        // length of 5 and shows "Pgs. 12-18", while " 7 " trims to length 1 and shows "Pg.  7 ",
        // keeping the untrimmed text.
        if (StringUtils.isBlank(bookmarkBean.getArticlePageRange())) {
            holder.tvArticlePageNo.setVisibility(View.GONE);
        } else {
            // A trimmed range longer than one character gets the plural label.
            holder.tvArticlePageNo.setText(String.format("%s%s",
                    bookmarkBean.getArticlePageRange().trim().length() > 1 ? "Pgs. " : "Pg. ",
                    bookmarkBean.getArticlePageRange()));
            holder.tvArticlePageNo.setVisibility(View.VISIBLE);
        }

        OAInfo oaInfo = bookmarkBean.getOaInfo();
        // All three conditions must hold: the visibility flag, a non-null OAInfo and non-blank
        // display text. The text is cleared when hidden so a recycled row keeps no earlier label.
        boolean showOaLabel = bookmarkBean.isOaVisible() && oaInfo != null && StringUtils.isNotBlank(oaInfo.getOaStatusDisplay());
        holder.tvAccessType.setVisibility(showOaLabel ? View.VISIBLE : View.GONE);
        holder.tvAccessType.setText(showOaLabel ? oaInfo.getOaStatusDisplay() : "");

        // Every row of the reading list is bookmarked, so the button always offers the removal.
        holder.ibArticleBookmark.setImageResource(R.drawable.ic_action_bookmarked_24dp);
        // mutate() gives this button its own drawable state, so the tint does not spread to other
        // views that share the same drawable.
        DrawableCompat.setTint(holder.ibArticleBookmark.getDrawable().mutate(), Color.parseColor(themeModel.getColorAccent()));
        holder.ibArticleBookmark.setContentDescription(context.getString(R.string.text_remove_from_reading_list));

        // Listeners read the holder's current position at click time, so a row moved by an
        // earlier removal reports where it is now.
        holder.ibArticleBookmark.setOnClickListener(view -> {
            int adapterPosition = holder.getAdapterPosition();
            // NO_POSITION means the row is being removed or its position is not yet known; a tap
            // in that window is ignored.
            if (mListener == null || adapterPosition == RecyclerView.NO_POSITION) return;
            // The bean is read from the list at the current position, not taken from the bean
            // bound earlier, so it matches the row's place after earlier removals.
            mListener.onBookmarkDeleted(mReadingListModelList.get(adapterPosition), adapterPosition);
        });
        // The card's clickable container is looked up on every bind rather than held in the view
        // holder.
        holder.itemView.findViewById(R.id.rlArticleMainView).setOnClickListener(view -> {
            int adapterPosition = holder.getAdapterPosition();
            if (mListener == null || adapterPosition == RecyclerView.NO_POSITION) return;
            mListener.onBookmarkSelected(view, mReadingListModelList.get(adapterPosition));
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty so the adapter can be created before data arrives.
        return mReadingListModelList == null ? 0 : mReadingListModelList.size();
    }

    /**
     * Returns the live list held by the adapter, not a copy.
     */
    public List<BookmarkBean> getReadingListModelList() {
        return mReadingListModelList;
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void swapAdapter(List<BookmarkBean> readingListModelList) {
        // A null list is accepted and shows nothing. notifyDataSetChanged redraws every row
        // without item animations.
        this.mReadingListModelList = readingListModelList;
        notifyDataSetChanged();
    }

    /**
     * Removes the row of a bookmark that was taken off the reading list. A position outside the
     * list is ignored.
     */
    public void deleteBookmarkFromList(int position) {
        if (mReadingListModelList == null || position < 0 || position >= mReadingListModelList.size()) {
            return;
        }
        // With 5 items, deleting position 1 removes it, announces removal 1, then marks the 3 rows
        // now at positions 1 to 3 as changed so they are bound again.
        mReadingListModelList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mReadingListModelList.size() - position);
    }

    /**
     * The analytics payload carries only the article, issue and journal identifiers of the
     * bookmark.
     */
    private ArticleInfo getArticleInfo(BookmarkBean bookmarkBean) {
        ArticleInfo articleInfo = new ArticleInfo(bookmarkBean.getArticlePii());
        articleInfo.setIssuePII(bookmarkBean.getIssuePii());
        articleInfo.setJournalISSN(bookmarkBean.getJournalIssn());
        return articleInfo;
    }
}
