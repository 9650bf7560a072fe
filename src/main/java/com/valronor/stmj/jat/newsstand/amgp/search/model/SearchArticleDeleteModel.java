/*
 * A plain holder with a constructor and getters and setters. None of them checks its value, so
 * result keeps whatever the caller passed, even outside 1 and 2.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.model;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;

/**
 * Result of deleting one article's downloaded content from the search results: 1 for success,
 * 2 for failure, with the article and its position in the results.
 */
public class SearchArticleDeleteModel {

    private int result;
    /**
     * Nothing here keeps this index in step with the result list if rows move after the delete.
     */
    private int articlePosition;
    private ArticleInfo articleInfo;

    public SearchArticleDeleteModel(int result, int articlePosition, ArticleInfo articleInfo) {
        this.result = result;
        this.articlePosition = articlePosition;
        this.articleInfo = articleInfo;
    }

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }

    public int getArticlePosition() {
        return articlePosition;
    }

    public int getResult() {
        return result;
    }

    public void setArticleInfo(ArticleInfo articleInfo) {
        this.articleInfo = articleInfo;
    }

    public void setArticlePosition(int articlePosition) {
        this.articlePosition = articlePosition;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
