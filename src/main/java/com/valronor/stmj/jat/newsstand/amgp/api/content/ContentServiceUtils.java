/*
 * Builds and caches the Retrofit client for the content and metadata service and assembles the
 * headers common to its calls. getClient asks AppURLs for the base URL on every call and rebuilds
 * the client only when that URL changes; the cached client and its URL are guarded by the class
 * lock. Service implementations call getClient(context) and pass getHeaders(context) to each
 * ContentService method, with JSON bodies converted by Jackson and results returned as RxJava 2
 * Singles that do nothing until subscribed.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.APIConstants;
import com.valronor.stmj.jat.newsstand.amgp.api.AppURLs;
import com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.impl.oalicense.OaLicenseResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.AnnouncementResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.AppDataResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.IssueArticleResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.IssueResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.TopArticlesResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertRssEntriesModel;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Client of the content and metadata service: the Retrofit interface and the headers every call
 * sends.
 */
public final class ContentServiceUtils {

    /**
     * The cached client and the URL it was built for; both are written together under the class
     * lock in getClient.
     */
    private static ContentService sContentService;
    private static String sBaseUrl;

    private ContentServiceUtils() {
    }

    /**
     * The calls of the content and metadata service. Paths are relative to the service base URL
     * (string base_url_jbsm_*), except the downloads, which start at the host root.
     */
    public interface ContentService {

        @GET("app/{societyName}")
        Single<AppDataResponseBean> getAppData(@Path("societyName") String societyName,
                                               @HeaderMap Map<String, String> headers);

        @Streaming
        @GET("issues/{issn}")
        Single<Response<ResponseBody>> getIssueList(@Path("issn") String issn, @Query("date") String date,
                                                    @HeaderMap Map<String, String> headers);

        @GET("issue/{issn}/{issuePii}")
        Single<IssueResponseBean> getArticlesListWithIssue(@Path("issn") String issn,
                                                           @Path("issuePii") String issuePii,
                                                           @HeaderMap Map<String, String> headers);

        /**
         * Query parameters follow the argument order, e.g. issn 1234-5678, accessType X and pii
         * S0001 give article/1234-5678?accesstype=X&pii=S0001.
         */
        @GET("article/{issn}")
        Single<IssueArticleResponseBean> getIssueArticle(@Path("issn") String issn,
                                                         @Query("accesstype") String accessType,
                                                         @Query("pii") String pii,
                                                         @HeaderMap Map<String, String> headers);

        @GET("aip/{issn}")
        Single<IssueResponseBean> getAipArticleList(@Path("issn") String issn,
                                                    @HeaderMap Map<String, String> headers);

        @GET("toparticles/{issn}")
        Single<TopArticlesResponseBean> getTopArticleList(@Path("issn") String issn,
                                                          @HeaderMap Map<String, String> headers);

        @GET("journal/{issn}")
        Single<JournalBean> getJournal(@Path("issn") String issn, @Query("society") String societyCode,
                                       @HeaderMap Map<String, String> headers);

        /**
         * A null lastRunDate drops the lastrundate parameter from the request entirely.
         */
        @GET("announcements/{societyName}")
        Single<AnnouncementResponseBean> getAnnouncement(@Path("societyName") String societyName,
                                                         @Query("lastrundate") String lastRunDate,
                                                         @HeaderMap Map<String, String> headers);

        @GET("oalicense")
        Single<OaLicenseResponseBean> getOALicense(@Query("lastrundate") String lastRunDate,
                                                   @HeaderMap Map<String, String> headers);

        /**
         * Streamed like the issue list: the caller gets status, headers and an unbuffered body it
         * must read and close.
         */
        @Streaming
        @GET("oalist/{societyName}")
        Single<Response<ResponseBody>> getOAListResponse(@Path("societyName") String societyName,
                                                         @Query("lastmodified") String lastModifiedDate,
                                                         @HeaderMap Map<String, String> headers);

        @GET("feeds/app/{societyName}")
        Single<MedicalAlertResponseBean> getAppFeeds(@Path("societyName") String societyName,
                                                     @Query("lastruntime") String lastRunTime,
                                                     @HeaderMap Map<String, String> headers);

        @GET("feeds/journal/{issn}")
        Single<MedicalAlertResponseBean> getJournalFeeds(@Path("issn") String issn,
                                                         @Query("lastruntime") String lastRunTime,
                                                         @HeaderMap Map<String, String> headers);

        /**
         * The query names come from APIConstants; primitive values are always sent, e.g. feedId 7,
         * limit 20 and offset 40 give feeds/7/entries with all three parameters plus the latest
         * inserted time.
         */
        @GET("feeds/{feedId}/entries")
        Single<List<MedicalAlertRssEntriesModel>> getFeedEntries(@Path("feedId") long feedId,
                                                                @Query(APIConstants.EXTRA_FEED_RSS_LIMIT) int limit,
                                                                @Query(APIConstants.EXTRA_FEED_RSS_OFFSET) int offset,
                                                                @Query(APIConstants.EXTRA_MAX_LAST_INSERTED_DATE) long latestInsertedTime,
                                                                @HeaderMap Map<String, String> headers);

        /**
         * Downloads a file; the path is absolute or relative to the host root.
         */
        @Streaming
        @GET
        Single<ResponseBody> downloadFile(@Url String urlPath, @HeaderMap Map<String, String> headers);

        /**
         * The leading slash makes Retrofit resolve this path against the host root, so any path
         * segment in the base URL, such as api/v1/, is not part of the request.
         */
        @Streaming
        @GET("/download/article/{issn}/{fileName}")
        Single<ResponseBody> downloadFile(@Path("issn") String issn, @Path("fileName") String fileName,
                                          @HeaderMap Map<String, String> headers);
    }

    /**
     * The client for the base URL that app_mode selects; built once and kept while that URL stays.
     */
    public static synchronized ContentService getClient(final Context context) {
        // Asked on every call, so a change of mode takes effect on the next getClient.
        final String baseUrl = AppURLs.getJbsmServicesBaseUrl(context);
        // Plain string comparison: an equal URL keeps the client, while any difference, even a
        // trailing slash, builds a new one.
        if (sContentService == null || !baseUrl.equals(sBaseUrl)) {
            // A new OkHttp client for each build; the previous one is no longer referenced from
            // this class.
            final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(APIConstants.CONNECTION_TIMEOUT_60_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(APIConstants.READ_TIMEOUT_60_SECONDS, TimeUnit.SECONDS)
                    .build();
            sContentService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ContentService.class);
            // Recorded only after the build succeeds; Retrofit's baseUrl throws on an invalid URL,
            // which leaves the previous client and URL in place.
            sBaseUrl = baseUrl;
        }
        return sContentService;
    }

    /**
     * A new, mutable map of the headers every content call sends; callers may add to it.
     */
    public static Map<String, String> getHeaders(final Context context) {
        // A new map on every call, so a caller adding headers changes only its own request.
        final Map<String, String> headers = new HashMap<>();
        headers.put(APIConstants.HEADER_OS_KEY, APIConstants.HEADER_OS_VALUE);
        headers.put(APIConstants.HEADER_ACCEPT, APIConstants.HEADER_APPLICATION_JSON);
        headers.put(APIConstants.HEADER_KEY_CONSUMER_ID, context.getString(R.string.content_consumer_id));
        // The app id is turned into text with String.valueOf before being sent as a header value.
        headers.put(APIConstants.HEADER_APP_ID, String.valueOf(JBSMSharedPreference.INSTANCE.getAppId(context)));
        return headers;
    }
}
