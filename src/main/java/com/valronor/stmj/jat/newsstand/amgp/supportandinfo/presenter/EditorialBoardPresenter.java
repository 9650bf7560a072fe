package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.exception.NoResultsFoundException;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleObserver;
import io.reactivex.Single;

import org.apache.commons.lang3.StringUtils;

/**
 * Loads the editorial board data of a journal.
 */

public class EditorialBoardPresenter {

    /**
     * Set on the background thread by getEditorialBoardData; until that runs, getThemeModel falls
     * back to the app theme and setUpJournalAds queries with null.
     */
    private String mJournalIssn;
    private ThemeModel mThemeModel;

    /**
     * Gets the editorial board html for the respective {@code journalId}.
     * Throws {@link NoResultsFoundException} when none is stored.
     *
     * @param context
     * @param journalId first search condition
     * @return editorial board html
     */
    private String getEditorialBoardHtml(@NonNull final Context context, final int journalId) {
        final String selection = "journal_id=?";
        final String[] selectionArgs = new String[]{Integer.toString(journalId)};
        final String[] selectedFields = new String[]{"html_txt"};

        String editorialBoardHtml = null;
        // The cursor is closed in the finally block below, so the lint warning does not apply.
        @SuppressLint("Recycle")
        Cursor cursor = context.getContentResolver().query(JBSMContract.EditorsTable.CONTENT_URI, selectedFields, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                // No rows is reported as NoResultsFoundException so the observer gets onError;
                // only the first row's html is used.
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    editorialBoardHtml = cursor.getString(cursor.getColumnIndex("html_txt"));
                } else
                    throw new NoResultsFoundException("No Editorial Board Found");
            } finally {
                cursor.close();
            }
        } else {
            throw new NoResultsFoundException("No Editorial Board Found");
        }
        return editorialBoardHtml;
    }

    /**
     * Get the Editorial Board Data
     *
     * @see #getEditorialBoardHtml(Context, int)
     *
     * @param context
     * @param journalId
     * @param observer
     */
    public void getEditorialBoardData(final Context context, final int journalId, @NonNull SingleObserver<String> observer) {
        Single
                .fromCallable(() -> {
                    // The ISSN is looked up before the html so it is kept even when no editorial
                    // board is stored.
                    mJournalIssn = new JournalHelper().getJournalIssnFromJournalId(context, journalId);
                    return getEditorialBoardHtml(context, journalId);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns the theme model for the current journal ISSN, or the application theme when no
     * ISSN is set.
     */
    public ThemeModel getThemeModel() {
        mThemeModel = StringUtils.isBlank(mJournalIssn) ? ThemeHelper.getInstance().getAppThemeModel() : ThemeHelper.getInstance().getThemeModel(mJournalIssn);
        return mThemeModel;
    }

    /**
     * Send Analytics for the Editorial Board
     * @param context
     * @param journalId
     */
    public void sendAnalytics(final Context context, final int journalId) {
        AnalyticsManager.getInstance().tagEditorsBoardScreen(context, journalId);
    }

    /**
     * Sends the onResume or onPause analytics event
     * @param isResumed
     */
    public void sendAnalytics(boolean isResumed) {
        if (isResumed) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    /***
     * Loads the ads configuration for the current journal.
     *
     * @param context
     * @param observer
     */
    public void setUpJournalAds(final Context context, @NonNull SingleObserver<JournalAdsConfigModel> observer) {
        Single<JournalAdsConfigModel> observable = Single.fromCallable(() -> {
                // The field is read when the work runs, so the ISSN set by getEditorialBoardData
                // is used if that load has already finished.
                final String issn = mJournalIssn;
                return DatabaseQueries.getJournalAdsConfigModel(context, issn);
            });
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
