/*
 * Holds one instance of every content and metadata service implementation in a static final field
 * and returns it from a matching static getter. The instances are created when the class is first
 * initialized, and each getter always returns the same object, so any per-call data must travel in
 * method arguments rather than in the service objects. Callers see only the service interfaces;
 * swapping an implementation means changing the one field initializer here.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content;

import com.valronor.stmj.jat.newsstand.amgp.api.content.announcement.AnnouncementService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.announcement.impl.AnnouncementServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.content.download.DownloadArticlePdfService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.download.content.ContentDownloadService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.download.content.impl.ContentDownloadServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.content.download.impl.DownloadArticlePdfServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.AipArticleListService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.AppService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.FeedAppService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.FeedJournalService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.IssueArticleListService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.IssueArticleService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.IssueListService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.JournalService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.TopArticlesService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl.AipArticleListServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl.FeedAppServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl.FeedJournalServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl.IssueArticleListServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl.IssueArticleServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl.IssueListServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl.JournalServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl.TopArticlesServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl.app.AppServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.OALicenseService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.OAListService;
import com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.impl.oalicense.OALicenseServiceImpl;
import com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.impl.oalist.OAListServiceImpl;

/**
 * Hands out the content and metadata services. The services keep no per-call state, so one
 * instance of each serves every caller.
 */
public final class ContentServiceFactory {

    /**
     * Created during class initialization, which the JVM runs once and thread-safely, so these
     * fields need no locking.
     */
    private static final AppService APP_SERVICE = new AppServiceImpl();
    /**
     * Each field is typed by its interface, so getters expose only the interface methods even
     * where the implementation has more.
     */
    private static final IssueListService ISSUE_LIST_SERVICE = new IssueListServiceImpl();
    private static final IssueArticleListService ISSUE_ARTICLE_LIST_SERVICE = new IssueArticleListServiceImpl();
    private static final IssueArticleService ISSUE_ARTICLE_SERVICE = new IssueArticleServiceImpl();
    private static final AipArticleListService AIP_ARTICLE_LIST_SERVICE = new AipArticleListServiceImpl();
    private static final TopArticlesService TOP_ARTICLES_SERVICE = new TopArticlesServiceImpl();
    private static final JournalService JOURNAL_SERVICE = new JournalServiceImpl();
    private static final FeedAppService FEED_APP_SERVICE = new FeedAppServiceImpl();
    private static final FeedJournalService FEED_JOURNAL_SERVICE = new FeedJournalServiceImpl();
    /**
     * Named SUPPORT_SERVICE but holds the announcement service; getSupportService returns it.
     */
    private static final AnnouncementService SUPPORT_SERVICE = new AnnouncementServiceImpl();
    private static final OALicenseService OA_LICENSE_SERVICE = new OALicenseServiceImpl();
    private static final OAListService OA_LIST_SERVICE = new OAListServiceImpl();
    /**
     * The two download services are shared like the metadata ones, so concurrent downloads all run
     * through the same instance.
     */
    private static final ContentDownloadService CONTENT_DOWNLOAD_SERVICE = new ContentDownloadServiceImpl();
    private static final DownloadArticlePdfService DOWNLOAD_ARTICLE_PDF_SERVICE = new DownloadArticlePdfServiceImpl();

    /**
     * Private constructor: the class is used only through its static getters and is never
     * instantiated.
     */
    private ContentServiceFactory() {
    }

    /**
     * The getter name differs from the field's; both refer to the single AppService instance.
     */
    public static AppService getAppMetadataService() {
        return APP_SERVICE;
    }

    /**
     * Same instance on every call; its process emits all stored issues of the journal given in the
     * arguments.
     */
    public static IssueListService getIssueListService() {
        return ISSUE_LIST_SERVICE;
    }

    public static IssueArticleListService getIssueArticleListService() {
        return ISSUE_ARTICLE_LIST_SERVICE;
    }

    public static IssueArticleService getIssueArticleService() {
        return ISSUE_ARTICLE_SERVICE;
    }

    /**
     * Returns the articles-in-press service, whose emitted list is read back from the database
     * after storing.
     */
    public static AipArticleListService getAIPArticleListService() {
        return AIP_ARTICLE_LIST_SERVICE;
    }

    public static TopArticlesService getTopArticlesService() {
        return TOP_ARTICLES_SERVICE;
    }

    public static JournalService getJournalService() {
        return JOURNAL_SERVICE;
    }

    /**
     * The app-level and journal-level feed services are separate instances; each reads and stores
     * its own feed central.
     */
    public static FeedAppService getFeedAppService() {
        return FEED_APP_SERVICE;
    }

    public static FeedJournalService getFeedJournalService() {
        return FEED_JOURNAL_SERVICE;
    }

    /**
     * The announcements shown on the support pages.
     */
    public static AnnouncementService getSupportService() {
        return SUPPORT_SERVICE;
    }

    /**
     * Returns the shared open-access license service; like the others it is created at class
     * initialization, not on first call.
     */
    public static OALicenseService getOALicenseService() {
        return OA_LICENSE_SERVICE;
    }

    public static OAListService getOAListService() {
        return OA_LIST_SERVICE;
    }

    /**
     * Returns the shared content download service, the same object for every caller and every
     * download.
     */
    public static ContentDownloadService getContentDownloadService() {
        return CONTENT_DOWNLOAD_SERVICE;
    }

    public static DownloadArticlePdfService getDownloadArticlePdfService() {
        return DOWNLOAD_ARTICLE_PDF_SERVICE;
    }
}
