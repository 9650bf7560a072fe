/*
 * Builds a JSON request body from every ISSN stored in the local journal table, hyphenated by
 * ServiceUtils, and filters a partner list to one journal's ISSN.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.content.Context;
import android.database.Cursor;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Stream;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.partnerlist.model.PartnerModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerListHelper {

    public String getBodyForPartnerListCall(Context context) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        JSONArray issnArray = new JSONArray();
        String[] columnList = new String[]{"issn"};

        // Try-with-resources closes the cursor even on the early return; the query reads all rows,
        // unfiltered and unordered.
        try (Cursor cursor = dbHelper.getReadableDatabase().query("journal",
                columnList, null, null, null, null, null)) {
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    issnArray.put(ServiceUtils.addHyphenInJournalISSN(cursor.getString(cursor.getColumnIndex("issn"))));
                }
            } else {
                // A null cursor gives an empty string, not a JSON object.
                return "";
            }

        }
        JSONObject issnObject = new JSONObject();
        try {
            // An empty table still yields an object whose "issn" array is empty.
            issnObject.put("issn", issnArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return issnObject.toString();
    }

    public List<PartnerModel> getFilteredPartnerList(List<PartnerModel> partnerList, String journalISSNNumber){
        // equals is called on journalISSNNumber, so a null argument throws, while partners with a
        // null ISSN just fail to match.
        return Stream.of(partnerList).filter((Predicate<PartnerModel>) partnerModel -> journalISSNNumber.equals(partnerModel.getJournalIssn())).toList();
    }

}
