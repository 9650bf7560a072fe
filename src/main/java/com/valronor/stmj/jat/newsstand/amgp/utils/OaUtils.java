/*
 * Interprets integer open-access codes read from the database and loads open-access display
 * details for content keys. The boolean helpers compare the codes against fixed values, and the
 * two individual-article checks combine the article and issue tests. The loaders query
 * JBSMContract.OpenAccessTable through the ContentResolver by key_value. getOpenAccessInfo turns
 * each matching row into an OAInfo, reading only the current cursor row. prepareKeysForOaInfo
 * gathers keys from another cursor so the collection overload of getOaInfoWithDefault can return
 * an entry for every requested key.
 */
package com.valronor.stmj.jat.newsstand.amgp.utils;

import android.content.Context;
import android.database.Cursor;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Stream;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class OaUtils {

    /**
     * True when either code is 1, whatever the other holds, so (1, 0) and (0, 1) both pass.
     */
    public static boolean isOpenAccessAip(final int openAccess, final int openAccessAuto) {

        return 1 == openAccess || 1 == openAccessAuto;

    }

    public static boolean isArticleOaIdentifierOpenAccess(int articleOAIdentifier) {

        return 1 == articleOAIdentifier;

    }

    /**
     * openAccess 1 always passes; 2, 3, 4 and 5 pass only with an accepted openAccessAuto for that
     * value; oaIdentifier 1 counts only for openAccess 4, 5, or 0 with auto 0. Example: (4, 0, 1)
     * passes through the oaIdentifier branch, while (2, 7, 1) fails because openAccess 2 accepts
     * only auto 1 or 8 and ignores oaIdentifier.
     */
    public static boolean isOpenAccessArticle(final int openAccess, final int openAccessAuto,
                                              final int oaIdentifier) {

        return 1 == openAccess ||
                (2 == openAccess
                        && (1 == openAccessAuto
                        || 8 == openAccessAuto)) ||
                (4 == openAccess
                        && (1 == openAccessAuto
                        || 8 == openAccessAuto)) ||
                (3 == openAccess
                        && (1 == openAccessAuto
                        || 8 == openAccessAuto
                        || 7 == openAccessAuto)) ||
                (4 == openAccess
                        && 1 == oaIdentifier)
                ||
                (5 == openAccess
                        && (7 == openAccessAuto
                        || 1 == openAccessAuto
                        || 8 == openAccessAuto
                        || 1 == oaIdentifier))
                ||
                (0 == openAccess
                        && 0 == openAccessAuto
                        && 1 == oaIdentifier);

    }

    /**
     * The standalone 1 == openAccessAuto and 8 == openAccessAuto terms make those auto values
     * enough whatever openAccess is. Otherwise openAccess 1 passes, and auto 7 passes only with
     * openAccess 3, 5 or 0. Example: (9, 8) is true, (2, 7) is false.
     */
    public static boolean isOpenAccessIssue(final int openAccess, final int openAccessAuto) {

        return (1 == openAccess)
                || ((2 == openAccess)
                && ((1 == openAccessAuto)
                || (8 == openAccessAuto)))
                || ((4 == openAccess)
                && ((1 == openAccessAuto)
                || (8 == openAccessAuto)))
                || ((3 == openAccess)
                && ((1 == openAccessAuto)
                || (8 == openAccessAuto)
                || (7 == openAccessAuto)))
                || ((5 == openAccess)
                && (7 == openAccessAuto))
                || (1 == openAccessAuto)
                || (8 == openAccessAuto)
                || (0 == openAccess
                && 7 == openAccessAuto);

    }

    /**
     * Whether the article is open access while not being part of an open access issue.
     */
    public static boolean isOpenAccessIndividualArticle(final int openAccess, final int openAccessAuto,
                                                        final int oaIdentifier) {
        // Example: (0, 0, 1) is an open-access article whose issue test fails, so true; with
        // openAccess 1 both tests pass, so false.
        return OaUtils.isOpenAccessArticle(openAccess, openAccessAuto, oaIdentifier)
                && !isOpenAccessIssue(openAccess, openAccessAuto);
    }

    /**
     * With isInWebView set, whether the open access article is part of an open access issue;
     * otherwise the same as the three-argument form.
     */
    public static boolean isOpenAccessIndividualArticle(final int openAccess, final int openAccessAuto,
                                                        final int oaIdentifier, boolean isInWebView) {
        // In the web view branch the issue test is required instead of negated, so (1, 0, 0) gives
        // true here but false in the three-argument form.
        if (isInWebView) {
            return OaUtils.isOpenAccessArticle(openAccess, openAccessAuto, oaIdentifier)
                    && isOpenAccessIssue(openAccess, openAccessAuto);
        } else {
            return isOpenAccessIndividualArticle(openAccess, openAccessAuto, oaIdentifier);
        }
    }

    /**
     * Accepts exactly 1, 7 or 8; any other value, including 0, gives false.
     */
    public static boolean isIssueOpenAccessOrOpenArchiveOrOpenAccessFundedBy(final int issueOpenAccessType) {

        return 1 == issueOpenAccessType
                || 7 == issueOpenAccessType
                || 8 == issueOpenAccessType;
    }

    public static boolean isJournalOpenAcess(final int journalOpenAccessType) {

        return 1 == journalOpenAccessType;
    }

    /**
     * Unlike the article and issue checks, openAccess 1 alone does not qualify here. openAccess 2
     * needs auto 1, 4 needs auto 1 or 8, and 3 or 5 also accept auto 7. Example: (1, 1) gives
     * false, (5, 7) gives true.
     */
    public static boolean isDisplayOaSinceDate(final int openAccess, final int openAccessAuto) {

        return (2 == openAccess && 1 == openAccessAuto) ||
                ((3 == openAccess || 5 == openAccess) &&
                        ((7 == openAccessAuto)
                                || (1 == openAccessAuto)
                                || (8 == openAccessAuto))) ||
                (4 == openAccess &&
                        ((8 == openAccessAuto)
                                || (1 == openAccessAuto)));
    }

    public static boolean isJournalOpenArchive(int openAccessAip) {

        return 3 == openAccessAip ||
                5 == openAccessAip;

    }

    public static boolean isIssueOpenArchive(int openAccessAip) {

        return 7 == openAccessAip;

    }

    /**
     * Only keys that have a row in the table appear in the result; other keys are simply absent.
     * An empty keyList returns an immutable empty map.
     */
    public static Map<String, OAInfo> getOaInfo(Context context, List<String> keyList) {

        if (keyList.isEmpty()) {
            return Collections.emptyMap();
        }

        final Map<String, OAInfo> oaInfoMap = new HashMap<>();
        Cursor oaCursor;
        int count = 0;

        // One query runs for each selection string built from keyList. count is passed and then
        // incremented per selection, so getInClauseParams receives that selection's position in
        // the sequence.
        for (final String selection : DatabaseQueries.getInClause(keyList, "key_value")) {
            oaCursor = null;

            try {

                oaCursor = context.getContentResolver().query(JBSMContract.OpenAccessTable.CONTENT_URI, null,
                        selection, DatabaseQueries.getInClauseParams(keyList.toArray(new String[keyList.size()]), count++), null);

                // A null cursor or zero rows adds nothing for this selection. If several rows
                // share a key_value, the last one read replaces the earlier entry.
                if (oaCursor != null && oaCursor.getCount() >= 1) {
                    oaCursor.moveToFirst();

                    while (!oaCursor.isAfterLast()) {

                        oaInfoMap.put(oaCursor.getString(oaCursor.getColumnIndex("key_value")),
                                getOpenAccessInfo(oaCursor));

                        oaCursor.moveToNext();
                    }
                }
            } finally {

                // Each cursor is closed before the next query, even when reading a row throws.
                if (oaCursor != null) {
                    oaCursor.close();
                }

            }

        }

        return oaInfoMap;
    }

    /**
     * Never returns null: a null context, a blank key, no matching row or a failed moveToFirst
     * each give a new empty OAInfo. Only the first matching row is read.
     */
    public static OAInfo getOaInfoWithDefault(Context mContext, String keyVolIssSect) {

        if (mContext == null || org.apache.commons.lang3.StringUtils.isBlank(keyVolIssSect)) {
            return new OAInfo();
        }

        Cursor oaCursor = null;
        try {
            oaCursor = mContext.getContentResolver().query(JBSMContract.OpenAccessTable.CONTENT_URI, null,
                    "key_value = ? ",
                    new String[]{keyVolIssSect}, null);
            if (oaCursor != null && oaCursor.getCount() >= 1) {
                if (oaCursor.moveToFirst()) return getOpenAccessInfo(oaCursor);
            } else {
                return new OAInfo();
            }

        } finally {

            if (oaCursor != null) {
                oaCursor.close();
            }
        }
        return new OAInfo();
    }


    /**
     * Unlike getOaInfo, the result has an entry for every key in keyList; keys with no row keep
     * the empty OAInfo.
     */
    public static Map<String, OAInfo> getOaInfoWithDefault(Context context, Collection<String> keyList) {

        if (keyList.isEmpty()) {
            return Collections.emptyMap();
        }

        final Map<String, OAInfo> oaInfoMap = new HashMap<>();
        // All keys without a row share this one OAInfo instance, so a change made through one such
        // entry shows under all of them.
        final OAInfo openAccessInfo = new OAInfo();

        // every key starts with an empty OAInfo; found rows overwrite it below
        Stream.of(keyList).filter((Predicate<String>) key -> !oaInfoMap.containsKey(key)).forEach(key -> {
            oaInfoMap.put(key, openAccessInfo);
        });
        Cursor oaCursor;
        int count = 0;

        for (final String selection : DatabaseQueries.getInClause(keyList, "key_value")) {
            oaCursor = null;

            try {

                oaCursor = context.getContentResolver().query(JBSMContract.OpenAccessTable.CONTENT_URI, null,
                        selection, DatabaseQueries.getInClauseParams(keyList.toArray(new String[keyList.size()]), count++), null);

                if (oaCursor != null && oaCursor.getCount() >= 1) {
                    oaCursor.moveToFirst();

                    while (!oaCursor.isAfterLast()) {

                        oaInfoMap.put(oaCursor.getString(oaCursor.getColumnIndex("key_value")),
                                getOpenAccessInfo(oaCursor));

                        oaCursor.moveToNext();
                    }
                }
            } finally {

                if (oaCursor != null) {
                    oaCursor.close();
                }

            }

        }

        return oaInfoMap;
    }

    /**
     * Collects the distinct values of the column named by volIssueSectId, in first-seen order,
     * through the LinkedHashSet. The cursor is set before the first row both on entry and in
     * finally, so whatever its position on entry, it is left before the first row, even if reading
     * throws.
     */
    public static Collection<String> prepareKeysForOaInfo(Cursor mCursor, final String volIssueSectId) {
        final Collection<String> keys = new LinkedHashSet<>();
        try {
            mCursor.moveToPosition(-1);
            while (mCursor.moveToNext()) {
                keys.add(mCursor.getString(mCursor.getColumnIndex(volIssueSectId)));
            }
        } finally {
            mCursor.moveToPosition(-1);
        }
        return keys;
    }

    /**
     * Reads only the row the cursor is on and never moves it. A field is set only when its column
     * exists and holds a non-blank string (or, for oa_identifier, a non-zero int), so absent or
     * empty values keep OAInfo's defaults.
     */
    public static OAInfo getOpenAccessInfo(final Cursor ascCursor) {

        final OAInfo openAccessinfo = new OAInfo();

        if (ascCursor.getColumnIndex("oa_info_html") != -1 && org.apache.commons.lang3.StringUtils.isNotBlank(ascCursor.getString(ascCursor.getColumnIndex("oa_info_html")))) {
            openAccessinfo.setOaInfoHtml(ascCursor.getString(ascCursor.getColumnIndex("oa_info_html")));
        }
        if (ascCursor.getColumnIndex("oa_display_license") != -1 &&
                ascCursor.getColumnIndex("oa_display_license") != -1) {

            // oa_display_license is copied whenever its column exists, without the non-blank check
            // the other text fields get.
            openAccessinfo.setOaDisplayLicense(ascCursor.getString(ascCursor.getColumnIndex("oa_display_license")));
        }

        if (ascCursor.getColumnIndex("oa_display_sponsor_name") != -1
                && org.apache.commons.lang3.StringUtils.isNotBlank(ascCursor.getString(ascCursor.getColumnIndex("oa_display_sponsor_name")))) {

            openAccessinfo.setOaDisplaySponsorName(ascCursor.getString(ascCursor.getColumnIndex("oa_display_sponsor_name")));
        }
        if (ascCursor.getColumnIndex("oa_identifier") != -1 && ascCursor.getInt(ascCursor.getColumnIndex("oa_identifier")) != 0) {

            openAccessinfo.setOaIdentifier(ascCursor.getInt(ascCursor.getColumnIndex("oa_identifier")));
        }
        if (ascCursor.getColumnIndex("oa_status_archive") != -1
                && org.apache.commons.lang3.StringUtils.isNotBlank(ascCursor.getString(ascCursor.getColumnIndex("oa_status_archive")))) {

            openAccessinfo.setOaStatusArchive(ascCursor.getString(ascCursor.getColumnIndex("oa_status_archive")));
        }
        if (ascCursor.getColumnIndex("oa_since_date") != -1
                && org.apache.commons.lang3.StringUtils.isNotBlank(ascCursor.getString(ascCursor.getColumnIndex("oa_since_date")))) {
            openAccessinfo.setOaSinceDate(ascCursor.getString(ascCursor.getColumnIndex("oa_since_date")));
        }

        if (ascCursor.getColumnIndex("oa_status_display") != -1
                && org.apache.commons.lang3.StringUtils.isNotBlank(ascCursor.getString(ascCursor.getColumnIndex("oa_status_display")))) {
            openAccessinfo.setOaStatusDisplay(ascCursor.getString(ascCursor.getColumnIndex("oa_status_display")));
        }

        return openAccessinfo;
    }
}
