/*
 * Extends IssueBean with the issue's article list, which Jackson fills from the JSON key
 * "articles" by field access; every issue field and alias is inherited from IssueBean.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The "issue" object of the issue-with-articles response: the issue fields of IssueBean plus the
 * issue's articles.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueArticlesBean extends IssueBean {

    private static final long serialVersionUID = 1L;

    private List<ArticleBean> articles;

    /**
     * Returns the stored list itself, so changes made by the caller change this bean; null when
     * the key was absent.
     */
    public List<ArticleBean> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleBean> articles) {
        this.articles = articles;
    }
}
