/*
 * Reads a society link's urlTitle and url from JSON directly into the two fields and ignores other
 * keys; unlike JournalLinkBean it carries no journal id.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One entry of the app metadata's societyLinks list: a titled link shown in the society section.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocietyLinkBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when absent; nothing here falls back to the url for a title.
     */
    private String urlTitle;
    /**
     * Stored as a plain string with no URL check; null when the key is absent.
     */
    private String url;

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
