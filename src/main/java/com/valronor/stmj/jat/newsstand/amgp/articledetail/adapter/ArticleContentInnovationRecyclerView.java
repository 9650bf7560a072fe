/*
 * Lists content innovation widgets as rows of an icon and a name, one per
 * ArticleContentInnovationModel. Binding sets the title, asks UIUtils to load the icon by its
 * name, and wires a click that passes the row's view, its current position and its model to the
 * listener when one is set. swapAdapter replaces the list and rebinds every row, and getItem gives
 * callers access to a model by position.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleContentInnovationModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import java.util.List;

public class ArticleContentInnovationRecyclerView
		extends RecyclerView.Adapter<ArticleContentInnovationRecyclerView.ArticleContentInnovationViewHolder>
{
	private List<ArticleContentInnovationModel> mArticleContentInnovationModelList;
	private OnContentInnovationItemClickListener mListener;

	public ArticleContentInnovationRecyclerView(List<ArticleContentInnovationModel> articleContentInnovationModelList,
			OnContentInnovationItemClickListener listener)
	{
		this.mArticleContentInnovationModelList = articleContentInnovationModelList;
		this.mListener = listener;
	}

	public ArticleContentInnovationModel getItem(final int position)
	{
		// Returns null for a negative position or an empty list; a position at or past the size
		// still reaches get and throws IndexOutOfBoundsException.
		return position >= 0 && !mArticleContentInnovationModelList.isEmpty() ? mArticleContentInnovationModelList
				.get(position) : null;
	}

	@Override
	public int getItemCount()
	{
		// A null list counts as empty, so no rows are created or bound.
		return mArticleContentInnovationModelList == null ? 0 : mArticleContentInnovationModelList.size();
	}

	@Override
	public void onBindViewHolder(ArticleContentInnovationViewHolder holder, int position)
	{
		final ArticleContentInnovationModel articleContentInnovationModel = mArticleContentInnovationModelList
				.get(position);
		holder.tvArticleCiTitle.setText(articleContentInnovationModel.getWidgetName());
		// The icon is chosen by the model's icon name rather than by a resource id, and the
		// application context is passed for loading it.
		UIUtils.setContentInnovationIcon(holder.itemView.getContext()
				.getApplicationContext(), 1, articleContentInnovationModel
				.getWidgetIconName(), holder.ivArticleCiImage);
		holder.mView.setOnClickListener(view -> {
			// A null listener is allowed; clicks then do nothing.
			if (mListener == null)
			{
				return;
			}
			// The position is read at click time and can be RecyclerView.NO_POSITION if the row
			// was removed before the click is handled.
			mListener.onCiItemClick(view, holder.getAdapterPosition(), articleContentInnovationModel);
		});
	}

	@Override
	public ArticleContentInnovationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_item_article_detail_ci, parent, false);
		return new ArticleContentInnovationViewHolder(view);
	}

	public void swapAdapter(List<ArticleContentInnovationModel> articleContentInnovationModelList)
	{
		this.mArticleContentInnovationModelList = articleContentInnovationModelList;
		notifyDataSetChanged();
	}

	public interface OnContentInnovationItemClickListener
	{

		void onCiItemClick(View view, int adapterPosition, ArticleContentInnovationModel articleContentInnovationModel);

	}

	static class ArticleContentInnovationViewHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.tvArticleCiTitle)
		TextView tvArticleCiTitle;
		@BindView(R.id.ivArticleCiImage)
		ImageView ivArticleCiImage;
		private View mView;

		ArticleContentInnovationViewHolder(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
			this.mView = itemView;
		}
	}

}
