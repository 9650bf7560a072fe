/*
 * Holds one journal's settings, texts, branding and ad fields, oa fields, default section, theme,
 * links, push segments and current issue, filled by Jackson straight into the private fields. With
 * getter and setter detection off, each JSON key must equal a field name exactly, and keys with no
 * field are dropped. Nested objects deserialize into JournalSectionBean, ThemeModel,
 * JournalLinkBean, PushSegmentBean and IssueBean, and Java serialization of a journal walks the
 * same graph, so every nested type must stay Serializable. The accessors are plain Java and play
 * no part in the JSON mapping.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One journal of the app metadata (app.journals) or of the journal service, and the journal the
 * home screens work with, rebuilt from the journal table. It travels as a Serializable inside the
 * navigation models.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JournalBean implements Serializable {

    /**
     * Fixed at 1L, so a journal serialized into a navigation model before a field is added still
     * reads back, with the new field at its default.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so a journal object without journalId reads as 0 rather than failing; 0 then
     * stands for both a missing id and a sent 0.
     */
    private int journalId;
    private String journalIssn;
    /**
     * Title used on tablets.
     */
    private String journalTitle;
    /**
     * Title used on phones.
     */
    private String journalTitleIPhone;
    private String journalDescription;
    private String abstractSummary;
    private String journalType;
    private String journalAccessType;
    /**
     * A string as sent; nothing here parses it into a color value, so a malformed code passes
     * through unchanged.
     */
    private String colorCode;
    private String coverImagePath;
    /**
     * Missing boolean keys leave false here and in the other flags of this bean, such as
     * aimScopeAvailable and showTopArticleSection, so an absent key and a sent false look the
     * same.
     */
    private boolean coverPageAvailable;
    private int sequence;
    /**
     * Stored as the raw string from the response; no date parsing happens in this class.
     */
    private String lastModified;
    /**
     * Blank for free journals.
     */
    private String subscriptionId;
    /**
     * A free string, not an enum, so an unknown value from the server is kept instead of failing
     * the parse.
     */
    private String societyLoginType;
    private String journalFacebookUrl;
    private String journalTwitterUrl;
    /**
     * The aimScopeAvailable flag and aimScopeHtml are separate fields; nothing here keeps them in
     * step, so the flag can be true while the HTML is null.
     */
    private boolean aimScopeAvailable;
    private String aimScopeHtml;
    /**
     * As with the aimScope pair, editorialAvailable does not guarantee that editorialHtml is set.
     */
    private boolean editorialAvailable;
    private String editorialHtml;
    /**
     * aipAvailable, aipTitle, aipDescription, aipBadge and aipTotalCount are read independently;
     * the two counts default to 0 when absent.
     */
    private boolean aipAvailable;
    private String aipTitle;
    private String aipDescription;
    /**
     * Number of new articles in press.
     */
    private int aipBadge;
    /**
     * Not checked against aipBadge; nothing here enforces that the badge is at most the total.
     */
    private int aipTotalCount;
    private boolean showTopArticleSection;
    /**
     * showMedicalAlertsSection and medicalAlertsSectionTitle are read separately, so the title may
     * be present while the flag is false.
     */
    private boolean showMedicalAlertsSection;
    private String medicalAlertsSectionTitle;
    /**
     * Branding image paths are one field per device and orientation; the JSON key must match each
     * name exactly, including the Ipad spelling.
     */
    private String brandingImageIpadLandscape;
    private String brandingImageIpadLandscapeRetina;
    private String brandingImageIpadPortrait;
    private String brandingImageIpadPortraitRetina;
    /**
     * The ad keys mix FullPage and Fullpage casing; Jackson matches field names case-sensitively
     * by default, so each key must be sent with exactly the casing of its field, and unifying the
     * spelling here would stop those values from being read.
     */
    private String adFullPageLandscapeIpad;
    private String adFullpagePortraitIpad;
    private String adFullpagePortraitIphone4;
    private String adFullpagePortraitIphone5;
    private String adSkyscraperPortraitIpad;
    private String adBannerPortraitIpad;
    private String adBannerPortraitIphone;
    /**
     * An int, so a missing oaIdentifier reads as 0; the other oa fields are strings kept exactly
     * as sent.
     */
    private int oaIdentifier;
    private String oaStatusDisplay;
    private String oaSinceDate;
    private String oaStatusArchive;
    private String oaDisplaySponsorName;
    /**
     * Null when the journalSection key is absent, so callers must check it before reading its id
     * or title.
     */
    private JournalSectionBean journalSection;
    /**
     * ThemeModel is deserialized with whatever mapping its own class declares; for Java
     * serialization of this journal to succeed while a theme is set, ThemeModel must implement
     * Serializable.
     */
    private ThemeModel journalTheme;
    /**
     * The lists stay null when their keys are absent and are empty when the key is an empty array;
     * the getters return these same list objects, so changes by a caller alter the journal.
     */
    private List<JournalLinkBean> journalLinks;
    private List<PushSegmentBean> pushSegmentationList;
    /**
     * The current issue.
     */
    private IssueBean issue;

    public int getJournalId() {
        return journalId;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }

    /**
     * Returns the phone title only; no fallback to journalTitle happens here, so it is null when
     * that key was absent.
     */
    public String getJournalTitleIPhone() {
        return journalTitleIPhone;
    }

    public void setJournalTitleIPhone(String journalTitleIPhone) {
        this.journalTitleIPhone = journalTitleIPhone;
    }

    public String getJournalDescription() {
        return journalDescription;
    }

    public void setJournalDescription(String journalDescription) {
        this.journalDescription = journalDescription;
    }

    public String getAbstractSummary() {
        return abstractSummary;
    }

    public void setAbstractSummary(String abstractSummary) {
        this.abstractSummary = abstractSummary;
    }

    public String getJournalType() {
        return journalType;
    }

    public void setJournalType(String journalType) {
        this.journalType = journalType;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }

    public void setJournalAccessType(String journalAccessType) {
        this.journalAccessType = journalAccessType;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public boolean isCoverPageAvailable() {
        return coverPageAvailable;
    }

    public void setCoverPageAvailable(boolean coverPageAvailable) {
        this.coverPageAvailable = coverPageAvailable;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Returns the string exactly as stored; telling a free journal by it needs a blank check, not
     * just a null check, since a blank value is not null.
     */
    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getSocietyLoginType() {
        return societyLoginType;
    }

    public void setSocietyLoginType(String societyLoginType) {
        this.societyLoginType = societyLoginType;
    }

    public String getJournalFacebookUrl() {
        return journalFacebookUrl;
    }

    public void setJournalFacebookUrl(String journalFacebookUrl) {
        this.journalFacebookUrl = journalFacebookUrl;
    }

    public String getJournalTwitterUrl() {
        return journalTwitterUrl;
    }

    public void setJournalTwitterUrl(String journalTwitterUrl) {
        this.journalTwitterUrl = journalTwitterUrl;
    }

    public boolean isAimScopeAvailable() {
        return aimScopeAvailable;
    }

    public void setAimScopeAvailable(boolean aimScopeAvailable) {
        this.aimScopeAvailable = aimScopeAvailable;
    }

    public String getAimScopeHtml() {
        return aimScopeHtml;
    }

    public void setAimScopeHtml(String aimScopeHtml) {
        this.aimScopeHtml = aimScopeHtml;
    }

    public boolean isEditorialAvailable() {
        return editorialAvailable;
    }

    public void setEditorialAvailable(boolean editorialAvailable) {
        this.editorialAvailable = editorialAvailable;
    }

    public String getEditorialHtml() {
        return editorialHtml;
    }

    public void setEditorialHtml(String editorialHtml) {
        this.editorialHtml = editorialHtml;
    }

    public boolean isAipAvailable() {
        return aipAvailable;
    }

    public void setAipAvailable(boolean aipAvailable) {
        this.aipAvailable = aipAvailable;
    }

    public String getAipTitle() {
        return aipTitle;
    }

    public void setAipTitle(String aipTitle) {
        this.aipTitle = aipTitle;
    }

    public String getAipDescription() {
        return aipDescription;
    }

    public void setAipDescription(String aipDescription) {
        this.aipDescription = aipDescription;
    }

    /**
     * The badge is kept as read from the response; nothing in this class decrements or resets it.
     */
    public int getAipBadge() {
        return aipBadge;
    }

    public void setAipBadge(int aipBadge) {
        this.aipBadge = aipBadge;
    }

    public int getAipTotalCount() {
        return aipTotalCount;
    }

    public void setAipTotalCount(int aipTotalCount) {
        this.aipTotalCount = aipTotalCount;
    }

    public boolean isShowTopArticleSection() {
        return showTopArticleSection;
    }

    public void setShowTopArticleSection(boolean showTopArticleSection) {
        this.showTopArticleSection = showTopArticleSection;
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

    public String getBrandingImageIpadLandscape() {
        return brandingImageIpadLandscape;
    }

    public void setBrandingImageIpadLandscape(String brandingImageIpadLandscape) {
        this.brandingImageIpadLandscape = brandingImageIpadLandscape;
    }

    public String getBrandingImageIpadLandscapeRetina() {
        return brandingImageIpadLandscapeRetina;
    }

    public void setBrandingImageIpadLandscapeRetina(String brandingImageIpadLandscapeRetina) {
        this.brandingImageIpadLandscapeRetina = brandingImageIpadLandscapeRetina;
    }

    public String getBrandingImageIpadPortrait() {
        return brandingImageIpadPortrait;
    }

    public void setBrandingImageIpadPortrait(String brandingImageIpadPortrait) {
        this.brandingImageIpadPortrait = brandingImageIpadPortrait;
    }

    public String getBrandingImageIpadPortraitRetina() {
        return brandingImageIpadPortraitRetina;
    }

    public void setBrandingImageIpadPortraitRetina(String brandingImageIpadPortraitRetina) {
        this.brandingImageIpadPortraitRetina = brandingImageIpadPortraitRetina;
    }

    public String getAdFullPageLandscapeIpad() {
        return adFullPageLandscapeIpad;
    }

    public void setAdFullPageLandscapeIpad(String adFullPageLandscapeIpad) {
        this.adFullPageLandscapeIpad = adFullPageLandscapeIpad;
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

    public String getAdSkyscraperPortraitIpad() {
        return adSkyscraperPortraitIpad;
    }

    public void setAdSkyscraperPortraitIpad(String adSkyscraperPortraitIpad) {
        this.adSkyscraperPortraitIpad = adSkyscraperPortraitIpad;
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

    public int getOaIdentifier() {
        return oaIdentifier;
    }

    public void setOaIdentifier(int oaIdentifier) {
        this.oaIdentifier = oaIdentifier;
    }

    public String getOaStatusDisplay() {
        return oaStatusDisplay;
    }

    public void setOaStatusDisplay(String oaStatusDisplay) {
        this.oaStatusDisplay = oaStatusDisplay;
    }

    public String getOaSinceDate() {
        return oaSinceDate;
    }

    public void setOaSinceDate(String oaSinceDate) {
        this.oaSinceDate = oaSinceDate;
    }

    public String getOaStatusArchive() {
        return oaStatusArchive;
    }

    public void setOaStatusArchive(String oaStatusArchive) {
        this.oaStatusArchive = oaStatusArchive;
    }

    public String getOaDisplaySponsorName() {
        return oaDisplaySponsorName;
    }

    public void setOaDisplaySponsorName(String oaDisplaySponsorName) {
        this.oaDisplaySponsorName = oaDisplaySponsorName;
    }

    public JournalSectionBean getJournalSection() {
        return journalSection;
    }

    public void setJournalSection(JournalSectionBean journalSection) {
        this.journalSection = journalSection;
    }

    public ThemeModel getJournalTheme() {
        return journalTheme;
    }

    public void setJournalTheme(ThemeModel journalTheme) {
        this.journalTheme = journalTheme;
    }

    public List<JournalLinkBean> getJournalLinks() {
        return journalLinks;
    }

    /**
     * Stores the caller's list without copying, so later changes to that list show through this
     * journal.
     */
    public void setJournalLinks(List<JournalLinkBean> journalLinks) {
        this.journalLinks = journalLinks;
    }

    public List<PushSegmentBean> getPushSegmentationList() {
        return pushSegmentationList;
    }

    /**
     * Stores the given list reference as is, like setJournalLinks.
     */
    public void setPushSegmentationList(List<PushSegmentBean> pushSegmentationList) {
        this.pushSegmentationList = pushSegmentationList;
    }

    /**
     * Declared as IssueBean, so Jackson builds a plain IssueBean here: articles sent inside this
     * object are dropped by ignoreUnknown, and the result is never an IssueArticlesBean or
     * IssueArticleBean.
     */
    public IssueBean getIssue() {
        return issue;
    }

    /**
     * Any IssueBean subclass may be stored here, and Java serialization keeps the subclass and its
     * articles with it.
     */
    public void setIssue(IssueBean issue) {
        this.issue = issue;
    }
}
