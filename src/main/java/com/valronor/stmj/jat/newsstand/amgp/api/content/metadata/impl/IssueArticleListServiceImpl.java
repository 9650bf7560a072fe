/*
 * Fetches the article list of a journal's issue from the content client, turns the response into a
 * sorted list of ArticleInfo, and writes the issue and its articles to the database. Each public
 * entry point builds the same chain: it subscribes on the io scheduler, does the conversion and
 * storage on the computation scheduler, and in some variants moves delivery to the Android main
 * thread. The private transform helpers differ only in how they write. Some block on the article
 * executor, some start the write and return at once, and some write inline and then read the
 * articles back from the database. All of them share performDatabaseInsertsOrUpdates as the write
 * step. An exception thrown directly inside a transform helper is logged and becomes an empty
 * list, so the observer sees onSuccess with no items rather than onError.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl;

import android.content.Context;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.IssueArticleListService;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.IssueResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.SerialExecutor;

import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IssueArticleListServiceImpl implements IssueArticleListService {

    /**
     * Used only by performDatabaseInsertsOrUpdates; the database reads further down create their
     * own ArticleHelper instead.
     */
    private final IssueHelper mIssueHelper = new IssueHelper();

    private final ArticleHelper mArticleHelper = new ArticleHelper();

    /**
     * Writes the issue row first and then the converted articles, keyed by the issue's PII. A null
     * issue writes nothing at all. A null raw article list writes only the issue row. An empty but
     * non-null list still reaches insertOrUpdateArticles. The null check tests the raw response
     * articles, not the converted articleInfoList.
     */
    private void performDatabaseInsertsOrUpdates(final Context context,
                                                 final IssueResponseBean networkModel,
                                                 final int journalId,
                                                 final List<ArticleInfo> articleInfoList) {
        if (networkModel.getIssue() == null) {
            return;
        }
        /** insert or update Issue info */
        mIssueHelper.insertOrUpdateAnIssueForJournal(context, networkModel.getIssue(),
                journalId);

        if (networkModel.getIssue().getArticles() == null) {
            return;
        }
        mArticleHelper.insertOrUpdateArticles(context,
                networkModel.getIssue().getIssuePii(), articleInfoList, journalId, false);
    }

    /**
     * @deprecated Use {@link #transformNetworkModelToArticleInfoListAndInsertOrUpdate(Context, IssueResponseBean, int, String, String)} method instead.
     */
    @Deprecated
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdate(final Context context,
                                                                                      final IssueResponseBean networkModel,
                                                                                      final int journalId,
                                                                                      final String issn,
                                                                                      final Completable completeCallback) {
        try {
            // Collections.sort uses ArticleInfo's natural ordering. If the conversion returned
            // null, the sort would throw, and the catch below would turn that into an empty list.
            final List<ArticleInfo> articleInfoList = mArticleHelper.convertArticleResponseToArticleInfoList(context,
                    networkModel.getIssue(), issn);

            /** lets sort the list. */
            Collections.sort(articleInfoList);

            /**
             * Always perform database insertions/updates on a background thread since our
             * main thread is the UI thread and
             * we should perform UI only changes in that thread.
             */
            Completable.fromAction(() -> {
                // This runs later, on the executor from
                // SerialExecutor.getSingleExecutorServiceForArticle(). The list is returned before
                // the write ends, so the caller may read articles that are not stored yet.
                // completeCallback is subscribed only after the write succeeds, which makes it the
                // only signal that storage has finished. If the write throws, the callback never
                // runs and the error goes to the empty observer.
                performDatabaseInsertsOrUpdates(context, networkModel, journalId, articleInfoList);

                if (completeCallback != null) {
                    completeCallback.subscribe(AppUtils.getEmptyObserver());
                }

            }).subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle())).subscribe(AppUtils.getEmptyObserver());

            return articleInfoList;
        } catch (final Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e);
            // An empty, mutable list. The capacity of 1 has no effect on what callers see.
            return new ArrayList<>(1);
        }
    }

    /**
     * Writes synchronously on the calling thread, which is the computation thread when called from
     * processForLatestIssueArticles. It then returns the issue's articles read back from the
     * database by ISSN, issue PII and journalType, not the freshly converted list. Any exception
     * along the way, including a null issue reaching getIssuePii(), ends in the catch and gives an
     * empty list.
     */
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdate(final Context context,
                                                                                      final IssueResponseBean networkModel,
                                                                                      final int journalId,
                                                                                      final String issn,
                                                                                      final String journalType) {

        try {
            final List<ArticleInfo> articleInfoList = mArticleHelper.convertArticleResponseToArticleInfoList(context,
                    networkModel.getIssue(), issn);
            /** lets sort the list. */
            Collections.sort(articleInfoList);
            performDatabaseInsertsOrUpdates(context, networkModel, journalId, articleInfoList);

            return new ArticleHelper().getIssueArticlesFromDb(context, issn, networkModel.getIssue().getIssuePii(), journalType);
        } catch (final Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e);
            return new ArrayList<>(1);
        }
    }

    /**
     * blockingAwait holds the calling thread until the write on the article executor has finished.
     * The returned list is therefore already stored. Any write error is rethrown here and caught
     * below as an empty list.
     */
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdateForDeepLink(final Context context,
                                                                                                 final IssueResponseBean networkModel,
                                                                                                 final int journalId,
                                                                                                 final String issn) {
        try {
            final List<ArticleInfo> articleInfoList = mArticleHelper.convertArticleResponseToArticleInfoList(context,
                    networkModel.getIssue(), issn);
            /** lets sort the list. */
            Collections.sort(articleInfoList);

            /**
             * Always perform database insertions/updates on a background thread since our
             * main thread is the UI thread and
             * we should perform UI only changes in that thread.
             */
            Completable.fromAction(() -> {
                performDatabaseInsertsOrUpdates(context, networkModel, journalId, articleInfoList);
            }).subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle())).blockingAwait();

            return articleInfoList;
        } catch (final Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e);
            return new ArrayList<>(1);
        }
    }

    /**
     * @deprecated Use {@link #transformNetworkModelToArticleInfoListAndInsertOrUpdateForIssueToc(Context, IssueResponseBean, int, String, String, boolean, boolean)} method instead.
     */
    @Deprecated
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdateForIssueToc(final Context context,
                                                                                                 final IssueResponseBean networkModel,
                                                                                                 final int journalId,
                                                                                                 final String issn,
                                                                                                 final Completable completeCallback) {
        // Returns before the write on the new thread has finished. As in the other callback
        // variant, completeCallback fires only after a successful write, and write errors never
        // reach this catch.
        try {
            final List<ArticleInfo> articleInfoList = mArticleHelper.convertArticleResponseToArticleInfoList(context,
                    networkModel.getIssue(), issn);
            /** lets sort the list. */
            Collections.sort(articleInfoList);
            /**
             * Always perform database insertions/updates on a background thread since our
             * main thread is the UI thread and
             * we should perform UI only changes in that thread.
             */
            Completable.fromAction(() -> {
                // Unlike the other callback variant, this runs on the scheduler from Schedulers.newThread() instead
                // of the serial article executor, so it is not ordered with those writes.
                performDatabaseInsertsOrUpdates(context, networkModel, journalId, articleInfoList);
                if (completeCallback != null) {
                    completeCallback.subscribe(AppUtils.getEmptyObserver());
                }
            }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());

            return articleInfoList;
        } catch (final Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Stores the issue and articles inline, then returns the table-of-contents articles read back
     * from the database. The read is narrowed by the bookmark and note filter flags, and each
     * article is matched with open-access information for both the journal and the issue. The
     * parameter doulosModel plays the same role as networkModel in the other helpers.
     */
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdateForIssueToc(final Context context,
                                                                                                 final IssueResponseBean doulosModel,
                                                                                                 final int journalId,
                                                                                                 final String issn,
                                                                                                 final String journalType,
                                                                                                 boolean isBookmarkFilterApplied,
                                                                                                 boolean isArticleNoteFilterApplied) {

        try {
            final List<ArticleInfo> articleInfoList = mArticleHelper.convertArticleResponseToArticleInfoList(context,
                    doulosModel.getIssue(),
                    issn);
            /** lets sort the list. */
            Collections.sort(articleInfoList);
            performDatabaseInsertsOrUpdates(context, doulosModel, journalId, articleInfoList);

            // Both lookups run after the write. The journal is keyed by its ISSN and the issue by
            // its PII. Each falls back to a default OAInfo, as the method name says.
            final OAInfo openAccessJournalInfo = OaUtils.getOaInfoWithDefault(context, issn);
            final OAInfo openAccessIssueInfo = OaUtils.getOaInfoWithDefault(context, doulosModel.getIssue().getIssuePii());

            return new ArticleHelper().getAllArticlesForAnIssueFromDbForToc(context, issn,
                    doulosModel.getIssue().getIssuePii(), journalType, isBookmarkFilterApplied, isArticleNoteFilterApplied, openAccessJournalInfo, openAccessIssueInfo);

        } catch (final Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e);
            return new ArrayList<>(1);
        }
    }

    /**
     * The request subscribes on the io scheduler. The transform, including the start of the
     * background write, runs on the computation scheduler. Only delivery to the observer moves to
     * the Android main thread. Network errors reach observer.onError, while conversion errors
     * arrive as an empty list. The observer can receive the list before storage has finished;
     * completeCallback marks when it has.
     */
    @Override
    public void process(final SingleObserver<List<ArticleInfo>> observer, final Context context, final int journalId, final String issn, final String journalAccessType, final Completable completeCallback) {
        // The request and the transform run on the Schedulers.io() scheduler, and only delivery to the
        // observer moves to the Android main thread.
        ContentServiceUtils
                .getClient(context).getArticlesListWithIssue(issn, journalAccessType, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new Function<IssueResponseBean, SingleSource<List<ArticleInfo>>>() {
                    @Override
                    public SingleSource<List<ArticleInfo>> apply(IssueResponseBean issueServiceModel) throws Exception {
                        return Single.just(transformNetworkModelToArticleInfoListAndInsertOrUpdate(context, issueServiceModel, journalId, issn, completeCallback));
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Blocks the caller until the fetch, conversion and blocking write have all completed, so it
     * should not be called on the main thread. A network error is rethrown from blockingAwait,
     * while transform errors are swallowed into the discarded empty list.
     */
    @Override
    public void processForDeepLink(final Context context, final int journalId, final String issn, final String journalAccessType) {
        ContentServiceUtils
                .getClient(context).getArticlesListWithIssue(issn, journalAccessType, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMapCompletable(issueServiceModel -> {
                    // The returned list is discarded. Only the database side effect matters here.
                    transformNetworkModelToArticleInfoListAndInsertOrUpdateForDeepLink(context, issueServiceModel, journalId, issn);
                    return Completable.complete();
                })
                .blockingAwait();
    }

    /**
     * Nothing is fetched until the returned Single is subscribed. There is no move to the main
     * thread, so subscribers receive the database-backed list on a computation thread. The write
     * finishes before the list is emitted.
     */
    @Override
    public Single<List<ArticleInfo>> processForIssueToc(final Context context, final int journalId, final String issn, final String journalTypeTocOrLatest, final String journalAccessType, boolean isBookmarkFilterApplied, boolean isArticleNoteFilterApplied) {
        return ContentServiceUtils
                .getClient(context).getArticlesListWithIssue(issn, journalAccessType, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new Function<IssueResponseBean, SingleSource<List<ArticleInfo>>>() {
                    @Override
                    public SingleSource<List<ArticleInfo>> apply(IssueResponseBean issueServiceModel) throws Exception {
                        return Single.just(transformNetworkModelToArticleInfoListAndInsertOrUpdateForIssueToc(context,
                                issueServiceModel,
                                journalId,
                                issn,
                                journalTypeTocOrLatest,
                                isBookmarkFilterApplied,
                                isArticleNoteFilterApplied));
                    }
                });
    }

    /**
     * Uses the callback-based table-of-contents helper. The list reaches the observer on the main
     * thread while the write may still be running on its own new thread, which completeCallback
     * reports when done.
     */
    @Override
    public void processForIssueToc(final SingleObserver<List<ArticleInfo>> observer,
                                   final Context context,
                                   final int journalId,
                                   final String issn,
                                   final String journalAccessType,
                                   final Completable completeCallback) {
        ContentServiceUtils.getClient(context).getArticlesListWithIssue(issn, journalAccessType, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new Function<IssueResponseBean, SingleSource<List<ArticleInfo>>>() {
                    @Override
                    public SingleSource<List<ArticleInfo>> apply(IssueResponseBean issueServiceModel) throws Exception {
                        return Single.just(transformNetworkModelToArticleInfoListAndInsertOrUpdateForIssueToc(context, issueServiceModel,
                                journalId, issn, completeCallback));
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Like the Single variant of processForIssueToc, except that it re-reads articles filtered
     * only by journalTypeTocOrLatest and emits on the Android main thread.
     */
    @Override
    public Single<List<ArticleInfo>> processForLatestIssueArticles(final Context context, final int journalId, final String issn, final String journalAccessType, final String journalTypeTocOrLatest) {
        return ContentServiceUtils
                .getClient(context).getArticlesListWithIssue(issn, journalAccessType, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new Function<IssueResponseBean, SingleSource<List<ArticleInfo>>>() {
                    @Override
                    public SingleSource<List<ArticleInfo>> apply(IssueResponseBean issueServiceModel) throws Exception {
                        return Single.just(transformNetworkModelToArticleInfoListAndInsertOrUpdate(context, issueServiceModel, journalId, issn,
                                journalTypeTocOrLatest));
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
