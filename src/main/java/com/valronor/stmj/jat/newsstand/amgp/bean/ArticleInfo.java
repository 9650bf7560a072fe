/*
 * Holds everything the screens need about one article, as a plain bean whose getters and setters
 * do no checking and keep no two fields in step. Its identity is the PII alone: equals and
 * hashCode use only articleInfoId, so a full info and one built from just a PII are equal and find
 * each other in lists and hash sets. Its natural order uses only sequenceNumber, so compareTo can
 * return 0 for two articles that are not equal. setArticleBean fills the server-side fields in one
 * pass and leaves the local state (bookmark, download status, notes, downloaded flags) untouched,
 * so a refresh can copy that state on separately.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean;

import com.valronor.stmj.jat.newsstand.amgp.bean.model.ArticleBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An article as the screens show it: the article row with its journal and issue details, its
 * download, bookmark and notes state, its media counts and its open access information. It is
 * built from the database or from the server's ArticleBean (setArticleBean), travels as a
 * Serializable in fragment arguments, is equal to another article info with the same article PII
 * and is ordered by its position in the issue.
 */
public class ArticleInfo implements Serializable, Comparable<ArticleInfo> {

    /**
     * Fixed at 1 so an instance serialized into fragment arguments reads back into this class; an
     * incompatible change to the fields without changing it makes that read fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row id (_id) of the article table.
     */
    private String articleId;
    /**
     * The article PII, the article's key everywhere in the app; equality is based on it.
     */
    private String articleInfoId;
    /**
     * PII of the article's issue; blank for articles in press.
     */
    private String issuePII;
    private String issueId;
    private String issueNo;
    private String issueVol;
    private String issueDate;
    private String journalId;
    private String journalISSN;
    private String journalName;
    private String journalType;
    /**
     * Access type of the journal (acess_type column).
     */
    private String accessType;
    private String adIdPhone;
    private String adIdTablet;
    private String skyScraperAdId;
    /**
     * Title shown above the article page: the AIP title or the issue date.
     */
    private String actionBarTitle;
    private String title;
    private String authors;
    private String pageRange;
    private String doi;
    private String doiLink;
    private String citationText;
    private String copyrightInformation;
    /**
     * Publication date of the article (date_of_release).
     */
    private String releaseDate;
    private String releaseDateDisplay;
    private String bookmarkDate;
    private String type;
    /**
     * Article sub types joined with "####".
     */
    private String subType;
    /**
     * Heading chain shown on the table of contents card, built by the TOC presenter.
     */
    private ArrayList<Subtype> subTypesList;
    private String sectionColor;
    private String lancetArticleColorName;
    /**
     * Position of the article in its issue; the natural order of articles.
     */
    private int sequenceNumber;
    /**
     * download_status of the article row: 42 and 43 while queued or downloading, 44 once
     * downloaded; 0 when never requested.
     */
    private int downloadStatus;
    /**
     * Set apart from downloadStatus: no setter here derives one from the other, so whoever fills
     * the info must set both.
     */
    private boolean articleDownloaded;
    private boolean articleBookmarked;
    /**
     * Read by isNoteAdded; zero or a negative value both count as no notes.
     */
    private int notesCount;
    /**
     * Kept as text, unlike the int flags below; nothing in this class parses it.
     */
    private String audioCount;
    private String videoCount;
    private int hasFigure;
    private int hasVideo;
    private int hasAudio;
    private int hasOtherFiles;
    private int hasTable;
    private int hasAbstractImage;
    /**
     * A boolean, unlike the int media flags, and copied as is from the bean's isSupplement.
     */
    private boolean hasSuppliments;
    private int isAbstractPresent;
    /**
     * Not set by setArticleBean, so it keeps the value given by the database reader or a setter.
     */
    private int isAbstractDownloaded;
    private int absSupplPresent;
    private int absSupplDownloaded;
    /**
     * Independent of supplementStatus; both must be set when a supplement's state changes.
     */
    private boolean supplementDownloaded;
    /**
     * is_supplement_downloaded as stored.
     */
    private int supplementStatus;
    /**
     * True for an article in press.
     */
    private boolean aip;
    /**
     * True for an article that was in press before it joined an issue.
     */
    private boolean wasAip;
    private boolean cmeArticle;
    /**
     * The article row's Is_Updated flag, passed to the article page script.
     */
    private boolean updated;
    /**
     * True for an article of the most read list.
     */
    private boolean topArticle;
    /**
     * Whether the author line is shown expanded in lists.
     */
    private boolean authorExpanded;
    /**
     * Null until setOaInfo is called, unlike NotesBean, which starts with an empty OAInfo; callers
     * must check for null.
     */
    private OAInfo oaInfo;
    private boolean oaVisible;
    /**
     * Open access identifiers of the journal and the issue, kept apart from the article's own
     * oaInfo; 0 until set.
     */
    private int journalOaIdentifier;
    private int issueOaIdentifier;
    /**
     * The server's article, kept for the fields that are only written to the database. Empty for
     * articles read from the database.
     */
    private ArticleBean articleBean = new ArticleBean();

    /**
     * Leaves every string and oaInfo null, every number 0 and every flag false; only articleBean
     * starts non-null.
     */
    public ArticleInfo() {
    }

    /**
     * Builds an article info that stands for the article with the given PII, for look-ups in lists
     * and for analytics.
     */
    public ArticleInfo(String articleInfoId) {
        // All other fields keep their defaults, so the result is only fit for equality look-ups:
        // new ArticleInfo("X").equals(full) holds for any full info whose PII is "X".
        this.articleInfoId = articleInfoId;
    }

    /**
     * Goes through the PII constructor first, so the PII is set before the flag.
     */
    public ArticleInfo(String articleInfoId, boolean articleBookmarked) {
        this(articleInfoId);
        this.articleBookmarked = articleBookmarked;
    }

    /**
     * Like the bookmark constructor, the other local state stays at its default (not bookmarked,
     * download status 0).
     */
    public ArticleInfo(String articleInfoId, int notesCount) {
        this(articleInfoId);
        this.notesCount = notesCount;
    }

    /**
     * Carries the locally kept state of an article (bookmark, download status and notes count),
     * which a refresh from the server copies onto the new article infos.
     */
    public ArticleInfo(String articleInfoId, boolean articleBookmarked, int downloadStatus,
                       int notesCount) {
        // Sets the PII and bookmark through the chained constructor, then the download status and
        // the notes count, which the chain does not cover.
        this(articleInfoId, articleBookmarked);
        this.downloadStatus = downloadStatus;
        this.notesCount = notesCount;
    }

    /**
     * Takes the server's article and copies the fields shown in lists and stored in the article
     * table into this article info. Type, sub type, section colour, counts and OA information are
     * set by the callers.
     */
    public void setArticleBean(ArticleBean articleBean) {
        // Keeps the given bean by reference; the fields below are copied once, so later changes to
        // the bean show through getArticleBean but not through this info's getters. The bean must
        // not be null, since its getters are called right after it is stored.
        this.articleBean = articleBean;
        // Replaces the PII, which changes equals and hashCode; an info already held in a hash set
        // or map must be taken out before this call and put back after.
        setArticleInfoId(articleBean.getArticlePii());
        setIssuePII(articleBean.getIssuePii());
        setTitle(articleBean.getTitle());
        setAuthors(articleBean.getAuthors());
        setPageRange(articleBean.getPageRange());
        setDoi(articleBean.getDoi());
        setDoiLink(articleBean.getDoiLink());
        setCitationText(articleBean.getCitationText());
        setCopyrightInformation(articleBean.getCopyrightInformation());
        setReleaseDate(articleBean.getDateOfRelease());
        // Also sets the sort position used by compareTo.
        setSequenceNumber(articleBean.getSequenceNumber());
        setLancetArticleColorName(articleBean.getLancetArticleColorName());
        setCmeArticle(articleBean.isCmeArticle());
        setAip(articleBean.isAip());
        // Each boolean from the server becomes 1 when true and 0 when false, matching the int
        // flags read from the database.
        setIsAbstractPresent(articleBean.isAbstractPresent() ? 1 : 0);
        setHasAbstractImage(articleBean.isHasAbstractImage() ? 1 : 0);
        setHasTable(articleBean.isHasTable() ? 1 : 0);
        // The figure flag comes from the bean's image flag.
        setHasFigure(articleBean.isHasImage() ? 1 : 0);
        setHasAudio(articleBean.isHasAudio() ? 1 : 0);
        setHasVideo(articleBean.isHasVideo() ? 1 : 0);
        setHasOtherFiles(articleBean.isHasOthers() ? 1 : 0);
        setHasSuppliments(articleBean.isSupplement());
        // Stops here: isAbstractDownloaded, absSupplDownloaded, supplementStatus and the other
        // local fields keep their previous values.
        setAbsSupplPresent(articleBean.isAbsSupplement() ? 1 : 0);
    }

    /**
     * Sets the bookmark flag from the stored is_bookmarked text, where only "1" means bookmarked.
     */
    public void setArticleBookmarked(String isBookmarked) {
        // Trims before comparing, so " 1 " counts as bookmarked; null, "0", "true" and "01" all
        // give false.
        this.articleBookmarked = "1".equals(isBookmarked != null ? isBookmarked.trim() : null);
    }

    /**
     * True when the article has at least one note.
     */
    public boolean isNoteAdded() {
        // For example, a count of 2 gives true and 0 gives false.
        return notesCount > 0;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleInfoId() {
        return articleInfoId;
    }

    public void setArticleInfoId(String articleInfoId) {
        this.articleInfoId = articleInfoId;
    }

    public String getIssuePII() {
        return issuePII;
    }

    public void setIssuePII(String issuePII) {
        this.issuePII = issuePII;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getIssueNo() {
        return issueNo;
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    public String getIssueVol() {
        return issueVol;
    }

    public void setIssueVol(String issueVol) {
        this.issueVol = issueVol;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getJournalId() {
        return journalId;
    }

    public void setJournalId(String journalId) {
        this.journalId = journalId;
    }

    public String getJournalISSN() {
        return journalISSN;
    }

    public void setJournalISSN(String journalISSN) {
        this.journalISSN = journalISSN;
    }

    public String getJournalName() {
        return journalName;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }

    public String getJournalType() {
        return journalType;
    }

    public void setJournalType(String journalType) {
        this.journalType = journalType;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getAdIdPhone() {
        return adIdPhone;
    }

    public void setAdIdPhone(String adIdPhone) {
        this.adIdPhone = adIdPhone;
    }

    public String getAdIdTablet() {
        return adIdTablet;
    }

    public void setAdIdTablet(String adIdTablet) {
        this.adIdTablet = adIdTablet;
    }

    public String getSkyScraperAdId() {
        return skyScraperAdId;
    }

    public void setSkyScraperAdId(String skyScraperAdId) {
        this.skyScraperAdId = skyScraperAdId;
    }

    public String getActionBarTitle() {
        return actionBarTitle;
    }

    public void setActionBarTitle(String actionBarTitle) {
        this.actionBarTitle = actionBarTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getPageRange() {
        return pageRange;
    }

    public void setPageRange(String pageRange) {
        this.pageRange = pageRange;
    }

    public String getDoi() {
        return doi;
    }

    public void setDoi(String doi) {
        this.doi = doi;
    }

    public String getDoiLink() {
        return doiLink;
    }

    public void setDoiLink(String doiLink) {
        this.doiLink = doiLink;
    }

    public String getCitationText() {
        return citationText;
    }

    public void setCitationText(String citationText) {
        this.citationText = citationText;
    }

    public String getCopyrightInformation() {
        return copyrightInformation;
    }

    public void setCopyrightInformation(String copyrightInformation) {
        this.copyrightInformation = copyrightInformation;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getReleaseDateDisplay() {
        return releaseDateDisplay;
    }

    public void setReleaseDateDisplay(String releaseDateDisplay) {
        this.releaseDateDisplay = releaseDateDisplay;
    }

    public String getBookmarkDate() {
        return bookmarkDate;
    }

    public void setBookmarkDate(String bookmarkDate) {
        this.bookmarkDate = bookmarkDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public ArrayList<Subtype> getSubTypesList() {
        return subTypesList;
    }

    public void setSubTypesList(ArrayList<Subtype> subTypesList) {
        this.subTypesList = subTypesList;
    }

    public String getSectionColor() {
        return sectionColor;
    }

    public void setSectionColor(String sectionColor) {
        this.sectionColor = sectionColor;
    }

    public String getLancetArticleColorName() {
        return lancetArticleColorName;
    }

    public void setLancetArticleColorName(String lancetArticleColorName) {
        this.lancetArticleColorName = lancetArticleColorName;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Changes where this article falls when a list of infos is sorted.
     */
    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Does not touch articleDownloaded; set that flag as well when the status reaches the
     * downloaded state.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isArticleDownloaded() {
        return articleDownloaded;
    }

    public void setArticleDownloaded(boolean articleDownloaded) {
        this.articleDownloaded = articleDownloaded;
    }

    public boolean isArticleBookmarked() {
        return articleBookmarked;
    }

    /**
     * Boolean overload of the text setter above; both write the same field.
     */
    public void setArticleBookmarked(boolean articleBookmarked) {
        this.articleBookmarked = articleBookmarked;
    }

    public int getNotesCount() {
        return notesCount;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }

    public String getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(String audioCount) {
        this.audioCount = audioCount;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public int getHasFigure() {
        return hasFigure;
    }

    public void setHasFigure(int hasFigure) {
        this.hasFigure = hasFigure;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public int getHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(int hasAudio) {
        this.hasAudio = hasAudio;
    }

    public int getHasOtherFiles() {
        return hasOtherFiles;
    }

    public void setHasOtherFiles(int hasOtherFiles) {
        this.hasOtherFiles = hasOtherFiles;
    }

    public int getHasTable() {
        return hasTable;
    }

    public void setHasTable(int hasTable) {
        this.hasTable = hasTable;
    }

    public int getHasAbstractImage() {
        return hasAbstractImage;
    }

    public void setHasAbstractImage(int hasAbstractImage) {
        this.hasAbstractImage = hasAbstractImage;
    }

    public boolean isHasSuppliments() {
        return hasSuppliments;
    }

    public void setHasSuppliments(boolean hasSuppliments) {
        this.hasSuppliments = hasSuppliments;
    }

    public int getIsAbstractPresent() {
        return isAbstractPresent;
    }

    public void setIsAbstractPresent(int isAbstractPresent) {
        this.isAbstractPresent = isAbstractPresent;
    }

    /**
     * Returns the stored 1 or 0 int rather than a boolean, so callers compare it with 1.
     */
    public int isAbstractDownloaded() {
        return isAbstractDownloaded;
    }

    public void setIsAbstractDownloaded(int isAbstractDownloaded) {
        this.isAbstractDownloaded = isAbstractDownloaded;
    }

    public int isAbsSupplPresent() {
        return absSupplPresent;
    }

    public void setAbsSupplPresent(int absSupplPresent) {
        this.absSupplPresent = absSupplPresent;
    }

    public int isAbsSupplDownloaded() {
        return absSupplDownloaded;
    }

    public void setAbsSupplDownloaded(int absSupplDownloaded) {
        this.absSupplDownloaded = absSupplDownloaded;
    }

    public boolean isSupplementDownloaded() {
        return supplementDownloaded;
    }

    public void setSupplementDownloaded(boolean supplementDownloaded) {
        this.supplementDownloaded = supplementDownloaded;
    }

    public int getSupplementStatus() {
        return supplementStatus;
    }

    public void setSupplementStatus(int supplementStatus) {
        this.supplementStatus = supplementStatus;
    }

    public boolean isAip() {
        return aip;
    }

    public void setAip(boolean aip) {
        this.aip = aip;
    }

    public boolean wasAip() {
        return wasAip;
    }

    public void setWasAip(boolean wasAip) {
        this.wasAip = wasAip;
    }

    public boolean isCmeArticle() {
        return cmeArticle;
    }

    public void setCmeArticle(boolean cmeArticle) {
        this.cmeArticle = cmeArticle;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean isTopArticle() {
        return topArticle;
    }

    public void setTopArticle(boolean topArticle) {
        this.topArticle = topArticle;
    }

    public boolean isAuthorExpanded() {
        return authorExpanded;
    }

    public void setAuthorExpanded(boolean authorExpanded) {
        this.authorExpanded = authorExpanded;
    }

    public OAInfo getOaInfo() {
        return oaInfo;
    }

    public void setOaInfo(OAInfo oaInfo) {
        this.oaInfo = oaInfo;
    }

    public boolean isOAVisible() {
        return oaVisible;
    }

    public void setOAVisible(boolean oaVisible) {
        this.oaVisible = oaVisible;
    }

    public int getJournalOaIdentifier() {
        return journalOaIdentifier;
    }

    public void setJournalOaIdentifier(int journalOaIdentifier) {
        this.journalOaIdentifier = journalOaIdentifier;
    }

    public int getIssueOaIdentifier() {
        return issueOaIdentifier;
    }

    public void setIssueOaIdentifier(int issueOaIdentifier) {
        this.issueOaIdentifier = issueOaIdentifier;
    }

    /**
     * Returns the bean given to setArticleBean, or the empty one created with this info when none
     * was given.
     */
    public ArticleBean getArticleBean() {
        return articleBean;
    }

    /**
     * Orders articles by their position in the issue.
     */
    @Override
    public int compareTo(ArticleInfo other) {
        // Integer.compare avoids the overflow a subtraction could give; sequence 3 against 7
        // returns a negative number, so 3 sorts first, and two articles with the same sequence
        // number compare as 0 whatever their PII.
        return Integer.compare(sequenceNumber, other.sequenceNumber);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Also rejects null, and accepts subclasses of ArticleInfo.
        if (!(o instanceof ArticleInfo)) {
            return false;
        }
        ArticleInfo that = (ArticleInfo) o;
        // Only the PII is compared: infos with PII "X" are equal even with different titles or
        // states, and two infos with no PII are equal to each other.
        return articleInfoId != null ? articleInfoId.equals(that.articleInfoId) : that.articleInfoId == null;
    }

    @Override
    public int hashCode() {
        // Hashes only the PII, and a missing PII hashes to 0, matching equals so equal infos
        // always share a hash.
        return articleInfoId != null ? articleInfoId.hashCode() : 0;
    }
}
