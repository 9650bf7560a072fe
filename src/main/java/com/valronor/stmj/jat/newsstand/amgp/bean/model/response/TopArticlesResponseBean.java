/*
 * Jackson binds the three fields by name and ignores the accessors and extra properties. Articles
 * and issues arrive as two separate lists and nothing here links them, so matching an article to
 * its issue is left to the caller. There is no statusCode field.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model.response;

import com.valronor.stmj.jat.newsstand.amgp.bean.model.ArticleBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.IssueBean;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the top (most read) articles service: the server's last modified date, the issues
 * the articles belong to and the articles in rank order.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopArticlesResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as the raw string from the server; no date parsing happens here.
     */
    private String lastModified;
    private List<IssueBean> issues;
    /**
     * Keeps the order of the JSON array, which is the rank order; null when absent.
     */
    private List<ArticleBean> articles;

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public List<IssueBean> getIssues() {
        return issues;
    }

    public void setIssues(List<IssueBean> issues) {
        this.issues = issues;
    }

    public List<ArticleBean> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleBean> articles) {
        this.articles = articles;
    }
}
