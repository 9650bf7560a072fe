/*
 * Connects an ArticleContentInnovationViewHolder's image and title fields to views in the inflated
 * row through ButterKnife lookups, and unbind clears them. Each lookup fails if its id is missing
 * from the row; unbind drops target before clearing, so calling it twice throws
 * IllegalStateException.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticleContentInnovationRecyclerView$ArticleContentInnovationViewHolder_ViewBinding
		implements Unbinder
{
	private ArticleContentInnovationRecyclerView.ArticleContentInnovationViewHolder target;

	public ArticleContentInnovationRecyclerView$ArticleContentInnovationViewHolder_ViewBinding(ArticleContentInnovationRecyclerView.ArticleContentInnovationViewHolder target,
			View source)
	{
		this.target = target;
		target.ivArticleCiImage = Utils
				.findRequiredViewAsType(source, R.id.ivArticleCiImage, "field 'ivArticleCiImage'", ImageView.class);
		target.tvArticleCiTitle = Utils.findRequiredViewAsType(source, R.id.tvArticleCiTitle, "field 'tvArticleCiTitle'",
				TextView.class);
	}

	@Override
	public void unbind()
	{
		ArticleContentInnovationRecyclerView.ArticleContentInnovationViewHolder target = this.target;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.ivArticleCiImage = null;
		target.tvArticleCiTitle = null;
	}
}
