/*
 * Holds the ad unit ids read for one journal as plain strings, one per ad slot and device form,
 * with a getter and setter for each. Nothing is checked or derived, so whatever is set, null
 * included, is returned as it stands.
 */
package com.valronor.stmj.jat.newsstand.amgp.journal.model;

/**
 * A journal's ad unit ids from its config row: the phone and tablet banners, the full-page ads
 * (small and large phone, tablet portrait and landscape) and the tablet skyscraper.
 */
public class JournalAdsConfigModel {

    /**
     * Each field starts null and stays so until its setter runs, so a caller must handle a slot
     * with no id.
     */
    private String bannerPhone;
    private String bannerTablet;
    private String fullPagePortraitSmall;
    private String fullPagePortraitLarge;
    private String fullPagePortraitTablet;
    private String fullPageLandscapeTablet;
    /**
     * The accessors keep this spelling (getSkyScrapperTablet, setSkyScrapperTablet), so any lookup
     * by property name must use it too.
     */
    private String skyScrapperTablet;

    public String getBannerPhone() {
        return bannerPhone;
    }

    public String getBannerTablet() {
        return bannerTablet;
    }

    public String getFullPageLandscapeTablet() {
        return fullPageLandscapeTablet;
    }

    public String getFullPagePortraitLarge() {
        return fullPagePortraitLarge;
    }

    public String getFullPagePortraitSmall() {
        return fullPagePortraitSmall;
    }

    public String getFullPagePortraitTablet() {
        return fullPagePortraitTablet;
    }

    public String getSkyScrapperTablet() {
        return skyScrapperTablet;
    }

    /**
     * Setters take the value as it is; passing null clears a slot.
     */
    public void setBannerPhone(String bannerPhone) {
        this.bannerPhone = bannerPhone;
    }

    public void setBannerTablet(String bannerTablet) {
        this.bannerTablet = bannerTablet;
    }

    public void setFullPageLandscapeTablet(String fullPageLandscapeTablet) {
        this.fullPageLandscapeTablet = fullPageLandscapeTablet;
    }

    public void setFullPagePortraitLarge(String fullPagePortraitLarge) {
        this.fullPagePortraitLarge = fullPagePortraitLarge;
    }

    public void setFullPagePortraitSmall(String fullPagePortraitSmall) {
        this.fullPagePortraitSmall = fullPagePortraitSmall;
    }

    public void setFullPagePortraitTablet(String fullPagePortraitTablet) {
        this.fullPagePortraitTablet = fullPagePortraitTablet;
    }

    public void setSkyScrapperTablet(String skyScrapperTablet) {
        this.skyScrapperTablet = skyScrapperTablet;
    }
}
