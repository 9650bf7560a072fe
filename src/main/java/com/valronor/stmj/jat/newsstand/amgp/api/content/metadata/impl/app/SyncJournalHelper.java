/*
 * Reconciles the device's journals with the journal list from the app metadata response. Any
 * stored journal whose ISSN and id both fail to appear in that list is removed. Removal covers the
 * journal's download entries, rows in many related tables, and its downloaded files on external
 * storage. `AppServiceImpl` calls `syncJournals` before inserting or updating the server's
 * journals, so only journals still on the server survive.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl.app;

import android.content.Context;
import android.database.Cursor;

import com.valronor.stmj.jat.newsstand.amgp.api.LoginHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadManager;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadConstants;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class SyncJournalHelper {

    // SQLite's default limit on bound variables in one statement.
    private static final int MAX_BOUND_ARGS = 999;

    // removes every locally stored journal that the server list no longer contains
    public static void syncJournals(final Context context, final List<JournalBean> journalBeanList) {
        // Only the ISSN and id columns are read, and try-with-resources closes the cursor on every
        // path, including the early return.
        try (Cursor cursor = context.getContentResolver().
                query(JBSMContract.JournalsTable.CONTENT_URI, new String[]{"issn",
                                "_id"}
                        , null, null, null)) {

            // With no local journals there is nothing to remove, and the server list is not
            // examined at all.
            if (cursor == null || cursor.getCount() == 0)
                return;

            Set<String> journalList = initJournalListFromServer(journalBeanList);

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                String localJournalISSN = cursor.getString(cursor.getColumnIndex("issn"));
                String localJournalID = cursor.getString(cursor.getColumnIndex("_id"));

                // A journal is kept if the server lists either its ISSN or its id, because both
                // are stored as strings in the same set.
                if (journalList.contains(localJournalISSN) || journalList.contains(localJournalID))
                    continue;

                deleteJournalFromDevice(context, localJournalISSN, localJournalID);
            }

        }
    }

    /**
     * Mixes ISSNs and stringified ids in one set. For example, id 42 with ISSN "1234-5678" adds
     * both "42" and "1234-5678".
     */
    private static Set<String> initJournalListFromServer(final List<JournalBean> journalBeanList) {
        Set<String> journals = new LinkedHashSet<>();

        for (JournalBean journalBean : journalBeanList) {
            journals.add(journalBean.getJournalIssn());
            journals.add(Integer.toString(journalBean.getJournalId()));
        }

        return journals;
    }

    /**
     * Article ids are read and their media and reference rows deleted before the article rows
     * themselves are deleted, since those child deletions are keyed by ids found through the
     * article table.
     */
    private static void deleteJournalFromDevice(final Context context, final String localJournalISSN,
                                                final String localJournalID) {
        ContentDownloadManager.getInstance().deleteDownloadEntriesForJournal(context, localJournalISSN);
        context.getContentResolver().delete(JBSMContract.JournalsTable.CONTENT_URI, "_id=? AND issn = ? ",
                new String[]{localJournalID, localJournalISSN});

        context.getContentResolver().delete(JBSMContract.FileSizeTable.CONTENT_URI, "journal_id=?",
                new String[]{localJournalID});

        try (Cursor articleCursor = context.getContentResolver().
                query(JBSMContract.ArticleTable.CONTENT_URI, new String[]{"article_info_id"}
                        , "journal_id = ?", new String[]{localJournalID}, null)) {

            // The clause grows as "article_info_id = ? OR article_info_id = ? …" while the
            // matching ids are joined with commas and split back into the argument array. This
            // assumes article ids contain no comma.
            StringBuilder articlePiiParamsBuffer = new StringBuilder("");
            StringBuilder articlePiiListBuffer = new StringBuilder("");
            articleCursor.moveToFirst();
            int batchCount = 0;

            while (!articleCursor.isAfterLast()) {
                String articleId = articleCursor.getString(articleCursor.getColumnIndex("article_info_id"));

                if (batchCount == 0) {
                    articlePiiParamsBuffer.append("article_info_id");
                    articlePiiParamsBuffer.append(" = ?");
                } else {
                    articlePiiParamsBuffer.append(" OR ");
                    articlePiiParamsBuffer.append("article_info_id");
                    articlePiiParamsBuffer.append(" = ?");
                    articlePiiListBuffer.append(",");
                }

                articlePiiListBuffer.append(articleId);
                // Flushes a batch at the bound-argument limit and resets both buffers. For 1000
                // articles, one delete runs here with 999 arguments and the last id is handled
                // after the loop.
                if (++batchCount == MAX_BOUND_ARGS) {
                    String[] batchList = articlePiiListBuffer.toString().split(",");
                    context.getContentResolver().delete(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, articlePiiParamsBuffer.toString(), batchList);
                    context.getContentResolver().delete(JBSMContract.ArticleReferenceTable.CONTENT_URI, articlePiiParamsBuffer.toString(), batchList);
                    articlePiiParamsBuffer.setLength(0);
                    articlePiiListBuffer.setLength(0);
                    batchCount = 0;
                }
                articleCursor.moveToNext();
            }

            // Deletes the leftover partial batch. Nothing runs here when the article count is zero
            // or an exact multiple of the batch size.
            if (articlePiiParamsBuffer.length() > 0 && articlePiiListBuffer.length() > 0) {
                String clause = articlePiiParamsBuffer.toString();
                String[] piiList = articlePiiListBuffer.toString().split(",");
                context.getContentResolver().delete(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, clause, piiList);
                context.getContentResolver().delete(JBSMContract.ArticleReferenceTable.CONTENT_URI, clause, piiList);
            }
        }

        context.getContentResolver().delete(JBSMContract.ArticleTable.CONTENT_URI, "journal_id=?",
                new String[]{localJournalID});
        context.getContentResolver().delete(JBSMContract.IssueTable.CONTENT_URI, "j_id=?",
                new String[]{localJournalID});
        context.getContentResolver().delete(JBSMContract.HighLightObjectTable.CONTENT_URI, "journal_id=?",
                new String[]{localJournalID});
        context.getContentResolver().delete(JBSMContract.AimAndScopeTable.CONTENT_URI, "journal_id=?",
                new String[]{localJournalID});
        context.getContentResolver().delete(JBSMContract.ArticleDateTable.CONTENT_URI, "journal_id=?",
                new String[]{localJournalID});
        context.getContentResolver().delete(JBSMContract.DatesTable.CONTENT_URI, "journal_id=?",
                new String[]{localJournalID});
        context.getContentResolver().delete(JBSMContract.JournalLinkTable.CONTENT_URI, "_id=?",
                new String[]{localJournalID});
        // These two helper calls take no journal id.
        new LoginHelper().deleteUsersTableEntries(context);
        new LoginHelper().deleteJournalUserTableEntries(context);
        context.getContentResolver().delete(JBSMContract.EditorsTable.CONTENT_URI, "journal_id=?",
                new String[]{localJournalID});
        context.getContentResolver().delete(JBSMContract.DatesTable.CONTENT_URI, "journal_id=?",
                new String[]{localJournalID});

        deleteJournalContent(context, localJournalISSN);
    }

    /**
     * Downloaded content is kept in a hidden folder named "." plus the ISSN under the default
     * download directory, and it is removed only when an SD card is reported present.
     */
    private static void deleteJournalContent(final Context context, String localJournalISSN) {
        String journalPath = DownloadConstants.getDefaultDownloadDirectory(context) + "/." + localJournalISSN;
        if (AppUtils.isSDCardPresent()) {
            File dir = new File(journalPath);
            AppUtils.deleteDirectory(dir);
        }
    }
}
