/*
 * Fetches announcements changed since the last saved run date and writes them to the local
 * database. process reads the society name, stored date and request headers, then subscribes an
 * observer to the client call. The call runs on the io scheduler and the observer on the
 * computation scheduler, so process returns before any result. On a success status the observer
 * saves the response's date for the next call and turns each announcement into a content provider
 * operation, applied as one batch.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.announcement.impl;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.annimon.stream.function.Function;
import com.annimon.stream.Collectors;
import com.valronor.stmj.jat.newsstand.amgp.api.ErrorHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.announcement.AnnouncementService;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.AnnouncementBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.AnnouncementResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AnnouncementServiceImpl implements AnnouncementService {

    /**
     * Used when no date is stored, so the request asks for everything since the start of the epoch
     * in UTC.
     */
    private final static String DEFAULT_LAST_RUN_DATE = "1970-01-01T00:00:00Z";
    @Override
    public void process(final Context context) {
        final String societyName = AppUtils.getSocietyName(context);
        // The request date is the one a successful response saved last time.
        String lastRunDate = JBSMSharedPreference.INSTANCE.getAnnouncementApiDate(context);

        // StringUtils.isBlank treats null, empty and whitespace-only values alike, so any of them
        // falls back to the default.
        lastRunDate = StringUtils.isBlank(lastRunDate) ?
                DEFAULT_LAST_RUN_DATE : lastRunDate;
        final Map<String, String> headers = ContentServiceUtils.getHeaders(context);
        ContentServiceUtils.getClient(context)
                .getAnnouncement(societyName, lastRunDate, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(observer(context));
    }

    /**
     * Builds a fresh one-shot observer per call; it captures the context for the preference write
     * and the database batch, and disposes itself after either callback.
     */
    private DisposableSingleObserver<AnnouncementResponseBean> observer(final Context context) {
        return new DisposableSingleObserver<AnnouncementResponseBean>() {
            @Override
            public void onError(final Throwable throwable) {
                // Errors are only logged and the stored date is untouched, so the next process
                // call repeats the same request window.
                Log.e(getClass().getName(), "RxError on OA License Call: " + throwable.getMessage(), throwable);
                dispose();
            }

            @Override
            public void onSuccess(final AnnouncementResponseBean announcementResponseBean) {
                try {
                    Log.d("SKS","AnnouncementResponseBean:"+announcementResponseBean);
                    // A non-success status returns early without saving a date or touching the
                    // database; the finally block still disposes.
                    if (!ErrorHelper.isSuccess(announcementResponseBean.getStatusCode())) {

                        return;
                    }
                    final String lastRunDate = announcementResponseBean.getLastRunDate();
                    if (StringUtils.isNotBlank(lastRunDate)) {
                        JBSMSharedPreference.INSTANCE.saveAnnouncementApiDate(context, lastRunDate);
                    }

                    // The date is saved before this check, so a successful response with a null or
                    // empty list still moves the window forward.
                    if (announcementResponseBean.getAnnouncements() != null &&
                            announcementResponseBean.getAnnouncements().size() >= 1) {
                        final ArrayList<ContentProviderOperation> operations = com.annimon.stream.Stream
                                .of(announcementResponseBean.getAnnouncements())
                                .map((Function<AnnouncementBean, ContentProviderOperation>) announcementBean -> {
                                    // Each announcement's date is overwritten with the device time
                                    // at the moment it is mapped, not taken from the response.
                                    announcementBean.setAnnouncementDate(System.currentTimeMillis());
                                    final ContentValues contentValues =
                                            DatabaseQueries.getContentValuesForAnnouncement(announcementBean);
                                    // The deleted flag goes to DatabaseQueries along with the
                                    // values, letting it choose which operation builder to return
                                    // for this row.
                                    return DatabaseQueries
                                            .handleAnnouncementContentOperations(announcementBean.isDeleted(),
                                                    contentValues)
                                            .build();
                                })
                                .collect(Collectors.toCollection(ArrayList::new));
                        DatabaseQueries.performRelevantDbOperations(context, operations);
                    }
                } finally {
                    dispose();
                }
            }
        };
    }


}
