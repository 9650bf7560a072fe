/*
 * Pairs a media type with the first feed of its section: the header row shows that feed's icon and
 * sub-category, and the type picks the fallback title.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.model;

import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertType;

/**
 * A header row of the feed list that stands for an audio or video section; tapping it loads the
 * media of the feed's sub-category.
 */
public class MediaHeaderItem {

    /**
     * Audio or video, as set by the grouping; getMediaSectionTitle gives the video title for video
     * and the audio title for any other type.
     */
    private MedicalAlertType alertType;
    private RssFeedInfo feedModel;

    public MediaHeaderItem(MedicalAlertType alertType, RssFeedInfo feedModel) {
        this.alertType = alertType;
        this.feedModel = feedModel;
    }

    public MedicalAlertType getAlertType() {
        return alertType;
    }

    public RssFeedInfo getFeedModel() {
        return feedModel;
    }

    public void setAlertType(MedicalAlertType alertType) {
        this.alertType = alertType;
    }

    public void setFeedModel(RssFeedInfo feedModel) {
        this.feedModel = feedModel;
    }
}
