/*
 * Gives callers the implementations of the sign-in server's operations without exposing the
 * implementation classes. Each nested interface is one operation, and each implementation is
 * created once when this class loads. Every getter returns that same instance, so the
 * implementations are shared by all callers and threads. The four Single-returning operations are
 * lazy and send nothing until subscribed, while usage tracking does its work as soon as it is
 * called.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.ae;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.api.ae.impl.FeedbackServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.impl.LoginServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.impl.PartnerListServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.impl.UsageTrackingServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.impl.UserAutzServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.authorization.model.UserAutzModel;
import com.valronor.stmj.jat.newsstand.amgp.bean.UsageTrackingBean;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginAuthorizationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginModel;
import com.valronor.stmj.jat.newsstand.amgp.partnerlist.model.PartnerModel;

import java.util.List;

import io.reactivex.Single;

/**
 * Hands out the services of the sign-in ("AE") server.
 */
public final class AEServiceFactory {

    /** Signs a user in with a partner (society) account. */
    public interface LoginService {
        /**
         * partnerId becomes part of the login URL, and the credentials travel as request headers
         * rather than in a body.
         */
        Single<LoginModel> processLogin(Context context, String userName, String password, int partnerId,
                                        String partnerName);
    }

    /** The partners whose accounts can sign in to the app's journals. */
    public interface PartnerListService {
        Single<List<PartnerModel>> processPartnerList(Context context);
    }

    /** Which journals a signed-in user is entitled to. */
    public interface UserAutzService {
        /**
         * Only the session and idp of the model are sent as headers, and the whole model is handed
         * on when the answer is stored.
         */
        Single<List<UserAutzModel>> processJournalAutz(Context context, LoginAuthorizationModel loginAuthorizationModel);
    }

    /** Sends a reader's feedback; emits the message to show. */
    public interface FeedbackService {
        /**
         * The emitted text is the "message" field of the server's reply, or "" when that field is
         * missing.
         */
        Single<String> sendFeedback(Context context, String name, String email, String message);
    }

    /** Reports one article view. */
    public interface UsageTrackingService {
        /**
         * Reports nothing back: the call blocks the calling thread until the server answers, and
         * any failure is swallowed and logged.
         */
        void sendUsageTracking(Context context, UsageTrackingBean usageTrackingBean);
    }

    /**
     * Eager instances, built once per class load and never replaced.
     */
    private static final LoginService LOGIN_SERVICE = new LoginServiceImpl();
    private static final PartnerListService PARTNER_LIST_SERVICE = new PartnerListServiceImpl();
    private static final UserAutzService USER_AUTZ_SERVICE = new UserAutzServiceImpl();
    private static final FeedbackService FEEDBACK_SERVICE = new FeedbackServiceImpl();
    private static final UsageTrackingService USAGE_TRACKING_SERVICE = new UsageTrackingServiceImpl();

    private AEServiceFactory() {
    }

    public static LoginService getLoginService() {
        return LOGIN_SERVICE;
    }

    public static PartnerListService getPartnerListService() {
        return PARTNER_LIST_SERVICE;
    }

    public static UserAutzService getUserAutzService() {
        return USER_AUTZ_SERVICE;
    }

    public static FeedbackService getFeedbackService() {
        return FEEDBACK_SERVICE;
    }

    public static UsageTrackingService getUsageTrackingService() {
        return USAGE_TRACKING_SERVICE;
    }
}
