/*
 * Binds and releases the single ImageView of an ArticleBottomNavViewHolder through ButterKnife.
 * The constructor fills the holder's field from the inflated row and unbind clears it again;
 * binding fails if the row lacks ivArticleDetailNavOptionItem, and a second unbind throws because
 * target is already null.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticleBottomNavRecyclerAdapter$ArticleBottomNavViewHolder_ViewBinding
		implements Unbinder
{
	private ArticleBottomNavRecyclerAdapter.ArticleBottomNavViewHolder target;

	public ArticleBottomNavRecyclerAdapter$ArticleBottomNavViewHolder_ViewBinding(ArticleBottomNavRecyclerAdapter.ArticleBottomNavViewHolder target,
			View source)
	{
		this.target = target;
		target.ivArticleDetailNavOptionItem = Utils
				.findRequiredViewAsType(source, R.id.ivArticleDetailNavOptionItem, "field 'ivArticleDetailNavOptionItem'",
				ImageView.class);
	}

	@Override
	public void unbind()
	{
		ArticleBottomNavRecyclerAdapter.ArticleBottomNavViewHolder target = this.target;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.ivArticleDetailNavOptionItem = null;
	}
}
