/*
 * Holds three size values as plain Strings: one for articles with multimedia, one for multimedia
 * alone, and one for bookmarks and notes. Nothing here parses or checks them.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.model;

public class JournalContentSizeBean {

    private String articlesAndMultimediaSize;
    private String multimediaSize;
    private String bookmarksAndNotesSize;

    /**
     * Leaves all three sizes null until the setters run.
     */
    public JournalContentSizeBean() {

    }

    /**
     * Arguments follow field order. Both of the first two are plain Strings, so swapping them
     * exchanges the combined and multimedia-only values without any compile error.
     */
    public JournalContentSizeBean(String articlesAndMultimediaSize, String multimediaSize, String bookmarksAndNotesSize) {
        this.articlesAndMultimediaSize = articlesAndMultimediaSize;
        this.multimediaSize = multimediaSize;
        this.bookmarksAndNotesSize = bookmarksAndNotesSize;
    }

    public String getArticlesAndMultimediaSize() {
        return articlesAndMultimediaSize;
    }

    public String getBookmarksAndNotesSize() {
        return bookmarksAndNotesSize;
    }

    public String getMultimediaSize() {
        return multimediaSize;
    }

    public void setArticlesAndMultimediaSize(String articlesAndMultimediaSize) {
        this.articlesAndMultimediaSize = articlesAndMultimediaSize;
    }

    public void setBookmarksAndNotesSize(String bookmarksAndNotesSize) {
        this.bookmarksAndNotesSize = bookmarksAndNotesSize;
    }

    public void setMultimediaSize(String multimediaSize) {
        this.multimediaSize = multimediaSize;
    }
}
