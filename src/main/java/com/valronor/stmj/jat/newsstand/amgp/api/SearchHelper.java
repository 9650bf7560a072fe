/*
 * Searches locally stored articles in two SQLite passes and keeps a table of recent search terms.
 * getSearchDataFromDb first runs a LIKE query over article text, authors, highlight notes and
 * section titles to collect matching article ids. It then feeds those ids into a second, joined
 * query that pulls issue, journal, media counts, notes counts and open-access rows. Each result
 * row is mapped to an ArticleInfo, and its open-access info is resolved again per article, issue
 * and journal. Search-history writes run on a new background thread, while history reads and
 * deletes run on the calling thread, all through the shared DBHelper instance.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchHistoryModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.DateUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Database-backed article search and search history.
 */
public class SearchHelper {
  /**
   * Maps the cursor's current row, shaped by the select list in getSearchInfoQuery, to an
   * ArticleInfo without moving the cursor. Columns read through a bare getColumnIndex must be in
   * that select list. The three abstract-related flags further down are guarded by -1 checks, so
   * they are set only when the cursor has those columns.
   */
  private ArticleInfo getArticleInfoForSearch(Context context, Cursor cursor) {
    final ArticleInfo articleInfo = new ArticleInfo();

    articleInfo
        .setArticleInfoId(
            cursor.getString(cursor.getColumnIndex("article_info_id")));
    articleInfo
        .setTitle(cursor.getString(cursor.getColumnIndex("title")));
    articleInfo.setAuthors(
        cursor.getString(cursor.getColumnIndex("author")));

    String displayDate = cursor.getString(cursor.getColumnIndex("release_date_display"));
    String abbrDateDisplay = cursor.getString(cursor.getColumnIndex("release_date_abbr_display"));
    // The tablet flag decides whether AppUtils.getIssueDate receives the abbreviated or the full
    // display date as its preferred text.
    articleInfo.setReleaseDateDisplay(AppUtils.getIssueDate(AppUtils.isTablet(context), abbrDateDisplay, displayDate));
    articleInfo.setIssueDate(
        cursor.getString(cursor.getColumnIndex("date")));
    articleInfo.setIssueNo(
        cursor.getString(cursor.getColumnIndex("issue_no")));
    articleInfo.setIssueVol(
        cursor.getString(cursor.getColumnIndex("vol_no")));
    articleInfo.setJournalName(
        cursor.getString(cursor.getColumnIndex("name")));
    articleInfo.setArticleBookmarked(
        cursor.getString(cursor.getColumnIndex("is_bookmarked")));
    articleInfo
        .setIssuePII(cursor.getString(cursor.getColumnIndex("issue_pii")));
    // Integer flags become booleans with "> 0", so 1 or any larger value reads as true and 0 as
    // false.
    articleInfo.setAip(
        cursor.getInt(cursor.getColumnIndex("article_in_press")) > 0);

    articleInfo.setVideoCount(
        cursor.getString(cursor.getColumnIndex("video_count")));
    articleInfo.setArticleDownloaded(
        cursor.getInt(cursor.getColumnIndex("is_article_downloaded")) > 0);
    articleInfo.setAudioCount(
        cursor.getString(cursor.getColumnIndex("audio_count")));
    articleInfo
        .setNotesCount(
            cursor.getInt(cursor.getColumnIndex("notes_count")));
    articleInfo
        .setJournalId(cursor.getString(cursor.getColumnIndex("_id")));
    articleInfo
        .setJournalISSN(cursor.getString(cursor.getColumnIndex("issn")));
    articleInfo.setDownloadStatus(
        cursor.getInt(cursor.getColumnIndex("download_status")));

    articleInfo.setIsAbstractPresent(
            cursor.getInt(cursor.getColumnIndex("is_abstract_present")));

    articleInfo.setReleaseDate(cursor.getString(cursor.getColumnIndex("date_of_release")));
    articleInfo.setPageRange(cursor.getString(cursor.getColumnIndex("page_range")));

    final int currentColumnIndex =
        cursor.getColumnIndex("is_article_abstract_downloaded");
    if (currentColumnIndex != -1) {
      articleInfo.setIsAbstractDownloaded(cursor.getInt(currentColumnIndex));
    }

    final int currentColumnIndexForSuppl =
        cursor.getColumnIndex("has_abs_supplement");
    if (currentColumnIndexForSuppl != -1) {
      articleInfo.setAbsSupplPresent(cursor.getInt(currentColumnIndexForSuppl));
    }

    final int currentColumnIndexForAbstractImage =
        cursor.getColumnIndex("has_abstract_image");
    if (currentColumnIndexForAbstractImage != -1) {
      articleInfo.setHasAbstractImage(cursor.getInt(currentColumnIndexForAbstractImage));
    }

    // The issue and journal identifiers come from the aliased columns of the second and third
    // open_access joins. Articles in press are judged only from the journal and article
    // identifiers, while other articles also consult the issue identifier.
    articleInfo.setOaInfo(OaUtils.getOpenAccessInfo(cursor));
    final int issueOaIdentifier = cursor.getInt(cursor.getColumnIndex("issue_oa_identifier"));
    final int journalOaIdentifier = cursor.getInt(cursor.getColumnIndex("journal_oa_identifier"));

    final boolean isVisible = articleInfo.isAip() ?
            OaUtils.isOpenAccessAip(journalOaIdentifier, articleInfo.getOaInfo().getOaIdentifier()) : OaUtils.isOpenAccessArticle(journalOaIdentifier, issueOaIdentifier, articleInfo.getOaInfo().getOaIdentifier());

    articleInfo.setOAVisible(isVisible);

    return articleInfo;
  }

  /**
   * Runs the text-match query and returns the matching article_info_id values in the query's
   * date_of_release descending order. It returns an empty list when no row matches, so the caller
   * can skip the second query.
   */
  private List<String> getArticlePiiListForSearch(final Context context, final String searchText, final int journalId, final String issuePii) {
    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
    try (
        final Cursor cursorJournalId = sqLiteDatabase.rawQuery(getArticlePiiListForSearchQuery(searchText, journalId, issuePii), null);
    ) {
      if (cursorJournalId != null && cursorJournalId.getCount() >= 1) {
        List<String> articleInfoIds = new ArrayList<>(cursorJournalId.getCount());
        cursorJournalId.moveToFirst();
        while (!cursorJournalId.isAfterLast()) {
          articleInfoIds.add(cursorJournalId.getString(cursorJournalId.getColumnIndex("article_info_id")));
          cursorJournalId.moveToNext();
        }
        return articleInfoIds;
      }
    }
    return Collections.emptyList();
  }

  // Doubles single quotes so the value can sit inside an SQL string literal.
  private static String escapeSqlLiteral(final String value) {
    // Example: O'Neil becomes O''Neil, so the quote stays inside the literal. Null passes through,
    // and StringBuilder then appends it as the text "null".
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * An article matches when the text appears in its title, full-text HTML, abstract HTML, author,
   * any highlight note or selected text tied to it, or any of its section titles. All of these OR
   * terms sit inside one parenthesis, so the scope filter below applies to the whole group.
   */
  private String getArticlePiiListForSearchQuery(final String searchText, final int journalId, final String issuePii) {
    final String escapedText = escapeSqlLiteral(searchText);
    final StringBuilder stringBuilder = new StringBuilder("Select article_info_id FROM article"
        + " where (title LIKE" + " '%" + escapedText + "%'" + " OR fulltext_html_text LIKE" + " '%" + escapedText + "%'" + " OR " +
        "abstract_html_text LIKE" + " '%" + escapedText + "%'" + " OR author LIKE" + " '%" + escapedText + "%'");

    stringBuilder.append(" OR ")
        .append("article_info_id").append(" IN ")
        .append("(select ").append("selected_article_info_id").append(" from ")
        .append("highlight_object").append(" where ")
        .append("note").append(" like '%").append(escapedText).append("%'")
        .append(" OR ").append("select_text").append(" like '%").append(escapedText).append("%')")
        .append(" OR ")
        .append("article_info_id").append(" IN ")
        .append("(select ").append("article_info_id")
        .append(" FROM ").append("section")
        .append(" WHERE ").append("section_title")
        .append(" LIKE '%").append(escapedText).append("%'")
        .append(")");

    // Closes the group opened after "where", so the journal or issue condition that follows is
    // ANDed with all the OR terms together.
    stringBuilder.append(")");

    // A journalId greater than 1 limits the search to that journal and wins over issuePii.
    // Example: journalId 5 with issuePii "X" filters only on journal_id='5'. With journalId 0 or
    // 1, a non-blank issuePii limits it to that issue; otherwise every article is searched.
    if (journalId > 1) {
      stringBuilder.append(" AND ").append("journal_id").append("=").append("'")
          .append(journalId).append("'");
    } else if (StringUtils.isNotBlank(issuePii)) {
      stringBuilder.append(" AND ").append("issue_pii").append("=").append("'").append(escapeSqlLiteral(issuePii)).append("'");
    }

    stringBuilder.append(" order by date_of_release desc;");
    return stringBuilder.toString();
  }

  /**
   * Reads every stored history title, unordered and unlimited, so insertOrUpdateSearchTextInDb can
   * check whether a term already exists.
   */
  private List<String> getSearchHistoryTitlesFromDb(final Context context) {
    final SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
    try (final Cursor cursor = sqLiteDatabase.query("search_history", new String[]{"title"},
        null, null, null, null, null, null)) {
      if (cursor != null && cursor.getCount() >= 1) {
        final List<String> result = new ArrayList<>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
          result.add(cursor.getString(cursor.getColumnIndex("title")));
          cursor.moveToNext();
        }
        return result;
      } else {
        return Collections.emptyList();
      }
    }
  }

  /**
   * Media and notes counts come from derived tables joined by article id, so an article with no
   * media or highlights gets NULL counts rather than zero. The open_access table is joined three
   * times: by article id, by issue PII and by journal ISSN.
   */
  private String getSearchInfoQuery(final List<String> articleInfoIds) {
    final StringBuilder builder = new StringBuilder("Select a_oa.oa_info_html, a_oa.oa_display_sponsor_name, a_oa.oa_identifier, a_oa.oa_since_date, a_oa.oa_status_archive, a_oa.oa_status_display, a_oa.oa_display_license, "
            + "a.article_info_id, a.is_article_downloaded, a."
            + "_id, a.title, a."
            + "page_range, a.author, a.is_bookmarked, a.article_in_press"
            + ", a.issue_pii, a.has_abstract_image, a.has_abs_supplement"
            + ", a.is_abs_supplement_downloaded, a.is_abstract_present"
            + ", a.is_article_abstract_downloaded, a.download_status, a.date_of_release"
            + ", b.date, b.vol_no"
            + ", b.release_date_display, b.release_date_abbr_display, b.issue_no"
            + ", i_oa.oa_identifier as issue_oa_identifier, j_oa.oa_identifier as journal_oa_identifier"
            + ", c.name, c._id, c.issn"
            + ", audio_count, video_count, notes_count" +
            " FROM article a" +
            " left join issue b on a.issue_pii= b.issue_pii " +
            "left join journal c on a.journal_id= c._id " +
            "left join (select distinct article_info_id, " +
            "(select  count (*)  from article_media_type a where media_type_id='Audio' AND  a.article_info_id=b.article_info_id ) as audio_count, " +
            "(select  count (*)  from article_media_type a where media_type_id='Video' AND a.article_info_id=b.article_info_id ) as video_count " +
            "from article_media_type b) t " +
            "on a.article_info_id=t.article_info_id " +
            "left join (select distinct selected_article_info_id,  " +
            "(select count (*) from highlight_object a where a.selected_article_info_id=b.selected_article_info_id ) as notes_count " +
            "from highlight_object b) k " +
            "on  a.article_info_id=k.selected_article_info_id" +
            "  LEFT JOIN open_access a_oa ON a_oa.key_value = a.article_info_id LEFT JOIN open_access i_oa ON i_oa.key_value = b.issue_pii LEFT JOIN open_access j_oa ON j_oa.key_value = c.issn" +
            " where a.article_info_id IN( ");

    // Each id is quoted and followed by a comma, and deleteCharAt removes the last comma. Example:
    // ids A and B give IN( 'A','B' ). The list must not be empty, which getSearchDataFromDb checks
    // before calling.
    for (String articleInfoId : articleInfoIds) {
      builder.append("'").append(articleInfoId).append("',");
    }

    builder.deleteCharAt(builder.length() - 1);

    builder.append(" ) order by ").append("date_of_release").append(" desc;");

    return builder.toString();
  }

  /**
   * Records a search term with the current ISO 8601 timestamp. The read-then-write runs on a new
   * thread, so this method returns before the row is stored. Completion and errors go to the
   * observer from AppUtils.getEmptyObserver.
   */
  public void insertOrUpdateSearchTextInDb(final Context context, final String searchText) {
    Completable.fromAction(() -> {
      List<String> searchListFromTb = getSearchHistoryTitlesFromDb(context);
      final ContentValues contentValues = new ContentValues();
      contentValues.put("title", searchText);
      contentValues.put("date", DateUtils.INSTANCE.getIso8601CurrentDateTime());
      // List.contains compares with String.equals, so only an exact, case-sensitive match
      // refreshes the existing row's date. Any other term is inserted as a new row.
      if (!searchListFromTb.isEmpty() && searchListFromTb.contains(searchText)) {
        DBHelper.getInstance(context).getWritableDatabase().update("search_history", contentValues, "title=?",
            new String[]{searchText});
      } else {
        DBHelper.getInstance(context).getWritableDatabase().insert("search_history", null, contentValues);
      }
    }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
  }

  /**
   * Removes every history row and returns true only if at least one row was deleted.
   */
  public boolean deleteSearchHistoryFromDb(final Context context) {
    return DBHelper.getInstance(context).getWritableDatabase().delete("search_history", null, null) > 0;
  }

  /**
   * Returns at most 10 titles, newest first, ordered by the stored date text in descending order.
   * It returns an empty list when no history is stored.
   */
  public List<SearchHistoryModel> getSearchHistoryFromDb(final Context context) {
    final SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
    try (
        final Cursor cursor = sqLiteDatabase.query("search_history", new String[]{"title"},
            null, null, null, null, "date DESC", "10")
    ) {
      if (cursor != null && cursor.getCount() >= 1) {
        final List<SearchHistoryModel> recentSearch = new ArrayList<>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
          recentSearch.add(new SearchHistoryModel(cursor.getString(cursor.getColumnIndex("title"))));
          cursor.moveToNext();
        }
        return recentSearch;
      } else {
        return Collections.emptyList();
      }
    }
  }

  /**
   * Combines both passes. When the text query finds nothing, it returns an empty list without
   * building the second query, which relies on a non-empty id list.
   */
  public List<ArticleInfo> getSearchDataFromDb(final Context context, final String searchText, final int journalId, final String issuePii) {
    final List<String> articleInfoIds = getArticlePiiListForSearch(context, searchText, journalId, issuePii);
    if (articleInfoIds.isEmpty()) {
      return Collections.emptyList();
    }
    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
    try (
        final Cursor cursor = sqLiteDatabase.rawQuery(getSearchInfoQuery(articleInfoIds), null);
    ) {
      if (cursor != null && cursor.getCount() >= 1) {
        final List<ArticleInfo> searchArticlesList = new ArrayList<>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
          ArticleInfo articleInfo = getArticleInfoForSearch(context, cursor);
          // Open-access info is looked up again through OaUtils.getOaInfoWithDefault for the issue
          // PII, the journal ISSN and the article id. The result replaces the OaInfo set by
          // getArticleInfoForSearch.
          OAInfo oaInfoForIssue = OaUtils.getOaInfoWithDefault(context, articleInfo.getIssuePII());
          articleInfo.setIssueOaIdentifier(oaInfoForIssue.getOaIdentifier());
          //oaInfoForjournal
          OAInfo oaInfoForJournal = OaUtils.getOaInfoWithDefault(context, articleInfo.getJournalISSN());
          articleInfo.setJournalOaIdentifier(oaInfoForJournal.getOaIdentifier());

          final OAInfo oaInfoWithDefault = OaUtils.getOaInfoWithDefault(context, articleInfo.getArticleInfoId());
          // The article's own info wins when its identifier is nonzero, then the issue's, then the
          // journal's. Example: article 0 and issue 2 select the issue info. The OAVisible flag
          // from getArticleInfoForSearch is not recomputed here.
          if (oaInfoWithDefault.getOaIdentifier() == 0) {
            if (oaInfoForIssue.getOaIdentifier() == 0) {
              articleInfo.setOaInfo(oaInfoForJournal);
            } else {
              articleInfo.setOaInfo(oaInfoForIssue);
            }
          } else {
            articleInfo.setOaInfo(oaInfoWithDefault);
          }
          searchArticlesList.add(articleInfo);
          cursor.moveToNext();
        }
        return searchArticlesList;
      }
    }
    return Collections.emptyList();
  }
}
