/*
 * Reads the stored announcements and changes or removes single ones, doing each database step on a
 * new background thread and delivering results on the Android main thread. Reading runs a raw
 * query on DBHelper's readable database, while marking as read and deleting go through the content
 * resolver on the announcement table URI, matched by announcement_id. The journal ISSN and name
 * fields are set from outside and are read only by the analytics methods and getJournalIssn, so
 * they must be set before those calls for the single-journal events to be sent.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.AnnouncementBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Fetches, updates and deletes the stored announcements.
 */
public class AnnouncementsPresenter {

    /**
     * Stays null until setJournalIssn is called; StringUtils.isBlank treats null, empty and
     * whitespace alike, and any of these selects the multi-journal analytics events.
     */
    private String mJournalIssn;
    private String mJournalName;

    /**
     * Returns the list of announcements from the database
     *
     * @param context
     * @return List<AnnouncementBean> : list of all the announcements from the database
     */
    private List<AnnouncementBean> getAnnouncementFromDb(Context context) {
        // A new list is built on each call, so callers never share one list between fetches.
        List<AnnouncementBean> announcements = new ArrayList<>();
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        String query = DatabaseQueries.getQueryForAllAnnouncements();
        // Try-with-resources closes the cursor even when a column lookup or read throws partway
        // through the rows.
        try (Cursor cursor = database.rawQuery
                (query, null)) {
            // When the query returns no rows, the cursor is already after the last row, so the
            // loop never runs and an empty list is returned rather than null.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AnnouncementBean item = new AnnouncementBean(
                        cursor.getInt(cursor.getColumnIndex("announcement_id")),
                        cursor.getString(cursor.getColumnIndex("announcement_title")),
                        cursor.getString(cursor.getColumnIndex("announcement_text"))
                );
                //0 false and 1 true
                boolean isRead = cursor.getInt(cursor.getColumnIndex("read")) == 1;
                item.setRead(isRead);
                // The date is read as a long and passed to the bean unchanged.
                item.setAnnouncementDate(cursor.getLong(cursor.getColumnIndex(
                        "announcement_date")));
                announcements.add(item);
                cursor.moveToNext();
            }
        }
        return announcements;
    }

    /**
     * Marks the announcement as read in the database
     * @param context       :  Current context
     * @param announcement  : Bean clicked by the user
     */
    public void markAnnouncementRead(final Context context, final AnnouncementBean announcement) {
        // The update runs on a new thread and its completion goes to AppUtils.getEmptyObserver(),
        // so the caller gets no callback and cannot tell whether the row was changed.
        Completable.fromAction(() -> {
            ContentValues updateValues = new ContentValues();
            // The read column is read back as an int and compared with 1 in getAnnouncementFromDb.
            updateValues.put("read", true);
            String selection = "announcement_id=?";
            // The id is bound as a string to the single ? placeholder, so at most the rows with
            // that announcement_id are updated.
            String[] selectionArgs = { String.valueOf(announcement
                    .getAnnouncementId())
            };
            context.getContentResolver().update
                    (JBSMContract.AnnouncementTable.CONTENT_URI, updateValues, selection, selectionArgs);
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Returns the list of all stored announcements
     * @param context
     * @param subscriber
     */
    public void fetchAnnouncements(Context context, @NonNull SingleObserver<List<AnnouncementBean>>
            subscriber) {
        // Any exception thrown while querying reaches the subscriber's onError on the main thread.
        Single
                .fromCallable(() -> getAnnouncementFromDb(context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Delete the user announcements
     * @param context           : Current context
     * @param view              : Current View
     * @param announcementBean  : Announcement to be deleted
     */
    public void deleteAnnouncement(final Context context, final View view, final AnnouncementBean
            announcementBean, final String message, final String color) {
        // The selection and arguments are built on the calling thread and captured by the lambda
        // that runs later on the background thread.
        String selection = "announcement_id=?";
        String[] selectionArgs = { String.valueOf(announcementBean
                .getAnnouncementId())
        };
        Completable.fromAction(() ->
                context.getContentResolver().delete(JBSMContract.AnnouncementTable.CONTENT_URI,
                        selection, selectionArgs))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableCompletableObserver() {
                    // On failure nothing is shown to the user; the error is only logged after the
                    // observer is disposed.
                    @Override
                    public void onError(Throwable e) {
                        dispose();
                        Log.e(AnnouncementsPresenter.class.getName(), "Rx Error on deleteAnnouncement ", e);
                    }

                    @Override
                    public void onComplete() {
                        // The finally block disposes the observer even if showing the snackbar
                        // throws.
                        try {
                            // -1: short snackbar duration
                            UIUtils.showSnackBar(
                                    context,
                                    view,
                                    message,
                                    -1,
                                    color);
                        } finally {
                            dispose();
                        }
                    }
                });
    }

    /**
     * Send Analytics for the announcements screen
     * @param context   : current context
     * @see AnalyticsManager#tagMultiJournalAnnouncements(Context)
     * @see AnalyticsManager#tagSingleJournalAnnouncements(Context, String, String)
     */
    public void sendAnalyticsForAnnouncement(Context context) {
        // With a blank ISSN the multi-journal tag is sent; otherwise the name and ISSN of the
        // current journal are passed, in that order.
        if (StringUtils.isBlank(mJournalIssn)) {
            AnalyticsManager.getInstance().tagMultiJournalAnnouncements(context);
        } else {
            AnalyticsManager.getInstance().tagSingleJournalAnnouncements(context,
                    mJournalName, mJournalIssn);
        }
    }

    /**
     * Send Analytics for a deleted announcement
     * @param context   : current context
     * @see AnalyticsManager#tagDeleteAnnouncement(Context)
     * @see AnalyticsManager#tagDeleteAnnouncement(Context, String, String)
     */
    public void sendDeleteAnnouncementAnalytics(Context context) {
        if (StringUtils.isBlank(mJournalIssn)) {
            AnalyticsManager.getInstance().tagDeleteAnnouncement(context);
        } else {
            // Here the ISSN is passed before the name, the opposite order from
            // tagSingleJournalAnnouncements.
            AnalyticsManager.getInstance().tagDeleteAnnouncement(context, mJournalIssn, mJournalName);
        }
    }

    /**
     * Sends the onResume or onPause analytics event
     * @param isResumed
     */
    public void sendAnalyticsForAnnouncement(boolean isResumed) {
        // True sends onResume and false sends onPause, so the screen calls this from its matching
        // lifecycle method.
        if (isResumed) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    public void setJournalIssn(String journalIssn) {
        this.mJournalIssn = journalIssn;
    }

    public void setJournalName(String journalName) {
        this.mJournalName = journalName;
    }

    /**
     * Returns the ISSN last set, or null if none was set.
     */
    public String getJournalIssn() {
        return mJournalIssn;
    }
}
