/*
 * Ties a tab's title and scope id to the SearchBaseFragment instance that shows its results.
 * SearchFragmentViewPagerAdapter reads getFragment and getTabTitle for each page position.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.model;

import com.valronor.stmj.jat.newsstand.amgp.search.view.SearchBaseFragment;

/**
 * One tab of the search screen: its title, its scope (1 issue, 2 journal, 3 all journals) and
 * the fragment that shows its results.
 */
public class SearchTabFragmentsModel {

    private String tabTitle;
    private int tabId;
    /**
     * The pager receives this same instance, so the screen can reach a tab's live fragment through
     * the model. A fragment set later does not replace a page the pager has already created.
     */
    private SearchBaseFragment fragment;

    public SearchTabFragmentsModel(String tabTitle, int tabId, SearchBaseFragment fragment) {
        this.tabTitle = tabTitle;
        this.tabId = tabId;
        this.fragment = fragment;
    }

    public SearchBaseFragment getFragment() {
        return fragment;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setFragment(SearchBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }
}
