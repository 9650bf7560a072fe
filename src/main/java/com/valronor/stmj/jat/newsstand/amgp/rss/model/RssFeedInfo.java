/*
 * Plain holder filled from the stored feed central and read by CentralMedicalAlertRecyclerAdapter
 * and RssFeedPresenter; it does no work of its own.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.model;

import android.graphics.drawable.Drawable;

import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertType;

/**
 * One entry of a feed list (app or journal level): an RSS feed, a web link or an audio or video
 * section, with its title, description, address and the tinted icon of its type. The sub-category
 * selects the media of an audio or video section.
 */
public class RssFeedInfo {

    private long feedId;
    private String rssFeedTitle;
    private String rssFeedDescription;
    private String rssFeedUrl;
    /**
     * Null and empty give the same media section key in parseMedicalAlertListForTypes, and a blank
     * value makes the section title fall back to the media type's name.
     */
    private String subCategory;
    /**
     * Only the audio and video types are grouped into sections; any other type, null included,
     * stays a row of its own.
     */
    private MedicalAlertType rssFeedType;
    /**
     * Shown as is on feed rows and, for the first feed of a section, on the media header row.
     */
    private Drawable rssFeedIcon;

    public long getFeedId() {
        return feedId;
    }

    public String getRssFeedDescription() {
        return rssFeedDescription;
    }

    public Drawable getRssFeedIcon() {
        return rssFeedIcon;
    }

    public String getRssFeedTitle() {
        return rssFeedTitle;
    }

    public MedicalAlertType getRssFeedType() {
        return rssFeedType;
    }

    public String getRssFeedUrl() {
        return rssFeedUrl;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setRssFeedDescription(String rssFeedDescription) {
        this.rssFeedDescription = rssFeedDescription;
    }

    public void setRssFeedIcon(Drawable rssFeedIcon) {
        this.rssFeedIcon = rssFeedIcon;
    }

    public void setRssFeedTitle(String rssFeedTitle) {
        this.rssFeedTitle = rssFeedTitle;
    }

    public void setRssFeedType(MedicalAlertType rssFeedType) {
        this.rssFeedType = rssFeedType;
    }

    public void setRssFeedUrl(String rssFeedUrl) {
        this.rssFeedUrl = rssFeedUrl;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }
}
