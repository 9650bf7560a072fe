/*
 * Lists the four kinds of medical alert, each tied to a lowercase text value. getType gives that
 * text back and fromType turns text into a constant, ignoring letter case and defaulting to RSS,
 * so any input yields a constant and never null.
 */
package com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model;

/**
 * Kind of a medical alert (feed central entry). The text value is the "type" of the alert in the
 * feed JSON and in the feed_central_app / feed_central_journal tables.
 */
public enum MedicalAlertType {
    /**
     * An RSS feed whose entries are listed in the app.
     */
    MEDICAL_ALERT_TYPE_RSS("rss"),
    /**
     * An audio file.
     */
    MEDICAL_ALERT_TYPE_AUDIO("audio"),
    /**
     * A video.
     */
    MEDICAL_ALERT_TYPE_VIDEO("video"),
    /**
     * A web page opened in the browser.
     */
    MEDICAL_ALERT_TYPE_URL("url");

    /**
     * Final and set once by the constructor, so a constant's text never changes at run time.
     */
    private final String type;

    MedicalAlertType(String type) {
        this.type = type;
    }

    /**
     * @return the type as stored and as sent by the feed service
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the stored or received type text, in any letter case
     * @return the matching alert type; an unknown or missing type is taken as an RSS feed
     */
    public static MedicalAlertType fromType(String type) {
        // The four texts are distinct even ignoring case, so declaration order cannot change the
        // result; "Audio" returns MEDICAL_ALERT_TYPE_AUDIO.
        for (MedicalAlertType alertType : values()) {
            if (alertType.type.equalsIgnoreCase(type)) {
                return alertType;
            }
        }
        // Reached for null (equalsIgnoreCase is false for null), empty or unknown text, which all
        // become RSS.
        return MEDICAL_ALERT_TYPE_RSS;
    }
}
