package com.valronor.stmj.jat.newsstand.amgp.database;

import android.net.Uri;

/**
 * The content URIs of {@link JBSMContentProvider}. Every table class holds the path the provider
 * matches for it (which is also the table name, except where noted) and the CONTENT_URI built from
 * it. The join URIs do not name a table: the provider runs the SQL statement passed as the
 * selection of the query and ignores the projection, selection arguments and sort order; the
 * journal/issue join runs a fixed statement, filtered by the selection and its arguments.
 */
public final class JBSMContract {

    /**
     * Authority of the provider, as declared in the manifest and used for applyBatch.
     */
    public static final String CONTENT_AUTHORITY = "com.valronor.stmj.jat.newsstand.amgp.database.provider";

    /**
     * Must stay above every field that calls buildUri. Moved below ACCESS_CONTROLLER_URI, it would
     * still be null when that field is built, and buildUri would throw a NullPointerException.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Raw query path for the access checks (selection = complete SQL statement).
     */
    public static final String PATH_ACCESS_CONTROLLER = "access_controller";

    public static final Uri ACCESS_CONTROLLER_URI = buildUri(PATH_ACCESS_CONTROLLER);

    private JBSMContract() {
    }

    /**
     * appendPath percent-encodes the segment, so a path containing spaces or '=' stays one
     * segment. For "journal" the result is the base URI followed by /journal.
     */
    private static Uri buildUri(String path) {
        return BASE_CONTENT_URI.buildUpon().appendPath(path).build();
    }

    /**
     * Every nested class has this shape: a private constructor, TABLE_NAME as the provider path,
     * and CONTENT_URI built from it.
     */
    public static final class JournalsTable {
        public static final String TABLE_NAME = "journal";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        /**
         * Journals joined with their current issue, dates and open access row; the provider runs
         * {@link DatabaseQueries#getQueryForJournalIssueJoin()}, filtered by the selection and its
         * arguments.
         */
        public static final String PATH_JOURNAL_JOIN_ISSUES = "JournalJoinIssuesTbl";
        /**
         * Unlike the raw paths, this path takes a selection that is only a WHERE filter with ?
         * arguments, so callers pass conditions, not a statement.
         */
        public static final Uri JOURNAL_JOIN_ISSUES_CONTENT_URI = buildUri(PATH_JOURNAL_JOIN_ISSUES);

        private JournalsTable() {
        }
    }

    public static final class ArticleTable {
        public static final String TABLE_NAME = "article";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        /**
         * Raw query path (selection = complete SQL statement) for article lists with their media
         * and notes counts.
         */
        public static final String PATH_ARTICLES_JOIN_MEDIA = "article_count_media";
        public static final Uri ARTICLES_JOIN_MEDIA_URI = buildUri(PATH_ARTICLES_JOIN_MEDIA);

        /**
         * Raw query path (selection = complete SQL statement) for article and issue counts;
         * observers of {@link #CONTENT_URI} are notified of its changes.
         */
        public static final String PATH_ARTICLES_JOIN_ISSUE = "ArticleJoinIssuesTbl";
        public static final Uri ARTICLES_JOIN_ISSUE_CONTENT_URI = buildUri(PATH_ARTICLES_JOIN_ISSUE);

        /**
         * Raw query path (selection = complete SQL statement) for articles with their file sizes.
         */
        public static final String PATH_ARTICLES_JOIN_FILE_SIZE = "ArticleJoinFileSizeTbl";
        public static final Uri ARTICLES_JOIN_FILE_SIZE_CONTENT_URI = buildUri(PATH_ARTICLES_JOIN_FILE_SIZE);

        private ArticleTable() {
        }
    }

    public static final class IssueTable {
        public static final String TABLE_NAME = "issue";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        /**
         * Raw query path (selection = complete SQL statement) for issues with their article
         * counts and sizes; observers of {@link #CONTENT_URI} are notified of its changes. The
         * path is matched literally by the provider.
         */
        public static final String PATH_ISSUES_JOIN_ARTICLES =
                "IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID";
        /**
         * appendPath encodes the spaces and '=' of this path into one encoded segment; the decoded
         * segment equals the string above, and that is what the provider compares.
         */
        public static final Uri ISSUES_JOIN_ARTICLES_CONTENT_URI = buildUri(PATH_ISSUES_JOIN_ARTICLES);

        private IssueTable() {
        }
    }

    public static final class JournalLinkTable {
        public static final String TABLE_NAME = "journal_link";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private JournalLinkTable() {
        }
    }

    public static final class ConfigTable {
        public static final String TABLE_NAME = "config";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private ConfigTable() {
        }
    }

    public static final class SocietyLinkTable {
        public static final String TABLE_NAME = "society_link";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private SocietyLinkTable() {
        }
    }

    /**
     * The outline sections (references) of an article.
     */
    public static final class ArticleReferenceTable {
        /**
         * The table is section; its name does not follow the class name.
         */
        public static final String TABLE_NAME = "section";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private ArticleReferenceTable() {
        }
    }

    public static final class ArticleMediaTypeTable {
        public static final String TABLE_NAME = "article_media_type";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private ArticleMediaTypeTable() {
        }
    }

    public static final class ArticleDateTable {
        public static final String TABLE_NAME = "article_date";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private ArticleDateTable() {
        }
    }

    public static final class AimAndScopeTable {
        public static final String TABLE_NAME = "aim_and_scope";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private AimAndScopeTable() {
        }
    }

    public static final class EditorsTable {
        public static final String TABLE_NAME = "editors_and_board";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private EditorsTable() {
        }
    }

    /**
     * Inserts and updates go to the file_size table; a query runs the SQL statement passed as the
     * selection.
     */
    public static final class FileSizeTable {
        public static final String TABLE_NAME = "file_size";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private FileSizeTable() {
        }
    }

    public static final class NewAIPCountTable {
        public static final String TABLE_NAME = "new_aip_table";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private NewAIPCountTable() {
        }
    }

    /**
     * The notes (highlighted passages) of the articles.
     */
    public static final class HighLightObjectTable {
        public static final String TABLE_NAME = "highlight_object";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        /**
         * Raw query path (selection = complete SQL statement) for notes with their article, issue
         * and journal details.
         */
        public static final String PATH_NOTES = "notes_additional_info";
        public static final Uri NOTES_URI = buildUri(PATH_NOTES);

        private HighLightObjectTable() {
        }
    }

    public static final class AnnouncementTable {
        public static final String TABLE_NAME = "announcements";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private AnnouncementTable() {
        }
    }

    public static final class LicenseTable {
        public static final String TABLE_NAME = "license";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private LicenseTable() {
        }
    }

    /**
     * IP authentication details stored per downloaded article.
     */
    public static final class AuthenticationTable {
        /**
         * Mixed case as written; SQLite resolves table names without regard to case, so SQL may
         * also spell it authenticationtbl.
         */
        public static final String TABLE_NAME = "AuthenticationTbl";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private AuthenticationTable() {
        }
    }

    public static final class TopArticleTable {
        /**
         * None of the tables from here to the end is in DBHelper's own CREATE_TABLES list, so each
         * name must match the table that the DatabaseQueries statements create.
         */
        public static final String TABLE_NAME = "top_articles";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private TopArticleTable() {
        }
    }

    /**
     * Last service call dates per journal.
     */
    public static final class DatesTable {
        /**
         * After creating this table, DBHelper adds journal_feed_central_date and
         * journal_branding_image_date to it if they are missing.
         */
        public static final String TABLE_NAME = "dates";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private DatesTable() {
        }
    }

    public static final class OpenAccessTable {
        public static final String TABLE_NAME = "open_access";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private OpenAccessTable() {
        }
    }

    public static final class FeedCentralAppTable {
        /**
         * DBHelper adds cover_image and journal_issn to this table when they are missing.
         */
        public static final String TABLE_NAME = "feed_central_app";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private FeedCentralAppTable() {
        }
    }

    public static final class FeedEntriesTable {
        public static final String TABLE_NAME = "feed_entries";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private FeedEntriesTable() {
        }
    }

    public static final class FeedCentralJournalTable {
        /**
         * DBHelper adds cover_image to this table when it is missing.
         */
        public static final String TABLE_NAME = "feed_central_journal";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private FeedCentralJournalTable() {
        }
    }

    public static final class JournalThemesTable {
        public static final String TABLE_NAME = "journal_themes";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private JournalThemesTable() {
        }
    }

    public static final class JournalUserTable {
        public static final String TABLE_NAME = "journal_user";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private JournalUserTable() {
        }
    }

    public static final class SequentialDownloadTable {
        public static final String TABLE_NAME = "sequential_download";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private SequentialDownloadTable() {
        }
    }

    public static final class ParallelDownloadTable {
        public static final String TABLE_NAME = "parallel_download";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private ParallelDownloadTable() {
        }
    }

    public static final class PushSegmentTable {
        public static final String TABLE_NAME = "push_segment";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private PushSegmentTable() {
        }
    }

    public static final class PushSectionTable {
        public static final String TABLE_NAME = "push_section";
        public static final Uri CONTENT_URI = buildUri(TABLE_NAME);

        private PushSectionTable() {
        }
    }
}
