/*
 * Carries one figure's image file name, HTML caption and share flag between screens, either as a
 * Parcel or by Java serialization. The Parcel constructor and writeToParcel must handle the same
 * three fields in the same order, or the values land in the wrong fields.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One figure of an article, read from the article_media_type table for the figure grid and pager.
 */
public class ImageBean implements Parcelable, Serializable {

    /**
     * Fixed so serialized figures read back into this class while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * File name of the figure image in the article's images folder.
     */
    private String mImageName;
    /**
     * Caption wrapped in an HTML page.
     */
    private String imageDescription;
    /**
     * 1 when the figure may be shared.
     */
    private int mImageSharable;

    /**
     * Required by Parcelable to rebuild figures from a Parcel, one at a time or as an array.
     */
    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };

    public ImageBean() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    protected ImageBean(Parcel in) {
        mImageName = in.readString();
        imageDescription = in.readString();
        mImageSharable = in.readInt();
    }

    public String getmImageName() {
        return mImageName;
    }

    public void setmImageName(String mImageName) {
        this.mImageName = mImageName;
    }

    public String getImageDescription() {
        return imageDescription;
    }

    public void setImageDescription(String imageDescription) {
        this.imageDescription = imageDescription;
    }

    public int getmImageSharable() {
        return mImageSharable;
    }

    public void setmImageSharable(int mImageSharable) {
        this.mImageSharable = mImageSharable;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and an int, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added to the class must be written here and read in the Parcel constructor at
        // the same position.
        dest.writeString(mImageName);
        dest.writeString(imageDescription);
        dest.writeInt(mImageSharable);
    }
}
