package com.valronor.stmj.jat.newsstand.amgp.articledetail.callback;

import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleOutlineModel;

/**
 * Taps in the outline sheet of the article reader (ArticleOutlineRecyclerAdapter): the reader
 * scrolls the article to the section.
 */
public interface ArticleOutlineReferenceCallback {

    /**
     * @param position            adapter position of the item, read at click time
     * @param articleOutlineModel the section picked
     */
    void onArticleOutlineSelected(int position, ArticleOutlineModel articleOutlineModel);
}
