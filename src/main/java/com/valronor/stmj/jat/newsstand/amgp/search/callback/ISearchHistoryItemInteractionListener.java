package com.valronor.stmj.jat.newsstand.amgp.search.callback;

import android.view.View;

import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchHistoryModel;

/**
 * Callback a search history row raises on the search screen when it is tapped.
 */
public interface ISearchHistoryItemInteractionListener {

    /**
     * Informs the listener that an earlier search text was tapped, so it can be searched again.
     *
     * @param position           Position of the row in the history list
     * @param view               The tapped row
     * @param searchHistoryModel The earlier search text
     */
    void onSearchItemClick(int position, View view, SearchHistoryModel searchHistoryModel);
}
