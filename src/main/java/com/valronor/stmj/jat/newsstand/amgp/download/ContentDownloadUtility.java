/*
 * Finishes the bookkeeping after a queued download succeeds, fails or is cancelled, working from
 * the DownloadInfo that describes it. processDownload may first speak a completion message, then
 * handleDownloadData dispatches on the entry sub type: it patches downloaded HTML on disk,
 * collects article-table columns in one ContentValues and file-size columns in another, writes
 * them through the content resolver, and recomputes the owning issue's status from the
 * sequential_download table and the article table. Each outcome is announced as an in-process
 * local broadcast carrying the DownloadInfo, some with a pending-download count. The public
 * retrieve methods turn sequential_download rows into DownloadInfo lists using one shared column
 * mapping.
 */
package com.valronor.stmj.jat.newsstand.amgp.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.DatesHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.ServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.splash.view.SplashActivity;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.DateUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Keeps no per-download state of its own: every method works only from its arguments, the
 * database, the preferences and the files. The two ContentValues built in processDownload are the
 * only things carried from one step to the next.
 */
public class ContentDownloadUtility {

    /**
     * The shared instance. getInstance creates it on the first call and returns it on every later
     * call.
     */
    private static ContentDownloadUtility mInstance = null;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private ContentDownloadUtility() {
    }

    /**
     * Rewrites one HTML file in place, read and written as UTF-8. It renames class tblbor2 to
     * tblbor, puts a script at the start of head that replaces each anchor's outerHTML with its
     * innerHTML, and makes body onload call runner. runner keeps calling removehyperlinks while
     * document.anchors is not empty, so any anchors one pass leaves behind are handled by the next
     * pass. An IOException is passed up to the caller.
     */
    private void changeStringInFile(String path) throws IOException {
        File filename = new File(path);
        String my_new_string = FileUtils.readFileToString(filename, Charset.forName("UTF-8"));
        // replaceAll takes a regular expression, but this pattern has no special characters, so it
        // matches the text literally.
        my_new_string = my_new_string.replaceAll("class=\"tblbor2\"", "class=\"tblbor\"");
        	// String.replace changes every occurrence rather than just the first. A file with two
        	// head tags gets the script twice.
        	my_new_string = my_new_string.replace("<head>",
					"<head><script>function removehyperlinks() "
							+ "{try {for(i=0;i<document.anchors.length;i++) "
							+ "{document.anchors[i].outerHTML = document.anchors[i].innerHTML}} " +
							"catch(e) {}}function runner() {    " +
							"for(i=1;document.anchors.length > 0;i++) " +
							"{removehyperlinks();}}</script>");
        	// The match is on "<body" without the closing bracket, so the onload attribute goes
        	// right after the tag name, whatever attributes already follow.
        	my_new_string = my_new_string.replace("<body", "<body onload=\"runner()\"");
        FileUtils.writeStringToFile(filename, my_new_string, Charset.forName("UTF-8"));
    }

    /**
     * Applies changeStringInFile to every regular file in the folder whose name starts with Table
     * or table and ends with html. It returns at once when the argument is not a directory, for
     * example when the full-text folder was never created. A failure on one file is printed and
     * the loop goes on to the next file.
     */
    private void changeTableClassIdToSupportCSS(File folderName) {
        if (!folderName.isDirectory()){
            return;
        }
        File[] tableFiles = folderName.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Example: Table1.html and table2.html pass the filter, Fig1.html does not. A name
                // ending in xhtml also passes, because the test only checks that the name ends
                // with html.
                return pathname.isFile() && pathname.getName().endsWith("html") &&
                        (pathname.getName().startsWith("Table") || pathname.getName().startsWith("table"));
            }
        });
        for (File tableFile : tableFiles) {
            try {
                changeStringInFile(tableFile.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every sequential_download row for the article id, whatever its status, using a bound
     * argument.
     */
    private void deleteSequentialDownloadItem(Context context, String articleInfoID) {
        DBHelper db = DBHelper.getInstance(context);
        db.getWritableDatabase().delete("sequential_download",
                "article_info_id=?",
                new String[]{articleInfoID});
    }

    /**
     * Shared tail of the failure and cancel paths. For status 45 it first deletes the article's
     * queue row, so the remaining count that follows no longer includes it. It then sets
     * issueCancel when nothing for the issue is left and broadcasts the total pending count. The
     * DOWNLOADINGRECEIVER broadcast is sent for every status, including 41.
     */
    private void downloadFailedOrCancel(Context activity, DownloadInfo downloadInfo) {
        if (downloadInfo.getDownloadStatus() == 45) {
            //Delete from sequential table
            deleteSequentialDownloadItem(activity, downloadInfo.getArticleInfoId());

            sendDownloadingBroadcast(activity, downloadInfo, activity.getString(R.string.action_broadcast_receiver));
            // Example: an issue whose last non-45 row was just deleted gives 0, so issueCancel
            // becomes true. If 2 rows are still queued it gives 2, and issueCancel becomes false.
            int remainingDownload = getDownloadsRemaining(activity, downloadInfo.getIssuePii());
            downloadInfo.setIssueCancel(remainingDownload <= 0);
            sendDownloadingBroadcast(activity, downloadInfo, getSequentialTotalPendingDownloadCount(activity));
        }
        sendDownloadingBroadcast(activity, downloadInfo, "com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER");
    }

    /**
     * Counts the sequential_download rows of the issue whose download_status is anything other
     * than 45. A null cursor counts as 0, and try-with-resources closes the cursor. A null
     * issuePII is concatenated into the text "null" rather than passed as a null bind argument.
     */
    private int getDownloadsRemaining(Context context, String issuePII) {
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase()
                .query("sequential_download",
                        null, "download_status!=?" + " AND " + "issue_pii=?"
                        , new String[]{"45",
                                issuePII + ""},
                        null, null, null)) {
            int totalNumberOfData;
            if (cursor == null) {
                totalNumberOfData = 0;
            } else {
                totalNumberOfData = cursor.getCount();
            }
            return totalNumberOfData;
        }
    }

    /**
     * Builds the File to patch from the abstract or full-text folder for the journal ISSN and
     * article id. It uses the file name stored in DownloadInfo when that is not blank, and
     * otherwise the default name from string resources. The returned file may not exist, so
     * updateFileWithScriptTags and stripHtml both check for that themselves.
     */
    private File getFileToUpdate(Context context, DownloadInfo downloadInfo, boolean isAbstract) {
        File fileToUpdate = null;
        if (isAbstract) {
            File filePath = DownloadUtils.getPathFolderArticleAbstract(context, downloadInfo.getJournalISSN(), downloadInfo.getArticleInfoId());
            if (StringUtils.isNotBlank(downloadInfo.getFileNameAbstract())) {
                fileToUpdate = new File(filePath, downloadInfo.getFileNameAbstract());
            } else {
                fileToUpdate = new File(filePath, context.getString(R.string.file_name_abs_html));
            }
        } else {
            File filePath = DownloadUtils.getPathFolderArticleFullText(context, downloadInfo.getJournalISSN(), downloadInfo.getArticleInfoId());
            if (StringUtils.isNotBlank(downloadInfo.getFileNameFullText())) {
                fileToUpdate = new File(filePath, downloadInfo.getFileNameFullText());
            } else {
                fileToUpdate = new File(filePath, context.getString(R.string.file_name_fulltext_html));
            }
        }
        return fileToUpdate;
    }

    /**
     * Lazy creation: the first call builds the instance, and every later call returns that same
     * object.
     */
    public static ContentDownloadUtility getInstance() {
        if (mInstance == null) {
            mInstance = new ContentDownloadUtility();
        }
        return mInstance;
    }


    /**
     * Routing step for one finished download. A cancelled issue reported with status 45 skips all
     * per-type work and only resets the issue. Otherwise the entry sub type picks the handler.
     * Values gathered in contentValues (article table) and dataValue (file_size table) are written
     * later by updateFileAndArticleTable, or written directly in case 1213. Sub types not listed
     * in the switch do nothing.
     */
    private void handleDownloadData(Context context, DownloadInfo downloadInfo, ContentValues contentValues, ContentValues dataValue) {

        if (downloadInfo.isIssueCancel() && downloadInfo.getDownloadStatus() == 45) {
            updateIssueDownloadDetails(context, downloadInfo);
            return;
        }

        switch (downloadInfo.getEntrySubType()) {
            // Sub types 0 and 1212 take the full article path: HTML patching, downloaded flags,
            // sizes, then the issue recount.
            case 0:
            case 1212:
                setArticleDownloadedStatus(context, downloadInfo, contentValues, dataValue);
                break;
            // Media sub types: the media status is stored first, then the full article path runs.
            // For status 44 the combined single-media size is also written, which only has an
            // effect for 1218. Then the media-info broadcast and a pending-count broadcast are
            // sent.
            case 1214:
            case 1216:
            case 1218:
                setArticleMediaDownloadedStatus(context, downloadInfo);
                setArticleDownloadedStatus(context, downloadInfo, contentValues, dataValue);
                if (downloadInfo.getDownloadStatus() == 44) {
                    updateFileSizeForSingleMediaFile(context, downloadInfo, dataValue);
                }
                sendDownloadingBroadcast(context, downloadInfo, "com.valronor.stmj.jat.newsstand.amgp.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO");
                // Sends 0 as the pending count here instead of querying the queue, unlike
                // sendAllDownloadBroadcast.
                sendDownloadingBroadcast(context, downloadInfo, 0);
                break;
            // The abstract sub type acts only on status 44. The abstract HTML is patched before
            // its text is extracted, so the stored abstract_html_text comes from the patched file.
            // If patching fails, the error is printed and the text is taken from the file as it
            // stands.
            case 1213:
                if (downloadInfo.getDownloadStatus() == 44) {

                    contentValues.put("is_article_abstract_downloaded", 1);
                    File abstractFile = getFileToUpdate(context, downloadInfo, true);
                    try {
                        updateFileWithScriptTags(abstractFile, downloadInfo.getArticleInfoId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String abstractHTMLData = stripHtml(abstractFile);
                    contentValues.put("abstract_html_text", abstractHTMLData);
                    context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, contentValues,
                            "article_info_id=?",
                            new String[]{downloadInfo.getArticleInfoId() + ""});
                    // dataDownloaded is read from the database as a double, so the cast drops the
                    // fraction. For example, 2048.9 is saved as 2048.
                    JBSMSharedPreference.INSTANCE.saveAbstractSize(context, (long) downloadInfo.getDataDownloaded());
                }
                break;
            // On status 44, records the current ISO 8601 time as journal_branding_image_date for
            // this journal through DatesHelper. Other statuses leave the stored date unchanged.
            case 1215:
                if (downloadInfo.getDownloadStatus() == 44) {
                    ContentValues values = new ContentValues();
                    values.put("journal_id", downloadInfo.getJournalId());
                    values.put("journal_branding_image_date", DateUtils.INSTANCE.getIso8601CurrentDateTime());
                    DatesHelper datesHelper = new DatesHelper();
                    datesHelper.insertOrUpdateLastServiceCallDateData(context, values);
                }
                break;
            // Unlike the other cases, this one saves a date for every status. For any status other
            // than 44, the empty initial value is saved and replaces the stored date.
            case 1217:
                String date = "";
                if (downloadInfo.getDownloadStatus() == 44) {
                    date = DateUtils.INSTANCE.getIso8601CurrentDateTime();
                }
                JBSMSharedPreference.INSTANCE.saveLastUpdateAppLevelImagesDate(context, date);
                break;
            // On status 44, stamps css_date for the journal and saves the downloaded byte count,
            // truncated to long, as the CSS size.
            case 1211:
                if (downloadInfo.getDownloadStatus() == 44) {
                    ContentValues values = new ContentValues();
                    values.put("journal_id", downloadInfo.getJournalId());
                    values.put("css_date", DateUtils.INSTANCE.getIso8601CurrentDateTime());
                    DatabaseQueries.insertOrUpdateLastServiceCallDateData(context, values);
                    JBSMSharedPreference.INSTANCE.saveCSSSize(context, (long) downloadInfo.getDataDownloaded());
                }
                break;
        }
    }

    /**
     * Sends an in-process local broadcast with the given action and the DownloadInfo under
     * extra_download_info. It uses the application context, so the call does not depend on the
     * lifetime of whatever context was passed in.
     */
    private void sendDownloadingBroadcast(Context context, DownloadInfo downloadInfo, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("extra_download_info", downloadInfo);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * The article path, which always ends with the issue recount. download_status is copied into
     * the article row only when the whole condition holds: sub type 1212, status neither 45 nor
     * 41, and not a single-media download. Status 44 patches the HTML, sets flags and sizes chosen
     * by the URL suffix, writes the tables, tags analytics and broadcasts. Statuses 45 and 41
     * clear flags and go through downloadFailedOrCancel.
     */
    private void setArticleDownloadedStatus(Context context, DownloadInfo downloadInfo, ContentValues contentValues, ContentValues dataValue) {
        if (downloadInfo.getDownloadStatus() != 45 && downloadInfo.getDownloadStatus() != 41
                && !downloadInfo.isSingleMediaDownload()
                && downloadInfo.getEntrySubType() != 1216
                && downloadInfo.getEntrySubType() != 1213 && downloadInfo.getEntrySubType() == 1212) {
            contentValues.put("download_status", downloadInfo.getDownloadStatus());
        }
        if (downloadInfo.getDownloadStatus() == 44) {
            if (downloadInfo.getEntrySubType() == 1212
                    || downloadInfo.getEntrySubType() == 0) {
                try {
                    // Rewrites the Table*.html files in the article's full-text folder. If the
                    // folder does not exist, the helper returns quietly, and any exception is
                    // printed so the main file is still processed.
                    changeTableClassIdToSupportCSS(DownloadUtils.getPathFolderArticleFullText(context, downloadInfo.getJournalISSN(), downloadInfo.getArticleInfoId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Patches the main full-text file and stores its plain text. A missing file stores
                // an empty string, and a patch failure is printed while the unpatched text is
                // still extracted.
                File fulltextFile = getFileToUpdate(context, downloadInfo, false);
                try {
                    updateFileWithScriptTags(fulltextFile, downloadInfo.getArticleInfoId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String fullTextData = stripHtml(fulltextFile);
                contentValues.put("fulltext_html_text", fullTextData);
            }

            String selection = "article_info_id=?";
            String[] selectionArgs = new String[]{downloadInfo.getArticleInfoId()};

            // The two queried columns are never read. The cursor only confirms that the article
            // row exists. Without a row the suffix checks are skipped, but the writes, analytics
            // and broadcast after the block still run.
            try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                    new String[]{"is_abs_supplement_downloaded", "has_abs_supplement"},
                    selection, selectionArgs, null)) {
                if (null != cursor && cursor.getCount() > 0) {
                    // moveToNext from the before-first position moves to the first row. The count
                    // check above guarantees that row exists.
                    cursor.moveToNext();

                    // The download URL must be non-null, because every branch below calls endsWith
                    // on it.
                    String downloadedURL = downloadInfo.getDownloadUrl();

                    // The URL suffix is checked in this order: <articleId><ext_zip> for full text,
                    // then <ext_supplements><ext_zip> for supplements, then
                    // <ext_abstract><ext_zip>, and anything else only sets the single-media flag.
                    // The first match wins, so reordering the checks changes which flag a URL
                    // sets.
                    if (downloadedURL.endsWith(downloadInfo.getArticleInfoId() + context.getResources().getString(R.string.ext_zip))) {
                        contentValues.put("is_article_downloaded", "1");
                        // Looks up the stored full-text size; column 0 is fulltext_article_size.
                        // If a row is found, that size becomes the unzipped size. If there is no
                        // row, or the query throws, the downloaded byte count is used instead.
                        // Example: no row and 1500.0 bytes downloaded give an unzipped size of
                        // 1500.0.
                        try (Cursor fileSizeCursor = context.getContentResolver().query(JBSMContract.FileSizeTable.CONTENT_URI,
                                null, "SELECT fulltext_article_size,supplement_size FROM file_size"
                                        + " WHERE article_info_id='" + downloadInfo.getArticleInfoId() + "'"
                                , null, null)) {

                            if (fileSizeCursor != null && fileSizeCursor.moveToFirst()) {
                                dataValue.put("unzipped_fulltext_article_size",
                                        fileSizeCursor.getInt(0));
                                JBSMSharedPreference.INSTANCE.saveFulltextSize(context, fileSizeCursor.getInt(0));
                            } else {
                                dataValue.put("unzipped_fulltext_article_size",
                                        downloadInfo.getDataDownloaded());
                                JBSMSharedPreference.INSTANCE.saveFulltextSize(context, (long) downloadInfo.getDataDownloaded());
                            }
                            // The status broadcast is sent only on the normal path. When the query
                            // throws, the sizes are still recorded, but this broadcast is skipped.
                            sendDownloadingBroadcast(context, downloadInfo, "com.valronor.stmj.jat.newsstand.amgp.intent.action.GET_DOWNLOADED_ARTICLE_STATUS");

                        } catch (Exception ee) {
                            dataValue.put("unzipped_fulltext_article_size",
                                    downloadInfo.getDataDownloaded());
                            JBSMSharedPreference.INSTANCE.saveFulltextSize(context, (long) downloadInfo.getDataDownloaded());
                        }
                    } else if (downloadedURL.endsWith(context.getResources().getString(R.string.ext_supplements)
                            + context.getResources().getString(R.string.ext_zip))) {
                        // All three sizes start at 0, so a missing file_size row leaves only zeros
                        // to add. The sum is then 0 unless earlier values existed.
                        int previousDataUnzippedSupCount = 0;
                        int cupidSupplementSize = 0;
                        int absSupplementSize = 0;
                        try (Cursor cursorFileSize = context.getContentResolver().query(JBSMContract.FileSizeTable.CONTENT_URI,
                                null, "SELECT supplement_size, filesize_abs_suppl, unzipped_supplement_size FROM file_size"
                                        + " WHERE article_info_id='" + downloadInfo.getArticleInfoId() + "'"
                                , null, null)) {
                            if (cursorFileSize != null && cursorFileSize.moveToFirst()) {
                                absSupplementSize = cursorFileSize.getInt(cursorFileSize.getColumnIndex("filesize_abs_suppl"));
                                cupidSupplementSize = cursorFileSize.getInt(cursorFileSize.getColumnIndex("supplement_size"));
                                previousDataUnzippedSupCount = cursorFileSize.getInt(cursorFileSize
                                        .getColumnIndex("unzipped_supplement_size"));
                            }
                        }
                        // This test can only hold when the abstract-supplement suffix itself ends
                        // with the supplement suffix, because the outer test has already matched.
                        // The files are moved from the <id><ext_abs_supplements> folder into the
                        // <id><ext_supplements> folder inside the journal supplements folder, so
                        // both kinds end up in one place.
                        if (downloadedURL.endsWith(context.getResources().getString(R.string.ext_abs_supplements)
                                + context.getResources().getString(R.string.ext_zip))) {
                            contentValues.put("is_abs_supplement_downloaded", "1");
                            File path = DownloadUtils.getPathFolderJournalSupplements(context, downloadInfo.getJournalISSN());
                            String fromDirectory = new File(path,
                                    downloadInfo.getArticleInfoId()
                                            + context.getString(R.string.ext_abs_supplements)).getAbsolutePath();
                            String toDirectory = new File(path,
                                    downloadInfo.getArticleInfoId()
                                            + context.getString(R.string.ext_supplements)).getAbsolutePath();
                            ServiceUtils.moveDirContent(fromDirectory, toDirectory);
                            // The new total is the previous unzipped size plus the
                            // abstract-supplement size. Example: 300 previous plus 200 gives 500,
                            // which replaces the stored value.
                            dataValue.put("unzipped_supplement_size",
                                    (previousDataUnzippedSupCount + absSupplementSize));
                        } else {
                            // A regular supplement adds supplement_size to the previous value
                            // instead. Example: 300 previous plus 1200 gives 1500.
                            contentValues.put("is_supplement_downloaded", "1");
                            dataValue.put("unzipped_supplement_size",
                                    (previousDataUnzippedSupCount + cupidSupplementSize));
                        }
                        sendDownloadingBroadcast(context, downloadInfo, "com.valronor.stmj.jat.newsstand.amgp.intent.action.GET_DOWNLOADED_ARTICLE_STATUS");
                    } else if (downloadedURL.endsWith(context.getResources().getString(R.string.ext_abstract)
                            + context.getResources().getString(R.string.ext_zip))) {
                        contentValues.put("is_article_abstract_downloaded", "1");
                    } else {
                        // Any other URL changes a flag only for single-media downloads. Otherwise
                        // contentValues may hold nothing but the text and status set earlier.
                        if (downloadInfo.isSingleMediaDownload()) {
                            contentValues.put("is_single_supplement_downloaded", 1);
                        }
                    }
                }
                // Both value sets are written even when no article row was found above. After
                // that, analytics is tagged and the pending-count broadcasts go out for every
                // status-44 article download.
                updateFileAndArticleTable(context, downloadInfo, contentValues, dataValue);
                AnalyticsManager.getInstance().tagArticleDownload(context, downloadInfo.getJournalISSN(), downloadInfo.getIssuePii(),
                        downloadInfo.getArticleInfoId());
                sendAllDownloadBroadcast(context, downloadInfo);
            }
        } else if (downloadInfo.getDownloadStatus() == 45
                || downloadInfo.getDownloadStatus() == 41) {

            // For the plain article sub types, a failed or cancelled download resets the article's
            // download_status to "0".
            if (downloadInfo.getEntrySubType() == 1212
                    || downloadInfo.getEntrySubType() == 0) {
                contentValues.put("download_status", "0");
            }

            // Only cancellation (45) clears the supplement flags. Status 41 leaves them as they
            // are.
            if (downloadInfo.getDownloadStatus() == 45) {
                String downloadedURL = downloadInfo.getDownloadUrl();

                // The abstract-supplement suffix is checked before the general supplement suffix.
                // A URL that matches both therefore clears only is_abs_supplement_downloaded, the
                // same choice the success path makes.
                if (downloadedURL.endsWith(context.getResources().getString(R.string.ext_abs_supplements)
                        + context.getResources().getString(R.string.ext_zip))) {
                    contentValues.put("is_abs_supplement_downloaded", "0");
                } else if (downloadedURL.endsWith(context.getResources().getString(R.string.ext_supplements)
                        + context.getResources().getString(R.string.ext_zip))) {
                    contentValues.put("is_supplement_downloaded", "0");
                } else if (downloadInfo.isSingleMediaDownload()) {
                    contentValues.put("is_single_supplement_downloaded", 0);
                }
            }

            updateFileAndArticleTable(context, downloadInfo, contentValues, dataValue);
            // For status 45 this deletes the queue row and may set issueCancel. The
            // updateIssueDownloadDetails call below then sees that flag, so cancelling the last
            // queued article of an issue resets the whole issue. That reset calls
            // downloadFailedOrCancel a second time.
            downloadFailedOrCancel(context, downloadInfo);
            sendDownloadingBroadcast(context, downloadInfo, "com.valronor.stmj.jat.newsstand.amgp.intent.action.GET_DOWNLOADED_ARTICLE_STATUS");

        }
        // Runs for every status, including ones that match neither branch above. For a download
        // that belongs to no issue, the call returns at once.
        updateIssueDownloadDetails(context, downloadInfo);
    }

    /**
     * Stores the media status through ArticleHelper. A single-media download passes a one-element
     * list holding its file name, so only that file is marked. Any other download marks all media
     * of the article with the current status.
     */
    private void setArticleMediaDownloadedStatus(Context context, DownloadInfo downloadInfo) {
        if (downloadInfo.isSingleMediaDownload()) {

            List<String> downloadedArticleMediaFileNameList = new ArrayList<>();
            downloadedArticleMediaFileNameList.add(downloadInfo.getDownloadedArticleMediaFileName());
            new ArticleHelper().setSingleArticleMediaDownloadStatus(context, downloadInfo.getArticleInfoId(),
                    downloadedArticleMediaFileNameList,
                    downloadInfo.getDownloadStatus());
        } else {
            new ArticleHelper().setArticleMediaDownloadedStatus(context, downloadInfo.getArticleInfoId(), downloadInfo.getDownloadStatus());
        }
    }

    /**
     * Only for entitled downloads: parses ipInfo as JSON and inserts an authentication row keyed
     * by article id. JSONObject.getString throws when a key is missing. The error is printed and
     * the row is still inserted with the values put before the failure. Example: a missing titleId
     * leaves only article_info_id, session and primary_usage_info.
     */
    private void setAuthenticationStatus(Context context, DownloadInfo downloadInfo) {
        if (downloadInfo.isEntitled()) {
            ContentValues ipValues = new ContentValues();

            ipValues.put("article_info_id", downloadInfo.getArticleInfoId());

            try {
                JSONObject ipObj = new JSONObject(downloadInfo.getIpInfo());
                ipValues.put("session", ipObj.getString("session"));
                ipValues.put("primary_usage_info",
                        ipObj.getString("primaryUsageInfo"));
                ipValues.put("title_id", ipObj.getString("titleId"));
                ipValues.put("auth_token", ipObj.getString("authToken"));
                ipValues.put("authenticated_ip_address",
                        ipObj.getString("authenticatedIpAddress"));
                ipValues.put("organization_name",
                        ipObj.getString("organizationName"));
                ipValues.put("banner_text",
                        ipObj.getString("bannerText"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.getContentResolver().insert(JBSMContract.AuthenticationTable.CONTENT_URI, ipValues);
        }
    }

    /**
     * Posts a notification only when the finished issue is the one whose PII was stored with a
     * push message, and that message is not empty. issuePii must be non-null, because equals is
     * called on it. Tapping the notification opens SplashActivity.
     */
    private void showNotification(Context context, String issuePii) {
        String pushMsg = JBSMSharedPreference.INSTANCE.getPushMsg(context);
        String pushedIssuePII = JBSMSharedPreference.INSTANCE.getPushedIssuePII(context);
        if (issuePii.equals(pushedIssuePII)) {
            if (pushMsg == null || (pushMsg.length() == 0)) {
                return;
            }
            // Uses epoch seconds modulo Integer.MAX_VALUE so the cast to int stays in range. Two
            // calls within the same second get the same id, and the second notification replaces
            // the first.
            int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);

            //Create notification and show
            //on click of notification open application
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
            // PendingIntent, which is updated on each call. FLAG_IMMUTABLE stops the intent from
            // being changed by whoever fires it.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            int color = 0;
            // The theme accent colour is used when it is set. Color.parseColor throws
            // IllegalArgumentException for text it cannot parse, so a set value must be a valid
            // colour string such as #RRGGBB.
            if (StringUtils.isEmpty(ThemeHelper.getInstance().getAppThemeModel().getColorAccent())) {
                color = ContextCompat.getColor(context, R.color.colorAccent);
            } else {
                color = Color.parseColor(ThemeHelper.getInstance().getAppThemeModel().getColorAccent());
            }

            // The same channel id goes to the builder and to the channel created below. On API 26
            // and later, a notification whose channel does not exist is not shown.
            String channelId = context.getString(R.string.app_name) + "_Channel";

            NotificationCompat.Builder notificationBuilder;

            notificationBuilder = new NotificationCompat.Builder(context, channelId);

            // setDefaults(-1) is DEFAULT_ALL (sound, vibration and lights), and
            // setBadgeIconType(1) is BADGE_ICON_SMALL. Because it is a group summary with
            // auto-cancel, one tap dismisses it.
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle(notificationBuilder).bigText(pushMsg)
                            .setBigContentTitle(context.getResources().getString(R.string.app_name))
                            .setSummaryText(context.getResources().getString(R.string.app_name)))
                    .setContentTitle((CharSequence) context.getResources().getString(R.string.app_name))
                    .setContentText((CharSequence) pushMsg)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setColor(color)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(-1)
                    .setShowWhen(true)
                    .setBadgeIconType(1)
                    .setAutoCancel(true)
                    .setGroup("com.valronor.stmj.jat.newsstand.amgp")
                    .setGroupSummary(true)
                    .setContentIntent(pendingIntent);
            // Notification channels exist only from Android O. Creating a channel again with an
            // existing id does not reset the user's changes to it, so calling this for every
            // notification keeps the user's settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = context.getString(R.string.app_name);
                String description = context.getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                mChannel.setDescription(description);
                mChannel.setShowBadge(true);
                mChannel.setLightColor(color);
                notificationManager.createNotificationChannel(mChannel);
            }
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Acts only for status 44 with a sub type other than 1213. It runs the count query from
     * DatabaseQueries on the articles-join-issue URI and speaks download_completed when the first
     * column is 0. processDownload calls it before any table writes, so the count reflects the
     * database as it was before this download was recorded. Any exception is printed.
     */
    private void speakIfDownloadCompleted(Context context, DownloadInfo downloadInfo) {
        if (!(downloadInfo.getDownloadStatus() == 44 &&
                downloadInfo.getEntrySubType() != 1213)) {
            return ;
        }

        DatabaseQueries databaseQueries = new DatabaseQueries();
        try (Cursor articleCursor = context.getContentResolver().query(JBSMContract.ArticleTable.ARTICLES_JOIN_ISSUE_CONTENT_URI, null, databaseQueries.getDownloadCountQuery(),
                null, null)) {

            if (articleCursor != null && articleCursor.moveToFirst()) {
                articleCursor.moveToFirst();
                int abstractArticledownloadCount = articleCursor.getInt(0);
                if (abstractArticledownloadCount == 0) {
                    AppUtils.textToSpeech(context, context.getString(R.string.download_completed));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the visible text of an HTML file, parsed by Jsoup as UTF-8, with markup removed. It
     * returns an empty string when the file is missing or parsing fails, so callers always get a
     * non-null value to store.
     */
    private String stripHtml(File fileName) {
        String data = "";
        try {
            if (!fileName.exists()) {
                return data;
            }
            data = Jsoup.parse(fileName, "UTF-8").text();
        } catch (Exception f) {
            f.printStackTrace();
        }
        return data;
    }

    /**
     * Writes the file-size values and then the article values, each only when not empty, both
     * keyed by article id. The authentication row is inserted only when the article update ran, so
     * an empty contentValues also skips setAuthenticationStatus.
     */
    private void updateFileAndArticleTable(Context context, DownloadInfo downloadInfo, ContentValues contentValues, ContentValues dataValue) {
        if (dataValue.size() > 0) {
            context.getContentResolver().update(JBSMContract.FileSizeTable.CONTENT_URI, dataValue,
                    "article_info_id=?",
                    new String[]{downloadInfo.getArticleInfoId() + ""});
        }
        if (contentValues.size() > 0) {
            context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, contentValues,
                    "article_info_id=?",
                    new String[]{downloadInfo.getArticleInfoId() + ""});
            setAuthenticationStatus(context, downloadInfo);
        }
    }

    /**
     * Only sub type 1218 is handled. It stores the total size of all downloaded single-media files
     * of the article, as a string, in unzipped_supplement_size. dataValue may still hold values
     * from setArticleDownloadedStatus, and those are written again in the same update.
     */
    private void updateFileSizeForSingleMediaFile(Context context, DownloadInfo downloadInfo, ContentValues dataValue) {
        if (downloadInfo.getEntrySubType() == 1218) {
            String size = String.valueOf(DatabaseQueries.getDownloadedAllSingleMediaFileSize(context, downloadInfo.getArticleInfoId()));
            if (StringUtils.isNotBlank(size)) {
                dataValue.put("unzipped_supplement_size", size);
            }
            if (dataValue.size() > 0) {
                context.getContentResolver().update(JBSMContract.FileSizeTable.CONTENT_URI, dataValue,
                        "article_info_id=?",
                        new String[]{downloadInfo.getArticleInfoId() + ""});
            }
        }
    }

    /**
     * Rewrites an article HTML file for local viewing. Supplement links change from ./<id>_suppl
     * to ../../suppl/<id>_suppl, and embed elements become video elements. The first head gets
     * stylesheet and script tags from notes_js three levels up, plus a rule hiding images inside
     * anchors whose id contains mmc. custom.js is added before the first closing body tag. A null
     * or missing file is ignored and IO errors are printed.
     */
    private void updateFileWithScriptTags(File file, String articleInfoID) {
        try {
            if (file != null && file.exists()) {
                // The first pattern is a regular expression, so its leading dot matches any
                // character, not only a literal dot. Running the method twice on one file would
                // add the head and body tags twice.
                String fileData = FileUtils.readFileToString(file, Charset.forName("UTF-8"))
                        .replaceAll("./" + articleInfoID + "_suppl", "../../suppl/" + articleInfoID + "_suppl")
                        .replaceAll("<embed class=\"embedd\"", "<video class=\"embedd\"")
                        .replaceAll("</embed>", "</video>")
                        .replaceFirst("<head>", "<head>" +
                                " <link rel=\"stylesheet\" href=\"../../../notes_js/css/sample.css\"/>" +
                                "<script src=\"../../../notes_js/jquery-1.8.3.js\"></script>" +
                                "<script src=\"../../../notes_js/jpntext.js\"></script>" +
                                "<script src=\"../../../notes_js/rangy-core.js\"></script>" +
                                "<script src=\"../../../notes_js/rangy-serializer.js\"></script>" +
                                "<script src=\"../../../notes_js/android.selection.js\"></script>" +
                                "<script src=\"../../../notes_js/search.js\"></script>" +
                                " <style>\n" +
                                "    a[id*=mmc] img {\n" +
                                "        display:none;\n" +
                                "    }\n" +
                                "</style>")
                        .replaceFirst("</body>", "<script src=\"../../../notes_js/custom.js\"></script></body>");
                FileUtils.writeStringToFile(file, fileData, Charset.forName("UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the owning issue's row after an article event. It returns unless the entry is an
     * issue download or has a non-blank issue PII other than "0". Example: is_issue_download 0
     * with PII "0" returns at once; a non-zero PII continues. Status 44 recounts and chooses the
     * issue status, 43 stores progress, and 45 with issueCancel resets the issue and its queued
     * articles.
     */
    private void updateIssueDownloadDetails(Context context, DownloadInfo downloadInfo) {
        if (downloadInfo.getIsIssueDownload() != 1 && !(StringUtils.isNotBlank(downloadInfo.getIssuePii()) && !downloadInfo.getIssuePii()
                .equalsIgnoreCase("0"))) {
            return;
        }

        ContentValues issueContentValues = new ContentValues();

        // Update article and supplements downloaded count
        int articlesWithAllArticleDataDownloadedCount = 0;
        // Only indexes 1 and 3 of the returned array are used. An empty array leaves the count at
        // 0.
        int[] articleSupplementDownloadedCount = DatabaseQueries.getArticleSupplementDownloadedCount(context, downloadInfo.getIssuePii());

        if (articleSupplementDownloadedCount.length > 0) {
            // Asks whether the issue still has queue rows with entry type 1222 and media sub type
            // 1214 or 1216. Example: with counts [_,5,_,2], such rows give 7 and no such rows give
            // 5.
            List<DownloadInfo> singleMediaSupplementDownloadInfoList = retrieveDownloadListFromDownloadTable(context,
                    "entry_type=? AND " +
                            "issue_pii=? AND " +
                            "entry_sub_type IN ( ?, ? )",
                    new String[]{"1222", downloadInfo.getIssuePii() + "",
                            "1214",
                            "1216"});
            if (singleMediaSupplementDownloadInfoList != null && singleMediaSupplementDownloadInfoList.size() > 0) {
                //Consider single media supplement article count in article download status
                articlesWithAllArticleDataDownloadedCount = articleSupplementDownloadedCount[1] + articleSupplementDownloadedCount[3];
            } else {
                articlesWithAllArticleDataDownloadedCount = articleSupplementDownloadedCount[1];
            }
        }

        if (downloadInfo.getDownloadStatus() == 44) {

            issueContentValues.put("downloaded_articles_count", articlesWithAllArticleDataDownloadedCount + "");
            // Two separate progress signals are combined below: ArticleHelper's in-progress
            // article count, and whether any non-45 rows remain in sequential_download for the
            // issue.
            int OnProgressCount = new ArticleHelper().getRemainingIssueArticlesInProgress(context, downloadInfo.getIssuePii());
            boolean checkOnProgressArticle = isIssueDownloading(context, downloadInfo.getIssuePii());

            // When the queue for the issue is empty but ArticleHelper still reports articles in
            // progress, the issue is set to 43.
            if (!checkOnProgressArticle && OnProgressCount != 0) {
                issueContentValues.put("download_status", 43);
                context.getContentResolver().update(JBSMContract.IssueTable.CONTENT_URI, issueContentValues, "issue_pii"
                        + "=?", new String[]{downloadInfo.getIssuePii() + ""});
            } else {
                // Counts the issue's articles whose download_status is not 44. A count of 0 means
                // every article row has reached 44.
                try (Cursor issueContentCursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                        new String[]{"count(article_info_id)"},
                        "issue_pii=? AND download_status != 44",
                        new String[]{downloadInfo.getIssuePii() + ""}, null)) {
                    if (issueContentCursor != null && issueContentCursor.moveToFirst()) {
                        int noOfData = issueContentCursor.getInt(0);
                        // The issue is marked all-downloaded with status 44 only when no article
                        // is left and ArticleHelper.isTopArticleExist is false for the current
                        // article. Otherwise the later branches decide.
                        if (noOfData == 0 && !new ArticleHelper().isTopArticleExist(context, downloadInfo.getArticleInfoId())) {
                            //set is_all_article_downloaded to true
                            issueContentValues.put("is_all_article_downloaded", "1");
                            issueContentValues.put("download_status", 44);
                            context.getContentResolver().update(JBSMContract.IssueTable.CONTENT_URI, issueContentValues, "issue_pii"
                                    + "=?", new String[]{downloadInfo.getIssuePii() + ""});
                            sendAllDownloadBroadcast(context, downloadInfo);
                        } else if (OnProgressCount != 0) {
                            // Some articles are not at 44 and some are still in progress, so the
                            // issue is set to 42.
                            issueContentValues.put("download_status", 42);
                            context.getContentResolver().update(JBSMContract.IssueTable.CONTENT_URI, issueContentValues, "issue_pii"
                                    + "=?", new String[]{downloadInfo.getIssuePii() + ""});
                        } else {
                            // Otherwise the issue status comes from comparing counts. Example: 10
                            // of 10 articles downloaded gives 44, while 8 of 10 gives 0.
                            int totalArticleCount = new IssueHelper().getTotalIssueArticlesCount(context, downloadInfo.getIssuePii());
                            issueContentValues.put("download_status", articlesWithAllArticleDataDownloadedCount == totalArticleCount ?
                                    44 : 0);
                            context.getContentResolver().update(JBSMContract.IssueTable.CONTENT_URI, issueContentValues, "issue_pii"
                                    + "=?", new String[]{downloadInfo.getIssuePii() + ""});
                            sendAllDownloadBroadcast(context, downloadInfo);
                        }
                    }
                }
            }

            // The alert check runs after any of the 44 outcomes above, even when the issue was not
            // set to 44. showNotification then filters on the pushed issue PII.
            if (JBSMSharedPreference.INSTANCE.getAlertStatus(context)) {
                showNotification(context, downloadInfo.getIssuePii());
            }
        } else if (downloadInfo.getDownloadStatus() == 43) {
            issueContentValues.put("downloaded_articles_count", articlesWithAllArticleDataDownloadedCount + "");
            // The downloaded count is always stored. The issue status is set to 43 only when the
            // download did not come from the reading list.
            if (!downloadInfo.isFromReadingList()) {
                issueContentValues.put("download_status", downloadInfo.getDownloadStatus());
            }
            context.getContentResolver().update(JBSMContract.IssueTable.CONTENT_URI, issueContentValues, "issue_pii"
                    + "=?", new String[]{downloadInfo.getIssuePii() + ""});
        } else if (downloadInfo.isIssueCancel() && downloadInfo.getDownloadStatus() == 45) {
            // Update status as 0 for remaining queued issue articles
            issueContentValues.put("download_status", 0);
            // Queued articles of the issue at status 42 go back to 0. The same ContentValues is
            // reused below, so the issue update also carries downloaded_articles_count.
            context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, issueContentValues,
                    "issue_pii=? AND download_status=?",
                    new String[]{downloadInfo.getIssuePii() + "", "42"});

            // Update status as 0 for in progress issue
            issueContentValues.put("download_status", 0);
            issueContentValues.put("downloaded_articles_count", articlesWithAllArticleDataDownloadedCount + "");
            context.getContentResolver().update(JBSMContract.IssueTable.CONTENT_URI, issueContentValues, "issue_pii"
                    + "=?", new String[]{downloadInfo.getIssuePii() + ""});

            // Supplement and abstract-supplement flags still at the value 42 are reset to 0 for
            // the issue's articles. Flags with other values are left unchanged.
            ContentValues contentValuesArticleSuppl = new ContentValues();
            contentValuesArticleSuppl.put("is_supplement_downloaded", 0);
            context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, contentValuesArticleSuppl,
                    "issue_pii=? AND is_supplement_downloaded=?",
                    new String[]{downloadInfo.getIssuePii() + "", "42"});

            ContentValues contentValuesArticleAbsSuppl = new ContentValues();
            contentValuesArticleAbsSuppl.put("is_abs_supplement_downloaded", 0);
            context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, contentValuesArticleAbsSuppl,
                    "issue_pii=? AND is_abs_supplement_downloaded=?",
                    new String[]{downloadInfo.getIssuePii() + "", "42"});

            JBSMSharedPreference.INSTANCE.clearPushData(context);
            // When reached from setArticleDownloadedStatus, the queue row was already deleted
            // there, so this call only re-counts and re-sends the broadcasts. The media status
            // reset and the media-info broadcast follow.
            downloadFailedOrCancel(context, downloadInfo);
            setArticleMediaDownloadedStatus(context, downloadInfo);
            sendDownloadingBroadcast(context, downloadInfo, "com.valronor.stmj.jat.newsstand.amgp.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO");
        }
    }

    /**
     * Reads every queue row of one issue, in the cursor's order, into DownloadInfo objects. A
     * missing or empty result gives an empty list, never null. Reading stops at the first row
     * whose id is null or below 1, which drops that row and all rows after it. This column mapping
     * is repeated in the two readers below, so a schema change must be made in all three.
     */
    public List<DownloadInfo> getDownloadInfoListFromSequentialTableIssue(Context context, String issuePII) {
        DownloadInfo info = null;
        List<DownloadInfo> downloadInfoList = new ArrayList<>();
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query("sequential_download",
                null, "issue_pii=?", new String[]{issuePII}
                , null, null, null)) {

            if (cursor == null || cursor.getCount() < 1) {
                downloadInfoList = new ArrayList<>(1);
                return downloadInfoList;
            }

            // The count check guarantees at least one row, so moveToFirst succeeds and the
            // do-while reads the first row before advancing.
            cursor.moveToFirst();
            do {
                if (!cursor.isNull(cursor.getColumnIndex("id"))
                        && (cursor.getColumnIndex("id") != -1)
                        && (cursor.getInt(cursor.getColumnIndex("id")) >= 1)) {
                    info = new DownloadInfo();
                    info.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    info.setArticleInfoId(cursor.getString(cursor.
                            getColumnIndex("article_info_id")));
                    info.setIssuePii(cursor.getString(cursor.
                            getColumnIndex("issue_pii")));
                    info.setDownloadStatus(cursor.getInt(cursor.
                            getColumnIndex("download_status")));
                    info.setPriorityOrder(cursor.getInt(cursor.
                            getColumnIndex("priority_order")));
                    info.setCoverTitle(cursor.getString(cursor.
                            getColumnIndex("cover_title")));
                    info.setReleaseDate(cursor.getString(cursor.
                            getColumnIndex("release_date")));
                    info.setTotalData(cursor.getDouble(cursor.
                            getColumnIndex("total_data")));
                    info.setDataDownloaded(cursor.getDouble(cursor.
                            getColumnIndex("downloaded_data")));
                    info.setRemainingTime(cursor.getDouble(cursor.
                            getColumnIndex("remaining_time")));
                    info.setDownloadEntryType(cursor.getInt(cursor.
                            getColumnIndex("entry_type")));
                    info.setDownloadUrl(cursor.getString(cursor.
                            getColumnIndex("download_url")));
                    info.setJournalISSN(cursor.getString(cursor.
                            getColumnIndex("journal_issn")));
                    info.setArticleCount(cursor.getInt(cursor.
                            getColumnIndex("issue_article_count")));
                    info.setEntrySubType(cursor.getInt(cursor.
                            getColumnIndex("entry_sub_type")));
                    info.setFileNameFullText(cursor.getString(cursor.
                            getColumnIndex("file_name_fulltext")));
                    // is_readinglist counts as true for any positive value, while is_entitled and
                    // is_single_media_download must be exactly 1. Example: a stored 2 makes
                    // fromReadingList true but entitled false.
                    info.setFromReadingList(cursor.getInt(cursor.
                            getColumnIndex("is_readinglist")) > 0);
                    info.setDownloadStartTime(cursor.getLong(cursor.
                            getColumnIndex("download_start_time")));
                    info.setIpInfo(cursor.getString(cursor.
                            getColumnIndex("ip_info")));
                    info.setEntitled(cursor.getInt(cursor.
                            getColumnIndex("is_entitled")) == 1);
                    info.setDownloadedArticleMediaFileName(cursor.getString(cursor.
                            getColumnIndex("download_media_article_file_name")));
                    info.setSingleMediaDownload(cursor.getInt(cursor.
                            getColumnIndex("is_single_media_download")) == 1);
                    info.setEnqueueID(cursor.getInt(cursor.
                            getColumnIndex("download_id")));
                    info.setIsIssueDownload(cursor.getInt(cursor.
                            getColumnIndex("is_issue_download")));
                    info.setArticleImagesDownloaded(cursor.getInt(cursor.
                            getColumnIndex("is_article_images_downloaded")));
                    info.setArticleImageDownloadUrl(cursor.getString(cursor.
                            getColumnIndex("article_images_download_url")));
                    downloadInfoList.add(info);
                } else {
                    break;
                }
            } while (cursor.moveToNext());
            return downloadInfoList;
        }
    }

    /**
     * Counts pending queue items: each row with issue_pii 0 counts on its own, and each non-zero
     * issue counts once through group by. Example: 2 standalone rows plus 5 rows of one issue give
     * 3. The value goes out as extra_total_pending_download_count.
     */
    public int getSequentialTotalPendingDownloadCount(Context context) {
        int totalCount = 0;
        String query = "SELECT * FROM sequential_download WHERE issue_pii ==0  OR issue_pii ==?" +
                " " + " AND issue_pii =0 union SELECT * FROM sequential_download WHERE issue_pii !=0 " +
                "group by issue_pii ORDER BY priority_order ASC";
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().rawQuery(query,
                new String[]{""})){
            if (cursor != null) {
                totalCount = cursor.getCount();
            }
        }
        return totalCount;
    }

    /**
     * True while at least one queue row for the issue has a status other than 45.
     */
    public boolean isIssueDownloading(Context context, String issuePII) {
        return getDownloadsRemaining(context, issuePII) > 0;
    }

    /**
     * Public entry point for one download event. It creates fresh ContentValues for each call, so
     * nothing leaks between events. The speech check runs before handleDownloadData so its count
     * query sees the database before this event is recorded.
     */
    public void processDownload(Context context, DownloadInfo downloadInfo) {
        ContentValues contentValues = new ContentValues();
        ContentValues dataValue = new ContentValues();
        speakIfDownloadCompleted(context, downloadInfo);
        handleDownloadData(context, downloadInfo, contentValues, dataValue);
    }

    /**
     * Returns the same row set that getSequentialTotalPendingDownloadCount counts: standalone rows
     * with issue_pii 0, plus one row per issue, ordered by priority_order ascending across the
     * whole union. For each issue, SQLite chooses which row group by keeps. Empty results give an
     * empty list, and reading stops at the first row with an invalid id.
     */
    public List<DownloadInfo> retrieveAllIssueAndAipDataFromDb(Context context) {

        List<DownloadInfo> seqDownloadsList = null;

        String query = "SELECT * FROM sequential_download WHERE issue_pii = 0 AND " +
                "issue_pii !=?" + "  UNION " + "SELECT * FROM sequential_download WHERE issue_pii !=0 group by "
                + "issue_pii ORDER BY priority_order ASC";
        try (Cursor cursor = DBHelper
                .getInstance(context)
                .getReadableDatabase()
                .rawQuery(query, new String[]{""})) {

            if (cursor == null || cursor.getCount() < 1) {
                seqDownloadsList = new ArrayList<DownloadInfo>(1);
                return seqDownloadsList;
            }

            DownloadInfo info = null;

            seqDownloadsList = new ArrayList<>();
            cursor.moveToFirst();
            do {
                if (!cursor.isNull(cursor
                        .getColumnIndex("id"))
                        && (cursor.getColumnIndex("id") != -1) &&
                        (cursor.getInt(cursor.getColumnIndex("id")) >= 1)) {
                    info = new DownloadInfo();
                    info.setId(cursor.getInt(cursor
                            .getColumnIndex("id")));
                    info.setArticleInfoId(cursor.getString(cursor
                            .getColumnIndex("article_info_id")));
                    info.setIssuePii(cursor.getString(cursor
                            .getColumnIndex("issue_pii")));
                    info.setDownloadStatus(cursor.getInt(cursor
                            .getColumnIndex("download_status")));
                    info.setPriorityOrder(cursor.getInt(cursor
                            .getColumnIndex("priority_order")));
                    info.setCoverTitle(cursor.getString(cursor
                            .getColumnIndex("cover_title")));
                    info.setReleaseDate(cursor.getString(cursor
                            .getColumnIndex("release_date")));
                    info.setTotalData(cursor.getDouble(cursor
                            .getColumnIndex("total_data")));
                    info.setDataDownloaded(cursor.getDouble(cursor
                            .getColumnIndex("downloaded_data")));
                    info.setRemainingTime(cursor.getDouble(cursor
                            .getColumnIndex("remaining_time")));
                    info.setDownloadEntryType(cursor.getInt(cursor
                            .getColumnIndex("entry_type")));
                    info.setDownloadUrl(cursor.getString(cursor
                            .getColumnIndex("download_url")));
                    info.setJournalISSN(cursor.getString(cursor
                            .getColumnIndex("journal_issn")));
                    info.setArticleCount(cursor.getInt(cursor
                            .getColumnIndex("issue_article_count")));
                    info.setEntrySubType(cursor.getInt(cursor
                            .getColumnIndex("entry_sub_type")));
                    info.setFileNameFullText(cursor.getString(cursor
                            .getColumnIndex("file_name_fulltext")));
                    info.setFromReadingList(cursor.getInt(cursor
                            .getColumnIndex("is_readinglist")) > 0);
                    info.setDownloadStartTime(cursor.getLong(cursor
                            .getColumnIndex("download_start_time")));
                    info.setIpInfo(cursor.getString(cursor
                            .getColumnIndex("ip_info")));
                    info.setEntitled(cursor.getInt(cursor
                            .getColumnIndex("is_entitled")) == 1);
                    info.setDownloadedArticleMediaFileName(cursor.getString(cursor
                            .getColumnIndex("download_media_article_file_name")));
                    info.setSingleMediaDownload(cursor.getInt(cursor
                            .getColumnIndex("is_single_media_download")) == 1);
                    info.setEnqueueID(cursor.getInt(cursor
                            .getColumnIndex("download_id")));
                    info.setIsIssueDownload(cursor.getInt(cursor
                            .getColumnIndex("is_issue_download")));
                    info.setArticleImagesDownloaded(cursor.getInt(cursor
                            .getColumnIndex("is_article_images_downloaded")));
                    info.setArticleImageDownloadUrl(cursor.getString(cursor
                            .getColumnIndex("article_images_download_url")));
                    seqDownloadsList.add(info);
                } else {
                    break;
                }
            } while (cursor.moveToNext());
            return seqDownloadsList;
        }
    }

    /**
     * Returns queue rows matching the caller's selection and bound arguments, ordered by
     * priority_order ascending. A blank selection or an empty argument array returns an empty list
     * without querying. whereClause must not be null, because its length is read. Reading stops at
     * the first row whose id is null or below 1.
     */
    public List<DownloadInfo> retrieveDownloadListFromDownloadTable(Context context, String selection, String[] whereClause) {

        if (StringUtils.isBlank(selection) || whereClause.length == 0) {
            return new ArrayList<>(1);
        }

        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query("sequential_download",
                null, selection, whereClause
                , null, null, "priority_order ASC")) {

            if (cursor == null || cursor.getCount() < 1) {
                return new ArrayList<>(1);
            }

            DownloadInfo info = null;
            List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();

            cursor.moveToFirst();
            do {
                if (!cursor.isNull(cursor.getColumnIndex("id"))
                        && (cursor.getColumnIndex("id") != -1)
                        && (cursor.getInt(cursor.getColumnIndex("id")) >= 1)) {
                    info = new DownloadInfo();
                    info.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    info.setArticleInfoId(cursor.getString(cursor.
                            getColumnIndex("article_info_id")));
                    info.setIssuePii(cursor.getString(cursor.
                            getColumnIndex("issue_pii")));
                    info.setDownloadStatus(cursor.getInt(cursor.
                            getColumnIndex("download_status")));
                    info.setPriorityOrder(cursor.getInt(cursor.
                            getColumnIndex("priority_order")));
                    info.setCoverTitle(cursor.getString(cursor.
                            getColumnIndex("cover_title")));
                    info.setReleaseDate(cursor.getString(cursor.
                            getColumnIndex("release_date")));
                    info.setTotalData(cursor.getDouble(cursor.
                            getColumnIndex("total_data")));
                    info.setDataDownloaded(cursor.getDouble(cursor.
                            getColumnIndex("downloaded_data")));
                    info.setRemainingTime(cursor.getDouble(cursor
                            .getColumnIndex("remaining_time")));
                    info.setDownloadEntryType(cursor.getInt(cursor.
                            getColumnIndex("entry_type")));
                    info.setDownloadUrl(cursor.getString(cursor.
                            getColumnIndex("download_url")));
                    info.setJournalISSN(cursor.getString(cursor.
                            getColumnIndex("journal_issn")));
                    info.setArticleCount(cursor.getInt(cursor.
                            getColumnIndex("issue_article_count")));
                    info.setEntrySubType(cursor.getInt(cursor.
                            getColumnIndex("entry_sub_type")));
                    info.setFileNameFullText(cursor.getString(cursor.
                            getColumnIndex("file_name_fulltext")));
                    info.setFromReadingList(cursor.getInt(cursor.
                            getColumnIndex("is_readinglist")) > 0);
                    info.setDownloadStartTime(cursor.getLong(cursor.
                            getColumnIndex("download_start_time")));
                    info.setIpInfo(cursor.getString(cursor.
                            getColumnIndex("ip_info")));
                    info.setEntitled(cursor.getInt(cursor.
                            getColumnIndex("is_entitled")) == 1);
                    info.setDownloadedArticleMediaFileName(cursor.getString(cursor.
                            getColumnIndex("download_media_article_file_name")));
                    info.setSingleMediaDownload(cursor.getInt(cursor.
                            getColumnIndex("is_single_media_download")) == 1);
                    info.setEnqueueID(cursor.getInt(cursor.
                            getColumnIndex("download_id")));
                    info.setIsIssueDownload(cursor.getInt(cursor.
                            getColumnIndex("is_issue_download")));
                    info.setArticleImagesDownloaded(cursor.getInt(cursor.
                            getColumnIndex("is_article_images_downloaded")));
                    info.setArticleImageDownloadUrl(cursor.getString(cursor.
                            getColumnIndex("article_images_download_url")));
                    downloadInfoList.add(info);
                } else {
                    break;
                }
            } while (cursor.moveToNext());
            return downloadInfoList;
        }
    }

    /**
     * Reads the pending count once, then sends three broadcasts in order: the resource-defined
     * action, DOWNLOADINGRECEIVER, and the pending-count broadcast carrying that count.
     */
    public void sendAllDownloadBroadcast(Context context, DownloadInfo downloadInfo) {
        int totalNumberOfData = getSequentialTotalPendingDownloadCount(context);
        sendDownloadingBroadcast(context, downloadInfo, context.getString(R.string.action_broadcast_receiver));
        sendDownloadingBroadcast(context, downloadInfo, "com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER");
        sendDownloadingBroadcast(context, downloadInfo, totalNumberOfData);
    }

    /**
     * Progress updates go to two actions, DOWNLOADINGRECEIVER and ACTION_DOWNLOAD_DETAILS, each
     * carrying the same DownloadInfo.
     */
    public void sendDownloadProgressBroadcast(Context context, DownloadInfo downloadInfo) {
        sendDownloadingBroadcast(context, downloadInfo, "com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER");
        sendDownloadingBroadcast(context, downloadInfo, "com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOAD_DETAILS");
    }

    /**
     * Broadcasts under the fixed downloadingbroadcast action with the DownloadInfo and the given
     * pending count as extras. Callers pass either a computed total or 0.
     */
    public void sendDownloadingBroadcast(Context context, DownloadInfo downloadInfo, int pendingDownload) {
        Intent intent = new Intent("com.valronor.stmj.jat.newsstand.amgp.downloadingbroadcast");
        intent.putExtra("extra_download_info", downloadInfo);
        intent.putExtra("extra_total_pending_download_count", pendingDownload);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

}
