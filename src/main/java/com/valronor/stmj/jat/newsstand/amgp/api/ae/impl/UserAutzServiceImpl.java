/*
 * Asks the server which journals the signed-in user may read. The session and idp from the login
 * model are added to a fresh header map when processJournalAutz is called, so later changes to the
 * model are not seen. On subscription, AuthorizationHelper builds the ISSN body on the IO
 * scheduler and it is posted to authorization. The same helper then receives the returned list,
 * and that list is emitted unchanged.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.ae.impl;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.api.APIConstants;
import com.valronor.stmj.jat.newsstand.amgp.api.AuthorizationHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.authorization.model.UserAutzModel;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginAuthorizationModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks which of the app's journals the signed-in user may read and keeps the answer in the
 * journal_user table.
 */
public class UserAutzServiceImpl implements AEServiceFactory.UserAutzService {

    @Override
    public Single<List<UserAutzModel>> processJournalAutz(final Context context,
                                                          final LoginAuthorizationModel loginAuthorizationModel) {
        // One helper instance serves both steps: building the body and handling the answer.
        final AuthorizationHelper authorizationHelper = new AuthorizationHelper();
        final Map<String, String> headers = AEServiceUtils.getHeaders();
        headers.put(APIConstants.HEADER_SESSION, loginAuthorizationModel.getSession());
        headers.put(APIConstants.HEADER_IDP, loginAuthorizationModel.getIdp());
        // The body is built inside fromCallable, so that work is deferred to subscription and runs
        // off the calling thread.
        return Single.fromCallable(() -> authorizationHelper.getListOfJournalIssnForApiBody(context))
                .subscribeOn(Schedulers.io())
                .flatMap(body -> AEServiceUtils.getClient(context)
                        .getUserAuthorization(AEServiceUtils.getJsonBody(body), headers))
                .map(userAutzModels -> {
                    // Handling finishes before the list is emitted, so subscribers see the result
                    // only after it has been stored; if handling throws, the Single errors.
                    authorizationHelper.handleProductAuthorization(context, userAutzModels, loginAuthorizationModel);
                    return userAutzModels;
                });
    }
}
