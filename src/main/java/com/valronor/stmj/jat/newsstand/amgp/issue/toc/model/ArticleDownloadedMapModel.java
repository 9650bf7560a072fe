/*
 * Holds downloaded articles keyed by string, plus a preformatted total size string, and moves them
 * between Android components as a Parcelable. writeToParcel writes the entry count, then each key
 * and its serialized article in map iteration order, then the size string. The Parcel constructor
 * reads the same fields back in that exact order, so a field added on one side must be added at
 * the same position on the other.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.toc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;

import java.util.HashMap;
import java.util.Map;

public class ArticleDownloadedMapModel implements Parcelable {

    private Map<String, ArticleInfo> articleInfoMap;

    /**
     * Kept as text, so it is written and read back unchanged.
     */
    private String totalArticlesDownloadedSize;

    public ArticleDownloadedMapModel() {
    }

    protected ArticleDownloadedMapModel(Parcel in) {
        int size = in.readInt();
        // The count written first lets the map be sized up front; a count of 0 yields an empty map
        // rather than null.
        articleInfoMap = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            ArticleInfo value = (ArticleInfo) in.readSerializable();
            articleInfoMap.put(key, value);
        }
        totalArticlesDownloadedSize = in.readString();
    }

    public static final Creator<ArticleDownloadedMapModel> CREATOR = new Creator<ArticleDownloadedMapModel>() {
        @Override
        public ArticleDownloadedMapModel createFromParcel(Parcel in) {
            return new ArticleDownloadedMapModel(in);
        }

        @Override
        public ArticleDownloadedMapModel[] newArray(int size) {
            return new ArticleDownloadedMapModel[size];
        }
    };

    public ArticleDownloadedMapModel(String totalArticlesDownloadedSize, Map<String, ArticleInfo> articleInfoList) {
        setArticleInfoMap(articleInfoList);
        setTotalArticlesDownloadedSize(totalArticlesDownloadedSize);
    }

    public Map<String, ArticleInfo> getArticleInfoMap() {
        return articleInfoMap;
    }

    public String getTotalArticlesDownloadedSize() {
        return totalArticlesDownloadedSize;
    }

    public void setArticleInfoMap(Map<String, ArticleInfo> articleInfoMap) {
        this.articleInfoMap = articleInfoMap;
    }

    public void setTotalArticlesDownloadedSize(String totalArticlesDownloadedSize) {
        this.totalArticlesDownloadedSize = totalArticlesDownloadedSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calls size() on the map, so the map must be set before parcelling; the no-argument
        // constructor leaves it null.
        dest.writeInt(articleInfoMap.size());
        for (Map.Entry<String, ArticleInfo> entry : articleInfoMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeSerializable(entry.getValue());
        }
        dest.writeString(totalArticlesDownloadedSize);
    }
}
