/*
 * Jackson builds one instance per widget entry. Each field is bound to the JSON key named in its
 * @JsonProperty, and keys with no field are skipped because of ignoreUnknown. Keys missing from an
 * entry leave their field null, and the setters let the article screen fill such gaps after
 * parsing.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One content-innovation widget of an article, an entry of the widgetModel list in the content
 * innovation response. It is Serializable because it travels to
 * ArticleDetailContentInnovationActivity as an intent extra.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleContentInnovationModel implements Serializable {

    /**
     * Declared so the serialized form does not rely on a UID computed from the class's shape,
     * which changes whenever fields or methods change.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("widgetName")
    private String widgetName;

    @JsonProperty("widgetIconName")
    private String widgetIconName;

    /**
     * The page loaded in the widget's web view.
     */
    @JsonProperty("widgetSrcUrl")
    private String widgetSrcUrl;

    /**
     * Kept as the raw string from the response; nothing here checks that it matches the article
     * the widget is shown for.
     */
    @JsonProperty("articlePii")
    private String articlePii;

    /**
     * May be absent in the response; the article screen then fills in the article's ISSN.
     */
    @JsonProperty("journalIssn")
    private String journalIssn;

    public String getArticlePii() {
        return articlePii;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getWidgetIconName() {
        return widgetIconName;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public String getWidgetSrcUrl() {
        return widgetSrcUrl;
    }

    public void setArticlePii(String articlePii) {
        this.articlePii = articlePii;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setWidgetIconName(String widgetIconName) {
        this.widgetIconName = widgetIconName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public void setWidgetSrcUrl(String widgetSrcUrl) {
        this.widgetSrcUrl = widgetSrcUrl;
    }
}
