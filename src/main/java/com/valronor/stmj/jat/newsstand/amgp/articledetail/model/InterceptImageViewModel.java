/*
 * Describes one image or GIF for an intercept view (a type code, a URL, an optional caption, and
 * availability and shareable flags) and carries it across Android components as a Parcel. The
 * constructor sets only type and url; the caption and both flags come from setters. All five
 * fields are written and read back in one fixed order.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InterceptImageViewModel implements Parcelable {

    /**
     * Values for type; the constructor accepts any int and does not check it against these.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_GIF = 2;

    public static final Creator<InterceptImageViewModel> CREATOR = new Creator<InterceptImageViewModel>() {
        @Override
        public InterceptImageViewModel createFromParcel(Parcel in) {
            return new InterceptImageViewModel(in);
        }

        @Override
        public InterceptImageViewModel[] newArray(int size) {
            return new InterceptImageViewModel[size];
        }
    };

    private int type;
    private String url;
    private String mediaCaption;
    private boolean isAvailable;
    private boolean shareable;

    public InterceptImageViewModel(int type, String url) {
        setType(type);
        setUrl(url);
    }

    /**
     * The read order is type, url, caption, shareable, then isAvailable, which differs from the
     * field declaration order. It must keep matching writeToParcel, because the two booleans are
     * adjacent bytes and would be swapped without any error.
     */
    protected InterceptImageViewModel(Parcel in) {
        type = in.readInt();
        url = in.readString();
        mediaCaption = in.readString();
        shareable = in.readByte() != 0;
        isAvailable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(mediaCaption);
        dest.writeByte((byte) (shareable ? 1 : 0));
        dest.writeByte((byte) (isAvailable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMediaCaption() {
        return mediaCaption;
    }

    public void setMediaCaption(String mediaCaption) {
        this.mediaCaption = mediaCaption;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

}
