/*
 * Holds what an article screen needs for an IP-based banner (the text, whether to show it, and an
 * auth IP address) and flattens these into an Android Parcel so they can travel between
 * components. CREATOR rebuilds an instance through the Parcel constructor, which must read the
 * fields in the same order that writeToParcel writes them.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleIpBanner implements Parcelable {

    public static final Creator<ArticleIpBanner> CREATOR = new Creator<ArticleIpBanner>() {
        @Override
        public ArticleIpBanner createFromParcel(Parcel in) {
            return new ArticleIpBanner(in);
        }

        @Override
        public ArticleIpBanner[] newArray(int size) {
            return new ArticleIpBanner[size];
        }
    };
    private String bannerText;
    private boolean showBanner;
    private String authIpAddress;

    public ArticleIpBanner() {
    }

    protected ArticleIpBanner(Parcel in) {
        this.bannerText = in.readString();
        // The flag travels as one byte: 1 is written for true, and any nonzero byte reads back as
        // true.
        this.showBanner = in.readByte() != 0;
        this.authIpAddress = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(bannerText);
        parcel.writeByte((byte) (showBanner ? 1 : 0));
        parcel.writeString(authIpAddress);
    }

    public String getAuthIpAddress() {
        return authIpAddress;
    }

    public void setAuthIpAddress(String authIpAddress) {
        this.authIpAddress = authIpAddress;
    }


    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }
}
