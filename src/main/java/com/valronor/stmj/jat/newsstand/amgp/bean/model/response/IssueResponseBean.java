/*
 * Jackson reads only the fields, by name, and ignores the accessors and any unknown property. Here
 * issue is an IssueArticlesBean, whereas IssueArticleResponseBean carries an IssueArticleBean.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model.response;

import com.valronor.stmj.jat.newsstand.amgp.bean.model.IssueArticlesBean;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Response of the issue-with-articles service: the status, a message and the issue with its
 * articles.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive int, so it is 0 when the status is missing from the JSON.
     */
    private int statusCode;
    /**
     * Null when absent; nothing here checks it against statusCode.
     */
    private String message;
    private IssueArticlesBean issue;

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

    public IssueArticlesBean getIssue() {
        return issue;
    }

    public void setIssue(IssueArticlesBean issue) {
        this.issue = issue;
    }
}
