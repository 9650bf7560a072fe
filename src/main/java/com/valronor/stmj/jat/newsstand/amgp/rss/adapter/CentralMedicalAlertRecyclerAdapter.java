/*
 * Binds the mixed rows produced by RssFeedPresenter.parseMedicalAlertListForTypes into one
 * RecyclerView. The class of each row object picks its view type. Both types share one layout and
 * holder, and only the binding differs: a media header shows its section title and no description,
 * while a feed row shows its own title and description. Taps go to the RssFeedListener with the
 * row's object, and swapAdapter replaces the whole list.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.MediaHeaderItem;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.RssFeedInfo;
import com.valronor.stmj.jat.newsstand.amgp.rss.presenter.RssFeedPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows the feed central of the app or of a journal, as grouped by
 * {@link RssFeedPresenter#parseMedicalAlertListForTypes}: one row per RSS feed or web link
 * ({@link RssFeedInfo}) and one row per audio or video section ({@link MediaHeaderItem}). Titles
 * use the theme's primary colour.
 */
public class CentralMedicalAlertRecyclerAdapter extends RecyclerView.Adapter<CentralMedicalAlertRecyclerAdapter.FeedViewHolder> {

    /**
     * View types are chosen only from the row object's class, in getItemViewType.
     */
    private static final int VIEW_TYPE_FEED = 0;
    private static final int VIEW_TYPE_MEDIA_HEADER = 1;

    /**
     * May hold only RssFeedInfo and MediaHeaderItem objects, because any object that is not a
     * MediaHeaderItem is cast to RssFeedInfo when bound. The list is not copied.
     */
    private List<Object> mItems;
    private RssFeedListener mListener;
    private ThemeModel mThemeModel;

    /**
     * Receives the taps on the rows.
     */
    public interface RssFeedListener {

        /**
         * An RSS feed or a web link was tapped.
         */
        void onRssFeedSelected(View view, RssFeedInfo feedInfo);

        /**
         * An audio or video section was tapped.
         */
        void onMediaFeedSelected(View view, MediaHeaderItem mediaHeaderItem);
    }

    /**
     * @param items      Rows, each a {@link RssFeedInfo} or a {@link MediaHeaderItem}
     * @param listener   Receives the taps
     * @param themeModel Theme of the app or of the journal
     */
    public CentralMedicalAlertRecyclerAdapter(List<Object> items, RssFeedListener listener, ThemeModel themeModel) {
        this.mItems = items;
        this.mListener = listener;
        this.mThemeModel = themeModel;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) instanceof MediaHeaderItem ? VIEW_TYPE_MEDIA_HEADER : VIEW_TYPE_FEED;
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both view types, so viewType is not read here; only the binding makes
        // the rows differ.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_medical_alert_feed, parent, false);
        return new FeedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        // Set before the branch so both row kinds get the theme colour. Color.parseColor throws
        // IllegalArgumentException if the theme's colour string cannot be parsed.
        holder.tvTitle.setTextColor(Color.parseColor(mThemeModel.getColorPrimary()));

        if (getItemViewType(position) == VIEW_TYPE_MEDIA_HEADER) {
            MediaHeaderItem mediaHeaderItem = (MediaHeaderItem) mItems.get(position);
            // The header's icon and sub-category come from the first feed of its section, the one
            // the grouping kept.
            RssFeedInfo feedModel = mediaHeaderItem.getFeedModel();

            holder.ivIcon.setImageDrawable(feedModel.getRssFeedIcon());
            holder.tvTitle.setText(RssFeedPresenter.getMediaSectionTitle(holder.itemView.getContext(),
                    mediaHeaderItem.getAlertType(), feedModel.getSubCategory()));
            // A section stands for several media, so no single description fits it.
            holder.tvDescription.setVisibility(View.GONE);
            // The listener is called on every tap, so it must not be null.
            holder.itemView.setOnClickListener(view -> mListener.onMediaFeedSelected(view, mediaHeaderItem));
            return;
        }

        RssFeedInfo feedInfo = (RssFeedInfo) mItems.get(position);
        holder.ivIcon.setImageDrawable(feedInfo.getRssFeedIcon());
        holder.tvTitle.setText(feedInfo.getRssFeedTitle());
        holder.tvDescription.setText(feedInfo.getRssFeedDescription());
        // Visibility is set on every bind because holders are reused, and a holder last used for a
        // media header has its description hidden.
        holder.tvDescription.setVisibility(StringUtils.isBlank(feedInfo.getRssFeedDescription()) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(view -> mListener.onRssFeedSelected(view, feedInfo));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The new list replaces the old one by reference and the whole list is redrawn.
     */
    public void swapAdapter(List<Object> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    static class FeedViewHolder extends RecyclerView.ViewHolder {

        final ImageView ivIcon;
        final TextView tvTitle;
        final TextView tvDescription;

        FeedViewHolder(View itemView) {
            super(itemView);
            // The layout must contain these three ids; a missing one leaves its field null, and
            // the first bind then throws.
            ivIcon = itemView.findViewById(R.id.ivMedicalAlertFeedIcon);
            tvTitle = itemView.findViewById(R.id.tvMedicalAlertFeedTitle);
            tvDescription = itemView.findViewById(R.id.tvMedicalAlertFeedDescription);
        }
    }
}
