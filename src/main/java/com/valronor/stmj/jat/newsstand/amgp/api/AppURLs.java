/*
 * Builds and recognises URLs for the app's content and login services. Base URLs are chosen by the
 * app_mode string resource, which must name one of four modes. Request URLs join the content
 * services base URL from ContentDownloadHelper with an ApiSuffix path plus the journal ISSN and
 * article PII. The is... checks parse a link and compare its scheme, its host and, for some
 * checks, its first path segment against string resources. Every method is static and reads all of
 * its configuration from the Context passed in.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AppURLs {

    /**
     * These two query parameter names are public, unlike the others, so other classes can build or
     * read parameters under the same names.
     */
    public static final String QUERY_PARAMETER_SUB_FILE_NAME = "subfilename";
    public static final String QUERY_PARAMETER_REQUEST = "request";

    private static final String QUERY_PARAMETER_CONSUMER_ID = "consumerid";
    private static final String QUERY_PARAMETER_ISSN = "issn";
    private static final String QUERY_PARAMETER_FOLDER_NAME = "foldername";
    private static final String QUERY_PARAMETER_ARTICLEPII = "articlepii";

    public static final String FORWARD_SLASH = "/";

    /**
     * Mode names compared against the app_mode resource. Any other value makes the base URL
     * methods return null.
     */
    private static final String MODE_STAG = "STAG";
    public static final String MODE_PROD = "PROD";
    private static final String MODE_DEV = "DEV";
    private static final String MODE_CERT = "CERT";

    /**
     * Picks one of four base URL resources by app mode. The switch compares the whole string
     * case-sensitively, so a value such as "prod" matches no case and null is returned.
     */
    public static String getJbsmServicesBaseUrl(Context context) {

        String baseUrl = null;
        switch (context.getResources().getString(R.string.app_mode)) {

            case MODE_PROD:
                baseUrl = context.getResources().getString(R.string.base_url_jbsm_prod);
                break;
            case MODE_CERT:
                baseUrl = context.getResources().getString(R.string.base_url_jbsm_cert);
                break;
            case MODE_STAG:
                baseUrl = context.getResources().getString(R.string.base_url_jbsm_staging);
                break;
            case MODE_DEV:
                baseUrl = context.getResources().getString(R.string.base_url_jbsm_dev);
                break;
        }

        return baseUrl;
    }

    /**
     * Uses the same mode switch as getJbsmServicesBaseUrl, but over the login base URL resources.
     * An unmatched mode returns null.
     */
    public static String getLoginBaseUrl(Context context) {

        String baseUrl = null;
        switch (context.getResources().getString(R.string.app_mode)) {

            case MODE_PROD:
                baseUrl = context.getResources().getString(R.string.login_base_url_prod);
                break;
            case MODE_CERT:
                baseUrl = context.getResources().getString(R.string.login_base_url_cert);
                break;
            case MODE_STAG:
                baseUrl = context.getResources().getString(R.string.login_base_url_cert);
                break;
            case MODE_DEV:
                baseUrl = context.getResources().getString(R.string.login_base_url_dev);
                break;
        }

        return baseUrl;
    }

    /**
     * The folder name is the PII followed by one of two suffix resources; the abstract suffix is
     * used when isAbstractAvailable is true. Uri.Builder percent-encodes each value, and the
     * parameters appear in the order added: issn, foldername, articlepii, subfilename, consumerid.
     * For example, PII "S1" with the flag set gives a foldername of "S1" followed by the
     * ext_abs_supplements text.
     */
    public static String createMediaStreamUrl(Context context, String journalIssn, String articlePii, String mediaFileName, boolean isAbstractAvailable) {
        Uri.Builder builder = Uri.parse(ContentDownloadHelper.getInstance().getJbsmContentServicesBaseUrl(context) + ApiSuffix.SUPPLEMENT_STREAM.getValue()).buildUpon();

        builder.appendQueryParameter(QUERY_PARAMETER_ISSN, journalIssn);
        if (isAbstractAvailable)
            builder.appendQueryParameter(QUERY_PARAMETER_FOLDER_NAME, articlePii + context.getString(R.string.ext_abs_supplements));
        else
            builder.appendQueryParameter(QUERY_PARAMETER_FOLDER_NAME, articlePii + context.getString(R.string.ext_supplements));
        builder.appendQueryParameter(QUERY_PARAMETER_ARTICLEPII, articlePii);
        builder.appendQueryParameter(QUERY_PARAMETER_SUB_FILE_NAME, mediaFileName);
        builder.appendQueryParameter(QUERY_PARAMETER_CONSUMER_ID, context.getString(R.string.content_consumer_id));
        return builder.build().toString();
    }


    public static String getCrossmarkLinkUrl(Context context, String journalIssn, String articlePii) {

        // Plain concatenation: base + "/content/crossmark/" + ISSN + "/" + PII. With ISSN
        // "1234-5678" and PII "S1", the path ends in /content/crossmark/1234-5678/S1. The values
        // are not encoded here, so a slash inside either one adds a path level.
        return Uri.parse(ContentDownloadHelper.getInstance().getJbsmContentServicesBaseUrl(context) + ApiSuffix.CROSSMARK.getValue() + journalIssn + FORWARD_SLASH + articlePii).buildUpon().build().toString();
    }

    public static String getCrossReferenceUrl(Context context, String journalIssn, String articlePii) {

        // Follows the same pattern as getCrossmarkLinkUrl, using the crossref list suffix.
        return Uri.parse(ContentDownloadHelper.getInstance().getJbsmContentServicesBaseUrl(context) + ApiSuffix.CROSS_REF.getValue() + journalIssn + FORWARD_SLASH + articlePii).buildUpon().build().toString();
    }

    /**
     * suffixes for JBSM services.
     */
    enum ApiSuffix {
        /**
         * Suffixes that are followed by values end in a slash, so the ISSN can be appended
         * directly. The stream suffix has no trailing slash because query parameters follow it.
         */
        SUPPLEMENT_STREAM("/content/file/stream/redirect"),

        CROSSMARK("/content/crossmark/"),

        CROSS_REF("/metadata/article/crossref/list/");

        private final String suffix;

        ApiSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getValue() {
            return suffix;
        }
    }


    /**
     * Blank or whitespace-only input returns false before any parsing. A match needs the scheme to
     * equal uri_base and the host to equal uri_article_crossmark exactly; the path and query are
     * ignored.
     */
    public static boolean isCrossmarkLinkUrl(Context context, String crossRefUrl) {
        if (StringUtils.isBlank(crossRefUrl))
            return false;
        Uri uri = Uri.parse(crossRefUrl);
        return uri.getScheme().contentEquals(context.getString(R.string.uri_base))
                && uri.getHost().contentEquals(context.getString(R.string.uri_article_crossmark));

    }

    /**
     * Runs the same test as isCrossmarkLinkUrl, but against the uri_reference_link host.
     */
    public static boolean isReferenceLinkUrl(Context context, String crossRefUrl) {

        if (StringUtils.isBlank(crossRefUrl))
            return false;

        Uri uri = Uri.parse(crossRefUrl);
        return uri.getScheme().contentEquals(context.getString(R.string.uri_base))
                && uri.getHost().contentEquals(context.getString(R.string.uri_reference_link));
    }

    public static boolean isPubmedUrl(Context context, String pubmedUrl) {
        Uri uri = Uri.parse(pubmedUrl);

        boolean returnVal = false;
        List<String> pathSegementLinks = uri.getPathSegments();
        if (pathSegementLinks != null &&
                !uri.getPathSegments().isEmpty() && !(uri.getPathSegments().isEmpty())) {
            String authority = uri.getHost();
            String pathSegment = uri.getPathSegments().get(0);
            returnVal = uri.getScheme().contentEquals(context.getString(R.string.uri_base))
                    && authority.contentEquals(context.getString(R.string.uri_article_reference_path))
                    && pathSegment.contentEquals(context.getString(R.string.uri_pubmed));
        }
        return returnVal;
    }

    /**
     * Runs the same test as isPubmedUrl, with uri_scopus as the required first segment.
     */
    public static boolean isScopusUrl(Context context, String scopusUrl) {
        Uri uri = Uri.parse(scopusUrl);

        boolean returnVal = false;
        List<String> pathSegementLinks = uri.getPathSegments();
        if (pathSegementLinks != null &&
                !uri.getPathSegments().isEmpty() && !(uri.getPathSegments().isEmpty())) {
            String authority = uri.getHost();
            String pathSegment = uri.getPathSegments().get(0);
            returnVal = uri.getScheme().contentEquals(context.getString(R.string.uri_base))
                    && authority.contentEquals(context.getString(R.string.uri_article_reference_path))
                    && pathSegment.contentEquals(context.getString(R.string.uri_scopus));
        }
        return returnVal;
    }

    /**
     * Runs the same test again, requiring uri_cross_reference as the first segment.
     */
    public static boolean isCrossReferenceUrl(Context context, String scopusUrl) {
        Uri uri = Uri.parse(scopusUrl);

        boolean returnVal = false;
        List<String> pathSegementLinks = uri.getPathSegments();
        if (pathSegementLinks != null &&
                !uri.getPathSegments().isEmpty() && !(uri.getPathSegments().isEmpty())) {
            String authority = uri.getHost();
            String pathSegment = uri.getPathSegments().get(0);
            returnVal = uri.getScheme().contentEquals(context.getString(R.string.uri_base))
                    && authority.contentEquals(context.getString(R.string.uri_article_reference_path))
                    && pathSegment.contentEquals(context.getString(R.string.uri_cross_reference));
        }
        return returnVal;
    }

    /**
     * Unlike the three checks above, this one first returns false for blank input. It then
     * requires uri_article_reference_link as the first segment.
     */
    public static boolean isViewInArticleLinkUrl(Context context, String viewInArticleUrl) {
        if (StringUtils.isBlank(viewInArticleUrl))
            return false;

        Uri uri = Uri.parse(viewInArticleUrl);

        boolean returnVal = false;
        List<String> pathSegementLinks = uri.getPathSegments();
        if (pathSegementLinks != null &&
                !uri.getPathSegments().isEmpty() && uri.getPathSegments().size() >= 1) {
            String authority = uri.getHost();
            String pathSegment = uri.getPathSegments().get(0);
            returnVal = uri.getScheme().contentEquals(context.getString(R.string.uri_base))
                    && authority.contentEquals(context.getString(R.string.uri_article_reference_path))
                    && pathSegment.contentEquals(context.getString(R.string.uri_article_reference_link));
        }
        return returnVal;
    }
}
