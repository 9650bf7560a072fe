/*
 * Loads saved notes from the local SQLite database, either for all journals or for one journal by
 * ISSN, and turns cursor rows into NotesBean objects through NotesHelper. The fetch methods run
 * the query on a new thread and deliver the list to the given observer on the main thread. The
 * update methods return the same query as a Single without scheduling, leaving threads to the
 * caller. The presenter also derives the distinct article PIIs from a note list and toggles the
 * analytics session for the two notes screens.
 */
package com.valronor.stmj.jat.newsstand.amgp.notes.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.bean.NotesBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.NotesHelper;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleObserver;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

public class NotesPresenter {

    public void fetchNotesForMultiJournal(final Context context, final SingleObserver<List<NotesBean>> subscribeWith){
        // The tablet check runs on the calling thread before the callable and is passed into row
        // mapping.
        boolean isTablet = AppUtils.isTablet(context);

        Single. fromCallable(()-> {
            // The database is opened inside the callable, so it runs on the background thread once
            // subscribed.
            SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
            String query = NotesHelper.getQueryForMultiJournalNotes();

            // Try-with-resources closes the cursor even when mapping throws; that error then
            // reaches the observer's onError.
            try (Cursor cursor = db.rawQuery(query, null);) {
                // No rows gives a new empty list, never null.
                if (cursor == null || cursor.getCount() == 0){
                    return new ArrayList<NotesBean>();
                } else {
                    return NotesHelper.getNotesBeanFromCursor(cursor, isTablet);
                }
            }

        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribeWith);
    }

    public void fetchNotesForSingleJournal(final Context context, final SingleObserver<List<NotesBean>> subscribeWith, final String journalISSN){
        boolean isTablet = AppUtils.isTablet(context);

        Single. fromCallable(()-> {
            SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
            String query = NotesHelper.getQueryForSingleJournalNotes(journalISSN);

            // Same flow as the multi-journal fetch, with the query limited to journalISSN.
            try (Cursor cursor = db.rawQuery(query, null)) {
                if (cursor == null || cursor.getCount() == 0){
                    return new ArrayList<NotesBean>();
                } else {
                    return NotesHelper.getNotesBeanFromCursor(cursor, isTablet);
                }
            }

        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribeWith);
    }

    public List<String> getArticlesPiiList(final List<NotesBean> notesModelList) {

        // Empty input returns an immutable empty list, so callers must not add to the result.
        if (notesModelList.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> articlePiiList = new ArrayList<>();
        for (NotesBean notesModel : notesModelList) {
            articlePiiList.add(notesModel.getArticlePii());
        }

        //If Build version is >= N, remove duplicates using stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // distinct keeps first-occurrence order: [A, B, A] becomes [A, B].
            return (List<String>) articlePiiList.stream().distinct().collect(Collectors.toList());
        } else {
            // The HashSet drops duplicates but not order: [A, B, A] can come back as [B, A].
            return new ArrayList<>(new HashSet<>(articlePiiList));
        }
    }

    /**
     * true resumes the analytics session and tags the multi-journal screen; false pauses it.
     */
    public void sendAnalyticsForMultiJournalNotes(Context context, boolean isTrue) {
        if (isTrue) {
            AnalyticsManager.getInstance().onResume();
            AnalyticsManager.getInstance().tagMultiJournalNotesScreen(context);
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    /**
     * Same resume-and-tag or pause pattern, passing the journal details and note count to the
     * single-journal screen tag.
     */
    public void sendAnalyticsForSingleJournalNotes(Context context, boolean isTrue, String companyName, String journalTitle, String volumeNo, String notesCount) {
        if (isTrue) {
            AnalyticsManager.getInstance().onResume();
            AnalyticsManager.getInstance().tagSingleJournalNotesScreen(context, companyName, journalTitle, volumeNo, notesCount);
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    public Single<List<NotesBean>> updateMultiJournalNotesScreen(final Context context) {

        boolean isTablet = AppUtils.isTablet(context);
        // Nothing runs until subscription, and each subscription runs the query again on whatever
        // scheduler the caller sets.
        return Single.fromCallable(() -> {
            SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
            String query = NotesHelper.getQueryForMultiJournalNotes();

            try(Cursor cursor = db.rawQuery(query, null);) {
                if (cursor == null || cursor.getCount() == 0){
                    return new ArrayList<NotesBean>();
                } else {
                    return NotesHelper.getNotesBeanFromCursor(cursor, isTablet);
                }
            }
        });

    }

    public Single<List<NotesBean>> updateSingleJournalNotesScreen(final Context context, final String journalISSN) {

        boolean isTablet = AppUtils.isTablet(context);
        // Same deferred query, limited to journalISSN.
        return Single.fromCallable(() -> {
            SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
            String query = NotesHelper.getQueryForSingleJournalNotes(journalISSN);

            try(Cursor cursor = db.rawQuery(query, null);) {
                if (cursor == null || cursor.getCount() == 0){
                    return new ArrayList<NotesBean>();
                } else {
                    return NotesHelper.getNotesBeanFromCursor(cursor, isTablet);
                }
            }
        });

    }

}
