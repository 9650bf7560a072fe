/*
 * Mutable title-and-URL pair. Both values are stored unchecked, so either may be null, and either
 * can be replaced later through its setter.
 */
package com.valronor.stmj.jat.newsstand.amgp.explore.model;

/**
 * One related link of the explore screen (a society link or a journal link): its title and URL.
 */
public class RelatedLinksInfo {

    private String title;
    private String url;

    public RelatedLinksInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
