/*
 * Describes one supplement option for an article (a name, an image resource id, a color string and
 * a SupplementType), all fixed at construction because every setter is private.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.model;

public class ArticleSupplementOption {

    private int articleOptionImageId;
    private String articleOptionName;
    private String color;
    private SupplementType supplementType;

    /**
     * The argument order (name, image id, type, color) differs from the field order; the private
     * setters store each value without checks, so nulls pass through unchanged.
     */
    public ArticleSupplementOption(String articleOptionName, int optionImgId, SupplementType supplementType, String color) {
        setArticleOptionName(articleOptionName);
        setArticleOptionImageId(optionImgId);
        setSupplementType(supplementType);
        setColor(color);
    }

    private void setArticleOptionImageId(int articleOptionImageId) {
        this.articleOptionImageId = articleOptionImageId;
    }

    private void setArticleOptionName(String articleOptionName) {
        this.articleOptionName = articleOptionName;
    }

    private void setColor(String color) {
        this.color = color;
    }

    private void setSupplementType(SupplementType supplementType) {
        this.supplementType = supplementType;
    }

    public int getArticleOptionImageId() {
        return articleOptionImageId;
    }

    public String getArticleOptionName() {
        return articleOptionName;
    }

    public String getColor() {
        return color;
    }

    public SupplementType getSupplementType() {
        return supplementType;
    }

    /**
     * Kinds of supplement an option can stand for, including a catch-all for other files.
     */
    public enum SupplementType {
        SUPPLEMENT_TYPE_FIGURE,
        SUPPLEMENT_TYPE_TABLE,
        SUPPLEMENT_TYPE_VIDEO,
        SUPPLEMENT_TYPE_AUDIO,
        SUPPLEMENT_TYPE_OTHER_FILES,
    }

}
