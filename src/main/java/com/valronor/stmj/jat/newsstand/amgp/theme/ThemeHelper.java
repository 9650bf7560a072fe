/*
 * Keeps the app-wide theme colors and per-journal theme colors in memory, with the journal themes
 * keyed by ISSN, and moves them between SQLite tables and that cache. A caller gets the shared
 * instance with getInstance and then calls loadThemeData. loadThemeData reads the "app_theme" and
 * "journal_themes" tables on background threads and stores the results in the cached fields on the
 * main thread. Until those loads finish, or for an ISSN with no row, lookups fall back to a
 * default ThemeModel. Writes go straight to the database, either replacing the app theme row or
 * applying a content-provider batch, and reach the cache only on the next load or through
 * setAppThemeModel.
 */
package com.valronor.stmj.jat.newsstand.amgp.theme;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ThemeHelper {

    /**
     * Created lazily by getInstance, which is the only way to get an instance because the
     * constructor is private.
     */
    private static ThemeHelper mThemeHelper;

    /**
     * Journal themes keyed by ISSN. loadJournalsThemeData replaces this map as a whole rather than
     * filling it in place, so after an empty query it holds the immutable map from
     * Collections.emptyMap().
     */
    private Map<String, ThemeModel> mThemeIssnModelMap;

    /**
     * Holds default colors from construction until loadAppThemeData or setAppThemeModel replaces
     * it.
     */
    private ThemeModel mAppThemeModel;

    private ThemeHelper() {
        mThemeIssnModelMap = new HashMap<>();
        mAppThemeModel = new ThemeModel();
    }

    /**
     * Deletes every row of "app_theme", because the null where clause matches all rows, leaving
     * the table empty for the single-row insert that follows.
     */
    private void deleteThemeData(Context context) {
        SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
        database.delete("app_theme", null, null);
    }

    /**
     * When the table has no rows, the colors come from the app's color resources through
     * ThemeModel(Context). Otherwise only the first row is read, which matches insertAppThemeData
     * keeping at most one row. Try-with-resources closes the cursor on every return path.
     */
    private ThemeModel getAppThemeModel(Context context) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = database.query("app_theme", null, null,
                null, null, null, null)) {

            if (cursor == null || cursor.getCount() < 1) {
                return new ThemeModel(context);
            }
            cursor.moveToFirst();
            return new ThemeModel(cursor.getString
                    (cursor.getColumnIndex("color_primary")),
                    cursor.getString(cursor.getColumnIndex("color_primary_dark")),
                    cursor.getString(cursor.getColumnIndex("color_accent")),
                    cursor.getString(cursor.getColumnIndex("color_secondary")),
                    cursor.getString(cursor.getColumnIndex("color_toolbar")),
                    cursor.getString(cursor.getColumnIndex("color_toolbar_menu_item")));
        }
    }

    public static ThemeHelper getInstance() {
        if (mThemeHelper == null) {
            mThemeHelper = new ThemeHelper();
        }
        return mThemeHelper;
    }

    /**
     * Builds the ISSN-to-theme map from every row of "journal_themes". If two rows share an ISSN,
     * put lets the later row in cursor order win. An empty table returns Collections.emptyMap(),
     * which cannot be modified.
     */
    private Map<String, ThemeModel> getJournalsThemesIssnMapFromDb(Context context) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = database.query("journal_themes", null, null,
                null, null, null, null)) {

            if (cursor == null || cursor.getCount() < 1) {
                return Collections.emptyMap();
            }

            Map<String, ThemeModel> journalIssnThemeMap = new HashMap<>();
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                ThemeModel themeModel = new ThemeModel(cursor.getString
                        (cursor.getColumnIndex("color_primary")),
                        cursor.getString(cursor.getColumnIndex("color_primary_dark")),
                        cursor.getString(cursor.getColumnIndex("color_accent")),
                        cursor.getString(cursor.getColumnIndex("color_secondary")),
                        cursor.getString(cursor.getColumnIndex("color_toolbar")),
                        cursor.getString(cursor.getColumnIndex("color_toolbar_menu_item")));
                journalIssnThemeMap.put(cursor.getString
                        (cursor.getColumnIndex("journal_issn")), themeModel);
                cursor.moveToNext();
            }
            return journalIssnThemeMap;
        }
    }

    /**
     * The query runs on a new thread and the result is delivered on the main thread, so
     * mAppThemeModel is written there. On error the failure is logged at verbose level and the
     * previous model stays in place. Each observer disposes itself after its single result.
     */
    private void loadAppThemeData(final Context context) {
        Single.fromCallable(() -> getAppThemeModel(context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ThemeModel>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.v(ThemeHelper.class.getSimpleName(), "Rx error on loadAppThemeData ", e);
                        dispose();
                    }

                    @Override
                    public void onSuccess(ThemeModel themeModel) {
                        try {
                            setAppThemeModel(themeModel);
                        } finally {
                            dispose();
                        }
                    }
                });
    }

    private void loadJournalsThemeData(final Context context) {
        Single.fromCallable(() -> getJournalsThemesIssnMapFromDb(context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Map<String, ThemeModel>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.v(ThemeHelper.class.getSimpleName(),
                                "Rx error on loadJournalsThemeData ", e);
                        dispose();
                    }

                    @Override
                    public void onSuccess(Map<String, ThemeModel> journalThemesMap) {
                        try {
                            // The previous map is cleared only when both the old and the new map
                            // have entries. The field is then pointed at the new map in every
                            // case, so an empty result also empties the cache: old map {A, B} plus
                            // an empty result means no clear, and the field becomes the empty map.
                            if (!mThemeIssnModelMap.isEmpty() && !journalThemesMap.isEmpty()) {
                                mThemeIssnModelMap.clear();
                            }
                            mThemeIssnModelMap = journalThemesMap;
                        } finally {
                            dispose();
                        }
                    }
                });
    }

    /**
     * Returns a new default model only when the field was set to null through setAppThemeModel.
     * Otherwise it returns the cached instance itself, which all callers share.
     */
    public ThemeModel getAppThemeModel() {
        if (mAppThemeModel == null) {
            return new ThemeModel();
        }
        return mAppThemeModel;
    }

    /**
     * Color.parseColor reads "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
     * other strings, so a malformed stored color surfaces here. The same holds for every int
     * getter below.
     */
    public int getColorAccent(String issn) {
        return Color.parseColor(getThemeModel(issn).getColorAccent());
    }

    /**
     * Returns the stored string unparsed, so no color parsing happens here.
     */
    public String getColorAccentCode(String issn) {
        return getThemeModel(issn).getColorAccent();
    }

    public int getColorPrimary(String issn) {
        return Color.parseColor(getThemeModel(issn).getColorPrimary());
    }

    public String getColorPrimaryCode(String issn) {
        return getThemeModel(issn).getColorPrimary();
    }

    public int getColorPrimaryDark(String issn) {
        return Color.parseColor(getThemeModel(issn).getColorPrimaryDark());
    }

    public int getColorSecondary(String issn) {
        return Color.parseColor(getThemeModel(issn).getColorSecondary());
    }

    public int getColorToolBar(String issn) {
        return Color.parseColor(getThemeModel(issn).getColorToolBar());
    }

    public int getColorToolBarMenuItem(String issn) {
        return Color.parseColor(getThemeModel(issn).getColorToolBarMenuItem());
    }

    /**
     * Runs synchronously on the calling thread against the database, so its result does not depend
     * on whether loadThemeData has finished.
     */
    public Set<String> getIssnSetFromDb(Context context) {
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        //grouped by ISSN so each journal is returned once
        try (Cursor cursor = database.query("journal_themes",
                new String[]{"journal_issn"}, null,
                null, "journal_issn", null, null)) {

            if (cursor == null || cursor.getCount() < 1) {
                return Collections.emptySet();
            }

            Set<String> journalIssnSet = new HashSet<>(cursor.getCount());

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                journalIssnSet.add(cursor.getString(0));
                cursor.moveToNext();
            }

            return journalIssnSet;
        }
    }

    /**
     * An ISSN missing from the cache, including every lookup made before loadJournalsThemeData
     * completes, gets a new default ThemeModel on each call. Nothing is added to the cache.
     */
    public ThemeModel getThemeModel(String issn) {
        if (!mThemeIssnModelMap.isEmpty() && mThemeIssnModelMap.containsKey(issn)) {
            return mThemeIssnModelMap.get(issn);
        }
        return new ThemeModel();
    }

    /**
     * Runs on the calling thread. The delete and insert together leave this model as the table's
     * only row. The in-memory mAppThemeModel is not updated, so a change shows only after
     * setAppThemeModel or loadThemeData.
     */
    public void insertAppThemeData(Context context, ThemeModel themeModel) {
        //delete existing data
        deleteThemeData(context);

        //now save data with single row (overwrite previously saved data)
        ContentValues contentValues = new ContentValues();
        contentValues.put("color_primary", themeModel.getColorPrimary());
        contentValues.put("color_primary_dark", themeModel.getColorPrimaryDark());
        contentValues.put("color_accent", themeModel.getColorAccent());
        contentValues.put("color_secondary", themeModel.getColorSecondary());
        contentValues.put("color_toolbar", themeModel.getColorToolBar());
        contentValues.put("color_toolbar_menu_item", themeModel.getColorToolBarMenuItem());

        //open database for write access
        SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();

        //insert app theme data into table
        database.insert("app_theme", null, contentValues);
    }

    /**
     * Sends the operations to the content provider registered under the given authority. Returns
     * null when the list or the context is null, or when applyBatch throws; the exception is only
     * printed. The cached journal map is not refreshed.
     */
    public ContentProviderResult[] insertOrUpdateThemesData(Context context,
                                                            ArrayList<ContentProviderOperation>
                                                                    contentProviderOperationArrayList) {
        if (contentProviderOperationArrayList != null
                && context != null) {
            try {
                return context.getContentResolver()
                        .applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider",
                                contentProviderOperationArrayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Both loads start at once and finish independently, in no fixed order. They receive the
     * application context, so the background queries hold that long-lived context rather than the
     * caller's.
     */
    public void loadThemeData(Context context) {
        loadAppThemeData(context.getApplicationContext());
        loadJournalsThemeData(context.getApplicationContext());
    }

    /**
     * Changes only the in-memory value; the database is not written.
     */
    public void setAppThemeModel(ThemeModel appThemeModel) {
        mAppThemeModel = appThemeModel;
    }
}
