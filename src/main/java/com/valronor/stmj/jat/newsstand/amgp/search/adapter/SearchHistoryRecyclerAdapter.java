/*
 * Shows earlier search texts as rows, each with a title and an icon tinted in the theme's accent
 * color, and reports a tapped row's position, view and model to the listener. The list is held by
 * reference and replaced as a whole through swapAdapter. getItemCount, onBindViewHolder and the
 * click handler all read the current field, so they stay in step after a swap.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.search.callback.ISearchHistoryItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchHistoryModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;

import java.util.List;

/**
 * Adapter for the earlier search texts shown under the search field; tapping a row hands its text
 * to the {@link ISearchHistoryItemInteractionListener} so it is searched again.
 */
public class SearchHistoryRecyclerAdapter extends RecyclerView.Adapter<SearchHistoryRecyclerAdapter.SearchHistoryViewHolder> {

    private List<SearchHistoryModel> mSearchHistoryModelList;
    /**
     * May be null; taps are then ignored by the click handler.
     */
    private ISearchHistoryItemInteractionListener mListener;
    /**
     * Supplies the accent color applied to every row's icon on each bind.
     */
    private ThemeModel mThemeModel;

    public SearchHistoryRecyclerAdapter(List<SearchHistoryModel> searchHistoryModelList,
                                        ISearchHistoryItemInteractionListener listener,
                                        ThemeModel themeModel) {
        this.mSearchHistoryModelList = searchHistoryModelList;
        this.mListener = listener;
        this.mThemeModel = themeModel;
    }

    /**
     * Finds the icon and title views once, when the row is created, so binding a recycled row
     * needs no further lookups.
     */
    static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSearchHistoryIcon;
        TextView tvSearchHistoryTitle;

        SearchHistoryViewHolder(View view) {
            super(view);
            ivSearchHistoryIcon = view.findViewById(R.id.layout_item_search_history_iv_icon);
            tvSearchHistoryTitle = view.findViewById(R.id.layout_item_search_history_tv_title);
        }
    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout parameters but not attached, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_search_history, parent, false);
        return new SearchHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, int position) {
        // Title and tint are set on every bind, because a recycled row keeps whatever its previous
        // binding left. The accent must be a color string Color.parseColor accepts, such as
        // "#RRGGBB", or binding throws IllegalArgumentException.
        SearchHistoryModel searchHistoryModel = mSearchHistoryModelList.get(position);
        holder.tvSearchHistoryTitle.setText(searchHistoryModel.getTitle());
        // mutate() keeps the tint from spreading to other users of the same drawable.
        DrawableCompat.setTint(holder.ivSearchHistoryIcon.getDrawable().mutate(),
                Color.parseColor(mThemeModel.getColorAccent()));

        // The position is read at click time, so a recycled row reports the text it shows now.
        holder.itemView.setOnClickListener(view -> {
            // NO_POSITION comes back when the row has been removed, or when the data changed and
            // has not been laid out again, as right after swapAdapter; such taps are dropped.
            int adapterPosition = holder.getAdapterPosition();
            if (mListener == null || adapterPosition == RecyclerView.NO_POSITION) return;
            mListener.onSearchItemClick(adapterPosition, view, mSearchHistoryModelList.get(adapterPosition));
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty so the adapter can be created before data arrives.
        return mSearchHistoryModelList == null ? 0 : mSearchHistoryModelList.size();
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void swapAdapter(List<SearchHistoryModel> searchHistoryModelList) {
        // The new list is stored without copying, so later changes the caller makes to it show
        // only after another notify call. Null is accepted and shows no rows.
        this.mSearchHistoryModelList = searchHistoryModelList;
        notifyDataSetChanged();
    }
}
