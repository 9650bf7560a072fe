/*
 * Header row of an expandable article list. It holds a section name, an optional color string and
 * a list of children, and keeps its own expanded flag for ExpandableListItem. Children stay null
 * until setChildren runs, and toString gives the header name.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.model;

import expandablelist.ExpandableListItem;

import java.util.List;

public class ArticleHeaderNode implements ExpandableListItem {

  private String mHeaderName;
  /**
   * Every header starts collapsed until setExpanded changes it.
   */
  private boolean mExpanded = false;
  private List<Object> mChildren;
  private String sectionColor;

  public ArticleHeaderNode(String headerName) {
    setHeaderName(headerName);
  }

  @Override
  public List<?> getChildItemList() {
    return mChildren;
  }

  public String getHeaderName() {
    return mHeaderName;
  }

  public String getSectionColor() {
    return sectionColor;
  }

  @Override
  public boolean isExpanded() {
    return mExpanded;
  }

  public void setChildren(List<Object> children) {
    mChildren = children;
  }

  @Override public void setExpanded(boolean expanded) {
    mExpanded = expanded;
  }

  public void setHeaderName(String headerName) {
    mHeaderName = headerName;
  }

  public void setSectionColor(String sectionColor) {
    this.sectionColor = sectionColor;
  }

  @Override public String toString() {
    return getHeaderName();
  }
}
