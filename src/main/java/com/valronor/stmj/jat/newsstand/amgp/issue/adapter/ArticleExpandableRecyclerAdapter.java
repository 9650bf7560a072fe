/*
 * Draws an issue's table of contents on top of BaseExpandableAdapter. It maps section header nodes
 * to one view type and every other row to an article card. It creates the header rows itself and
 * the article cards from ArticleTocCardView. Download status changes are written straight onto the
 * ArticleInfo models, scanning open and closed sections alike. Only cards on screen are redrawn.
 * The open access identifiers must be set through updateData before the cards are created, since
 * each card is given them when it is built.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.issue.model.ArticleHeaderNode;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.callback.TocArticleItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.model.ArticleTocCardView;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import expandablelist.AbstractAdapterItem;

import org.apache.commons.lang3.StringUtils;

/**
 * The table of contents of one issue: section headers ({@link ArticleHeaderNode}) that open and
 * close on a tap, each followed by its article cards ({@link ArticleTocCardView}) while open, and
 * articles without a section as cards of their own. The card actions (open, bookmark, download,
 * delete) go to the {@link TocArticleItemInteractionListener}; the download state of the cards is
 * kept up to date through the update methods. Opening or closing a section is tagged for
 * analytics.
 */
public class ArticleExpandableRecyclerAdapter extends BaseExpandableAdapter {

    /**
     * View types returned by getItemViewType(Object) and turned into items by getItemView.
     */
    private static final int VIEW_TYPE_SECTION_HEADER = 0;
    private static final int VIEW_TYPE_ARTICLE = 1;

    /**
     * Download status of a queued article; 44 is downloaded.
     */
    private static final int DOWNLOAD_STATUS_QUEUED = 42;
    private static final int DOWNLOAD_STATUS_DOWNLOADED = 44;

    /**
     * Used both to build the cards and for the header's strings and analytics.
     */
    private Context mContext;
    private TocArticleItemInteractionListener mTocArticleItemInteractionListener;
    private ThemeModel mThemeModel;

    /**
     * The journal and issue whose table of contents this is, for the analytics of opening and
     * closing a section.
     */
    private String mJournalIssn;
    private String mIssuePii;

    /**
     * Open access identifiers of the journal and the issue, which decide the access label of each
     * card; set with the data.
     */
    private int mJournalOaIdentifier;
    /**
     * Both stay 0 until updateData is called, so cards created from the constructor's list get 0.
     */
    private int mIssueOaIdentifier;

    public ArticleExpandableRecyclerAdapter(Context context,
                                            TocArticleItemInteractionListener tocArticleItemInteractionListener,
                                            String journalIssn, String issuePii, List<Object> dataList,
                                            ThemeModel themeModel) {
        // The base constructor builds the data list before the fields below are set; nothing drawn
        // depends on them until RecyclerView asks for views.
        super(dataList);
        this.mContext = context;
        this.mTocArticleItemInteractionListener = tocArticleItemInteractionListener;
        this.mJournalIssn = journalIssn;
        this.mIssuePii = issuePii;
        this.mThemeModel = themeModel;
    }

    /**
     * Called from onCreateViewHolder once per new holder; the card receives the identifiers as
     * they stand at that moment.
     */
    @Override
    protected AbstractAdapterItem getItemView(int viewType) {
        if (viewType == VIEW_TYPE_SECTION_HEADER) {
            return new SectionHeaderItem();
        }
        return new ArticleTocCardView(mContext, mTocArticleItemInteractionListener, mThemeModel,
                mJournalOaIdentifier, mIssueOaIdentifier);
    }

    @Override
    protected int getItemViewType(Object model) {
        // Any row that is not a header node, including the ArticleInfo children of open sections,
        // is drawn as an article card.
        return model instanceof ArticleHeaderNode ? VIEW_TYPE_SECTION_HEADER : VIEW_TYPE_ARTICLE;
    }

    /**
     * Shows a new list of sections and articles, as built by the presenter.
     *
     * @param dataList            Section headers and articles without a section, in order
     * @param journalOaIdentifier Open access identifier of the journal
     * @param issueOaIdentifier   Open access identifier of the issue
     */
    public void updateData(List<Object> dataList, int journalOaIdentifier, int issueOaIdentifier) {
        // The identifiers are given to the cards when they are created, so they are set before
        // the list is drawn.
        mJournalOaIdentifier = journalOaIdentifier;
        mIssueOaIdentifier = issueOaIdentifier;
        // Rebuilds the rows on screen from each header's expanded flag, so sections keep the open
        // state stored in their nodes.
        setItemList(dataList);
        notifyDataSetChanged();
    }

    /**
     * Sets the download status of one article, in an open or closed section, and redraws its card
     * when it is on screen.
     */
    public void updateArticleDownloadStatus(String articleInfoId, int downloadStatus) {
        // Covers articles in closed sections too, so the status is already right on the model when
        // the section is opened later.
        for (ArticleInfo articleInfo : getAllArticles()) {
            if (StringUtils.equals(articleInfo.getArticleInfoId(), articleInfoId)) {
                // Every article with a matching id is updated, not only the first.
                articleInfo.setDownloadStatus(downloadStatus);
                // Only redraws a card that is on screen; an article in a closed section is drawn
                // with its new status when the section opens.
                notifyArticleChanged(articleInfo);
            }
        }
    }

    /**
     * Marks every article that is not downloaded yet as queued, once the download of the whole
     * issue has been requested.
     */
    public void updateArticleStatusForIssueDownload() {
        for (ArticleInfo articleInfo : getAllArticles()) {
            // Only downloaded articles keep their status; any other value, such as not downloaded,
            // becomes queued.
            if (articleInfo.getDownloadStatus() != DOWNLOAD_STATUS_DOWNLOADED) {
                articleInfo.setDownloadStatus(DOWNLOAD_STATUS_QUEUED);
            }
        }
        // Many rows can change at once, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    /**
     * Sets the download status of every article of the issue, for example 0 once the downloaded
     * articles were deleted. Articles in the reading list or with notes keep their status, as
     * their content is kept on the device.
     */
    public void updateArticleStatusForIssueDownload(int downloadStatus) {
        for (ArticleInfo articleInfo : getAllArticles()) {
            // For example, after deleting with status 0, an article with two notes or in the
            // reading list keeps its downloaded status.
            if (!articleInfo.isArticleBookmarked() && articleInfo.getNotesCount() <= 0) {
                articleInfo.setDownloadStatus(downloadStatus);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Every article of the list, whether its section is open or closed.
     */
    private List<ArticleInfo> getAllArticles() {
        // Top-level order, with each section's children right after where its header would be.
        List<ArticleInfo> articleInfoList = new ArrayList<>();
        for (Object item : getItemList()) {
            if (item instanceof ArticleInfo) {
                articleInfoList.add((ArticleInfo) item);
            } else if (item instanceof ArticleHeaderNode) {
                // Children are taken from the node whether the section is open or not.
                for (Object child : getChildren(item)) {
                    if (child instanceof ArticleInfo) {
                        articleInfoList.add((ArticleInfo) child);
                    }
                }
            }
        }
        return articleInfoList;
    }

    private void notifyArticleChanged(ArticleInfo articleInfo) {
        // Only the rows on screen are searched; an article in a closed section has no position to
        // notify.
        List<Object> dataList = getDataList();
        for (int position = 0; position < dataList.size(); position++) {
            // The same object, not an equal one: a card shows exactly this article.
            if (dataList.get(position) == articleInfo) {
                notifyItemChanged(position);
                // Only the first card showing the object is redrawn.
                return;
            }
        }
    }

    /**
     * The header of a section: its colour, its name and whether it is open. A tap opens or closes
     * the section.
     */
    private class SectionHeaderItem extends AbstractAdapterItem {

        private View mView;
        private View mViewSectionColor;
        private TextView mTvSectionName;
        private ImageView mIvExpandCollapse;
        /**
         * Set on each bind, so it follows the row this reused holder currently shows.
         */
        private ArticleHeaderNode mArticleHeaderNode;

        @Override
        public int getLayoutResId() {
            return R.layout.layout_item_toc_section_header;
        }

        @Override
        public void onBindViews(View view) {
            mView = view;
            mViewSectionColor = view.findViewById(R.id.layout_item_toc_section_header_view_color);
            mTvSectionName = view.findViewById(R.id.layout_item_toc_section_header_tv_name);
            mIvExpandCollapse = view.findViewById(R.id.layout_item_toc_section_header_iv_expand_collapse);
        }

        /**
         * Runs once per holder, when the base adapter creates it; the listener reads the current
         * header node, not the one present at creation.
         */
        @Override
        public void onSetViews() {
            // The header is looked up at tap time, since rows opened or closed above it move it
            // without drawing it again.
            mView.setOnClickListener(view -> {
                // -1 when the node is no longer on screen, for example after the list was
                // replaced, and then the tap does nothing.
                int position = getDataList().indexOf(mArticleHeaderNode);
                if (position != -1) {
                    toggleParent(position);
                    // Read after toggleParent, so true means the section was just opened.
                    AnalyticsManager.getInstance().tagIssueExpandCollapse(mContext, mJournalIssn, mIssuePii,
                            mArticleHeaderNode.isExpanded());
                }
            });
        }

        @Override
        public void onUpdateViews(Object model, int position) {
            // Only header rows reach this item, because getItemViewType maps header nodes to this
            // view type.
            mArticleHeaderNode = (ArticleHeaderNode) model;

            // A missing name is shown as an empty string rather than failing.
            String sectionName = StringUtils.defaultString(mArticleHeaderNode.getHeaderName());
            mTvSectionName.setText(AppUtils.fromHtml(sectionName));
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
            // theme colour must be like "#RRGGBB".
            mTvSectionName.setTextColor(Color.parseColor(mThemeModel.getColorPrimary()));

            // A section without its own colour takes the journal's primary colour.
            mViewSectionColor.setBackgroundColor(Color.parseColor(
                    StringUtils.isNotBlank(mArticleHeaderNode.getSectionColor())
                            ? mArticleHeaderNode.getSectionColor() : mThemeModel.getColorPrimary()));

            boolean expanded = mArticleHeaderNode.isExpanded();
            // The icon and the spoken description both follow the node's current state and change
            // on each redraw after a toggle.
            mIvExpandCollapse.setImageResource(expanded ? R.drawable.ic_toc_expanded_24dp : R.drawable.ic_toc_collapsed_24dp);
            mView.setContentDescription(mContext.getString(expanded
                    ? R.string.accessibility_toc_section_expanded
                    : R.string.accessibility_toc_section_collapsed, sectionName));
        }
    }
}
