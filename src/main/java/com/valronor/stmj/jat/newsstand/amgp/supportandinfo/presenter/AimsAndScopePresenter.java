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
 * Loads the aims and scope data of a journal.
 */

public class AimsAndScopePresenter {

    /**
     * Written on the background thread inside getAimsAndScopeData and read later by getThemeModel
     * and setUpJournalAds, so those see null until the load has run.
     */
    private String mJournalIssn;
    private ThemeModel mThemeModel;

    /**
     * Gets the aims and scope html for the respective {@code journalId}.
     * Throws {@link NoResultsFoundException} when none is stored.
     *
     * @param context
     * @param journalId first search condition
     * @return aims and scope html
     */
    private String getAimsAndScopeHtml(@NonNull final Context context, final int journalId) {
        String selection = "journal_id=?";
        String[] selectionArgs = new String[]{Integer.toString(journalId)};
        String[] selectedFields = new String[]{"html_txt"};

        // The cursor is closed in the finally block below, so the lint warning about an unclosed
        // cursor does not apply.
        @SuppressLint("Recycle")
        Cursor cursor = context.getContentResolver().query(JBSMContract.AimAndScopeTable
                .CONTENT_URI, selectedFields, selection, selectionArgs, null);
        String aimsAndScopeHtml = null;
        if (cursor != null) {
            try {
                // An empty result is an error rather than a null return, so the observer gets
                // onError instead of an empty html string.
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    // Only the first row is read; any further rows for the same journal are
                    // ignored.
                    aimsAndScopeHtml = cursor.getString(cursor.getColumnIndex
                            ("html_txt"));
                } else {
                    throw new NoResultsFoundException("No Aims And Scope Available");
                }
            } finally {
                cursor.close();
            }
        } else {
            // A null cursor is treated the same as no rows, so callers handle both through one
            // error path.
            throw new NoResultsFoundException("No Aims And Scope Available");
        }
        return aimsAndScopeHtml;
    }

    /**
     * Get the Aims and Scope Data
     *
     * @see #getAimsAndScopeHtml(Context, int)
     *
     * @param context
     * @param journalId
     * @param observer
     */
    public void getAimsAndScopeData(final Context context, final int journalId, @NonNull SingleObserver<String>
            observer) {
        Single
                .fromCallable(() -> {
                    // The ISSN is looked up before the html so it is set even when the html query
                    // throws.
                    mJournalIssn = new JournalHelper().getJournalIssnFromJournalId(context,
                            journalId);
                    return getAimsAndScopeHtml(context, journalId);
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
        mThemeModel = StringUtils.isBlank(mJournalIssn) ? ThemeHelper.
                getInstance().getAppThemeModel() : ThemeHelper.getInstance().getThemeModel
                (mJournalIssn);
        return mThemeModel;
    }

    /**
     * Send Analytics for the Aims and Scope
     * @param context
     * @param journalId
     * @see AnalyticsManager#tagAimsAndScopeScreen(Context, int)
     */
    public void sendAnalytics(final Context context, final int journalId) {
        AnalyticsManager.getInstance().tagAimsAndScopeScreen(context, journalId);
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
     * @param subscriber
     */
    public void setUpJournalAds(final Context context, @NonNull SingleObserver<JournalAdsConfigModel>
            subscriber) {
        Single<JournalAdsConfigModel> observable = Single.fromCallable(() -> {
            // The field is read when the work runs on the background thread, not when the
            // observable is built, so the ISSN loaded by getAimsAndScopeData is seen if that load
            // finished first.
            final String issn = mJournalIssn;
            return DatabaseQueries.getJournalAdsConfigModel(context, issn);
        });
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
