/*
 * Gathers fixed strings and numbers used across the app: HTTP header names and values for service
 * calls, connection and read timeout values, a permission request code, keys for values passed
 * between screens, and feed level ids. Nothing here is computed. Each member is a compile-time
 * constant, so Java copies its value into every class that reads it, and those classes must be
 * recompiled to see a change.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

public class APIConstants {

    /////////////////////
    ///// API Header ////
    /////////////////////

    public static final String CONTENT_API_KEY = "YOUR_CONTENT_API_KEY";
    public static final String HEADER_CHANNEL_ID = "channelid";
    public static final String HEADER_OS_KEY = "os";
    public static final String HEADER_OS_VALUE = "ANDROID";
    public static final String HEADER_NAME = "name";
    public static final String HEADER_CREDENTIAL = "cred";
    public static final String HEADER_SESSION = "session";
    public static final String HEADER_KEY_SHORT_CODE = "shortcode";
    public static final String HEADER_CI_VALUE = "ftext";
    public static final String HEADER_KEY_CONSUMER_ID = "consumerid";
    public static final String HEADER_APP_ID = "appid";
    /**
     * HEADER_ACCEPT is the standard Accept header name. HEADER_APPLICATION_JSON is the value
     * paired with it to ask for JSON responses.
     */
    public static final String HEADER_ACCEPT = "Accept";
    public static final String HEADER_KEY_PRODUCT_ID = "productid";
    public static final String HEADER_APPLICATION_JSON = "application/json";
    /**
     * Artical Type tag.
     */
    public static final String HEADER_ART_TYPE = "arttype";

    public static final String HEADER_AUTH_TOKEN = "authtoken";
    public static final String HEADER_AUTHORIZATION = "authorization";
    public static final String HEADER_IDP = "idp";

    /**
     * Both timeouts hold the bare number 60. The unit is set by whatever API receives the number;
     * the names say seconds.
     */
    public static final int CONNECTION_TIMEOUT_60_SECONDS = 60;
    public static final int READ_TIMEOUT_60_SECONDS = 60;
    /**
     * Request code for the storage-write permission prompt. The result callback gets this same
     * number back, so it must differ from any other request code used by the same screen.
     */
    public final static int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 0x1;
    public static final String EXTRA_JOURNAL_ISSN = "journalISSN";

    public static final String EXTRA_JOURNAL_NAME = "extra_journal_name";
    public static final String EXTRA_JOURNAL_ID = "journalId";
    /* app level feed ID */
    public static final int ID_FEED_APP_LEVEL = 0;
    /* Journal level feed ID */
    public static final int ID_FEED_JOURNAL_LEVEL = 1;
    /**
     * Keys for extras. A value stored under one of these strings is found only by reading with
     * exactly the same string.
     */
    public static final String EXTRA_AUTH_TOKEN = "extra_auth_token";
    public static final String EXTRA_AUTH_IP_ADDRESS = "extra_auth_ip_address";
    public static final String EXTRA_ISSUE_DATE = "extra_issue_date";
    public static final String EXTRA_ISSUE_PII = "extra_issue_pii";
    public static final String EXTRA_ISSUE_VOLUME = "extra_issue_volume";
    public static final String EXTRA_ISSUE_NUMBER = "extra_issue_number";
    public static final String EXTRA_FORMAT = "extra_format";
    public static final String EXTRA_PRIMARY_USAGE_INFO = "extra_primary_usage_info";
    public static final String EXTRA_ISSUE_ID = "extra_issue_id";
    public static final String EXTRA_ARTICLE_ID = "extra_article_id";

    public static final String EXTRA_MESSAGE = "extra_msg";

    public static final String EXTRA_MEDICAL_ALERT_FEED_ID = "extra_feed_id";
    /**
     * Unlike most EXTRA_ keys, these three hold bare lowercase words without the "extra_" prefix.
     */
    public static final String EXTRA_FEED_RSS_LIMIT = "limit";
    public static final String EXTRA_FEED_RSS_OFFSET = "offset";
    public static final String EXTRA_MAX_LAST_INSERTED_DATE = "latestinsertedtime";
    public static final String EXTRA_PUB_DATE = "extra_pub_date";

}
