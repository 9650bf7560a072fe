/*
 * Carries the outcome of deleting one downloaded article. The constructor stores the list
 * position, the clicked view and the article, and the result is filled in later through setResult
 * with one of the two deletion constants.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.toc.model;

import android.view.View;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;

public class ArticleDeleteModel {

    private int position;

    private View view;

    private ArticleInfo articleInfo;

    /**
     * Stays 0 until setResult is called, and 0 matches neither deletion constant.
     */
    private int result;

    public static final int ARTICLE_CONTENT_DELETION_SUCCESS = 1;

    public static final int ARTICLE_CONTENT_DELETION_FAIL = 2;

    public ArticleDeleteModel(int position, View view, ArticleInfo articleInfo) {
        setPosition(position);
        setView(view);
        setArticleInfo(articleInfo);
    }

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }

    public int getPosition() {
        return position;
    }

    public int getResult() {
        return result;
    }

    public View getView() {
        return view;
    }

    public void setArticleInfo(ArticleInfo articleInfo) {
        this.articleInfo = articleInfo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setView(View view) {
        this.view = view;
    }
}
