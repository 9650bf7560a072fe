/*
 * Fetches a single journal by ISSN and the app's society name and stores it through JournalHelper.
 * processForDeepLink blocks its caller until the network response arrives. The database write is
 * then handed to the article executor without waiting, so the journal may not be stored yet when
 * the method returns.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.JournalService;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.SerialExecutor;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class JournalServiceImpl implements JournalService {

    private final JournalHelper mJournalHelper = new JournalHelper();

    /**
     * Wraps the single journal in a one-element list so it can go through the bulk
     * insertOrUpdateJournals call.
     */
    private void transformNetworkModelToArticleInfoListAndInsertOrUpdate(final Context context,
                                                                         final JournalBean networkModel) {
        final List<JournalBean> journalList = new LinkedList<>();
        journalList.add(networkModel);
        mJournalHelper.insertOrUpdateJournals(context, journalList);
    }

    @Override
    public void processForDeepLink(final Context context, final String issn) {
        final String societyCode = AppUtils.getSocietyName(context);
        ContentServiceUtils.getClient(context).getJournal(issn, societyCode,
                ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMapCompletable(networkModel -> {
                    // The write is scheduled but not awaited, and a failure goes only to the empty
                    // observer. blockingAwait above covers the network call, not this write.
                    Completable.fromAction(() -> transformNetworkModelToArticleInfoListAndInsertOrUpdate(
                            context, networkModel))
                            .subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle()))
                            .subscribe(AppUtils.getEmptyObserver());
                    return Completable.complete();
                })
                .blockingAwait();
    }
}
