/*
 * Plain holder filled through its two setters. Both values start null, and nothing here checks
 * that the file exists under the article folder or that the caption is valid HTML.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model;

/**
 * One table of an article, read from the article_media_type table for the tables screen. The file
 * name is relative to the article's full-text folder; the caption is an HTML page.
 */
public class TableBean {

    private String tableCaption;
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public String getTableCaption() {
        return tableCaption;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTableCaption(String tableCaption) {
        this.tableCaption = tableCaption;
    }
}
