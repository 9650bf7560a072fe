package com.valronor.stmj.jat.newsstand.amgp.imageprocess.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This model is used to show a zoomable image.
 * Models holds filename, image folder, image url and error resource id.
 * filename is the image file name to be stored in storage.
 * Image folder is the folder name where it will be stored.
 * Image url is the remote url of the image.
 * Error resource id is the id of the resource which will be shown if an error occurred while loading image.
 * <p>
 * This model implements android Parcelable.
 */
public class ZoomableImageNavigationModel implements Parcelable {

    private String mFileName, mImageFolderPath, mImageUrl;

    private int mErrorResourceId;

    /**
     * Instantiates a new Zoomable Image Navigation model.
     */
    public ZoomableImageNavigationModel() {
    }

    /**
     * Instantiates a new Zoomable Image Navigation model.
     *
     * @param imageFolderPath    name of the folder
     * @param fileName           filename of image.
     * @param imageUrl           image remote url
     * @param errorResourceInput resource id shown when the image fails to load.
     */
    public ZoomableImageNavigationModel(final String imageFolderPath, final String fileName, final String imageUrl,
                                        final int errorResourceInput) {
        mImageFolderPath = imageFolderPath;
        mFileName = fileName;
        mImageUrl = imageUrl;
        mErrorResourceId = errorResourceInput;
    }

    /**
     * Instantiates a new Zoomable Image Navigation model from a parcel.
     *
     * @param in the parcel to read from
     */
    private ZoomableImageNavigationModel(Parcel in) {
        // The read order here is folder path, url, file name, error id, which differs from the
        // constructor's parameter order. It must match writeToParcel, not the constructor.
        mImageFolderPath = in.readString();
        mImageUrl = in.readString();
        mFileName = in.readString();
        mErrorResourceId = in.readInt();
    }

    public static final Creator<ZoomableImageNavigationModel> CREATOR = new Creator<ZoomableImageNavigationModel>() {
        @Override
        public ZoomableImageNavigationModel createFromParcel(Parcel in) {
            return new ZoomableImageNavigationModel(in);
        }

        @Override
        public ZoomableImageNavigationModel[] newArray(int size) {
            return new ZoomableImageNavigationModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings and an int are written, with no file descriptors.
        return 0;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * Gets image folder path.
     *
     * @return the image folder path
     */
    public String getImageFolderPath() {
        return mImageFolderPath;
    }

    /**
     * Gets image url.
     *
     * @return the image url
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Gets m error resource id.
     *
     * @return the m error resource id
     */
    public int getmErrorResourceId() {
        return mErrorResourceId;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * Sets image folder path.
     *
     * @param imageFolderPath the image folder path
     */
    public void setImageFolderPath(String imageFolderPath) {
        mImageFolderPath = imageFolderPath;
    }

    /**
     * Sets image url.
     *
     * @param imageUrl the image url to load the image
     */
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * Sets m error resource id.
     *
     * @param errorResourceId the error resource id
     */
    public void setmErrorResourceId(int errorResourceId) {
        mErrorResourceId = errorResourceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageFolderPath);
        dest.writeString(mImageUrl);
        dest.writeString(mFileName);
        dest.writeInt(mErrorResourceId);
    }
}
