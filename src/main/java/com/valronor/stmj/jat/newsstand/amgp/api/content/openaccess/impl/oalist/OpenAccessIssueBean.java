/*
 * Holds one issue's open-access details as read from JSON. Jackson binds straight to the fields
 * and ignores getters and setters, so each JSON key must match a field name exactly, and renaming
 * a field changes the key it reads.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.impl.oalist;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One issue entry from the OA list, keyed by issue PII; unknown JSON fields are ignored.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenAccessIssueBean implements Serializable {

    /**
     * A fixed serial id keeps instances written by Java serialization readable after compatible
     * changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Required key; entries with a blank PII are skipped before any database work.
     */
    private String issuePii;
    /**
     * The display, since-date, archive and sponsor texts are stored as received; nothing here
     * parses the date or checks the values, and an absent key leaves null.
     */
    private String oaStatusDisplay;
    private String oaSinceDate;
    private String oaStatusArchive;
    private String oaDisplaySponsorName;
    /**
     * A primitive int, so an absent field reads as 0 rather than null.
     */
    private int oaIdentifier;
    /**
     * Only the issue entry carries a license text; the journal entry has the same fields without
     * it.
     */
    private String oaDisplayLicense;

    /**
     * These accessors serve app code only; Jackson does not use them, so logic added here would
     * not run during parsing.
     */
    public String getIssuePii() {
        return issuePii;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public String getOaStatusDisplay() {
        return oaStatusDisplay;
    }

    public void setOaStatusDisplay(String oaStatusDisplay) {
        this.oaStatusDisplay = oaStatusDisplay;
    }

    public String getOaSinceDate() {
        return oaSinceDate;
    }

    public void setOaSinceDate(String oaSinceDate) {
        this.oaSinceDate = oaSinceDate;
    }

    public String getOaStatusArchive() {
        return oaStatusArchive;
    }

    public void setOaStatusArchive(String oaStatusArchive) {
        this.oaStatusArchive = oaStatusArchive;
    }

    public String getOaDisplaySponsorName() {
        return oaDisplaySponsorName;
    }

    public void setOaDisplaySponsorName(String oaDisplaySponsorName) {
        this.oaDisplaySponsorName = oaDisplaySponsorName;
    }

    public int getOaIdentifier() {
        return oaIdentifier;
    }

    public void setOaIdentifier(int oaIdentifier) {
        this.oaIdentifier = oaIdentifier;
    }

    public String getOaDisplayLicense() {
        return oaDisplayLicense;
    }

    public void setOaDisplayLicense(String oaDisplayLicense) {
        this.oaDisplayLicense = oaDisplayLicense;
    }
}
