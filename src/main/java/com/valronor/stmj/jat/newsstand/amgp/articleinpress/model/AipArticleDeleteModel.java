/*
 * Carries the outcome of deleting downloaded article content back to the observer that asked for
 * it. AipPresenter builds it with only a result when deleting a whole list, and with result,
 * position and article when deleting one, so position and article matter only in that single case.
 */
package com.valronor.stmj.jat.newsstand.amgp.articleinpress.model;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;

/**
 * Wrapper Model for handling the result of article delete
 */
public class AipArticleDeleteModel {

  public static final int ARTICLE_CONTENT_DELETION_SUCCESS = 1;
  public static final int ARTICLE_CONTENT_DELETION_FAIL = 2;

  private int result;
  private int articlePosition;
  /**
   * Starts as an empty ArticleInfo, so the first two constructors don't leave it null.
   */
  private ArticleInfo articleInfo = new ArticleInfo();

  public AipArticleDeleteModel() {
  }

  public AipArticleDeleteModel(int result) {
    this.result = result;
  }

  public AipArticleDeleteModel(int result, int articlePosition, ArticleInfo articleInfo) {
    this.result = result;
    this.articlePosition = articlePosition;
    this.articleInfo = articleInfo;
  }

  public int getResult() {
    return result;
  }

  public void setResult(int result) {
    this.result = result;
  }

  public ArticleInfo getArticleInfo() {
    return articleInfo;
  }

  public void setArticleInfo(ArticleInfo articleInfo) {
    this.articleInfo = articleInfo;
  }

  public int getArticlePosition() {
    return articlePosition;
  }

  public void setArticlePosition(int articlePosition) {
    this.articlePosition = articlePosition;
  }
}
