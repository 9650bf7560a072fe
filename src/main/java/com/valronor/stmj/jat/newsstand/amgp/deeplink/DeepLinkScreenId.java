/*
 * Lists the screens a deep link can target, each paired with the integer that stands for it in
 * links, with a lookup from that integer back to the constant.
 */
package com.valronor.stmj.jat.newsstand.amgp.deeplink;

/**
 * The screens a deep link (push notification, in-article or "view in app" link) can open. The
 * numeric value is the screen id that travels in the link and in DeepLinkInfoModel.
 */
public enum DeepLinkScreenId {
    /**
     * Home screen of a journal.
     */
    JOURNAL(1),
    /**
     * Table of contents of an issue.
     */
    ISSUE_TOC(2),
    /**
     * An article of an issue.
     */
    ISSUE_ARTICLE(3),
    /**
     * Articles in press list of a journal.
     */
    AIP(4),
    /**
     * An article in press.
     */
    AIP_ARTICLE(5),
    /**
     * Top (most read) articles of a journal.
     */
    TOP_ARTICLES(6),
    /**
     * App-level medical alerts (feed central).
     */
    MEDICAL_ALERT_FEED_CENTRAL_APP(7),
    /**
     * Journal-level medical alerts (feed central).
     */
    MEDICAL_ALERT_FEED_CENTRAL_JOURNAL(8),
    /**
     * Usage (storage) screen.
     */
    USAGE(9);

    /**
     * The values run from 1 to 9 and must stay unique, because both lookups return the first
     * match.
     */
    private final int value;

    DeepLinkScreenId(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @param value a screen id as carried by a link
     * @return the screen with that id, or null when no screen has it
     */
    public static DeepLinkScreenId fromValue(int value) {
        // A linear scan over the constants. For example, fromValue(3) gives ISSUE_ARTICLE and
        // fromValue(0) gives null, which getDestinationIntents treats as JOURNAL.
        for (DeepLinkScreenId screenId : values()) {
            if (screenId.value == value) {
                return screenId;
            }
        }
        return null;
    }
}
