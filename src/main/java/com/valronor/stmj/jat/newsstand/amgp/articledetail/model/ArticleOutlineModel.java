/*
 * Pairs an outline entry's reference id with its title and makes the pair parcelable; once built,
 * neither value can change, because only getters are exposed.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleOutlineModel implements Parcelable {
    public static final Creator<ArticleOutlineModel> CREATOR = new Creator<ArticleOutlineModel>() {
        @Override
        public ArticleOutlineModel createFromParcel(Parcel in) {
            return new ArticleOutlineModel(in);
        }

        @Override
        public ArticleOutlineModel[] newArray(int size) {
            return new ArticleOutlineModel[size];
        }
    };
    private String referenceId;
    private String title;

    /**
     * Reads referenceId before title, matching writeToParcel; both are strings, so a swapped order
     * would not fail but would silently exchange the two values.
     */
    public ArticleOutlineModel(Parcel in) {
        referenceId = in.readString();
        title = in.readString();
    }

    public ArticleOutlineModel(String referenceId, String title) {
        this.referenceId = referenceId;
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(referenceId);
        parcel.writeString(title);
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getTitle() {
        return title;
    }
}
