/*
 * Fetches the partner list for the app's journals in two steps. PartnerListHelper builds the
 * request body, and that body is then posted to partners. Building the body is deferred to
 * subscription and runs on the IO scheduler, and flatMap starts the network call only after the
 * body exists. A failure in either step ends the Single with an error.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.ae.impl;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.api.PartnerListHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.partnerlist.model.PartnerModel;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks for the partners of every journal the app holds.
 */
public class PartnerListServiceImpl implements AEServiceFactory.PartnerListService {

    @Override
    public Single<List<PartnerModel>> processPartnerList(final Context context) {
        // fromCallable also catches a throw from the helper, and a null body ends the Single in
        // error instead of reaching getJsonBody.
        return Single.fromCallable(() -> new PartnerListHelper().getBodyForPartnerListCall(context))
                .subscribeOn(Schedulers.io())
                .flatMap(body -> AEServiceUtils.getClient(context)
                        .getPartnerList(AEServiceUtils.getJsonBody(body), AEServiceUtils.getHeaders()));
    }
}
