/*
 * Handles login work outside the login screen. The access timer calls
 * handleLoginOnExecutionOfTimerInterval, which picks the logged-in users whose last update is
 * older than the configured timeout and starts one asynchronous authorisation request per user.
 * Each request gets its own observer, which either stamps the user's login as fresh or, on a
 * refused session, withdraws the user's journal authorisation. isLoginRequired narrows an
 * article's access result by asking AccessController again. saveHashMapForLoginAnalyticsInfo
 * forwards a login's analytics info once if any journal is entitled.
 */
package com.valronor.stmj.jat.newsstand.amgp.utils;

import android.content.Context;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.ConfigHelper;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.LoginHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.authorization.model.UserAutzModel;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginAuthorizationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginModel;

import io.reactivex.observers.DisposableSingleObserver;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/**
 * Login related work outside the login screen: the re-check of the logged-in users' journal
 * authorisation on the access timer, the analytics info of a login and the login check of the
 * article pages.
 */
public class LoginUtils {

    /**
     * Whether the reader has to log in to get the content the access parameters are for. Login is
     * required only when the access check found no other way to the content (open access, free
     * issue, IP) and no logged-in user is entitled to the journal now; a user who logged in since
     * the check is taken into account.
     *
     * @param context          Context
     * @param accessParameters Result of the AccessController check of the article
     * @return true if the login has to be asked for
     */
    public static boolean isLoginRequired(Context context, AccessParameters accessParameters) {
        // A null result or one that needs no login ends here without consulting AccessController.
        if (accessParameters == null || !accessParameters.isLoginNeeded) {
            return false;
        }
        // Asked again because the stored parameters reflect the earlier check, while a login since
        // then can already grant the journal.
        return AccessController.isLoginNeededToDownload(context, accessParameters.accessType,
                accessParameters.journalISSN);
    }

    /**
     * Checks the journal authorisation of every logged-in user again when the login timeout of the
     * config table has passed since the user's login was last updated. The user authorisation
     * service stores the new answer in the journal_user table; the update time of the login is
     * then set to now. When the server no longer accepts the user's session, the user's journals
     * are no longer authorised.
     *
     * @param context Context
     */
    public void handleLoginOnExecutionOfTimerInterval(Context context) {
        LoginHelper loginHelper = new LoginHelper();
        // With no logged-in user this also clears the journal_user table.
        List<LoginModel> loggedInUsers = loginHelper.getLoggedInUsersDataFromDb(context);
        if (loggedInUsers.isEmpty()) {
            return;
        }
        // The config value is in seconds: a timeout of 1800 becomes 1,800,000 ms.
        long loginTimeOutInMillis = TimeUnit.SECONDS.toMillis(new ConfigHelper().getLoginTimeOutInterval(context));
        long currentTimeInMillis = System.currentTimeMillis();
        String apiKey = context.getString(R.string.ae_api_key);

        for (LoginModel loginModel : loggedInUsers) {
            // With a 1800 s timeout, a user updated 10 minutes ago gives 600,000 < 1,800,000 and
            // is skipped until a later tick.
            if (currentTimeInMillis - loginModel.getLoginUpdatedTimestamp() < loginTimeOutInMillis) {
                continue;
            }
            // The users table keeps user name and password encrypted; the authorisation call and
            // the journal_user rows it writes need the plain user name.
            LoginAuthorizationModel loginAuthorizationModel = new LoginAuthorizationModel(
                    null,
                    loginModel.getPartnerId(),
                    loginModel.getSession(),
                    loginModel.getIdp(),
                    ServiceUtils.decryptString(loginModel.getUserName(), apiKey).trim(),
                    ServiceUtils.decryptString(loginModel.getPassword(), apiKey),
                    null,
                    loginModel.getUserId(),
                    loginModel.getPartnerName(),
                    null);
            // Each user gets a separate request and observer, so answers can arrive in any order
            // and one user's failure does not affect the others; the observers outlive this call,
            // hence the application context.
            AEServiceFactory.getUserAutzService()
                    .processJournalAutz(context.getApplicationContext(), loginAuthorizationModel)
                    .subscribe(getUserAutzObserver(context.getApplicationContext(), loginHelper, loginModel));
        }
    }

    /**
     * Adds the analytics info of a login to the analytics when the login entitles the user to at
     * least one journal.
     *
     * @param userAutzModelList     Journal authorisation of the user
     * @param loginAnalyticsInfo    Analytics info of the login response as JSON text
     * @param loginUpdatedTimestamp Time the login was made or last updated, in milliseconds
     */
    public void saveHashMapForLoginAnalyticsInfo(List<UserAutzModel> userAutzModelList, String loginAnalyticsInfo,
                                                 long loginUpdatedTimestamp) {
        // Null returns at once; an empty list runs no loop and adds nothing.
        if (userAutzModelList == null) {
            return;
        }
        for (UserAutzModel userAutzModel : userAutzModelList) {
            if (userAutzModel != null && userAutzModel.isEntitled()) {
                AnalyticsManager.getInstance().addLoginAnalyticsInfo(loginAnalyticsInfo, loginUpdatedTimestamp);
                // Returns after the first entitled entry, so the info is added once however many
                // journals are entitled.
                return;
            }
        }
    }

    /**
     * Single-use observer of one user's authorisation re-check; it disposes itself after either
     * outcome.
     */
    private DisposableSingleObserver<List<UserAutzModel>> getUserAutzObserver(final Context context,
                                                                              final LoginHelper loginHelper,
                                                                              final LoginModel loginModel) {
        return new DisposableSingleObserver<List<UserAutzModel>>() {
            @Override
            public void onSuccess(List<UserAutzModel> userAutzModels) {
                try {
                    // The stored (encrypted) user name is the one the users table matches.
                    loginHelper.updateLoggedInUserTimestamp(context, loginModel.getUserName(),
                            loginModel.getPartnerId());
                } finally {
                    // In finally so the observer is disposed even when the database update throws.
                    dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    Log.e(LoginUtils.class.getSimpleName(), "RxError on the user authorization check: " + e.getMessage(), e);
                    // Only 401 and 403 withdraw the authorisation; other failures, such as network
                    // errors, leave it as it was, and since the timestamp is not updated the user
                    // is checked again on the next tick.
                    if (isSessionRefused(e)) {
                        loginHelper.resetIsAuthorizedEntryInJournalUserTable(context,
                                String.valueOf(loginModel.getPartnerId()), loginModel.getUserName());
                    }
                } finally {
                    dispose();
                }
            }
        };
    }

    /**
     * Whether the server answered that the session is not (or no longer) valid.
     */
    private boolean isSessionRefused(Throwable throwable) {
        if (!(throwable instanceof HttpException)) {
            return false;
        }
        int code = ((HttpException) throwable).code();
        // A 401 or 403 returns true; any other HTTP code, such as 500, and any non-HTTP error
        // return false.
        return code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN;
    }
}
