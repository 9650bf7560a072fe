/*
 * Extends IssueBean with one nested article, which Jackson reads from the JSON key "article"
 * straight into the field because getter and setter detection are off; all issue fields and their
 * alternate spellings come from IssueBean.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The "issue" object of the single-article response used for deep links: the issue fields of
 * IssueBean plus the one requested article.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueArticleBean extends IssueBean {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the response has no article key.
     */
    private ArticleBean article;

    public ArticleBean getArticle() {
        return article;
    }

    public void setArticle(ArticleBean article) {
        this.article = article;
    }
}
