/*
 * Carries the journal id, ISSN, name and AIP title between screens as a Parcelable. AipPresenter
 * reads the id and ISSN to query articles, check access and start downloads, and setting a new
 * model there also reloads the theme from the ISSN.
 */
package com.valronor.stmj.jat.newsstand.amgp.articleinpress.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bean Model which holds the article in press(AIP) details which will be used for navigation purpose
 */
public class AipNavigationModel implements Parcelable {

  private String aipTitle;
  private String journalName;
  private String journalIssn;
  private int journalId;


  public AipNavigationModel() {
    // Default constructor
  }

  public AipNavigationModel(int journalId, String journalIssn, String journalName, String aipTitle) {
    this.journalId = journalId;
    this.journalIssn = journalIssn;
    this.journalName = journalName;
    this.aipTitle = aipTitle;
  }


  /**
   * Reads fields in the same order writeToParcel writes them (id, ISSN, name, title); changing one
   * side without the other would shift values into the wrong fields.
   */
  protected AipNavigationModel(Parcel in) {
    journalId = in.readInt();
    journalIssn = in.readString();
    journalName = in.readString();
    aipTitle = in.readString();
  }

  /**
   * Required by Parcelable so the framework can rebuild instances from a Parcel; it delegates to
   * the protected Parcel constructor.
   */
  public static final Creator<AipNavigationModel> CREATOR = new Creator<AipNavigationModel>() {
    @Override
    public AipNavigationModel createFromParcel(Parcel in) {
      return new AipNavigationModel(in);
    }

    @Override
    public AipNavigationModel[] newArray(int size) {
      return new AipNavigationModel[size];
    }
  };

  public String getAipTitle() {
    return aipTitle;
  }

  public int getJournalId() {
    return journalId;
  }

  public String getJournalIssn() {
    return journalIssn;
  }

  public String getJournalName() {
    return journalName;
  }

  public void setAipTitle(String aipTitle) {
    this.aipTitle = aipTitle;
  }

  public void setJournalId(int journalId) {
    this.journalId = journalId;
  }

  public void setJournalIssn(String journalIssn) {
    this.journalIssn = journalIssn;
  }

  public void setJournalName(String journalName) {
    this.journalName = journalName;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(journalId);
    dest.writeString(journalIssn);
    dest.writeString(journalName);
    dest.writeString(aipTitle);
  }
}
