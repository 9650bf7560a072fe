/*
 * Builds the SQL that lists saved notes and turns each result row into a NotesBean. The two static
 * builders return a statement for all journals or for one journal; callers run it themselves and
 * pass the cursor back to getNotesBeanFromCursor. getNotesBeanList runs the per-article variant
 * itself with bind arguments and closes its own cursor. All three share QUERY_NOTES, so every
 * column the mapper reads by name must stay in that select list. Each row's open access flag is
 * worked out from the open access identifiers of the article, its issue and its journal.
 */
package com.valronor.stmj.jat.newsstand.amgp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.valronor.stmj.jat.newsstand.amgp.bean.NotesBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries for the saved notes (rows of highlight_object) with the article, issue and journal each
 * note belongs to, and the mapping of their rows to {@link NotesBean}.
 */
public class NotesHelper {

    /**
     * Every note joined with its article, issue, journal and the open access rows of the three.
     * The issue and journal open access identifiers are aliased so they do not clash with the
     * article's own oa_identifier.
     */
    private static final String QUERY_NOTES = "SELECT h._id, h.note, h.select_text, h.saved_on_date,"
            + " h.selected_article_info_id, h.issue_pii, a.title, a.author, a.page_range, a.article_in_press,"
            + " a.date_of_release, i.date, i.vol_no, i.release_date_display, i.release_date_abbr_display,"
            + " j.issn, j.name, a_oa.oa_info_html, a_oa.oa_display_sponsor_name, a_oa.oa_identifier,"
            + " a_oa.oa_since_date, a_oa.oa_status_archive, a_oa.oa_status_display, a_oa.oa_display_license,"
            + " i_oa.oa_identifier AS issue_oa_identifier, j_oa.oa_identifier AS journal_oa_identifier"
            + " FROM highlight_object h"
            + " LEFT JOIN article a ON h.selected_article_info_id = a.article_info_id"
            + " LEFT JOIN issue i ON h.issue_pii = i.issue_pii"
            + " LEFT JOIN journal j ON h.journal_id = j._id"
            + " LEFT JOIN open_access a_oa ON a_oa.key_value = h.selected_article_info_id"
            + " LEFT JOIN open_access i_oa ON i_oa.key_value = h.issue_pii"
            + " LEFT JOIN open_access j_oa ON j_oa.key_value = j.issn";

    /**
     * The highest _id is taken as the newest note, so rows come out in falling order of _id.
     */
    private static final String ORDER_NEWEST_FIRST = " ORDER BY h._id DESC";

    /**
     * Notes of all journals, newest first.
     */
    public static String getQueryForMultiJournalNotes() {
        return QUERY_NOTES + ORDER_NEWEST_FIRST;
    }

    /**
     * Notes of one journal, newest first. The callers run the statement without bind arguments,
     * so the ISSN is put in as an escaped SQL literal.
     */
    public static String getQueryForSingleJournalNotes(String journalIssn) {
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so
        // 1234-5678 goes in as '1234-5678'. String.valueOf turns a null ISSN into the text null,
        // which matches only an issn stored as that text.
        return QUERY_NOTES + " WHERE j.issn = " + DatabaseUtils.sqlEscapeString(String.valueOf(journalIssn))
                + ORDER_NEWEST_FIRST;
    }

    /**
     * Maps every row of a cursor from {@link #getQueryForMultiJournalNotes()} or
     * {@link #getQueryForSingleJournalNotes(String)}; the cursor is left open for its owner.
     *
     * @param isTablet picks the abbreviated (tablet) or the full issue release date
     */
    public static List<NotesBean> getNotesBeanFromCursor(Cursor cursor, boolean isTablet) {
        // getCount sizes the list up front. For an empty result isAfterLast is already true after
        // moveToFirst, so the loop never runs and an empty list is returned.
        List<NotesBean> notesBeans = new ArrayList<>(cursor.getCount());
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            notesBeans.add(getNotesBean(cursor, isTablet));
        }
        return notesBeans;
    }

    /**
     * Columns are looked up by name, so each name here must appear exactly once in the QUERY_NOTES
     * select list. The LEFT JOINs leave article, issue and journal columns null when the note's
     * row in those tables is missing.
     */
    private static NotesBean getNotesBean(Cursor cursor, boolean isTablet) {
        NotesBean notesBean = new NotesBean(cursor.getString(cursor.getColumnIndex("selected_article_info_id")));
        notesBean.setNotesId(cursor.getString(cursor.getColumnIndex("_id")));
        notesBean.setNoteText(cursor.getString(cursor.getColumnIndex("note")));
        notesBean.setSelectedText(cursor.getString(cursor.getColumnIndex("select_text")));
        notesBean.setSavedDate(cursor.getString(cursor.getColumnIndex("saved_on_date")));
        notesBean.setIssuePii(cursor.getString(cursor.getColumnIndex("issue_pii")));
        notesBean.setJournalIssn(cursor.getString(cursor.getColumnIndex("issn")));
        notesBean.setJournalName(cursor.getString(cursor.getColumnIndex("name")));
        notesBean.setArticleTitle(cursor.getString(cursor.getColumnIndex("title")));
        notesBean.setArtcileAuthor(cursor.getString(cursor.getColumnIndex("author")));
        notesBean.setArticlePageRange(cursor.getString(cursor.getColumnIndex("page_range")));
        // Only a stored 1 counts as in press; a null from the join reads as 0 and so gives false.
        notesBean.setAip(cursor.getInt(cursor.getColumnIndex("article_in_press")) == 1);
        notesBean.setReleaseDate(cursor.getString(cursor.getColumnIndex("date_of_release")));
        notesBean.setIssueVolume(cursor.getString(cursor.getColumnIndex("vol_no")));
        notesBean.setIssueDate(AppUtils.getIssueDate(isTablet,
                cursor.getString(cursor.getColumnIndex("release_date_abbr_display")),
                cursor.getString(cursor.getColumnIndex("release_date_display"))));

        OAInfo oaInfo = OaUtils.getOpenAccessInfo(cursor);
        notesBean.setOaInfo(oaInfo);
        // A missing open_access row gives a null identifier, which getInt reads as 0.
        int issueOaIdentifier = cursor.getInt(cursor.getColumnIndex("issue_oa_identifier"));
        int journalOaIdentifier = cursor.getInt(cursor.getColumnIndex("journal_oa_identifier"));
        // Articles in press are judged on the journal and article identifiers only; other articles
        // also weigh the issue identifier. isAip must already be set here, since it picks the
        // branch.
        notesBean.setOaVisible(notesBean.isAip()
                ? OaUtils.isOpenAccessAip(journalOaIdentifier, oaInfo.getOaIdentifier())
                : OaUtils.isOpenAccessArticle(journalOaIdentifier, issueOaIdentifier, oaInfo.getOaIdentifier()));
        return notesBean;
    }

    /**
     * The notes of one article of a journal, newest first, for the notes sheet of the article
     * page. The query runs when the returned Single is subscribed to.
     */
    public Single<List<NotesBean>> getNotesBeanList(Context context, String articleInfoId, String journalIssn) {
        // Settled when the Single is built, not when it runs.
        final boolean isTablet = AppUtils.isTablet(context);
        // Nothing runs until subscription, and each new subscriber runs the query again on
        // whatever scheduler it subscribes on.
        return Single.fromCallable(() -> {
            SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
            String query = QUERY_NOTES + " WHERE h.selected_article_info_id = ? AND j.issn = ?" + ORDER_NEWEST_FIRST;
            // Try-with-resources closes the cursor once mapping is done. The mapper leaves closing
            // to its caller, so the whole list must be built inside this block.
            try (Cursor cursor = db.rawQuery(query, new String[]{articleInfoId, journalIssn})) {
                return getNotesBeanFromCursor(cursor, isTablet);
            }
        });
    }
}
