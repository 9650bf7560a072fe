/*
 * Builds the push-tag client lazily and hands out one shared service. Its setTags reads the push
 * SDK's channel id, sends the tag list as a JSON body to that channel and runs the request on the
 * IO scheduler. The Retrofit client is cached in static state and rebuilt only when the configured
 * base URL string changes. getApi is synchronized, so callers on different threads share one
 * build.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.pushnotification;

import android.content.Context;

import com.urbanairship.UAirship;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.APIConstants;
import com.valronor.stmj.jat.newsstand.amgp.api.PushNotificationHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Hands out the push-tag service, which tells the push server which journals and sections this
 * device's channel follows.
 */
public final class PushNotificationServiceFactory {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Holds no state of its own, so every caller can share this one instance.
     */
    private static final TagsService TAGS_SERVICE = new TagsService();

    /**
     * Both are guarded by the lock of getApi; sBaseUrl records which URL sApi was built for.
     */
    private static TagsApi sApi;
    private static String sBaseUrl;

    private PushNotificationServiceFactory() {
    }

    /**
     * The calls of the push-tag server, relative to string base_url_push_tags.
     */
    interface TagsApi {
        @POST("channels/{channelId}/tags")
        Single<Response<ResponseBody>> setTags(@Path("channelId") String channelId, @Body RequestBody tagsBody,
                                               @HeaderMap Map<String, String> headers);
    }

    /**
     * Replaces the tags of this device's push channel.
     */
    public static class TagsService {

        public Single<Response<ResponseBody>> setTags(final Context context, final List<String> tags) {
            final Map<String, String> headers = new HashMap<>();
            headers.put(APIConstants.HEADER_ACCEPT, APIConstants.HEADER_APPLICATION_JSON);
            headers.put(APIConstants.HEADER_OS_KEY, APIConstants.HEADER_OS_VALUE);
            // String.valueOf writes a null channel id as the text null into the path.
            final String channelId = String.valueOf(UAirship.shared().getPushManager().getChannelId());
            // Only subscribeOn is set, so results arrive on an IO thread unless the caller adds
            // observeOn.
            return getApi(context)
                    .setTags(channelId, RequestBody.create(MEDIA_TYPE_JSON, PushNotificationHelper.getJsonForTagsApiBody(tags)), headers)
                    .subscribeOn(Schedulers.io());
        }
    }

    public static TagsService getTagsService() {
        return TAGS_SERVICE;
    }

    private static synchronized TagsApi getApi(final Context context) {
        final String baseUrl = context.getString(R.string.base_url_push_tags);
        // Rebuild when nothing is cached or when the base URL string differs from the last one
        // built; otherwise the same client and its timeouts are reused.
        if (sApi == null || !baseUrl.equals(sBaseUrl)) {
            sApi = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient.Builder()
                            .connectTimeout(APIConstants.CONNECTION_TIMEOUT_60_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(APIConstants.READ_TIMEOUT_60_SECONDS, TimeUnit.SECONDS)
                            .build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(TagsApi.class);
            // Assigned after the build, so a build that throws leaves the previous client and URL
            // pair in place.
            sBaseUrl = baseUrl;
        }
        return sApi;
    }
}
