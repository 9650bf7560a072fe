/*
 * Plain holder for an issue's download state: the article total, identifiers for the issue and the
 * journal, and one DownloadInfo per article. Nothing is checked. Fields stay null or zero until
 * their setters run.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.model;

import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;

import java.util.List;

public class IssueDownloadModel {
  private int totalArticlesInIssue;
  private String issuePii;
  private String issn;
  private List<DownloadInfo> downloadInfoList;

  public List<DownloadInfo> getDownloadInfoList() {
    return this.downloadInfoList;
  }

  public String getIssn() {
    return this.issn;
  }

  public String getIssuePii() {
    return this.issuePii;
  }

  public int getTotalArticlesInIssue() {
    return this.totalArticlesInIssue;
  }

  /**
   * Stores the caller's list itself, so later changes to that list show through this getter.
   */
  public void setDownloadInfoList(List<DownloadInfo> downloadInfoList) {
    this.downloadInfoList = downloadInfoList;
  }

  public void setIssn(String issn) {
    this.issn = issn;
  }

  public void setIssuePii(String issuePii) {
    this.issuePii = issuePii;
  }

  public void setTotalArticlesInIssue(int totalArticlesInIssue) {
    this.totalArticlesInIssue = totalArticlesInIssue;
  }
}
