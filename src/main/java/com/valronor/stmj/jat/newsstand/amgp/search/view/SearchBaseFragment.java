package com.valronor.stmj.jat.newsstand.amgp.search.view;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalBaseFragment;

/**
 * Base Fragment class for the search screens
 * This contains the functionality shared by search fragments
 */

public class SearchBaseFragment extends JournalBaseFragment {
    /**
     * Set by the host through setupSearchFragmentInteractionListener and may stay null; every
     * caller in this package checks for null before notifying it.
     */
    public OnSearchFragmentInteractionListener mOnSearchFragmentInteractionListener;

    /**
     * Interface for sending ArticleInfo to the hosting screen to update some UI elements there
     */
    public interface OnSearchFragmentInteractionListener {
        /**
         * This method will send ArticleInfo to the host so it can update it and show/hide some UI element
         *
         * @param articleInfo the updated article
         */
        void onUpdateArticleInfo(ArticleInfo articleInfo);
    }

    /**
     * @param onSearchFragmentInteractionListener Parameter that is used to get interaction handle for UI elements update
     */
    public void setupSearchFragmentInteractionListener(OnSearchFragmentInteractionListener onSearchFragmentInteractionListener) {
        // Replaces any earlier listener; passing null turns off host notifications without failing
        // later calls.
        this.mOnSearchFragmentInteractionListener = onSearchFragmentInteractionListener;
    }
}
