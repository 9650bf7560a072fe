/*
 * Works with the locally stored journal list and the per-journal user authorization rows. One
 * method turns every stored journal ISSN into a JSON request body. The other turns a list of
 * entitlement results into content-provider operations, which LoginHelper applies in a single call
 * at the end.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.authorization.model.UserAutzModel;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginAuthorizationModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationHelper {

    public AuthorizationHelper() {
    }

    /**
     * Returns "" when the journal table has no rows. Otherwise it returns a JSON object holding
     * one array; two rows give {"issn":["<first>","<second>"]}. Each value passes through
     * ServiceUtils.addHyphenInJournalISSN first.
     */
    public String getListOfJournalIssnForApiBody(Context context) {
        String journalIssnList = "";
        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = database.query("journal", new String[]{"issn"}, null, null,
                     null, null, null)) {
            if (cursor != null && cursor.getCount() >= 1) {
                JSONArray array = new JSONArray();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String issnId = ServiceUtils.addHyphenInJournalISSN(cursor.getString(cursor.getColumnIndex("issn")));
                    array.put(issnId);
                }
                JSONObject issnObj = new JSONObject();
                try {
                    issnObj.put("issn", array);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                journalIssnList = issnObj.toString();
            }
        }
        return journalIssnList;
    }

    /**
     * The user name is encrypted with the ae_api_key resource once, before the loop. Each non-null
     * model yields at most one operation. The flag passed to
     * handleJournalUsersAutzContentOperations is true only when the stored list contains an entry
     * equal to (ISSN, partner id, encrypted name), so matching follows LoginAuthorizationModel's
     * equals. The loginAuthorizationModel argument is itself changed on each pass, so after the
     * call it holds the last model's ISSN and the encrypted name. Models whose ContentValues are
     * null or empty are skipped.
     */
    public void handleProductAuthorization(Context context, List<UserAutzModel> userAutzModelList, LoginAuthorizationModel loginAuthorizationModel) {
        LoginHelper helper = new LoginHelper();
        List<LoginAuthorizationModel> userAutzList = helper.getJournalUsersAutzList(context);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        String emailId = ServiceUtils.encryptString(loginAuthorizationModel.getUserName(), context.getString(R.string.ae_api_key)).trim();
        for (UserAutzModel model : userAutzModelList) {
            if (model == null) continue;
            LoginAuthorizationModel authorizationModel = new LoginAuthorizationModel(model.getJournalIssn(), loginAuthorizationModel.getPartnerId(), emailId);
            loginAuthorizationModel.setJournalIssn(model.getJournalIssn());
            loginAuthorizationModel.setUserName(emailId);
            ContentValues values = helper.getContentValuesForJournalUsersAutz(loginAuthorizationModel, model.isEntitled());
            if (values != null && values.size() != 0)
                operations.add(helper.handleJournalUsersAutzContentOperations(userAutzList != null && !userAutzList.isEmpty() && userAutzList.contains(authorizationModel), values).build());
        }
        // All collected operations go to the database together after the loop. The list is passed
        // even when it is empty.
        helper.performRelevantDbOperations(context, operations);
    }
}
