/*
 * Receives one article from JSON through its fields, with Jackson ignoring the accessors, so each
 * field name is a JSON key and unknown keys are skipped. The type, the four sub type fields and
 * the lancet fields carry the type chain as separate strings. The boolean flags mark which kinds
 * of content and files the article has. The two nested lists are filled in the same parse and stay
 * null when their keys are absent, as do all strings; numbers default to 0 and flags to false.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One article as sent with an issue, with the top articles or alone for a deep link.
 * ArticleInfo.setArticleBean copies the fields shown in lists into the article info; the rest
 * (file names, sizes, media, references, keywords) are read from the bean when the article is
 * stored.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleBean implements Serializable {

    /**
     * Kept at 1 so serialized copies still load after compatible field changes; the medias and
     * references lists and their elements are serialized with the bean.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The article's id everywhere in the app (article_info_id).
     */
    private String articlePii;
    /**
     * PII of the issue the article belongs to; blank for articles in press.
     */
    private String issuePii;
    private String title;
    /**
     * Authors come as one string from the server, not as a list.
     */
    private String authors;
    /**
     * Kept as text, so the range is not checked or parsed into numbers.
     */
    private String pageRange;
    /**
     * doi and doiLink come as separate keys; the bean does not build one from the other, so either
     * may be null on its own.
     */
    private String doi;
    private String doiLink;
    private String citationText;
    private String copyrightInformation;
    /**
     * First entry of the type chain; the four sub type fields that follow are independent strings,
     * and a missing one is null, not empty.
     */
    private String articleType;
    private String articleSubType;
    /**
     * The numbered sub types continue the chain in the order 2, 3, 4; nothing requires a later one
     * to be empty when an earlier one is.
     */
    private String articleSubType2;
    private String articleSubType3;
    private String articleSubType4;
    /**
     * When not blank, shown instead of the article type, in the colour given by
     * lancetArticleColor.
     */
    private String lancetArticleType;
    /**
     * Colour value sent with lancetArticleType; the bean does not parse or check it.
     */
    private String lancetArticleColor;
    /**
     * A separate colour name key, kept as sent; nothing here ties it to lancetArticleColor.
     */
    private String lancetArticleColorName;
    /**
     * Position of the article in its issue.
     */
    private int sequenceNumber;
    /**
     * The flags below default to false when their key is absent, so a missing key reads as the
     * content not being there.
     */
    private boolean cmeArticle;
    private boolean abstractPresent;
    private boolean hasAbstractImage;
    private boolean hasTable;
    private boolean hasAudio;
    /**
     * The server sets hasAudio and hasVideo apart from medias; they are not recomputed from the
     * media list and may disagree with it.
     */
    private boolean hasVideo;
    private boolean hasImage;
    private boolean hasOthers;
    /**
     * True for an article in press.
     */
    private boolean aip;
    /**
     * True when the full text has a supplements zip.
     */
    private boolean supplement;
    /**
     * True when the abstract has a supplements zip.
     */
    private boolean absSupplement;
    /**
     * File names are plain strings from the server; each is null when its key is not sent.
     */
    private String htmlFileName;
    private String pdfFileName;
    /**
     * Kept as the server's string; no date parsing is done here.
     */
    private String dateOfRelease;
    /**
     * Keywords arrive as one string, not a list; the bean does no splitting.
     */
    private String keywords;
    /**
     * Size in bytes, like the other file sizes below.
     */
    private long fulltextFileSize;
    /**
     * Like fulltextFileSize these are longs, so sizes above 2147483647 bytes fit; each is 0 when
     * its key is missing.
     */
    private long supplementFileSize;
    private long pdfFileSize;
    private long absSupplementFileSize;
    /**
     * Jackson fills this with ArticleMediaBean elements in array order; null when the key is
     * absent.
     */
    private List<ArticleMediaBean> medias;
    /**
     * Filled the same way as medias, with ReferenceBean elements.
     */
    private List<ReferenceBean> references;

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

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public String getArticleSubType() {
        return articleSubType;
    }

    public void setArticleSubType(String articleSubType) {
        this.articleSubType = articleSubType;
    }

    public String getArticleSubType2() {
        return articleSubType2;
    }

    public void setArticleSubType2(String articleSubType2) {
        this.articleSubType2 = articleSubType2;
    }

    public String getArticleSubType3() {
        return articleSubType3;
    }

    public void setArticleSubType3(String articleSubType3) {
        this.articleSubType3 = articleSubType3;
    }

    public String getArticleSubType4() {
        return articleSubType4;
    }

    public void setArticleSubType4(String articleSubType4) {
        this.articleSubType4 = articleSubType4;
    }

    public String getLancetArticleType() {
        return lancetArticleType;
    }

    public void setLancetArticleType(String lancetArticleType) {
        this.lancetArticleType = lancetArticleType;
    }

    public String getLancetArticleColor() {
        return lancetArticleColor;
    }

    public void setLancetArticleColor(String lancetArticleColor) {
        this.lancetArticleColor = lancetArticleColor;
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

    public void setSequenceNumber(int sequenceNumber) {
        // Stored as sent; nothing here checks for gaps or duplicates among the articles of one
        // issue.
        this.sequenceNumber = sequenceNumber;
    }

    public boolean isCmeArticle() {
        return cmeArticle;
    }

    public void setCmeArticle(boolean cmeArticle) {
        this.cmeArticle = cmeArticle;
    }

    public boolean isAbstractPresent() {
        return abstractPresent;
    }

    public void setAbstractPresent(boolean abstractPresent) {
        this.abstractPresent = abstractPresent;
    }

    public boolean isHasAbstractImage() {
        return hasAbstractImage;
    }

    public void setHasAbstractImage(boolean hasAbstractImage) {
        this.hasAbstractImage = hasAbstractImage;
    }

    public boolean isHasTable() {
        return hasTable;
    }

    public void setHasTable(boolean hasTable) {
        this.hasTable = hasTable;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public boolean isHasOthers() {
        return hasOthers;
    }

    public void setHasOthers(boolean hasOthers) {
        this.hasOthers = hasOthers;
    }

    public boolean isAip() {
        return aip;
    }

    public void setAip(boolean aip) {
        // This flag and issuePii are set separately, and nothing here keeps them consistent.
        this.aip = aip;
    }

    public boolean isSupplement() {
        return supplement;
    }

    public void setSupplement(boolean supplement) {
        // supplement and absSupplement each have their own size field; setting a flag does not set
        // or clear its size.
        this.supplement = supplement;
    }

    public boolean isAbsSupplement() {
        return absSupplement;
    }

    public void setAbsSupplement(boolean absSupplement) {
        this.absSupplement = absSupplement;
    }

    public String getHtmlFileName() {
        return htmlFileName;
    }

    public void setHtmlFileName(String htmlFileName) {
        this.htmlFileName = htmlFileName;
    }

    public String getPdfFileName() {
        return pdfFileName;
    }

    public void setPdfFileName(String pdfFileName) {
        this.pdfFileName = pdfFileName;
    }

    public String getDateOfRelease() {
        return dateOfRelease;
    }

    public void setDateOfRelease(String dateOfRelease) {
        this.dateOfRelease = dateOfRelease;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public long getFulltextFileSize() {
        return fulltextFileSize;
    }

    public void setFulltextFileSize(long fulltextFileSize) {
        this.fulltextFileSize = fulltextFileSize;
    }

    public long getSupplementFileSize() {
        return supplementFileSize;
    }

    public void setSupplementFileSize(long supplementFileSize) {
        this.supplementFileSize = supplementFileSize;
    }

    public long getPdfFileSize() {
        return pdfFileSize;
    }

    public void setPdfFileSize(long pdfFileSize) {
        this.pdfFileSize = pdfFileSize;
    }

    public long getAbsSupplementFileSize() {
        return absSupplementFileSize;
    }

    public void setAbsSupplementFileSize(long absSupplementFileSize) {
        this.absSupplementFileSize = absSupplementFileSize;
    }

    public List<ArticleMediaBean> getMedias() {
        return medias;
    }

    public void setMedias(List<ArticleMediaBean> medias) {
        // Stores the given list itself, so later changes by the caller show through getMedias.
        this.medias = medias;
    }

    public List<ReferenceBean> getReferences() {
        return references;
    }

    public void setReferences(List<ReferenceBean> references) {
        this.references = references;
    }
}
