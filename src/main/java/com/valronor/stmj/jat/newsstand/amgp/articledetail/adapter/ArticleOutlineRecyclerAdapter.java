/*
 * Shows an article's outline entries as numbered lines, all drawn in one theme color. A tap on a
 * row sends the row's current adapter position and its entry to the reference callback.
 * swapAdapterItems replaces the list and updateThemeForItems replaces the color, and both rebind
 * every row. The callback is called without a null check, and getItemCount calls size directly, so
 * both must be set.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.callback.ArticleOutlineReferenceCallback;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleOutlineModel;

import java.util.ArrayList;
import java.util.List;

public class ArticleOutlineRecyclerAdapter
        extends RecyclerView.Adapter<ArticleOutlineRecyclerAdapter.ArticleOutlineViewHolder> {
    /**
     * The constructor always overwrites this empty default with its argument.
     */
    private List<ArticleOutlineModel> mArticleOutlineItems = new ArrayList<>();
    private ArticleOutlineReferenceCallback mArticleOutlineReferenceCallback;
    /**
     * A color string parsed on every bind, so an invalid value makes parseColor throw.
     */
    private String mThemeColor;

    public ArticleOutlineRecyclerAdapter(List<ArticleOutlineModel> articleOutlineItems,
                                         ArticleOutlineReferenceCallback articleOutlineReferenceCallback,
                                         String themeColor) {
        this.mArticleOutlineItems = articleOutlineItems;
        this.mArticleOutlineReferenceCallback = articleOutlineReferenceCallback;
        this.mThemeColor = themeColor;
    }

    @Override
    @NonNull
    public ArticleOutlineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.layout_item_article_outline, parent, false);
        return new ArticleOutlineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleOutlineViewHolder holder, int position) {
        ArticleOutlineModel articleOutlineItem = this.mArticleOutlineItems.get(position);
        // The string resource receives the 1-based number and the title as format arguments. For
        // example, position 0 is shown as entry 1.
        holder.tvArticleOutlineItem.setText(
        holder.itemView.getContext().getString(R.string.text_article_detail_option_outline_item, position + 1,
        articleOutlineItem.getTitle()));
        // The position is read when the tap happens, so it stays right after the list changes.
        holder.mView.setOnClickListener(
        view -> mArticleOutlineReferenceCallback
                .onArticleOutlineSelected(holder.getAdapterPosition(),
                articleOutlineItem)
        );
        holder.tvArticleOutlineItem.setTextColor(Color.parseColor(this.mThemeColor));
    }

    @Override
    public int getItemCount() {
        return this.mArticleOutlineItems.size();
    }

    public void swapAdapterItems(List<ArticleOutlineModel> articleOutlineItems) {
        this.mArticleOutlineItems = articleOutlineItems;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so the ones on screen pick up the new color right away.
     */
    public void updateThemeForItems(String themeColor) {
        this.mThemeColor = themeColor;
        notifyDataSetChanged();
    }

    static class ArticleOutlineViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvArticleOutlineItem)
        TextView tvArticleOutlineItem;
        private View mView;

        ArticleOutlineViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.mView = itemView;
        }
    }
}
