/*
 * Builds the SQL that lists bookmarked articles and maps the result rows to BookmarkBean objects.
 * Callers take one of the two statement builders, run it, and hand the cursor to
 * getReadingListBeanFromCursor, which closes it. The mapper reads columns by name from the
 * QUERY_READING_LIST select list. Each article's open access flag is derived from its own open
 * access identifier and those of its issue and journal.
 */
package com.valronor.stmj.jat.newsstand.amgp.database;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.BookmarkBean;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries for the reading list (articles whose is_bookmarked flag is set) with the issue and
 * journal of each article, and the mapping of their rows to {@link BookmarkBean}.
 */
public class ReadingListHelper {

    /**
     * Bookmarked articles joined with their issue, journal and the open access rows of the three.
     * The issue and journal open access identifiers are aliased so they do not clash with the
     * article's own oa_identifier.
     */
    private static final String QUERY_READING_LIST = "SELECT a.article_info_id, a.issue_pii, a.title, a.author,"
            + " a.page_range, a.article_in_press, a.date_of_release, a.bookmark_created_date, b.date, b.vol_no,"
            + " b.release_date_display, b.release_date_abbr_display, c.issn, c.name, a_oa.oa_info_html,"
            + " a_oa.oa_display_sponsor_name, a_oa.oa_identifier, a_oa.oa_since_date, a_oa.oa_status_archive,"
            + " a_oa.oa_status_display, a_oa.oa_display_license, i_oa.oa_identifier AS issue_oa_identifier,"
            + " j_oa.oa_identifier AS journal_oa_identifier"
            + " FROM article a"
            + " LEFT JOIN issue b ON a.issue_pii = b.issue_pii"
            + " LEFT JOIN journal c ON a.journal_id = c._id"
            + " LEFT JOIN open_access a_oa ON a_oa.key_value = a.article_info_id"
            + " LEFT JOIN open_access i_oa ON i_oa.key_value = a.issue_pii"
            + " LEFT JOIN open_access j_oa ON j_oa.key_value = c.issn"
            + " WHERE a.is_bookmarked = 1";

    /**
     * Rows are ordered on the stored bookmark_created_date value, largest first.
     */
    private static final String ORDER_NEWEST_BOOKMARK_FIRST = " ORDER BY a.bookmark_created_date DESC";

    /**
     * Bookmarked articles of all journals, most recently bookmarked first.
     */
    public static String getQueryForMultiJournalReadingList() {
        return QUERY_READING_LIST + ORDER_NEWEST_BOOKMARK_FIRST;
    }

    /**
     * Bookmarked articles of one journal, most recently bookmarked first. The callers run the
     * statement without bind arguments, so the ISSN is put in as an escaped SQL literal.
     */
    public static String getQueryForSingleJournalReadingList(String journalIssn) {
        // The base query already ends in a WHERE clause, so the journal filter joins with AND, and
        // the ORDER BY must stay last. sqlEscapeString quotes the ISSN and doubles any quote in
        // it, so 1234-5678 goes in as '1234-5678'.
        return QUERY_READING_LIST + " AND c.issn = " + DatabaseUtils.sqlEscapeString(String.valueOf(journalIssn))
                + ORDER_NEWEST_BOOKMARK_FIRST;
    }

    /**
     * Maps every row of a cursor from one of the reading list queries and closes the cursor. A
     * null cursor gives an empty list.
     *
     * @param isTablet picks the abbreviated (tablet) or the full issue release date
     */
    public static List<BookmarkBean> getReadingListBeanFromCursor(Cursor cursor, boolean isTablet) {
        List<BookmarkBean> bookmarkBeans = new ArrayList<>();
        if (cursor == null) {
            return bookmarkBeans;
        }
        // The finally closes the cursor even when mapping a row throws, so the caller must not use
        // the cursor after this call.
        try {
            // On an empty cursor isAfterLast is already true after moveToFirst, so no row is read.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                bookmarkBeans.add(getBookmarkBean(cursor, isTablet));
            }
        } finally {
            cursor.close();
        }
        return bookmarkBeans;
    }

    /**
     * Every name read here must be in the QUERY_READING_LIST select list. The LEFT JOINs give null
     * issue and journal columns when those rows are missing.
     */
    private static BookmarkBean getBookmarkBean(Cursor cursor, boolean isTablet) {
        BookmarkBean bookmarkBean = new BookmarkBean();
        bookmarkBean.setArticlePii(cursor.getString(cursor.getColumnIndex("article_info_id")));
        bookmarkBean.setIssuePii(cursor.getString(cursor.getColumnIndex("issue_pii")));
        bookmarkBean.setJournalIssn(cursor.getString(cursor.getColumnIndex("issn")));
        bookmarkBean.setJournalName(cursor.getString(cursor.getColumnIndex("name")));
        bookmarkBean.setArticleTitle(cursor.getString(cursor.getColumnIndex("title")));
        bookmarkBean.setArticleAuthors(cursor.getString(cursor.getColumnIndex("author")));
        bookmarkBean.setArticlePageRange(cursor.getString(cursor.getColumnIndex("page_range")));
        // Only a stored 1 means in press; a null reads as 0 and so gives false.
        bookmarkBean.setAip(cursor.getInt(cursor.getColumnIndex("article_in_press")) == 1);
        bookmarkBean.setReleaseDate(cursor.getString(cursor.getColumnIndex("date_of_release")));
        // Kept as the stored text, the same value the list is ordered by.
        bookmarkBean.setBookmarkDate(cursor.getString(cursor.getColumnIndex("bookmark_created_date")));
        bookmarkBean.setIssueVolume(cursor.getString(cursor.getColumnIndex("vol_no")));
        bookmarkBean.setIssueDate(AppUtils.getIssueDate(isTablet,
                cursor.getString(cursor.getColumnIndex("release_date_abbr_display")),
                cursor.getString(cursor.getColumnIndex("release_date_display"))));

        OAInfo oaInfo = OaUtils.getOpenAccessInfo(cursor);
        bookmarkBean.setOaInfo(oaInfo);
        // A missing open_access row reads as identifier 0.
        int issueOaIdentifier = cursor.getInt(cursor.getColumnIndex("issue_oa_identifier"));
        int journalOaIdentifier = cursor.getInt(cursor.getColumnIndex("journal_oa_identifier"));
        // isAip, set a few lines above, picks the rule. Articles in press are checked against the
        // journal and article identifiers; others are checked against the issue's identifier as
        // well.
        bookmarkBean.setOaVisible(bookmarkBean.isAip()
                ? OaUtils.isOpenAccessAip(journalOaIdentifier, oaInfo.getOaIdentifier())
                : OaUtils.isOpenAccessArticle(journalOaIdentifier, issueOaIdentifier, oaInfo.getOaIdentifier()));
        return bookmarkBean;
    }
}
