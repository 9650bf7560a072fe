/*
 * Mutable holder that DatabaseQueries fills and AccessController reads and updates while checking
 * journal, issue and article access. It has only public fields and no logic, so one instance
 * carries both the loaded metadata and the access outcome.
 */
package com.valronor.stmj.jat.newsstand.amgp.accesscontrol;

public class AccessParameters {
    public String journalId;
    public String issueNo;
    public String articleId;
    public String articleInfoId;
    public String productId;
    public String accessType;
    public String issuePii;
    public String issueDate;
    public String issueVol;
    public String title;
    public String html;
    public String journalISSN;
    public String authors;
    public String releaseDateAbbrDisplay;
    public String releaseDateDisplay;
    public String articleReleaseDate;

    public boolean isAbstractDownloaded;
    public boolean isAbstractPresent;
    public boolean isMostRead;
    public boolean isEntitledByIPAuth;
    /**
     * Set only by AccessController's login step. It stays false when an earlier step grants
     * access, so false alone does not say which step allowed it.
     */
    public boolean isLoginNeeded;
    public int isSupplementDownloaded;
    public boolean isReferenceLink;
    public boolean hasSupplement;
    public int isAbstractSupplementDownlaoded;
    public int hasAbstractSupplement;
    public boolean hasFigures;
    public boolean hasAudio;
    public boolean hasVideo;
    public boolean hasAbstractImage;
    public boolean hasOpenAccessIssue = false;

    public boolean isAIP;

    public int articleDownloadStatus;
    public int issueDownloadStatus;
    public int articleFullTextSize;
    public int journalOAIdentifier;
    public int issueOAIdentifier;
    public int articleOAIdentifier;

    public int articleSupplementSize;
    public int abstractSupplementSize;
    public int fullTextSize;
    public int supplementSize;
    public int pdfSize;

    public boolean isArticleBookmarked = false;
}
