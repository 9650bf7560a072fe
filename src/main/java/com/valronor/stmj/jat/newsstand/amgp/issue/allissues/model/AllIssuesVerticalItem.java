/*
 * Pairs a year string with the issues of that year for one row of the vertical list. Identity is
 * the year alone, so List.indexOf, contains and hash-based collections treat two rows with the
 * same year as the same row, whatever issues they hold.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One year row of the all-issues list with the issues of that year.
 *
 * Items are equal when their years are equal, so a row can be found with an item that holds only
 * the year.
 */
public class AllIssuesVerticalItem {

    private String issueYear;
    /**
     * Starts as an empty list, but the constructor and setter accept null, which the adapter shows
     * as a year with no issues.
     */
    private List<IssueInfo> issueInfoList = new ArrayList<>();

    public AllIssuesVerticalItem() {
    }

    public AllIssuesVerticalItem(String issueYear, List<IssueInfo> issueInfoList) {
        this.issueYear = issueYear;
        this.issueInfoList = issueInfoList;
    }

    public List<IssueInfo> getIssueInfoList() {
        return issueInfoList;
    }

    public String getIssueYear() {
        return issueYear;
    }

    public void setIssueInfoList(List<IssueInfo> issueInfoList) {
        this.issueInfoList = issueInfoList;
    }

    public void setIssueYear(String issueYear) {
        this.issueYear = issueYear;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof AllIssuesVerticalItem)) return false;

        AllIssuesVerticalItem target = (AllIssuesVerticalItem) object;
        // Two items whose years are both null are equal.
        return issueYear != null ? issueYear.equals(target.issueYear) : target.issueYear == null;
    }

    /**
     * Matches equals by using the year alone.
     */
    @Override
    public int hashCode() {
        return issueYear != null ? issueYear.hashCode() : 0;
    }
}
