package com.valronor.stmj.jat.newsstand.amgp.explore.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.valronor.stmj.jat.newsstand.amgp.api.LoginHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.exception.NoResultsFoundException;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.AboutInfo;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.LoginInfo;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.RelatedLinksInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the explore screen's about, links, login and push data, either through the content
 * provider or straight from the database.
 */
public class ExploreHelper {


  /**
   * Uses only the first row of the config table. An empty or null cursor throws
   * NoResultsFoundException instead of returning null.
   */
  public AboutInfo getAboutInfoObject(Context context) {
    try (Cursor aboutInfoCursor = context.getContentResolver().query(JBSMContract.ConfigTable.CONTENT_URI, null, null, null, null)) {
      if (aboutInfoCursor != null && aboutInfoCursor.getCount() != 0) {
        aboutInfoCursor.moveToFirst();
        String description = aboutInfoCursor.getString(
                aboutInfoCursor.getColumnIndex("description"));
        String facebookUrl = aboutInfoCursor.getString(
                aboutInfoCursor.getColumnIndex("facebook_url"));
        String twitterUrl = aboutInfoCursor.getString(
                aboutInfoCursor.getColumnIndex("twitter_url"));
        return new AboutInfo(description, facebookUrl, twitterUrl);
      } else {
        throw new NoResultsFoundException("No About info exists");
      }
    }
  }

  /**
   * Counts announcements whose read flag is 0. A null or empty cursor gives 0, so callers never
   * get null.
   */
  public Integer getAnnouncementCountFromCursor(Context context) {
    try (Cursor cursor = context.getContentResolver().query(JBSMContract.AnnouncementTable.CONTENT_URI,
            new String[] {"count(1) AS count"}, "read = 0", null, null)) {
      if (cursor != null && cursor.getCount() != 0) {
        cursor.moveToFirst();
        return cursor.getInt(0);
      } else {
        return 0;
      }
    }
  }

  /**
   * Looks up a single journal by ISSN and throws NoResultsFoundException when no row matches. If
   * several rows match, only the first is used.
   */
  public AboutInfo getJournalLevelAboutInfoObject(Context context, String journalIssn) {
    try (Cursor journalAboutInfoCursor = context.getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI,
                                                                            new String[] {  "description",
                                                                                            "facebook_url",
                                                                                            "twitter_url"},
                                                                            "issn=?",
                                                                            new String[] {journalIssn}, null)) {

      if (journalAboutInfoCursor != null && journalAboutInfoCursor.getCount() != 0) {
        journalAboutInfoCursor.moveToFirst();
        return new AboutInfo(journalAboutInfoCursor.getString(journalAboutInfoCursor.getColumnIndex("description")),
                             journalAboutInfoCursor.getString(journalAboutInfoCursor.getColumnIndex("facebook_url")),
                             journalAboutInfoCursor.getString(journalAboutInfoCursor.getColumnIndex("twitter_url")));
      } else {
        throw new NoResultsFoundException("No About Info exists");
      }
    }
  }

  /**
   * The journal id is matched against the link table's _id column. Every matching row becomes one
   * entry, in cursor order.
   */
  public List<RelatedLinksInfo> getJournalLevelRelatedLinksInfo(Context context, String journalId) {
    try (Cursor journalLevelRelatedLinksCursor = context.getContentResolver()
            .query(JBSMContract.JournalLinkTable.CONTENT_URI, null,
                    "_id=?", new String[]{journalId}, null)) {

      if (journalLevelRelatedLinksCursor != null && journalLevelRelatedLinksCursor.getCount() != 0) {
        List<RelatedLinksInfo> relatedLinksList = new ArrayList<>();
        journalLevelRelatedLinksCursor.moveToFirst();
        // Walks from the first row until the cursor passes the last. Dropping moveToNext would
        // loop forever.
        while (!journalLevelRelatedLinksCursor.isAfterLast()) {
          String linkTitle = journalLevelRelatedLinksCursor.getString(
                  journalLevelRelatedLinksCursor.getColumnIndex("title"));
          String linkUrl = journalLevelRelatedLinksCursor.getString(
                  journalLevelRelatedLinksCursor.getColumnIndex("url"));
          relatedLinksList.add(new RelatedLinksInfo(linkTitle, linkUrl));
          journalLevelRelatedLinksCursor.moveToNext();
        }
        return relatedLinksList;
      } else {
        // An empty result throws instead of returning an empty list, so callers must catch
        // NoResultsFoundException.
        throw new NoResultsFoundException("No Related info exists");
      }
    }
  }

  /**
   * Checks that the journal has a row in the user table first, so the lookup below only runs for
   * journals with a stored entry.
   */
  public LoginInfo getLoginInfoObject(Context context, String journalIssn) {
    LoginHelper loginHelper = new LoginHelper();
    if (!loginHelper.isJournalEntryExistInJournalUserTable(context, journalIssn)) {
      throw new NoResultsFoundException("No login info exists");
    }
    return loginHelper.getLoggedInUserDataForSelectedJournalFromDb(context, journalIssn);
  }

  /**
   * Reads every society link, using different column names from the journal link table.
   */
  public List<RelatedLinksInfo> getRelatedLinksInfo(Context context) {
    try (Cursor relatedLinksCursor = context.getContentResolver()
            .query(JBSMContract.SocietyLinkTable.CONTENT_URI, null, null, null, null)) {
      if (relatedLinksCursor != null && relatedLinksCursor.getCount() != 0) {
        List<RelatedLinksInfo> relatedLinksList = new ArrayList<>();
        relatedLinksCursor.moveToFirst();
        while (!relatedLinksCursor.isAfterLast()) {
          String linkTitle = relatedLinksCursor.getString(relatedLinksCursor.getColumnIndex("society_link_title"));
          String linkUrl = relatedLinksCursor.getString(relatedLinksCursor.getColumnIndex("society_link_url"));
          relatedLinksList.add(new RelatedLinksInfo(linkTitle, linkUrl));
          relatedLinksCursor.moveToNext();
        }
        return relatedLinksList;
      } else {
        throw new NoResultsFoundException("No Related info exists");
      }
    }
  }

  /**
   * Reads the database directly instead of going through the content provider, because it needs a
   * join.
   */
  public Boolean shouldDisplayPushNotificationsButton(Context context, String journalIssn) {
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    // With a LEFT JOIN, a segment with no sections still counts as one row, so any segment for the
    // ISSN shows the button.
    queryBuilder.setTables("push_segment LEFT JOIN push_section ON push_section.segment_reference_id = push_segment.segment_id");
    SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
    String[] columns = new String[] {"COUNT(*)"};
    String selection = "push_segment.issn=?";
    String[] selectionArgs = new String[] {journalIssn};

    try (Cursor cursor = queryBuilder.query(db, columns, selection, selectionArgs, null, null, null)) {

      if (cursor != null && cursor.getCount() != 0) {
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        // Any positive count, for example 1 or 7, returns true.
        return count > 0;
      }
      return false;
    }
  }
}
