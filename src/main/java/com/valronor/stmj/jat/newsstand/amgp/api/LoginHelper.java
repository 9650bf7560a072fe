/*
 * Keeps the device's record of logged-in users in two SQLite tables reached through the DBHelper
 * singleton: users, with one row per email and partner id holding session, idp, user id, analytics
 * and timestamps, and journal_user, which links an email and partner id to a journal ISSN with an
 * is_authorized flag. Email and password are written to users through ServiceUtils.encryptString
 * with the ae_api_key resource, so every lookup on those columns applies the same steps before
 * comparing. Deep-link, login-info and idp/session lookups join users to journal_user on email and
 * partner id to find a user who may open a given journal. journal_user rows can also be written as
 * ContentProviderOperations applied in one batch through the content resolver. Clearing reads each
 * user's analytics string before emptying journal_user and then users.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.RemoteException;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.login.impl.LoginResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.exception.NoResultsFoundException;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.LoginInfo;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginAuthorizationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state: every method gets the database again through DBHelper.getInstance(ctx),
 * so one instance can be shared or recreated freely.
 */
public class LoginHelper {
  /**
   * Keys of the map built by getIdpAndSessionForUserFromDb; they are also the users column names
   * read there.
   */
  public static final String KEY_SESSION = "session";
  public static final String KEY_IDP = "idp";

  public LoginHelper() {
  }

  /**
   * Sets only user_login_updated_timestamp and leaves the created timestamp alone; rows are
   * matched on the stored user_email text and partner_id, so a pair that matches nothing updates
   * no row and raises no error.
   */
  public void updateLoggedInUserTimestamp(Context ctx, String email, int partnerId) {
    ContentValues value = new ContentValues();
    value.put("user_login_updated_timestamp", System.currentTimeMillis());

    SQLiteDatabase db = DBHelper.getInstance(ctx)
        .getWritableDatabase();
    db.update("users",
        value, "user_email=? AND partner_id=?",
        new String[] { email.trim(), String.valueOf(partnerId) });
  }

  /**
   * @return true if journal is present in the journal user table and if there is atleast one user
   * is authorized to view the content of this journal
   */
  public boolean isJournalEntitledToAccessTheContent(Context ctx, String journalISSN) {
    boolean isEntitled = false;
    SQLiteDatabase db = DBHelper.getInstance(ctx).getReadableDatabase();
    // Limit "1" stops after the first authorized row, so getCount is 0 or 1; any user authorized
    // for the ISSN is enough, and a null ISSN becomes the literal text "null".
    Cursor cursor = db.query("journal_user", new String[] {
            "is_authorized"
        }, "journal_issn= ? AND is_authorized = 1", new String[] { String.valueOf(journalISSN) },
        null, null, null, "1");
    if (cursor != null) {
      try {
        isEntitled = cursor.getCount() > 0;
      } finally {
        cursor.close();
      }
    }

    return isEntitled;
  }

  /**
   * user_email comes from getUserName, so it has to be in the same form as users.user_email for
   * the joins on email and partner id to find it.
   */
  public ContentValues getContentValuesForJournalUsersAutz(LoginAuthorizationModel loginAuthModel,
      boolean isAuthorized) {
    // Create a new map of values, where column names are the keys
    ContentValues values = new ContentValues();
    values.put("journal_issn", loginAuthModel.getJournalIssn());
    values.put("partner_id", loginAuthModel.getPartnerId());
    values.put("user_email", loginAuthModel.getUserName());
    values.put("is_authorized", isAuthorized);

    return values;
  }

  /**
   * Inserts or updates the users table entry for the given email and partner id in the background
   */
  public void insertOrUpdateLoginEntryInUserTable(final Context ctx, final LoginResponseBean resp,
      final int partnerId, final String partnerName, final String password, final String email) {
    // Runs on the Schedulers.newThread() scheduler and subscribes with an empty observer, so this
    // method returns before the row is written and any failure inside the block is not reported to
    // the caller.
    Completable.fromAction(() -> {
      // An existing row keeps its created timestamp unless the password differs; e.g. same email
      // and partner with a new password makes isNewPasswordForSelectedPartner true, and the
      // created timestamp is reset to now.
      if (isUserEmailAndPartnerIdExistInUserTable(ctx, partnerId, email)) {
        boolean isNewPasswordForSelectedPartner =
            !isSamePasswordExistInUserTable(ctx, partnerId, email, password);

        DBHelper dbHelper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The where arguments repeat the email steps used on insert, so the update hits the same
        // row the existence check found.
        db.update("users",
            getContentValuesForUsers(ctx, resp, partnerId, partnerName, password, email,
                isNewPasswordForSelectedPartner),
            "user_email=? AND partner_id=?",
            new String[] { ServiceUtils.encryptString(email, ctx.getString(R.string.ae_api_key))
                .trim(), String.valueOf(partnerId) });
      } else {
        // no entry for this email and partner yet, insert a new one
        DBHelper dbHelper = DBHelper.getInstance(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Insert always passes true, so a new row starts with equal created and updated
        // timestamps.
        db.insert("users", null,
            getContentValuesForUsers(ctx, resp, partnerId, partnerName, password, email, true));
      }
    }).
        subscribeOn(Schedulers.newThread()).
        subscribe(AppUtils.getEmptyObserver());
  }

  /**
   * Prepare {@link ContentValues} for USER Table
   *
   * @param resp response of login api
   * @param partnerId partner id selected for the login
   * @param partnerName partner name(Organization name that uses content) based on selected partner
   * id
   * @param password login password
   * @param email login user's email
   * @param isNewLogin true to also set the login created timestamp (new entry or changed password)
   */
  private ContentValues getContentValuesForUsers(Context ctx, LoginResponseBean resp,
      int partnerId, String partnerName, String password, String email, boolean isNewLogin) {

    ContentValues values = new ContentValues();

    values.put("partner_id", partnerId);
    values.put("partner_name", partnerName);

    // Both values are stored as the trimmed output of ServiceUtils.encryptString with the
    // ae_api_key resource; lookups on these columns must apply the same steps to get an exact
    // string match.
    values.put("user_email",
        ServiceUtils.encryptString(email, ctx.getString(R.string.ae_api_key)).trim());
    values.put("user_password",
        ServiceUtils.encryptString(password, ctx.getString(R.string.ae_api_key)).trim());
    values.put("session", resp.getSession());
    values.put("user_id", resp.getUserId());
    values.put("idp", resp.getIdp());
    values.put("analytics", resp.getAnalyticsAsJsonString());
    // One clock read feeds both timestamp columns, so on a new login created and updated are
    // identical.
    long loginTime = System.currentTimeMillis();

    if (isNewLogin) values.put("user_login_created_timestamp", loginTime);

    values.put("user_login_updated_timestamp", loginTime);

    return values;
  }

  /**
   * Fetch data for journal user table with given issn that is authorized and check
   * users table for logged in user data with the selected partner id
   */
  public LoginModel getLoggedInUserDataFromDbForDeepLink(Context ctx, String issn) {
    LoginModel loginModel;

    SQLiteDatabase db = DBHelper.getInstance(ctx).getReadableDatabase();
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    // Although a LEFT JOIN, the where clause tests journal_user columns, so a user with no
    // journal_user row never passes it.
    qb.setTables("users LEFT JOIN journal_user j_user "
        + "ON j_user.user_email = users.user_email "
        + "AND j_user.partner_id = users.partner_id");
    // Returns users.* so getLoginModelFromCursor finds every column it reads; with no ORDER BY,
    // which authorized user limit 1 keeps is left to SQLite.
    Cursor cursor = qb.query(db, new String[] {
            "users.*"
        }, "journal_issn= ? AND is_authorized = 1", new String[] { String.valueOf(issn) }, null,
        null, null, "1");

    try {
      // returns one logged in user data for which user is authorize to journal
      if (cursor != null && cursor.getCount() >= 1) {
        cursor.moveToFirst();
        loginModel = getLoginModelFromCursor(cursor);
      } else {
        // Callers get NoResultsFoundException, not null, when no authorized user exists for the
        // ISSN; the finally block still closes the cursor.
        throw new NoResultsFoundException("No logged in users found");
      }
    } finally {
      if (cursor != null) cursor.close();
    }
    return loginModel;
  }

  /**
   * Returns all logged in users ordered by login creation time, clearing the user tables when
   * there are none
   */
  public List<LoginModel> getLoggedInUsersDataFromDb(Context ctx) {
    SQLiteDatabase db = DBHelper.getInstance(ctx).getReadableDatabase();
    Cursor cursor = db.query("users", null, null, null, null, null,
        "user_login_created_timestamp ASC");

    List<LoginModel> loggedInUserModelsList = new ArrayList<>();
    try {
      // An empty users table also triggers a full clear, which removes any journal_user rows left
      // without a user and returns an immutable empty list.
      if (cursor == null || cursor.getCount() < 1) {
        deleteUsersAndJournalUserTableEntries(ctx);
        return Collections.emptyList();
      } else {
        // Rows come oldest login first because of the ASC order; user name and password stay in
        // their stored form, since getLoginModelFromCursor does not reverse them.
        for (int i = 0; i < cursor.getCount(); i++) {
          cursor.moveToPosition(i);
          LoginModel loginModel = getLoginModelFromCursor(cursor);
          loggedInUserModelsList.add(loginModel);
        }
      }
    } finally {
      if (cursor != null) cursor.close();
    }

    return loggedInUserModelsList;
  }

  /**
   * Any row for the ISSN counts whatever its is_authorized value, so a journal whose users were
   * all reset still reports true here.
   */
  public boolean isJournalEntryExistInJournalUserTable(Context ctx, String issn) {
    SQLiteDatabase db = DBHelper.getInstance(ctx).getReadableDatabase();

    Cursor cursor = db.query("journal_user", null,
        "journal_issn =? ", new String[] { issn }, null, null,
        null);

    if (cursor != null) {
      try {
        return (cursor.getCount() > 0);
      } finally {
        cursor.close();
      }
    }
    return false;
  }

  /**
   * True when at least one users row has the transformed, trimmed email and the partner id.
   */
  private boolean isUserEmailAndPartnerIdExistInUserTable(Context ctx, int partnerId,
      String email) {
    SQLiteDatabase db = DBHelper.getInstance(ctx)
        .getReadableDatabase();
    Cursor cursor = db.query("users", null,
        "user_email=? AND partner_id=?", new String[] {
            ServiceUtils.encryptString(email,
                ctx.getString(R.string.ae_api_key)).trim(), String.valueOf(partnerId)
        }, null, null, null);
    if (cursor != null) {
      try {
        return cursor.getCount() >= 1;
      } finally {
        cursor.close();
      }
    }

    return false;
  }

  private boolean isSamePasswordExistInUserTable(Context ctx, int partnerId, String email,
      String password) {
    SQLiteDatabase db = DBHelper.getInstance(ctx).getReadableDatabase();
    Cursor cursor = db.query("users", new String[] { "user_password" }, "user_email=? AND partner_id=?", new String[] {
        ServiceUtils.encryptString(email, ctx.getString(R.string.ae_api_key)).trim(),
        String.valueOf(partnerId) }, null, null, null);

    if (cursor != null) {
      try {
        if (cursor.getCount() >= 1) {
          cursor.moveToFirst();
          // Compares transformed forms instead of reversing the stored value; when no row matches
          // the method falls through to false, so a missing user counts as a changed password.
          return ServiceUtils.encryptString(password, ctx.getString(R.string.ae_api_key)).trim().equals(
              cursor.getString(cursor.getColumnIndex("user_password")).trim());
        }
      } finally {
        cursor.close();
      }
    }
    return false;
  }

  public LoginInfo getLoggedInUserDataForSelectedJournalFromDb(Context ctx,
      String selectedIssn) {
    SQLiteDatabase db = DBHelper.getInstance(ctx).getReadableDatabase();
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    qb.setTables("users LEFT JOIN journal_user j_user "
        + "ON j_user.user_email = users.user_email "
        + "AND j_user.partner_id = users.partner_id");

    LoginInfo loginInfo;
    // is_authorized > 0 accepts any positive flag; ordering by created timestamp DESC and taking
    // the first row picks the most recently created login among authorized users.
    Cursor cursor = qb.query(db, new String[] {
            "partner_name , users.user_email , user_login_created_timestamp , j_user.is_authorized"
        }, "journal_issn= ? AND is_authorized > 0", new String[] { String.valueOf(selectedIssn) },
        null, null, "user_login_created_timestamp DESC", null);

    try {
      if (cursor != null && cursor.getCount() >= 1) {
        cursor.moveToFirst();
        loginInfo = getLoginInfoFromCursor(ctx, cursor);
      } else {
        // Thrown instead of returning null when no authorized user is joined to the ISSN.
        throw new NoResultsFoundException("No login info exists");
      }
    } finally {
      if (cursor != null) cursor.close();
    }

    return loginInfo;
  }

  /**
   * Reverses the email step with ServiceUtils.decryptString and the same key resource, so
   * LoginInfo gets the email in that returned form, unlike LoginModel, which keeps the stored
   * form.
   */
  private LoginInfo getLoginInfoFromCursor(Context ctx, Cursor cursor) {
    String decrypted_email = ServiceUtils.decryptString(
        cursor.getString(cursor.getColumnIndex("user_email")),
        ctx.getString(R.string.ae_api_key)).trim();

    return new LoginInfo(decrypted_email,
        cursor.getString(cursor.getColumnIndex("partner_name")),
        cursor.getLong(cursor.getColumnIndex("user_login_created_timestamp")));
  }

  /**
   * Reads by column name, so the cursor must carry every users column, as users.* and a null
   * projection do; partner_id is read as text and parsed, throwing NumberFormatException if it is
   * not an integer.
   */
  private LoginModel getLoginModelFromCursor(Cursor cursor) {
    LoginModel logInModel = new LoginModel();
    int partner_id =
        Integer.parseInt(
            cursor.getString(cursor.getColumnIndex("partner_id")));
    logInModel.setSession(cursor.getString(cursor.getColumnIndex("session")));
    logInModel.setPartnerId(partner_id);
    logInModel.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
    logInModel.setIdp(cursor.getString(cursor.getColumnIndex("idp")));
    logInModel.setPassword(
        cursor.getString(cursor.getColumnIndex("user_password")));
    logInModel.setUserName(cursor.getString(cursor.getColumnIndex("user_email")));
    logInModel.setPartnerName(cursor.getString(cursor.getColumnIndex("partner_name")));
    logInModel.setLoginUpdatedTimestamp(cursor.getLong(
        cursor.getColumnIndex("user_login_updated_timestamp")));

    return logInModel;
  }

  public ContentProviderOperation.Builder handleJournalUsersAutzContentOperations(boolean isUpload,
      ContentValues values) {
    ContentProviderOperation.Builder builder;
    // For an update, the selection values are read back out of values, so values must contain
    // journal_issn, partner_id and user_email; getAsString turns an int partner id such as 5 into
    // "5".
    if (isUpload) {

      builder = ContentProviderOperation.newUpdate(JBSMContract.JournalUserTable.CONTENT_URI)
          .withValues(values)
          .withSelection(
              "journal_issn = ? AND partner_id = ? AND user_email = ?", new String[] {
                  values.getAsString("journal_issn"),
                  values.getAsString("partner_id"),
                  values.getAsString("user_email")
              });
    } else {
      builder = ContentProviderOperation.newInsert(JBSMContract.JournalUserTable.CONTENT_URI).withValues(values);
    }
    // Lets the provider yield between operations of a long batch instead of holding its
    // transaction throughout.
    builder.withYieldAllowed(true);
    return builder;
  }

  /**
   * Applies the given batch of journal user operations through the content provider
   */
  public ContentProviderResult[] performRelevantDbOperations(Context ctx,
      ArrayList<ContentProviderOperation> operations) {
    // Starting with an empty array means a RemoteException or OperationApplicationException
    // returns zero results instead of null; the failure is only printed.
    ContentProviderResult[] result = new ContentProviderResult[0];
    try {
      result = ctx.getContentResolver()
          .applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
    } catch (RemoteException | OperationApplicationException e) {
      e.printStackTrace();
    }
    return result;
  }

  public List<LoginAuthorizationModel> getJournalUsersAutzList(Context ctx) {
    List<LoginAuthorizationModel> journalUsersAutzList;
    SQLiteDatabase db = DBHelper.getInstance(ctx).getReadableDatabase();

    Cursor cursor = db.query("journal_user",
        new String[] {
            "partner_id", "journal_issn",
            "user_email"
        }, null, null, null, null, null);
    if (cursor == null) {
      return Collections.emptyList();
    }
    try {
      journalUsersAutzList = new ArrayList<>();
      // On an empty cursor moveToFirst leaves it positioned so isAfterLast is true, so the loop
      // runs zero times and an empty list is returned.
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        // Indexes follow the projection order: 0 is partner_id, 1 journal_issn, 2 user_email; they
        // are passed to the constructor as issn, partner id, then email.
        LoginAuthorizationModel journalUserAutz = new LoginAuthorizationModel(
            cursor.getString(1), cursor.getInt(0), cursor.getString(2));
        journalUsersAutzList.add(journalUserAutz);
        cursor.moveToNext();
      }
    } finally {
      cursor.close();
    }

    return journalUsersAutzList;
  }

  /**
   * Order matters: analytics strings are read from users before that table is emptied, then
   * journal_user and users are deleted.
   */
  public void deleteUsersAndJournalUserTableEntries(Context ctx) {
    deleteLoggedInUsersAnalyticsData(ctx);
    deleteJournalUserTableEntries(ctx);
    deleteUsersTableEntries(ctx);
  }

  private void deleteLoggedInUsersAnalyticsData(Context ctx) {
    List<String> loggedInUsersAnalyticsData = getLoggedInUsersAnalyticsDataFromDb(ctx);

    // Skips the AnalyticsManager call when no user rows or analytics values exist.
    if (loggedInUsersAnalyticsData.isEmpty()) return;

    // Passes every users row's analytics string, oldest login first, to AnalyticsManager.
    AnalyticsManager.getInstance().removeLoginAnalyticsInfo(loggedInUsersAnalyticsData);
  }

  private List<String> getLoggedInUsersAnalyticsDataFromDb(Context ctx) {
    SQLiteDatabase db = DBHelper.getInstance(ctx).getReadableDatabase();
    Cursor cursor = db.query("users", new String[] {
        "analytics"
    }, null, null, null, null, "user_login_created_timestamp ASC");

    List<String> loggedInUsersAnalyticsDataList;
    try {
      if (cursor == null || cursor.getCount() < 1) {
        return Collections.emptyList();
      } else {
        loggedInUsersAnalyticsDataList = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
          cursor.moveToPosition(i);
          String loggedInUserAnalyticsData =
              cursor.getString(cursor.getColumnIndex("analytics"));
          loggedInUsersAnalyticsDataList.add(loggedInUserAnalyticsData);
        }
      }
    } finally {
      if (cursor != null) cursor.close();
    }

    return loggedInUsersAnalyticsDataList;
  }

  public void deleteJournalUserTableEntries(Context ctx) {
    // A null where clause deletes every row of the table.
    DBHelper.getInstance(ctx).getWritableDatabase().delete("journal_user", null, null);
  }

  public void deleteUsersTableEntries(Context ctx) {
    DBHelper.getInstance(ctx).getWritableDatabase().delete("users", null, null);
  }

  /**
   * Sets is_authorized to 0 for all journal entries of the given partner and user
   */
  public void resetIsAuthorizedEntryInJournalUserTable(Context ctx, String partnerId,
      String email) {
    // Rows stay in place, so isJournalEntryExistInJournalUserTable still reports them while the
    // is_authorized checks no longer do; a null partnerId or email becomes the text "null".
    ContentValues values = new ContentValues();
    values.put("is_authorized", 0);
    DBHelper dbHelper = DBHelper.getInstance(ctx);
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    db.update("journal_user", values,
        "partner_id=? AND user_email=?",
        new String[] { String.valueOf(partnerId), String.valueOf(email) });
  }

  public Map<String, String> getIdpAndSessionForUserFromDb(Context ctx, String issn,
      String userEmail,
      int partner_id) {
    Map<String, String> idpSessionMap;

    SQLiteDatabase db = DBHelper.getInstance(ctx).getReadableDatabase();
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    qb.setTables("users LEFT JOIN journal_user j_user "
        + "ON j_user.user_email = users.user_email "
        + "AND j_user.partner_id = users.partner_id");
    // The partner id goes into the clause as a literal int while issn and email are bound; limit 1
    // keeps at most one row.
    Cursor cursor = qb.query(db, new String[] {
            "idp, session"
        }, "journal_issn= ? AND j_user.user_email = ? AND j_user.partner_id = " + partner_id,
        new String[] { String.valueOf(issn), String.valueOf(userEmail) }, null, null, null,
        "1");

    try {
      if (cursor != null && cursor.getCount() >= 1) {
        cursor.moveToFirst();
        idpSessionMap = new HashMap<>();
        // The KEY_ constants double as column names, so the map keys mirror the selected idp and
        // session columns.
        idpSessionMap.put(KEY_IDP, cursor.getString(cursor.getColumnIndex(KEY_IDP)));
        idpSessionMap.put(KEY_SESSION, cursor.getString(cursor.getColumnIndex(KEY_SESSION)));
        return idpSessionMap;
      } else {
        // Returns an immutable empty map, not null, when nothing matches; callers cannot add
        // entries to it.
        return Collections.emptyMap();
      }
    } finally {
      if (cursor != null) cursor.close();
    }
  }
}
