/*
 * A mutable holder with no constructor checks. A new instance has a null id and size and available
 * false until the setters are called.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean;

import com.google.android.gms.ads.AdSize;

/**
 * A DFP ad unit chosen for the current screen and device: its unit id, its size and whether an id
 * is configured at all. In the article pager an AdDetail also stands for a full-page ad page
 * between articles.
 */
public class AdDetail {

    private String adId;
    private AdSize adSizes;
    /**
     * False when no ad unit id is configured for this slot.
     */
    private boolean available;

    /**
     * Whose ad units are used: the app's (multi-journal) or the journal's.
     */
    public enum AdLevel {
        /**
         * Used by callers; no field of this class stores a level or a type.
         */
        AD_LEVEL_APP,
        AD_LEVEL_JOURNAL
    }

    /**
     * Kind of ad slot.
     */
    public enum AdType {
        AD_TYPE_BANNER,
        AD_TYPE_FULL_PAGE
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public AdSize getAdSizes() {
        return adSizes;
    }

    public void setAdSizes(AdSize adSizes) {
        this.adSizes = adSizes;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
