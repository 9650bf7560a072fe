/*
 * Holds everything one journal card shows: journal identity and colour, access type, open access
 * information, the current issue's texts and cover, and three yes/no labels. It is a plain mutable
 * holder with no constructor logic, so strings start null, ints zero and labels false until set.
 * The open access object is stored by reference, so it is shared with whoever supplied it.
 */
package com.valronor.stmj.jat.newsstand.amgp.multijournal.model;

import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;

/**
 * One journal card of the multi-journal home: the journal, its open access information, its
 * current issue and the favourite, free and new-issue labels.
 */
public class JournalUiModel {

    /**
     * Zero until set; nothing here keeps sequence ids unique across cards.
     */
    private int sequenceId;
    /**
     * An int here, while JournalSplashModel keeps its journal id as text.
     */
    private int journalId;
    private String journalIssn;
    private String journalName;
    private String journalColorCode;
    private String journalAccessType;
    /**
     * The setter stores the reference it receives, so later changes to that OAInfo object show up
     * through getJournalOaInfo.
     */
    private OAInfo journalOaInfo;
    /**
     * False until set; the three label flags are independent, so a card may carry any mix of them.
     */
    private boolean favorite;
    /**
     * True when the journal's content can be downloaded without a login.
     */
    private boolean freeLabel;
    /**
     * True when the current issue has not been seen yet.
     */
    private boolean newLabel;
    private String issuePii;
    private String issueTitle;
    /**
     * Volume and number kept as one text, set separately from issueNo below; neither is built from
     * the other.
     */
    private String issueVolNo;
    private String issueNo;
    /**
     * Stored as given; null until set, so callers must handle a card without a cover.
     */
    private String coverImage;

    public String getCoverImage() {
        return coverImage;
    }

    public String getIssueNo() {
        return issueNo;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public String getIssueVolNo() {
        return issueVolNo;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }

    public String getJournalColorCode() {
        return journalColorCode;
    }

    public int getJournalId() {
        return journalId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalName() {
        return journalName;
    }

    public OAInfo getJournalOaInfo() {
        return journalOaInfo;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isFreeLabel() {
        return freeLabel;
    }

    public boolean isNewLabel() {
        return newLabel;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFreeLabel(boolean freeLabel) {
        this.freeLabel = freeLabel;
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public void setIssueTitle(String issueTitle) {
        this.issueTitle = issueTitle;
    }

    public void setIssueVolNo(String issueVolNo) {
        this.issueVolNo = issueVolNo;
    }

    public void setJournalAccessType(String journalAccessType) {
        this.journalAccessType = journalAccessType;
    }

    public void setJournalColorCode(String journalColorCode) {
        this.journalColorCode = journalColorCode;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }

    /**
     * No copy is made, and null is accepted.
     */
    public void setJournalOaInfo(OAInfo journalOaInfo) {
        this.journalOaInfo = journalOaInfo;
    }

    public void setNewLabel(boolean newLabel) {
        this.newLabel = newLabel;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }
}
