/*
 * Maps the app-level object of the metadata JSON onto fields, because Jackson is bound to the
 * fields and not to the accessors. Each JSON key must therefore match a field name exactly,
 * spelling included. Jackson fills the nested ThemeModel, SocietyLinkBean and JournalBean objects
 * in the same parse and skips keys the server adds. Keys the server leaves out leave ints at 0 and
 * booleans false, and leave the strings, the theme and both lists null, so readers must allow for
 * null lists.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The "app" object of the app metadata response: app titles, multi-journal ad unit ids, update
 * notice, timer intervals, the app theme, the society links and the journals. The field names
 * follow the server, including its spelling of soceityFacebookUrl and soceityTwitterUrl.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppBean implements Serializable {

    /**
     * Kept at 1 so a serialized copy still loads after compatible field changes; ThemeModel,
     * SocietyLinkBean, JournalBean and the list types must be serializable too, or serializing the
     * whole object fails.
     */
    private static final long serialVersionUID = 1L;

    private int appId;
    /**
     * Title used on tablets.
     */
    private String appTitle;
    /**
     * Title used on phones.
     */
    private String appTitleIPhone;
    private String description;
    /**
     * Correcting this name on its own would leave the field null after parsing, since the JSON key
     * must equal the field name.
     */
    private String soceityFacebookUrl;
    /**
     * Takes the same server spelling as soceityFacebookUrl and needs to keep it for the same
     * reason.
     */
    private String soceityTwitterUrl;
    /**
     * Kept as the server's string; the bean does not parse it as a date.
     */
    private String lastModified;
    /**
     * Number of article pages between two full-page ads.
     */
    private int adInterval;
    /**
     * Ad unit ids are split by device and orientation; each is stored as sent, and a missing key
     * gives null, not an empty id.
     */
    private String adBannerPortraitIpad;
    private String adBannerPortraitIphone;
    private String adFullpagePortraitIpad;
    /**
     * The two full-page portrait ids for phones come under separate keys ending in 4 and 5; the
     * bean does not choose between them.
     */
    private String adFullpagePortraitIphone4;
    private String adFullpagePortraitIphone5;
    private String adFullpageLandscapeIpad;
    private String adBannerPortraitSplashIpad;
    private String adBannerPortraitSplashIPhone;
    /**
     * The four update fields arrive as separate keys and nothing here ties them together, so any
     * one may be null while the others are set.
     */
    private String updateVersion;
    private String updateLinkTitle;
    private String updateLinkDescription;
    private String updateLinkUrl;
    /**
     * A missing key gives false, the same as an explicit false from the server.
     */
    private boolean societyInfoAvailable;
    /**
     * The title below is filled separately from this flag, so it may be set while the section is
     * off, or null while it is on.
     */
    private boolean showMedicalAlertsSection;
    private String medicalAlertsSectionTitle;
    /**
     * Interval of the local access check timer.
     */
    private int localTimeInterval;
    /**
     * Like localTimeInterval, this and the login interval are plain ints with no unit check; each
     * is 0 when its key is missing.
     */
    private int ipTimeoutInterval;
    private int loginTimeoutInterval;
    /**
     * Jackson builds a ThemeModel from the nested object in the same parse; null when the response
     * has no appTheme key.
     */
    private ThemeModel appTheme;
    /**
     * Null, not empty, when the key is missing; the setter stores the given list itself, so later
     * changes to that list show through the getter.
     */
    private List<SocietyLinkBean> societyLinks;
    /**
     * Jackson reads the JSON array in sequence, so the journals keep the server's order; null when
     * the key is absent.
     */
    private List<JournalBean> journals;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppTitleIPhone() {
        return appTitleIPhone;
    }

    public void setAppTitleIPhone(String appTitleIPhone) {
        this.appTitleIPhone = appTitleIPhone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSoceityFacebookUrl() {
        return soceityFacebookUrl;
    }

    public void setSoceityFacebookUrl(String soceityFacebookUrl) {
        this.soceityFacebookUrl = soceityFacebookUrl;
    }

    public String getSoceityTwitterUrl() {
        return soceityTwitterUrl;
    }

    public void setSoceityTwitterUrl(String soceityTwitterUrl) {
        this.soceityTwitterUrl = soceityTwitterUrl;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public int getAdInterval() {
        return adInterval;
    }

    /**
     * Stored as sent; a 0 from a missing key is not replaced by a default interval here.
     */
    public void setAdInterval(int adInterval) {
        this.adInterval = adInterval;
    }

    public String getAdBannerPortraitIpad() {
        return adBannerPortraitIpad;
    }

    public void setAdBannerPortraitIpad(String adBannerPortraitIpad) {
        this.adBannerPortraitIpad = adBannerPortraitIpad;
    }

    public String getAdBannerPortraitIphone() {
        return adBannerPortraitIphone;
    }

    public void setAdBannerPortraitIphone(String adBannerPortraitIphone) {
        this.adBannerPortraitIphone = adBannerPortraitIphone;
    }

    public String getAdFullpagePortraitIpad() {
        return adFullpagePortraitIpad;
    }

    public void setAdFullpagePortraitIpad(String adFullpagePortraitIpad) {
        this.adFullpagePortraitIpad = adFullpagePortraitIpad;
    }

    public String getAdFullpagePortraitIphone4() {
        return adFullpagePortraitIphone4;
    }

    public void setAdFullpagePortraitIphone4(String adFullpagePortraitIphone4) {
        this.adFullpagePortraitIphone4 = adFullpagePortraitIphone4;
    }

    public String getAdFullpagePortraitIphone5() {
        return adFullpagePortraitIphone5;
    }

    public void setAdFullpagePortraitIphone5(String adFullpagePortraitIphone5) {
        this.adFullpagePortraitIphone5 = adFullpagePortraitIphone5;
    }

    public String getAdFullpageLandscapeIpad() {
        return adFullpageLandscapeIpad;
    }

    public void setAdFullpageLandscapeIpad(String adFullpageLandscapeIpad) {
        this.adFullpageLandscapeIpad = adFullpageLandscapeIpad;
    }

    public String getAdBannerPortraitSplashIpad() {
        return adBannerPortraitSplashIpad;
    }

    public void setAdBannerPortraitSplashIpad(String adBannerPortraitSplashIpad) {
        this.adBannerPortraitSplashIpad = adBannerPortraitSplashIpad;
    }

    public String getAdBannerPortraitSplashIPhone() {
        return adBannerPortraitSplashIPhone;
    }

    public void setAdBannerPortraitSplashIPhone(String adBannerPortraitSplashIPhone) {
        this.adBannerPortraitSplashIPhone = adBannerPortraitSplashIPhone;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateLinkTitle() {
        return updateLinkTitle;
    }

    public void setUpdateLinkTitle(String updateLinkTitle) {
        this.updateLinkTitle = updateLinkTitle;
    }

    public String getUpdateLinkDescription() {
        return updateLinkDescription;
    }

    public void setUpdateLinkDescription(String updateLinkDescription) {
        this.updateLinkDescription = updateLinkDescription;
    }

    public String getUpdateLinkUrl() {
        return updateLinkUrl;
    }

    public void setUpdateLinkUrl(String updateLinkUrl) {
        this.updateLinkUrl = updateLinkUrl;
    }

    public boolean isSocietyInfoAvailable() {
        return societyInfoAvailable;
    }

    public void setSocietyInfoAvailable(boolean societyInfoAvailable) {
        this.societyInfoAvailable = societyInfoAvailable;
    }

    public boolean isShowMedicalAlertsSection() {
        return showMedicalAlertsSection;
    }

    public void setShowMedicalAlertsSection(boolean showMedicalAlertsSection) {
        this.showMedicalAlertsSection = showMedicalAlertsSection;
    }

    public String getMedicalAlertsSectionTitle() {
        return medicalAlertsSectionTitle;
    }

    public void setMedicalAlertsSectionTitle(String medicalAlertsSectionTitle) {
        this.medicalAlertsSectionTitle = medicalAlertsSectionTitle;
    }

    public int getLocalTimeInterval() {
        return localTimeInterval;
    }

    public void setLocalTimeInterval(int localTimeInterval) {
        this.localTimeInterval = localTimeInterval;
    }

    public int getIpTimeoutInterval() {
        return ipTimeoutInterval;
    }

    public void setIpTimeoutInterval(int ipTimeoutInterval) {
        this.ipTimeoutInterval = ipTimeoutInterval;
    }

    public int getLoginTimeoutInterval() {
        return loginTimeoutInterval;
    }

    public void setLoginTimeoutInterval(int loginTimeoutInterval) {
        this.loginTimeoutInterval = loginTimeoutInterval;
    }

    public ThemeModel getAppTheme() {
        return appTheme;
    }

    public void setAppTheme(ThemeModel appTheme) {
        this.appTheme = appTheme;
    }

    public List<SocietyLinkBean> getSocietyLinks() {
        return societyLinks;
    }

    public void setSocietyLinks(List<SocietyLinkBean> societyLinks) {
        this.societyLinks = societyLinks;
    }

    public List<JournalBean> getJournals() {
        return journals;
    }

    /**
     * Replaces the whole list; nothing is merged with the journals already held.
     */
    public void setJournals(List<JournalBean> journals) {
        this.journals = journals;
    }
}
