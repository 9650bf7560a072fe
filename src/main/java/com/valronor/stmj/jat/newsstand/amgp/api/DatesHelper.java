/*
 * Reads and writes the dates table, whose rows are looked up by journal_id and hold a branding
 * image date per journal. Reads run on the caller's thread against the readable database. The
 * insert-or-update write runs on a new thread and returns before it finishes; it uses the private
 * existence check to choose between update and insert.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatesHelper {

    /**
     * Returns true when at least one row has this journal_id.
     */
    private boolean isJournalIdExistInDatesTable(Context context, int journalId) {
        boolean isJournalEntryExists = false;
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = database.query("dates",
                null,
                "journal_id = ?",//selection
                new String[]{Integer.toString(journalId)},//selection args
                null, //group by
                null, //having
                null)) { //order

            if (cursor != null && cursor.getCount() > 0)
                isJournalEntryExists = true;

        }

        return isJournalEntryExists;
    }

    /**
     * Maps journal_id to branding image date in cursor order; if two rows share a journal_id, the
     * later row wins. With no rows it returns Collections.emptyMap(), which rejects put, so
     * callers must not add to the result.
     */
    public Map<Integer, String> getBrandingImagesDatesMapBasedOnJournalId(Context context) {
        Map<Integer, String> journalBrandingImageDatesMap;
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = database.query(
                     "dates",
                     new String[]{"journal_branding_image_date", "journal_id"},
                     null, null, null, null, null)) {
            if (cursor == null || cursor.getCount() < 1) {
                return Collections.emptyMap();
            }
            journalBrandingImageDatesMap = new LinkedHashMap<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                int journalId = cursor.getInt(cursor.getColumnIndex("journal_id"));
                String brandingImageDate = cursor.getString(cursor.getColumnIndex("journal_branding_image_date"));
                journalBrandingImageDatesMap.put(journalId, brandingImageDate);
                cursor.moveToNext();
            }
        }
        return journalBrandingImageDatesMap;
    }

    /**
     * Returns "" when no row matches. When several rows match, only the first row the cursor gives
     * is read. The stored value itself may be null.
     */
    public String getJournalBrandingImageDate(Context context, int journalId) {
        String brandingImageDate;
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = database.query("dates",
                     new String[]{"journal_branding_image_date"},
                     "journal_id=?",
                     new String[]{"" + journalId},
                     null, null, null)) {

            if (cursor == null || cursor.getCount() < 1) {
                return "";
            }
            cursor.moveToFirst();
            brandingImageDate = cursor.getString(cursor.getColumnIndex("journal_branding_image_date"));

        }
        return brandingImageDate;
    }

    /**
     * journal_id must be present in the values, because it is unboxed for the existence check and
     * used as the update's where argument. The same values then either replace the matching row's
     * columns or form the new row.
     */
    public void insertOrUpdateLastServiceCallDateData(final Context context, final ContentValues journalIssuesLastServiceCallValues) {
        Completable.fromAction(() -> {
            if (isJournalIdExistInDatesTable(context, journalIssuesLastServiceCallValues.getAsInteger("journal_id"))) {
                DBHelper.getInstance(context).getWritableDatabase().update("dates", journalIssuesLastServiceCallValues, "journal_id = ?", new String[]{journalIssuesLastServiceCallValues.getAsString("journal_id")});
            } else {
                DBHelper.getInstance(context).getWritableDatabase().insert("dates", null, journalIssuesLastServiceCallValues);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .subscribe(AppUtils.getEmptyObserver());
    }
}
