/*
 * A plain holder of eight app-level ad unit id strings, with no logic. Every field stays null
 * until its setter runs, and setters keep whatever they get, empty strings included.
 */
package com.valronor.stmj.jat.newsstand.amgp.app;

/**
 * App-level ad unit ids read from the config table: the splash banner and the multi-journal
 * banner and full-page ads. The names keep the phone/tablet split of the config columns
 * (iphone = phone, ipad = tablet; iphone4 and iphone5 are the small and large phone full-page
 * slots).
 */
public class AppAdsConfigModel {

    /**
     * The splash-screen banner ids, tablet first and then phone; by name they hold the same slots
     * as adTabletPortraitSplashAd and adPhonePortraitSplashAd in AppConfigModel.
     */
    private String bannerPortraitSplashScreenAdIpad;
    private String bannerPortraitSplashScreenAdIphone;
    /**
     * Phone full-page portrait ids for the small and large slots, matching by name
     * adPhoneFullPagePortraitSmallAd and adPhoneFullPagePortraitLargeAd in AppConfigModel.
     */
    private String multiJournalFullPagePortraitAdIphone4;
    private String multiJournalFullPagePortraitAdIphone5;
    /**
     * Tablet full-page ids, portrait here and landscape on the next line; phones have no landscape
     * slot in this model.
     */
    private String multiJournalFullPagePortraitAdIpad;
    private String multiJournalFullPageLandscapeAdIpad;
    /**
     * Multi-journal banner ids, phone then tablet, both portrait only.
     */
    private String multiJournalBannerPortraitAdIphone;
    private String multiJournalBannerPortraitAdIpad;

    /**
     * Getters and setters come in the same pairs as the fields but in a different order; each
     * returns or stores one field, with no fallback between phone and tablet values.
     */
    public String getBannerPortraitSplashScreenAdIpad() {
        return bannerPortraitSplashScreenAdIpad;
    }

    public String getBannerPortraitSplashScreenAdIphone() {
        return bannerPortraitSplashScreenAdIphone;
    }

    public String getMultiJournalBannerPortraitAdIpad() {
        return multiJournalBannerPortraitAdIpad;
    }

    public String getMultiJournalBannerPortraitAdIphone() {
        return multiJournalBannerPortraitAdIphone;
    }

    public String getMultiJournalFullPageLandscapeAdIpad() {
        return multiJournalFullPageLandscapeAdIpad;
    }

    public String getMultiJournalFullPagePortraitAdIpad() {
        return multiJournalFullPagePortraitAdIpad;
    }

    public String getMultiJournalFullPagePortraitAdIphone4() {
        return multiJournalFullPagePortraitAdIphone4;
    }

    public String getMultiJournalFullPagePortraitAdIphone5() {
        return multiJournalFullPagePortraitAdIphone5;
    }

    public void setBannerPortraitSplashScreenAdIpad(String bannerPortraitSplashScreenAdIpad) {
        this.bannerPortraitSplashScreenAdIpad = bannerPortraitSplashScreenAdIpad;
    }

    public void setBannerPortraitSplashScreenAdIphone(String bannerPortraitSplashScreenAdIphone) {
        this.bannerPortraitSplashScreenAdIphone = bannerPortraitSplashScreenAdIphone;
    }

    public void setMultiJournalBannerPortraitAdIpad(String multiJournalBannerPortraitAdIpad) {
        this.multiJournalBannerPortraitAdIpad = multiJournalBannerPortraitAdIpad;
    }

    public void setMultiJournalBannerPortraitAdIphone(String multiJournalBannerPortraitAdIphone) {
        this.multiJournalBannerPortraitAdIphone = multiJournalBannerPortraitAdIphone;
    }

    public void setMultiJournalFullPageLandscapeAdIpad(String multiJournalFullPageLandscapeAdIpad) {
        this.multiJournalFullPageLandscapeAdIpad = multiJournalFullPageLandscapeAdIpad;
    }

    public void setMultiJournalFullPagePortraitAdIpad(String multiJournalFullPagePortraitAdIpad) {
        this.multiJournalFullPagePortraitAdIpad = multiJournalFullPagePortraitAdIpad;
    }

    public void setMultiJournalFullPagePortraitAdIphone4(String multiJournalFullPagePortraitAdIphone4) {
        this.multiJournalFullPagePortraitAdIphone4 = multiJournalFullPagePortraitAdIphone4;
    }

    /**
     * Nothing here ties the two phone full-page slots together; a caller picks one.
     */
    public void setMultiJournalFullPagePortraitAdIphone5(String multiJournalFullPagePortraitAdIphone5) {
        this.multiJournalFullPagePortraitAdIphone5 = multiJournalFullPagePortraitAdIphone5;
    }
}
