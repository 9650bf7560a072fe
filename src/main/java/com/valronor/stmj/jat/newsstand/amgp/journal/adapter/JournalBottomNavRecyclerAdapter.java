/*
 * Draws one cell per option model in the list it was given, and keeps that list by reference, so
 * selection state lives in the models themselves. onCreateViewHolder sizes each cell to an equal
 * share of the bar. onBindViewHolder colours the icon and label from the model's selected flag and
 * shows the badge from mBadgePositions. Taps reach the listener through onItemSelect. Highlight
 * and badges change only through setItemSelected and updateBadge, each of which asks for the cells
 * to be rebound.
 */
package com.valronor.stmj.jat.newsstand.amgp.journal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.model.MultiJournalBottomNavOptionModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Bottom navigation bar of the journal home screen (journal, search, explore, notes, reading
 * list). The selected option shows its icon and label in the active colour, the others in the
 * inactive colour. A tap only reports the position to the listener; the listener decides whether
 * the switch happens and then marks the option with {@link #setItemSelected(int)}.
 */
public class JournalBottomNavRecyclerAdapter
        extends RecyclerView.Adapter<JournalBottomNavRecyclerAdapter.JournalBottomNavViewHolder> {

    private OnJournalBottomNavItemSelectedListener mListener;

    /**
     * Assigned as given, not copied. setItemSelected writes the selected flags into these models,
     * so any other holder of the list sees the change.
     */
    private List<MultiJournalBottomNavOptionModel> mItemList;

    /**
     * Positions whose option shows the unread badge.
     */
    private Set<Integer> mBadgePositions = new HashSet<>();

    public JournalBottomNavRecyclerAdapter(List<MultiJournalBottomNavOptionModel> bottomNavOptionModels,
                                           OnJournalBottomNavItemSelectedListener listener) {
        this.mItemList = bottomNavOptionModels;
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero options, so the bounds checks below reject every position.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public void onBindViewHolder(JournalBottomNavViewHolder holder, int position) {
        final MultiJournalBottomNavOptionModel bottomNavOptionModel = mItemList.get(position);
        // The colour is chosen on each bind from the model: the selected option gets
        // getActiveColor, every other option gets getInactiveColor, and the same value tints both
        // icon and label.
        final int color = bottomNavOptionModel.isSelected() ? bottomNavOptionModel.getActiveColor()
                : bottomNavOptionModel.getInactiveColor();

        // A fresh drawable is set on every bind, so a recycled cell never keeps the tint of the
        // option it showed before.
        holder.ivBottomNavIcon.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),
                bottomNavOptionModel.getDrawableIconId()));
        // mutate() keeps the tint of this option from reaching other users of the same drawable.
        if (holder.ivBottomNavIcon.getDrawable() != null) {
            DrawableCompat.setTint(holder.ivBottomNavIcon.getDrawable().mutate(), color);
        }

        holder.tvBottomNavTitle.setText(bottomNavOptionModel.getTitle());
        holder.tvBottomNavTitle.setTextColor(color);

        // Badge state comes only from mBadgePositions, so it survives the full rebind that
        // setItemSelected triggers.
        holder.viewBottomNavBadge.setVisibility(mBadgePositions.contains(position) ? View.VISIBLE : View.GONE);

        holder.itemView.setSelected(bottomNavOptionModel.isSelected());
        // The title also serves as the spoken label for accessibility, since the whole cell is
        // what receives the click.
        holder.itemView.setContentDescription(bottomNavOptionModel.getTitle());
        // The position is read at click time, so a rebind in between reports the current one.
        holder.itemView.setOnClickListener(view -> onItemSelect(holder.getAdapterPosition()));
    }

    @Override
    public JournalBottomNavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_bottom_nav, parent, false);
        // The options share the width of the bar equally, for example 5 options in 1000px are
        // 200px each.
        if (mItemList != null && !mItemList.isEmpty() && parent.getMeasuredWidth() > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Integer division drops the remainder: 5 options in 1003px are 200px each, leaving
            // 3px unused.
            layoutParams.width = parent.getMeasuredWidth() / mItemList.size();
            view.setLayoutParams(layoutParams);
        }
        // When the parent has no measured width yet, the cell keeps the width set in
        // layout_item_bottom_nav.
        return new JournalBottomNavViewHolder(view);
    }

    /**
     * Selects the option at this position as if it had been tapped: the listener is told and
     * loads the screen of that option.
     */
    public void onItemSelect(int position) {
        // getAdapterPosition gives -1 for a cell no longer in the adapter. This check drops such
        // taps, along with any position past the end and any tap when no listener is set.
        if (mListener == null || position < 0 || position >= getItemCount()) {
            return;
        }
        mListener.onItemSelected(position);
    }

    /**
     * Marks the option at this position as the selected one and every other option as not
     * selected. The listener is not told.
     */
    public void setItemSelected(int position) {
        if (mItemList == null) {
            return;
        }
        for (int i = 0; i < mItemList.size(); i++) {
            // A position outside the list matches no index, so every option ends up unselected.
            mItemList.get(i).setSelected(i == position);
        }
        // Every cell is rebound, because both the old and the new selected option change colour.
        notifyDataSetChanged();
    }

    /**
     * Shows or hides the unread badge on the option at this position.
     */
    public void updateBadge(int position, boolean isToBeDisplayed) {
        // Badges are stored by index, so if the list changes, a badge stays on the same index
        // rather than the same option.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (isToBeDisplayed) {
            mBadgePositions.add(position);
        } else {
            // Set has only remove(Object), so the int is boxed and removed as a value. Removing a
            // position that has no badge does nothing.
            mBadgePositions.remove(position);
        }
        // Only this cell is rebound; onBindViewHolder reads its badge visibility from the set.
        notifyItemChanged(position);
    }

    /**
     * Looks up the three child views once per cell, so binds do not search the layout again.
     */
    static class JournalBottomNavViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBottomNavIcon;
        TextView tvBottomNavTitle;
        View viewBottomNavBadge;

        JournalBottomNavViewHolder(View itemView) {
            super(itemView);
            ivBottomNavIcon = itemView.findViewById(R.id.iv_bottom_nav_icon);
            tvBottomNavTitle = itemView.findViewById(R.id.tv_bottom_nav_title);
            viewBottomNavBadge = itemView.findViewById(R.id.view_bottom_nav_badge);
        }
    }

    /**
     * Receives positions, not option models; the receiver maps the position to its option itself.
     */
    public interface OnJournalBottomNavItemSelectedListener {
        /**
         * Called when the option at this position is tapped or selected through
         * {@link #onItemSelect(int)}.
         */
        void onItemSelected(int position);
    }
}
