/*
 * Binds a list of option labels to single TextView rows and passes each tap, with its position and
 * label, to an IAccessibilityItemClickListener. swapAdapterContent replaces the list reference and
 * redraws every row. getItemCount treats a null list as empty, so rows are only bound once a list
 * is set.
 */
package com.valronor.stmj.jat.newsstand.amgp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.callback.IAccessibilityItemClickListener;

import java.util.List;

/**
 * The options of the article accessibility dialog, one label per row. The dialog shows one list
 * at a time and swaps it (article, supplements, other options, advertisement); taps report the
 * label, which the dialog maps to its action.
 */
public class ArticleAccessibilityViewAdapter extends RecyclerView.Adapter<ArticleAccessibilityViewAdapter.AccessibilityOptionViewHolder> {

    /**
     * Not final because swapAdapterContent replaces it. The adapter holds the caller's list object
     * rather than a copy.
     */
    private List<String> mOptions;
    private final IAccessibilityItemClickListener mListener;

    /**
     * @param options  labels to show; null shows nothing until swapAdapterContent
     * @param listener told about taps
     */
    public ArticleAccessibilityViewAdapter(List<String> options, IAccessibilityItemClickListener listener) {
        this.mOptions = options;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public AccessibilityOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_article_accessibility, parent, false);
        return new AccessibilityOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AccessibilityOptionViewHolder holder, int position) {
        String option = mOptions.get(position);
        holder.tvOption.setText(option);
        // The label doubles as the spoken description, so screen readers read the option text.
        holder.tvOption.setContentDescription(option);
        // The position and label are read at click time, so a tap during a swap reports the row
        // that is shown.
        holder.itemView.setOnClickListener(view -> {
            int adapterPosition = holder.getAdapterPosition();
            // NO_POSITION comes back when the row was removed, or when the data changed and layout
            // has not run yet. Such taps are dropped.
            if (mListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                mListener.onItemClick(adapterPosition, mOptions.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOptions == null ? 0 : mOptions.size();
    }

    /**
     * Shows another list of options.
     */
    public void swapAdapterContent(List<String> options) {
        this.mOptions = options;
        // notifyDataSetChanged rebinds every row, since the old and new lists can differ in size
        // and content.
        notifyDataSetChanged();
    }

    static class AccessibilityOptionViewHolder extends RecyclerView.ViewHolder {

        final TextView tvOption;

        AccessibilityOptionViewHolder(View itemView) {
            super(itemView);
            // The root of the row layout must itself be a TextView, or this cast throws
            // ClassCastException.
            tvOption = (TextView) itemView;
        }
    }
}
