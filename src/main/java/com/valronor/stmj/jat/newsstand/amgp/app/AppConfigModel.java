/*
 * Holds the app's configuration as one flat value object: the update notice texts, two social
 * links, eight ad unit ids split by phone and tablet, a society-info flag and three integer
 * intervals. It is filled either by the eighteen-argument constructor in one step or by setters
 * one field at a time. Nothing here validates, defaults or derives any value, so every rule lives
 * with the callers.
 */
package com.valronor.stmj.jat.newsstand.amgp.app;

/**
 * The first row of the config table: the app update notice, the society links, the app-level
 * ad unit ids and the access timers. A model built with the no-argument constructor holds nulls,
 * false and zeros, which callers read as "nothing configured".
 */
public class AppConfigModel {

    /**
     * The four update notice texts are kept as strings; updateVersion in particular is not
     * compared with anything here.
     */
    private String updateTitle;
    private String updateLink;
    private String updateDesc;
    private String updateVersion;
    /**
     * Society link addresses, stored as received and null when unset.
     */
    private String facebookUrl;
    private String twitterUrl;
    /**
     * Ad unit ids. Phone slots pair with tablet slots by position; the phone full-page slot is
     * split into small and large, while the tablet one is split into portrait and landscape.
     */
    private String adPhonePortraitSplashAd;
    private String adTabletPortraitSplashAd;
    private String adPhonePortraitBannerAd;
    private String adTabletPortraitBannerAd;
    private String adPhoneFullPagePortraitSmallAd;
    private String adPhoneFullPagePortraitLargeAd;
    private String adTabletFullPagePortraitAd;
    private String adTabletFullPageLandscapeAd;
    /**
     * False both when the config says so and when the no-argument constructor was used, so the two
     * cases look the same to a reader.
     */
    private boolean societyInfoAvailable;
    /**
     * Interval counts whose unit is not fixed here; an unset model reports zero.
     */
    private int localTimerInterval;
    private int ipTimeoutInterval;
    private int loginTimeoutInterval;

    /**
     * Leaves every field at its Java default, to be filled through setters.
     */
    public AppConfigModel() {
    }

    /**
     * Arguments follow the column order read in ConfigHelper.getAppConfigData.
     */
    public AppConfigModel(String updateTitle, String updateLink, String updateDesc, String updateVersion,
                          String facebookUrl, String twitterUrl,
                          String adPhonePortraitSplashAd, String adTabletPortraitSplashAd,
                          String adPhonePortraitBannerAd, String adTabletPortraitBannerAd,
                          String adPhoneFullPagePortraitSmallAd, String adPhoneFullPagePortraitLargeAd,
                          String adTabletFullPagePortraitAd, String adTabletFullPageLandscapeAd,
                          boolean societyInfoAvailable, int localTimerInterval, int ipTimeoutInterval,
                          int loginTimeoutInterval) {
        // Each argument is stored as given, with no null checks. Fourteen of the arguments are
        // Strings in a row, so swapping two of them still compiles and silently moves values
        // between fields; callers must keep the column order.
        this.updateTitle = updateTitle;
        this.updateLink = updateLink;
        this.updateDesc = updateDesc;
        this.updateVersion = updateVersion;
        this.facebookUrl = facebookUrl;
        this.twitterUrl = twitterUrl;
        this.adPhonePortraitSplashAd = adPhonePortraitSplashAd;
        this.adTabletPortraitSplashAd = adTabletPortraitSplashAd;
        this.adPhonePortraitBannerAd = adPhonePortraitBannerAd;
        this.adTabletPortraitBannerAd = adTabletPortraitBannerAd;
        this.adPhoneFullPagePortraitSmallAd = adPhoneFullPagePortraitSmallAd;
        this.adPhoneFullPagePortraitLargeAd = adPhoneFullPagePortraitLargeAd;
        this.adTabletFullPagePortraitAd = adTabletFullPagePortraitAd;
        this.adTabletFullPageLandscapeAd = adTabletFullPageLandscapeAd;
        // The flag and the three intervals come last in the argument list, after all the String
        // arguments.
        this.societyInfoAvailable = societyInfoAvailable;
        this.localTimerInterval = localTimerInterval;
        this.ipTimeoutInterval = ipTimeoutInterval;
        this.loginTimeoutInterval = loginTimeoutInterval;
    }

    /**
     * Accessors are sorted by name rather than by field order, and each simply returns its field.
     */
    public String getAdPhoneFullPagePortraitLargeAd() {
        return adPhoneFullPagePortraitLargeAd;
    }

    public String getAdPhoneFullPagePortraitSmallAd() {
        return adPhoneFullPagePortraitSmallAd;
    }

    public String getAdPhonePortraitBannerAd() {
        return adPhonePortraitBannerAd;
    }

    public String getAdPhonePortraitSplashAd() {
        return adPhonePortraitSplashAd;
    }

    public String getAdTabletFullPageLandscapeAd() {
        return adTabletFullPageLandscapeAd;
    }

    public String getAdTabletFullPagePortraitAd() {
        return adTabletFullPagePortraitAd;
    }

    public String getAdTabletPortraitBannerAd() {
        return adTabletPortraitBannerAd;
    }

    public String getAdTabletPortraitSplashAd() {
        return adTabletPortraitSplashAd;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    /**
     * The interval getters return the raw ints, so a zero from an unset model reaches the caller
     * unchanged.
     */
    public int getIpTimeoutInterval() {
        return ipTimeoutInterval;
    }

    public int getLocalTimerInterval() {
        return localTimerInterval;
    }

    public int getLoginTimeoutInterval() {
        return loginTimeoutInterval;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getUpdateLink() {
        return updateLink;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public boolean isSocietyInfoAvailable() {
        return societyInfoAvailable;
    }

    public void setAdPhoneFullPagePortraitLargeAd(String adPhoneFullPagePortraitLargeAd) {
        this.adPhoneFullPagePortraitLargeAd = adPhoneFullPagePortraitLargeAd;
    }

    public void setAdPhoneFullPagePortraitSmallAd(String adPhoneFullPagePortraitSmallAd) {
        this.adPhoneFullPagePortraitSmallAd = adPhoneFullPagePortraitSmallAd;
    }

    public void setAdPhonePortraitBannerAd(String adPhonePortraitBannerAd) {
        this.adPhonePortraitBannerAd = adPhonePortraitBannerAd;
    }

    public void setAdPhonePortraitSplashAd(String adPhonePortraitSplashAd) {
        this.adPhonePortraitSplashAd = adPhonePortraitSplashAd;
    }

    public void setAdTabletFullPageLandscapeAd(String adTabletFullPageLandscapeAd) {
        this.adTabletFullPageLandscapeAd = adTabletFullPageLandscapeAd;
    }

    public void setAdTabletFullPagePortraitAd(String adTabletFullPagePortraitAd) {
        this.adTabletFullPagePortraitAd = adTabletFullPagePortraitAd;
    }

    public void setAdTabletPortraitBannerAd(String adTabletPortraitBannerAd) {
        this.adTabletPortraitBannerAd = adTabletPortraitBannerAd;
    }

    public void setAdTabletPortraitSplashAd(String adTabletPortraitSplashAd) {
        this.adTabletPortraitSplashAd = adTabletPortraitSplashAd;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    /**
     * Each setter overwrites one field and accepts zero or negative values without complaint.
     */
    public void setIpTimeoutInterval(int ipTimeoutInterval) {
        this.ipTimeoutInterval = ipTimeoutInterval;
    }

    public void setLocalTimerInterval(int localTimerInterval) {
        this.localTimerInterval = localTimerInterval;
    }

    public void setLoginTimeoutInterval(int loginTimeoutInterval) {
        this.loginTimeoutInterval = loginTimeoutInterval;
    }

    /**
     * The flag can change after construction, so a reader sees whatever was set last.
     */
    public void setSocietyInfoAvailable(boolean societyInfoAvailable) {
        this.societyInfoAvailable = societyInfoAvailable;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public void setUpdateLink(String updateLink) {
        this.updateLink = updateLink;
    }

    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    /**
     * Setters can leave the model partly filled; a getter on a field never set returns null, false
     * or 0.
     */
    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }
}
