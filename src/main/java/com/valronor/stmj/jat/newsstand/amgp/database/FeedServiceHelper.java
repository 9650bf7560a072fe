/*
 * Moves medical-alert feed data between model objects and the app's content provider, on both the
 * app-level and journal-level feed central tables and on the RSS entries table. On the write path,
 * server alerts are turned into MedicalAlertCentralModel objects, and entries or central rows are
 * compared with the ids already stored. Each is then turned into an insert, update or delete, and
 * the whole list goes to one applyBatch call. On the read path, cursor rows are mapped back to
 * models, and from there to RssFeedInfo items with tinted icons, or to MedicalAlertMediaModel
 * lists for audio and video. The has_new_feeds column is state shared between methods: inserts set
 * it, updates and the visited methods clear it, and the hasUnread methods count it.
 */
package com.valronor.stmj.jat.newsstand.amgp.database;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.exception.NoResultsFoundException;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertCentralModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertMediaModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertRssEntriesModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertType;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.RssFeedInfo;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides utility methods for data handling for Feed service
 */
public abstract class FeedServiceHelper {

    /**
     * Inserts or updates feed entry values in db
     *
     * @param context Application context
     * @param feedsList list of FeedEntryModel
     *
     */
    public static void insertUpdateFeedEntries(Context context, long feedId, List<MedicalAlertRssEntriesModel> feedsList) {
        // Failures while building or applying the batch are logged and swallowed, so the caller
        // cannot tell whether any entry was written.
        try {
            // Building the operations also stamps feedId onto every model in feedsList, so the
            // caller's objects change as a side effect.
            ArrayList<ContentProviderOperation> operations = getRssOperationEntries(context, feedId, feedsList);
            // All operations go to the provider in one call; the same authority literal is used by
            // the other two batch writers in this class.
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
        } catch (Exception ex) {
            Log.e(FeedServiceHelper.class.getName(), ex.getMessage(), ex);
        }

    }

    /**
     * Get all RSS feeds for a given feed ID from db
     *
     * @param context Application context
     * @param feedId Feed id
     * @return List of {@link MedicalAlertRssEntriesModel} for given feed id
     */
    public static List<MedicalAlertRssEntriesModel> getMedicalAlertRssFeedsFromDb(Context context, long feedId) {
        // Stays empty when the cursor is null or no entry has this feed id.
        List<MedicalAlertRssEntriesModel> list = new ArrayList<>();
        // try-with-resources closes the cursor, but there is no catch, so a provider exception
        // reaches the caller, unlike most readers here.
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.FeedEntriesTable.CONTENT_URI,
                null,
                "feed_id=?",
                new String[]{Long.toString(feedId)},
                "feed_id DESC")) {
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
                // never runs.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    list.add(getMedicalAlertRssEntriesModel(cursor));
                }
            }
            return list;
        }
    }

    /**
     * Builds the list of {@link RssFeedInfo} for all app level feeds
     * @param context Application context
     * @return list of {@link RssFeedInfo}
     */
    public static List<RssFeedInfo> getRssFeedInfoList(Context context) {
        // Level 0 reads the app table with no filter; NoResultsFoundException from an empty or
        // null result is not caught and leaves this method too.
        List<MedicalAlertCentralModel> appLevelList = getAllFeedsForFeedCentral(context, 0, null);
        List<RssFeedInfo> rssFeedInfoList = new ArrayList<>();
        for (int i = 0; i < appLevelList.size(); i++) {
            MedicalAlertCentralModel medicalAlertCentralModel = (MedicalAlertCentralModel) appLevelList.get(i);
            RssFeedInfo rssFeedInfo = new RssFeedInfo();
            rssFeedInfo.setRssFeedTitle(medicalAlertCentralModel.getTitle());
            rssFeedInfo.setSubCategory(medicalAlertCentralModel.getSubCategory());
            // The id handed on is the row's rss_feed_id column, not its own id.
            rssFeedInfo.setFeedId(medicalAlertCentralModel.getRssFeedId());
            rssFeedInfo.setRssFeedUrl(medicalAlertCentralModel.getUri());
            rssFeedInfo.setRssFeedDescription(medicalAlertCentralModel.getDescription());
            Drawable mDrawable;
            MedicalAlertType type = medicalAlertCentralModel.getType();
            // The type must be non-null: switching on a null enum throws NullPointerException.
            switch (type) {
                case MEDICAL_ALERT_TYPE_AUDIO:
                    mDrawable = ContextCompat.getDrawable(context, R.drawable.ic_medical_alert_audio_24dp);
                    break;

                case MEDICAL_ALERT_TYPE_VIDEO:
                    mDrawable = ContextCompat.getDrawable(context, R.drawable.ic_medical_alert_video_24dp);
                    break;

                case MEDICAL_ALERT_TYPE_URL:
                    mDrawable = ContextCompat.getDrawable(context, R.drawable.ic_medical_alert_url_24dp);
                    break;

                // Every type other than audio, video and URL gets the RSS icon.
                default:
                    mDrawable = ContextCompat.getDrawable(context, R.drawable.ic_medical_alert_rss_24dp);
                    break;
            }
            // SRC_ATOP paints the generic icon colour over the icon's opaque pixels only, so its
            // shape and transparency stay as drawn.
            mDrawable.setColorFilter(ContextCompat.getColor(context, R.color.colorGenericIcon), PorterDuff.Mode.SRC_ATOP);
            rssFeedInfo.setRssFeedIcon(mDrawable);
            rssFeedInfo.setRssFeedType(type);
            rssFeedInfoList.add(rssFeedInfo);
        }
        return rssFeedInfoList;
    }

    /**
     * Provides app level (feed level 0) or journal level {@link MedicalAlertCentralModel} list from db
     *
     * @param context Application context
     * @param feedLevel 0 for app level, any other value for journal level
     * @param journalId journal issn, used for journal level only
     * @return Medical Alerts list from db
     * @throws NoResultsFoundException if empty result is found
     */
    public static ArrayList<MedicalAlertCentralModel> getAllFeedsForFeedCentral(Context context, int feedLevel, String journalId) {
        ArrayList<MedicalAlertCentralModel> medicalAlertCentralModels = new ArrayList<>();
        // Only 0 means app level; for example, 1 and -1 both read the journal table filtered by
        // journalId.
        boolean isAppLevel = feedLevel == 0;
        Uri contentUri = isAppLevel ? JBSMContract.FeedCentralAppTable.CONTENT_URI : JBSMContract.FeedCentralJournalTable.CONTENT_URI;
        // App level takes every row, so journalId is ignored there.
        String required = isAppLevel ? null : "journal_issn=?";
        String[] args = isAppLevel ? null : new String[]{journalId};
        // Newest first, judged by id.
        String orderBy = "id DESC";
        try (Cursor cursor = context.getContentResolver().query(contentUri, null, required, args, orderBy)) {
            // A null cursor and zero rows are both treated as no results, and end in the exception
            // rather than an empty list.
            if (cursor != null && cursor.getCount() != 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                    // Journal rows are read with the mapper that also fills journal_issn and
                    // has_new_feeds.
                    MedicalAlertCentralModel medicalAlertCentralModel = isAppLevel ?
                            getMedicalAlertAppCentralModel(cursor) : getMedicalAlertJournalCentralModel(cursor);
                    medicalAlertCentralModels.add(medicalAlertCentralModel);
                }
            } else {
                // Thrown inside try-with-resources, so the cursor is closed before the exception
                // leaves; it needs no throws clause, so it is unchecked.
                throw new NoResultsFoundException("No Medical Alert Feeds Found");
            }
        }
        return medicalAlertCentralModels;
    }

    /**
     * Utility method for getting latest insert date for all RSS entries available in db
     *
     * @param context Application context
     * @return Medical Alert RSS feed entry date long
     */
    public static long getMaxLastInsertedDateForFeedEntry(Context context) {
        // -1 comes back when the cursor is null, when it has no row, or when the query throws.
        long lastEntryInsertedDate = -1;
        // The aggregate spans every feed's entries and yields at most one row, with the largest
        // inserted value in column 0.
        String[] projection = new String[]{"max(inserted)"};
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.FeedEntriesTable.CONTENT_URI, projection, null, null, null)) {
            if (cursor == null) {
                return lastEntryInsertedDate;
            }
            // The result of moveToFirst is not used; the isAfterLast check below covers the empty
            // case.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                lastEntryInsertedDate = cursor.getLong(0);
            }
            return lastEntryInsertedDate;
        } catch (Exception ex) {
            Log.e(FeedServiceHelper.class.getName(), ex.getMessage(), ex);
            return lastEntryInsertedDate;
        }
    }

    /**
     * Manipulate FeedEntriesModel pojo to required content values
     *
     * @param feedEntriesModel {@link MedicalAlertRssEntriesModel} containing feed entity data
     * @return ContentValues
     */
    private static ContentValues getContentValuesFromFeedEntriesModel(MedicalAlertRssEntriesModel feedEntriesModel) {
        // Keys must match the entry columns that getMedicalAlertRssEntriesModel reads back.
        ContentValues contentValues = new ContentValues();

        // is_read is never put here, so an update leaves the stored read flag as it was.
        contentValues.put("feed_id", feedEntriesModel.getFeedId());
        contentValues.put("entryId", feedEntriesModel.getId());
        contentValues.put("title", feedEntriesModel.getTitle());
        contentValues.put("content", feedEntriesModel.getContent());
        contentValues.put("author", feedEntriesModel.getAuthor());
        contentValues.put("coverImageUrl", feedEntriesModel.getIconUrl());
        contentValues.put("entryUrl", feedEntriesModel.getUrl());
        // inserted takes the model's insert date and updated takes its date;
        // getMaxLastInsertedDateForFeedEntry later reads the maximum of inserted.
        contentValues.put("inserted", feedEntriesModel.getInsertDate());
        contentValues.put("updated", feedEntriesModel.getDate());
        return contentValues;
    }

    /**
     * Wraps the feed entry values to an array to populate in db
     *
     * @param context   Application context
     * @param feedsList list of FeedEntryModel
     * @return ArrayList containing content provider operations
     */
    private static ArrayList<ContentProviderOperation> getRssOperationEntries(Context context, long feedId, List<MedicalAlertRssEntriesModel> feedsList) {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The stored entryIds of all feeds are read once, before the loop; each model is then
        // judged against this snapshot, so an id that appears twice in feedsList and is not yet
        // stored yields two inserts.
        Set<Long> feedsAvailableInDb = getFeedEntryIds(context);
        for (MedicalAlertRssEntriesModel feedEntriesModel : feedsList) {
            // Set first, so that the feed_id value built on the next line is feedId.
            feedEntriesModel.setFeedId(feedId);
            ContentValues contentValues = getContentValuesFromFeedEntriesModel(feedEntriesModel);
            ContentProviderOperation cpo;
            // For example, with stored entryIds {5, 7}, a list with ids 7 and 9 gives an update
            // where entryId=7 and an insert for 9; stored entries absent from the list are left
            // untouched.
            if (feedsAvailableInDb.contains(feedEntriesModel.getId())) {
                // The update matches on entryId alone, not on feed_id, so a stored row with that
                // entryId is rewritten to this feed.
                cpo = ContentProviderOperation
                        .newUpdate(JBSMContract.FeedEntriesTable.CONTENT_URI)
                        .withValues(contentValues)
                        .withSelection(
                                "entryId=?",
                                new String[]{Long.toString(feedEntriesModel.getId())}
                        )
                        .withYieldAllowed(true)
                        .build();
            } else {
                // Inserts and updates alike carry a yield point, which lets the provider yield its
                // transaction between operations of a long batch.
                cpo = ContentProviderOperation
                        .newInsert(JBSMContract.FeedEntriesTable.CONTENT_URI)
                        .withValues(contentValues)
                        .withYieldAllowed(true)
                        .build();
            }
            operations.add(cpo);
        }
        return operations;
    }

    /**
     * Get the ids of all journal level feed central rows stored in Database
     *
     * @param context Application Context
     * @return {@link Set} list of stored id
     */
    private static Set<Long> getFeedCentralIds(Context context) {
        // Reads the id of every journal-level row, whatever its journal_issn.
        Set<Long> feedsAvailableInDb = new HashSet<>();
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.FeedCentralJournalTable.CONTENT_URI,
                new String[]{"id"},
                null,
                null,
                null)) {
            // On a query error the set comes back empty, so the caller treats every model as new
            // and builds inserts.
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    feedsAvailableInDb.add(cursor.getLong(cursor.getColumnIndex("id")));
                }
            }
        } catch (Exception ex) {
            Log.e(FeedServiceHelper.class.getName(), ex.getMessage(), ex);
        }
        return feedsAvailableInDb;
    }

    /**
     * Get the entry ids of all feed entries stored in Database
     *
     * @param context Application Context
     * @return {@link Set} list of stored entry id
     */
    private static Set<Long> getFeedEntryIds(Context context) {
        // Reads the entryId of every stored entry across all feeds.
        Set<Long> feedsAvailableInDb = new HashSet<>();
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.FeedEntriesTable.CONTENT_URI,
                new String[]{"entryId"},
                null,
                null,
                null)) {
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    feedsAvailableInDb.add(cursor.getLong(cursor.getColumnIndex("entryId")));
                }
            }
        } catch (Exception ex) {
            // An error leaves the set empty, so getRssOperationEntries turns every entry into an
            // insert.
            Log.e(FeedServiceHelper.class.getName(), ex.getMessage(), ex);
        }
        return feedsAvailableInDb;
    }

    /**
     * Check if feed is available or not
     *
     * @param context    Application context
     * @param feedId     Unique identifier for feed id
     * @param feedLevel 0 for app level, any other value for journal level
     * @return true if row id value is found else false
     */
    private  static boolean isFeedAvailable(Context context, long feedId, int feedLevel) {
        // One query per call; getAppFeedCentralOperationEntries calls it once for each model not
        // marked deleted, instead of preloading an id set.
        try {
            try (Cursor cursor = context.getContentResolver().query(feedLevel == 0 ? JBSMContract.FeedCentralAppTable.CONTENT_URI :
                            JBSMContract.FeedCentralJournalTable.CONTENT_URI,
                    null,
                    "id=?",
                    new String[]{String.valueOf(feedId)},
                    null)) {
                // moveToFirst is true only when at least one row has this id.
                return (cursor != null) && (cursor.moveToFirst());
            }
        } catch (Exception e) {
            Log.e(FeedServiceHelper.class.getName(), e.getMessage(), e);
            // Errors count as not available, which makes the app-level caller build an insert.
            return false;
        }
    }

    /**
     * Puts the journal id and run-time string under journal_id and journal_feed_central_date, then
     * passes them to DatabaseQueries.insertOrUpdateLastServiceCallDateData; the journal here is an
     * int, while the other journal methods take an issn string.
     */
    public static void handleJournalLevelLastRunTime(Context context, String journalCentralCallRunTime, int journalId) {
        ContentValues values = new ContentValues();
        values.put("journal_id", journalId);
        values.put("journal_feed_central_date", journalCentralCallRunTime);
        DatabaseQueries.insertOrUpdateLastServiceCallDateData(context, values);
    }

    /**
     * Transform network level POJO to local db POJO
     *
     * @param networkLevelResponseBean Model containing server response
     * @return List of {@link MedicalAlertCentralModel} for db operations
     */
    public static List<MedicalAlertCentralModel> transformNetworkModelToMedicalAlertCentralModel(MedicalAlertResponseBean networkLevelResponseBean) {
        // One central model per alert, in the server's order.
        List<MedicalAlertCentralModel> medicalAlertCentralModels = new ArrayList<>();
        for (MedicalAlertModel medicalAlertModel : networkLevelResponseBean.getAlerts()) {
            MedicalAlertCentralModel medicalAlertCentralModel = new MedicalAlertCentralModel();
            medicalAlertCentralModel.setTitle(medicalAlertModel.getTitle());
            medicalAlertCentralModel.setDescription(medicalAlertModel.getDescription());
            // Both content-value builders write is_read as is, so every row from this list is
            // stored as read.
            medicalAlertCentralModel.setRead(true); //set isRead true for all init entry
            medicalAlertCentralModel.setImageUri(medicalAlertModel.getCoverImageUrl());
            medicalAlertCentralModel.setId(medicalAlertModel.getId());
            medicalAlertCentralModel.setUri(medicalAlertModel.getUrl());
            medicalAlertCentralModel.setType(medicalAlertModel.getType());
            medicalAlertCentralModel.setRssFeedId(medicalAlertModel.getRssFeedId());
            medicalAlertCentralModel.setSubCategory(medicalAlertModel.getSubCategory());
            // The deleted flag is carried over so that the operation builders turn this model into
            // a delete rather than an insert or update.
            medicalAlertCentralModel.setDeleted(medicalAlertModel.isDeleted());
            medicalAlertCentralModels.add(medicalAlertCentralModel);
        }
        return medicalAlertCentralModels;
    }

    /**
     * Wrap the feed central content values to an array to populate in db
     * @param context Application context
     * @param feedsList list of {@link MedicalAlertCentralModel}
     * @return ArrayList containing content provider operations
     */
    private static ArrayList<ContentProviderOperation> getAppFeedCentralOperationEntries(Context context, List<MedicalAlertCentralModel> feedsList) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (MedicalAlertCentralModel medicalAlertCentralModel : feedsList) {
            ContentProviderOperation cpo;
            // Deleted models become a delete by id; no values are built, so their other fields
            // play no part.
            if (medicalAlertCentralModel.isDeleted()) {
                cpo = ContentProviderOperation
                        .newDelete(JBSMContract.FeedCentralAppTable.CONTENT_URI)
                        .withSelection(
                                "id=?",
                                new String[]{String.valueOf(medicalAlertCentralModel.getId())})
                        .withYieldAllowed(true)
                        .build();
            } else {
                ContentValues contentValues = getContentValuesFromAppFeedCentralModel(medicalAlertCentralModel);
                // A separate provider query for each model, run while the list is being built.
                if (isFeedAvailable(context, medicalAlertCentralModel.getId(), 0)) {
                    // Updates clear the flag and inserts set it: with id 3 stored and id 4 new, 3
                    // ends with has_new_feeds 0 and 4 with 1, which hasUnreadAppFeeds counts; an
                    // update also clears a flag left set by an earlier insert.
                    contentValues.put("has_new_feeds", false);
                    // Updates and inserts in this method carry no yield point; only deletes do.
                    cpo = ContentProviderOperation
                            .newUpdate(JBSMContract.FeedCentralAppTable.CONTENT_URI)
                            .withValues(contentValues)
                            .withSelection(
                                    "id=?",
                                    new String[]{Long.toString(medicalAlertCentralModel.getId())
                                    })
                            .build();
                } else {
                    contentValues.put("has_new_feeds", true);
                    cpo = ContentProviderOperation
                            .newInsert(JBSMContract.FeedCentralAppTable.CONTENT_URI)
                            .withValues(contentValues)
                            .build();
                }

            }
            operations.add(cpo);
        }
        return operations;
    }

    /**
     * Wrap the feed central content values to an array to populate in db
     * @param context Application context
     * @param feedsList list of {@link MedicalAlertCentralModel}
     * @param journalId issn of the journal the feeds belong to
     * @return ArrayList containing content provider operations
     */
    private static ArrayList<ContentProviderOperation> getJournalFeedCentralOperationEntries(Context context,
                                                                                             List<MedicalAlertCentralModel> feedsList, String journalId) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The id set covers the rows of every journal, not only journalId.
        Set<Long> feedsAvailableInDb = getFeedCentralIds(context);

        for (MedicalAlertCentralModel medicalAlertCentralModel : feedsList) {
            // Writes the issn into each caller-owned model, so the journal_issn value built below
            // is journalId.
            medicalAlertCentralModel.setJournalIssn(journalId);
            // The builder is kept open so that the single withYieldAllowed and build at the end of
            // the loop serve deletes, updates and inserts alike.
            ContentProviderOperation.Builder cpo;
            if (medicalAlertCentralModel.isDeleted()) {
                // The delete matches on id alone, whatever the row's journal_issn.
                cpo = ContentProviderOperation
                        .newDelete(JBSMContract.FeedCentralJournalTable.CONTENT_URI)
                        .withSelection(
                                "id=?",
                                new String[]{String.valueOf(medicalAlertCentralModel.getId())});
            } else {
                ContentValues contentValues = getContentValuesFromJournalFeedCentralModel(medicalAlertCentralModel);
                // The update matches on id alone and writes journal_issn, so a stored row with
                // this id is moved to journalId whichever journal it held before.
                if (feedsAvailableInDb.contains(medicalAlertCentralModel.getId())) {
                    contentValues.put("has_new_feeds", false);
                    cpo = ContentProviderOperation
                            .newUpdate(JBSMContract.FeedCentralJournalTable.CONTENT_URI)
                            .withValues(contentValues)
                            .withSelection("id=?", new String[]{Long.toString(medicalAlertCentralModel.getId())});
                } else {

                    // New rows start flagged, which hasUnreadJournalFeeds counts until
                    // setFeedJournalSectionVisited clears it.
                    contentValues.put("has_new_feeds", true);
                    cpo = ContentProviderOperation
                            .newInsert(JBSMContract.FeedCentralJournalTable.CONTENT_URI)
                            .withValues(contentValues);
                }
            }
            operations.add(cpo.withYieldAllowed(true).build());
        }
        return operations;
    }

    /**
     * Inserts Medical Alert Feed Central app level data into db
     * @param context Application context
     * @param feedsList list of feed central data {@link MedicalAlertCentralModel}
     */
    public static void insertUpdateAppFeedCentral(Context context, List<MedicalAlertCentralModel> feedsList) {
        // Errors from building or applying the batch are only logged.
        try {
            final ArrayList<ContentProviderOperation> operations = getAppFeedCentralOperationEntries(context, feedsList);
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
        } catch (Exception ex) {
            Log.e(FeedServiceHelper.class.getName(), ex.getMessage(), ex);
        }
    }

    /**
     * Manipulate appFeedCentral {@link MedicalAlertCentralModel} pojo to required content values
     * @param feedCentralModel {@link MedicalAlertCentralModel} POJO containing feed central data
     * @return  ContentValues
     */
    private static ContentValues getContentValuesFromAppFeedCentralModel(MedicalAlertCentralModel feedCentralModel) {
        // No journal_issn is put here, and has_new_feeds is added afterwards by
        // getAppFeedCentralOperationEntries.
        ContentValues contentValues = new ContentValues();

        contentValues.put("id", feedCentralModel.getId());
        contentValues.put("title", feedCentralModel.getTitle());
        contentValues.put("description", feedCentralModel.getDescription());
        // The type is stored as the enum's getType() value; the mappers hand the stored string
        // back to setType.
        contentValues.put("type", feedCentralModel.getType().getType());
        contentValues.put("url", feedCentralModel.getUri());
        contentValues.put("cover_image", feedCentralModel.getImageUri());
        // Booleans go in as ContentValues booleans; the mappers read these columns back as
        // integers and treat only 1 as true.
        contentValues.put("is_deleted", feedCentralModel.isDeleted());
        contentValues.put("is_read", feedCentralModel.isRead());
        contentValues.put("is_section_read", feedCentralModel.isSectionRead());
        contentValues.put("rss_feed_id", feedCentralModel.getRssFeedId());
        contentValues.put("sub_type", feedCentralModel.getSubCategory());
        return contentValues;
    }

    /**
     * Manipulate journalFeedCentral {@link MedicalAlertCentralModel} pojo to required content values
     * @param feedCentralModel {@link MedicalAlertCentralModel} POJO containing feed central data
     * @return  ContentValues
     */
    private static ContentValues getContentValuesFromJournalFeedCentralModel(MedicalAlertCentralModel feedCentralModel) {
        // The same columns as the app builder, plus journal_issn taken from the model.
        ContentValues contentValues = new ContentValues();

        contentValues.put("id", feedCentralModel.getId());
        contentValues.put("title", feedCentralModel.getTitle());
        contentValues.put("description", feedCentralModel.getDescription());
        contentValues.put("type", feedCentralModel.getType().getType());
        contentValues.put("url", feedCentralModel.getUri());
        contentValues.put("cover_image", feedCentralModel.getImageUri());
        contentValues.put("is_deleted", feedCentralModel.isDeleted());
        contentValues.put("is_read", feedCentralModel.isRead());
        contentValues.put("is_section_read", feedCentralModel.isSectionRead());
        contentValues.put("rss_feed_id", feedCentralModel.getRssFeedId());
        // Filled from the issn that getJournalFeedCentralOperationEntries set on the model just
        // before.
        contentValues.put("journal_issn", feedCentralModel.getJournalIssn());
        contentValues.put("sub_type", feedCentralModel.getSubCategory());
        return contentValues;
    }

    /**
     * Provides {@link MedicalAlertCentralModel} POJO
     * @param cursor cursor object after querying {@link JBSMContract.FeedCentralAppTable#CONTENT_URI}
     * @return MedicalAlertCentralModel
     */
    public static MedicalAlertCentralModel getMedicalAlertAppCentralModel(Cursor cursor) {
        // Reads the row the cursor currently points at without moving it; the caller's loop does
        // the positioning.
        MedicalAlertCentralModel alertCentralModel = new MedicalAlertCentralModel();
        alertCentralModel.setId(cursor.getLong(cursor.getColumnIndex("id")));
        alertCentralModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        alertCentralModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        alertCentralModel.setType(cursor.getString(cursor.getColumnIndex("type")));
        alertCentralModel.setUri(cursor.getString(cursor.getColumnIndex("url")));
        alertCentralModel.setImageUri(cursor.getString(cursor.getColumnIndex("cover_image")));
        // Each flag is true only when the stored integer is exactly 1; any other value reads as
        // false.
        alertCentralModel.setDeleted((cursor.getInt(cursor.getColumnIndex("is_deleted")) == 1));
        alertCentralModel.setRead((cursor.getInt(cursor.getColumnIndex("is_read")) == 1));
        alertCentralModel.setSectionRead((cursor.getInt(cursor.getColumnIndex("is_section_read")) == 1));
        alertCentralModel.setRssFeedId(cursor.getLong(cursor.getColumnIndex("rss_feed_id")));
        // has_new_feeds is not read at app level, unlike in the journal mapper.
        alertCentralModel.setSubCategory(cursor.getString(cursor.getColumnIndex("sub_type")));
        return alertCentralModel;
    }

    /**
     * Provides {@link MedicalAlertCentralModel} POJO
     * @param cursor cursor object after querying {@link JBSMContract.FeedCentralJournalTable#CONTENT_URI}
     * @return MedicalAlertCentralModel
     */
    public static MedicalAlertCentralModel getMedicalAlertJournalCentralModel(Cursor cursor) {
        // Same mapping as the app-level reader, plus journal_issn and has_new_feeds.
        MedicalAlertCentralModel alertCentralModel = new MedicalAlertCentralModel();
        alertCentralModel.setId(cursor.getLong(cursor.getColumnIndex("id")));
        alertCentralModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        alertCentralModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        alertCentralModel.setType(cursor.getString(cursor.getColumnIndex("type")));
        alertCentralModel.setUri(cursor.getString(cursor.getColumnIndex("url")));
        alertCentralModel.setImageUri(cursor.getString(cursor.getColumnIndex("cover_image")));
        alertCentralModel.setDeleted((cursor.getInt(cursor.getColumnIndex("is_deleted")) == 1));
        alertCentralModel.setRead((cursor.getInt(cursor.getColumnIndex("is_read")) == 1));
        alertCentralModel.setSectionRead((cursor.getInt(cursor.getColumnIndex("is_section_read")) == 1));
        alertCentralModel.setRssFeedId(cursor.getLong(cursor.getColumnIndex("rss_feed_id")));
        alertCentralModel.setJournalIssn(cursor.getString(cursor.getColumnIndex("journal_issn")));
        alertCentralModel.setSubCategory(cursor.getString(cursor.getColumnIndex("sub_type")));
        // Lets the caller show per-row newness for journal feeds.
        alertCentralModel.setNewFeeds((cursor.getInt(cursor.getColumnIndex("has_new_feeds")) == 1));
        return alertCentralModel;
    }

    /**
     * Provides {@link MedicalAlertRssEntriesModel} POJO from Medical Alert Entries table
     *
     * @param cursor cursor object after querying {@link JBSMContract.FeedEntriesTable#CONTENT_URI}
     * @return MedicalAlertRssEntriesModel
     */
    public static MedicalAlertRssEntriesModel getMedicalAlertRssEntriesModel(Cursor cursor) {
        // Maps the current row of the entries table; the caller moves the cursor.
        MedicalAlertRssEntriesModel medicalAlertRssEntriesModel = new MedicalAlertRssEntriesModel();
        medicalAlertRssEntriesModel.setFeedId(cursor.getLong(cursor.getColumnIndex("feed_id")));
        medicalAlertRssEntriesModel.setId(cursor.getLong(cursor.getColumnIndex("entryId")));
        medicalAlertRssEntriesModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        medicalAlertRssEntriesModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
        medicalAlertRssEntriesModel.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
        medicalAlertRssEntriesModel.setIconUrl(cursor.getString(cursor.getColumnIndex("coverImageUrl")));
        medicalAlertRssEntriesModel.setUrl(cursor.getString(cursor.getColumnIndex("entryUrl")));
        medicalAlertRssEntriesModel.setInsertDate(cursor.getLong(cursor.getColumnIndex("inserted")));
        medicalAlertRssEntriesModel.setDate(cursor.getLong(cursor.getColumnIndex("updated")));
        // is_read is read here though the entry writer never puts it; setFeedEntryRead is what
        // sets it.
        medicalAlertRssEntriesModel.setRead((cursor.getInt(cursor.getColumnIndex("is_read")) == 1));
        return medicalAlertRssEntriesModel;
    }

    /**
     * Marks all app level feed central rows as having no new feeds
     * @param context Application context
     */
    public static void setFeedAppSectionVisited(Context context) {
        // Returns at once; the update runs later on a new thread, and its outcome goes to the
        // observer from AppUtils.
        Completable.fromAction(() -> {
            ContentValues contentValues = new ContentValues();
            contentValues.put("has_new_feeds", false);
            // A null selection updates every app-level row.
            context.getContentResolver().update(JBSMContract.FeedCentralAppTable.CONTENT_URI, contentValues,
                    null, null);
        }).subscribeOn(Schedulers.newThread())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Marks the journal level feed central rows of a journal as having no new feeds
     * @param context Application context
     * @param journalIssn Id of the journal for which the feedSection must be updated
     */
    public static void setFeedJournalSectionVisited(Context context, String journalIssn) {
        Completable.fromAction(() -> {
            ContentValues contentValues = new ContentValues();
            // Stores 0, the same stored value that the app-level method reaches by putting false.
            contentValues.put("has_new_feeds", 0);
            // Only the rows of this journal are cleared.
            context.getContentResolver().update(JBSMContract.FeedCentralJournalTable.CONTENT_URI, contentValues,
                    "journal_issn=?",
                    new String[] {journalIssn});
        }).subscribeOn(Schedulers.newThread())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Updates the table once user reads the feed
     * @param context Application context
     * @param feedId unique identifier
     */
    public static void setFeedEntryRead(Context context, long feedId) {
        // Runs synchronously on the calling thread, unlike the visited methods.
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_read", true);
        // Matches on entryId alone, so every stored entry with that id across feeds is marked
        // read.
        context.getContentResolver().update(JBSMContract.FeedEntriesTable.CONTENT_URI, contentValues,
                "entryId=?",
                new String[]{String.valueOf(feedId)});
    }

    /**
     * Updates the table once user reads the feed
     * @param context Application context
     * @param appLevelFeedId unique identifier
     */
    public static void setFeedRead(Context context, long appLevelFeedId) {
        // Runs synchronously and touches only the app-level table, matching its id column.
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_read", true);
        context.getContentResolver().update(JBSMContract.FeedCentralAppTable.CONTENT_URI, contentValues,
                "id=?",
                new String[]{String.valueOf(appLevelFeedId)});
    }

    /**
     * Returns true if there are any feeds to be viewed at default feed level
     * @param context Application Context
     * @return true if there are any feed to view otherwise false
     */
    public static Single<Boolean> hasUnreadAppFeeds(Context context) {
        // The query runs on the calling thread when this method is called, not on subscription;
        // the Single only wraps the answer already worked out.
        String[] projection = new String[]{"COUNT(*)"};

        try(Cursor cursor = context.getContentResolver().query(JBSMContract.FeedCentralAppTable.CONTENT_URI, projection,
                "has_new_feeds=?", new String[]{ "1"}, null)) {
            // With two app rows flagged 1, the count is 2 and the result is true; a null or empty
            // cursor gives false.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return Single.just(cursor.getInt(0) > 0);
            }
        }
        return Single.just(false);
    }

    /**
     * Returns true if there are any feeds to be viewed at journal level for a particular journal with Issn {@code journalIssn}
     * @param context Application Context
     * @param journalIssn Journal Issn
     * @return true if there are any feed to view otherwise false
     */
    public static Single<Boolean> hasUnreadJournalFeeds(Context context, String journalIssn) {
        // Counts this journal's rows that still have has_new_feeds set to 1, on the calling
        // thread.
        String[] projection = new String[]{"COUNT(*)"};

        try (Cursor cursor = context.getContentResolver().query(JBSMContract.FeedCentralJournalTable.CONTENT_URI, projection,
                "journal_issn=? AND has_new_feeds=?",
                new String[]{ journalIssn , "1"}, null)) {
            // No catch, so a query exception reaches the caller rather than turning into false.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return Single.just(cursor.getInt(0) > 0);
            }
        }
        return Single.just(false);
    }

    /**
     * Same flow as insertUpdateAppFeedCentral, but for one journal's rows: operations are built
     * against the stored journal ids, applied in one batch, and errors are logged.
     */
    public static void insertUpdateFeedJournalCentralData(Context context, List<MedicalAlertCentralModel> medicalAlertCentralModels, String journalId) {

        try {
            ArrayList<ContentProviderOperation> operationEntries = getJournalFeedCentralOperationEntries(context, medicalAlertCentralModels, journalId);
            context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operationEntries);
        }catch (Exception ex) {
            Log.e(FeedServiceHelper.class.getName(), ex.getMessage(), ex);
        }

    }

    /**
     * Unlike getAllFeedsForFeedCentral, an empty or failed query gives an empty list instead of an
     * exception, and the journal_issn selection is used for either table.
     */
    public static ArrayList<MedicalAlertCentralModel> getJournalFeedsForFeedCentral(Context context,
                                                                                    int feedLvl,
                                                                                    String journalId) {
        ArrayList<MedicalAlertCentralModel> medicalAlertCentralModels = new ArrayList<>();
        // feed level 0 is app level, any other value is journal level
        boolean isAppLevelFeed = (feedLvl == 0);

        Uri uri = isAppLevelFeed
                ? JBSMContract.FeedCentralAppTable.CONTENT_URI
                : JBSMContract.FeedCentralJournalTable.CONTENT_URI;
        String sortOrder = "id DESC";

        try (Cursor cursor = context.getContentResolver().query(uri,
                null,
                "journal_issn=?",
                new String[]{journalId},
                sortOrder)) {
            // A null cursor leaves the list empty.
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    MedicalAlertCentralModel medicalAlertCentralModel = isAppLevelFeed ?
                            getMedicalAlertAppCentralModel(cursor) : getMedicalAlertJournalCentralModel(cursor);
                    medicalAlertCentralModels.add(medicalAlertCentralModel);
                }
            }
        } catch (Exception ex) {
            // Query and mapping errors are logged, and the rows collected so far are returned.
            Log.e(FeedServiceHelper.class.getName(), ex.getMessage(), ex);
        }
        return medicalAlertCentralModels;
    }

    /**
     * Passes level 1, so the journal table is read; the mapping to RssFeedInfo and the icons are
     * the same as in getRssFeedInfoList.
     */
    public static List<RssFeedInfo> getJournalLevelRssFeedInfoList(Context context, String journalId) {
        List<MedicalAlertCentralModel> appLevelList = getJournalFeedsForFeedCentral(context, 1, journalId);
        List<RssFeedInfo> rssFeedInfoList = new ArrayList<>();
        for (int i = 0; i < appLevelList.size(); i++) {
            MedicalAlertCentralModel medicalAlertCentralModel = (MedicalAlertCentralModel) appLevelList.get(i);
            RssFeedInfo rssFeedInfo = new RssFeedInfo();
            rssFeedInfo.setRssFeedTitle(medicalAlertCentralModel.getTitle());
            rssFeedInfo.setFeedId(medicalAlertCentralModel.getRssFeedId());
            rssFeedInfo.setSubCategory(medicalAlertCentralModel.getSubCategory());
            rssFeedInfo.setRssFeedUrl(medicalAlertCentralModel.getUri());
            rssFeedInfo.setRssFeedDescription(medicalAlertCentralModel.getDescription());
            Drawable mDrawable;
            MedicalAlertType type = medicalAlertCentralModel.getType();
            switch (type) {
                case MEDICAL_ALERT_TYPE_AUDIO:
                    mDrawable = ContextCompat.getDrawable(context, R.drawable.ic_medical_alert_audio_24dp);
                    break;

                case MEDICAL_ALERT_TYPE_VIDEO:
                    mDrawable = ContextCompat.getDrawable(context, R.drawable.ic_medical_alert_video_24dp);
                    break;

                case MEDICAL_ALERT_TYPE_URL:
                    mDrawable = ContextCompat.getDrawable(context, R.drawable.ic_medical_alert_url_24dp);
                    break;

                default:
                    mDrawable = ContextCompat.getDrawable(context, R.drawable.ic_medical_alert_rss_24dp);
                    break;
            }
            mDrawable.setColorFilter(ContextCompat.getColor(context, R.color.colorGenericIcon), PorterDuff.Mode.SRC_ATOP);
            rssFeedInfo.setRssFeedIcon(mDrawable);
            rssFeedInfo.setRssFeedType(type);
            rssFeedInfoList.add(rssFeedInfo);
        }
        // An empty result, including one caused by an error logged in
        // getJournalFeedsForFeedCentral, comes out as NoResultsFoundException.
        if (rssFeedInfoList.isEmpty()) {
            throw new NoResultsFoundException();
        } else {
            return rssFeedInfoList;
        }
    }

    /**
     * Lists app-level audio rows oldest first, as media models.
     */
    public static ArrayList<MedicalAlertMediaModel> getAppAudioListFromFeedCentral(Context context, String subCategory) {
        ArrayList<MedicalAlertMediaModel> mediaModelArrayList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("type").append("=?");
        List<String> selectionArgs = new ArrayList<>();
        // The first argument is the audio type code, so it binds to the type placeholder.
        selectionArgs.add(String.valueOf(MedicalAlertType.MEDICAL_ALERT_TYPE_AUDIO.getType()));

        String sortOrder = "id ASC";
        // Only a non-blank subCategory narrows the query: "news" gives "type=? AND sub_type=?"
        // with args [audio code, "news"], while null, "" or spaces keep only the type filter.
        if (StringUtils.isNotBlank(subCategory)) {
            stringBuilder.append(" AND sub_type=?");
            selectionArgs.add(subCategory);
        }
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.FeedCentralAppTable.CONTENT_URI,
                null,
                stringBuilder.toString(),
                selectionArgs.toArray(new String[0]),
                sortOrder)) {
            if (cursor == null) {
                // A null cursor gives an empty list; other failures are caught below.
                return mediaModelArrayList;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                MedicalAlertMediaModel model = new MedicalAlertMediaModel();
                // The media id is the row's own id column, not rss_feed_id.
                model.setFeedId(cursor.getLong(cursor.getColumnIndex("id")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                // The row's url goes into the video URL field for audio too; the video lists fill
                // the same field.
                model.setVideoUrl(cursor.getString(cursor.getColumnIndex("url")));
                model.setCoverImage(cursor.getString(cursor.getColumnIndex("cover_image")));
                model.setRead(cursor.getInt(cursor.getColumnIndex("is_read")) == 1);
                mediaModelArrayList.add(model);
            }
        } catch (Exception ex) {
            Log.e(FeedServiceHelper.class.getName(), ex.getMessage(), ex);
        }
        return mediaModelArrayList;
    }

    /**
     * Like the app-level audio list, but on the journal table and also filtered on journal_issn.
     */
    public static ArrayList<MedicalAlertMediaModel> getJournalAudioListFromFeedCentral(Context context, String journalIssn, String subCategory) {
        ArrayList<MedicalAlertMediaModel> mediaModelArrayList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("type").append("=?")
                .append( " AND ")
                .append("journal_issn").append("=?");
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(MedicalAlertType.MEDICAL_ALERT_TYPE_AUDIO.getType()));
        // Argument order must follow the placeholders: type code first, then issn, then the
        // optional sub_type.
        selectionArgs.add(journalIssn);

        String sortOrder = "id ASC";
        if (StringUtils.isNotBlank(subCategory)) {
            stringBuilder.append(" AND sub_type=?");
            selectionArgs.add(subCategory);
        }
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.FeedCentralJournalTable.CONTENT_URI,
                null,
                stringBuilder.toString(),
                selectionArgs.toArray(new String[0]),
                sortOrder)) {
            // A null cursor gives an empty list.
            if (cursor == null) {
                return mediaModelArrayList;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                MedicalAlertMediaModel model = new MedicalAlertMediaModel();
                model.setFeedId(cursor.getLong(cursor.getColumnIndex("id")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                model.setVideoUrl(cursor.getString(cursor.getColumnIndex("url")));
                model.setCoverImage(cursor.getString(cursor.getColumnIndex("cover_image")));
                model.setRead(cursor.getInt(cursor.getColumnIndex("is_read")) == 1);
                mediaModelArrayList.add(model);
            }
        } catch (Exception ex) {
            // Errors are logged, and the models mapped so far are returned.
            Log.e(FeedServiceHelper.class.getName(), ex.getMessage(), ex);
        }
        return mediaModelArrayList;
    }

    /**
     * Same query and mapping as the app-level audio list, but with the video type code.
     */
    public static ArrayList<MedicalAlertMediaModel> getAppVideoListFromFeedCentral(Context context, String subCategory) {
        ArrayList<MedicalAlertMediaModel> mediaModelArrayList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("type").append("=?");
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(MedicalAlertType.MEDICAL_ALERT_TYPE_VIDEO.getType()));

        String sortOrder = "id ASC";
        // A blank subCategory returns every app-level video.
        if (StringUtils.isNotBlank(subCategory)) {
            stringBuilder.append(" AND sub_type=?");
            selectionArgs.add(subCategory);
        }

        try (Cursor cursor = context.getContentResolver().query(JBSMContract.FeedCentralAppTable.CONTENT_URI,
                null,
                stringBuilder.toString(),
                selectionArgs.toArray(new String[0]),
                sortOrder)) {
            if (cursor == null) {
                return mediaModelArrayList;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                MedicalAlertMediaModel model = new MedicalAlertMediaModel();
                model.setFeedId(cursor.getLong(cursor.getColumnIndex("id")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                model.setVideoUrl(cursor.getString(cursor.getColumnIndex("url")));
                model.setCoverImage(cursor.getString(cursor.getColumnIndex("cover_image")));
                model.setRead(cursor.getInt(cursor.getColumnIndex("is_read")) == 1);
                mediaModelArrayList.add(model);
            }
        } catch (Exception ex) {
            Log.e(FeedServiceHelper.class.getName(), ex.getMessage(), ex);
        }
        return mediaModelArrayList;
    }

    /**
     * Journal-level video list: type and journal_issn are always filtered, and sub_type is
     * filtered only when it is not blank.
     */
    public static ArrayList<MedicalAlertMediaModel> getJournalVideoListFromFeedCentral(Context context, String journalId, String subCategory) {
        ArrayList<MedicalAlertMediaModel> mediaModelArrayList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("type").append("=?")
                .append( " AND ")
                .append("journal_issn").append("=?");
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(MedicalAlertType.MEDICAL_ALERT_TYPE_VIDEO.getType()));
        // journalId binds to the journal_issn placeholder, so an issn string is expected here.
        selectionArgs.add(journalId);

        String sortOrder = "id ASC";
        if (StringUtils.isNotBlank(subCategory)) {
            stringBuilder.append(" AND sub_type=?");
            selectionArgs.add(subCategory);
        }
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.FeedCentralJournalTable.CONTENT_URI,
                null,
                stringBuilder.toString(),
                selectionArgs.toArray(new String[0]),
                sortOrder)) {
            if (cursor == null) {
                return mediaModelArrayList;
            }
            // Rows come oldest first, from the id ASC order.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                MedicalAlertMediaModel model = new MedicalAlertMediaModel();
                model.setFeedId(cursor.getLong(cursor.getColumnIndex("id")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                model.setVideoUrl(cursor.getString(cursor.getColumnIndex("url")));
                model.setCoverImage(cursor.getString(cursor.getColumnIndex("cover_image")));
                model.setRead(cursor.getInt(cursor.getColumnIndex("is_read")) == 1);
                mediaModelArrayList.add(model);
            }
        } catch (Exception ex) {
            // On failure, whatever was mapped before the error is returned.
            Log.e(FeedServiceHelper.class.getName(), ex.getMessage(), ex);
        }
        return mediaModelArrayList;
    }
}
