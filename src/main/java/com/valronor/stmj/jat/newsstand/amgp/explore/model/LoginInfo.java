package com.valronor.stmj.jat.newsstand.amgp.explore.model;

/**
 * Holds the stored login for a journal: the user name, the partner name and when the login was
 * created.
 */
public class LoginInfo {

  private String username;
  private String partnerName;
  private long loginCreatedTimeStamp;

  /**
   * The creation timestamp stays 0 when this constructor is used, so a 0 means it was never set.
   */
  public LoginInfo(String username, String partnerName) {
    this.username = username;
    this.partnerName = partnerName;
  }

  public LoginInfo(String username, String partnerName, long loginCreatedTimeStamp) {
    this.username = username;
    this.partnerName = partnerName;
    this.loginCreatedTimeStamp = loginCreatedTimeStamp;
  }

  public long getLoginCreatedTimeStamp() {
    return loginCreatedTimeStamp;
  }

  public String getPartnerName() {
    return partnerName;
  }

  public String getUsername() {
    return username;
  }

  public void setLoginCreatedTimeStamp(long loginCreatedTimeStamp) {
    this.loginCreatedTimeStamp = loginCreatedTimeStamp;
  }

  public void setPartnerName(String partnerName) {
    this.partnerName = partnerName;
  }

  public void setUsername(String username) {
    this.username = username;
  }
}
