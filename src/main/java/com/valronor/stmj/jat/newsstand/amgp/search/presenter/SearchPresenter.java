/*
 * Presenter state and background work for the search screen that hosts the result tabs. The
 * navigation model decides the theme, the analytics flags and which tabs exist.
 * getSearchFragmentsListForTabsAndPager builds, on a new thread, one child fragment per applicable
 * scope, each with its own child navigation model. Search history is read and cleared through
 * Singles on background threads, while inserting a search term runs synchronously on the caller's
 * thread.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.presenter;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.SearchHelper;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchChildNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchHistoryModel;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchTabFragmentsModel;
import com.valronor.stmj.jat.newsstand.amgp.search.view.SearchBaseFragment;
import com.valronor.stmj.jat.newsstand.amgp.search.view.SearchChildFragment;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class SearchPresenter {

    private Context mContext;
    private ThemeModel mThemeModel = new ThemeModel();
    /**
     * Never null after construction unless a caller passes null to the setter; the analytics
     * methods still guard against null.
     */
    private SearchNavigationModel mSearchNavigationModel = new SearchNavigationModel();

    public SearchPresenter(Context context) {
        setContext(context);
    }

    public SearchNavigationModel getSearchNavigationModel() {
        return mSearchNavigationModel;
    }

    public void setSearchNavigationModel(SearchNavigationModel searchNavigationModel) {
        mSearchNavigationModel = searchNavigationModel;
        // A blank ISSN selects the app-wide theme, otherwise that journal's theme, as in the child
        // presenter.
        setThemeModel(StringUtils.isBlank(searchNavigationModel.getJournalIssn()) ?
                ThemeHelper.getInstance().getAppThemeModel() :
                ThemeHelper.getInstance().getThemeModel(searchNavigationModel.getJournalIssn()));
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void setThemeModel(ThemeModel themeModel) {
        mThemeModel = themeModel;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Single<Boolean> deleteSearchHistory() {
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Result is not moved to the main thread; the subscriber must switch threads
                // before touching views.
                return new SearchHelper().deleteSearchHistoryFromDb(mContext.getApplicationContext());
            }
        }).subscribeOn(Schedulers.newThread());
    }

    public Single<List<SearchHistoryModel>> getSearchHistoryFromDb(int delay) {
        return Single.fromCallable(
                new Callable<List<SearchHistoryModel>>() {
                    @Override
                    public List<SearchHistoryModel> call() throws Exception {
                        return new SearchHelper().getSearchHistoryFromDb(mContext.getApplicationContext());
                    }
                }).delaySubscription(delay, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread());
    }

    public void insertOrUpdateSearchTextInDb(final String searchText) {
        // Runs the database write synchronously on the calling thread.
        new SearchHelper().insertOrUpdateSearchTextInDb(mContext.getApplicationContext(), searchText);
    }

    public Context getContext() {
        return mContext;
    }

    public void sendAnalyticsForScreen(Context context) {
        AnalyticsManager.getInstance().tagSearchScreen(context,
                StringUtils.isBlank(mSearchNavigationModel.getJournalIssn()));
    }

    public void startAnalyticsTracking(Context context, boolean sendToAnalytics) {
        // True resumes analytics and tags the screen again; false pauses analytics without
        // tagging.
        if (sendToAnalytics) {
            AnalyticsManager.getInstance().onResume();
            sendAnalyticsForScreen(context);
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    public void trackAnalyticsSearchHistoryCleared(Context context) {
        if (mSearchNavigationModel == null) {
            return;
        }
        AnalyticsManager.getInstance().tagSearchHistoryCleared(context,
                StringUtils.isBlank(mSearchNavigationModel.getJournalIssn()));
    }

    public void trackAnalyticsForSearchScopeChanged(Context context) {
        if (mSearchNavigationModel == null) {
            return;
        }
        AnalyticsManager.getInstance().tagSearchScopeChanged(context,
                StringUtils.isBlank(mSearchNavigationModel.getJournalIssn()));
    }

    /**
     * The list can hold up to three tabs, always in the order issue (1), journal (2), all journals
     * (3). A tab is added only when its condition holds: a non-blank issue PII, a non-blank ISSN,
     * a multi-journal app. For example, with no issue PII, an ISSN set and a single-journal app,
     * the result has only the journal tab with id 2. Each child model copies the journal data,
     * starts with empty search text, and carries its tab id, which the child presenter uses to
     * pick its query. The listener is attached to every fragment created.
     */
    public Single<List<SearchTabFragmentsModel>> getSearchFragmentsListForTabsAndPager(Context context,
                                                                                  SearchBaseFragment.OnSearchFragmentInteractionListener listener) {

        return Single.fromCallable(new Callable<List<SearchTabFragmentsModel>>() {
            @Override
            public List<SearchTabFragmentsModel> call() throws Exception {
                List<SearchTabFragmentsModel> result = new ArrayList<>();
                if (StringUtils.isNotBlank(getSearchNavigationModel().getIssuePii())) {
                    SearchBaseFragment searchIssueFragment = SearchChildFragment.newInstance(new SearchChildNavigationModel(getSearchNavigationModel().getJournalIssn(),
                            getSearchNavigationModel().getJournalName(),
                            getSearchNavigationModel().getJournalId(),
                            getSearchNavigationModel().getIssuePii(),
                            "",
                            1));
                    searchIssueFragment.setupSearchFragmentInteractionListener(listener);
                    result.add(new SearchTabFragmentsModel(
                            context.getString(R.string.text_search_tab_issue), 1,
                            searchIssueFragment));
                }
                if (StringUtils.isNotBlank(getSearchNavigationModel().getJournalIssn())) {
                    SearchBaseFragment searchJournalFragment = SearchChildFragment.newInstance(new SearchChildNavigationModel(getSearchNavigationModel().getJournalIssn(),
                            getSearchNavigationModel().getJournalName(),
                            getSearchNavigationModel().getJournalId(),
                            getSearchNavigationModel().getIssuePii(),
                            "",
                            2));
                    searchJournalFragment.setupSearchFragmentInteractionListener(listener);
                    result.add(new SearchTabFragmentsModel(
                            context.getString(R.string.text_search_tab_journal), 2,
                            searchJournalFragment));
                }
                if ((new JournalHelper()).isMultiJournalApp(context)) {
                    SearchBaseFragment searchAllFragment = SearchChildFragment.newInstance(new SearchChildNavigationModel(getSearchNavigationModel().getJournalIssn(),
                            getSearchNavigationModel().getJournalName(),
                            getSearchNavigationModel().getJournalId(),
                            getSearchNavigationModel().getIssuePii(),
                            "",
                            3));
                    searchAllFragment.setupSearchFragmentInteractionListener(listener);
                    result.add(new SearchTabFragmentsModel(
                            context.getString(R.string.text_search_tab_all_journals), 3,
                            searchAllFragment));
                }
                return result;
            }
        }).subscribeOn(Schedulers.newThread());
    }
}
