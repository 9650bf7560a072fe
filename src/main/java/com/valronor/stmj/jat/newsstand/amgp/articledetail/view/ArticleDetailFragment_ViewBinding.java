/*
 * Each lookup uses Butter Knife's required-view helpers. These throw at bind time when an id is
 * missing from the layout or the view has the wrong type, so a layout change that drops one of
 * these ids fails here rather than later. The binder holds on to the fragment until unbind, which
 * may be called only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.ArticleWebView;

/**
 * Links the article page's fields to the views of fragment_article_detail (the content, empty and
 * progress views and the article's web view) and clears them again on unbind.
 */
public class ArticleDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private ArticleDetailFragment target;

  public ArticleDetailFragment_ViewBinding(ArticleDetailFragment target, View source) {
    this.target = target;

    // The container and the empty and progress layouts are bound as plain Views; the remaining
    // fields are cast to the class passed in.
    target.llArticleDetailContainer = Utils.findRequiredView(source, R.id.ll_article_detail_container, "field 'llArticleDetailContainer'");
    target.rlArticleDetailEmpty = Utils.findRequiredView(source, R.id.rl_article_detail_empty, "field 'rlArticleDetailEmpty'");
    target.tvArticleDetailEmpty = Utils.findRequiredViewAsType(source, R.id.tv_article_detail_empty, "field 'tvArticleDetailEmpty'", TextView.class);
    target.ivArticleDetailEmpty = Utils.findRequiredViewAsType(source, R.id.iv_article_detail_empty, "field 'ivArticleDetailEmpty'", ImageView.class);
    target.rlArticleDetailProgress = Utils.findRequiredView(source, R.id.rl_article_detail_progress, "field 'rlArticleDetailProgress'");
    target.progressBarArticleDetail = Utils.findRequiredViewAsType(source, R.id.progress_bar_article_detail, "field 'progressBarArticleDetail'", ProgressBar.class);
    target.webViewArticleDetail = Utils.findRequiredViewAsType(source, R.id.webViewArticleDetail, "field 'webViewArticleDetail'", ArticleWebView.class);
  }

  @Override
  public void unbind() {
    ArticleDetailFragment target = this.target;
    // Unbinding twice throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call hits the exception above.
    this.target = null;

    target.llArticleDetailContainer = null;
    target.rlArticleDetailEmpty = null;
    target.tvArticleDetailEmpty = null;
    target.ivArticleDetailEmpty = null;
    target.rlArticleDetailProgress = null;
    target.progressBarArticleDetail = null;
    target.webViewArticleDetail = null;
  }
}
