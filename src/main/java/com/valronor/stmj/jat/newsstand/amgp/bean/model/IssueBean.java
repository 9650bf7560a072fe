/*
 * Maps one issue object from JSON onto private fields, reading and writing them directly because
 * getter, is-getter and setter detection are all switched off. Each field with two spellings
 * carries its primary JSON name in @JsonProperty and the other in @JsonAlias, so input under
 * either key lands in the same field while output always uses the primary name. The paired getters
 * and setters are plain Java accessors for app code and have no effect on the JSON. Keys with no
 * matching field are skipped rather than rejected.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One issue as sent by the issue list, as the current issue of a journal and with the top
 * articles. The issue with its articles (IssueArticlesBean) and with a single article
 * (IssueArticleBean) carry the same fields.
 * <p>
 * The services spell several fields in two ways (issuePII or issuePii, issueNo or issueNumber, vol
 * or volume, title or issueTitle, type or issueTypeDisplay, releaseDate or dateOfRelease,
 * displayDate or releaseDateDisplay, isIssueFree or freeIssue). Both spellings are accepted and
 * each value has a getter under both names.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueBean implements Serializable {

    /**
     * Declared explicitly, so adding a field keeps older serialized instances readable, with the
     * new field left at its default; removing a field or changing its type can still break them.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sent as issuePII by the issue list and as issuePii with the articles of an issue.
     */
    @JsonProperty("issuePII")
    @JsonAlias({"issuePii"})
    private String issuePII;
    private String issueId;
    private String issueName;
    /**
     * If one object carries both issueNo and issueNumber, both write this field and whichever
     * comes later in the JSON wins; for example {"issueNo":"4","issueNumber":"5"} leaves "5". The
     * same holds for every aliased pair below.
     */
    @JsonProperty("issueNo")
    @JsonAlias({"issueNumber"})
    private String issueNo;
    @JsonProperty("vol")
    @JsonAlias({"volume"})
    private String vol;
    @JsonProperty("title")
    @JsonAlias({"issueTitle"})
    private String title;
    @JsonProperty("type")
    @JsonAlias({"issueTypeDisplay"})
    private String type;
    private String coverImage;
    /**
     * Release date, year first (e.g. 2019-03-01). It fills the issue's date column, whose year
     * groups the issue list.
     */
    @JsonProperty("releaseDate")
    @JsonAlias({"dateOfRelease"})
    private String releaseDate;
    /**
     * The display and abbreviated display dates are fields separate from releaseDate; nothing here
     * derives one from another, so each must come from the response or be set directly.
     */
    @JsonProperty("displayDate")
    @JsonAlias({"releaseDateDisplay"})
    private String displayDate;
    private String releaseDateAbbrDisplay;
    private String issueLabelDisplay;
    private String pageRange;
    /**
     * Serialized under isIssueFree, never freeIssue; a missing key leaves false.
     */
    @JsonProperty("isIssueFree")
    @JsonAlias({"freeIssue"})
    private boolean issueFree;
    /**
     * Both counts default to 0 when the key is absent, which cannot be told apart from a sent 0.
     */
    private int sequence;
    private int articleCount;
    /**
     * Set by the server for a newly released issue; cleared locally once the issue is read.
     */
    private boolean newIssue;
    /**
     * Kept as one string exactly as sent, not as a list.
     */
    private String editors;

    public String getIssuePII() {
        return issuePII;
    }

    /**
     * Returns the same field as getIssuePII, so either spelling reaches the same value.
     */
    public String getIssuePii() {
        return issuePII;
    }

    public void setIssuePII(String issuePII) {
        this.issuePII = issuePII;
    }

    /**
     * Writes the same field as setIssuePII, so the last of the two calls wins.
     */
    public void setIssuePii(String issuePII) {
        this.issuePII = issuePII;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getIssueName() {
        return issueName;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public String getIssueNo() {
        return issueNo;
    }

    public String getIssueNumber() {
        return issueNo;
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    public void setIssueNumber(String issueNo) {
        this.issueNo = issueNo;
    }

    public String getVol() {
        return vol;
    }

    public String getVolume() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public void setVolume(String vol) {
        this.vol = vol;
    }

    public String getTitle() {
        return title;
    }

    public String getIssueTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIssueTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getIssueTypeDisplay() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIssueTypeDisplay(String type) {
        this.type = type;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getDateOfRelease() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setDateOfRelease(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public String getReleaseDateDisplay() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setReleaseDateDisplay(String displayDate) {
        this.displayDate = displayDate;
    }

    public String getReleaseDateAbbrDisplay() {
        return releaseDateAbbrDisplay;
    }

    public void setReleaseDateAbbrDisplay(String releaseDateAbbrDisplay) {
        this.releaseDateAbbrDisplay = releaseDateAbbrDisplay;
    }

    public String getIssueLabelDisplay() {
        return issueLabelDisplay;
    }

    public void setIssueLabelDisplay(String issueLabelDisplay) {
        this.issueLabelDisplay = issueLabelDisplay;
    }

    public String getPageRange() {
        return pageRange;
    }

    public void setPageRange(String pageRange) {
        this.pageRange = pageRange;
    }

    public boolean getIsIssueFree() {
        return issueFree;
    }

    public boolean isFreeIssue() {
        return issueFree;
    }

    public void setIsIssueFree(boolean issueFree) {
        this.issueFree = issueFree;
    }

    public void setFreeIssue(boolean issueFree) {
        this.issueFree = issueFree;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    /**
     * Setting this to false changes only this object; writing it back anywhere is up to the
     * caller.
     */
    public boolean isNewIssue() {
        return newIssue;
    }

    public void setNewIssue(boolean newIssue) {
        this.newIssue = newIssue;
    }

    public String getEditors() {
        return editors;
    }

    public void setEditors(String editors) {
        this.editors = editors;
    }
}
