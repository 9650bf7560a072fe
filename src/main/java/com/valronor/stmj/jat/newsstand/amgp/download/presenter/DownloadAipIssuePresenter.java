/*
 * Builds and refreshes the list of issue and AIP downloads on the downloads screen.
 * getDownloadsList reads every issue and AIP row from the download store on a new thread and turns
 * each DownloadInfo into an AipIssueDownloadsModel. Article and supplement counts, cover titles
 * and the set of issues still fetching supplements are looked up once for the whole list. After
 * registerDownloadActionChangeListener, local broadcasts about cancel, completion and progress
 * reach the caller's observer, which can call getUpdatedAipIssueDownloadModel to update a single
 * row in place. unregisterDownloadActionChangeListener removes the receiver.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadUtility;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.download.model.AipIssueDownloadsModel;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ArticlesDownloadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ArticlesSupplementsDownloadModel;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ContentDownloadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.receiver.DownloadActionChangeReceiver;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class DownloadAipIssuePresenter {

    private Context mContext;
    /**
     * Set only by registerDownloadActionChangeListener; processDownload sends every broadcast
     * callback to it.
     */
    private SingleObserver<DownloadInfo> mDownloadObserver;
    private ThemeModel mThemeModel = new ThemeModel();
    private ContentDownloadNavigationModel contentDownloadNavigationModel = new ContentDownloadNavigationModel();
    /**
     * Cancel, completion and info updates each forward the DownloadInfo to processDownload.
     * Completion also speaks the download-completed string through text-to-speech. Badge count
     * updates are ignored.
     */
    private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener =
            new DownloadActionChangeReceiver.OnDownloadActionListener() {
                @Override
                public void onDownloadCancel(DownloadInfo downloadInfo) {
                    processDownload(downloadInfo);
                }

                @Override
                public void onDownloadCompleted(DownloadInfo downloadInfo) {
                    AppUtils.textToSpeech(mContext, mContext.getString(R.string.download_completed));
                    processDownload(downloadInfo);
                }

                @Override
                public void onDownloadingUpdateBadge(int downloadingCount) {
                }

                @Override
                public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
                    processDownload(downloadInfo);
                }
            };
    private DownloadActionChangeReceiver mDownloadActionChangeReceiver;

    public DownloadAipIssuePresenter(Context context) {
        setContext(context);
    }

    /**
     * A row is keyed in one of two ways. A blank or "0" issue PII marks a single AIP download: the
     * key is the article info id, and the title and counts come straight from the DownloadInfo.
     * Otherwise the row stands for an issue keyed by its PII. Its title comes from issueTitleMap
     * when present and is otherwise left unset, and its counts come from
     * setIssueDownloadDetailsInModel.
     */
    private AipIssueDownloadsModel getAipIssueDownloadModel(DownloadInfo downloadInfo,
                                                            Map<String, ArticlesSupplementsDownloadModel> articlesSupplementsCountMap,
                                                            Map<String, String> issueTitleMap,
                                                            Set<String> issueSupplementsDownloadingSet) {
        AipIssueDownloadsModel model = new AipIssueDownloadsModel();
        model.setDownloadInfo(downloadInfo);
        if (StringUtils.isBlank(downloadInfo.getIssuePii()) || downloadInfo.getIssuePii().equals("0")) {
            Log.v("updateDownloadContent:", "getAipIssueDownloadModel if called..");
            model.setKey(downloadInfo.getArticleInfoId());
            model.setTitle(downloadInfo.getCoverTitle());
            model.setDownloadedCount(downloadInfo.getDataDownloaded());
            model.setTotalCount(downloadInfo.getTotalData());
        } else {
            if (!(issueTitleMap.isEmpty()) && issueTitleMap.containsKey(downloadInfo.getIssuePii())) {
                model.setTitle(issueTitleMap.get(downloadInfo.getIssuePii()));
            }
            model.setKey(downloadInfo.getIssuePii());
            setIssueDownloadDetailsInModel(model, downloadInfo, articlesSupplementsCountMap, issueSupplementsDownloadingSet);
        }
        return model;
    }

    /**
     * Runs one ArticleHelper query for each entry with a non-blank PII. "0" is not blank, so AIP
     * rows with PII "0" are queried too. A duplicate PII is queried again, and the later result
     * overwrites the earlier one in the map.
     */
    private Map<String, ArticlesSupplementsDownloadModel> getArticlesSupplementsCountMap(List<DownloadInfo> downloadInfoList) {

        if (downloadInfoList.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<String, ArticlesSupplementsDownloadModel> articlesSupplementsModelMap = new HashMap<>();
        for (DownloadInfo downloadInfo : downloadInfoList) {
            if (!StringUtils.isBlank(downloadInfo.getIssuePii())) {
                ArticlesSupplementsDownloadModel model = new ArticleHelper()
                        .getIssueArticleSupplementDownloadedAndTotalCountInfo(mContext, downloadInfo.getIssuePii());
                articlesSupplementsModelMap.put(downloadInfo.getIssuePii(), model);
            }
        }

        return articlesSupplementsModelMap;
    }

    /**
     * The three lookups run once for the whole list, then each entry is converted in turn, so the
     * output has the same order and size as the input.
     */
    private List<AipIssueDownloadsModel> getFilteredListForAdapter(List<DownloadInfo> downloadInfoList) {

        if (downloadInfoList.isEmpty()) {
            return Collections.emptyList();
        }

        List<AipIssueDownloadsModel> aipIssueDownloadsModelList = new ArrayList<>();

        Map<String, ArticlesSupplementsDownloadModel> articlesSupplementsCountMap = getArticlesSupplementsCountMap(downloadInfoList);
        Map<String, String> issueTitleMap = new IssueHelper().getIssuesCoverTitleMap(mContext.getApplicationContext(), getIssuePiiList(downloadInfoList));
        Set<String> issueSupplementsDownloadingSet = ContentDownloadHelper.getInstance().getIssueSupplementsDownloadingSet(getContext(), getIssuePiiList(downloadInfoList));

        for (DownloadInfo downloadInfo : downloadInfoList) {
            Log.v("updateDownloadContent:", "getFilteredListForAdapter for called..");
            aipIssueDownloadsModelList.add(getAipIssueDownloadModel(downloadInfo,
                    articlesSupplementsCountMap, issueTitleMap, issueSupplementsDownloadingSet));
        }

        return aipIssueDownloadsModelList;
    }

    /**
     * Keeps non-blank PIIs in input order, including duplicates and "0" values.
     */
    private List<String> getIssuePiiList(List<DownloadInfo> downloadInfoList) {

        if (downloadInfoList.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> articleList = new ArrayList<>();
        for (DownloadInfo downloadInfo : downloadInfoList) {
            if (!StringUtils.isBlank(downloadInfo.getIssuePii())) {
                articleList.add(downloadInfo.getIssuePii());
            }
        }

        return articleList;
    }

    /**
     * Single.just emits synchronously on the calling thread, so the observer gets the DownloadInfo
     * during the broadcast callback.
     */
    private void processDownload(DownloadInfo downloadInfo) {
        Single.just(downloadInfo).subscribe(mDownloadObserver);
    }

    /**
     * Leaves the counts unchanged when no article or supplement info exists for the PII.
     * Supplements count toward progress only while the issue is in issueSupplementsDownloadingSet;
     * otherwise the supplement fields on the shared count model are set to zero. Example: 8 of 10
     * articles and 1 of 4 supplements gives 9/14 while supplements are downloading, and 8/10
     * otherwise.
     */
    private void setIssueDownloadDetailsInModel(AipIssueDownloadsModel model, DownloadInfo downloadInfo,
                                                Map<String, ArticlesSupplementsDownloadModel> articlesSupplementsCountMap,
                                                Set<String> issueSupplementsDownloadingSet) {
        if (articlesSupplementsCountMap.isEmpty() || !articlesSupplementsCountMap.containsKey(downloadInfo.getIssuePii())) {
            return;
        }
        ArticlesSupplementsDownloadModel articlesSupplementsDownloadModel = articlesSupplementsCountMap.get(downloadInfo.getIssuePii());
        model.setArticlesSupplementsDownloadModel(articlesSupplementsDownloadModel);
        model.setIssueDownloading(ContentDownloadUtility.getInstance().isIssueDownloading(getContext(), downloadInfo.getIssuePii()));
        if (issueSupplementsDownloadingSet.isEmpty() || !issueSupplementsDownloadingSet.contains(downloadInfo.getIssuePii())) {
            model.setDownloadedCount(articlesSupplementsDownloadModel.getDownloadedArticles());
            model.setTotalCount(articlesSupplementsDownloadModel.getTotalArticles());
            articlesSupplementsDownloadModel.setTotalSupplements(0);
            articlesSupplementsDownloadModel.setDownloadedSupplements(0);
        } else {
            model.setDownloadedCount(articlesSupplementsDownloadModel.getDownloadedArticles() + articlesSupplementsDownloadModel.getDownloadedSupplements());
            model.setTotalCount(articlesSupplementsDownloadModel.getTotalArticles() + articlesSupplementsDownloadModel.getTotalSupplements());
        }
    }

    /**
     * Carries the current theme into the payload so the article list screen uses the same colours.
     */
    public ArticlesDownloadNavigationModel getArticlesDownloadNavigationModel(String issuePii, String journalIssn) {
        return new ArticlesDownloadNavigationModel(issuePii, journalIssn, getThemeModel());
    }

    public ContentDownloadNavigationModel getContentDownloadNavigationModel() {
        return contentDownloadNavigationModel;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The database read and list building run inside the callable on a new thread at subscription.
     * Results arrive on that thread unless the caller adds observeOn.
     */
    public Single<List<AipIssueDownloadsModel>> getDownloadsList() {
        return Single.fromCallable(() -> {
            List<DownloadInfo> downloadsList = ContentDownloadUtility.getInstance()
                    .retrieveAllIssueAndAipDataFromDb(getContext());
            return getFilteredListForAdapter(downloadsList);
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Waits two seconds before subscribing. The size is read when the callable runs, so it
     * reflects any change made to the list during the delay.
     */
    public Single<Integer> getDownloadsListSize(List<AipIssueDownloadsModel> downloadInfoList) {
        return Single.fromCallable(() -> downloadInfoList.size())
                .subscribeOn(Schedulers.newThread())
                .delaySubscription(2000L, TimeUnit.MILLISECONDS);
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    /**
     * Uses the same blank-or-"0" rule to choose the key, then finds the row through the list's
     * contains and indexOf with a key-only model. If no row matches, a new key-only model is
     * returned and the list is left as it is. If a row matches, it is changed in place: AIP rows
     * copy their counts from the DownloadInfo, and issue rows recompute theirs through the
     * single-entry lookups also used for the full list.
     */
    public Single<AipIssueDownloadsModel> getUpdatedAipIssueDownloadModel(DownloadInfo downloadInfo,
                                                                     List<AipIssueDownloadsModel> downloadInfoList) {
        return Single.fromCallable(() -> {
            String id;
            boolean isAipDownload = StringUtils.isBlank(downloadInfo.getIssuePii()) || downloadInfo.getIssuePii().equals("0");
            if (isAipDownload) {
                id = downloadInfo.getArticleInfoId();
            } else {
                id = downloadInfo.getIssuePii();
            }
            AipIssueDownloadsModel aipIssueDownloadsModel = new AipIssueDownloadsModel(id);
            if (!downloadInfoList.contains(aipIssueDownloadsModel)) return new AipIssueDownloadsModel(id);
            int indexToUpdate = downloadInfoList.indexOf(aipIssueDownloadsModel);
            if (indexToUpdate != -1 && indexToUpdate <= downloadInfoList.size()) {
                AipIssueDownloadsModel adapterItem = downloadInfoList.get(indexToUpdate);
                adapterItem.setDownloadInfo(downloadInfo);
                if (isAipDownload) {
                    adapterItem.setTotalCount(downloadInfo.getTotalData());
                    adapterItem.setDownloadedCount(downloadInfo.getDataDownloaded());
                } else {
                    List<DownloadInfo> list = new ArrayList<>();
                    list.add(downloadInfo);
                    setIssueDownloadDetailsInModel(adapterItem, downloadInfo, getArticlesSupplementsCountMap(list),
                            ContentDownloadHelper.getInstance().getIssueSupplementsDownloadingSet(getContext(), getIssuePiiList(list)));
                }
                return adapterItem;
            } else {
                return new AipIssueDownloadsModel(id);
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Chooses the message and the cancel action by isAipDownload. AIP rows are cancelled by
     * article info id and entry sub type, and issue rows by PII. No only dismisses the dialog.
     * Button text takes the theme's accent colour, and Color.parseColor throws if that is not a
     * valid colour string.
     */
    public void handleCancelDownloadOperation(DownloadInfo downloadInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        builder.setTitle(mContext.getResources().getString(R.string.alert));
        if (isAipDownload(downloadInfo.getIssuePii())) {
            builder.setMessage(mContext.getResources().getString(R.string.text_message_cancel_article_download));
        } else {
            builder.setMessage(mContext.getResources().getString(R.string.text_message_cancel_issue));
        }
        builder.setPositiveButton(mContext.getString(android.R.string.yes),
                (dialogInterface, i) -> {
                    if (isAipDownload(downloadInfo.getIssuePii())) {
                        ContentDownloadHelper.getInstance().cancelArticleOrMultimediaDownload(
                                mContext.getApplicationContext(),
                                downloadInfo.getArticleInfoId(),
                                downloadInfo.getEntrySubType());
                    } else {
                        ContentDownloadHelper.getInstance().cancelIssueDownload(
                                mContext.getApplicationContext(),
                                downloadInfo.getIssuePii());
                    }
                });
        builder.setNegativeButton(mContext.getString(android.R.string.no), (dialogInterface, i) -> dialogInterface.dismiss());

        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder,
                Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * True when the PII is null, empty, whitespace or "0", meaning the entry is not tied to an
     * issue.
     */
    public boolean isAipDownload(String issuePii) {
        return StringUtils.isBlank(issuePii) || issuePii.equals("0");
    }

    /**
     * Listens for three local broadcast actions in the default category. Each call creates and
     * registers a new receiver and overwrites the stored one, so only the most recent receiver can
     * be unregistered.
     */
    public void registerDownloadActionChangeListener(SingleObserver<DownloadInfo> downloadObserver) {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER");
        filter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOAD_DETAILS");
        filter.addAction("com.valronor.stmj.jat.newsstand.amgp.downloadingbroadcast");
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
        mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                .registerReceiver(mDownloadActionChangeReceiver, filter);

        mDownloadObserver = downloadObserver;
    }

    /**
     * The given model must be non-null. A blank ISSN selects the app theme, and any other ISSN
     * selects that journal's theme.
     */
    public void setContentDownloadNavigationModel(ContentDownloadNavigationModel contentDownloadNavigationModel) {
        this.contentDownloadNavigationModel = contentDownloadNavigationModel;
        setThemeModel(StringUtils.isBlank(contentDownloadNavigationModel.getJournalIssn())
                ? ThemeHelper.getInstance().getAppThemeModel()
                : ThemeHelper.getInstance().getThemeModel(contentDownloadNavigationModel.getJournalIssn()));
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setThemeModel(ThemeModel themeModel) {
        mThemeModel = themeModel;
    }

    /**
     * Unregisters the receiver stored by the last registerDownloadActionChangeListener call.
     */
    public void unregisterDownloadActionChangeListener(Context context) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
    }

}
