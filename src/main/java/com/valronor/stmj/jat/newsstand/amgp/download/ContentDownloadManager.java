package com.valronor.stmj.jat.newsstand.amgp.download;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.valronor.stmj.jat.newsstand.amgp.api.DatesHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.LastServiceDate;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.ServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ContentDownloadProcessModel;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ContentDownloadManager {

    /**
     * Single shared instance, created on the first getInstance call; the constructor is private,
     * so all chain state lives here.
     */
    private static ContentDownloadManager mInstance;
    /**
     * Holds the subscription of the step that internalSequentialArticleDownload is running. Its
     * disposed state doubles as "no step running": onSuccess and onError dispose it,
     * internalCancelFullTextArticleDownload disposes it to stop a running step, and
     * cancelArticleOrMultimedia compares its state before and after a cancel to decide whether to
     * restart the chain.
     */
    private CompositeDisposable mArticleCompositeDisposable = new CompositeDisposable();
    /**
     * Same role as mArticleCompositeDisposable, but for the steps run by
     * internalSequentialMultimediaDownload and disposed by internalCancelMultimediaDownload.
     */
    private CompositeDisposable mMultimediaCompositeDisposable = new CompositeDisposable();

    /**
     * True while a 1213 chain is running or has been claimed by a start call. It is written only
     * by the two synchronized methods below and read only by setAbstractDownloadInProgressIfIdle,
     * so claim and release go through the same lock.
     */
    private boolean abstractDownloadInProgress;

    private ContentDownloadManager() {
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static ContentDownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new ContentDownloadManager();
        }
        return mInstance;
    }

    /**
     * Counts sequential rows of one sub type. The article step emits whether this is above 0, and
     * that Boolean decides whether the chain recurses or hands over to the multimedia chain. A
     * null or empty cursor gives 0, and try-with-resources closes the cursor on every path.
     */
    private int getNoOfEntriesInSequentialTable(final Context context, final int entrySubType) {
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "sequential_download",
                new String[]{"article_info_id"},
                "entry_sub_type=?",
                new String[]{"" + entrySubType},
                null,
                null,
                null)) {
            if (cursor != null && cursor.getCount() >= 1) {
                return cursor.getCount();
            }
            return 0;
        }
    }

    /**
     * Counts the rows of all three multimedia sub types together. A single remaining row of 1218,
     * 1214 or 1216 keeps the multimedia chain running. For example, one 1214 row and two 1216 rows
     * give 3.
     */
    private int getNoOfMultimediaEntriesInSequentialTable(final Context context) {
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "sequential_download",
                new String[]{"article_info_id"},
                "entry_sub_type IN (?, ?, ?)",
                new String[]{"1218", "1214", "1216"},
                null,
                null,
                null)) {
            if (cursor != null && cursor.getCount() >= 1) {
                return cursor.getCount();
            }
            return 0;
        }
    }

    /**
     * True when any sequential row, of any sub type, carries this issue pii. The single-item start
     * methods use it to set is_issue_download to 1 only when the issue already has rows queued.
     */
    private boolean isIssueEntryAvailableForSingleMedia(final Context context, final String issuePii) {
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "sequential_download",
                new String[]{"issue_pii"},
                "issue_pii=?",
                new String[]{issuePii},
                null,
                null,
                null)) {
            return cursor != null && (cursor.getCount() != 0);
        }
    }

    /**
     * True when the parallel table already holds a row for this ISSN and sub type. moveToFirst
     * returns false on an empty cursor, so no match gives false. The single-journal start methods
     * return early on true, which also skips starting their chain.
     */
    private boolean isEntryAlreadyExistingInParallelTable(final Context context, final String journalIssn, final int entrySubType) {
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "parallel_download",
                new String[]{"id"},
                "journal_issn=? AND entry_sub_type=?",
                new String[]{journalIssn, "" + entrySubType},
                null,
                null,
                null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }

    /**
     * Counts parallel rows of one sub type. Each parallel chain emits whether this is above 0 to
     * decide whether to recurse, and restartAllParallelDownloads uses it to decide which chains to
     * start.
     */
    private int getNoOfEntriesInParallelTable(final Context context, final int entrySubType) {
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "parallel_download",
                new String[]{"id"},
                "entry_sub_type=?",
                new String[]{"" + entrySubType},
                null,
                null,
                null)) {
            if (cursor != null && cursor.getCount() >= 1) {
                return cursor.getCount();
            }
            return 0;
        }
    }

    /**
     * Matches on sub type alone, unlike isEntryAlreadyExistingInParallelTable, so the check
     * ignores the ISSN: any queued row of that sub type blocks a new one.
     */
    private boolean isAppImagesEntryAlreadyExistingInParallelTable(final Context context, final int entrySubType) {
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "parallel_download",
                new String[]{"id"},
                "entry_sub_type=?",
                new String[]{"" + entrySubType},
                null,
                null,
                null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }

    /**
     * Maps article_info_id to entry_sub_type over every parallel row, skipping blank ids. When an
     * id has several rows, put keeps the value of the last row read, so only one sub type survives
     * per id. The abstract start methods pass the map to isArticleAlreadyAddedInParallelDownload
     * to skip articles already queued as 1213.
     */
    private Map<String, Integer> getArticlePiiAndSubEntryTypeFromParallelTable(final Context context) {

        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "parallel_download",
                new String[]{"article_info_id", "entry_sub_type"},
                null,
                null,
                null,
                null,
                null)) {

            if (cursor == null || cursor.getCount() < 1) {
                // The empty map returned here is immutable, but callers only read it.
                return Collections.emptyMap();
            } else {
                Map<String, Integer> map = new HashMap<>();
                cursor.moveToFirst();
                String articleInfoId;
                while (!cursor.isAfterLast()) {
                    articleInfoId = cursor.getString(cursor.getColumnIndex("article_info_id"));
                    if (!StringUtils.isBlank(articleInfoId)) {
                        map.put(articleInfoId, cursor.getInt(cursor.getColumnIndex("entry_sub_type")));
                    }
                    cursor.moveToNext();
                }
                return map;
            }
        }
    }

    /**
     * Same mapping over sequential rows, but blank or null ids are not skipped, so a null id is
     * stored under a null key, which HashMap allows. Only one sub type per id survives.
     * getDownloadInfoInsertOrUpdateOperationSequentialDownload compares a new row against that one
     * value.
     */
    private Map<String, Integer> getArticlePiiAndSubEntryTypeFromSequentialTable(final Context context) {

        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "sequential_download",
                new String[]{"article_info_id", "entry_sub_type"},
                null,
                null,
                null,
                null,
                null)) {

            if (cursor == null || cursor.getCount() < 1) {
                return Collections.emptyMap();
            } else {
                Map<String, Integer> map = new HashMap<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    map.put(cursor.getString(cursor.getColumnIndex("article_info_id")),
                            cursor.getInt(cursor.getColumnIndex("entry_sub_type")));
                    cursor.moveToNext();
                }
                return map;
            }
        }
    }

    /**
     * Runs one step of the sub type 1212 chain. On success it either calls itself for the next row
     * or, when none remain, starts the multimedia chain. On error it logs, marks itself idle and
     * stops, leaving the remaining rows in the table for restartAllSequentialDownloads or a later
     * start call.
     */
    private void internalSequentialArticleDownload(@NonNull final Context context) {
        // A disposed CompositeDisposable disposes anything added to it at once, which would kill
        // the new step as it subscribes. A fresh container is therefore needed after each finished
        // step.
        if (mArticleCompositeDisposable.isDisposed()) {
            mArticleCompositeDisposable = new CompositeDisposable();
        }
        // The results are observed on the computation scheduler, so the recursive call and the
        // hand-off also start from a computation thread.
        getFullTextSequentialDownloadSingle(context)
                .observeOn(Schedulers.computation())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription here lets
                        // internalCancelFullTextArticleDownload stop the step by disposing the
                        // container. A disposed Single delivers neither onSuccess nor onError, so
                        // a cancelled step does not recurse.
                        mArticleCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean response) {
                        // Disposing marks the chain idle. The recursive call below then sees a
                        // disposed container and replaces it, and cancelArticleOrMultimedia reads
                        // the same state to tell whether a step is running.
                        if (!mArticleCompositeDisposable.isDisposed()) {
                            mArticleCompositeDisposable.dispose();
                        }

                        // Means more entries are left in the table , so call next entry to fetch download
                        if (response) {
                            internalSequentialArticleDownload(context);
                        } else {
                            // Reached when the step reports no 1212 rows left, so every article
                            // run that ends without error also gives queued multimedia rows a
                            // turn.
                            internalSequentialMultimediaDownload(context);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(ContentDownloadManager.class.getSimpleName(), "Rx error on internalSequentialArticleDownload. ", e);
                        // An error ends the chain here without deleting the current row and
                        // without restarting.
                        if (!mArticleCompositeDisposable.isDisposed()) {
                            mArticleCompositeDisposable.dispose();
                        }
                    }
                });
    }

    /**
     * Multimedia counterpart of internalSequentialArticleDownload. It uses its own container, so
     * article and multimedia steps can run at the same time, and it ends without a hand-off when
     * its rows run out or a step fails.
     */
    private void internalSequentialMultimediaDownload(@NonNull final Context context) {
        if (mMultimediaCompositeDisposable.isDisposed()) {
            mMultimediaCompositeDisposable = new CompositeDisposable();
        }
        getMultimediaDownloadSingle(context)
                .observeOn(Schedulers.computation())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mMultimediaCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean response) {
                        if (!mMultimediaCompositeDisposable.isDisposed()) {
                            // As in the article chain, disposing marks this chain idle before the
                            // next recursive call creates a fresh container.
                            mMultimediaCompositeDisposable.dispose();
                        }

                        // Means more entries are left in the table , so call next entry to fetch download
                        if (response) {
                            internalSequentialMultimediaDownload(context);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(ContentDownloadManager.class.getSimpleName(), "Rx error on internalSequentialMultimediaDownload. ", e);
                        // The failed step's row stays queued; the chain stops until a start,
                        // cancel or hand-off calls it again.
                        if (!mMultimediaCompositeDisposable.isDisposed()) {
                            mMultimediaCompositeDisposable.dispose();
                        }
                    }
                });
    }

    /**
     * Builds one 1212 step in four stages: pick and mark the row, download the main URL,
     * optionally download the image URL, then delete the row and report. The final Boolean tells
     * the caller whether more rows of the row's sub type remain. Each stage passes the same
     * ContentDownloadProcessModel along, so flags set early steer the later stages.
     */
    private Single<Boolean> getFullTextSequentialDownloadSingle(@NonNull final Context context) {
        return Single.fromCallable(() -> {
            DownloadInfo downloadInfo = getDownloadInfoFromSequentialTable(
                    context,
                    "entry_sub_type=?",
                    new String[]{"1212"});
            ContentDownloadProcessModel downloadProcessModel = new ContentDownloadProcessModel();
            // getDownloadInfoFromSequentialTable never returns null. When no 1212 row matches, its
            // DownloadInfo has no URL, so this branch is skipped and the model is marked
            // unavailable.
            if (downloadInfo != null && !StringUtils.isBlank(downloadInfo.getDownloadUrl())) {
                // checkItemDownloadStatus answers true only for sub type 1218. The row read here
                // is always 1212, so the result is false and the download stays available.
                downloadProcessModel.setDownloadAvailable(!checkItemDownloadStatus(context, downloadInfo));
                if (StringUtils.isNotEmpty(downloadInfo.getDownloadUrl())) {
                    // With a single argument, isNoneEmpty is true when the image URL is neither
                    // null nor empty. This flag alone decides whether the image stage runs.
                    downloadProcessModel.setImageAvailable(StringUtils.isNoneEmpty(downloadInfo.getArticleImageDownloadUrl()));
                    // A row already at status 45 is not downloaded: its status is written back
                    // unchanged and markProgress stays unset. If the row is also flagged as an
                    // issue cancel, every row of its issue is deleted as well.
                    if (downloadInfo.getDownloadStatus() == 45) {
                        downloadProcessModel.setDownloadAvailable(false);
                        downloadInfo.setDownloadStatus(45);
                        if (downloadInfo.isIssueCancel()) {
                            deleteAllIssueEntries(context, downloadInfo.getIssuePii());
                        }
                    } else {
                        // Every other status is overwritten with 42 before the download starts.
                        // The write below stores it, so a cancel that arrives during the download
                        // sees 42 and disposes this step.
                        downloadInfo.setDownloadStatus(42);
                        downloadProcessModel.setMarkProgress(true);
                    }
                    downloadProcessModel.setDownloadInfo(downloadInfo);
                    // Also rewrites download_start_time to the current time, through
                    // getContentValuesForSequentialDownloadTable, and broadcasts the row.
                    updateDownloadInfoInSequentialTable(context, downloadInfo);
                }
            } else {
                downloadProcessModel.setDownloadAvailable(false);
            }
            return downloadProcessModel;
        })
                .flatMap(downloadProcessModel -> {
                    if (!downloadProcessModel.isDownloadAvailable()) {
                        // An unavailable model skips both download stages unchanged and goes
                        // straight to the final stage.
                        return Single.just(downloadProcessModel);
                    }
                    // The flag is false for the main call and true for the image call, so the
                    // model always records which of the two URLs it was last sent with.
                    downloadProcessModel.setRequestForImage(false);
                    return ContentServiceFactory.getContentDownloadService().processDownloadFile(context, downloadProcessModel, downloadProcessModel.getDownloadInfo().getDownloadUrl());
                })
                .flatMap(downloadProcessModel -> {
                    // isDownloadAvailable is read again here, after the first call has returned
                    // its model, so the image is fetched only when the model still marks the
                    // download as available.
                    if (downloadProcessModel.isDownloadAvailable() && downloadProcessModel.isImageAvailable()) {
                        downloadProcessModel.setRequestForImage(true);
                        return ContentServiceFactory.getContentDownloadService().processDownloadFile(context, downloadProcessModel, downloadProcessModel.getDownloadInfo().getArticleImageDownloadUrl());
                    }
                    return Single.just(downloadProcessModel);
                })
                .flatMap(downloadProcessModel -> {
                    // Deletes the row before counting, so the count below no longer includes the
                    // row just handled. For example, with two 1212 rows queued, the first step
                    // counts 1 and recurses, and the second counts 0 and hands over.
                    checkConnectivityAndPerformDbOperationsRelatedToDownloads(context, downloadProcessModel);
                    return Single.just(getNoOfEntriesInSequentialTable(context, downloadProcessModel.getDownloadInfo().getEntrySubType()) > 0);
                })
                .subscribeOn(Schedulers.computation());
    }

    /**
     * Builds one multimedia step. It takes the lowest priority row among 1218, 1214 and 1216,
     * marks it 42 unconditionally, saves and broadcasts it, then downloads only the main URL
     * (there is no image stage). Finally it deletes the row and reports, emitting whether any
     * multimedia row remains.
     */
    private Single<Boolean> getMultimediaDownloadSingle(@NonNull final Context context) {
        return Single.fromCallable(() -> {
            // Placeholders keep the three sub types as bound arguments instead of text in the SQL.
            String selections = "entry_sub_type IN (?, ?, ?)";
            String[] selectionArgs = new String[3];
            selectionArgs[0] = "1218";
            selectionArgs[1] = "1214";
            selectionArgs[2] = "1216";
            DownloadInfo downloadInfo = getDownloadInfoFromSequentialTable(context, selections, selectionArgs);
            // Set even when no row matched. In that case the update below uses the empty
            // DownloadInfo's key values for its WHERE clause.
            downloadInfo.setDownloadStatus(42);

            updateDownloadInfoInSequentialTableForMultimedia(context, downloadInfo);

            ContentDownloadProcessModel downloadProcessModel = new ContentDownloadProcessModel();
            // No matching row leaves the URL empty, so the download stage is skipped.
            downloadProcessModel.setDownloadAvailable(StringUtils.isNotEmpty(downloadInfo.getDownloadUrl()));
            downloadProcessModel.setImageAvailable(false);
            downloadProcessModel.setRequestForImage(false);
            downloadProcessModel.setDownloadInfo(downloadInfo);
            downloadProcessModel.setMarkProgress(true);
            ContentDownloadUtility.getInstance().sendAllDownloadBroadcast(context, downloadInfo);
            return downloadProcessModel;
        })
                .flatMap(downloadProcessModel -> {
                    if (!downloadProcessModel.isDownloadAvailable()) {
                        return Single.just(downloadProcessModel);
                    }
                    return ContentServiceFactory.getContentDownloadService().processDownloadFile(context, downloadProcessModel, downloadProcessModel.getDownloadInfo().getDownloadUrl());
                })
                .flatMap(downloadProcessModel -> {
                    checkConnectivityAndPerformDbOperationsRelatedToDownloads(context, downloadProcessModel);
                    // Counts across all three sub types, so, for example, a remaining 1216 row
                    // keeps the chain going after a 1218 row finishes.
                    return Single.just(getNoOfMultimediaEntriesInSequentialTable(context) > 0);
                })
                .subscribeOn(Schedulers.computation());
    }

    /**
     * Final stage of both sequential steps. A model without an article id returns at once, so
     * nothing is deleted or reported. Otherwise the row is deleted by article id and sub type, and
     * the result is reported as 44 when the model carries no throwable and the network check
     * passes, or as 45 otherwise.
     */
    private void checkConnectivityAndPerformDbOperationsRelatedToDownloads(@NonNull final Context context,
                                                                           @NonNull final ContentDownloadProcessModel downloadProcessModel) {
        if (StringUtils.isBlank(downloadProcessModel.getDownloadInfo().getArticleInfoId())) {
            return;
        }
        removeCompletedArticleEntryFromSequentialTable(context,
                downloadProcessModel.getDownloadInfo().getArticleInfoId(),
                downloadProcessModel.getDownloadInfo().getEntrySubType());
        // Both conditions are needed for 44: a download that finished without error but with the
        // network gone by now is still reported as 45.
        if (downloadProcessModel.getThrowable() == null && AppUtils.checkNetwork(context)) {
            downloadProcessModel.getDownloadInfo().setDownloadStatus(44);
            ContentDownloadUtility.getInstance().processDownload(context, downloadProcessModel.getDownloadInfo());
        } else {
            // The dialog shows at most once per time the "required" preference is set: the flag is
            // cleared before posting, and nothing is posted while a dialog is already marked
            // visible.
            if (JBSMSharedPreference.INSTANCE.isRequiredToDisplayNetworkDialogOnDownload(context)) {
                if (!JBSMSharedPreference.INSTANCE.isNetworkDialogVisibleOnDownload(context)) {
                    JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, false);
                    // Dialogs need the main thread, so the call is posted to the main looper. The
                    // accent colour comes from the current theme model.
                    new Handler(Looper.getMainLooper()).post(() -> UIUtils.displayNoNetworkConnectivityDialogOnDownload(Color.parseColor(ThemeHelper.getInstance().getAppThemeModel().getColorAccent())));
                }
            }
            // The 45 report runs on its own io subscription, so the step emits its Boolean without
            // waiting for processDownload to finish.
            Completable.fromAction(() -> {
                DownloadInfo downloadInfo = downloadProcessModel.getDownloadInfo();
                downloadInfo.setDownloadStatus(45);
                ContentDownloadUtility.getInstance().processDownload(context, downloadInfo);
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
        }
    }

    /**
     * Builds one 1213 step. It reads the lowest priority 1213 row, downloads the main URL and,
     * when present, the image URL, then reports and deletes the row. At the end it sets the
     * in-progress flag to whether more 1213 rows remain. Unlike the sequential chains, this step
     * sends no 45 report when an error occurs.
     */
    private Single<Boolean> getAbstractParallelDownload(@NonNull final Context context) {
        return Single.fromCallable(() -> {
            DownloadInfo downloadInfo = getDownloadInfoFromParallelDownloadTable(
                    context,
                    "entry_sub_type=?",
                    new String[]{"1213"});
            ContentDownloadProcessModel downloadProcessModel = new ContentDownloadProcessModel();
            // An empty table gives a DownloadInfo with no URL, so both download stages are skipped
            // and the step goes straight to the final stage.
            downloadProcessModel.setDownloadAvailable(StringUtils.isNoneEmpty(downloadInfo.getDownloadUrl()));
            downloadProcessModel.setDownloadInfo(downloadInfo);
            downloadProcessModel.setImageAvailable(StringUtils.isNoneEmpty(downloadInfo.getArticleImageDownloadUrl()));
            downloadProcessModel.setMarkProgress(false);
            // The start methods and restartAllParallelDownloads set the flag when they start the
            // chain, so that only one chain runs; it stays set while the chain runs.
            setAbstractDownloadInProgress(true);
            return downloadProcessModel;
        })
                .flatMap(downloadProcessModel -> {
                    if (!downloadProcessModel.isDownloadAvailable()) {
                        return Single.just(downloadProcessModel);
                    }
                    downloadProcessModel.setRequestForImage(false);
                    // The main file is fetched first; the image stage then reads
                    // isDownloadAvailable from the model this call returns.
                    return ContentServiceFactory.getContentDownloadService().processDownloadFile(context, downloadProcessModel, downloadProcessModel.getDownloadInfo().getDownloadUrl());
                })
                .flatMap(downloadProcessModel -> {
                    if (downloadProcessModel.isDownloadAvailable() && downloadProcessModel.isImageAvailable()) {
                        downloadProcessModel.setRequestForImage(true);
                        return ContentServiceFactory.getContentDownloadService().processDownloadFile(context, downloadProcessModel, downloadProcessModel.getDownloadInfo().getArticleImageDownloadUrl());
                    }
                    return Single.just(downloadProcessModel);
                })
                .flatMap(downloadProcessModel -> {
                    // Status 44 is reported when there was no error, as by the other chains. A
                    // row with no URL has no error and is therefore also reported as 44.
                    if (downloadProcessModel.getThrowable() == null) {
                        downloadProcessModel.getDownloadInfo().setDownloadStatus(44);
                        ContentDownloadUtility.getInstance().processDownload(context, downloadProcessModel.getDownloadInfo());
                    }
                    // Deletes by article id alone, so every parallel row with this id is removed,
                    // whatever its sub type.
                    removeCompletedArticleEntryFromParallelTable(context, downloadProcessModel.getDownloadInfo().getArticleInfoId());

                    // For example, with three 1213 rows queued the steps count 2, 1 and 0. After
                    // the third the flag is cleared, and the next start call can claim it.
                    boolean isAbstractDownloadStillRequired = getNoOfEntriesInParallelTable(context, 1213) > 0;
                    setAbstractDownloadInProgress(isAbstractDownloadStillRequired);
                    return Single.just(isAbstractDownloadStillRequired);
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Collects the distinct, non-blank ISSNs of the parallel rows of one sub type.
     * startBrandingImageDownload uses the set to skip journals that already have a 1215 row.
     */
    private Set<String> getIssnSetBasedOnEntryTypeFromParallelTable(final Context context, final int entrySubType) {
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "parallel_download",
                new String[]{"journal_issn"},
                "entry_sub_type=?",
                new String[]{"" + entrySubType},
                null,
                null,
                null)) {

            if (cursor == null || cursor.getCount() < 1) {
                return Collections.emptySet();
            } else {
                Set<String> set = new HashSet<>();
                cursor.moveToFirst();
                String journalIssn;
                while (!cursor.isAfterLast()) {
                    journalIssn = cursor.getString(cursor.getColumnIndex("journal_issn"));
                    if (!StringUtils.isBlank(journalIssn)) {
                        set.add(journalIssn);
                    }
                    cursor.moveToNext();
                }
                return set;
            }
        }
    }

    /**
     * Drives the 1213 chain: it validates, runs one step, and recurses while the step reports rows
     * left. The flag is cleared when validation fails and in onError; on success the step has
     * already set it to the right value.
     */
    private void internalParallelArticleDownload(@NonNull final Context context) {
        // The check runs before every step. When storage or the network fails, the recursion stops
        // silently and the queued rows stay in place for restartAllParallelDownloads, which the
        // cleared flag lets start them again.
        if (isDownloadNotValidated(context)) {
            setAbstractDownloadInProgress(false);
            return;
        }
        // Results are observed on io, so each recursive step starts from an io thread.
        getAbstractParallelDownload(context)
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isEntryPresent) {
                        try {
                            if (isEntryPresent) {
                                internalParallelArticleDownload(context);
                            }
                        } finally {
                            // Disposing in finally releases this observer even if the recursive
                            // call throws.
                            dispose();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e(ContentDownloadManager.class.getName(), "Rx error on internalParallelArticleDownload ", e);
                        // Clearing the flag on error lets restartAllParallelDownloads or a later
                        // start call begin a new chain over the rows still queued.
                        setAbstractDownloadInProgress(false);
                        dispose();
                    }
                });
    }

    /**
     * Drives the 1211 chain. Each step fills in a missing journal id, downloads through
     * processDownloadJsCssFile, reports 44 when there is no error, and deletes the journal's 1211
     * rows. There is no running flag, so every start or restart call that passes validation begins
     * its own chain.
     */
    private void internalParallelJsCssDownload(@NonNull final Context context) {
        if (isDownloadNotValidated(context)) {
            return;
        }
        Single.fromCallable(() -> {
            DownloadInfo downloadInfo = getDownloadInfoFromParallelDownloadTable(
                    context,
                    "entry_sub_type=?",
                    new String[]{"1211"});
            // A journal id below 1 counts as unset. It is looked up from the ISSN only when an
            // ISSN is present; otherwise it stays as read.
            if (downloadInfo.getJournalId() < 1 && StringUtils.isNotBlank(downloadInfo.getJournalISSN())) {
                downloadInfo.setJournalId(new JournalHelper().getJournalId(context, downloadInfo.getJournalISSN()));
            }
            ContentDownloadProcessModel downloadProcessModel = new ContentDownloadProcessModel();
            downloadProcessModel.setDownloadAvailable(StringUtils.isNotEmpty(downloadInfo.getDownloadUrl()));
            downloadProcessModel.setImageAvailable(false);
            downloadProcessModel.setDownloadInfo(downloadInfo);
            downloadProcessModel.setMarkProgress(false);
            return downloadProcessModel;
        })
                .subscribeOn(Schedulers.io())
                .flatMap(downloadProcessModel -> {
                    if (!downloadProcessModel.isDownloadAvailable()) {
                        return Single.just(downloadProcessModel);
                    }
                    return ContentServiceFactory.getContentDownloadService().processDownloadJsCssFile(context, downloadProcessModel, downloadProcessModel.getDownloadInfo().getDownloadUrl());
                })
                .flatMap(downloadProcessModel -> {
                    if (downloadProcessModel.getThrowable() == null) {
                        downloadProcessModel.getDownloadInfo().setDownloadStatus(44);
                        ContentDownloadUtility.getInstance().processDownload(context, downloadProcessModel.getDownloadInfo());
                    }
                    // Deletes by ISSN and sub type, so duplicate 1211 rows for the same journal
                    // are all removed by a single step.
                    removeCompletedJsCssEntryFromParallelTable(context, downloadProcessModel.getDownloadInfo().getJournalISSN());
                    // Any 1211 row left, for any journal, keeps the chain going.
                    return Single.just(getNoOfEntriesInParallelTable(context, 1211) > 0);
                })
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isEntryPresent) {
                        try {
                            if (isEntryPresent) {
                                internalParallelJsCssDownload(context);
                            }
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e(ContentDownloadManager.class.getName(), "Rx error on internalParallelJsCssDownload ", e);
                        dispose();
                    }
                });
    }

    /**
     * Drives the 1215 chain in the same way as the 1211 chain, but downloads through
     * processDownloadFile and deletes the journal's 1215 rows.
     */
    private void internalParallelBrandingImageDownload(@NonNull final Context context) {
        if (isDownloadNotValidated(context)) {
            return;
        }
        Single.fromCallable(() -> {
            DownloadInfo downloadInfo = getDownloadInfoFromParallelDownloadTable(context,
                    "entry_sub_type=?",
                    new String[]{"1215"});
            // Same journal id fill-in as the 1211 chain: only for ids below 1 and only with a
            // non-blank ISSN.
            if (downloadInfo.getJournalId() < 1 && StringUtils.isNotBlank(downloadInfo.getJournalISSN())) {
                downloadInfo.setJournalId(new JournalHelper().getJournalId(context, downloadInfo.getJournalISSN()));
            }
            ContentDownloadProcessModel downloadProcessModel = new ContentDownloadProcessModel();
            downloadProcessModel.setDownloadAvailable(StringUtils.isNotEmpty(downloadInfo.getDownloadUrl()));
            downloadProcessModel.setImageAvailable(false);
            downloadProcessModel.setDownloadInfo(downloadInfo);
            downloadProcessModel.setMarkProgress(false);
            return downloadProcessModel;
        }).subscribeOn(Schedulers.io())
                .flatMap(downloadProcessModel -> {
                    if (!downloadProcessModel.isDownloadAvailable()) {
                        return Single.just(downloadProcessModel);
                    }
                    return ContentServiceFactory.getContentDownloadService().processDownloadFile(context, downloadProcessModel, downloadProcessModel.getDownloadInfo().getDownloadUrl());
                }).flatMap(downloadProcessModel -> {
            if (downloadProcessModel.getThrowable() == null) {
                downloadProcessModel.getDownloadInfo().setDownloadStatus(44);
                ContentDownloadUtility.getInstance().processDownload(context, downloadProcessModel.getDownloadInfo());
            }
            // All 1215 rows of this ISSN are removed together, including duplicates inserted by
            // the list overload of startBrandingImageDownload.
            removeCompletedBrandingImageEntryFromParallelTable(context, downloadProcessModel.getDownloadInfo().getJournalISSN());
            return Single.just(getNoOfEntriesInParallelTable(context, 1215) > 0);
        })
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isEntryPresent) {
                        try {
                            if (isEntryPresent) {
                                internalParallelBrandingImageDownload(context);
                            }
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e(ContentDownloadManager.class.getName(), "Rx error on branding image download", e);
                        dispose();
                    }
                });
    }

    /**
     * Drives the 1217 chain. Each step downloads the lowest priority 1217 row and then deletes
     * every 1217 row. The count that follows is therefore 0 unless rows were inserted meanwhile.
     * For example, with two 1217 rows queued, one download runs and the chain ends.
     */
    private void internalParallelAppImagesDownload(@NonNull final Context context) {
        if (isDownloadNotValidated(context)) {
            return;
        }
        Single.fromCallable(() -> {
            DownloadInfo downloadInfo = getDownloadInfoFromParallelDownloadTable(context,
                    "entry_sub_type=?",
                    new String[]{"1217"});
            ContentDownloadProcessModel downloadProcessModel = new ContentDownloadProcessModel();
            downloadProcessModel.setDownloadAvailable(StringUtils.isNotEmpty(downloadInfo.getDownloadUrl()));
            downloadProcessModel.setImageAvailable(false);
            downloadProcessModel.setDownloadInfo(downloadInfo);
            downloadProcessModel.setMarkProgress(false);
            return downloadProcessModel;
        }).flatMap(downloadProcessModel -> {
            if (!downloadProcessModel.isDownloadAvailable()) {
                return Single.just(downloadProcessModel);
            }
            return ContentServiceFactory.getContentDownloadService().processDownloadFile(context, downloadProcessModel, downloadProcessModel.getDownloadInfo().getDownloadUrl());
        }).flatMap(downloadProcessModel -> {
            if (downloadProcessModel.getThrowable() == null) {
                downloadProcessModel.getDownloadInfo().setDownloadStatus(44);
                ContentDownloadUtility.getInstance().processDownload(context, downloadProcessModel.getDownloadInfo());
            }
            // The delete is not keyed to the downloaded row; it clears the whole sub type.
            removeCompletedAppImagesEntryFromParallelTable(context);
            return Single.just(getNoOfEntriesInParallelTable(context, 1217) > 0);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isEntryPresent) {
                        try {
                            if (isEntryPresent) {
                                internalParallelAppImagesDownload(context);
                            }
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e(ContentDownloadManager.class.getName(), "Rx error on internalParallelAppImagesDownload, ", e);
                        dispose();
                    }
                });
    }

    /**
     * Checks and sets the flag in one step, so that of start calls that come together only the one
     * that gets true starts the abstract chain.
     */
    private synchronized boolean setAbstractDownloadInProgressIfIdle() {
        // For example, two start calls that finish their inserts together: the first reads false,
        // sets true and starts the chain; the second reads true and returns false, leaving its
        // rows to the chain already running.
        boolean idle = !abstractDownloadInProgress;
        abstractDownloadInProgress = true;
        return idle;
    }

    /**
     * Synchronized like the method above, so a release here cannot interleave with a check-and-set
     * there.
     */
    private synchronized void setAbstractDownloadInProgress(boolean abstractDownloadInProgress) {
        this.abstractDownloadInProgress = abstractDownloadInProgress;
    }

    // A download needs storage present with at least 50 MB free and a network connection
    private boolean isDownloadNotValidated(@NonNull final Context context) {
        // Each failure posts a toast to the main looper, because Toast needs a looper thread and
        // this method runs on worker threads.
        if (!ServiceUtils.isSDCardPresent()) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "SDCard not present", Toast.LENGTH_LONG).show());
            return true;
        }
        // For example, 49 MB free fails the check, and 50 MB passes it.
        if (ServiceUtils.getAvailableSpaceInMB() < 50L) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "SDCard Full", Toast.LENGTH_LONG).show());
            return true;
        }
        // A missing network connection fails validation without a toast.
        return !ServiceUtils.checkNetworkConnection(context);
    }

    /**
     * Keyed on article id and sub type, so an article's rows of other sub types stay queued.
     */
    private void removeCompletedArticleEntryFromSequentialTable(final Context context, final String articleInfoId, final int entrySubType) {
        DBHelper.getInstance(context).getWritableDatabase().delete(
                "sequential_download",
                "article_info_id=?" + " AND " + "entry_sub_type=?",
                new String[]{articleInfoId, "" + entrySubType});
    }

    /**
     * Keyed on article id alone, so it removes matching rows of every sub type in the parallel
     * table.
     */
    private void removeCompletedArticleEntryFromParallelTable(final Context context, final String articleInfoId) {
        DBHelper.getInstance(context).getWritableDatabase().delete(
                "parallel_download",
                "article_info_id=?",
                new String[]{articleInfoId});
    }

    /**
     * Removes every 1211 row for this ISSN, not just the row that was downloaded.
     */
    private void removeCompletedJsCssEntryFromParallelTable(final Context context, final String journalIssn) {
        DBHelper.getInstance(context).getWritableDatabase().delete(
                "parallel_download",
                "journal_issn=?" + " AND " + "entry_sub_type=?",
                new String[]{journalIssn, "1211"});
    }

    private void removeCompletedBrandingImageEntryFromParallelTable(final Context context, final String journalIssn) {
        DBHelper.getInstance(context).getWritableDatabase().delete(
                "parallel_download",
                "journal_issn=?" + " AND " + "entry_sub_type=?",
                new String[]{journalIssn, "1215"});
    }

    /**
     * Removes every 1217 row in one statement, whatever its ISSN or article id.
     */
    private void removeCompletedAppImagesEntryFromParallelTable(final Context context) {
        DBHelper.getInstance(context).getWritableDatabase().delete(
                "parallel_download",
                "entry_sub_type=?",
                new String[]{"1217"});
    }

    /**
     * Overwrites the row matched by article id and sub type with every column built from the
     * DownloadInfo, including a fresh download_start_time, and then broadcasts it. No row changes
     * when none matches.
     */
    private void updateDownloadInfoInSequentialTable(final Context context, final DownloadInfo downloadInfo) {
        ContentValues contentValues = getContentValuesForSequentialDownloadTable(downloadInfo);
        DBHelper.getInstance(context).getWritableDatabase().update(
                "sequential_download",
                contentValues, "article_info_id=? AND entry_sub_type=?",
                new String[]{downloadInfo.getArticleInfoId(), "" + downloadInfo.getEntrySubType()});
        ContentDownloadUtility.getInstance().sendAllDownloadBroadcast(context, downloadInfo);
    }

    /**
     * Writes and broadcasts in the same way as updateDownloadInfoInSequentialTable; the multimedia
     * step calls this one.
     */
    private void updateDownloadInfoInSequentialTableForMultimedia(final Context context, final DownloadInfo downloadInfo) {
        ContentValues contentValues = getContentValuesForSequentialDownloadTable(downloadInfo);
        DBHelper.getInstance(context).getWritableDatabase().update(
                "sequential_download",
                contentValues,
                "article_info_id=? AND "
                        + "entry_sub_type=?",
                new String[]{downloadInfo.getArticleInfoId(), "" + downloadInfo.getEntrySubType()});
        ContentDownloadUtility.getInstance().sendAllDownloadBroadcast(context, downloadInfo);
    }

    /**
     * Queues a caller-built row and starts the 1211 chain. The duplicate check uses the info's
     * ISSN with sub type 1211, whatever sub type the info itself carries. A duplicate returns
     * early without starting the chain.
     */
    public void startJsCssDownload(@NonNull final Context context, @NonNull final DownloadInfo downloadInfo) {
        Completable.fromAction(() -> {
            if (isEntryAlreadyExistingInParallelTable(context, downloadInfo.getJournalISSN(), 1211)) {
                return;
            }
            ContentProviderOperation operation = getDownloadInfoInsertOperationParallelDownload(downloadInfo);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            operations.add(operation);
            // The batch goes through the content provider under this authority, and the operation
            // targets ParallelDownloadTable.CONTENT_URI. A failure here ends the Completable
            // before the chain is started.
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
            internalParallelJsCssDownload(context);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Builds the 1211 row itself: entry type 1222, article id and issue pii set to "0", and a URL
     * built from the ISSN and the last service date stored for this journal's CSS. It then queues
     * the row and starts the chain unless one is already queued for the ISSN.
     */
    public void startJsCssDownload(@NonNull final Context context, final int journalId, @NonNull final String journalIssn) {
        Completable.fromAction(() -> {
            if (isEntryAlreadyExistingInParallelTable(context, journalIssn, 1211)) {
                return;
            }
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadEntryType(1222);
            downloadInfo.setArticleInfoId("0");
            downloadInfo.setIssuePii("0");
            downloadInfo.setCoverTitle("");
            downloadInfo.setJournalId(journalId);
            downloadInfo.setJournalISSN(journalIssn);
            // The date read here goes into the URL, so it has to be read before setDownloadUrl.
            String serviceDate = DatabaseQueries.getLastServiceCallDate(context, new LastServiceDate(journalId, LastServiceDate.LastServiceDateType.LAST_SERVICE_DATE_TYPE_CSS));
            downloadInfo.setDownloadUrl(ContentDownloadHelper.getInstance().getAllJournalsThemesUrl(downloadInfo.getJournalISSN(), serviceDate));
            downloadInfo.setEntrySubType(1211);
            ContentProviderOperation operation = getDownloadInfoInsertOperationParallelDownload(downloadInfo);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            operations.add(operation);
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
            internalParallelJsCssDownload(context);
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Queues branding rows for the journals in the list that have no 1215 row yet, then starts the
     * 1215 chain. Duplicates inside the list are not filtered: queued ISSN A with the list [A, B,
     * B] inserts B twice, and the first B step deletes both rows.
     */
    public void startBrandingImageDownload(@NonNull final Context context, @NonNull final List<DownloadInfo> downloadInfoList) {
        Completable.fromAction(() -> {
            Set<String> journalIssnSet = getIssnSetBasedOnEntryTypeFromParallelTable(context, 1215);
            ArrayList<DownloadInfo> downloadInfoArrayList = Stream.of(downloadInfoList)
                    .filter(downloadInfo -> journalIssnSet.isEmpty() || !journalIssnSet.contains(downloadInfo.getJournalISSN()))
                    .collect(Collectors.toCollection(ArrayList::new));
            if (downloadInfoArrayList.isEmpty()) {
                // Returning here also skips starting the chain, so 1215 rows that are already
                // queued are not resumed by this call.
                return;
            }
            ArrayList<ContentProviderOperation> contentProviderOperations = getDownloadInfoInsertOperationParallelDownload(downloadInfoArrayList);
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", contentProviderOperations);
            internalParallelBrandingImageDownload(context);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Single-journal form: builds a 1215 row with the same placeholder values as the 1211 builder
     * and a URL from the ISSN and the journal's branding image date. The row is skipped when the
     * ISSN already has a 1215 row.
     */
    public void startBrandingImageDownload(@NonNull final Context context, final int journalId, @NonNull final String journalIssn) {
        Completable.fromAction(() -> {
            if (isEntryAlreadyExistingInParallelTable(context, journalIssn, 1215)) {
                return;
            }
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadEntryType(1222);
            downloadInfo.setArticleInfoId("0");
            downloadInfo.setIssuePii("0");
            downloadInfo.setCoverTitle("");
            downloadInfo.setJournalId(journalId);
            downloadInfo.setJournalISSN(journalIssn);
            String date = new DatesHelper().getJournalBrandingImageDate(context, journalId);
            downloadInfo.setDownloadUrl(ContentDownloadHelper.getInstance().getJournalBrandingImagesDownloadUrl(journalIssn, date));
            downloadInfo.setEntrySubType(1215);

            // The list overload of the insert builder is reused here for a single item.
            List<DownloadInfo> downloadInfos = new ArrayList<>();
            downloadInfos.add(downloadInfo);

            ArrayList<ContentProviderOperation> operations = getDownloadInfoInsertOperationParallelDownload(downloadInfos);
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
            internalParallelBrandingImageDownload(context);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Queues a caller-built row and starts the 1217 chain. The duplicate check uses the info's own
     * sub type, while the chain only reads 1217 rows.
     */
    public void startAppLevelImagesDownload(@NonNull final Context context, @NonNull final DownloadInfo downloadInfo) {
        Completable.fromAction(() -> {
            // Only a single entry per app images sub type is kept in the parallel table
            if (isAppImagesEntryAlreadyExistingInParallelTable(context, downloadInfo.getEntrySubType())) {
                return;
            }
            ContentProviderOperation operation = getDownloadInfoInsertOperationParallelDownload(downloadInfo);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            operations.add(operation);
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
            internalParallelAppImagesDownload(context);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Reads the first parallel row matching the selection, ordered by ascending priority_order.
     * LIMIT 1 is appended to the orderBy text, so it ends up in the generated SQL. When nothing
     * matches it returns a new DownloadInfo with its fields at their defaults, never null. Rows
     * with equal priority come back in an unspecified order.
     */
    private DownloadInfo getDownloadInfoFromParallelDownloadTable(
            final Context context,
            final String downloadTypes,
            final String[] downloadTypesArgs) {
        DownloadInfo downloadInfo = new DownloadInfo();
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "parallel_download",
                null,
                downloadTypes,
                downloadTypesArgs,
                null,
                null,
                "priority_order ASC LIMIT 1")) {
            if (cursor != null && cursor.moveToFirst()) {
                downloadInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                downloadInfo.setArticleInfoId(cursor.getString(cursor.getColumnIndex("article_info_id")));
                downloadInfo.setIssuePii(cursor.getString(cursor.getColumnIndex("issue_pii")));
                downloadInfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
                downloadInfo.setPriorityOrder(cursor.getInt(cursor.getColumnIndex("priority_order")));
                downloadInfo.setDownloadEntryType(cursor.getInt(cursor.getColumnIndex("entry_type")));
                downloadInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
                downloadInfo.setJournalISSN(cursor.getString(cursor.getColumnIndex("journal_issn")));
                downloadInfo.setEntrySubType(cursor.getInt(cursor.getColumnIndex("entry_sub_type")));
                downloadInfo.setFileNameAbstract(cursor.getString(cursor.getColumnIndex("file_name_abstract")));
                downloadInfo.setArticleImagesDownloaded(cursor.getInt(cursor.getColumnIndex("is_article_images_downloaded")));
                downloadInfo.setArticleImageDownloadUrl(cursor.getString(cursor.getColumnIndex("article_images_download_url")));
            }
            return downloadInfo;
        }
    }

    /**
     * Sequential counterpart of getDownloadInfoFromParallelDownloadTable, reading the longer
     * column set. is_readinglist counts as true for any value above 0, while is_entitled and
     * is_single_media_download count as true only for exactly 1.
     */
    private DownloadInfo getDownloadInfoFromSequentialTable(
            final Context context,
            final String downloadTypes,
            final String[] downloadTypesArgs) {
        DownloadInfo downloadInfo = new DownloadInfo();
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "sequential_download",
                null,
                downloadTypes,
                downloadTypesArgs,
                null,
                null,
                "priority_order ASC LIMIT 1")) {
            // When nothing matches, the returned object has a null URL and article id, which
            // callers read as "no row".
            if (cursor != null && cursor.moveToFirst()) {
                downloadInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                downloadInfo.setArticleInfoId(cursor.getString(cursor.getColumnIndex("article_info_id")));
                downloadInfo.setIssuePii(cursor.getString(cursor.getColumnIndex("issue_pii")));
                downloadInfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
                downloadInfo.setPriorityOrder(cursor.getInt(cursor.getColumnIndex("priority_order")));
                downloadInfo.setCoverTitle(cursor.getString(cursor.getColumnIndex("cover_title")));
                downloadInfo.setReleaseDate(cursor.getString(cursor.getColumnIndex("release_date")));
                downloadInfo.setTotalData(cursor.getDouble(cursor.getColumnIndex("total_data")));
                downloadInfo.setDataDownloaded(cursor.getDouble(cursor.getColumnIndex("downloaded_data")));
                downloadInfo.setRemainingTime(cursor.getDouble(cursor.getColumnIndex("remaining_time")));
                downloadInfo.setDownloadEntryType(cursor.getInt(cursor.getColumnIndex("entry_type")));
                downloadInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
                downloadInfo.setJournalISSN(cursor.getString(cursor.getColumnIndex("journal_issn")));
                downloadInfo.setArticleCount(cursor.getInt(cursor.getColumnIndex("issue_article_count")));
                downloadInfo.setEntrySubType(cursor.getInt(cursor.getColumnIndex("entry_sub_type")));
                downloadInfo.setFileNameFullText(cursor.getString(cursor.getColumnIndex("file_name_fulltext")));
                downloadInfo.setFromReadingList(cursor.getInt(cursor.getColumnIndex("is_readinglist")) > 0);
                downloadInfo.setDownloadStartTime(cursor.getLong(cursor.getColumnIndex("download_start_time")));
                downloadInfo.setIpInfo(cursor.getString(cursor.getColumnIndex("ip_info")));
                downloadInfo.setEntitled(cursor.getInt(cursor.getColumnIndex("is_entitled")) == 1);
                downloadInfo.setDownloadedArticleMediaFileName(cursor.getString(cursor.getColumnIndex("download_media_article_file_name")));
                downloadInfo.setSingleMediaDownload(cursor.getInt(cursor.getColumnIndex("is_single_media_download")) == 1);
                downloadInfo.setEnqueueID(cursor.getInt(cursor.getColumnIndex("download_id")));
                downloadInfo.setIsIssueDownload(cursor.getInt(cursor.getColumnIndex("is_issue_download")));
                downloadInfo.setArticleImagesDownloaded(cursor.getInt(cursor.getColumnIndex("is_article_images_downloaded")));
                downloadInfo.setArticleImageDownloadUrl(cursor.getString(cursor.getColumnIndex("article_images_download_url")));
            }
            return downloadInfo;
        }
    }

    /**
     * Builds the parallel row's column values. id is left out, so each insert gets a new row id.
     * If a getter throws, the values put so far are still returned.
     */
    private ContentValues getContentValuesForParallelDownloadTable(final DownloadInfo downloadInfo) {
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("article_info_id", downloadInfo.getArticleInfoId());
            contentValues.put("issue_pii", downloadInfo.getIssuePii());
            contentValues.put("download_status", downloadInfo.getDownloadStatus());
            contentValues.put("priority_order", downloadInfo.getPriorityOrder());
            contentValues.put("entry_type", downloadInfo.getDownloadEntryType());
            contentValues.put("download_url", downloadInfo.getDownloadUrl());
            contentValues.put("journal_issn", downloadInfo.getJournalISSN());
            contentValues.put("entry_sub_type", downloadInfo.getEntrySubType());
            contentValues.put("file_name_abstract", downloadInfo.getFileNameAbstract());
            contentValues.put("is_article_images_downloaded", downloadInfo.isArticleImagesDownloaded());
            contentValues.put("article_images_download_url", downloadInfo.getArticleImageDownloadUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentValues;
    }

    /**
     * Builds the sequential row's column values. download_start_time is always set to now, so
     * every update made with these values also moves the start time. id is left out, and a getter
     * that throws leaves a partial set.
     */
    private ContentValues getContentValuesForSequentialDownloadTable(final DownloadInfo downloadInfo) {
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("article_info_id", downloadInfo.getArticleInfoId());
            contentValues.put("issue_pii", downloadInfo.getIssuePii());
            contentValues.put("download_status", downloadInfo.getDownloadStatus());
            contentValues.put("priority_order", downloadInfo.getPriorityOrder());
            contentValues.put("cover_title", downloadInfo.getCoverTitle());
            contentValues.put("release_date", downloadInfo.getReleaseDate());
            contentValues.put("remaining_time", downloadInfo.getRemainingTime());
            contentValues.put("downloaded_data", downloadInfo.getDataDownloaded());
            contentValues.put("total_data", downloadInfo.getTotalData());
            contentValues.put("entry_type", downloadInfo.getDownloadEntryType());
            contentValues.put("download_url", downloadInfo.getDownloadUrl());
            contentValues.put("journal_issn", downloadInfo.getJournalISSN());
            contentValues.put("issue_article_count", downloadInfo.getArticleCount());
            contentValues.put("entry_sub_type", downloadInfo.getEntrySubType());
            contentValues.put("file_name_fulltext", downloadInfo.getFileNameFullText());
            contentValues.put("is_readinglist", downloadInfo.isFromReadingList());
            // Because of this line, the start time shows when the row was last written, not the
            // value read back from the table.
            contentValues.put("download_start_time", System.currentTimeMillis());
            contentValues.put("ip_info", downloadInfo.getIpInfo());
            contentValues.put("is_entitled", downloadInfo.isEntitled() ? 1 : 0);
            contentValues.put("download_media_article_file_name", downloadInfo.getDownloadedArticleMediaFileName());
            contentValues.put("is_single_media_download", downloadInfo.isSingleMediaDownload() ? 1 : 0);
            contentValues.put("download_id", downloadInfo.getEnqueueID());
            contentValues.put("is_issue_download", downloadInfo.getIsIssueDownload());
            contentValues.put("is_article_images_downloaded", downloadInfo.isArticleImagesDownloaded());
            contentValues.put("article_images_download_url", downloadInfo.getArticleImageDownloadUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentValues;
    }

    /**
     * Builds one insert into the parallel table. withYieldAllowed lets the provider yield its
     * batch transaction after this operation.
     */
    private ContentProviderOperation getDownloadInfoInsertOperationParallelDownload(final DownloadInfo downloadInfo) {
        ContentValues contentValues = getContentValuesForParallelDownloadTable(downloadInfo);
        return ContentProviderOperation.newInsert(JBSMContract.ParallelDownloadTable.CONTENT_URI)
                .withValues(contentValues)
                .withYieldAllowed(true)
                .build();
    }

    /**
     * One insert per item, in list order, with no duplicate check; callers filter first.
     */
    private ArrayList<ContentProviderOperation> getDownloadInfoInsertOperationParallelDownload(final List<DownloadInfo> downloadInfoList) {
        return Stream.of(downloadInfoList)
                .map(downloadInfo -> {
                    ContentValues contentValues = getContentValuesForParallelDownloadTable(downloadInfo);
                    return ContentProviderOperation.newInsert(JBSMContract.ParallelDownloadTable.CONTENT_URI)
                            .withValues(contentValues)
                            .withYieldAllowed(true)
                            .build();
                })
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Despite the name, this builds only an insert. Calling it twice for the same info queues two
     * rows, as startSingleArticleMultimediaDownload can do.
     */
    private ContentProviderOperation getDownloadInfoInsertOrUpdateOperationSequentialDownload(final DownloadInfo downloadInfo) {
        ContentValues contentValues = getContentValuesForSequentialDownloadTable(downloadInfo);
        return ContentProviderOperation.newInsert(JBSMContract.SequentialDownloadTable.CONTENT_URI)
                .withValues(contentValues)
                .withYieldAllowed(true)
                .build();
    }

    /**
     * Builds inserts for the items not already queued with the same article id and sub type, and
     * marks those with a real issue pii as issue downloads. The map is read once before the loop,
     * so duplicates within the list are not caught. For example, with X queued as 1212, the list
     * [X/1212, X/1218, Y/1212] yields inserts for X/1218 and Y/1212.
     */
    private ArrayList<ContentProviderOperation> getDownloadInfoInsertOrUpdateOperationSequentialDownload(final Context context,
                                                                                                        final List<DownloadInfo> downloadInfoList) {
        Map<String, Integer> map = getArticlePiiAndSubEntryTypeFromSequentialTable(context);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (DownloadInfo downloadInfo : downloadInfoList) {
            // Skip entries already queued with the same sub type
            if (!map.isEmpty()
                    && map.containsKey(downloadInfo.getArticleInfoId())
                    && map.get(downloadInfo.getArticleInfoId()) == downloadInfo.getEntrySubType()) {
                continue;
            }
            // Issue pii "0" is the placeholder the single-journal builders use, so it does not
            // count as an issue.
            if (StringUtils.isNotBlank(downloadInfo.getIssuePii()) && !downloadInfo.getIssuePii().equals("0")) {
                downloadInfo.setIsIssueDownload(1);
            }
            ContentValues contentValues = getContentValuesForSequentialDownloadTable(downloadInfo);
            operations.add(ContentProviderOperation.newInsert(JBSMContract.SequentialDownloadTable.CONTENT_URI)
                    .withValues(contentValues)
                    .withYieldAllowed(true)
                    .build());
        }
        return operations;
    }

    /**
     * Reads every sequential row into a list, but stops at the first row whose id is null or below
     * 1, so rows after it are not returned. Both outcomes return a mutable list.
     */
    private List<DownloadInfo> getAllDownloadInfoFromSequentialTable(@NonNull final Context context) {
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "sequential_download",
                null,
                null,
                null,
                null,
                null,
                null)) {
            if (cursor != null && (cursor.getCount() >= 1)) {
                List<DownloadInfo> downloadInfoList = new ArrayList<>();
                cursor.moveToFirst();
                do {
                    // Reading stops at the first row without a valid id
                    if (cursor.isNull(cursor.getColumnIndex("id"))
                            || cursor.getColumnIndex("id") == -1
                            || cursor.getInt(cursor.getColumnIndex("id")) < 1) {
                        break;
                    }
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    downloadInfo.setArticleInfoId(cursor.getString(cursor.getColumnIndex("article_info_id")));
                    downloadInfo.setIssuePii(cursor.getString(cursor.getColumnIndex("issue_pii")));
                    downloadInfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
                    downloadInfo.setPriorityOrder(cursor.getInt(cursor.getColumnIndex("priority_order")));
                    downloadInfo.setCoverTitle(cursor.getString(cursor.getColumnIndex("cover_title")));
                    downloadInfo.setReleaseDate(cursor.getString(cursor.getColumnIndex("release_date")));
                    downloadInfo.setTotalData(cursor.getDouble(cursor.getColumnIndex("total_data")));
                    downloadInfo.setDataDownloaded(cursor.getDouble(cursor.getColumnIndex("downloaded_data")));
                    downloadInfo.setRemainingTime(cursor.getDouble(cursor.getColumnIndex("remaining_time")));
                    downloadInfo.setDownloadEntryType(cursor.getInt(cursor.getColumnIndex("entry_type")));
                    downloadInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
                    downloadInfo.setJournalISSN(cursor.getString(cursor.getColumnIndex("journal_issn")));
                    downloadInfo.setArticleCount(cursor.getInt(cursor.getColumnIndex("issue_article_count")));
                    downloadInfo.setEntrySubType(cursor.getInt(cursor.getColumnIndex("entry_sub_type")));
                    downloadInfo.setFileNameFullText(cursor.getString(cursor.getColumnIndex("file_name_fulltext")));
                    downloadInfo.setFromReadingList(cursor.getInt(cursor.getColumnIndex("is_readinglist")) > 0);
                    downloadInfo.setDownloadStartTime(cursor.getLong(cursor.getColumnIndex("download_start_time")));
                    downloadInfo.setIpInfo(cursor.getString(cursor.getColumnIndex("ip_info")));
                    downloadInfo.setEntitled(cursor.getInt(cursor.getColumnIndex("is_entitled")) == 1);
                    downloadInfo.setDownloadedArticleMediaFileName(cursor.getString(cursor.getColumnIndex("download_media_article_file_name")));
                    downloadInfo.setSingleMediaDownload(cursor.getInt(cursor.getColumnIndex("is_single_media_download")) == 1);
                    downloadInfo.setEnqueueID(cursor.getInt(cursor.getColumnIndex("download_id")));
                    downloadInfo.setIsIssueDownload(cursor.getInt(cursor.getColumnIndex("is_issue_download")));
                    downloadInfo.setArticleImagesDownloaded(cursor.getInt(cursor.getColumnIndex("is_article_images_downloaded")));
                    downloadInfo.setArticleImageDownloadUrl(cursor.getString(cursor.getColumnIndex("article_images_download_url")));
                    downloadInfoList.add(downloadInfo);

                } while (cursor.moveToNext());
                return downloadInfoList;
            } else {
                return new ArrayList<>(1);
            }
        }
    }

    /**
     * True when the article has a sequential row of any sub type; startFullTextArticleDownload
     * uses it to decide between updating the priority and inserting a row.
     */
    private boolean isArticleDownloadAlreadyInProgress(final Context context, final String articleInfoId) {
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "sequential_download",
                new String[]{"download_id"},
                "article_info_id=?",
                new String[]{articleInfoId},
                null,
                null,
                null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }

    /**
     * For each of the journal's rows at status 43 or 42, runs the full cancel: a row at 42 also
     * disposes the article step, which stops that chain without restarting it. Afterwards every
     * remaining row for the ISSN is deleted.
     */
    public void deleteDownloadEntriesForJournal(@NonNull final Context context, final String journalIssn) {
        Completable.fromAction(() -> {
            try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                    "sequential_download",
                    new String[]{"article_info_id", "download_status"},
                    "journal_issn=?",
                    new String[]{journalIssn},
                    null,
                    null,
                    null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String articleInfoId = cursor.getString(cursor.getColumnIndex("article_info_id"));
                        final int downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
                        if (downloadStatus == 43 || downloadStatus == 42) {
                            // The cancel reads the row again by article id alone, so it acts on
                            // that article's lowest priority row, which may be of another sub type
                            // than the row the cursor is on.
                            internalCancelFullTextArticleDownload(context, articleInfoId);
                        }
                        cursor.moveToNext();
                    }
                }
            }
            // This delete runs after the cursor is closed and catches rows that were skipped
            // above.
            DBHelper.getInstance(context).getWritableDatabase().delete(
                    "sequential_download",
                    "journal_issn=?",
                    new String[]{journalIssn});
        }).subscribeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Deletes, one article at a time, every sequential row (of any sub type) for the articles that
     * ContentDownloadUtility lists for this issue.
     */
    private void deleteAllIssueEntries(Context context, String issuePii) {
        List<DownloadInfo> downloadInfoList = ContentDownloadUtility.getInstance().getDownloadInfoListFromSequentialTableIssue(context, issuePii);
        for (DownloadInfo downloadInfo : downloadInfoList) {
            DBHelper.getInstance(context).getWritableDatabase().delete(
                    "sequential_download",
                    "article_info_id=?",
                    new String[]{downloadInfo.getArticleInfoId()});
        }
    }

    /**
     * Deletes all rows carrying this issue pii in one statement, without the per-article lookup
     * that deleteAllIssueEntries uses.
     */
    private void deleteIssueArticlesEntriesFromSequentialDb(Context context, String issuePii) {
        DBHelper.getInstance(context).getWritableDatabase().delete(
                "sequential_download",
                "issue_pii=?",
                new String[]{issuePii});
    }

    /**
     * Queues the items that are not yet queued, then starts the 1212 chain if validation passes.
     * Rows are inserted even when validation fails, so they wait for a later start or restart.
     */
    public void startFullTextArticleDownload(@NonNull final Context context, @NonNull final List<DownloadInfo> downloadInfoList) {
        Completable.fromAction(() -> {
            if (downloadInfoList.isEmpty()) {
                return;
            }
            // When every item is already queued the list holds no operations, but the chain is
            // still started over the rows in the table.
            ArrayList<ContentProviderOperation> operations = getDownloadInfoInsertOrUpdateOperationSequentialDownload(context, downloadInfoList);
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
            if (isDownloadNotValidated(context)) {
                return;
            }
            internalSequentialArticleDownload(context);
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Marks the item as an issue download when its issue is already queued, sets status 42 and
     * broadcasts it. If the article is already queued and isPriorityUpdated is set, only
     * priority_order is changed to 0, so the next step reads it first because ordering is
     * ascending. Otherwise the full row is inserted, even when the article already has a row, and
     * the chain is started.
     */
    public void startFullTextArticleDownload(@NonNull final Context context, @NonNull final DownloadInfo downloadInfo) {

        Completable.fromAction(() -> {
            boolean isHandleUpdate = false;

            if (StringUtils.isNotBlank(downloadInfo.getIssuePii())
                    && !downloadInfo.getIssuePii().equals("0")
                    && isIssueEntryAvailableForSingleMedia(context, downloadInfo.getIssuePii())) {

                downloadInfo.setIsIssueDownload(1);
            }

            // The row is inserted already at 42, and the article step keeps that status when it
            // picks the row.
            downloadInfo.setDownloadStatus(42);
            ContentDownloadUtility.getInstance().sendAllDownloadBroadcast(context, downloadInfo);
            if (isArticleDownloadAlreadyInProgress(context, downloadInfo.getArticleInfoId()) && downloadInfo.isPriorityUpdated()) {
                isHandleUpdate = true;
                // update the priority order when an article is already being downloaded but user want it with high priority
                downloadInfo.setPriorityOrder(0);
            }
            if (isHandleUpdate) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("priority_order", downloadInfo.getPriorityOrder());
                // The update matches every row of the article, whatever its sub type.
                DBHelper.getInstance(context).getWritableDatabase().update(
                        "sequential_download",
                        contentValues,
                        "article_info_id=?",
                        new String[]{downloadInfo.getArticleInfoId()}
                );
            } else {
                ContentValues contentValues = getContentValuesForSequentialDownloadTable(downloadInfo);
                DBHelper.getInstance(context).getWritableDatabase().insert(
                        "sequential_download",
                        null,
                        contentValues);
            }
            // After a priority update no chain is started, because the article already has a
            // queued row for a chain to reach.
            if (!isHandleUpdate) {
                if (isDownloadNotValidated(context)) {
                    return;
                }
                internalSequentialArticleDownload(context);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Inserts the row without a duplicate check, then starts the multimedia chain if validation
     * passes, whether or not a multimedia step is already running.
     */
    public void startSingleArticleMultimediaDownload(@NonNull final Context context, @NonNull final DownloadInfo downloadInfo) {
        Completable.fromAction(() -> {
            if (StringUtils.isNotBlank(downloadInfo.getIssuePii())
                    && !downloadInfo.getIssuePii().equals("0")
                    && isIssueEntryAvailableForSingleMedia(context, downloadInfo.getIssuePii())) {

                downloadInfo.setIsIssueDownload(1);
            }
            // The issue flag set above is stored with the row through
            // getContentValuesForSequentialDownloadTable.
            ContentProviderOperation operation = getDownloadInfoInsertOrUpdateOperationSequentialDownload(downloadInfo);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            operations.add(operation);
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
            if (!isDownloadNotValidated(context)) {
                internalSequentialMultimediaDownload(context);
            }
        }).subscribeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * The empty check runs before anything is scheduled, so an empty list starts no chain.
     * Otherwise the duplicate-filtered rows are inserted and the multimedia chain is started if
     * validation passes.
     */
    public void startAllArticleMultimediaDownload(@NonNull final Context context, @NonNull final List<DownloadInfo> downloadInfoList) {
        if (downloadInfoList.isEmpty()) {
            return;
        }
        Completable.fromAction(() -> {
            ArrayList<ContentProviderOperation> operations = getDownloadInfoInsertOrUpdateOperationSequentialDownload(context, downloadInfoList);
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
            if (!isDownloadNotValidated(context)) {
                internalSequentialMultimediaDownload(context);
            }
        }).subscribeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * True only when the id is queued and its single stored sub type equals the one given; an
     * empty map always gives false.
     */
    private boolean isArticleAlreadyAddedInParallelDownload(String articleInfoId, int entryOverviewConstant, Map<String, Integer> map) {
        return !map.isEmpty() && map.containsKey(articleInfoId) && map.get(articleInfoId) == entryOverviewConstant;
    }

    /**
     * Queues one article's 1213 row and starts the chain only when this call claims the idle flag.
     * When a chain is already running, the new row waits in the table for that chain to reach it.
     */
    public void startAbstractArticleDownload(@NonNull final Context context, @NonNull final String journalIssn, int journalId, @NonNull final String issuePii, @NonNull final ArticleInfo articleInfo) {
        Completable.fromAction(() -> {
            // Only 0 or a negative value of isAbstractDownloaded lets the article through here,
            // while the list overload below requires exactly 0. For example, -1 passes this check
            // but not that one.
            if (articleInfo.getIsAbstractPresent() < 1 || articleInfo.isAbstractDownloaded() > 0) {
                return;
            }
            Map<String, Integer> values = getArticlePiiAndSubEntryTypeFromParallelTable(context);
            if (isArticleAlreadyAddedInParallelDownload(articleInfo.getArticleInfoId(), 1213, values)) {
                return;
            }
            DownloadInfo downloadInfo = ContentDownloadHelper.getInstance().getNewDownloadInfoForArticleAbstract(context, journalIssn, journalId, issuePii, articleInfo);
            ContentProviderOperation operation = getDownloadInfoInsertOperationParallelDownload(downloadInfo);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            operations.add(operation);
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
            if (setAbstractDownloadInProgressIfIdle()) {
                internalParallelArticleDownload(context);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Filters the articles to those with an abstract present, not yet downloaded and not queued as
     * 1213, then builds their rows at priority 1 and inserts them in one batch. The chain is
     * started only when the idle flag is claimed.
     */
    public void startAbstractArticleDownload(@NonNull final Context context, @NonNull final String journalIssn, int journalId, @NonNull final String issuePii, @NonNull final List<ArticleInfo> articleInfoList) {
        Completable.fromAction(() -> {
            Map<String, Integer> values = getArticlePiiAndSubEntryTypeFromParallelTable(context);
            ArrayList<DownloadInfo> downloadInfoArrayList = Stream.of(articleInfoList)
                    .filter(articleInfo -> articleInfo.getIsAbstractPresent() > 0
                            && articleInfo.isAbstractDownloaded() == 0
                            && !isArticleAlreadyAddedInParallelDownload(articleInfo.getArticleInfoId(), 1213, values))
                    .map(articleInfo -> {
                        DownloadInfo downloadInfo = ContentDownloadHelper.getInstance().getNewDownloadInfoForArticleAbstract(context, journalIssn, journalId, issuePii, articleInfo);
                        // Priority 1 places these rows after any row at priority 0 in the
                        // ascending read.
                        downloadInfo.setPriorityOrder(1);
                        return downloadInfo;
                    })
                    .collect(Collectors.toCollection(ArrayList::new));
            if (downloadInfoArrayList.isEmpty()) {
                return;
            }
            ArrayList<ContentProviderOperation> operations = getDownloadInfoInsertOperationParallelDownload(downloadInfoArrayList);
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
            if (setAbstractDownloadInProgressIfIdle()) {
                internalParallelArticleDownload(context);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Queues caller-built rows, skipping those whose article id is already queued as 1213,
     * whatever sub type the new info carries. The batch is applied before the empty check, so an
     * empty list sends a batch with no operations and starts no chain.
     */
    public void startAbstractArticleDownload(@NonNull final Context context, @NonNull List<DownloadInfo> downloadInfoList) {
        Completable.fromAction(() -> {
            Map<String, Integer> map = getArticlePiiAndSubEntryTypeFromParallelTable(context);
            ArrayList<DownloadInfo> downloadInfoArrayList = Stream.of(downloadInfoList)
                    .filter(downloadInfo -> !isArticleAlreadyAddedInParallelDownload(downloadInfo.getArticleInfoId(), 1213, map))
                    .collect(Collectors.toCollection(ArrayList::new));

            ArrayList<ContentProviderOperation> operations = getDownloadInfoInsertOperationParallelDownload(downloadInfoArrayList);
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
            if (downloadInfoArrayList.isEmpty()) {
                return;
            }
            if (setAbstractDownloadInProgressIfIdle()) {
                internalParallelArticleDownload(context);
            }
        }).subscribeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Cancels one queued item and restarts its chain only when the cancel stopped a running step.
     * For example, with a 1212 step running article A at status 42, cancelling A deletes the row
     * and disposes the live container, so the chain restarts on the next row. Cancelling a queued
     * article B at another status leaves the container live, and the running chain carries on.
     */
    public void cancelArticleOrMultimedia(@NonNull final Context context, @NonNull final String articleInfoId, final int entrySubType) {
        Completable.fromAction(() -> {
            if (entrySubType == 1212) {
                // A container that has never been disposed also counts as active, so a row left at
                // 42 with no step running still leads to a restart after its cancel.
                boolean wasActive = !mArticleCompositeDisposable.isDisposed();
                internalCancelFullTextArticleDownload(context, articleInfoId);
                if (wasActive && mArticleCompositeDisposable.isDisposed()) {
                    internalSequentialArticleDownload(context);
                }
            } else {
                boolean wasActive = !mMultimediaCompositeDisposable.isDisposed();
                internalCancelMultimediaDownload(context, articleInfoId);
                if (wasActive && mMultimediaCompositeDisposable.isDisposed()) {
                    internalSequentialMultimediaDownload(context);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Looks up the article's row by id alone, which picks its lowest priority row of any sub type,
     * and cancels that row.
     */
    private void internalCancelFullTextArticleDownload(Context context, String articleInfoId) {
        DownloadInfo downloadInfo = getDownloadInfoFromSequentialTable(context,
                "article_info_id=?",
                new String[]{articleInfoId});
        internalCancelFullTextArticleDownload(context, downloadInfo);
    }

    /**
     * Only a row at 42 disposes the running article step. Whatever its status, the row is then
     * reported as 45 and deleted by its article id and sub type.
     */
    private void internalCancelFullTextArticleDownload(Context context, DownloadInfo downloadInfo) {
        if (downloadInfo.getDownloadStatus() == 42) {
            if (!mArticleCompositeDisposable.isDisposed()) {
                mArticleCompositeDisposable.dispose();
            }
        }
        downloadInfo.setDownloadStatus(45);
        removeCompletedArticleEntryFromSequentialTable(context, downloadInfo.getArticleInfoId(), downloadInfo.getEntrySubType());
        ContentDownloadUtility.getInstance().processDownload(context, downloadInfo);
    }

    /**
     * Reads the article's queued multimedia row together with its status columns in the article
     * table. The whole cancel is skipped when the article table has no row for the id; in that
     * case the queued row also stays.
     */
    private void internalCancelMultimediaDownload(Context context, String articleInfoId) {
        DownloadInfo downloadInfo = getDownloadInfoFromSequentialTable(
                context,
                "article_info_id=?"
                        + " AND " + "entry_sub_type IN (?, ?, ?)",
                new String[]{articleInfoId, "1218", "1214", "1216"});
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "article",
                new String[]{"download_status",
                        "is_single_supplement_downloaded",
                        "is_supplement_downloaded"},
                "article_info_id=?",
                new String[]{articleInfoId},
                null,
                null,
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
                int isSingleSupplementDownloaded = cursor.getInt(cursor.getColumnIndex("is_single_supplement_downloaded"));
                int isSupplementDownloaded = cursor.getInt(cursor.getColumnIndex("is_supplement_downloaded"));
                // Status 42 marks the row as the one the multimedia step set before downloading,
                // so that step is stopped and the row is reported as 45 before it is removed.
                if (downloadInfo.getDownloadStatus() == 42) {
                    if (!mMultimediaCompositeDisposable.isDisposed()) {
                        mMultimediaCompositeDisposable.dispose();
                    }
                    downloadInfo.setDownloadStatus(45);
                    updateDownloadInfoInSequentialTable(context, downloadInfo);
                    ContentDownloadUtility.getInstance().sendAllDownloadBroadcast(context, downloadInfo);
                    removeCompletedArticleEntryFromSequentialTable(context, articleInfoId, downloadInfo.getEntrySubType());
                    // The article's download_status is reset to 0, and only the supplement flags
                    // that read 42 are cleared; other values are kept.
                    downloadInfo.setDownloadStatus(0);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("article_info_id", articleInfoId);
                    contentValues.put("download_status", downloadInfo.getDownloadStatus());
                    contentValues.put("is_single_supplement_downloaded",
                            ((isSingleSupplementDownloaded == 42) ? 0 : isSingleSupplementDownloaded));
                    contentValues.put("is_supplement_downloaded",
                            ((isSupplementDownloaded == 42) ? 0 : isSupplementDownloaded));
                    DBHelper.getInstance(context).getWritableDatabase().update(
                            "article",
                            contentValues,
                            "article_info_id=?",
                            new String[]{articleInfoId});
                } else {
                    // The values start as read and are reset below.
                    int updatedDownloadStatus = downloadStatus;
                    int updatedIsSingleSupplementDownloaded = isSingleSupplementDownloaded;
                    int updatedIsSupplementDownloaded = isSupplementDownloaded;
                    // Not the running download: completed (44) flags are kept, everything else is reset to 0
                    if (isSingleSupplementDownloaded != 44 && isSupplementDownloaded != 44) {
                        updatedIsSingleSupplementDownloaded = 0;
                        updatedIsSupplementDownloaded = 0;
                    } else if (isSupplementDownloaded != 44) {
                        updatedIsSupplementDownloaded = 0;
                    } else if (isSingleSupplementDownloaded != 44) {
                        updatedIsSingleSupplementDownloaded = 0;
                    }
                    // The article's overall status is kept only at 44; any other value becomes 0
                    // and is broadcast with the row.
                    if (downloadStatus != 44) {
                        updatedDownloadStatus = 0;
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("article_info_id", articleInfoId);
                    contentValues.put("download_status", updatedDownloadStatus);
                    contentValues.put("is_single_supplement_downloaded", updatedIsSingleSupplementDownloaded);
                    contentValues.put("is_supplement_downloaded", updatedIsSupplementDownloaded);
                    DBHelper.getInstance(context).getWritableDatabase().update(
                            "article",
                            contentValues,
                            "article_info_id=?",
                            new String[]{articleInfoId});

                    downloadInfo.setDownloadStatus(updatedDownloadStatus);
                    ContentDownloadUtility.getInstance().sendAllDownloadBroadcast(context, downloadInfo);
                    removeCompletedArticleEntryFromSequentialTable(context, articleInfoId, downloadInfo.getEntrySubType());
                }
            }
        }
    }

    public void restartAllSequentialDownloads(Context context) {
        Completable.fromAction(() -> {
            // Rows after the first one with an invalid id are not read, so they are not restarted
            // here.
            List<DownloadInfo> allDownloadInfoList = getAllDownloadInfoFromSequentialTable(context);
            if (allDownloadInfoList.isEmpty()) {
                return;
            }
            // Only full text rows are restarted. startFullTextArticleDownload inserts no row
            // twice, and starts the chain on the rows already queued.
            List<DownloadInfo> filteredList = Stream.of(allDownloadInfoList)
                    .filter(downloadInfo -> downloadInfo.getEntrySubType() == 1212)
                    .collect(Collectors.toCollection(ArrayList::new));
            // When only multimedia rows are queued, the filtered list is empty and the list
            // overload returns at once, so no chain starts.
            startFullTextArticleDownload(context, filteredList);
        }).subscribeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Starts each parallel chain whose sub type has queued rows. The 1213 chain starts only when
     * the idle flag is claimed, while the other three start even if one of their own chains is
     * already running.
     */
    public void restartAllParallelDownloads(Context context) {
        Completable.fromAction(() -> {
            // The count is checked first, so an empty 1213 table never claims the flag.
            if (getNoOfEntriesInParallelTable(context, 1213) > 0 && setAbstractDownloadInProgressIfIdle()) {
                internalParallelArticleDownload(context);
            }
            if (getNoOfEntriesInParallelTable(context, 1215) > 0) {
                internalParallelBrandingImageDownload(context);
            }
            if (getNoOfEntriesInParallelTable(context, 1211) > 0) {
                internalParallelJsCssDownload(context);
            }
            if (getNoOfEntriesInParallelTable(context, 1217) > 0) {
                internalParallelAppImagesDownload(context);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Gathers the sequential rows for the given article ids in batches of IN clauses, cancels each
     * row, broadcasts the remaining pending count with the first row, and then starts the 1212
     * chain.
     */
    public void cancelFullTextArticleDownload(@NonNull final Context context, @NonNull final List<String> articleInfoIds) {

        if (articleInfoIds.isEmpty()) {
            return;
        }

        Completable.fromAction(() -> {
            List<DownloadInfo> downloadInfoList = new ArrayList<>();
            int i = 0;
            // getInClause splits the ids into several statements, and getInClauseParams picks the
            // arguments for statement i from the full id array, so i has to advance with each
            // statement.
            for (String idStatement : DatabaseQueries.getInClause(articleInfoIds, "article_info_id")) {
                String[] articleInfoIdsArray = articleInfoIds.toArray(new String[articleInfoIds.size()]);
                String[] idArgs = DatabaseQueries.getInClauseParams(articleInfoIdsArray, i);
                i++;
                List<DownloadInfo> list = ContentDownloadUtility.getInstance().retrieveDownloadListFromDownloadTable(context, idStatement, idArgs);
                if (list != null && !list.isEmpty()) {
                    downloadInfoList.addAll(list);
                }
            }

            if (downloadInfoList.isEmpty()) {
                // When none of the ids is queued, nothing is broadcast and no chain is started.
                return;
            }

            for (DownloadInfo downloadInfo : downloadInfoList) {
                internalCancelFullTextArticleDownload(context, downloadInfo);
            }
            ContentDownloadUtility.getInstance().sendDownloadingBroadcast(context, downloadInfoList.get(0),
                    ContentDownloadUtility.getInstance().getSequentialTotalPendingDownloadCount(context));

            // Started unconditionally, so the rows left queued continue even when the running step
            // was disposed by one of the cancels above.
            internalSequentialArticleDownload(context);
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Cancels a whole issue. It reads the issue's lowest priority row, deletes every row of the
     * issue, marks the read row as an issue cancel and runs the full cancel on it, which reports
     * 45 and disposes the article step when that row was at 42. The 1212 chain is then started if
     * rows of that row's sub type remain.
     */
    public void cancelIssueDownload(@NonNull final Context context, @NonNull final String issuePii) {

        Completable.fromAction(() -> {
            DownloadInfo downloadInfo = getDownloadInfoFromSequentialTable(context,
                    "issue_pii=? ",
                    new String[]{issuePii});

            // A DownloadInfo without a URL means the issue has no queued row, and then nothing is
            // done.
            if (downloadInfo != null && !StringUtils.isBlank(downloadInfo.getDownloadUrl())) {

                deleteIssueArticlesEntriesFromSequentialDb(context, issuePii);
                downloadInfo.setIssueCancel(true);
                internalCancelFullTextArticleDownload(context, downloadInfo);

                // The condition holds when at least one row of that sub type remains.
                if (!(getNoOfEntriesInSequentialTable(context, downloadInfo.getEntrySubType()) < 1)) {
                    internalSequentialArticleDownload(context);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Only 1218 rows are checked against the stored media file name through DatabaseQueries; every
     * other sub type gives false and is always downloaded.
     */
    private boolean checkItemDownloadStatus(final Context context, final DownloadInfo downloadInfo) {
        if (downloadInfo.getEntrySubType() == 1218) {
            return DatabaseQueries.checkMediaFileDownloaded(context,
                    downloadInfo.getDownloadedArticleMediaFileName(),
                    downloadInfo.getArticleInfoId());
        }
        return false;
    }

    /**
     * Copies the named database file, located through a path built from the package name, to the
     * root of external storage, replacing any earlier copy. A missing source file does nothing,
     * and a copy failure is only printed.
     */
    public void copyDatabaseToSdCard(@NonNull final Context context, @NonNull final String databaseName) {
        File sourceDb = new File("data/data/" + context.getPackageName() + "/databases/" + databaseName);
        if (!sourceDb.exists()) {
            return;
        }
        File destDb = new File(Environment.getExternalStorageDirectory(), databaseName);
        if (destDb.exists()) {
            //noinspection ResultOfMethodCallIgnored
            destDb.delete();
        }
        try {
            FileUtils.copyFile(sourceDb, destDb);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
