/*
 * Builds a Maybe that requests the app-level feeds for the society name on the IO scheduler, then
 * on the computation scheduler writes any alerts to the feed central and reads back every stored
 * app-level feed. The emitted list comes from the database, so it also holds feeds stored by
 * earlier calls. When nothing is stored, the Maybe emits an empty list rather than an error.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.api.APIConstants;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.FeedAppService;
import com.valronor.stmj.jat.newsstand.amgp.database.FeedServiceHelper;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertCentralModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.exception.NoResultsFoundException;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.util.Collections;
import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the app-level feed central, stores it, and emits the stored feeds. Every call asks
 * for all feeds; stored ones are updated in place.
 */
public class FeedAppServiceImpl implements FeedAppService {

    @Override
    public Maybe<List<MedicalAlertCentralModel>> process(final Context context) {
        // Network and conversion errors reach the subscriber through onError; toMaybe turns the
        // Single's success into a one-item Maybe.
        return ContentServiceUtils.getClient(context)
                .getAppFeeds(AppUtils.getSocietyName(context), null, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(responseBean -> storeFeeds(context, responseBean))
                .toMaybe();
    }

    /**
     * Runs on the computation scheduler inside map, so both the database write and the read stay
     * off the calling thread.
     */
    private List<MedicalAlertCentralModel> storeFeeds(final Context context,
                                                      final MedicalAlertResponseBean responseBean) {
        // Null alerts skip the write but not the read, so an empty response still emits what was
        // stored before.
        if (responseBean.getAlerts() != null) {
            FeedServiceHelper.insertUpdateAppFeedCentral(context,
                    FeedServiceHelper.transformNetworkModelToMedicalAlertCentralModel(responseBean));
        }
        try {
            // ID_FEED_APP_LEVEL selects the app-level feed central rather than a journal's.
            return FeedServiceHelper.getAllFeedsForFeedCentral(context, APIConstants.ID_FEED_APP_LEVEL, null);
        } catch (NoResultsFoundException e) {
            // No feed stored yet: the badge has nothing to show.
            return Collections.emptyList();
        }
    }
}
