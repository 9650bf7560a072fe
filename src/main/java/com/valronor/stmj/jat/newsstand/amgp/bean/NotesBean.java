/*
 * Holds one note together with the article, issue and journal details shown beside it. Only the
 * article PII is required at construction; all other fields are filled through setters and stay
 * null or false until then. It implements neither Serializable nor Parcelable and does not
 * override equals, so two notes compare by identity.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean;

/**
 * One note (a highlighted passage with the reader's text) with the article, issue and journal it
 * belongs to, for the notes screens and the notes of an article page.
 */
public class NotesBean {

    /**
     * Id of the note, kept as text.
     */
    private String notesId;
    /**
     * The article PII, the same key ArticleInfo keeps in articleInfoId.
     */
    private String articlePii;
    private String issuePii;
    private String journalIssn;
    private String journalName;
    private String articleTitle;
    /**
     * Author line of the article.
     */
    private String artcileAuthor;
    private String articlePageRange;
    private String issueDate;
    private String issueVolume;
    private String releaseDate;
    private boolean aip;
    /**
     * The highlighted passage.
     */
    private String selectedText;
    /**
     * The text the reader wrote for the passage; may be null until set.
     */
    private String noteText;
    /**
     * Time stamp of the note as stored by the notes script.
     */
    private String savedDate;
    /**
     * Starts as an empty OAInfo (identifier 0), so getOaInfo gives a non-null value unless
     * setOaInfo is given null.
     */
    private OAInfo oaInfo = new OAInfo();
    private boolean oaVisible;

    /**
     * The PII is the only value needed up front; the note's own id is set later.
     */
    public NotesBean(String articlePii) {
        this.articlePii = articlePii;
    }

    public String getNotesId() {
        return notesId;
    }

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    public String getArticlePii() {
        return articlePii;
    }

    public void setArticlePii(String articlePii) {
        this.articlePii = articlePii;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public String getJournalName() {
        return journalName;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArtcileAuthor() {
        return artcileAuthor;
    }

    public void setArtcileAuthor(String artcileAuthor) {
        this.artcileAuthor = artcileAuthor;
    }

    public String getArticlePageRange() {
        return articlePageRange;
    }

    public void setArticlePageRange(String articlePageRange) {
        this.articlePageRange = articlePageRange;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getIssueVolume() {
        return issueVolume;
    }

    public void setIssueVolume(String issueVolume) {
        this.issueVolume = issueVolume;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public boolean isAip() {
        return aip;
    }

    public void setAip(boolean aip) {
        this.aip = aip;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getSavedDate() {
        return savedDate;
    }

    public void setSavedDate(String savedDate) {
        this.savedDate = savedDate;
    }

    public OAInfo getOaInfo() {
        return oaInfo;
    }

    /**
     * Accepts any value, null included, which replaces the empty default.
     */
    public void setOaInfo(OAInfo oaInfo) {
        this.oaInfo = oaInfo;
    }

    public boolean isOaVisible() {
        return oaVisible;
    }

    public void setOaVisible(boolean oaVisible) {
        this.oaVisible = oaVisible;
    }
}
