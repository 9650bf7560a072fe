/*
 * Jackson-mapped entry from the articles array of the open-access list. Field visibility is ANY,
 * so fields bind directly, and unknown properties are ignored, so extra keys in an element do not
 * fail mapping in OAListHelper. The helper drops an entry whose articlePii is blank. It passes the
 * rest as arguments to DatabaseQueries.getContentValuesForOaInfo with type code 3. Articles are
 * the only entry type whose info HTML is forwarded rather than replaced by an empty string.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.impl.oalist;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
class OpenAccessArticleBean implements Serializable {

	private static final long serialVersionUID = 5168519700770273937L;

	/**
	 * Key of the entry: compared against stored article PIIs to choose between update and insert.
	 */
	private String articlePii;
	private String oaDisplayLicense;
	private String oaDisplaySponsorName;
	/**
	 * Primitive int, so an element without this property maps to 0.
	 */
	private int oaIdentifier;
	/**
	 * Forwarded as the HTML value of the stored record; journals and issues send an empty string
	 * here.
	 */
	private String oaInfoHtml;
	private String oaSinceDate;
	private String oaStatusArchive;
	private String oaStatusDisplay;

	public String getArticlePii() {
		return articlePii;
	}

	public String getOaDisplayLicense() {
		return oaDisplayLicense;
	}

	public String getOaDisplaySponsorName() {
		return oaDisplaySponsorName;
	}

	public int getOaIdentifier() {
		return oaIdentifier;
	}

	public String getOaInfoHtml() {
		return oaInfoHtml;
	}

	public String getOaSinceDate() {
		return oaSinceDate;
	}

	public String getOaStatusArchive() {
		return oaStatusArchive;
	}

	public String getOaStatusDisplay() {
		return oaStatusDisplay;
	}

    public void setArticlePii(String articlePii) {
        this.articlePii = articlePii;
    }

    public void setOaDisplayLicense(String oaDisplayLicense) {
        this.oaDisplayLicense = oaDisplayLicense;
    }

    public void setOaDisplaySponsorName(String oaDisplaySponsorName) {
        this.oaDisplaySponsorName = oaDisplaySponsorName;
    }

    public void setOaIdentifier(int oaIdentifier) {
        this.oaIdentifier = oaIdentifier;
    }

    public void setOaInfoHtml(String oaInfoHtml) {
        this.oaInfoHtml = oaInfoHtml;
    }

    public void setOaSinceDate(String oaSinceDate) {
        this.oaSinceDate = oaSinceDate;
    }

    public void setOaStatusArchive(String oaStatusArchive) {
        this.oaStatusArchive = oaStatusArchive;
    }

    public void setOaStatusDisplay(String oaStatusDisplay) {
        this.oaStatusDisplay = oaStatusDisplay;
    }
}
