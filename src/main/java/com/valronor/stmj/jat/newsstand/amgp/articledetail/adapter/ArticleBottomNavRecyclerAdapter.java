/*
 * Shows the article detail bottom bar as a row of icon buttons, one per
 * ArticleDetailBottomNavOptionModel. Binding picks the selected or unselected icon, tints it, and
 * wires a click that reaches the listener only for available items. The models are shared mutable
 * state: toggleItemAvailableState and updateBookmark change one in place and rebind just that row,
 * while swapAdapter replaces the whole list and rebinds all rows.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDetailBottomNavOptionModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.util.List;

public class ArticleBottomNavRecyclerAdapter extends RecyclerView.Adapter<ArticleBottomNavRecyclerAdapter.ArticleBottomNavViewHolder>
{
	private OnArticleBottomNavItemSelectedListener mListener;

	private List<ArticleDetailBottomNavOptionModel> mItemList;

	public ArticleBottomNavRecyclerAdapter(List<ArticleDetailBottomNavOptionModel> bottomNavOptionModels, OnArticleBottomNavItemSelectedListener listener)
	{
		this.mItemList = bottomNavOptionModels;
		this.mListener = listener;
	}

	@Override
	public int getItemCount()
	{
		// A null list counts as empty, so no rows are created or bound.
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public void onBindViewHolder(ArticleBottomNavViewHolder holder, int position)
	{
		final ArticleDetailBottomNavOptionModel bottomNavOptionModel = mItemList.get(position);
		// The icon is set first because the tint below acts on the drawable this call installs;
		// mutate() keeps that tint off other views sharing the same icon.
		holder.ivArticleDetailNavOptionItem
				.setImageResource(bottomNavOptionModel.isSelected() ? bottomNavOptionModel.getSelectedDrawableIconId() : bottomNavOptionModel.getUnselectedDrawableIconId());
		// Bookmark items are tinted by selection state, all others by availability
		DrawableCompat.setTint(bottomNavOptionModel.isBookmark() ? holder.ivArticleDetailNavOptionItem.getDrawable()
				.mutate() : holder.ivArticleDetailNavOptionItem.getDrawable()
				.mutate(),
				bottomNavOptionModel.isBookmark() ? (!bottomNavOptionModel.isSelected() ? bottomNavOptionModel
						.getInactiveColor() : bottomNavOptionModel.getActiveColor()) : (!bottomNavOptionModel.isAvailable() ? bottomNavOptionModel
						.getInactiveColor() : bottomNavOptionModel.getActiveColor()));
		holder.ivArticleDetailNavOptionItem.setContentDescription(bottomNavOptionModel.getContentDescription());
		holder.mView.setOnClickListener(view -> {
			if (bottomNavOptionModel.isAvailable())
			{
				// Availability is checked on the model captured at bind time, while the position
				// is read at click time so it follows later moves.
				mListener.onItemSelected(holder.getAdapterPosition());
			}
		});
	}

	@Override
	public ArticleBottomNavViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_item_article_detail_bottom_nav, parent, false);
		if (!AppUtils.isTablet(view.getContext()))
		{
			// On phones each item is at least an equal share of the parent's measured width, so
			// 1080 px with 5 items gives 216 px; on tablets the layout's own width is kept.
			view.setMinimumWidth(parent.getMeasuredWidth() / mItemList.size());
		}
		return new ArticleBottomNavViewHolder(view);
	}

	public void swapAdapter(List<ArticleDetailBottomNavOptionModel> mItemList)
	{
		this.mItemList = mItemList;
		notifyDataSetChanged();
	}

	/**
	 * position must lie within the list; the new state shows once notifyItemChanged rebinds that
	 * row.
	 */
	public void toggleItemAvailableState(int position, boolean isToBeEnabled)
	{
		mItemList.get(position).setAvailable(isToBeEnabled);
		notifyItemChanged(position);
	}

	/**
	 * The description and selection are changed before the rebind so that the bookmark tint and
	 * the accessibility text update together.
	 */
	public void updateBookmark(int position, boolean newSelectedState, String newContentDescription)
	{
		mItemList.get(position).setContentDescription(newContentDescription);
		mItemList.get(position).setSelected(newSelectedState);
		notifyItemChanged(position);
	}

	static class ArticleBottomNavViewHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.ivArticleDetailNavOptionItem)
		ImageView ivArticleDetailNavOptionItem;
		private View mView;

		ArticleBottomNavViewHolder(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
			mView = itemView;
		}
	}

	public interface OnArticleBottomNavItemSelectedListener
	{
		void onItemSelected(int position);
	}
}
