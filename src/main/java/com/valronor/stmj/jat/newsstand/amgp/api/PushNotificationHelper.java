/*
 * Turns push notification metadata (journals, segments and their sections) into database rows and
 * reads those rows back as beans or flat models. Incoming metadata goes through
 * processPushSegmentation, which reads the existing segment and section ids once and then builds
 * insert, update or delete operations for each segment followed by its sections.
 * insertOrUpdatePushSegments applies these operations through the content resolver as one batch.
 * The read methods join push_segment with push_section (and with journal for preferences) and
 * group the rows into segments by their reference id. retrieveEnabledTagsFromMetadataAndDb
 * combines stored and incoming enabled flags into the list of tags, which getJsonForTagsApiBody
 * can wrap as a JSON body.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.PushSectionBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.PushSegmentBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.model.PushNotificationSectionModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class  PushNotificationHelper {

    /**
     * Maps each stored section id to whether its is_enabled column equals 1; returns an empty map
     * when the query yields no cursor or no rows, and a repeated section id keeps the value of its
     * last row.
     */
    private static HashMap<String, Boolean> fetchAllSectionStatusFromDb(Context context) {
        HashMap<String, Boolean> result = new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.PushSectionTable.CONTENT_URI, new String[]{"section_id", "is_enabled"}, null, null, null)) {
            if (cursor != null && cursor.getCount() >= 1) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    result.put(cursor.getString(cursor.getColumnIndex("section_id")), cursor.getInt(cursor.getColumnIndex("is_enabled")) == 1);
                }
            }

        }
        return result;
    }

    /**
     * Collects enabled flags from every non-deleted section of every segment of every journal; if
     * the same section id occurs more than once, the later occurrence overwrites the earlier one.
     */
    private static HashMap<String, Boolean> fetchAllSectionStatusFromMetadata(List<JournalBean> metadataJBeanList) {

        HashMap<String, Boolean> result = new HashMap<>();
        for (JournalBean journalBean : metadataJBeanList) {
            List<PushSegmentBean> pushsegmentationList = journalBean.getPushSegmentationList();
            for (PushSegmentBean segmentBean : pushsegmentationList) {
                List<PushSectionBean> sectionBeanList = segmentBean.getSections();
                for (PushSectionBean sectionBean : sectionBeanList) {
                    if (!sectionBean.isDeleted()) {
                        result.put(sectionBean.getSectionId(), sectionBean.isEnabled());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds one update per section across all given segments, matched by section_id and changing
     * only is_enabled; the list is returned without being applied, and insertOrUpdatePushSegments
     * in this class is one way to run it as a batch.
     */
    public static ArrayList<ContentProviderOperation> generateContentProviderOperationsForSections(List<PushSegmentBean> pushSegmentationBeanList) {
        ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<>();
        for (PushSegmentBean segmentBean : pushSegmentationBeanList) {
            for (PushSectionBean sectionBean : segmentBean.getSections()) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(JBSMContract.PushSectionTable.CONTENT_URI);
                builder.withSelection("section_id=?", new String[]{sectionBean.getSectionId()});
                builder.withValue("is_enabled", sectionBean.isEnabled());
                operationArrayList.add(builder.build());
            }
        }
        return operationArrayList;
    }

    /**
     * Same per-section is_enabled update as the segment-based variant, but for a flat section
     * list; an empty input gives an empty operation list.
     */
    public static ArrayList<ContentProviderOperation> generateContentProviderOperationsFromSectionList(List<PushSectionBean> sectionBeans) {

        ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<>();
        for (PushSectionBean sectionBean : sectionBeans) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(JBSMContract.PushSectionTable.CONTENT_URI);
            builder.withSelection("section_id=?", new String[]{sectionBean.getSectionId()});
            builder.withValue("is_enabled", sectionBean.isEnabled());
            operationArrayList.add(builder.build());
        }
        return operationArrayList;
    }

    /**
     * Reads every stored section id; column 0 is used because the projection holds only
     * section_id, and the LinkedHashSet drops duplicates while keeping cursor order.
     */
    private static Collection<String> getAllSectionIds(Context context) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.PushSectionTable.CONTENT_URI, new String[]{"section_id"}, null, null, null)) {
            if (cursor == null)
                return Collections.emptySet();

            Collection<String> result = new LinkedHashSet<>();
            for(cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            return result;
        }


    }

    /**
     * Reads every stored segment_id the same way, returning an empty set when the resolver returns
     * no cursor.
     */
    private static Collection<String> getAllSegmentReferenceIds(Context context) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.PushSegmentTable.CONTENT_URI, new String[]{"segment_id"}, null, null, null)) {

            if (cursor == null)
                return Collections.emptySet();

            Collection<String> result = new LinkedHashSet<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            return result;
        }
    }

    /**
     * Loads segments and their non-deleted sections for a set of journals, ordered by segment
     * sequence and then section sequence, and returns an empty immutable list when no row matches.
     */
    public static List<PushSegmentBean> getEnabledJournalsSegmentAndSectionData(Context context, List<String> issnList) {

        List<PushSegmentBean> pushSegmentationBeans = new ArrayList<>();

        // ISSNs are bound as arguments; with no ISSNs a single empty one is bound
        List<String> selectionArgs = new ArrayList<>();
        if (issnList != null) {
            for (String issn : issnList) {
                selectionArgs.add(issn == null ? "" : issn);
            }
        }
        if (selectionArgs.isEmpty()) {
            selectionArgs.add("");
        }
        // Builds one placeholder per ISSN argument, for example three ISSNs give "(?,?,?)".
        String issnFilter = "(" + StringUtils.repeat("?", ",", selectionArgs.size()) + ")";
        // This value fills the is_deleted placeholder, so it must be appended after the ISSN
        // values because placeholders are bound in the order they appear in the selection.
        selectionArgs.add(String.valueOf(0));
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("push_segment LEFT JOIN push_section ON push_section.segment_reference_id=push_segment.segment_id");

        // The is_deleted condition rejects rows where the left join found no section, so only
        // segments with at least one non-deleted section come back.
        String selection = "push_segment.issn IN " + issnFilter + " AND push_section.is_deleted=?";
        DBHelper dbHelper = DBHelper.getInstance(context);

        try (Cursor cursor = sqLiteQueryBuilder.query(dbHelper.getReadableDatabase(),
                new String[]{"*", "push_segment.sequence AS joined_segment_sequence", "push_section.sequence AS joined_section_sequence"}, selection, selectionArgs.toArray(new String[0]), null, null, "push_segment.sequence ASC, push_section.sequence ASC");
        ) {
            if (cursor != null && cursor.getCount() >= 1) {


                // Groups sections under their segment's reference id; a segment bean is created
                // the first time its id appears, so segments end up in the order of the sorted
                // rows.
                HashMap<String, List<PushSectionBean>> sectionHashMap = new HashMap<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    // Every row carries one section, and its segment_reference_id equals the
                    // joined segment_id, which is why it can be used as the grouping key.
                    String segmentReferenceId = cursor.getString(cursor.getColumnIndex("segment_reference_id"));
                    PushSectionBean sectionBean = new PushSectionBean();
                    sectionBean.setSequence(cursor.getInt(cursor.getColumnIndex("joined_section_sequence")));
                    sectionBean.setSectionId(cursor.getString(cursor.getColumnIndex("section_id")));
                    sectionBean.setSectionName(cursor.getString(cursor.getColumnIndex("section_name")));
                    sectionBean.setEnabled(cursor.getInt(cursor.getColumnIndex("is_enabled")) == 1);

                    List<PushSectionBean> sectionBeans;
                    if (sectionHashMap.containsKey(segmentReferenceId)) {
                        sectionBeans = sectionHashMap.get(segmentReferenceId);
                    } else {
                        PushSegmentBean segmentBean = new PushSegmentBean();
                        // "sequence" is an ambiguous column across the two joined tables, so the
                        // segment's sequence is read through its own alias.
                        segmentBean.setSequence(cursor.getInt(cursor.getColumnIndex("joined_segment_sequence")));
                        segmentBean.setSegmentId(cursor.getString(cursor.getColumnIndex("segment_id")));
                        segmentBean.setSegmentName(cursor.getString(cursor.getColumnIndex("segment_name")));
                        segmentBean.setIssn(cursor.getString(cursor.getColumnIndex("issn")));
                        pushSegmentationBeans.add(segmentBean);
                        sectionBeans = new ArrayList<>();
                        sectionHashMap.put(segmentReferenceId, sectionBeans);

                    }

                    sectionBeans.add(sectionBean);
                    cursor.moveToNext();


                }

                // Attaches each grouped list to its segment; looking it up by segment id works
                // because the join made the reference id equal to it.
                for (int i = 0; i < pushSegmentationBeans.size(); i++) {
                    PushSegmentBean segmentBean = pushSegmentationBeans.get(i);
                    segmentBean.setSections(sectionHashMap.get(String.valueOf(segmentBean.getSegmentId())));
                }

                return pushSegmentationBeans;
            }
        }
        return Collections.emptyList();

    }


    /**
     * Lists every stored section with its journal's name and ISSN, ordered by the journal's
     * j_sequence, or returns an empty immutable list when the join yields no rows.
     */
    public static List<PushNotificationSectionModel> getJournalsWithPushNotificationsPreferencesData(Context context) {

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("push_segment LEFT JOIN push_section ON push_section.segment_reference_id = push_segment.segment_id"
                + " LEFT JOIN journal ON journal.issn = push_segment.issn");

        DBHelper dbHelper = DBHelper.getInstance(context);

        // The projection is one comma-separated string, so the result columns are read by their
        // unqualified names such as section_id and name.
        try (Cursor cursor = sqLiteQueryBuilder.query(dbHelper.getReadableDatabase(), new String[]{"push_section.section_id , push_section.is_enabled , journal.name , journal.issn"}, null, null, null, null, "journal.j_sequence ASC", null);) {
            if (cursor != null && cursor.getCount() >= 1) {
                List<PushNotificationSectionModel> pushNotificationSectionModels = new ArrayList<>();

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String sectionId = cursor.getString(cursor.getColumnIndex("section_id"));
                    // Segments without any section appear with a null section id after the left
                    // join; such rows are skipped so each model stands for one real section.
                    if (sectionId != null && !StringUtils.isEmpty(sectionId)) {
                        PushNotificationSectionModel pushNotificationSectionModel = new PushNotificationSectionModel();
                        pushNotificationSectionModel.setJournalName(cursor.getString(cursor.getColumnIndex("name")));
                        pushNotificationSectionModel.setJournalIssn(cursor.getString(cursor.getColumnIndex("issn")));
                        pushNotificationSectionModel.setSectionId(sectionId);
                        pushNotificationSectionModel.setEnabled(cursor.getInt(cursor.getColumnIndex("is_enabled")) == 1);
                        pushNotificationSectionModels.add(pushNotificationSectionModel);
                    }
                }
                return pushNotificationSectionModels;

            }
        }
        return Collections.emptyList();

    }

    /**
     * Produces a body of the form {"tag":["a","b"]} from the given tags; if JSONException is
     * thrown, the exception is printed and whatever the object already holds is returned.
     */
    public static String getJsonForTagsApiBody(List<String> tags) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(tags);
            jsonObject.put("tag", jsonArray);
            Log.v("Segmentation:", "JsonData:" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Single-journal form of getEnabledJournalsSegmentAndSectionData: the same join, ordering and
     * grouping, with the ISSN and "0" bound directly to the two placeholders.
     */
    public static List<PushSegmentBean> getSegmentAndSectionData(Context context, String journaldIssn) {

        List<PushSegmentBean> pushSegmentationBeans = new ArrayList<>();
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("push_segment LEFT JOIN push_section ON push_section.segment_reference_id=push_segment.segment_id");

        String selection = "push_segment.issn=? AND push_section.is_deleted=?";

        DBHelper dbHelper = DBHelper.getInstance(context);
        try (Cursor cursor = sqLiteQueryBuilder.query(dbHelper.getReadableDatabase(),
                new String[]{"*", "push_segment.sequence AS joined_segment_sequence", "push_section.sequence AS joined_section_sequence"}, selection, new String[]{journaldIssn, "0"}, null, null, "push_segment.sequence ASC, push_section.sequence ASC");) {
            if (cursor != null && cursor.getCount() >= 1) {
                HashMap<String, List<PushSectionBean>> sectionHashMap = new HashMap<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    // Sections are grouped by segment reference id; rows of one segment share this
                    // key, so only the first such row creates the segment bean.
                    String segmentReferenceId = cursor.getString(cursor.getColumnIndex("segment_reference_id"));
                    PushSectionBean sectionBean = new PushSectionBean();
                    sectionBean.setSequence(cursor.getInt(cursor.getColumnIndex("joined_section_sequence")));
                    sectionBean.setSectionId(cursor.getString(cursor.getColumnIndex("section_id")));
                    sectionBean.setSectionName(cursor.getString(cursor.getColumnIndex("section_name")));
                    sectionBean.setEnabled(cursor.getInt(cursor.getColumnIndex("is_enabled")) == 1);

                    List<PushSectionBean> sectionBeans;
                    if (sectionHashMap.containsKey(segmentReferenceId)) {
                        sectionBeans = sectionHashMap.get(segmentReferenceId);
                    } else {
                        PushSegmentBean segmentBean = new PushSegmentBean();
                        // Read from the alias in the projection rather than from the plain
                        // sequence column, as in the multi-journal query.
                        segmentBean.setSequence(cursor.getInt(cursor.getColumnIndex("joined_segment_sequence")));
                        segmentBean.setSegmentId(cursor.getString(cursor.getColumnIndex("segment_id")));
                        segmentBean.setSegmentName(cursor.getString(cursor.getColumnIndex("segment_name")));
                        segmentBean.setIssn(cursor.getString(cursor.getColumnIndex("issn")));
                        pushSegmentationBeans.add(segmentBean);
                        sectionBeans = new ArrayList<>();
                        sectionHashMap.put(segmentReferenceId, sectionBeans);

                    }


                    sectionBeans.add(sectionBean);
                    cursor.moveToNext();


                }

                // Links each segment to the section list gathered under its id.
                for (int i = 0; i < pushSegmentationBeans.size(); i++) {
                    PushSegmentBean segmentBean = pushSegmentationBeans.get(i);
                    segmentBean.setSections(sectionHashMap.get(String.valueOf(segmentBean.getSegmentId())));
                }

                return pushSegmentationBeans;
            }
        }
        return Collections.emptyList();

    }

    /**
     * Insert push notification segmentation info from metadata to push table segment and section
     *
     * @param context Context
     * @param journaldBeans List<JournalBean>
     */
    public static void insertOrUpdatePushSegmantationInfo(Context context, List<JournalBean> journaldBeans) {
        // Nothing is written and the application's journal list is kept when the metadata produced
        // no operations.
        ArrayList<ContentProviderOperation> operations = processPushSegmentation(context, journaldBeans);
        if (!operations.isEmpty()) {
            insertOrUpdatePushSegments(context, operations);
            JBSMApplication jbsmApplication = (JBSMApplication) context
                    .getApplicationContext();
            // The cached journal list is cleared after the batch call regardless of its outcome,
            // since the returned results are not inspected.
            jbsmApplication.getJournalBeans().clear();
        }
    }

    /**
     * Applies all operations in one batch to the provider authority below; returns null when
     * context or operations are null or when applyBatch throws, with the exception printed.
     */
    public static ContentProviderResult[] insertOrUpdatePushSegments(
            final Context context, final ArrayList<ContentProviderOperation> operations) {
        if (operations != null && context != null) {
            try {
                return context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the existing segment and section ids once, before any operation is built, so every
     * new-or-existing decision reflects the database state prior to this batch; journals with a
     * null or empty segment list add nothing.
     */
    private static ArrayList<ContentProviderOperation> processPushSegmentation(Context context, List<JournalBean> journalBeanList) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Collection<String> segmentReferenceIds = getAllSegmentReferenceIds(context);
        Collection<String> sectionIds = getAllSectionIds(context);
        for (JournalBean journalBean : journalBeanList) {
            if (journalBean.getPushSegmentationList() != null && !journalBean.getPushSegmentationList().isEmpty()) {
                operations.addAll(processSegmentsAndSections(context, journalBean.getPushSegmentationList(), journalBean.getJournalIssn(), segmentReferenceIds, sectionIds));
            }
        }
        return operations;
    }

    /**
     * Produces section operations only when the segment has sections and a non-blank segment id
     * and ISSN; for a deleted segment, a delete of all sections with that reference id is queued
     * before the per-section operations.
     */
    private static ArrayList<ContentProviderOperation> processSections(Context context, PushSegmentBean segmentBean, Collection<String> sectionIds, boolean isNew) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        if (segmentBean.getSections() != null && !segmentBean.getSections().isEmpty() && !StringUtils.isBlank(segmentBean.getSegmentId()) && !StringUtils.isBlank(segmentBean.getIssn())) {
            if (segmentBean.isDeleted()) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(JBSMContract.PushSectionTable.CONTENT_URI);
                builder.withSelection("segment_reference_id=?", new String[]{String.valueOf(segmentBean.getSegmentId())});
                operations.add(builder.build());
            }
            operations.addAll(processSingleSegmentSections(context, segmentBean.getSections(), segmentBean.getSegmentId(), sectionIds, isNew));
        }

        return operations;
    }

    /**
     * For each segment, its own operation is queued before its sections' operations, so a new
     * segment's row is inserted before the sections that refer to it.
     */
    private static ArrayList<ContentProviderOperation> processSegmentsAndSections(Context context, List<PushSegmentBean> pushSegmentBeanList, String journaldIssn, Collection<String> segmentReferenceIds, Collection<String> sectionIds) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (PushSegmentBean segmentBean : pushSegmentBeanList) {
            // The journal's ISSN is written into the bean here; processSections later checks that
            // it is not blank.
            segmentBean.setIssn(journaldIssn);
            // A segment counts as new when its id is absent from the ids read from the database.
            boolean isNew = !segmentReferenceIds.contains(segmentBean.getSegmentId());
            operations.add(processSingleSegment(segmentBean, isNew));
            operations.addAll(processSections(context, segmentBean, sectionIds, isNew));
        }
        return operations;
    }


    /**
     * New sections become inserts, existing ones updates, and existing deleted ones deletes by
     * section_id; a delete returns early because it carries no values.
     */
    private static ContentProviderOperation processSingleSection(Context context,PushSectionBean sectionBean, String segmentReferenceId, boolean isNew) {
        ContentProviderOperation.Builder builder = null;
        if (isNew) {

            builder = ContentProviderOperation.newInsert(JBSMContract.PushSectionTable.CONTENT_URI);
            builder.withValue("section_id", sectionBean.getSectionId());
            // For a new section, is_enabled is 1 only when the stored alert status is on and the
            // section itself is enabled; for example, with alerts off an enabled section is stored
            // as 0.
            builder.withValue("is_enabled", ((JBSMSharedPreference.INSTANCE.getAlertStatus(context)) ? (sectionBean.isEnabled() ? 1:0 ) : 0));

        } else {
            if (sectionBean.isDeleted()) {
                builder = ContentProviderOperation.newDelete(JBSMContract.PushSectionTable.CONTENT_URI);
                builder.withSelection("section_id=?", new String[]{sectionBean.getSectionId()});
                return builder.build();
            } else {
                builder = ContentProviderOperation.newUpdate(JBSMContract.PushSectionTable.CONTENT_URI);
                builder.withSelection("section_id=?", new String[]{sectionBean.getSectionId()});
            }
        }
        // These values are set on both inserts and updates, so an update rewrites sequence, name,
        // segment link and deleted flag from the metadata.
        builder.withValue("sequence", sectionBean.getSequence());
        builder.withValue("section_name", sectionBean.getSectionName());
        builder.withValue("segment_reference_id", segmentReferenceId);
        builder.withValue("is_deleted", (sectionBean.isDeleted() ? 1 : 0));
        return builder.build();
    }

    /**
     * Mirrors processSingleSection for the segment table: insert with segment_id when new, delete
     * by segment_id when existing and deleted, otherwise update.
     */
    private static ContentProviderOperation processSingleSegment(PushSegmentBean segmentBean, boolean isNew) {
        ContentProviderOperation.Builder builder = null;
        if (isNew) {
            builder = ContentProviderOperation.newInsert(JBSMContract.PushSegmentTable.CONTENT_URI);
            builder.withValue("segment_id", segmentBean.getSegmentId());
        } else {
            if (segmentBean.isDeleted()) {
                builder = ContentProviderOperation.newDelete(JBSMContract.PushSegmentTable.CONTENT_URI);
                builder.withSelection("segment_id=?", new String[]{segmentBean.getSegmentId()});
                return builder.build();
            } else {
                builder = ContentProviderOperation.newUpdate(JBSMContract.PushSegmentTable.CONTENT_URI);
                builder.withSelection("segment_id=?", new String[]{segmentBean.getSegmentId()});
            }

        }

        // An insert also gets is_deleted from the bean, so a new segment flagged as deleted is
        // still inserted with is_deleted=1.
        builder.withValue("sequence", segmentBean.getSequence());
        builder.withValue("is_deleted", (segmentBean.isDeleted() ? 1 : 0));
        builder.withValue("segment_name", segmentBean.getSegmentName());
        builder.withValue("issn", segmentBean.getIssn());
        return builder.build();
    }

    /**
     * Each section of one segment becomes at most one operation linked to the given segment
     * reference id.
     */
    private static ArrayList<ContentProviderOperation> processSingleSegmentSections(Context context, List<PushSectionBean> mSectionList, String segmentReferenceId, Collection<String> sectionIds, boolean isNewSegment) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (PushSectionBean sectionBean : mSectionList) {
            // Every section of a new segment is treated as new; otherwise a section is new only
            // when its id is missing from the stored ids.
            boolean isNew = (isNewSegment || !sectionIds.contains(sectionBean.getSectionId()));
            // A section that is both new and deleted has no row to remove, so no operation is
            // made; for example, a deleted section arriving with a brand-new segment is dropped.
            if (isNew
                    &&
                    sectionBean.isDeleted())
                continue;
            operations.add(processSingleSection(context, sectionBean, segmentReferenceId, isNew));
        }

        return operations;

    }


    /**
     * Returns the ids of sections that should be subscribed, taken from the non-deleted sections
     * of the metadata; an empty metadata list returns at once without touching the database.
     */
    public static List<String> retrieveEnabledTagsFromMetadataAndDb(Context context, List<JournalBean> metadataJBeanList) {

        if(metadataJBeanList.isEmpty())
            return Collections.emptyList();

        List<String> enabledTags = new ArrayList<>();

        HashMap<String, Boolean> sectionDataFromDb = fetchAllSectionStatusFromDb(context);
        HashMap<String, Boolean> sectionDataFromMetadata = fetchAllSectionStatusFromMetadata(metadataJBeanList);
        for (Map.Entry<String, Boolean> metaSectionEntry : sectionDataFromMetadata.entrySet()) {
            String metaSectionId = metaSectionEntry.getKey();
            // The stored flag wins when the section already exists, so a user's choice is kept;
            // for example, stored s1=false and metadata s1=true, s2=true give only s2, since s2
            // has no stored row and uses its metadata value.
            boolean status = sectionDataFromDb.containsKey(metaSectionId) ? sectionDataFromDb.get(metaSectionId) : metaSectionEntry.getValue();
            // The tags follow the HashMap's iteration order, which is not the metadata order.
            if (status)
                enabledTags.add(metaSectionId);
        }
        return enabledTags;
    }

}
