/*
 * Mutable holder for the explore screen's three "about" strings. The constructor fills all of them
 * and each setter replaces one. Nothing is checked, so any value may be null or blank and readers
 * must allow for that.
 */
package com.valronor.stmj.jat.newsstand.amgp.explore.model;

/**
 * The "about" block of the explore screen: a description and the Facebook and Twitter links,
 * either of the app (config table) or of one journal.
 */
public class AboutInfo {

    private String description;
    private String facebookUrl;
    private String twitterUrl;

    /**
     * Values are stored exactly as passed, with no trimming, defaulting or validation.
     */
    public AboutInfo(String description, String facebookUrl, String twitterUrl) {
        this.description = description;
        this.facebookUrl = facebookUrl;
        this.twitterUrl = twitterUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }
}
