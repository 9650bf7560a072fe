/*
 * Gives callers one shared service object whose process call builds the content-innovation headers
 * and returns a Single that fetches an article's widgets on the IO scheduler. The Retrofit client
 * behind it is built lazily in getApi and cached together with the base URL it was built for. The
 * URL is read from the base_url_content_innovation string resource on every call, so when that
 * string differs from the cached one, the next call builds a new client.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.ci;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.APIConstants;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.ContentInnovationResponseBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Hands out the content-innovation service: the widgets shown beside an article.
 */
public final class ContentInnovationServiceFactory {

    /**
     * Keeps no state of its own, so one instance is shared; every process call gets the current
     * client through getApi.
     */
    private static final ContentInnovationService CONTENT_INNOVATION_SERVICE = new ContentInnovationService();

    /**
     * The cached client and the URL it was built for; both are written and read only inside the
     * synchronized getApi, which keeps the pair in step.
     */
    private static ContentInnovationApi sApi;
    private static String sBaseUrl;

    private ContentInnovationServiceFactory() {
    }

    /**
     * The calls of the content-innovation server, relative to string base_url_content_innovation.
     */
    interface ContentInnovationApi {
        /**
         * Retrofit fills both path segments and appends refresh as a query, e.g. issn 1234-5678,
         * pii S0001 and refresh true give widgets/1234-5678/S0001?refresh=true.
         */
        @GET("widgets/{issn}/{articlePii}")
        Single<ContentInnovationResponseBean> getWidgets(@Path("issn") String issn,
                                                        @Path("articlePii") String articlePii,
                                                        @Query("refresh") boolean refresh,
                                                        @HeaderMap Map<String, String> headers);
    }

    /**
     * Fetches the widgets of one article.
     */
    public static class ContentInnovationService {

        public Single<ContentInnovationResponseBean> process(final Context context, final String articleInfoId,
                                                             final String journalIssn, final boolean refresh) {
            // A new map per call, so headers of one request never end up in another.
            final Map<String, String> headers = new HashMap<>();
            headers.put(APIConstants.HEADER_ACCEPT, APIConstants.HEADER_APPLICATION_JSON);
            headers.put(APIConstants.HEADER_ART_TYPE, APIConstants.HEADER_CI_VALUE);
            headers.put(APIConstants.HEADER_KEY_CONSUMER_ID, context.getString(R.string.content_consumer_id));
            // Nothing is sent until the Single is subscribed; subscribeOn runs the request on the
            // IO scheduler, and the result arrives there unless the caller adds observeOn.
            return getApi(context).getWidgets(journalIssn, articleInfoId, refresh, headers)
                    .subscribeOn(Schedulers.io());
        }
    }

    public static ContentInnovationService getContentInnovationService() {
        return CONTENT_INNOVATION_SERVICE;
    }

    private static synchronized ContentInnovationApi getApi(final Context context) {
        final String baseUrl = context.getString(R.string.base_url_content_innovation);
        // Builds when there is no client yet or the resource string differs from the cached URL;
        // an equal string keeps the existing client.
        if (sApi == null || !baseUrl.equals(sBaseUrl)) {
            sApi = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient.Builder()
                            .connectTimeout(APIConstants.CONNECTION_TIMEOUT_60_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(APIConstants.READ_TIMEOUT_60_SECONDS, TimeUnit.SECONDS)
                            .build())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ContentInnovationApi.class);
            // Recorded only after the build has succeeded, so if Retrofit's baseUrl throws on an
            // invalid URL, the previous client and URL stay as they were.
            sBaseUrl = baseUrl;
        }
        return sApi;
    }
}
