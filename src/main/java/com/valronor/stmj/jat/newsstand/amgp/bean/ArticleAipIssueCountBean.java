/*
 * The constructor sets only the count, and the PII list stays null until setAipArticleSet is
 * called, so callers must handle null. The list is stored and returned as given, not copied, so
 * changes made by the caller show up here.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean;

import java.util.ArrayList;

/**
 * Number of articles stored for an issue and the PIIs of those that were articles in press before
 * they joined it.
 */
public class ArticleAipIssueCountBean {

    private int totalArticleCount;
    private ArrayList<String> aipArticleSet;

    public ArticleAipIssueCountBean(int totalArticleCount) {
        this.totalArticleCount = totalArticleCount;
    }

    public int getTotalArticleCount() {
        return totalArticleCount;
    }

    /**
     * Independent of the list's size; nothing keeps the count and the list in step.
     */
    public void setTotalArticleCount(int totalArticleCount) {
        this.totalArticleCount = totalArticleCount;
    }

    public ArrayList<String> getAipArticleSet() {
        return aipArticleSet;
    }

    /**
     * Stores the caller's list itself; later changes to that list show through getAipArticleSet.
     */
    public void setAipArticleSet(ArrayList<String> aipArticleSet) {
        this.aipArticleSet = aipArticleSet;
    }
}
