package com.valronor.stmj.jat.newsstand.amgp.explore.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;

/**
 * Carries the explore screen's navigation state between components as a Parcelable.
 */
public class ExploreNavigationModel implements Parcelable {

  public static final Creator<ExploreNavigationModel> CREATOR =
          new Creator<ExploreNavigationModel>() {
            @Override
            public ExploreNavigationModel createFromParcel(Parcel in) {
              return new ExploreNavigationModel(in);
            }

            @Override
            public ExploreNavigationModel[] newArray(int size) {
              return new ExploreNavigationModel[size];
            }
          };

  private String journalIssn;
  private String bannerAdIdPhone;
  private String bannerAdIdTablet;
  private DeepLinkInfoModel deepLinkInfoModel;
  /**
   * Defaults to an empty bean, but the setter and the journal constructors accept null, which
   * writeSerializable then writes as null.
   */
  private JournalBean journalBean = new JournalBean();
  private boolean isFromPushNotificationDeepLink = false;
  private boolean displayRssBadge = false;

  public ExploreNavigationModel() {
  }

  /**
   * Leaves journalIssn null and journalBean as the empty default.
   */
  public ExploreNavigationModel(String bannerAdIdPhone, String bannerAdIdTablet,
                                DeepLinkInfoModel deepLinkInfoModel, boolean displayRssBadge) {
    setBannerAdIdPhone(bannerAdIdPhone);
    setBannerAdIdTablet(bannerAdIdTablet);
    setDeepLinkInfoModel(deepLinkInfoModel);
    setDisplayRssBadge(displayRssBadge);
  }

  public ExploreNavigationModel(String journalIssn, String bannerAdIdPhone, String bannerAdIdTablet,
                                DeepLinkInfoModel deepLinkInfoModel, JournalBean journalBean) {
    setJournalIssn(journalIssn);
    setBannerAdIdPhone(bannerAdIdPhone);
    setBannerAdIdTablet(bannerAdIdTablet);
    setDeepLinkInfoModel(deepLinkInfoModel);
    setJournalBean(journalBean);
  }

  public ExploreNavigationModel(String journalIssn, String bannerAdIdPhone, String bannerAdIdTablet,
                                DeepLinkInfoModel deepLinkInfoModel, JournalBean journalBean, boolean displayRssBadge) {
    setJournalIssn(journalIssn);
    setBannerAdIdPhone(bannerAdIdPhone);
    setBannerAdIdTablet(bannerAdIdTablet);
    setDeepLinkInfoModel(deepLinkInfoModel);
    setJournalBean(journalBean);
    setDisplayRssBadge(displayRssBadge);
  }

  /**
   * Fields must be read in exactly the order writeToParcel writes them. Reordering either side
   * would mix values between fields.
   */
  protected ExploreNavigationModel(Parcel in) {
    journalIssn = in.readString();
    deepLinkInfoModel = in.readParcelable(DeepLinkInfoModel.class.getClassLoader());
    journalBean = (JournalBean) in.readSerializable();
    // Booleans travel as a single byte, where any nonzero value is true.
    isFromPushNotificationDeepLink = in.readByte() != 0;
    displayRssBadge = in.readByte() != 0;
    bannerAdIdPhone = in.readString();
    bannerAdIdTablet = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getBannerAdIdPhone() {
    return bannerAdIdPhone;
  }

  public String getBannerAdIdTablet() {
    return bannerAdIdTablet;
  }

  public DeepLinkInfoModel getDeepLinkInfoModel() {
    return deepLinkInfoModel;
  }

  public JournalBean getJournalBean() {
    return journalBean;
  }

  public String getJournalIssn() {
    return journalIssn;
  }

  public boolean isDisplayRssBadge() {
    return displayRssBadge;
  }

  public boolean isFromPushNotificationDeepLink() {
    return isFromPushNotificationDeepLink;
  }

  public void setBannerAdIdPhone(String bannerAdIdPhone) {
    this.bannerAdIdPhone = bannerAdIdPhone;
  }

  public void setBannerAdIdTablet(String bannerAdIdTablet) {
    this.bannerAdIdTablet = bannerAdIdTablet;
  }

  /**
   * Any non-null deep link marks the model as coming from a push notification, and null clears the
   * flag. Calling setFromPushNotificationDeepLink afterwards can override this.
   */
  public void setDeepLinkInfoModel(DeepLinkInfoModel deepLinkInfoModel) {
    this.deepLinkInfoModel = deepLinkInfoModel;
    setFromPushNotificationDeepLink(deepLinkInfoModel != null);
  }

  public void setDisplayRssBadge(boolean displayRssBadge) {
    this.displayRssBadge = displayRssBadge;
  }

  public void setFromPushNotificationDeepLink(boolean fromPushNotificationDeepLink) {
    isFromPushNotificationDeepLink = fromPushNotificationDeepLink;
  }

  public void setJournalBean(JournalBean journalBean) {
    this.journalBean = journalBean;
  }

  public void setJournalIssn(String journalISSN) {
    this.journalIssn = journalISSN;
  }

  /**
   * This order must mirror the Parcel constructor: ISSN, deep link, bean, the two flags, then the
   * phone and tablet ad ids.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(journalIssn);
    dest.writeParcelable(deepLinkInfoModel, flags);
    dest.writeSerializable(journalBean);
    dest.writeByte((byte) (isFromPushNotificationDeepLink ? 1 : 0));
    dest.writeByte((byte) (isDisplayRssBadge() ? 1 : 0));
    dest.writeString(bannerAdIdPhone);
    dest.writeString(bannerAdIdTablet);
  }
}
