/*
 * Requests the open-access status list for the app's society, limited to changes since the stored
 * date, and passes the raw response stream to OAListHelper for parsing and database writes.
 * process uses the epoch default when no date is stored, runs the call on the io scheduler and
 * observes on the computation scheduler. The response is taken as an unparsed ResponseBody, so the
 * helper can read it as a stream. The next since-date is saved by the helper when it meets
 * lastRunTime in the body, not here.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.impl.oalist;

import android.content.Context;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.OAListService;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

public class OAListServiceImpl implements OAListService {

    /**
     * Since-date sent when no earlier list date is stored or the stored one is blank.
     */
    private static final String DEFAULT_LAST_RUN_DATE = "1970-01-01T00:00:00Z";

    /**
     * Builds a one-shot observer that hands a successful body to a new OAListHelper and otherwise
     * logs.
     */
    private DisposableSingleObserver<Response<ResponseBody>> handleOnNext(final Context context) {
        return new DisposableSingleObserver<Response<ResponseBody>>() {
            @Override
            public void onError(Throwable e) {
                Log.e(getClass().getName(), "RxError on OA Call: " + e.getMessage(), e);
                dispose();
            }

            @Override
            public void onSuccess(Response<ResponseBody> communicationBodies) {
                // An unsuccessful HTTP status or a missing body ends the callback without parsing
                // anything.
                if (!communicationBodies.isSuccessful() || communicationBodies.body() == null) {
                    return;
                }
                // Try-with-resources closes the stream, and the finally block also closes the body
                // and disposes the observer.
                try (InputStream byteStream = communicationBodies.body().byteStream()) {
                    if (byteStream != null) {
                        new OAListHelper().processOAClientResponse(context, byteStream);
                    } else if (communicationBodies.errorBody() != null) {
                        Log.e(getClass().getName(), "Error: " + communicationBodies.errorBody().string());
                        communicationBodies.errorBody().close();
                    }
                } catch (IOException e) {
                    // A read failure is printed; the finally block still runs.
                    e.printStackTrace();
                } finally {
                    communicationBodies.body().close();
                    dispose();
                }
            }
        };
    }

    @Override
    public void process(final Context context) {
        // A blank or missing stored date falls back to the epoch default.
        @SuppressWarnings("SameParameterValue") String lastModifiedDate = JBSMSharedPreference.INSTANCE.getOAStatusListApiDate(context);
        if (StringUtils.isBlank(lastModifiedDate)) {
            lastModifiedDate = DEFAULT_LAST_RUN_DATE;
        }
        // The society name is sent with the date, so the server list is requested for this
        // society.
        String societyName = AppUtils.getSocietyName(context);
        ContentServiceUtils.getClient(context)
                .getOAListResponse(societyName, lastModifiedDate, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(handleOnNext(context));
    }

}
