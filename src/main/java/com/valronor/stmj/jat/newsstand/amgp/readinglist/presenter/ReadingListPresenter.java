/*
 * Runs reading-list database work on worker threads and forwards analytics events. To remove a
 * bookmark, it updates the article row through the content resolver and reports the outcome to an
 * IReadingListInteractionListener. List loading runs a raw SQL query from DBHelper's readable
 * database and maps the cursor with ReadingListHelper. The result either goes to a caller-supplied
 * SingleObserver on the main thread or comes back as a Single that has no scheduler, for the
 * caller to subscribe. The class has no fields, so calls share no state.
 */
package com.valronor.stmj.jat.newsstand.amgp.readinglist.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.BookmarkBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.database.ReadingListHelper;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReadingListPresenter {
    /**
     * Callbacks from deleteBookmark, which delivers them on AndroidSchedulers.mainThread();
     * exactly one of the two methods is called for each deletion request.
     */
    public interface IReadingListInteractionListener {
        void onBookmarkDeleted(int position);

        void onBookmarkDeletionFailed();
    }

    /**
     * The caller's contentValues are applied to every article row whose article_info_id equals
     * articlePii. position is not used in the query and is handed back unchanged, so the caller
     * can map the result to its list row.
     */
    public void deleteBookmark(final Context context, final int position,
                               final ContentValues contentValues, final String articlePii, final IReadingListInteractionListener readingListInteractionListener) {
        // The update runs on an Schedulers.newThread() worker and its result is delivered on AndroidSchedulers.mainThread();
        // the listener therefore runs on that scheduler and may touch views.
        Single.fromCallable(() -> context.getContentResolver().update(
                JBSMContract.ArticleTable.CONTENT_URI,
                contentValues, "article_info_id = ?", new String[]{String.valueOf(articlePii)}))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableSingleObserver<Integer>() {

            @Override
            public void onError(Throwable e) {
                Log.e(ReadingListPresenter.class.getName(), "Rx Error on deleteBookmark ", e);
                // Any exception thrown by the content resolver update arrives here and is reported
                // as a failed deletion.
                readingListInteractionListener.onBookmarkDeletionFailed();
            }

            @Override
            public void onSuccess(Integer isBookmarkDeleted) {
                try {
                    // update returns the number of rows changed. For example, 0 means no row had
                    // that article_info_id and counts as a failure, while 1 or more counts as
                    // success.
                    if (isBookmarkDeleted > 0) readingListInteractionListener.onBookmarkDeleted(position);
                    else readingListInteractionListener.onBookmarkDeletionFailed();
                } finally {
                    // This observer is not added to any container, so it disposes itself. The
                    // finally block makes that happen even if a listener callback throws.
                    dispose();
                }
            }
        });
    }

    /**
     * Rows are read and mapped on a worker thread, and the subscriber receives the list on AndroidSchedulers.mainThread();
     * isTablet is read from the context before the work leaves the calling thread.
     */
    public void fetchReadingListForMultiJournal(Context context, SingleObserver<List<BookmarkBean>> multiJournalSubscription) {
        boolean isTablet = AppUtils.isTablet(context);
        Single.fromCallable(() -> {
            SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
            // The query text comes entirely from ReadingListHelper, and no selection arguments are
            // bound.
            Cursor cursor = sqLiteDatabase.rawQuery(ReadingListHelper.getQueryForMultiJournalReadingList(), null);
            return ReadingListHelper.getReadingListBeanFromCursor(cursor, isTablet);
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(multiJournalSubscription);
    }

    /**
     * Works like fetchReadingListForMultiJournal, but filters by issn. The issn is passed into the
     * query builder rather than bound as a selection argument, since selectionArgs is null.
     */
    public void fetchReadingListForSingleJournal(Context context, SingleObserver<List<BookmarkBean>> singleJournalSubscription, String issn) {
        boolean isTablet = AppUtils.isTablet(context);
        Single.fromCallable(() -> {
            SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(ReadingListHelper.getQueryForSingleJournalReadingList(issn), null);
            return ReadingListHelper.getReadingListBeanFromCursor(cursor, isTablet);
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(singleJournalSubscription);
    }

    /**
     * Collects each bookmark's PII in list order. An empty input returns the immutable
     * Collections.emptyList(), so callers must not add to the result. A null input throws a
     * NullPointerException at isEmpty().
     */
    public List<String> getArticlesPiiList(List<BookmarkBean> bookmarkBeans) {
        if (!bookmarkBeans.isEmpty()) {
            List<String> articlesPiiList = new ArrayList<>();
            for (BookmarkBean bookmarkBean : bookmarkBeans) {
                articlesPiiList.add(bookmarkBean.getArticlePii());
            }
            return articlesPiiList;
        }
        return Collections.emptyList();
    }

    public void sendAnalyticsForMultiJournalReadingList(Context context) {
        if (context == null)
            return;
        AnalyticsManager.getInstance().tagMultiJournalReadingList(context);
    }

    /**
     * true maps to AnalyticsManager.onResume and false to onPause. The fragment calls it with true
     * in onCreate and with false in onDestroy.
     */
    public void sendAnalyticsForReadingList(boolean isResumed) {
        if (isResumed)
            AnalyticsManager.getInstance().onResume();
        else
            AnalyticsManager.getInstance().onPause();
    }

    public void sendAnalyticsForRemoveArticleBookmark(Context context, ArticleInfo articleInfo) {
        // A null context, for example after the fragment has detached, skips the event instead of
        // passing null to AnalyticsManager.
        if (context == null) return;
        AnalyticsManager.getInstance().tagRemoveFromReadingList(context, articleInfo);
    }

    public void sendAnalyticsForSingleJournalReadingList(Context context, String issn, String journalName) {
        if (context == null)
            return;
        AnalyticsManager.getInstance().tagSingleJournalReadingList(context, issn, journalName);
    }

    /**
     * Returns a cold Single with no subscribeOn, so nothing runs until it is subscribed, and the
     * query then runs on the subscribing thread. isTablet is still read here, on the calling
     * thread, when the Single is built.
     */
    public Single<List<BookmarkBean>> updateMultiJournalReadingListScreen(Context context) {
        boolean isTablet = AppUtils.isTablet(context);

        return Single.fromCallable(() -> {
            SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(ReadingListHelper.getQueryForMultiJournalReadingList(), null);
            return ReadingListHelper.getReadingListBeanFromCursor(cursor, isTablet);
        });
    }

    /**
     * Same as updateMultiJournalReadingListScreen, but the query is filtered by journalIssn.
     */
    public Single<List<BookmarkBean>> updateSingleJournalReadingListScreen(Context context, String journalIssn) {
        boolean isTablet = AppUtils.isTablet(context);

        return Single.fromCallable(() -> {
            SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(ReadingListHelper.getQueryForSingleJournalReadingList(journalIssn), null);
            return ReadingListHelper.getReadingListBeanFromCursor(cursor, isTablet);
        });
    }
}
