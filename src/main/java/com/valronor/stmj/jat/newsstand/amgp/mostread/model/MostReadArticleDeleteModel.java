/*
 * Result of deleting downloaded article content: a success or fail code, plus the list position
 * and article it concerns. MostReadPresenter builds it when a single-article or whole-list delete
 * finishes.
 */
package com.valronor.stmj.jat.newsstand.amgp.mostread.model;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;

public class MostReadArticleDeleteModel {

    /**
     * Codes stored in result. A model built with the no-argument constructor holds 0, which
     * matches neither code.
     */
    public static final int ARTICLE_CONTENT_DELETION_SUCCESS = 1;
    public static final int ARTICLE_CONTENT_DELETION_FAIL = 2;

    private int result;
    private int articlePosition;
    /**
     * Starts as a fresh ArticleInfo, so the first two constructors leave it non-null. The
     * three-argument constructor replaces it with whatever is passed.
     */
    private ArticleInfo articleInfo = new ArticleInfo();

    public MostReadArticleDeleteModel() {

    }

    public MostReadArticleDeleteModel(int result) {
        this.result = result;
    }

    public MostReadArticleDeleteModel(int result, int articlePosition, ArticleInfo articleInfo) {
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
