/*
 * Feeds a ViewPager of search tabs from a list of SearchTabFragmentsModel entries. The pager asks
 * for the count, then for each position's fragment and title, and both come from the same list
 * entry, so a position always names one tab. The list is kept by reference, not copied.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchTabFragmentsModel;

import java.util.List;

/**
 * Pages of the search screen: one tab per search scope (issue, journal, all journals), each
 * showing the fragment its {@link SearchTabFragmentsModel} holds, under the model's tab title.
 * The fragments are kept by the models, so the search screen can reach every tab through
 * {@link #getItem(int)} to pass it the search text.
 */
public class SearchFragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<SearchTabFragmentsModel> mSearchTabFragmentsModelList;

    public SearchFragmentViewPagerAdapter(FragmentManager fragmentManager,
                                          List<SearchTabFragmentsModel> searchTabFragmentsModelList) {
        super(fragmentManager);
        this.mSearchTabFragmentsModelList = searchTabFragmentsModelList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // the model's fragment instance is what the pager keeps.
        return mSearchTabFragmentsModelList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages; getItem and getPageTitle have no null guard, but with a
        // count of zero the pager does not ask for any position.
        return mSearchTabFragmentsModelList == null ? 0 : mSearchTabFragmentsModelList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mSearchTabFragmentsModelList.get(position).getTabTitle();
    }
}
