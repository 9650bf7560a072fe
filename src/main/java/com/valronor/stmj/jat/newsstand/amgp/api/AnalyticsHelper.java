/*
 * Turns user actions, screen views, searches and content views into analytics payloads. Each
 * tagging method builds a HashMap whose keys come from string resources, then passes it with an
 * action or page name to trackAction or trackState. Builder methods such as
 * createMapForContentUsage, createProductInfoForEventAction and createJournalInfo format content
 * metadata as lower-case strings, putting "none" or resource defaults in place of blank parts. One
 * instance, created eagerly, is shared through getInstance; it holds the Context given to
 * initialize and a mutable article-details map. The multi-journal flag and a page-view timestamp,
 * which allows at most one article page view per two seconds, are kept in default
 * SharedPreferences.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertType;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * This class will be used to perform Analytics tracking (Page, Events, Action, Search etc.).
 */
public class AnalyticsHelper {
    /**
     * Preference key for the time in epoch milliseconds of the last article page view. It is
     * written by saveLastPageViewTimeStampInArticle and read by
     * isLastPageViewTimeStampInArticleAllowed, so both must keep using this same key.
     */
    private static final String PAGE_VIEW_MULTIPLE_CALL_TIME = "pag_eview_multiple_call_time";
    /**
     * Created when the class loads, so getInstance needs no locking and every caller gets this one
     * object together with its mContext and mArticleDetailsContextInfo.
     */
    private static AnalyticsHelper ourInstance = new AnalyticsHelper();
    /**
     * Article context shared by everyone who holds the singleton. The getter returns this same map
     * object, so changes a caller makes to it are seen by every other reader until
     * setArticleDetailsContextInfo replaces it.
     */
    private HashMap<String, Object> mArticleDetailsContextInfo = new HashMap<>();

    /**
     * Set only by initialize and read by getNetworkInfoValueForAnalytics; it stays null until
     * initialize has run.
     */
    private Context mContext;

    /**
     * Private constructor to prevent instantiation.
     */
    private AnalyticsHelper() {
    }

    /**
     * Single instance of AnalyticsHelper across Application.
     *
     * @return Instance of AnalyticsHelper
     */
    public static AnalyticsHelper getInstance() {
        // Returns the instance built in the static field initializer; it is never null.
        return ourInstance;
    }

    /**
     * Create Bibliographic data information with below format:
     * VOLUME_NUMBER{separator}ISSUE_PII
     *
     * @param context           Valid {@link Context} reference.
     * @param bibliographicInfo Volume number and issue PII
     * @return HashMap containing bibliographic info
     */
    public HashMap<String, Object> createBibliographicInfo(
            Context context, String[] bibliographicInfo) {
        // The result holds a single entry: the bibliographic key mapped to the formatted volume
        // and PII string.
        HashMap<String, Object> bibliographicDataInfo = new HashMap<>();

        // bibliographicInfo must have at least two elements, or indexing throws
        // ArrayIndexOutOfBoundsException. A blank element becomes "none" and the rest are
        // lower-cased with the default locale. For example, {"12", ""} formats as "12" and "none"
        // in the two placeholders of content_value_bibliographicInfo.
        bibliographicDataInfo.put(context.getString(R.string.content_bibliographicInfo),
                context.getString(
                        R.string.content_value_bibliographicInfo,
                        StringUtils.isBlank(bibliographicInfo[0]) ? "none" : bibliographicInfo[0].toLowerCase(Locale.getDefault()),
                        StringUtils.isBlank(bibliographicInfo[1]) ? "none" : bibliographicInfo[1].toLowerCase(Locale.getDefault())));
        return bibliographicDataInfo;
    }

    /**
     * Create Content ID context info
     *
     * @param context       Valid {@link Context} reference.
     * @param contentId     Article Info ID
     * @return HashMap containing content ID context info
     */
    public HashMap<String, Object> createContentIDInfo(Context context, String contentId) {
        // contentId is placed into the content_value_id format as given, with no blank check and
        // no lower-casing. Compare createMapForContentUsage, which leaves the key out when the id
        // is blank.
        HashMap<String, Object> contentIDDataInfo = new HashMap<>();
        // This key/value pair is the same one createMapForContentUsage adds for a non-blank id, so
        // the two stay consistent as long as both use the same resources.
        contentIDDataInfo.put(context.getString(R.string.content_id),
                context.getString(R.string.content_value_id, contentId));
        return contentIDDataInfo;
    }

    /**
     * Create Journal information. Journal information will have below format:
     * journal title|specialty|section|issn|issue number|volume number.
     * Journal Name will be lower case.
     *
     * @param context       Valid {@link Context} reference.
     * @param journalName   Name of Journal
     * @param specialty     Specialty
     * @param section       Section
     * @param issn          ISSN
     * @param issueNumber   Issue number
     * @param volumeNumber  Volume number
     * @return Journal info string
     */
    public String createJournalInfo(Context context, String journalName, String specialty, String section, String issn, String issueNumber, String volumeNumber) {
        // Stays empty if building fails, so callers get "" rather than an exception.
        String journalInfo = "";
        try {
            // The result has six fields joined by "|". Each blank field except journalName is
            // replaced by its resource default. journalName is appended as is, so a null name
            // shows up as the text "null".
            StringBuilder metricsJournalInfo;
            metricsJournalInfo = new StringBuilder();
            // For example, name "Heart", blank specialty and section, ISSN "12345678", issue "3"
            // and volume "7" give "heart|<no specialty>|<no section>|<formatted issn>|3|7" once
            // lower-cased.
            metricsJournalInfo.append(journalName)
                    .append("|")
                    .append(StringUtils.isBlank(specialty) ? context.getString(R.string.default_no_specialty) : specialty)
                    .append("|")
                    .append(StringUtils.isBlank(section) ? context.getString(R.string.default_no_section) : section)
                    .append("|")
                    .append(StringUtils.isBlank(issn) ? context.getString(R.string.default_no_issn) :
                            ServiceUtils.addHyphenInJournalISSN(issn))
                    .append("|")
                    .append(StringUtils.isBlank(issueNumber) ? context.getString(R.string.default_no_issue_number) : issueNumber)
                    .append("|")
                    .append(StringUtils.isBlank(volumeNumber) ? context.getString(R.string.default_no_volume_number) : volumeNumber);

            // Lower-casing runs on the joined string, so the resource defaults and the formatted
            // ISSN are lower-cased as well.
            journalInfo = metricsJournalInfo.toString().toLowerCase(Locale.getDefault());
        } catch (Exception ex) {
            // Any exception here, including a null context while a default is needed, is only
            // printed, and the method returns "".
            ex.printStackTrace();
        }
        return journalInfo;
    }

    /**
     * Will Initialize Analytics Controller and will do initial configuration if needed
     * @param context Context
     */
    public void initialize(Context context) {
        // Must run before getNetworkInfoValueForAnalytics, which dereferences mContext. The
        // Context is kept for as long as the singleton lives.
        mContext = context;
    }

    /**
     * Use this method to perform as action tracking. Based on the Action provided, event variables
     * will be set.
     *
     * @param context Valid {@link Context} reference.
     * @param action  {@link ContentAction} to be performed.
     */
    public void analyticsTagAction(Context context, ContentAction action, String productIdentifier) {
        // Every case fills the map and trackingAction, and trackAction is called once at the end.
        // The enum values with no case here (DOWNLOAD, SAVE_ARTICLE_TO_LIST,
        // REMOVE_ARTICLE_FROM_LIST, CI_CLICK, PLAY) leave the map empty and send "" as the action.
        // A null action throws NullPointerException at the switch.
        HashMap<String, Object> eventInfoForAction = new HashMap<>();
        String trackingAction = "";
        switch (action) {
            case CONTENT_ACTION_SHARE:
                // productIdentifier is used only in the cases that add event_product_info. LOGIN,
                // FONT, DELETE_AIP, DELETE_ISSUE, SUBMIT_FEEDBACK, LOGIN_SUCCESS and CROSSMARK
                // ignore it.
                eventInfoForAction.put(context.getString(R.string.event_product_info),
                        context.getString(R.string.action_product_info, productIdentifier));
                // A "1" under an event key marks that event as counted. SHARE, TURN_AWAY, LOGIN,
                // LOGIN_SUCCESS and REFERENCE_LINK_B set such a flag; the remaining cases send
                // only names.
                eventInfoForAction.put(context.getString(R.string.event_content_share), "1");
                eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_share));
                trackingAction = context.getString(R.string.action_content_share);
                break;
            case CONTENT_ACTION_ADD_NOTE:
                eventInfoForAction.put(context.getString(R.string.event_product_info),
                        context.getString(R.string.action_product_info, productIdentifier));
                eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_add_note_to_article));
                trackingAction = context.getString(R.string.action_content_add_note_to_article);
                break;
            case CONTENT_ACTION_EMAIL_NOTE:
                eventInfoForAction.put(context.getString(R.string.event_product_info),
                        context.getString(R.string.action_product_info, productIdentifier));
                eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_email_note_to_article));
                trackingAction = context.getString(R.string.action_content_email_note_to_article);
                break;
            case CONTENT_ACTION_NEXT:
                eventInfoForAction.put(context.getString(R.string.event_product_info),
                        context.getString(R.string.action_product_info, productIdentifier));
                // NEXT and PREVIOUS use one format string and fill its placeholder with
                // action_next or action_previous, so both directions share a single event-name
                // pattern.
                eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_navigate_to_next_previous, context.getString(R.string.action_next)));
                trackingAction = context.getString(R.string.action_content_navigate_to_next_previous, context.getString(R.string.action_next));
                break;
            case CONTENT_ACTION_PREVIOUS:
                eventInfoForAction.put(context.getString(R.string.event_product_info),
                        context.getString(R.string.action_product_info, productIdentifier));
                eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_navigate_to_next_previous, context.getString(R.string.action_previous)));
                trackingAction = context.getString(R.string.action_content_navigate_to_next_previous, context.getString(R.string.action_previous));
                break;
            case CONTENT_ACTION_TURN_AWAY:
                eventInfoForAction.put(context.getString(R.string.event_product_info),
                        context.getString(R.string.action_product_info, productIdentifier));
                eventInfoForAction.put(context.getString(R.string.event_content_turn_away), "1");
                eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_turn_away));
                trackingAction = context.getString(R.string.action_content_turn_away);
                break;
            case CONTENT_ACTION_LOGIN:
                eventInfoForAction.put(context.getString(R.string.event_content_login), "1");
                eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_login));
                trackingAction = context.getString(R.string.action_content_login);
                break;
            case CONTENT_ACTION_FONT:
                eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_change_font_size));
                trackingAction = context.getString(R.string.action_content_change_font_size);
                break;
            case CONTENT_ACTION_DELETE_AIP:
                eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_delete_aip));
                trackingAction = context.getString(R.string.action_content_delete_aip);
                break;
            case CONTENT_ACTION_DELETE_ISSUE:
                eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_delete_issue));
                trackingAction = context.getString(R.string.action_content_delete_issue);
                break;
            case CONTENT_ACTION_SUBMIT_FEEDBACK:
                eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_submit_feedback));
                trackingAction = context.getString(R.string.action_content_submit_feedback);
                break;
            case CONTENT_ACTION_LOGIN_SUCCESS:
                // This case sets the success flag and the action name but adds no event_name
                // entry, unlike the other cases.
                eventInfoForAction.put(context.getString(R.string.event_login_success), "1");
                trackingAction = context.getString(R.string.action_content_login_success);
                break;
            case CONTENT_ACTION_REFERENCE_LINK_B:
                eventInfoForAction.put(context.getString(R.string.event_product_info),
                        context.getString(R.string.action_product_info, productIdentifier));
                eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_reference_link));
                eventInfoForAction.put(context.getString(R.string.event_reference_link_b), "1");
                trackingAction = context.getString(R.string.action_content_reference_link);
                break;
            case CONTENT_ACTION_CROSSMARK:
                // event_name takes the event_crossmark resource here, while the action name passed
                // to trackAction comes from action_content_crossmark.
                eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.event_crossmark));
                trackingAction = context.getString(R.string.action_content_crossmark);
                break;
        }
        // Runs for every value, including the ones that matched no case.
        trackAction(trackingAction, eventInfoForAction);
    }

    /**
     * Calculate network connection string for Analytics.
     *
     * @return Connection type as per network connection.
     */
    private String getNetworkInfoValueForAnalytics() {
        // Returns the online or offline label depending on the connectivity check. A null
        // mContext, meaning initialize was never called, throws NullPointerException.
        return com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.ServiceUtils.checkNetworkConnection(mContext) ?
                mContext.getString(R.string.page_connection_type_online) :
                mContext.getString(R.string.page_connection_type_offline);
    }

    /**
     * Accepts a JSON string or a Map and copies its top-level keys into a map for
     * updateDefaultConfiguration. Any other type, null included, returns without doing anything.
     * Nested objects and arrays are copied as org.json values, not flattened. A JSON parse error
     * is caught and printed, and then no update happens.
     */
    public void addLoginAnalyticsInfo(Object loginInfo) {
        HashMap<String, Object> loginAnalyticsInfo = new HashMap<>();
        JSONObject loginInfoJson = null;
        try {
            if (loginInfo instanceof String) {
                loginInfoJson = new JSONObject((String) loginInfo);
            } else if (loginInfo instanceof Map) {
                loginInfoJson = new JSONObject((Map) loginInfo);
            }
            // Guards against input that is neither a String nor a Map, which would leave
            // loginInfoJson unset.
            if (loginInfoJson == null) return;
            Iterator<String> keysItr = loginInfoJson.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                Object value = loginInfoJson.get(key);
                loginAnalyticsInfo.put(key, value
                );
            }
            updateDefaultConfiguration(loginAnalyticsInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each entry in loginKeys is parsed as a JSON object text, and its keys are copied into a new
     * map on every pass. One malformed entry throws, and the catch ends the whole loop.
     */
    public void removeLoginAnalyticsInfo(ArrayList<String> loginKeys) {
        try {
            HashMap<String, Object> loginAnalyticsInfo;
            for (String loginInfo : loginKeys) {
                loginAnalyticsInfo = new HashMap<>();
                JSONObject loginInfoJson = new JSONObject(loginInfo);
                Iterator<String> keysItr = loginInfoJson.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    Object value = loginInfoJson.get(key);
                    loginAnalyticsInfo.put(key, value
                    );
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads an asset file whose name joins two resources (base name plus extension) as UTF-8 text.
     * If the asset cannot be opened or read, the error is printed and "" is returned.
     * try-with-resources closes the stream on both paths.
     */
    private String readConfigurationJSONFromAssets(Context context) {
        String analyticsConfig = "";
        String fileNameExtFull = context.getString(R.string.analytics_file_name) + context.getString(R.string.data_format_json);
        try (InputStream rawAnalyticsFile = new BufferedInputStream(context.getAssets().open(fileNameExtFull))) {
            analyticsConfig = IOUtils.toString(rawAnalyticsFile, Charset.forName("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return analyticsConfig;
    }

    /**
     * Sends a link-out event that carries the link name and URL as given, with no blank check and
     * no lower-casing.
     */
    public void createAndTagExternalLink(Context context, String linkName, String url){
        HashMap<String, Object> eventInfoForAction = new HashMap<>();
        eventInfoForAction.put(context.getString(R.string.event_link_out),"1");
        eventInfoForAction.put(context.getString(R.string.event_name),
                context.getString(R.string.action_link_out));
        eventInfoForAction.put(context.getString(R.string.event_link_name), linkName);
        eventInfoForAction.put(context.getString(R.string.event_link_url), url );
        trackAction(context.getString(R.string.action_link_out), eventInfoForAction);
    }

    /**
     * Creates a Map for Content - values for analytics.
     *
     * @param context        Context
     * @return HashMap
     */
    public HashMap<String, Object> getMapForContentValuesForAnalytics(Context context, AccessParameters accessParameters, boolean isPdf,
                                                                      ArticleInfo articleInfo) {
        // Starts out empty, so an exception anywhere in the try, such as a null articleInfo, makes
        // the method return an empty map and not null.
        HashMap<String, Object> contentUsage = new HashMap<>();
        try {
            // Full-text availability decides the content type. The same value is passed as both
            // type and viewState, so the two fields always agree.
            String typeUsed = AppUtils.isFullTextAvailable(accessParameters) ? context.getString(R.string.content_value_type_full) :
                    context.getString(R.string.content_value_type_abstract);
            // innovationName and status are passed as "", so the isNotBlank checks in
            // createMapForContentUsage leave those keys out.
            contentUsage = getInstance().createMapForContentUsage(context,
                    articleInfo.getAccessType(),
                    articleInfo.getArticleInfoId(),
                    new String[]{articleInfo.getIssueVol(), articleInfo.getIssuePII()},
                    isPdf ? context.getString(R.string.content_value_format_pdf) : context.getString(R.string.content_value_format_html),
                    "",
                    "",
                    articleInfo.getTitle(),
                    typeUsed,
                    typeUsed);

            // Only HTML views get the html-view event flag; PDF views are counted by
            // contentPDFView instead.
            if (!isPdf) {
                contentUsage.put(context.getString(R.string.event_html_view), "1");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return contentUsage;
    }

    /**
     * Creates a map for Content usage
     *
     * @param context      Context
     */
    public HashMap<String, Object> createMapForContentUsage(Context context,
                                                            String contentAccess,
                                                            String contentId,
                                                            String[] bibliographicInfo,
                                                            String format,
                                                            String innovationName,
                                                            String status,
                                                            String title,
                                                            String type,
                                                            String viewState) {
        // The bibliographic entry is always added. Every other entry appears only when its
        // argument is not blank (null, empty or whitespace), so callers cannot rely on those keys
        // being present.
        HashMap<String, Object> contentInfoForAnalytics = new HashMap<>();
        String contentInfo = "";
        // Access type and content type go through a format resource before being stored. Format,
        // innovation name, status, title and view state are only lower-cased.
        if (StringUtils.isNotBlank(contentAccess)) {
            contentInfoForAnalytics.put(context.getString(R.string.content_access_type),
                    context.getString(R.string.content_value_access_type,
                            contentAccess.toLowerCase(Locale.getDefault())));
        }
        if (StringUtils.isNotBlank(contentId)) {
            contentInfoForAnalytics.put(context.getString(R.string.content_id),
                    context.getString(R.string.content_value_id, contentId));
        }
        // As in createBibliographicInfo, bibliographicInfo needs two elements, and a blank element
        // becomes "none".
        contentInfo = context.getString(
                R.string.content_value_bibliographicInfo,
                StringUtils.isBlank(bibliographicInfo[0]) ? "none" : bibliographicInfo[0].toLowerCase(Locale.getDefault()),
                StringUtils.isBlank(bibliographicInfo[1]) ? "none" : bibliographicInfo[1].toLowerCase(Locale.getDefault()));
        contentInfoForAnalytics.put(context.getString(R.string.content_bibliographicInfo), contentInfo);
        if (StringUtils.isNotBlank(format)) {
            contentInfoForAnalytics.put(context.getString(R.string.content_format),
                    format.toLowerCase(Locale.getDefault()));
        }
        if (StringUtils.isNotBlank(innovationName)) {
            contentInfoForAnalytics.put(context.getString(R.string.content_innovation_name),
                    innovationName.toLowerCase(Locale.getDefault()));
        }
        if (StringUtils.isNotBlank(status)) {
            contentInfoForAnalytics.put(context.getString(R.string.content_status),
                    status.toLowerCase(Locale.getDefault()));
        }
        if (StringUtils.isNotBlank(title)) {
            contentInfoForAnalytics.put(context.getString(R.string.content_title),
                    title.toLowerCase(Locale.getDefault()));
        }
        if (StringUtils.isNotBlank(type)) {
            contentInfoForAnalytics.put(context.getString(R.string.content_type),
                    context.getString(R.string.content_value_type, type.toLowerCase(Locale.getDefault())));
        }
        if (StringUtils.isNotBlank(viewState)) {
            contentInfoForAnalytics.put(context.getString(R.string.content_view_state),
                    viewState.toLowerCase(Locale.getDefault()));
        }
        return contentInfoForAnalytics;
    }

    /**
     * Creates the product info string used for event actions, lower case, with the trailing
     * separator removed.
     *
     * @return Product info for event actions.
     */
    public String createProductInfoForEventAction(Context context, String productId, String format, String type, String[] bibliographic,
                                                  String status, String title, String accessType) {
        // Segments are appended in a fixed order: product id ends with ";;;;" and every other
        // segment ends with "|". The bibliographic segment is always appended, so the builder
        // always ends in "|", and the substring below removes that final separator.
        StringBuilder productInfo = new StringBuilder();
        if (StringUtils.isNotBlank(productId)) {
            // The product id segment is followed by ";;;;" and not "|", so when it is the only
            // optional part, the result still has ";;;;" before the bibliographic segment.
            productInfo.append(context.getString(R.string.event_product_variable_product_id)).append(productId).append(";;;;");
        }
        if (StringUtils.isNotBlank(format)) {
            productInfo.append(context.getString(R.string.event_product_variable_file_format)).append(format).append("|");
        }
        if (StringUtils.isNotBlank(type)) {
            productInfo.append(context.getString(R.string.event_product_variable_content_type))
                    .append(context.getString(R.string.content_value_type, type)).append("|");
        }
        // A null array gives "none"/"none". A non-null array must have two elements, and blank
        // elements become "none". Values are not lower-cased here because the whole result is
        // lower-cased at the end.
        if (bibliographic != null) {
            productInfo.append(context.getString(R.string.event_product_variable_bibliographic))
                    .append(context.getString(R.string.content_value_bibliographicInfo, StringUtils.isBlank(bibliographic[0]) ? "none" : bibliographic[0],
                            StringUtils.isBlank(bibliographic[1]) ? "none" : bibliographic[1])).append("|");
        } else {
            productInfo.append(context.getString(R.string.event_product_variable_bibliographic))
                    .append(context.getString(R.string.content_value_bibliographicInfo, "none", "none")).append("|");
        }
        if (StringUtils.isNotBlank(status)) {
            productInfo.append(context.getString(R.string.event_product_variable_article_status)).append(status).append("|");
        }
        if (StringUtils.isNotBlank(title)) {
            productInfo.append(context.getString(R.string.event_product_variable_article_title)).append(title).append("|");
        }
        if (StringUtils.isNotBlank(accessType)) {
            productInfo.append(context.getString(R.string.event_product_variable_access_type))
                    .append(context.getString(R.string.content_value_access_type, accessType)).append("|");
        }
        String result = productInfo.toString().substring(0, productInfo.toString().length() - 1);
        // Lower-casing happens here, so prefixes and resource text are lower-cased along with the
        // values.
        return result.toLowerCase(Locale.getDefault());
    }

    /**
     * Sends an add-to-list or remove-from-list event, chosen by isToadd. paramsAction must not be
     * null, because putAll would throw.
     */
    public void contentAddRemoveToReadingList(Context context, boolean isToadd, String productIdentifier,
                                              HashMap<String, Object> paramsAction) {
        HashMap<String, Object> eventInfoForAction = new HashMap<>();
        String trackingAction;
        // The caller's entries are copied first, so the product info, event name and flag set
        // below replace any caller values under the same keys.
        eventInfoForAction.putAll(paramsAction);
        eventInfoForAction.put(context.getString(R.string.event_product_info),
                context.getString(R.string.action_product_info, productIdentifier));
        if (isToadd) {
            eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_add_article_to_list));
            eventInfoForAction.put(context.getString(R.string.event_content_save_to_list), "1");
            trackingAction = context.getString(R.string.action_content_add_article_to_list);
        } else {
            eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_remove_article_from_list));
            eventInfoForAction.put(context.getString(R.string.event_content_remove_from_list), "1");
            trackingAction = context.getString(R.string.action_content_remove_article_from_list);
        }
        trackAction(trackingAction, eventInfoForAction);
    }

    /**
     * Getter for context info to create context data while processing context data processor while sending
     * request for analytics.
     *
     * @return Context Info Map
     */
    public HashMap<String, Object> getArticleDetailsContextInfo() {
        // Returns the field itself, not a copy, and it may be null if null was set.
        return mArticleDetailsContextInfo;
    }

    public void setArticleDetailsContextInfo(HashMap<String, Object> articleDetailsContextInfo) {
        // Replaces the map shared by every holder of the singleton. Later getter calls return this
        // object.
        mArticleDetailsContextInfo = articleDetailsContextInfo;
    }

    public void analyticsTagScreen(String pageId, String careersId){
        // Tracks pageId as a page state with an empty options map; careersId does not affect the
        // call.
        trackState(pageId, new HashMap<String, Object>());
    }

    public void releaseMultimediaTracking(String mediaId) {
    }

    public void tracking(Activity activity, boolean isActivityActive) {
    }

    /**
     * Sends one innovation-click event carrying the product info and the innovation name as given.
     */
    public void contentInnovationAnalyticsTagAction(Context context, String productIdentifier, String innovationName) {
        HashMap<String, Object> eventInfoForAction = new HashMap<>();
        String trackingAction;
        eventInfoForAction.put(context.getString(R.string.event_product_info),
                context.getString(R.string.action_product_info, productIdentifier));
        eventInfoForAction.put(context.getString(R.string.event_content_innovation_name), innovationName);
        eventInfoForAction.put(context.getString(R.string.event_content_innovation_click), "1");
        eventInfoForAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_innovation_click));
        trackingAction = context.getString(R.string.action_content_innovation_click);
        trackAction(trackingAction, eventInfoForAction);
    }

    /**
     * Reports a media play. The event name and the action name both come from the same format
     * filled with mediaTitle.
     */
    public void mediaContentAnalyticsTagAction(Context context, String productIdentifier, String mediaTitle, int mediaType) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put(context.getString(R.string.event_product_info),
                context.getString(R.string.action_product_info, productIdentifier));
        eventInfo.put(context.getString(R.string.event_content_play), "1");
        eventInfo.put(context.getString(R.string.event_name), context.getString(R.string.action_content_play, mediaTitle));
        // mediaType 1 maps to audio and 2 to video. Any other value adds no media type entry, but
        // the play event is still sent.
        if (mediaType == 1) {
            eventInfo.put(context.getString(R.string.content_media_type), context.getString(R.string.media_type_audio));
        } else if (mediaType == 2) {
            eventInfo.put(context.getString(R.string.content_media_type), context.getString(R.string.media_type_video));
        }
        trackAction(context.getString(R.string.action_content_play, mediaTitle), eventInfo);
    }

    /**
     * Stores the flag under a resource-named key in default SharedPreferences. apply() updates the
     * in-memory value at once and writes to disk asynchronously.
     */
    public void saveIsAppMultiJournal(Context context, boolean isAppMultiJournal) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(context.getString(R.string.analytics_preference_multi_journal), isAppMultiJournal).apply();
    }

    public boolean isAppMultiJournal(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false until saveIsAppMultiJournal has stored a value.
        return preferences.getBoolean(context.getString(R.string.analytics_preference_multi_journal), false);
    }

    /**
     * Tracks a page view for the given screen.
     *
     * @param screenName        Screen name for which screen track is performed.
     * @param journalInfo       Journal Info for page tracking.
     * @param analyticsOptions  Extra options for the page view; may be null.
     */
    public void analyticsTagScreen(String screenName, String journalInfo, Bundle analyticsOptions) {
        // Options present: the screen goes straight to trackState with an empty map. Null options:
        // control goes to the two-argument analyticsTagScreen, which receives journalInfo in its
        // second parameter.
        if (analyticsOptions != null) {
            trackState(screenName, new HashMap<String, Object>());
        } else {
            analyticsTagScreen(screenName, journalInfo);
        }
    }

    public void trackState(String screenName, HashMap<String, Object> analyticsOptions) {
    }

    public void trackAction(String action, HashMap<String, Object> analyticsOptions) {
    }

    public void trackState(String screenName) {
    }

    public void trackAction(String action) {
    }

    public HashMap<String, Object> contentPDFView(Context context, String identifier, HashMap<String, Object> params) {
        HashMap<String, Object> paramsAction = new HashMap<>();
        paramsAction.put(context.getString(R.string.event_product_info),
                context.getString(R.string.action_product_info, identifier));
        paramsAction.put(context.getString(R.string.event_pdf_view), "1");
        paramsAction.putAll(params);
        return paramsAction;
    }

    public void contentDownloadAnalytics(Context context, String identifier, HashMap<String, Object> params) {
        HashMap<String, Object> paramsAction = new HashMap<>();
        paramsAction.put(context.getString(R.string.event_product_info),
                context.getString(R.string.action_product_info, identifier));
        paramsAction.put(context.getString(R.string.event_content_download), "1");
        paramsAction.put(context.getString(R.string.event_name), context.getString(R.string.action_content_download));
        paramsAction.putAll(params);
        trackAction(context.getString(R.string.action_content_download), paramsAction);
    }

    /**
     * To check if Page view has been sent for Article in time interval of 2 seconds.
     *
     * @return true if more than 2 seconds have passed since the last saved Article page view.
     */
    public boolean isLastPageViewTimeStampInArticleAllowed(Context context) {
        // A missing key reads as 0, so the first check after install gives a very large difference
        // and returns true.
        long articlePageTimeStamp = PreferenceManager.getDefaultSharedPreferences(context).getLong(PAGE_VIEW_MULTIPLE_CALL_TIME, 0);
        long timeDifference = System.currentTimeMillis() - articlePageTimeStamp;

        // Two seconds is 2000 ms. For example, a view saved at 10,000 ms and a check at 11,500 ms
        // gives 1500, which is not greater than 2000, so the result is false. The comparison is
        // strict, so exactly 2000 ms also returns false.
        long calculatedTimeStamp = TimeUnit.MILLISECONDS.convert(2, TimeUnit.SECONDS);
        return timeDifference > calculatedTimeStamp;
    }

    /**
     * To be used for resetting page view time stamp for Article page. It stores the timestamp in the
     * default shared preferences.
     */
    public void saveLastPageViewTimeStampInArticle(Context context) {
        // Callers pair this with isLastPageViewTimeStampInArticleAllowed: check first, then save
        // after sending, so the next two-second window starts from this view.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PAGE_VIEW_MULTIPLE_CALL_TIME, System.currentTimeMillis()).apply();
    }

    public void processIpAuthAnalytics() {
    }

    public void removeIpAuthAnalytics() {
    }

    public void saveIpAuthAnalytics(String CreateIpAuthAnalytics) {
    }

    public void updateDefaultConfiguration(Context context, Bundle bundle) {
    }

    public void updateDefaultConfiguration(HashMap<String, Object> updateAttributes) {
    }

    public void validateOfflineHitsAndSend() {
    }

    public void removeLoginInfoInDefaultConfiguration(Context context) {
        // Passes an empty Bundle to the two-argument updateDefaultConfiguration.
        updateDefaultConfiguration(context, new Bundle());
    }

    public void searchAnalyticsTagScreen(Context context, int drawerPosition, String query, int currentFetchedResultsCount,
                                         int totalResultsCount, boolean isNewSearch) {
        // The new-search flag is added only when isNewSearch is true. Result counts are stored as
        // boxed Integers, not strings, and the query is stored as given.
        HashMap<String, Object> eventInfoForAction = new HashMap<>();
        if (isNewSearch) {
            eventInfoForAction.put(context.getString(R.string.search_new_search),"1");
        }
        eventInfoForAction.put(context.getString(R.string.search_total_results), totalResultsCount);
        eventInfoForAction.put(context.getString(R.string.search_current_results), currentFetchedResultsCount);
        eventInfoForAction.put(context.getString(R.string.search_criteria), query);
        eventInfoForAction.put(context.getString(R.string.search_type), context.getString(R.string.content_value_search_type));
        // Sent as a page state (trackState) under the search-results page name, not as an action.
        // drawerPosition is not used.
        trackState(context.getString(R.string.page_name_search_results), eventInfoForAction);
    }

    public void searchAnalyticsTagAction(Context context, SearchAction search, String searchCriteria, int selectedItemIndex) {
        HashMap<String, Object> eventInfoForAction = new HashMap<>();
        // Defaults to the generic search-results action; only RESULT_CLICK replaces it.
        String trackingAction = context.getString(R.string.action_search_results);
        switch (search) {
            case SEARCH_ACTION_RESULT_CLICK:
                eventInfoForAction.put(context.getString(R.string.event_search_result_click),"1");
                // The position is stored as a string, so index 3 becomes "3".
                eventInfoForAction.put(context.getString(R.string.search_click_position), selectedItemIndex + "");
                trackingAction = context.getString(R.string.action_search_results_click);
                break;
            case SEARCH_ACTION_SAVE:
              // A save leaves the method before the criteria are added, so nothing is tracked for
              // it.
              return;
        }
        // Runs for RESULT_CLICK, and for any value with no case; in the latter case only the
        // criteria and the default action name are sent.
        eventInfoForAction.put(context.getString(R.string.search_criteria), searchCriteria);
        trackAction(trackingAction, eventInfoForAction);
    }

    public void trackMultimediaWithOptions(String mediaName, HashMap<String, Object> analyticsOptions) {
    }

    public void startMultimediaTracking(boolean isAppActive, String mediaTrackingPageId, long mediaDuration) {
    }

    public void configureMultimedia(String infosMultimedia, long multimediaLenghtSecs, String page, String mediaTrackingPageId) {
    }

    public AnalyticsPushPageOptions createPushPagePackage(Context context, boolean isPushFeedEnabled) {
        // Returns a new default AnalyticsPushPageOptions whatever the arguments are.
        return new AnalyticsPushPageOptions();
    }

    /**
     * Builds the product info for an Article, using full or abstract content type depending on
     * whether full text is available.
     *
     * @param accessParameters  Access Parameter related to Article.
     * @param articleInfo       Article Info
     * @return Product info for the article.
     */
    public String getProductInfoForAnalytics(Context context, AccessParameters accessParameters, ArticleInfo articleInfo) {
        // Chooses the full or abstract content type using the same full-text check as
        // getMapForContentValuesForAnalytics.
        String typeAbstractContent = AppUtils.isFullTextAvailable(accessParameters) ?
                context.getString(R.string.content_value_type_full) : context.getString(R.string.content_value_type_abstract);
        // The format is always HTML and the status is "", so createProductInfoForEventAction
        // leaves out the status segment. Volume and PII form the bibliographic pair, so the result
        // has its trailing separator removed and is lower-cased.
        return createProductInfoForEventAction(context,
                articleInfo.getArticleInfoId(),
                context.getString(R.string.content_value_format_html),
                typeAbstractContent,
                new String[]{articleInfo.getIssueVol(), articleInfo.getIssuePII()},
                "",
                articleInfo.getTitle(),
                articleInfo.getAccessType());
    }

    public String getPageTypeForMedicalAlerts(Context context, MedicalAlertType alertType) {
        String pageId;
        // RSS, audio and video alerts map to their page names. Any other type gives "", and a null
        // alertType throws NullPointerException at the switch.
        switch (alertType) {
            case MEDICAL_ALERT_TYPE_RSS:
                pageId = context.getString(R.string.page_name_feed_entries_rss);
                break;
            case MEDICAL_ALERT_TYPE_AUDIO:
                pageId = context.getString(R.string.page_name_feed_entries_audio);
                break;
            case MEDICAL_ALERT_TYPE_VIDEO:
                pageId = context.getString(R.string.page_name_feed_entries_video);
                break;
            default:
                pageId = "";
                break;
        }

        return pageId;
    }

    /**
     * Content actions that can be tracked.
     */
    public enum ContentAction {
        /**
         * analyticsTagAction handles only some of these values; the rest send an empty action.
         */
        CONTENT_ACTION_DOWNLOAD,
        CONTENT_ACTION_SAVE_ARTICLE_TO_LIST,
        CONTENT_ACTION_REMOVE_ARTICLE_FROM_LIST,
        CONTENT_ACTION_TURN_AWAY,
        CONTENT_ACTION_SHARE,
        CONTENT_ACTION_ADD_NOTE,
        CONTENT_ACTION_EMAIL_NOTE,
        CONTENT_ACTION_NEXT,
        CONTENT_ACTION_PREVIOUS,
        CONTENT_ACTION_CI_CLICK,
        CONTENT_ACTION_LOGIN,
        CONTENT_ACTION_LOGIN_SUCCESS,
        CONTENT_ACTION_FONT,
        CONTENT_ACTION_SUBMIT_FEEDBACK,
        CONTENT_ACTION_DELETE_ISSUE,
        CONTENT_ACTION_DELETE_AIP,
        CONTENT_ACTION_PLAY,
        CONTENT_ACTION_REFERENCE_LINK_B,
        CONTENT_ACTION_CROSSMARK
    }

    /**
     * For searchAnalyticsTagAction, RESULT_CLICK tracks a click with its position, and SAVE
     * returns without tracking.
     */
    public enum SearchAction {
        SEARCH_ACTION_RESULT_CLICK,
        SEARCH_ACTION_SAVE
    }
}
