/*
 * Presenter logic for one search results tab: it runs the tab's database query, looks up download,
 * note and bookmark state for the listed articles, checks access before a full-text download,
 * confirms and runs article deletion, and relays download broadcasts back to the view. Slow work
 * is wrapped in RxJava Singles on new threads, and the view subscribes to them. Most of these
 * Singles deliver on the main thread, but the search query and the status lookup do not.
 * setSearchChildNavigationModel should come first: it picks the theme, and the journal-id fallback
 * and the query callables read that model. registerDownloadActionChangeListener stores the
 * observer that processArticleDownload later feeds, so it must run before any download broadcast
 * is expected, and unregisterDownloadActionChangeListener undoes it.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.SearchHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.receiver.DownloadActionChangeReceiver;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchArticleDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchChildNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

public class SearchChildPresenter {

    /**
     * Journal used for access checks; never left blank by its setter while the navigation model
     * holds a journal id.
     */
    private String mSelectedJournalId;
    /**
     * Set from the access parameters when the login dialog opens, so the caller can resume the
     * chosen article after login.
     */
    private String mSelectedArticleIssuePii;
    private String mSelectedArticleInfoId;
    /**
     * Starts as a default theme and is replaced whenever a navigation model is set.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    private SearchChildNavigationModel mSearchChildNavigationModel = new SearchChildNavigationModel();
    private Context mContext;
    /**
     * Supplied by registerDownloadActionChangeListener and reused for every later download event.
     */
    private SingleObserver<ArticleInfo> mDownloadObserver;
    private DownloadActionChangeReceiver mDownloadActionChangeReceiver;
    /**
     * Completion and cancellation take the same path, because in both cases the row only needs the
     * article's new download status; progress and badge updates are ignored here.
     */
    private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener =
            new DownloadActionChangeReceiver.OnDownloadActionListener() {
                @Override
                public void onDownloadCompleted(DownloadInfo downloadInfo) {
                    processArticleDownload(downloadInfo);
                }

                @Override
                public void onDownloadCancel(DownloadInfo downloadInfo) {
                    processArticleDownload(downloadInfo);
                }

                @Override
                public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {

                }

                @Override
                public void onDownloadingUpdateBadge(int updateUi) {

                }
            };

    public SearchChildPresenter(Context context) {
        mContext = context;
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void setThemeModel(ThemeModel themeModel) {
        mThemeModel = themeModel;
    }

    public String getSelectedJournalId() {
        return mSelectedJournalId;
    }

    public void setSelectedJournalId(String selectedJournalId) {
        // A blank id falls back to the navigation model's numeric journal id, e.g. "" with journal
        // id 42 stores "42".
        mSelectedJournalId = StringUtils.isBlank(selectedJournalId) ?
                Integer.toString(getSearchChildNavigationModel().getJournalId()) : selectedJournalId;
    }

    public String getSelectedArticleIssuePii() {
        return mSelectedArticleIssuePii;
    }

    public void setSelectedArticleIssuePii(String selectedArticleIssuePii) {
        mSelectedArticleIssuePii = selectedArticleIssuePii;
    }

    public String getSelectedArticleInfoId() {
        return mSelectedArticleInfoId;
    }

    public void setSelectedArticleInfoId(String selectedArticleInfoId) {
        mSelectedArticleInfoId = selectedArticleInfoId;
    }

    public void setSearchChildNavigationModel(SearchChildNavigationModel searchChildNavigationModel) {
        mSearchChildNavigationModel = searchChildNavigationModel;
        // An ISSN selects that journal's theme; a blank ISSN means no single journal is in scope,
        // so the app-wide theme is used.
        setThemeModel(StringUtils.isBlank(searchChildNavigationModel.getJournalIssn()) ?
                ThemeHelper.getInstance().getAppThemeModel() :
                ThemeHelper.getInstance().getThemeModel(searchChildNavigationModel.getJournalIssn()));
    }

    public SearchChildNavigationModel getSearchChildNavigationModel() {
        return mSearchChildNavigationModel;
    }

    public void sendAnalyticsArticleDelete(Context context, ArticleInfo articleInfo) {
        AnalyticsManager.getInstance().tagArticleDelete(context, articleInfo);
    }

    public void sendAnalyticsSearchItemClicked(Context context, int itemPosition, ArticleInfo articleInfo) {
        // The flag is true when no journal ISSN is set. The position is shifted from 0-based to
        // 1-based, so the first row is reported as 1.
        AnalyticsManager.getInstance().tagSearchItemClicked(context,
                StringUtils.isBlank(mSearchChildNavigationModel.getJournalIssn()),
                itemPosition + 1, articleInfo);
    }

    public void sendAnalyticsSearchOccurred(Context context, String searchText, int resultCount) {
        // The result count is passed in both count arguments.
        AnalyticsManager.getInstance().tagSearchResults(context,
                searchText, resultCount, resultCount, true);
    }

    public void displayLoginDialog(Context context, View rootLayoutView, AccessParameters mAccessParameters, CustomDialog.OnDialogButtonClickListener listener) {
        // Offline, a snackbar is shown and no dialog opens, so the listener is never called.
        if (!AppUtils.checkNetwork(context)) {
            UIUtils.showSnackBar(context, rootLayoutView, R.string.error_check_your_connection, 0, getThemeModel().getColorPrimary());
            return;
        }
        // The ids are stored before the dialog opens so the listener's handler can read which
        // article the login was for.
        setSelectedArticleInfoId(mAccessParameters.articleInfoId);
        setSelectedArticleIssuePii(mAccessParameters.issuePii);

        CustomDialog customDialog = new CustomDialog(context, mAccessParameters);
        customDialog.setThemeModel(getThemeModel());
        customDialog.setOnDialogButtonClickListener(listener);
        customDialog.showDialog(1, "", "");
    }

    public Single<Map<String, ArticleInfo>> updateSearchChildScreen(final List<ArticleInfo> listArticleInfo) {
        return Single.fromCallable(
                new Callable<Map<String, ArticleInfo>>() {
                    @Override
                    public Map<String, ArticleInfo> call() throws Exception {
                        // Runs on a new thread with no observeOn, so the map reaches the
                        // subscriber off the main thread.
                        return new ArticleHelper()
                                .getArticlesDownloadStatusNotesAndBookmarkCountUpdates(mContext.getApplicationContext(),
                                        getAllArticlesPiiList(listArticleInfo));
                    }
                }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Collects getArticleInfoId of each article in list order, keeping duplicates; an empty input
     * returns a shared immutable empty list instead of a new one.
     */
    public List<String> getAllArticlesPiiList(List<ArticleInfo> listArticleInfo) {
        if (listArticleInfo.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<String> allArticlesPII = new ArrayList<>();
        for (ArticleInfo articleInfo : listArticleInfo) {
            allArticlesPII.add(articleInfo.getArticleInfoId());
        }
        return allArticlesPII;
    }

    public void requestArticleDownloadWithAccessCheck(View rootLayoutView, String issuePii, String articleInfoId, SingleObserver<AccessParameters> observer) {
        // Each early return ends the request without calling the observer, so the caller gets no
        // callback when offline or when no journal is selected.
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, rootLayoutView, R.string.error_check_your_connection, 0, getThemeModel().getColorPrimary());
            return;
        }
        if (StringUtils.isBlank(getSelectedJournalId())) {
            return;
        }
        // A blank issue PII or the value "0" means the article has no issue, so the AIP access
        // check is used; otherwise the issue-based check gets the issue PII as well.
        if (StringUtils.isBlank(issuePii) || issuePii.equals("0")) {
            Single.fromCallable(new Callable<AccessParameters>() {
                @Override
                public AccessParameters call() throws Exception {
                    return AccessController.checkAccessForAipArticle(mContext.getApplicationContext(),
                            getSelectedJournalId(), articleInfoId);
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            Single.fromCallable(new Callable<AccessParameters>() {
                @Override
                public AccessParameters call() throws Exception {
                    return AccessController.checkAccessForIssueArticle(mContext.getApplicationContext(),
                            getSelectedJournalId(), issuePii, articleInfoId);
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    public void downloadArticle(final String issuePii, final int journalId, final String journalUid, final String articleInfoId) {
        // The full-text download is queued first, then the stored download status is updated with
        // both flags false, so a refreshed list reflects the new download.
        ContentDownloadHelper.getInstance().startDownloadSelectedArticleFullText(mContext.getApplicationContext(), journalId,
                issuePii, journalUid, articleInfoId);
        new ArticleHelper().updateArticleDownloadStatus(mContext.getApplicationContext(), articleInfoId, false, false);
    }

    public void startDownloadArticlesAbstract(List<ArticleInfo> articleInfos) {
        // When offline nothing is queued and the caller is not told.
        if (AppUtils.checkNetwork(mContext.getApplicationContext())) {
            ContentDownloadHelper.getInstance().startDownloadAbstractOfSelectedArticles(mContext.getApplicationContext(), articleInfos);
        }
    }

    public void handleArticleDeleteOperation(final ArticleInfo articleInfo, SingleObserver<SearchArticleDeleteModel> observer,
                                      final int deletionPos) {
        // An article with a bookmark or note cannot be deleted from here. Its dialog only gets an
        // alert title, an explanatory message and an OK button, while other articles get a Delete
        // button and a Cancel button.
        boolean isBookmarkedOrNoteAdded = articleInfo.isArticleBookmarked() || articleInfo.isNoteAdded();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        builder.setTitle(isBookmarkedOrNoteAdded ? mContext.getResources().getString(R.string.alert) : mContext.getResources().getString(R.string.cd_title));
        builder.setMessage(isBookmarkedOrNoteAdded ? mContext.getResources().getString(R.string.cd_article_bookmark_note_delete_msg) : mContext.getResources().getString(R.string.cd_message));
        if (!isBookmarkedOrNoteAdded) {
            // Deletion starts only when Delete is tapped; the result model is delivered to the
            // observer on the main thread.
            builder.setPositiveButton(mContext.getString(R.string.delete), (DialogInterface.OnClickListener) (dialog, which) -> deleteArticleContent(articleInfo, deletionPos)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(observer));
        }
        builder.setNegativeButton(isBookmarkedOrNoteAdded ? mContext.getString(R.string.ok) : mContext.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        // Shows the dialog with its button text in the theme's accent colour.
        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * The list position travels through unchanged, so the observer knows which row to update or
     * remove.
     */
    private Single<SearchArticleDeleteModel> deleteArticleContent(final ArticleInfo articleInfo, final int deletionPos) {
        return Single.fromCallable(() -> {
            // 1 when the content was deleted, 2 otherwise
            int deletionStatus = (new ArticleHelper()).deleteArticleContent(mContext.getApplicationContext(), articleInfo)
                    ? 1 : 2;
            return new SearchArticleDeleteModel(deletionStatus, deletionPos, articleInfo);
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Each callable reads the navigation model when it runs, not when it is chosen, so later
     * changes to the search text before subscription are used.
     */
    public Single<List<ArticleInfo>> getSearchDataFromDb() {
        Callable<List<ArticleInfo>> getSearchDataCallable = new Callable<List<ArticleInfo>>() {
            @Override
            public List<ArticleInfo> call() throws Exception {
                return new SearchHelper().getSearchDataFromDb(mContext.getApplicationContext(), getSearchChildNavigationModel().getSearchText(),
                        getSearchChildNavigationModel().getJournalId(), null);
            }
        };
        // Tab 1 searches within the issue PII (journal id 0), tab 2 within the journal id, and tab
        // 3 across everything (journal id 0, no issue). Any other tab id keeps the default
        // callable above, which behaves like tab 2.
        switch (getSearchChildNavigationModel().getTabId()) {
            case 1:
                getSearchDataCallable = new Callable<List<ArticleInfo>>() {
                    @Override
                    public List<ArticleInfo> call() throws Exception {
                        return new SearchHelper().getSearchDataFromDb(mContext.getApplicationContext(), getSearchChildNavigationModel().getSearchText(),
                                0, getSearchChildNavigationModel().getIssuePii());
                    }
                };
                break;
            case 2:
                getSearchDataCallable = new Callable<List<ArticleInfo>>() {
                    @Override
                    public List<ArticleInfo> call() throws Exception {
                        return new SearchHelper().getSearchDataFromDb(mContext.getApplicationContext(), getSearchChildNavigationModel().getSearchText(),
                                getSearchChildNavigationModel().getJournalId(), null);
                    }
                };
                break;
            case 3:
                getSearchDataCallable = new Callable<List<ArticleInfo>>() {
                    @Override
                    public List<ArticleInfo> call() throws Exception {
                        return new SearchHelper().getSearchDataFromDb(mContext.getApplicationContext(), getSearchChildNavigationModel().getSearchText(),
                                0, null);
                    }
                };
                break;
            default:
        }
        // No subscribeOn is applied, so the query runs on whichever thread the caller subscribes
        // on.
        return Single.fromCallable(getSearchDataCallable);
    }

    public void registerDownloadActionChangeListener(SingleObserver<ArticleInfo> observer) {

        IntentFilter intentFilter = new IntentFilter();

        // Three actions are accepted, so the receiver hears every kind of download broadcast these
        // strings name, all with the default category.
        intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER");
        intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOAD_DETAILS");
        intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.downloadingbroadcast");
        intentFilter.addCategory("android.intent.category.DEFAULT");

        mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
        mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);

        // Registered with the local broadcast manager, so only broadcasts sent inside the app
        // reach this receiver.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(mDownloadActionChangeReceiver, intentFilter);

        mDownloadObserver = observer;
    }

    public void unregisterDownloadActionChangeListener(Context context) {
        // Removes the receiver created by the last register call; each register creates a new
        // receiver and overwrites the field.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
    }

    private void processArticleDownload(DownloadInfo downloadInfo) {
        Single.fromCallable(new Callable<ArticleInfo>() {
            @Override
            public ArticleInfo call() throws Exception {
                // Only an entry type of 1222 with a non-blank article id yields an ArticleInfo
                // with that id and status. Any other event yields an empty ArticleInfo, so the
                // observer must tolerate one without an id.
                if (downloadInfo.getDownloadEntryType() == 1222
                        && !StringUtils.isBlank(downloadInfo.getArticleInfoId())) {
                    ArticleInfo articleInfo = new ArticleInfo(downloadInfo.getArticleInfoId());
                    articleInfo.setDownloadStatus(downloadInfo.getDownloadStatus());
                    return articleInfo;
                }
                return new ArticleInfo();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mDownloadObserver);
    }

    public String getTabNameForError() {
        // Returns the same no-results text whatever the tab.
        return mContext.getString(R.string.text_no_results_available);
    }
}
