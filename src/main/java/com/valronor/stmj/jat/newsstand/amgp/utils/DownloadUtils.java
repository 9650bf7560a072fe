/*
 * Builds DownloadInfo requests for a journal issue's articles, their full text, supplements,
 * abstracts and single media files, and hands them to ContentDownloadManager. It then records
 * progress by updating issue and article rows through the content resolver. Issue-level entry
 * points query article rows and walk the cursor once, deciding per row which content kinds to
 * queue from its has_* flags and current status columns. While walking, they build IN (...)
 * conditions that are later used to stamp the queued rows with new status values. Several entry
 * points run their work on a fresh RxJava thread and discard the outcome through
 * AppUtils.getEmptyObserver. A nested image downloader adds per-request HTTP headers.
 */
package com.valronor.stmj.jat.newsstand.amgp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadManager;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.ipauth.IPAuthManager;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static methods and one static nested class, with no fields, so calls share no state
 * except the database rows they read and write.
 */
public class DownloadUtils {

    /**
     * Download abstract supplement.
     *
     * @param context                            the context
     * @param articleCursor                             the article cursor
     * @param coverIssn                          the cover issn
     * @param coverJournalID                     the cover journal id
     * @param coverIssuePII                      the cover issue pii
     **/
    private static void downloadAbstractSupplement(Context context, Cursor articleCursor, String coverIssn, String coverJournalID, String coverIssuePII) {
        // moveToFirst also places the cursor on row 0, which the do-while below relies on. A null
        // or empty cursor, or a blank issue PII, returns before any download is started or any row
        // is updated.
        if (articleCursor == null || !articleCursor.moveToFirst() || StringUtils.isBlank(coverIssuePII)) {
            return;
        }

        List<DownloadInfo> downloadInfoList = new ArrayList<>();
        // Each qualifying id is appended as a quoted value followed by a comma. The trailing comma
        // is cut off before the condition is used.
        String articleInfoIDSuppCondition = "article_info_id IN (";
        int startAbsSuppDownCount = 0;
        do {
            // Rows are queued whenever has_abs_supplement is positive; unlike
            // downloadArticlesSupplement, this method does not check is_abs_supplement_downloaded,
            // so rows already marked are queued again.
            int hasAbsSupplements = articleCursor.getInt(articleCursor.getColumnIndex("has_abs_supplement"));
            if (hasAbsSupplements > 0) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setArticleInfoId(articleCursor.getString(articleCursor.getColumnIndex("article_info_id")));
                articleInfoIDSuppCondition += "'" + downloadInfo.getArticleInfoId() + "',";
                downloadInfo.setIssuePii(coverIssuePII);
                // Integer.parseInt throws NumberFormatException for a non-numeric journal id. That
                // exception leaves this method before anything is queued; downloadIssueSupplements
                // catches it.
                downloadInfo.setJournalId(Integer.parseInt(coverJournalID));
                downloadInfo.setDownloadEntryType(1222);
                downloadInfo.setJournalISSN(coverIssn);
                downloadInfo.setReleaseDate(articleCursor.getString(articleCursor.getColumnIndex("date_of_release")));
                downloadInfo.setCoverTitle("Supplementary: " + articleCursor.getString(articleCursor.getColumnIndex("title")));
                downloadInfo.setEntrySubType(1216);
                // The remote file name is the article id followed by the abstract-supplement
                // suffix and the zip suffix, both read from string resources, resolved against the
                // ISSN by ContentDownloadHelper.
                downloadInfo.setDownloadUrl(ContentDownloadHelper.getInstance()
                        .getArticleContentDownloadUrl(context, coverIssn, downloadInfo.getArticleInfoId() + context.getString(R.string.ext_abs_supplements) + context.getString(R.string.ext_zip)));
                downloadInfoList.add(downloadInfo);
                startAbsSuppDownCount++;
            }
        } while (articleCursor.moveToNext());

        // The list is handed over even when no row qualified. The issue row below is set to 43 in
        // either case.
        ContentDownloadManager.getInstance().startAllArticleMultimediaDownload(context, downloadInfoList);

        // Update Issue Download Status
        ContentValues issueValues = new ContentValues();
        issueValues.put("download_status", 43);
        context.getContentResolver().update(JBSMContract.IssueTable.CONTENT_URI, issueValues, "issue_pii = ?", new String[]{coverIssuePII});

        // Update Articles as Abstract Suppl. Download Started
        if (startAbsSuppDownCount > 0) {
            // Removes the trailing comma and closes the list. For example, "article_info_id IN
            // ('a1','a2'," becomes "article_info_id IN ('a1','a2')".
            articleInfoIDSuppCondition = articleInfoIDSuppCondition.substring(0, articleInfoIDSuppCondition.length() - 1) + ")";
            ContentValues articleValues = new ContentValues();
            articleValues.put("is_abs_supplement_downloaded", 42);
            // The ids are embedded in the selection string itself, so no selection arguments are
            // passed.
            context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, articleValues, articleInfoIDSuppCondition, null);
        }
    }

    /**
     * Download all articles abstract for issue.
     *
     * @param context                            the context
     * @param coverIssuePII                      the cover issue pii
     * @param coverJournalID                     the cover journal id
     **/
    @Deprecated
    public static void downloadAllArticlesAbstractForIssue(Context context, String coverIssuePII, String coverJournalID) {
        // Returns quietly for a null context or blank issue PII; nothing is scheduled.
        if (context == null || StringUtils.isBlank(coverIssuePII)) {
            return;
        }

        // The database read runs on a new thread, and the result is observed on the Android main
        // thread, where the download is started.
        Single.fromCallable(() -> DatabaseQueries.getDownloadInfoListOfArticlesForIssue(context, coverIssuePII, true, coverJournalID))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<List<DownloadInfo>>() {
                    @Override
                    public void onSuccess(List<DownloadInfo> downloadInfoList) {
                        // The finally block disposes the observer on both the early return for an
                        // empty list and the normal path.
                        try {
                            if (downloadInfoList.isEmpty()) {
                                return;
                            }
                            ContentDownloadManager.getInstance().startAbstractArticleDownload(context, downloadInfoList);
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Errors from the query are only disposed of; no download starts and no
                        // status changes.
                        dispose();
                    }
                });
    }

    /**
     * Download articles fulltext method
     *
     * @param context            the context
     * @param articleCursor             the article cursor
     * @param issn               the issn
     * @param journalID          the journal id
     * @param includeSupplements include the supplements for article download.
     * @param coverArticleInfoID the cover article info id
     * @param coverIssuePII      the cover issue pii
     * @param isEntitled         Ip check result.
     * @param ipInfo             Ip details of the user.
     */
    public static void downloadArticles(Context context, Cursor articleCursor, String issn, String journalID,
                                        boolean includeSupplements, String coverArticleInfoID, String coverIssuePII,
                                        boolean isEntitled, String ipInfo) {
        // Besides guarding null, empty cursor and blank issue PII, moveToFirst puts the cursor on
        // row 0. The cover search below therefore starts with moveToNext at row 1.
        if (articleCursor == null || !articleCursor.moveToFirst() || StringUtils.isBlank(coverIssuePII)) {
            return;
        }
        //article and supplement together
        List<DownloadInfo> downloadInfoList = new ArrayList<>();
        //only supplements from article and supplement
        List<DownloadInfo> supplementsDownloadInfoList = new ArrayList<>();
        // Cursor positions in the order they will be processed, filled only when a cover article
        // id is given.
        List<Integer> coverArticleInfoIDIndexToDownload = new ArrayList<>();
        // startFullDownCount counts every queued item of any kind and decides at the end whether
        // anything is started. The other three counters each gate one status update.
        int startFullDownCount = 0, startArticleDownCount = 0, startAbsSuppDownCount = 0, startFullSuppDownCount = 0;
        String articleInfoIDCondition = "article_info_id IN (";
        String supplementsInfOIDCondition = "article_info_id IN (";
        String absSupplementsInfOIDCondition = "article_info_id IN (";

        // Stays 0 when no cover id is given or no row matches it. It also stays 0 when the cover
        // article is row 0 itself, which is the right position in that case.
        int cursorForSelectedArticlePos = 0;
        if (StringUtils.isNotBlank(coverArticleInfoID) && articleCursor.getCount() > 0) {
            while (articleCursor.moveToNext()) {
                if (articleCursor.getString(articleCursor.getColumnIndex("article_info_id")).equals(coverArticleInfoID)) {
                    cursorForSelectedArticlePos = articleCursor.getPosition();
                    break;
                }
            }
        }

        // Download order: the selected article first, then alternately the next and the previous ones
        if (StringUtils.isNotBlank(coverArticleInfoID)) {
            int countTotal = articleCursor.getCount();
            // For example, with 5 rows and the selected article at position 2, the list becomes
            // [2, 3, 1, 4, 0]. With 3 rows and the selected article at 0, it becomes [0, 1, 2].
            int first = cursorForSelectedArticlePos - 1;
            int last = cursorForSelectedArticlePos + 1;
            boolean isFirst = true;
            coverArticleInfoIDIndexToDownload.add(cursorForSelectedArticlePos);
            while (true) {
                // Each pass adds at most one position after the selection and then at most one
                // before it. This alternates outward from the selected article.
                if (isFirst && last <= countTotal - 1) {
                    coverArticleInfoIDIndexToDownload.add(last);
                    last += 1;
                    isFirst = false;
                }

                if (first >= 0) {
                    coverArticleInfoIDIndexToDownload.add(first);
                    first -= 1;
                }
                isFirst = true;

                // Stops only once both directions are exhausted. Each position from 0 to
                // countTotal-1 is therefore added exactly once, so the list has getCount entries
                // and the get(index) below stays in range.
                if (first < 0 && last > countTotal - 1) {
                    break;
                }
            }
        }

        try {
            for (int index = 0; index < articleCursor.getCount(); index++) {
                // With a cover id, the index-th entry of the alternating order is visited; without
                // one, rows are visited in cursor order.
                boolean isAnotherMovePositionSuccess = StringUtils.isNotBlank(coverArticleInfoID) ? articleCursor.moveToPosition(coverArticleInfoIDIndexToDownload.get(index)) :
                        articleCursor.moveToPosition(index);
                if (isAnotherMovePositionSuccess) {
                    //Article Fulltext Download
                    int downloadStatus = articleCursor.getInt(articleCursor.getColumnIndex("download_status"));
                    // Rows whose download_status is 44 get no full-text entry, but their
                    // supplements are still considered below.
                    if (downloadStatus != 44) {
                        downloadInfoList.add(getFullTextDownloadInfoData(context, articleCursor, articleCursor.getPosition(), null,
                                issn, journalID, coverIssuePII, isEntitled, ipInfo));
                        articleInfoIDCondition += "'" + articleCursor.getString(articleCursor.getColumnIndex("article_info_id")) + "',";
                        startFullDownCount++;
                        startArticleDownCount++;
                    }

                    //Abstract Supplement Download
                    int isAbsSuppDown = articleCursor.getInt(articleCursor.getColumnIndex("is_abs_supplement_downloaded"));
                    if (includeSupplements) {
                        int hasAbsSupplements = articleCursor.getInt(articleCursor.getColumnIndex("has_abs_supplement"));

                        if (hasAbsSupplements > 0) {
                            // Supplements whose status is already 1 or 42 are not queued again.
                            if (isAbsSuppDown != 1 && isAbsSuppDown != 42) {
                                // Only the first processed row (the selected article) puts its
                                // supplements directly into the main list, right after its own
                                // full text. All other supplements wait in
                                // supplementsDownloadInfoList, which is appended after every
                                // full-text entry. For example, the order [2, 3, 1] yields full2,
                                // supp2, full3, full1, supp3, supp1.
                                if (index == 0 && StringUtils.isNotBlank(coverArticleInfoID)) {
                                    downloadInfoList.add(getAbsSupplementDownloadInfoData(articleCursor, articleCursor.getPosition(), null,
                                            issn, journalID, context, coverIssuePII));
                                } else {
                                    supplementsDownloadInfoList.add(getAbsSupplementDownloadInfoData(articleCursor, articleCursor.getPosition(), null,
                                            issn, journalID, context, coverIssuePII));
                                }
                                absSupplementsInfOIDCondition += "'" + articleCursor.getString(articleCursor.getColumnIndex("article_info_id")) + "',";
                                // Abstract supplements count toward startFullDownCount too, so an
                                // issue with only supplements pending still counts as started.
                                startAbsSuppDownCount++;
                                startFullDownCount++;
                            }
                        }
                    }

                    //Supplement Download checking
                    int suppSize = 0;
                    // When supplements are excluded, suppSize stays 0, which blocks the supplement
                    // branch at the size check even if has_supplements is set.
                    if (includeSupplements) {
                        suppSize = articleCursor.getInt(articleCursor.getColumnIndex("supplement_size"));
                    }
                    int isSuppDown = articleCursor.getInt(articleCursor.getColumnIndex("is_supplement_downloaded"));
                    int hasSupplements = articleCursor.getInt(articleCursor.getColumnIndex("has_supplements"));
                    //Supplement Download
                    if (hasSupplements > 0) {
                        // Both the include flag and a positive supplement_size from the joined
                        // file-size column are required.
                        if (includeSupplements && suppSize > 0) {
                            if (isSuppDown != 1 && isSuppDown != 42) {
                                if (index == 0 && StringUtils.isNotBlank(coverArticleInfoID)) {
                                    downloadInfoList.add(getSupplementDownloadInfoData(articleCursor, articleCursor.getPosition(), null,
                                            issn, journalID, context, coverIssuePII));
                                } else {
                                    supplementsDownloadInfoList.add(getSupplementDownloadInfoData(articleCursor, articleCursor.getPosition(), null,
                                            issn, journalID, context, coverIssuePII));
                                }
                                supplementsInfOIDCondition += "'" + articleCursor.getString(articleCursor.getColumnIndex("article_info_id")) + "',";
                                startFullDownCount++;
                                startFullSuppDownCount++;
                            }
                        }
                    }
                }
            }
        } catch (Exception exp) {
            // Any exception while reading rows abandons the whole call. Nothing is handed to the
            // download manager, and no issue or article status is written.
            exp.printStackTrace();
            return;
        } finally {
            // The cursor is closed here for every outcome, so callers cannot use it after this
            // method returns.
            articleCursor.close();
        }

        // Appending here keeps every full-text entry, and the selected article's supplements,
        // ahead of the remaining supplements.
        if (supplementsDownloadInfoList.size() > 0) {
            downloadInfoList.addAll(supplementsDownloadInfoList);
        }
        // When nothing qualified, the issue row is set to 44 and no download is started.
        if (startFullDownCount == 0) {
            downloadInfoList.clear();
            ContentValues contentValues = new ContentValues();
            contentValues.put("download_status", 44);
            context.getContentResolver().update(JBSMContract.IssueTable.CONTENT_URI, contentValues, "issue_pii = ?", new String[]{coverIssuePII});
            return;
        }

        // The download manager receives the list before any status rows are written.
        ContentDownloadManager.getInstance().startFullTextArticleDownload(context, downloadInfoList);

        // Update Issue Download Status
        Completable.fromAction(() -> DatabaseQueries.updateIssueDownloadStatus(context, coverIssuePII, 43))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(AppUtils.getEmptyObserver());

        // Update Articles Download Started
        if (startArticleDownCount > 0) {
            // A new local is needed because a lambda can only capture effectively final variables,
            // and articleInfoIDCondition was reassigned while it was built.
            String articleCondition = articleInfoIDCondition.substring(0, articleInfoIDCondition.length() - 1) + ")";
            ContentValues articleValues = new ContentValues();
            articleValues.put("download_status", 42);
            Completable.fromAction(() -> context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, articleValues, articleCondition, null))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .subscribe(AppUtils.getEmptyObserver());
        }
        //Update Articles AbsSuppl. Download Started
        if (startAbsSuppDownCount > 0) {
            // Same trailing-comma trim as above, applied to the abstract-supplement ids.
            String absSupplementsCondition = absSupplementsInfOIDCondition.substring(0, absSupplementsInfOIDCondition.length() - 1) + ")";
            ContentValues articleValues = new ContentValues();
            articleValues.put("is_abs_supplement_downloaded", 42);
            Completable.fromAction(() -> context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, articleValues, absSupplementsCondition, null))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .subscribe(AppUtils.getEmptyObserver());
        }
        //Update Articles Supplements Download Started
        if (startFullSuppDownCount > 0) {
            // Same trim for the full supplement ids; these rows get is_supplement_downloaded set
            // to 42.
            String supplementsCondition = supplementsInfOIDCondition.substring(0, supplementsInfOIDCondition.length() - 1) + ")";
            ContentValues articleValues = new ContentValues();
            articleValues.put("is_supplement_downloaded", 42);
            Completable.fromAction(() -> context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, articleValues, supplementsCondition, null))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .subscribe(AppUtils.getEmptyObserver());
        }
    }

    /**
     * Gets the fulltext download infodata.
     *
     * @param context the Context Object
     * @param articleCursor  the article cursor
     * @param currentPos    the current position
     * @param issn    the issn
     * @param journalID   the journal id
     * @param coverIssuePII the issuepii
     * @param isEntitled        the isEntitled
     * @param ipInfo          IP Details
     * @return the full text download infodata
     */
    private static DownloadInfo getFullTextDownloadInfoData(Context context, Cursor articleCursor, int currentPos, DownloadInfo downloadInfo,
                                                            String issn, String journalID, String coverIssuePII, boolean isEntitled, String ipInfo) {
        // Moves to the requested row; in downloadArticles the cursor is already there. A new
        // DownloadInfo is always built and returned.
        articleCursor.moveToPosition(currentPos);
        downloadInfo = new DownloadInfo();
        downloadInfo.setArticleInfoId(articleCursor.getString(articleCursor.getColumnIndex("article_info_id")));
        downloadInfo.setIssuePii(coverIssuePII);
        // Uses the caller's journal id rather than a column of the row, and the caller-supplied
        // entitlement and IP details rather than looking them up.
        downloadInfo.setJournalId(Integer.parseInt(journalID));
        downloadInfo.setDownloadEntryType(1222);
        downloadInfo.setJournalISSN(issn);
        downloadInfo.setIpInfo(ipInfo);
        downloadInfo.setEntitled(isEntitled);
        downloadInfo.setCoverTitle(articleCursor.getString(articleCursor.getColumnIndex("title")));
        downloadInfo.setReleaseDate(articleCursor.getString(articleCursor.getColumnIndex("date_of_release")));

        int hasFigures = articleCursor.getInt(articleCursor.getColumnIndex("has_figures"));
        // Only a has_figures value of exactly 1 adds the separate images archive URL; any other
        // value leaves it unset.
        if (hasFigures == 1) {
            downloadInfo.setArticleImageDownloadUrl(ContentDownloadHelper.getInstance()
                    .getArticleContentDownloadUrl(context, issn, downloadInfo.getArticleInfoId() + context.getString(R.string.ext_images) + context.getString(R.string.ext_zip)));
        }
        // The main archive name is the article id followed only by the zip suffix.
        downloadInfo.setDownloadUrl(ContentDownloadHelper.getInstance()
                .getArticleContentDownloadUrl(context, issn, downloadInfo.getArticleInfoId() + context.getString(R.string.ext_zip)));
        downloadInfo.setEntrySubType(1212);

        return downloadInfo;
    }

    /**
     * Gets the fulltext download infodata for the current row of the cursor.
     *
     * @param context       the Context Object
     * @param articleCursor the article cursor
     * @param issn          the issn, looked up by journal id when blank
     * @return the full text download infodata
     */
    public static DownloadInfo getFullTextDownloadInfoData(Context context, Cursor articleCursor, String issn) {
        // Reads the cursor's current row without moving it, so the caller must position the cursor
        // first.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setArticleInfoId(articleCursor.getString(articleCursor.getColumnIndex("article_info_id")));
        // getColumnIndex returns -1 when the cursor has no issue_pii column; the issue PII then
        // becomes "0".
        downloadInfo.setIssuePii(articleCursor.getColumnIndex("issue_pii") != -1
                ? articleCursor.getString(articleCursor.getColumnIndex("issue_pii")) : "0");
        // The journal id comes from the row here, so a non-numeric value throws
        // NumberFormatException to the caller.
        int journalId = Integer.parseInt(articleCursor.getString(articleCursor.getColumnIndex("journal_id")));
        downloadInfo.setJournalId(journalId);
        downloadInfo.setDownloadEntryType(1222);
        // A blank ISSN is replaced by the one stored for the journal. That value is then used for
        // the stored ISSN, the URLs and the entitlement check.
        if (StringUtils.isBlank(issn)) {
            issn = DatabaseQueries.getJournalIssn(context, journalId);
        }
        downloadInfo.setJournalISSN(issn);
        downloadInfo.setCoverTitle(articleCursor.getString(articleCursor.getColumnIndex("title")));
        downloadInfo.setReleaseDate(articleCursor.getString(articleCursor.getColumnIndex("date_of_release")));
        // IP details and entitlement are computed here, unlike the private overload, which takes
        // them as arguments.
        downloadInfo.setIpInfo(IPAuthManager.getInstance().getIpInfoJSON());
        // When the row has an issue PII column, entitlement is checked against the issue's release
        // date; otherwise it uses the article's own date_of_release.
        downloadInfo.setEntitled(AppUtils.isEntitledByIp(issn,
                articleCursor.getColumnIndex("issue_pii") != -1
                        ? DatabaseQueries.getIssueReleaseDate(context, articleCursor.getString(articleCursor.getColumnIndex("issue_pii")))
                        : articleCursor.getString(articleCursor.getColumnIndex("date_of_release"))));

        int hasFigures = articleCursor.getInt(articleCursor.getColumnIndex("has_figures"));
        if (hasFigures == 1) {
            downloadInfo.setArticleImageDownloadUrl(ContentDownloadHelper.getInstance()
                    .getArticleContentDownloadUrl(context, issn, downloadInfo.getArticleInfoId() + context.getString(R.string.ext_images) + context.getString(R.string.ext_zip)));
        }
        downloadInfo.setDownloadUrl(ContentDownloadHelper.getInstance()
                .getArticleContentDownloadUrl(context, issn, downloadInfo.getArticleInfoId() + context.getString(R.string.ext_zip)));
        downloadInfo.setEntrySubType(1212);

        return downloadInfo;
    }

    /**
     * Gets the abstract download infodata for the current row of the cursor.
     *
     * @param context       the Context Object
     * @param articleCursor the article cursor
     * @param issn          the issn, looked up by journal id when blank
     * @return the abstract download infodata
     */
    @Deprecated
    public static DownloadInfo getAbstractDownloadInfoData(Context context, Cursor articleCursor, String issn) {
        // Reads the current row without moving the cursor, handling issue PII and ISSN the same
        // way as the public full-text overload.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setArticleInfoId(articleCursor.getString(articleCursor.getColumnIndex("article_info_id")));
        downloadInfo.setIssuePii(articleCursor.getColumnIndex("issue_pii") != -1
                ? articleCursor.getString(articleCursor.getColumnIndex("issue_pii")) : "0");
        int journalId = Integer.parseInt(articleCursor.getString(articleCursor.getColumnIndex("journal_id")));
        downloadInfo.setJournalId(journalId);
        downloadInfo.setDownloadEntryType(1222);
        if (StringUtils.isBlank(issn)) {
            issn = DatabaseQueries.getJournalIssn(context, journalId);
        }
        downloadInfo.setJournalISSN(issn);
        downloadInfo.setCoverTitle(articleCursor.getString(articleCursor.getColumnIndex("title")));
        downloadInfo.setReleaseDate(articleCursor.getString(articleCursor.getColumnIndex("date_of_release")));
        // The abstract archive name is the article id followed by the abstract suffix and the zip
        // suffix.
        downloadInfo.setDownloadUrl(ContentDownloadHelper.getInstance()
                .getArticleContentDownloadUrl(context, issn, downloadInfo.getArticleInfoId() + context.getString(R.string.ext_abstract) + context.getString(R.string.ext_zip)));

        int hasAbstractImage = articleCursor.getInt(articleCursor.getColumnIndex("has_abstract_image"));
        // A has_abstract_image value of exactly 1 adds the abstract-images archive as the image
        // URL.
        if (hasAbstractImage == 1) {
            downloadInfo.setArticleImageDownloadUrl(ContentDownloadHelper.getInstance()
                    .getArticleContentDownloadUrl(context, issn, downloadInfo.getArticleInfoId() + context.getString(R.string.ext_abs_images) + context.getString(R.string.ext_zip)));
        }
        downloadInfo.setEntrySubType(1213);

        return downloadInfo;
    }

    /**
     * Gets the supplement download infodata.
     *
     * @return the supplement download infodata
     * @Param Cursor
     */
    private static DownloadInfo getSupplementDownloadInfoData(Cursor articleCursor, int currentPos, DownloadInfo downloadInfo,
                                                              String issn, String journalID, Context context, String coverIssuePII) {
        // Repositions to the given row and builds a new entry with sub type 1214, a title prefixed
        // with "Supplementary: " and the supplements archive URL.
        articleCursor.moveToPosition(currentPos);
        downloadInfo = new DownloadInfo();
        downloadInfo.setArticleInfoId(articleCursor.getString(articleCursor.getColumnIndex("article_info_id")));
        downloadInfo.setIssuePii(coverIssuePII);
        downloadInfo.setJournalId(Integer.parseInt(journalID));
        downloadInfo.setDownloadEntryType(1222);
        downloadInfo.setJournalISSN(issn);

        downloadInfo.setReleaseDate(articleCursor.getString(articleCursor.getColumnIndex("date_of_release")));
        downloadInfo.setCoverTitle("Supplementary: " + articleCursor.getString(articleCursor.getColumnIndex("title")));
        downloadInfo.setEntrySubType(1214);
        downloadInfo.setDownloadUrl(ContentDownloadHelper.getInstance()
                .getArticleContentDownloadUrl(context, issn, downloadInfo.getArticleInfoId() + context.getString(R.string.ext_supplements) + context.getString(R.string.ext_zip)));

        return downloadInfo;
    }

    /**
     * Gets the abstract supplement download infodata.
     *
     * @return the abstract supplement download infodata
     * @Param Cursor
     */
    private static DownloadInfo getAbsSupplementDownloadInfoData(Cursor articleCursor, int currentPos, DownloadInfo downloadInfo,
                                                                 String issn, String journalID, Context context, String coverIssuePII) {
        // Same as the supplement builder above, except for sub type 1216 and the
        // abstract-supplements archive suffix.
        articleCursor.moveToPosition(currentPos);
        downloadInfo = new DownloadInfo();
        downloadInfo.setArticleInfoId(articleCursor.getString(articleCursor.getColumnIndex("article_info_id")));
        downloadInfo.setIssuePii(coverIssuePII);
        downloadInfo.setJournalId(Integer.parseInt(journalID));
        downloadInfo.setDownloadEntryType(1222);
        downloadInfo.setJournalISSN(issn);

        downloadInfo.setReleaseDate(articleCursor.getString(articleCursor.getColumnIndex("date_of_release")));
        downloadInfo.setCoverTitle("Supplementary: " + articleCursor.getString(articleCursor.getColumnIndex("title")));
        downloadInfo.setEntrySubType(1216);
        downloadInfo.setDownloadUrl(ContentDownloadHelper.getInstance()
                .getArticleContentDownloadUrl(context, issn, downloadInfo.getArticleInfoId() + context.getString(R.string.ext_abs_supplements) + context.getString(R.string.ext_zip)));

        return downloadInfo;
    }

    /**
     * Download articles fulltext with update articles and issue status method
     *
     * @param context            the context
     * @param articleCursor             the article cursor
     * @param issn               the issn
     * @param journalID          the journal id
     * @param coverArticleInfoID the cover article info id to start download for article.
     * @param coverIssuePII      the cover issue pii
     * @param isEntitled         Ip check result.
     * @param ipInfoDetails      Ip details of the user.
     */
    public static void downloadArticlesFullText(Context context, Cursor articleCursor, String issn, String journalID,
                                                String coverArticleInfoID, String coverIssuePII, boolean isEntitled, String ipInfoDetails) {
        // Article Full text article Download
        downloadArticles(context, articleCursor, issn, journalID, false, coverArticleInfoID,
                coverIssuePII, isEntitled, ipInfoDetails);
    }

    /**
     * Download articles supplement with update articles and issue status method
     *
     * @param context            the context
     * @param articleCursor             the article cursor
     * @param issn               the issn
     * @param journalID          the journal id
     * @param coverIssuePII      the cover issue pii
     */
    private static void downloadArticlesSupplement(Context context, Cursor articleCursor, String issn, String journalID, String coverIssuePII, int isSpplementDownloadInSetting) {
        // Guard and cursor positioning match downloadAbstractSupplement; the do-while below starts
        // at row 0.
        if (articleCursor == null || !articleCursor.moveToFirst() || StringUtils.isBlank(coverIssuePII)) {
            return;
        }

        List<DownloadInfo> downloadInfoList = new ArrayList<>();
        String supplementsInfOIDCondition = "article_info_id IN (", absSupplementsInfOIDCondition = "article_info_id IN (";
        int startAbsSupplDownCnt = 0, startSupplDownCnt = 0;
        do {
            // Each row can yield up to two entries: one for its abstract supplement and one for
            // its full supplement.
            int isAbsSupplementDownloaded = articleCursor.getInt(articleCursor.getColumnIndex("is_abs_supplement_downloaded"));

            int hasAbsSupplements = articleCursor.getInt(articleCursor.getColumnIndex("has_abs_supplement"));
            // Abstract supplements are queued whenever present and not already at status 1 or 42;
            // the setting value does not affect them.
            if (hasAbsSupplements > 0 && (isAbsSupplementDownloaded != 1
                    && isAbsSupplementDownloaded != 42)) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setArticleInfoId(articleCursor.getString(articleCursor.getColumnIndex("article_info_id")));
                absSupplementsInfOIDCondition += "'" + downloadInfo.getArticleInfoId() + "',";
                downloadInfo.setIssuePii(coverIssuePII);
                downloadInfo.setJournalId(Integer.parseInt(journalID));
                downloadInfo.setDownloadEntryType(1222);
                downloadInfo.setJournalISSN(issn);
                downloadInfo.setReleaseDate(articleCursor.getString(articleCursor.getColumnIndex("date_of_release")));
                downloadInfo.setCoverTitle("Supplementary: " + articleCursor.getString(articleCursor.getColumnIndex("title")));
                downloadInfo.setEntrySubType(1216);
                downloadInfo.setDownloadUrl(ContentDownloadHelper.getInstance()
                        .getArticleContentDownloadUrl(context, issn, downloadInfo.getArticleInfoId() + context.getString(R.string.ext_abs_supplements) + context.getString(R.string.ext_zip)));
                downloadInfoList.add(downloadInfo);
                startAbsSupplDownCnt++;
            }

            int isFulltextSupplementDownloaded = articleCursor.getInt(articleCursor.getColumnIndex("is_supplement_downloaded"));

            int hasSupplements = articleCursor.getInt(articleCursor.getColumnIndex("has_supplements"));
            // Full supplements also need a positive isSpplementDownloadInSetting. With 0, only
            // abstract supplements are queued.
            if (hasSupplements > 0 && isSpplementDownloadInSetting > 0 && (isFulltextSupplementDownloaded != 1
                    && isFulltextSupplementDownloaded != 42)) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setArticleInfoId(articleCursor.getString(articleCursor.getColumnIndex("article_info_id")));
                supplementsInfOIDCondition += "'" + downloadInfo.getArticleInfoId() + "',";
                downloadInfo.setIssuePii(coverIssuePII);
                downloadInfo.setJournalId(Integer.parseInt(journalID));
                downloadInfo.setDownloadEntryType(1222);
                downloadInfo.setJournalISSN(issn);
                downloadInfo.setReleaseDate(articleCursor.getString(articleCursor.getColumnIndex("date_of_release")));
                downloadInfo.setCoverTitle("Supplementary: " + articleCursor.getString(articleCursor.getColumnIndex("title")));
                downloadInfo.setEntrySubType(1214);
                downloadInfo.setDownloadUrl(ContentDownloadHelper.getInstance()
                        .getArticleContentDownloadUrl(context, issn, downloadInfo.getArticleInfoId() + context.getString(R.string.ext_supplements) + context.getString(R.string.ext_zip)));
                downloadInfoList.add(downloadInfo);
                startSupplDownCnt++;
            }

        } while (articleCursor.moveToNext());

        // Started even if the list is empty, and the issue row is set to 43 in either case.
        ContentDownloadManager.getInstance().startAllArticleMultimediaDownload(context, downloadInfoList);

        // Update Issue Download Status
        ContentValues issueValues = new ContentValues();
        issueValues.put("download_status", 43);
        context.getContentResolver().update(JBSMContract.IssueTable.CONTENT_URI, issueValues, "issue_pii = ?", new String[]{coverIssuePII});


        // Update Article Status
        if (startAbsSupplDownCnt > 0) {
            // Trailing-comma trim, for example "article_info_id IN ('a1'," becomes
            // "article_info_id IN ('a1')".
            absSupplementsInfOIDCondition = absSupplementsInfOIDCondition.substring(0, absSupplementsInfOIDCondition.length() - 1) + ")";
            ContentValues articleABSSUPPValues = new ContentValues();
            articleABSSUPPValues.put("is_abs_supplement_downloaded", 42);
            context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, articleABSSUPPValues, absSupplementsInfOIDCondition, null);
        }

        if (startSupplDownCnt > 0) {
            // Applied only when at least one full supplement was queued, so the condition always
            // has at least one id.
            supplementsInfOIDCondition = supplementsInfOIDCondition.substring(0, supplementsInfOIDCondition.length() - 1) + ")";
            ContentValues articleValuesSUPP = new ContentValues();
            articleValuesSUPP.put("is_supplement_downloaded", 42);
            context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, articleValuesSUPP, supplementsInfOIDCondition, null);
        }
    }

    /**
     * Download issue.
     *
     * @param context            the Context Object
     * @param issn               the issn of the journal
     * @param journalID          the journal id
     * @param includeSupplements include the supplements during issue download.
     * @param coverArticleInfoID the cover article info id to start download for article.
     * @param coverIssuePII      the cover issue pii
     * @param isEntitled         Ip check result.
     * @param ipInfoDetails      Ip details of the user.
     */
    public static void downloadIssue(Context context, String issn, String journalID, boolean includeSupplements, String coverArticleInfoID, String coverIssuePII, boolean isEntitled, String ipInfoDetails) {
        // Builds the selection for articles of this issue joined with file sizes, which supplies
        // the supplement_size column that downloadArticles reads.
        String articleWhereClause = DatabaseQueries.getQueryForArticlesJoinFileSizeToDownload(coverIssuePII, null, null);
        Cursor articleCursor = context.getContentResolver().query(JBSMContract.ArticleTable.ARTICLES_JOIN_FILE_SIZE_CONTENT_URI, null,
                articleWhereClause, null, null);
        // A null cursor from the resolver ends the call with no status change.
        if (articleCursor == null) {
            return;
        }

        try {
            // downloadArticles closes the cursor itself; the finally block here also covers the
            // case where it throws before reaching that point.
            downloadArticles(context, articleCursor, issn, journalID, includeSupplements, coverArticleInfoID,
                    coverIssuePII, isEntitled, ipInfoDetails);
        } finally {
            articleCursor.close();
        }
    }

    /**
     * Queues pending supplements for one article, or for every article of the issue when
     * articleInfoID is blank, on a new thread. Only rows with has_supplements = 1 are read. A
     * cover sub type of 1216 routes to the abstract-supplement path; any other value routes to the
     * combined supplement path, which receives the setting flag. Exceptions from either path,
     * including a non-numeric journal id, are printed and swallowed, and the cursor is closed if
     * still open.
     */
    public static void downloadIssueSupplements(Context context, String issn, String journalID,
                                                String articleInfoID,
                                                String coverIssuePII, int coverSubType,
                                                int isSpplementDownloadInSetting) {

        Completable.fromAction(() -> {
            Cursor articleCursor = null;
            try {
                // A non-blank article id narrows the query to that single article within the
                // issue.
                if (StringUtils.isNotBlank(articleInfoID)) {
                    articleCursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI, null,
                            "issue_pii=? AND article_info_id=? AND has_supplements=?",
                            new String[]{coverIssuePII, articleInfoID, "1"}, null);
                } else {
                    articleCursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI, null,
                            "issue_pii=? AND has_supplements=?", new String[]{coverIssuePII, "1"}, null);
                }

                // Both branches receive the same cursor; each starts its own walk from row 0 via
                // moveToFirst.
                if (coverSubType == 1216) {
                    downloadAbstractSupplement(context, articleCursor, issn, journalID + "", coverIssuePII);
                } else {
                    downloadArticlesSupplement(context, articleCursor, issn, journalID + "", coverIssuePII, isSpplementDownloadInSetting);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The isClosed check guards this close.
                if (articleCursor != null && !articleCursor.isClosed()) {
                    articleCursor.close();
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Download Single Crawlable and Media Article Supplements
     *
     * @param context        the Context Object
     * @param fileName       the fileName of the supplement to download
     * @param fileUrl        the file url of the supplement to download
     * @param articleInfoId  article info id for which the supplements to be downloaded
     * @param coverIssn      the issn of the article to be downloaded
     * @param coverSubTypeId Crawlable Sub type Id
     */
    public static void downloadSingleArticleSupplement(final Context context, final String fileName, final String fileUrl, final String articleInfoId,
                                                       final String coverIssn, final int coverSubTypeId) {
        // Returns before scheduling anything if the context is null or the file name, article id
        // or ISSN is blank. The file URL is not checked here.
        if (StringUtils.isBlank(fileName) || StringUtils.isBlank(articleInfoId) || StringUtils.isBlank(coverIssn) || context == null) {
            return;
        }

        Completable.fromAction(() -> {
            // try-with-resources closes the cursor when the block ends, including on the null
            // return below.
            try (Cursor articleCursor = context.getContentResolver().query(
                        JBSMContract.ArticleTable.CONTENT_URI, null,
                        "article_info_id=?", new String[]{articleInfoId}, null)) {

                if (articleCursor == null) {
                    return;
                }

                articleCursor.moveToFirst();

                final DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setArticleInfoId(articleInfoId);
                // Sub type 1221 uses "0" as the issue PII instead of the row's issue_pii value.
                downloadInfo.setIssuePii(coverSubTypeId == 1221 ?
                        "0" : articleCursor.getString(articleCursor.getColumnIndex("issue_pii")));

                downloadInfo.setJournalId(Integer.parseInt(articleCursor.getString(articleCursor.getColumnIndex("journal_id"))));
                // Unlike the issue paths, the entry type is the caller's sub type id rather than
                // 1222; the entry sub type is fixed at 1218.
                downloadInfo.setDownloadEntryType(coverSubTypeId);
                downloadInfo.setJournalISSN(coverIssn);
                downloadInfo.setReleaseDate(articleCursor.getString(articleCursor.getColumnIndex("date_of_release")));
                // The title joins the article title, a resource string and the file name, so
                // several files from one article get distinct titles.
                downloadInfo.setCoverTitle(articleCursor.getString(articleCursor.getColumnIndex("title")) + context.getString(R.string.download_single_media_file_text) + fileName);
                downloadInfo.setEntrySubType(1218);
                // Uses the given URL as is, rather than building one through
                // ContentDownloadHelper.
                downloadInfo.setDownloadUrl(fileUrl);
                downloadInfo.setSingleMediaDownload(true);
                downloadInfo.setDownloadedArticleMediaFileName(fileName);

                // Goes through the single-file download path and is marked as a single media
                // download with the file name stored alongside.
                ContentDownloadManager.getInstance().startSingleArticleMultimediaDownload(context, downloadInfo);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * On a new thread, queues the abstract of one article when the network check passes and the
     * article exists locally. The query comes from ArticleHelper for issue articles, or from the
     * press-type query otherwise. DatabaseQueries turns that query into at most one DownloadInfo;
     * a null result starts nothing.
     */
    public static void startDownloadSelectedArticleAbstract(Context context, boolean fromArticles, int coverPressType, String articleInfoIssn, String articleInfoIssuePii, String articleInfoId) {
        Completable.fromAction(() -> {
            if (AppUtils.checkNetwork(context) && DatabaseQueries.isArticleExist(context, articleInfoId)) {
                String rawQuery;
                if (fromArticles) {
                    rawQuery = new ArticleHelper().getQueryForArticles(articleInfoIssuePii, articleInfoId, null);
                } else {
                    rawQuery = DatabaseQueries.getQueryForArticleInPress(coverPressType, articleInfoId);
                }

                DownloadInfo downloadInfo = DatabaseQueries.downloadSelectedArticleAbstract(context, rawQuery, articleInfoIssn);
                if (downloadInfo != null) {
                    List<DownloadInfo> downloadInfoList = new ArrayList<>();
                    downloadInfoList.add(downloadInfo);
                    ContentDownloadManager.getInstance().startAbstractArticleDownload(context, downloadInfoList);
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Starts the theme (JS/CSS) download and then the branding-image download for the same
     * journal, in that order, on the calling thread.
     */
    public static void startDownloadThemesAndBrandingImages(Context context, int currentJournalId, String currentJournalIssn) {
        ContentDownloadManager.getInstance().startJsCssDownload(context, currentJournalId, currentJournalIssn);
        ContentDownloadManager.getInstance().startBrandingImageDownload(context, currentJournalId, currentJournalIssn);
    }

    /**
     * Image downloader that treats the per-request extra object as a map of HTTP headers.
     */
    public static class CustomImageDownloader extends BaseImageDownloader {

        public CustomImageDownloader(Context context) {
            super(context);
        }

        /**
         * Opens the connection and sets the entries of the extra map as request headers
         */
        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            // The base class opens the connection first; headers are then added before the
            // connection is returned, and so before any request is sent through it.
            HttpURLConnection conn = super.createConnection(url, extra);
            // The extra object must be null or a Map of String to String. Any other non-null type
            // throws ClassCastException here, and a null extra adds no headers.
            @SuppressWarnings("unchecked") Map<String, String> headers = (Map<String, String>) extra;
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            return conn;
        }
    }
}
