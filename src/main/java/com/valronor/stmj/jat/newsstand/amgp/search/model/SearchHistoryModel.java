/*
 * Holds one earlier search text. SearchHistoryRecyclerAdapter shows its title as a row and passes
 * the model back when the row is tapped.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.model;

/**
 * One earlier search text from the search_history table.
 */
public class SearchHistoryModel {

    private String title;

    public SearchHistoryModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
