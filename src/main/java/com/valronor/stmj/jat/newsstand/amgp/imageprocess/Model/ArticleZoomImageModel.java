/*
 * Carries one article image's file path, journal details, email body, announcement text and share
 * flag between Android components as a Parcelable. The public constructor sets every field except
 * journalName, which stays null until setJournalName is called. The framework calls CREATOR to
 * rebuild the object, and the Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.valronor.stmj.jat.newsstand.amgp.imageprocess.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This model class handles image file path, Journal Name and journal ISSN that belongs to a selected image
 * inside a specific Article.
 */
public class ArticleZoomImageModel implements Parcelable {


    private String journalName;
    private String journalIssn;
    private String emailBody;
    private String announcementText;
    /**
     * Stored in the parcel as a single byte, since this code writes no booleans directly.
     */
    private boolean shareable;
    private String imageFilePath;

    /**
     * Instantiates a new article zoom image model.
     */
    public ArticleZoomImageModel(final String journalIssn, final String emailBody, final String announcementText,
                              final String imageFilePath, boolean shareable) {
        // The values go through the setters, so any rule added to a setter also applies here.
        setJournalIssn(journalIssn);
        setEmailBody(emailBody);
        setAnnouncementText(announcementText);
        setImageFilePath(imageFilePath);
        setShareable(shareable);
    }

    /**
     * Instantiates a new article zoom image model from a parcel.
     */
    protected ArticleZoomImageModel(Parcel in) {
        // The read order must match writeToParcel: issn, name, email body, shareable byte,
        // announcement text, path. Swapping any two strings on only one side silently puts values
        // into the wrong fields.
        journalIssn = in.readString();
        journalName = in.readString();
        emailBody = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        shareable = in.readByte() != 0;
        announcementText = in.readString();
        imageFilePath = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild instances and arrays from a parcel.
     */
    public static final Creator<ArticleZoomImageModel> CREATOR = new Creator<ArticleZoomImageModel>() {
        @Override
        public ArticleZoomImageModel createFromParcel(Parcel in) {
            return new ArticleZoomImageModel(in);
        }

        @Override
        public ArticleZoomImageModel[] newArray(int size) {
            return new ArticleZoomImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }


    public String getAnnouncementText() {
        return announcementText;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalName() {
        return journalName;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setAnnouncementText(String announcementText) {
        this.announcementText = announcementText;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }


    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }


    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }


    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(journalIssn);
        dest.writeString(journalName);
        dest.writeString(emailBody);
        dest.writeByte((byte) (shareable ? 1 : 0));
        dest.writeString(announcementText);
        dest.writeString(imageFilePath);
    }


}
