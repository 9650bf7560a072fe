/*
 * Has no JsonAutoDetect, so Jackson uses its default visibility and binds the private fields
 * through the public setters. The JSON names come from setStatusCode, setMessage and setIssue, so
 * renaming one of them changes the expected property. Unlike the sibling beans it is not
 * Serializable.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.IssueArticleBean;

/**
 * Response of the single-article call: the article's issue with that one article.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueArticleResponseBean {

    private int statusCode;
    private String message;
    private IssueArticleBean issue;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public IssueArticleBean getIssue() {
        return issue;
    }

    public void setIssue(IssueArticleBean issue) {
        this.issue = issue;
    }
}
