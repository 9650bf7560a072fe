/*
 * Builds and caches the one Retrofit client for the sign-in server, and supplies the request
 * pieces every service implementation shares. getClient looks up the base URL on each call and
 * rebuilds only when it differs from the URL the cached client was built for, so a change of
 * app_mode applies on the next call without a restart. Implementations take a fresh map from
 * getHeaders, add their own headers, wrap JSON text with getJsonBody and then call AEService.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.ae;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.api.APIConstants;
import com.valronor.stmj.jat.newsstand.amgp.api.AppURLs;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.login.impl.LoginResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.authorization.model.UserAutzModel;
import com.valronor.stmj.jat.newsstand.amgp.partnerlist.model.PartnerModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Client of the sign-in ("AE") service: partners, login, journal authorisation, feedback and
 * usage tracking.
 */
public final class AEServiceUtils {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The cached client and the URL it was built for; they are read and written only inside the
     * synchronized getClient, so they always change together.
     */
    private static AEService sAEService;
    private static String sBaseUrl;

    private AEServiceUtils() {
    }

    /**
     * The calls of the sign-in service, relative to its base URL (string login_base_url_*).
     */
    public interface AEService {

        /**
         * Paths are relative and are resolved against the base URL, so a base path only survives
         * when the base URL ends in "/", which Retrofit.Builder.baseUrl also requires.
         */
        @POST("partners")
        Single<List<PartnerModel>> getPartnerList(@Body RequestBody issnBody,
                                                  @HeaderMap Map<String, String> headers);

        /**
         * There is no body: the caller puts the credentials in the headers, and partnerId fills
         * the path, e.g. 7 gives "login/7".
         */
        @POST("login/{partnerId}")
        Single<LoginResponseBean> login(@Path("partnerId") int partnerId,
                                        @HeaderMap Map<String, String> headers);

        @POST("authorization")
        Single<List<UserAutzModel>> getUserAuthorization(@Body RequestBody issnBody,
                                                         @HeaderMap Map<String, String> headers);

        /**
         * These two return the raw ResponseBody, so the caller must read or close it to free the
         * connection.
         */
        @POST("feedback")
        Single<ResponseBody> sendFeedback(@Body RequestBody feedbackBody,
                                          @HeaderMap Map<String, String> headers);

        @POST("usage")
        Single<ResponseBody> sendUsageTracking(@Body RequestBody usageBody,
                                               @HeaderMap Map<String, String> headers);
    }

    /**
     * The client for the sign-in base URL that app_mode selects.
     */
    public static synchronized AEService getClient(final Context context) {
        // Read on every call rather than once, so a switch of mode is picked up.
        final String baseUrl = AppURLs.getLoginBaseUrl(context);
        // For example, after the mode changes the URL, the next call builds a new client and drops
        // the old one; an AEService reference a caller already holds keeps using the old URL.
        if (sAEService == null || !baseUrl.equals(sBaseUrl)) {
            // Connect and read timeouts are taken from APIConstants and counted in seconds.
            final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(APIConstants.CONNECTION_TIMEOUT_60_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(APIConstants.READ_TIMEOUT_60_SECONDS, TimeUnit.SECONDS)
                    .build();
            sAEService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(AEService.class);
            // Assigned only after build() succeeds, so a bad URL throws before anything changes
            // and the previous client stays cached.
            sBaseUrl = baseUrl;
        }
        return sAEService;
    }

    /**
     * A new, mutable map of the headers every sign-in call sends.
     */
    public static Map<String, String> getHeaders() {
        // A new map on every call, so the credentials or session one caller adds never leak into
        // another request.
        final Map<String, String> headers = new HashMap<>();
        headers.put(APIConstants.HEADER_OS_KEY, APIConstants.HEADER_OS_VALUE);
        headers.put(APIConstants.HEADER_ACCEPT, APIConstants.HEADER_APPLICATION_JSON);
        return headers;
    }

    /**
     * A JSON request body from a JSON text.
     */
    public static RequestBody getJsonBody(final String json) {
        // The media type declares UTF-8, and OkHttp encodes the text in that charset.
        return RequestBody.create(MEDIA_TYPE_JSON, json);
    }
}
