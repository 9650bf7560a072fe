package com.valronor.stmj.jat.newsstand.amgp.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import com.valronor.stmj.jat.newsstand.amgp.R;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

// Builds SQL query strings for articles, issues, journals and notes, and reads article lists from a content resolver.
public class DatabaseQueries {

    private static String getQueryForAccessParams(String journalId, String articleInfoId) {

        String query = "SELECT a.title, a.has_videos, a.has_figures, a.has_abstract_image, a_oa.oa_identifier as column_article_oa_identifier, a.has_audios, a.is_supplement_downloaded,a.is_bookmarked, a.author, a.is_article_abstract_downloaded, a.download_status, a.has_supplements, a._id, a.journal_id, a.article_info_id, a.article_in_press, a.issue_pii , a.is_abstract_present, a.has_abs_supplement, a.is_abs_supplement_downloaded, a.html,  a.date_of_release, b.issn, b.acess_type, j_oa.oa_identifier as column_journal_oa_identifier, f.fulltext_article_size as fulltext_size, f.supplement_size as supplement_size, f.filesize_abs_suppl as abstract_supplement_size, f.pdf_filesize as pdf_size, f.unzipped_supplement_size as unzipped_supplement_size FROM article a, journal b, file_size f  LEFT JOIN open_access a_oa ON a_oa.key_value = a.article_info_id LEFT JOIN open_access j_oa ON j_oa.key_value = b.issn";
        query = query + " where a.article_info_id = '" + articleInfoId + "'"
                + " and b._id=" + journalId
                + " and a.journal_id = " + journalId
                + " and f.article_info_id = '" + articleInfoId + "'";
        return query;
    }

    private static String getQueryForAccessParamsJournal(String journalId) {

        String query = "SELECT issn, acess_type, j_oa.oa_identifier, sum(fulltext_article_size) as fulltext_size, sum(supplement_size) as supplement_size FROM journal LEFT JOIN file_size LEFT JOIN open_access j_oa ON j_oa.key_value = journal.issn";

        query = query + " where _id=" + journalId
                + " and journal_id = " + journalId;
        return query;
    }

    public static String getQueryForAllAnnouncements() {

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("announcements");
        String sortOrder = "announcement_id DESC";

        return builder.buildQuery(null, null, null, null, sortOrder, null);
    }

    @Deprecated
    public static String getQueryForArticleInPress(final int journalId, final String articleInfoId) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        try {
            builder.setDistinct(true);
            builder.setTables("article LEFT JOIN open_access a_oa ON a_oa.key_value = article.article_info_id WHERE article.article_in_press = 1 AND article.journal_id = " + journalId + (StringUtils.isBlank(articleInfoId) ? StringUtils.EMPTY : " AND article.article_info_id = '" + articleInfoId + "'"));
            String[] projection = {"article_info_id , has_figures, has_documents, has_videos, has_audios, citation_text, article_in_press, is_supplement_downloaded, is_cme_article, doi_link, copyright_information, doi, lancet_article_color, lancet_article_type, lancet_article_color_name, is_article_downloaded, download_status, is_abstract_present, a_oa.oa_info_html, a_oa.oa_display_sponsor_name, a_oa.oa_identifier, a_oa.oa_since_date, a_oa.oa_status_archive, a_oa.oa_status_display, a_oa.oa_display_license, has_abs_supplement, is_abs_supplement_downloaded, has_abstract_image, is_article_abstract_downloaded, _id, issue_id, article_sub_type, author, page_range, is_bookmarked, bookmark_created_date, date_of_release, has_supplements, journal_id, type, title, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Audio' AND article_media_type.article_info_id = article.article_info_id ) as audio_count, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Video' AND article_media_type.article_info_id = article.article_info_id ) as video_count, (SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"};
            String sortOrder = "article.date_of_release DESC";
            return builder.buildQuery(projection, null, null, null, sortOrder, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getQueryForArticleJoinJournal(final int journalId) {
        String qry = "Select * from article LEFT JOIN "
                + "journal on "
                + "article.journal_id=journal._id"
                + " WHERE article.article_in_press> 0 AND article.journal_id=" + journalId;
        return qry;
    }

    @Deprecated
    public static String getQueryForArticles(final String issuePii, final String articleInfoId, final String extra) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setDistinct(true);
        builder.setTables("article LEFT JOIN open_access a_oa ON a_oa.key_value = article.article_info_id WHERE article.issue_pii = " + "'" + issuePii + "'" + (StringUtils.isBlank(articleInfoId) ? StringUtils.EMPTY : " AND article.article_info_id = " + "'" + articleInfoId + "'"));
        String[] projection = {"article_info_id , issue_pii , is_article_downloaded , has_figures, download_status, is_abstract_present, a_oa.oa_info_html, copyright_information, a_oa.oa_display_sponsor_name, a_oa.oa_identifier, doi_link, a_oa.oa_since_date, a_oa.oa_status_archive, doi, lancet_article_color, lancet_article_type, has_abs_supplement, is_abs_supplement_downloaded, a_oa.oa_status_display, a_oa.oa_display_license, has_abstract_image, is_article_abstract_downloaded, _id, article_sub_type, author, page_range, is_bookmarked, bookmark_created_date, date_of_release, has_supplements, journal_id, type, title, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Audio' AND article_media_type.article_info_id = article.article_info_id ) as audio_count, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Video' AND article_media_type.article_info_id = article.article_info_id ) as video_count, (SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"};
        String sortOrder = "article.sequence_no ASC";
        return builder.buildQuery(projection, null, null, null, sortOrder, extra); // extra -- limiting clause
    }

    public static String getQueryForArticlesJoinFileSizeToDownload(final String issuePii, final String articleId, final String extra) {

        String qryString = "select article.article_info_id,article.has_abs_supplement,article.download_status,article.title,article.date_of_release,article.is_abs_supplement_downloaded,article.has_supplements,article.is_supplement_downloaded,article.has_figures,file_size.supplement_size"
                + " from article LEFT OUTER  JOIN file_size ON "
                + "article.article_info_id = file_size.article_info_id"
                + " where article.issue_pii = '" + issuePii + "' AND article.download_status = 0";

        StringBuilder queryBuilder = new StringBuilder(qryString);
        if (StringUtils.isNotBlank(articleId)) {
            queryBuilder.append(" AND ");
            queryBuilder.append("article");
            queryBuilder.append(".");
            queryBuilder.append("article_info_id");
            queryBuilder.append(" = '");
            queryBuilder.append(articleId);
            queryBuilder.append("'");
        }

        if (StringUtils.isNotBlank(extra)) {
            queryBuilder.append(" ORDER BY ");
            queryBuilder.append("article");
            queryBuilder.append(".");
            queryBuilder.append("sequence_no");
            queryBuilder.append(" ASC");
        }

        return queryBuilder.toString();
    }

    public static String getQueryForArticlesJoinFileSizeWithConditionToDownload(final String issuePII) {

        String qryString = "select article.article_info_id,article.has_abs_supplement,article.download_status,article.title,article.date_of_release,article.is_abs_supplement_downloaded,article.has_supplements,article.is_supplement_downloaded,article.has_figures,file_size.supplement_size"
                + " from article LEFT OUTER  JOIN file_size ON "
                + "article.article_info_id = file_size.article_info_id"
                + " where article.issue_pii = '" + issuePII + "' AND " +
                "((article.download_status = 0) OR (" +
                "is_supplement_downloaded = 0 AND " +
                "has_supplements = 1 ))" +
                " ORDER BY article.sequence_no ASC";
        return qryString;
    }

    private static String getQueryForIssueDownloadStatus(final String issuePii) {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT ");
        queryBuilder.append("i.download_status");
        queryBuilder.append(", ");
        queryBuilder.append("i.date");
        queryBuilder.append(", ");
        queryBuilder.append("i_oa.oa_identifier");
        queryBuilder.append(", ");
        queryBuilder.append("i.release_date_display");
        queryBuilder.append(", ");
        queryBuilder.append("i.release_date_abbr_display");
        queryBuilder.append(", ");
        queryBuilder.append("i.vol_no");
        queryBuilder.append(", ");
        queryBuilder.append("i.issue_no");
        queryBuilder.append(", ");
        queryBuilder.append("sum(unzipped_fulltext_article_size) as unzipped_fulltext_size");
        queryBuilder.append(", ");
        queryBuilder.append("sum(fulltext_article_size) as fulltext_size");
        queryBuilder.append(", ");
        queryBuilder.append("sum(unzipped_supplement_size) as unzipped_supplement_size");
        queryBuilder.append(", ");
        queryBuilder.append("sum(supplement_size) as supplement_size");
        queryBuilder.append(", ");
        queryBuilder.append("sum(filesize_abs_suppl) as abstract_supplement_size");
        queryBuilder.append(" FROM ");
        queryBuilder.append("issue i LEFT JOIN file_size f  ON f.issue_pii=i.issue_pii LEFT JOIN open_access i_oa ON i_oa.key_value = i.issue_pii");
        queryBuilder.append(" where i.issue_pii = '" + issuePii + "'");
        String query = queryBuilder.toString();
        return query;

    }

    public static String getQueryForIssueTocBookmarkNotesArticles(final String issuePii, boolean onlyBookmarked, boolean onlyNotes){
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setDistinct(true);

        String favouriteOrNotesClause = null;
        if (onlyBookmarked && onlyNotes){
            favouriteOrNotesClause = " AND (is_bookmarked > 0 OR notes_count > 0)";
        }else if (onlyBookmarked){
            favouriteOrNotesClause = " AND is_bookmarked > 0";
        }else if (onlyNotes){
            favouriteOrNotesClause = " AND notes_count > 0";
        }

        builder.setTables("article LEFT JOIN open_access a_oa ON a_oa.key_value = article." +
                "article_info_id WHERE "
                + "article.issue_pii = " + "'" + issuePii + "' " + (StringUtils.isBlank(favouriteOrNotesClause)
                ? StringUtils.EMPTY : " " + favouriteOrNotesClause ));

        String[] projection = {"article_info_id , issue_pii , is_article_downloaded, download_status, is_abstract_present, a_oa.oa_info_html, copyright_information, a_oa.oa_display_sponsor_name, a_oa.oa_identifier, doi_link, a_oa.oa_since_date, a_oa.oa_status_archive, doi, lancet_article_color, lancet_article_type, has_abs_supplement, is_abs_supplement_downloaded, a_oa.oa_status_display, a_oa.oa_display_license, has_abstract_image, is_article_abstract_downloaded, _id, article_sub_type, author, page_range, is_bookmarked, bookmark_created_date, date_of_release, has_supplements, journal_id, type, title, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Audio' AND article_media_type.article_info_id = article.article_info_id ) as audio_count, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Video' AND article_media_type.article_info_id = article.article_info_id ) as video_count, (SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"};

        String sortOrder = "article.sequence_no ASC";

       return builder.buildQuery(projection, null, null, null, sortOrder, null);

    }

    public static String getQueryForJournalIssueBasicDetailsAnalytics(String issn, String issuePii) {
        return "SELECT journal.issn, journal.name, issue.issue_pii, issue.vol_no, issue.issue_no FROM journal LEFT JOIN issue ON journal._id=issue.j_id WHERE journal.issn='"
                + issn + "' AND issue.issue_pii = '" + issuePii + "'";
    }

    static String getQueryForJournalIssueJoin() {
        String query = "select is_new_issue, is_issue_read, issue_type_display, issue_label_display, issue_pii, j_sequence,_id, issue_id, date, issue_no, vol_no, journal_type, color_code, cover_image, issn, release_date_display, release_date_abbr_display, acess_type, society_type,name,current_issue_pii,is_journal_bookmarked,date,css_date, j_oa.oa_status_display, j_oa.oa_since_date, j_oa.oa_status_archive, j_oa.oa_display_sponsor_name, j_oa.oa_identifier"
                + " from journal j left join issue i ON j.current_issue_pii= i.issue_pii left join dates k ON j._id = k.journal_id LEFT JOIN open_access j_oa ON j_oa.key_value = j.issn"
                + " group by j._id order by j.j_sequence ASC";

        return query;

    }


    public static String getQueryForNotes(final String journal_id){
        String notesQueryStr = "SELECT a._id, a.note, a.select_text, a.saved_on_date, a.selected_article_info_id," +
                "b.date, b.release_date_display, b.release_date_abbr_display, b.issue_no, b.vol_no,c.doi_link, " +
                "c.title, c.author, c.article_in_press, a_oa.oa_info_html, a_oa.oa_display_sponsor_name, " +
                "a_oa.oa_identifier, a_oa.oa_since_date, a_oa.oa_status_archive, a_oa.oa_status_display, " +
                "a_oa.oa_display_license, i_oa.oa_identifier as issue_oa_identifier FROM highlight_object a left join " +
                "issue b on a.issue_pii = b.issue_pii left join article c on a.selected_article_info_id" +
                "=c.article_info_id " +
                " LEFT JOIN open_access a_oa ON a_oa.key_value = a.selected_article_info_id " +
                "LEFT JOIN open_access i_oa ON i_oa.key_value = a.issue_pii" +
                " where a.journal_id=" + journal_id + " order by a._id DESC";
        return notesQueryStr;
    }

    public static String getQueryForNotesOfAnArticle(final String journal_id, final String articleInfoId){
        String notesQueryStr = "SELECT a._id, a.note, a.select_text, a.saved_on_date, a.selected_article_info_id," +
                "b.date, b.issue_no, b.vol_no,c.doi_link, " +
                "c.title, c.copyright_information, c.citation_text, c.author FROM highlight_object a left join " +
                "issue b on a.issue_pii = b.issue_pii left join article c on a.selected_article_info_id" +
                "=c.article_info_id" +
                " where a.journal_id=" + journal_id + " AND a.selected_article_info_id='" + articleInfoId + "' order by a._id DESC";
        return notesQueryStr;

    }

    @Deprecated
    public static String getQueryForTopArticles(final int journalId){
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setDistinct(true);
        builder.setTables("article,top_articles INNER JOIN top_articles AS tp ON (top_articles.journal_id=" + journalId + " AND article.article_info_id=top_articles.article_info_id) LEFT JOIN open_access a_oa ON a_oa.key_value = top_articles.article_info_id");
        String[] projection = {"article.article_info_id, issue_pii, has_figures, has_documents, has_videos, has_audios, citation_text, article_in_press, is_supplement_downloaded, is_cme_article, doi_link, copyright_information, is_article_abstract_downloaded, is_abs_supplement_downloaded, Is_Updated, is_article_downloaded, download_status, is_abstract_present, a_oa.oa_info_html, a_oa.oa_display_sponsor_name, a_oa.oa_identifier, doi_link, a_oa.oa_since_date, a_oa.oa_status_archive, doi, lancet_article_color, lancet_article_type, lancet_article_color_name, has_abs_supplement, a_oa.oa_status_display, a_oa.oa_display_license, has_abstract_image, is_article_abstract_downloaded, _id, issue_id, article_sub_type, author, page_range, is_bookmarked, bookmark_created_date, date_of_release, has_supplements, article.journal_id, type, title, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Audio' AND article_media_type.article_info_id = article.article_info_id ) as audio_count, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Video' AND article_media_type.article_info_id = article.article_info_id ) as video_count, (SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"
        };
        String sortOrder = "top_articles.id ASC";
        return builder.buildQuery(projection,null,null,null,sortOrder,"10");
    }

    // Returns either a full select with joins or only the selection clause for the given article.
    public static String getQueryTopArticleToDownloadNoMultimedia(boolean fullQuery, String articleInfoId) {
        StringBuilder queryBuilder;
        String queryStart;
        if (fullQuery) {
            queryBuilder = new StringBuilder();
            queryStart = "select article.article_info_id,article.has_abs_supplement,article.download_status,article.title,article.date_of_release,article.is_abs_supplement_downloaded,article.has_supplements,article.is_supplement_downloaded,article.has_figures,file_size.supplement_size from article LEFT OUTER  JOIN file_size ON article.article_info_id = file_size.article_info_id LEFT OUTER  JOIN top_articles ON article.article_info_id = top_articles.article_info_id where article.article_info_id = '";
        } else {
            queryBuilder = new StringBuilder();
            queryStart = "article_info_id='";
        }
        return queryBuilder.append(queryStart).append(articleInfoId).append("'").toString();
    }

    public static List<Object> getReadingListArticlesDataForArticleDetailScreen(Context context,
                                                                                String articleInfoId) {
        try {
            ContentResolver resolver = context.getContentResolver();
            int extraArticleType = context.getResources().getInteger(R.integer.EXTRA_ARTICLE_READING_LIST);
            String searchParams = getSearchInfoQueryArticleDetail(articleInfoId, extraArticleType, context);
            try (Cursor cursor = resolver.query(JBSMContract.ArticleTable.ARTICLES_JOIN_MEDIA_URI, null, searchParams,
                    null, null)) {
                if (cursor != null) {
                    return getArticlesListBasedOnScreenForArticleDetailScreen(context, cursor);
                } else {
                    return Collections.emptyList();
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Deprecated
    public static Collection<String> getReleaseDatesForArticles(Context context, Collection<String> articleInfoIds) {
        try {
            Collection<String> releaseDates = new LinkedHashSet<>();
            int index = 0;
            for (String selection : getInClause(articleInfoIds, "article_info_id")) {
                String[] inClauseParams = getInClauseParams(articleInfoIds.toArray(new String[articleInfoIds.size()]), index);
                try (Cursor cursor = context.getContentResolver()
                        .query(JBSMContract.ArticleTable.CONTENT_URI, new String[]{"date_of_release"}, selection,
                                inClauseParams, null)) {
                    index++;
                    if (cursor == null) {
                        continue;
                    }
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        releaseDates.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }
            }
            return releaseDates;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Deprecated
    public static List<Object> getSearchArticlesDataForArticleDetailScreen(final Context context,
                                                                           final String articleInfoId) {
        try {
            ContentResolver resolver = context.getContentResolver();
            final int extraArticleType = context.getResources().getInteger(R.integer.EXTRA_ARTICLE_SEARCH);
            String searchParams = getSearchInfoQueryArticleDetail(articleInfoId, extraArticleType, context);
            try (Cursor cursor = resolver.query(JBSMContract.ArticleTable.ARTICLES_JOIN_MEDIA_URI, null, searchParams, null, null)) {
                return cursor == null ? Collections.emptyList() : getArticlesListBasedOnScreenForArticleDetailScreen(context, cursor);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public static String getSearchIdQuery(String searchTerm, String journalId, String issuePii) {
        String sql = "Select article_info_id FROM article where (";

        StringBuilder sqlBuilder = new StringBuilder(sql);

        String likePattern = DatabaseUtils.sqlEscapeString("%" + searchTerm + "%");

        sqlBuilder.append("title LIKE " + likePattern + " OR author LIKE " + likePattern);
        sqlBuilder.append(" OR ");
        sqlBuilder.append("article_info_id IN (select selected_article_info_id from highlight_object where note like " + likePattern);
        sqlBuilder.append(" OR select_text like " + likePattern + ") OR article_info_id IN (select article_info_id" +
                " FROM section WHERE section_title LIKE " + likePattern);
        sqlBuilder.append(")");
        sqlBuilder.append(")");

        if (StringUtils.isNotBlank(journalId)) {
            sqlBuilder.append(" AND journal_id=" + DatabaseUtils.sqlEscapeString(journalId));
        } else if (StringUtils.isNotBlank(issuePii)) {
            sqlBuilder.append(" AND issue_pii=" + DatabaseUtils.sqlEscapeString(issuePii));
        }
        sqlBuilder.append(" order by date_of_release desc;");

        return sqlBuilder.toString();
    }
}
