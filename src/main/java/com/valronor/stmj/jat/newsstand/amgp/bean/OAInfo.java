/*
 * Holds the open access details of one journal, issue or article: an int identifier and display
 * strings. All fields can be set through setters; oaInfoHtml is also public and can be written
 * directly. The Parcel constructor and writeToParcel handle the same seven fields in the same
 * order, identifier first, which they must keep doing for values to read back into the right
 * fields.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Open access information of a journal, an issue or an article, read from the open_access table
 * (OaUtils). A new OAInfo stands for "no open access information". It is Parcelable for the models
 * that carry it in arguments and Serializable as a part of ArticleInfo.
 */
public class OAInfo implements Parcelable, Serializable {

    /**
     * Fixed so an OAInfo serialized inside an ArticleInfo reads back into this class while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Open access kind of the journal, issue or article; 0 when none is stored.
     */
    private int oaIdentifier;
    /**
     * Display strings of the open access status, since date, archive status, sponsor and licence;
     * null until set.
     */
    private String oaStatusDisplay;
    private String oaSinceDate;
    private String oaStatusArchive;
    private String oaDisplaySponsorName;
    private String oaDisplayLicense;
    /**
     * HTML shown in place of the abstract for open access articles; read directly by the article
     * page.
     */
    public String oaInfoHtml;

    /**
     * Required by Parcelable to rebuild OAInfo values from a Parcel, one at a time or as an array.
     */
    public static final Creator<OAInfo> CREATOR = new Creator<OAInfo>() {
        @Override
        public OAInfo createFromParcel(Parcel in) {
            return new OAInfo(in);
        }

        @Override
        public OAInfo[] newArray(int size) {
            return new OAInfo[size];
        }
    };

    /**
     * Gives identifier 0 and null strings, the state that means no open access information.
     */
    public OAInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    protected OAInfo(Parcel in) {
        // The int comes first because writeToParcel writes it first; a null string written there
        // reads back as null.
        oaIdentifier = in.readInt();
        oaStatusDisplay = in.readString();
        oaSinceDate = in.readString();
        oaStatusArchive = in.readString();
        oaDisplaySponsorName = in.readString();
        oaDisplayLicense = in.readString();
        oaInfoHtml = in.readString();
    }

    public int getOaIdentifier() {
        return oaIdentifier;
    }

    public void setOaIdentifier(int oaIdentifier) {
        this.oaIdentifier = oaIdentifier;
    }

    public String getOaStatusDisplay() {
        return oaStatusDisplay;
    }

    public void setOaStatusDisplay(String oaStatusDisplay) {
        this.oaStatusDisplay = oaStatusDisplay;
    }

    public String getOaSinceDate() {
        return oaSinceDate;
    }

    public void setOaSinceDate(String oaSinceDate) {
        this.oaSinceDate = oaSinceDate;
    }

    public String getOaStatusArchive() {
        return oaStatusArchive;
    }

    public void setOaStatusArchive(String oaStatusArchive) {
        this.oaStatusArchive = oaStatusArchive;
    }

    public String getOaDisplaySponsorName() {
        return oaDisplaySponsorName;
    }

    public void setOaDisplaySponsorName(String oaDisplaySponsorName) {
        this.oaDisplaySponsorName = oaDisplaySponsorName;
    }

    public String getOaDisplayLicense() {
        return oaDisplayLicense;
    }

    public void setOaDisplayLicense(String oaDisplayLicense) {
        this.oaDisplayLicense = oaDisplayLicense;
    }

    public String getOaInfoHtml() {
        return oaInfoHtml;
    }

    public void setOaInfoHtml(String oaInfoHtml) {
        this.oaInfoHtml = oaInfoHtml;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only an int and strings, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added to the class must be written here and read at the same position in the
        // Parcel constructor.
        dest.writeInt(oaIdentifier);
        dest.writeString(oaStatusDisplay);
        dest.writeString(oaSinceDate);
        dest.writeString(oaStatusArchive);
        dest.writeString(oaDisplaySponsorName);
        dest.writeString(oaDisplayLicense);
        dest.writeString(oaInfoHtml);
    }
}
