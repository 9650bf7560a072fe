/*
 * Lists the supplement options for an article as icon-and-label rows. Text and icon are always
 * black, with no theme color applied. A tap on a row calls the item click listener with the row's
 * current adapter position and its option. swapAdapterContent replaces the whole list by reference
 * and rebinds every row.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleSupplementOption;

import java.util.ArrayList;
import java.util.List;

public class ArticleSupplementOptionRecyclerAdapter
        extends RecyclerView.Adapter<ArticleSupplementOptionRecyclerAdapter.ArticleSupplementOptionViewHolder> {
    /**
     * Click listener for items in recycler view
     */
    public interface OnItemClickListener {
        /**
         * Callback for item selection
         * @param position position in the recyclerview
         * @param articleSupplementOption selected/clicked article option object
         */
        void onClick(final int position, ArticleSupplementOption articleSupplementOption);
    }

    /**
     * The constructor always replaces this empty default. getItemCount calls size with no null
     * check, so the list given must not be null.
     */
    private List<ArticleSupplementOption> mArticleSupplementOptionList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public ArticleSupplementOptionRecyclerAdapter(List<ArticleSupplementOption> articleSupplementOptionList,
                                                  @NonNull OnItemClickListener mOnItemClickListener) {
        this.mArticleSupplementOptionList = articleSupplementOptionList;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    @NonNull
    public ArticleSupplementOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.layout_item_article_detail_option, parent, false);
        return new ArticleSupplementOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleSupplementOptionViewHolder holder, int position) {
        ArticleSupplementOption articleSupplementOption = this.mArticleSupplementOptionList.get(position);
        holder.tvArticleOption.setText(articleSupplementOption.getArticleOptionName());
        // Set on every bind, so a recycled row always shows black text.
        holder.tvArticleOption.setTextColor(Color.BLACK);
        holder.ivArticleOption.setImageResource(articleSupplementOption.getArticleOptionImageId());
        // mutate before tinting, so making this icon black does not change other drawables loaded
        // from the same resource.
        Drawable drawable = holder.ivArticleOption.getDrawable().mutate();
        DrawableCompat.setTint(drawable, Color.BLACK);
        // The position is taken when the tap happens, not at bind time, so it matches the row's
        // current place.
        holder.mView.setOnClickListener(view -> mOnItemClickListener
                .onClick(holder.getAdapterPosition(), articleSupplementOption));
    }

    @Override
    public int getItemCount() {
        return this.mArticleSupplementOptionList.size();
    }

    /**
     * Swap existing adapter list with new one
     *
     * @param articleSupplementOptionList new list of article supplements
     */
    public void swapAdapterContent(List<ArticleSupplementOption> articleSupplementOptionList) {
        // notifyDataSetChanged rebinds all rows without item animations.
        this.mArticleSupplementOptionList = articleSupplementOptionList;
        notifyDataSetChanged();
    }

    static class ArticleSupplementOptionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivArticleOption)
        ImageView ivArticleOption;
        @BindView(R.id.tvArticleOption)
        TextView tvArticleOption;
        private View mView;

        /**
         * Binds the fields through the matching _ViewBinding class, and keeps the root view as
         * mView for the row tap.
         */
        ArticleSupplementOptionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.mView = itemView;
        }
    }
}
