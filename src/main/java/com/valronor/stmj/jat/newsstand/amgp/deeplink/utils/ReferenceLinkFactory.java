/*
 * Parses a tapped in-article link into a ReferenceLink in one pass. The caller has already decided
 * the link's type, and createReferenceLink copies only the query parameters that type uses,
 * leaving the others null. The ISSN is read for every type. For index references with no title,
 * getIndexName matches the first path segment against the app's string resources to name the
 * index; for outside pages with no title, the page's host is used.
 */
package com.valronor.stmj.jat.newsstand.amgp.deeplink.utils;

import android.content.Context;
import android.net.Uri;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.ReferenceLink;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the ReferenceLink of a link tapped inside an article page. The links use the app's own
 * scheme (string uri_base) and carry their values as query parameters:
 * <ul>
 * <li>{@code jbsm://referencelink?url=…&title=…} an outside page (type URL);</li>
 * <li>{@code jbsm://reference/crossref|scopus|pubmed?url=…&title=…} a reference in one of those
 * indexes (type CROSSREF_SCOPUS_PUBMED); without a title the index's name is used;</li>
 * <li>{@code jbsm://crossmark?articlepii=…} the Crossmark page of an article (type CROSSMARK);
 * the caller builds its URL and falls back to the open article when no PII is given;</li>
 * <li>{@code …?issn=…&issuepii=…&articlepii=…} another article (type ARTICLE).</li>
 * </ul>
 * Any link may also name the journal with {@code issn}. A parameter that is missing stays null.
 */
public final class ReferenceLinkFactory {

    /**
     * Parameter names are matched exactly; issn, issuepii and articlepii are the same names
     * DeepLinkUtilities reads.
     */
    public static final String QUERY_PARAMETER_URL = "url";
    public static final String QUERY_PARAMETER_TITLE = "title";
    public static final String QUERY_PARAMETER_ISSN = "issn";
    public static final String QUERY_PARAMETER_ISSUE_PII = "issuepii";
    public static final String QUERY_PARAMETER_ARTICLE_PII = "articlepii";

    /**
     * The kinds of in-article links; ReferenceLinkViewActivity sets its title, analytics and the
     * way it loads the page from it.
     */
    public enum ReferenceLinkType {
        /**
         * Another article, looked up locally (and fetched when missing).
         */
        REFERENCE_LINK_TYPE_ARTICLE,
        /**
         * An outside web page.
         */
        REFERENCE_LINK_TYPE_URL,
        /**
         * The Crossmark page of an article, loaded from the content service.
         */
        REFERENCE_LINK_TYPE_CROSSMARK,
        /**
         * A reference in Crossref, Scopus or PubMed.
         */
        REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED
    }

    private ReferenceLinkFactory() {
    }

    /**
     * @param context used for the index names
     * @param uri     the tapped link
     * @param type    the kind of link, as the caller sorted it
     * @return the reference link of that type with the values the link carries
     */
    public static ReferenceLink createReferenceLink(Context context, Uri uri, ReferenceLinkType type) {
        ReferenceLink referenceLink = new ReferenceLink();
        referenceLink.setReferenceLinkType(type);
        // Read for every type, so any link that names a journal keeps it, whatever its kind.
        referenceLink.setJournalIssn(uri.getQueryParameter(QUERY_PARAMETER_ISSN));

        // type must not be null, because switching on a null enum throws NullPointerException.
        switch (type) {
            case REFERENCE_LINK_TYPE_ARTICLE:
                referenceLink.setIssuePii(uri.getQueryParameter(QUERY_PARAMETER_ISSUE_PII));
                referenceLink.setArticlePii(uri.getQueryParameter(QUERY_PARAMETER_ARTICLE_PII));
                // An article link's title is kept as given, null when absent; the fallbacks of the
                // URL types don't apply.
                referenceLink.setTitle(uri.getQueryParameter(QUERY_PARAMETER_TITLE));
                break;

            case REFERENCE_LINK_TYPE_CROSSMARK:
                // Only the PII is taken; a url or title parameter on this link is ignored.
                referenceLink.setArticlePii(uri.getQueryParameter(QUERY_PARAMETER_ARTICLE_PII));
                break;

            case REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED:
                referenceLink.setReferenceLinkUrl(uri.getQueryParameter(QUERY_PARAMETER_URL));
                String title = uri.getQueryParameter(QUERY_PARAMETER_TITLE);
                // A blank title, not only a missing one, triggers the fallback. If the segment
                // names no known index, the title ends up null.
                referenceLink.setTitle(StringUtils.isBlank(title) ? getIndexName(context, uri) : title);
                break;

            // Any type not listed above also lands here and is read as an outside page.
            case REFERENCE_LINK_TYPE_URL:
            default:
                String url = uri.getQueryParameter(QUERY_PARAMETER_URL);
                referenceLink.setReferenceLinkUrl(url);
                String urlTitle = uri.getQueryParameter(QUERY_PARAMETER_TITLE);
                // Without a title the page's host names the link in analytics.
                referenceLink.setTitle(StringUtils.isBlank(urlTitle) && StringUtils.isNotBlank(url)
                        ? Uri.parse(url).getHost() : urlTitle);
                break;
        }
        return referenceLink;
    }

    /**
     * The display name of the index a reference link points into, read from the first path
     * segment (uri_cross_reference, uri_scopus or uri_pubmed); null for any other segment.
     */
    private static String getIndexName(Context context, Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        // A link with no path, such as one with only a query, has no index to name.
        if (pathSegments == null || pathSegments.isEmpty()) {
            return null;
        }
        String index = pathSegments.get(0);
        // The segment must equal the resource string exactly, case included; the strings are read
        // from the context on each call.
        if (index.equals(context.getString(R.string.uri_cross_reference))) {
            return context.getString(R.string.title_reference_link_crossref);
        } else if (index.equals(context.getString(R.string.uri_scopus))) {
            return context.getString(R.string.title_reference_link_scopus);
        } else if (index.equals(context.getString(R.string.uri_pubmed))) {
            return context.getString(R.string.title_reference_link_pubmed);
        }
        return null;
    }
}
