/*
 * Gives an ArticleDetailTableAdapter.ViewHolder its single web view from the row layout; unbind
 * clears that field once and throws IllegalStateException if called again.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.WebViewInScroll;

public class ArticleDetailTableAdapter$ViewHolder_ViewBinding implements Unbinder {
	private ArticleDetailTableAdapter.ViewHolder target;

	public ArticleDetailTableAdapter$ViewHolder_ViewBinding(ArticleDetailTableAdapter.ViewHolder target,
			View source) {
		this.target = target;

		// Throws if the row layout lacks this id or the view there is not a WebViewInScroll.
		target.wvArticleTable = Utils.findRequiredViewAsType(source, R.id.wvArticleTable, "field 'wvArticleTable'", WebViewInScroll.class);
	}

	@Override
	public void unbind() {
		ArticleDetailTableAdapter.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.wvArticleTable = null;
	}
}
