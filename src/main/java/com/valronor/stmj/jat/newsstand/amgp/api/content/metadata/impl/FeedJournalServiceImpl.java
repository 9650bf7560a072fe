/*
 * Reads the journal's stored feed-central run time and asks the content server for that journal's
 * feeds since then. On a computation thread it then writes any returned alerts and the server's
 * new run time, and reads back every stored journal-level feed for the ISSN. The database is thus
 * both where the response goes and where the emitted list comes from, so the caller sees old and
 * new rows together. A missing result set becomes an empty list rather than an error.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.api.APIConstants;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.FeedJournalService;
import com.valronor.stmj.jat.newsstand.amgp.bean.LastServiceDate;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.FeedServiceHelper;
import com.valronor.stmj.jat.newsstand.amgp.exception.NoResultsFoundException;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertCentralModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertResponseBean;

import java.util.Collections;
import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the feed central of one journal, stores it with the journal's run time, and emits the
 * stored feeds of that journal.
 */
public class FeedJournalServiceImpl implements FeedJournalService {

    @Override
    public Maybe<List<MedicalAlertCentralModel>> process(final Context context, final int journalId, final String issn) {
        // Read before the request so the server is asked only for changes since the last stored
        // run; the key pairs the journal id with the journal feed-central type.
        final String lastRunTime = DatabaseQueries.getLastServiceCallDate(context,
                new LastServiceDate(journalId, LastServiceDate.LastServiceDateType.LAST_SERVICE_DATE_TYPE_JOURNAL_FEED_CENTRAL));
        // The network request runs on the IO scheduler, and the database writes and the read
        // inside map run on the computation scheduler.
        return ContentServiceUtils.getClient(context)
                .getJournalFeeds(issn, lastRunTime, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(responseBean -> storeFeeds(context, responseBean, journalId, issn))
                .toMaybe();
    }

    private List<MedicalAlertCentralModel> storeFeeds(final Context context,
                                                      final MedicalAlertResponseBean responseBean,
                                                      final int journalId, final String issn) {
        // A response with null alerts skips the insert but still updates the run time below.
        if (responseBean.getAlerts() != null) {
            FeedServiceHelper.insertUpdateFeedJournalCentralData(context,
                    FeedServiceHelper.transformNetworkModelToMedicalAlertCentralModel(responseBean),
                    issn);
        }
        FeedServiceHelper.handleJournalLevelLastRunTime(context, responseBean.getLastRunTime(), journalId);
        try {
            // Journal-level feed rows are keyed by the journal's ISSN.
            return FeedServiceHelper.getAllFeedsForFeedCentral(context, APIConstants.ID_FEED_JOURNAL_LEVEL, issn);
        } catch (NoResultsFoundException e) {
            // When no rows are stored, the result is an empty list, so the Maybe emits a value
            // instead of failing.
            return Collections.emptyList();
        }
    }
}
