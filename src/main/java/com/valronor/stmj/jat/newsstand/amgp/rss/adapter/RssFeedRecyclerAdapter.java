/*
 * Binds the stored entries of one RSS feed, as emitted by RssFeedPresenter, into rows. Each row's
 * bold or normal title reflects the entry's isRead flag, so the adapter's list is the state the
 * rows show. A tap first updates that flag and the row, then writes the read state in the
 * background through FeedServiceHelper, and finally tells the listener. swapAdapter replaces the
 * list whenever the presenter emits a new one.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.database.FeedServiceHelper;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertRssEntriesModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.DateUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows the entries of one RSS feed: the title in the theme's primary colour (bold while the entry
 * is unread), the author and the date. Tapping an entry marks it read, in the row and in the
 * feed_entries table, and hands it to the listener.
 */
public class RssFeedRecyclerAdapter extends RecyclerView.Adapter<RssFeedRecyclerAdapter.RssFeedViewHolder> {

    /**
     * Not copied: onEntrySelected changes the entries in place, so the caller's list sees the read
     * flags too.
     */
    private List<MedicalAlertRssEntriesModel> mRssEntries;
    private ThemeModel mThemeModel;
    private OnRssFeedInteractionListener mListener;

    /**
     * Receives the entry the user opened.
     */
    public interface OnRssFeedInteractionListener {

        void onRssFeedViewed(int position, MedicalAlertRssEntriesModel feedItem);
    }

    public RssFeedRecyclerAdapter(List<MedicalAlertRssEntriesModel> rssEntries, ThemeModel themeModel,
                                  OnRssFeedInteractionListener listener) {
        this.mRssEntries = rssEntries;
        this.mThemeModel = themeModel;
        this.mListener = listener;
    }

    @Override
    public RssFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_rss_feed_entry, parent, false);
        return new RssFeedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RssFeedViewHolder holder, int position) {
        MedicalAlertRssEntriesModel entry = mRssEntries.get(position);

        holder.tvTitle.setText(entry.getTitle());
        // Parsed on every bind; Color.parseColor throws IllegalArgumentException for a colour
        // string it cannot read.
        holder.tvTitle.setTextColor(Color.parseColor(mThemeModel.getColorPrimary()));
        // Read entries get the normal style, unread ones bold; set every time since holders are
        // reused.
        holder.tvTitle.setTypeface(null, entry.isRead() ? Typeface.NORMAL : Typeface.BOLD);

        holder.tvAuthor.setText(entry.getAuthor());
        // Hidden for a null, empty or whitespace-only author, and reset on every bind because
        // holders are reused.
        holder.tvAuthor.setVisibility(StringUtils.isBlank(entry.getAuthor()) ? View.GONE : View.VISIBLE);

        // The date is epoch milliseconds; an entry stored without one shows no date.
        if (entry.getDate() > 0) {
            holder.tvDate.setText(DateUtils.INSTANCE.getFormatWithMonths().format(new Date(entry.getDate())));
            holder.tvDate.setVisibility(View.VISIBLE);
        } else {
            holder.tvDate.setVisibility(View.GONE);
        }

        // The position is read when the tap happens, not captured at bind time, because rows can
        // move after inserts or removals without being rebound.
        holder.itemView.setOnClickListener(view -> onEntrySelected(view.getContext(), holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mRssEntries.size();
    }

    /**
     * The new list replaces the old one by reference and the whole list is redrawn.
     */
    public void swapAdapter(List<MedicalAlertRssEntriesModel> rssEntries) {
        this.mRssEntries = rssEntries;
        notifyDataSetChanged();
    }

    private void onEntrySelected(Context context, int position) {
        // A row tapped while it is being removed or rebound has no position.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Only the first tap on an unread entry changes anything; later taps only reach the
        // listener.
        MedicalAlertRssEntriesModel entry = mRssEntries.get(position);
        if (!entry.isRead()) {
            // The flag is set before notifyItemChanged so that the rebind draws the title in the
            // normal style.
            entry.setRead(true);
            notifyItemChanged(position);
            // The background work gets the application context so it holds no Activity, and the
            // entry id, not the position, selects the stored row.
            markEntryRead(context.getApplicationContext(), entry.getId());
        }

        // Called for read and unread entries alike, after the read state is already shown.
        mListener.onRssFeedViewed(position, entry);
    }

    /**
     * Stores the read state off the main thread; the row already shows it. A failure is only
     * logged.
     */
    private void markEntryRead(Context context, long entryId) {
        // Nothing turns the row back to unread if the write fails, so the row and the table can
        // differ until the list is read again from the table.
        Completable.fromAction(() -> FeedServiceHelper.setFeedEntryRead(context, entryId))
                .subscribeOn(Schedulers.io())
                .subscribe(AppUtils.getEmptyObserver());
    }

    static class RssFeedViewHolder extends RecyclerView.ViewHolder {

        final TextView tvTitle;
        final TextView tvAuthor;
        final TextView tvDate;

        RssFeedViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvRssEntryTitle);
            tvAuthor = itemView.findViewById(R.id.tvRssEntryAuthor);
            tvDate = itemView.findViewById(R.id.tvRssEntryDate);
        }
    }
}
