/*
 * Shows the info buttons of one journal as a grid, binding each ButtonInfo's title, icon and badge
 * into the shared grid item layout. Clicks go to an IExploreMenuInfoButtonListener with the
 * button's id. Badge counts live in the caller's list. updateAnnouncementBadgeCount rewrites one
 * element's count and then rebinds the whole grid, so onBindViewHolder draws the new value using
 * its badge rules.
 */
package com.valronor.stmj.jat.newsstand.amgp.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.ButtonInfo;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.util.List;

/**
 * RecyclerView adapter that shows the explore menu info buttons of a single journal.
 */
public class ExploreMenuSingleJournalInfoAdapter extends RecyclerView.Adapter<ExploreMenuSingleJournalInfoAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference; updateAnnouncementBadgeCount changes elements in place, and a null list
     * yields zero items.
     */
    private List<ButtonInfo> mButtonInfoList;
    private IExploreMenuInfoButtonListener mListener;


    public ExploreMenuSingleJournalInfoAdapter(Context context, List<ButtonInfo> buttonInfoList,
                                               IExploreMenuInfoButtonListener listener) {
        mContext = context;
        mButtonInfoList = buttonInfoList;
        mListener = listener;
    }

    /**
     * On phones the minimum item size is a quarter of the parent's measured width and half its
     * measured height, so a 1000 by 600 parent gives items at least 250 by 300.
     */
    @Override
    public ExploreMenuSingleJournalInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_explore_grid, parent, false);

        // Setting the dimensions if its a phone
        if (!AppUtils.isTablet(itemView.getContext())) {
            int itemWidth = parent.getMeasuredWidth()/ 4;
            itemView.setMinimumHeight(parent.getMeasuredHeight()/2);
            itemView.setMinimumWidth(itemWidth);
        }

        return new ExploreMenuSingleJournalInfoAdapter.ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return mButtonInfoList == null ? 0 : mButtonInfoList.size();
    }

    @Override
    public void onBindViewHolder(ExploreMenuSingleJournalInfoAdapter.ViewHolder holder, final int position) {
        final ButtonInfo buttonInfo = mButtonInfoList.get(position);
        // Capturing the id keeps the click handler tied to this button rather than to its
        // position.
        final int id = buttonInfo.getButtonId();

        holder.mTextView.setText(buttonInfo.getTitle());
        holder.mImageView.setImageDrawable(ContextCompat.getDrawable(
                mContext,
                buttonInfo.getIconResId()));


        // A negative count shows a badge with no text, which marks the button without a number.
        if(buttonInfo.getBadgeNotificationCount() < 0) {
            holder.mNotificationBadge.setVisibility(View.VISIBLE);
            holder.mNotificationBadge.setText("");
        } else if(buttonInfo.getBadgeNotificationCount() == 0) {
            holder.mNotificationBadge.setVisibility(View.GONE);
        } else {
            // Counts from 1 to 99 are shown as they are. A count of 100 or more is capped at the
            // text 99, with no plus sign, unlike the other explore adapters.
            if (buttonInfo.getBadgeNotificationCount() < 100) {
                holder.mNotificationBadge.setVisibility(View.VISIBLE);
                holder.mNotificationBadge.setText(String.valueOf(buttonInfo.getBadgeNotificationCount()));
            } else {
                holder.mNotificationBadge.setVisibility(View.VISIBLE);
                holder.mNotificationBadge.setText("99");
            }
        }

        // Screen readers get the title formatted into the accessibility string resource.
        holder.mExploreButton.setContentDescription(mContext.getString(R.string.accessibility_explore_button, buttonInfo.getTitle()));
        holder.mExploreButton.setOnClickListener(v -> mListener.onButtonClicked(v, id));
    }

    /**
     * Function to update the badge on the Announcement explore menu button
     *
     * @param buttonId Button Id of the explore button to update
     * @param badgeCount count to show on the badge
     */
    public void updateAnnouncementBadgeCount(int buttonId, int badgeCount) {
        // A null or empty list leaves nothing to update, so the method returns early.
        if (mButtonInfoList == null){
            return;
        }
        if (this.getItemCount() < 1) {
            return;
        }

        // The position comes from List.indexOf on a ButtonInfo built from the id, so whether a
        // button matches depends on how ButtonInfo implements equals.
        int pos = mButtonInfoList.indexOf(new ButtonInfo(buttonId));

        if ((pos != -1) && (pos <= mButtonInfoList.size())) {
            // The count is stored as given, so a negative value later binds as an empty badge and
            // zero hides the badge.
            mButtonInfoList.get(pos).setBadgeNotificationCount(badgeCount);
            // Every row is rebound, not only the changed one.
            notifyDataSetChanged();
        }
    }

    /**
     * An interface used as a listener for button interaction.
     */
    public interface IExploreMenuInfoButtonListener {
        /**
         * Gets called when one of the menu's buttons have been clicked.
         *
         * @param view     The button that was pressed.
         * @param buttonId The button clicked id..
         */
        void onButtonClicked(View view, int buttonId);
    }

    /**
     * Holds the information of the Explore Menu Button View.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mExploreButton;
        private ImageView mImageView;
        private TextView mTextView;
        private TextView mNotificationBadge;

        /**
         * The child views are found once here and reused on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mExploreButton = itemView.findViewById(R.id.exploreButton);
            mImageView = itemView.findViewById(R.id.exploreButtonIcon);
            mTextView = itemView.findViewById(R.id.exploreButtonText);
            mNotificationBadge = itemView.findViewById(R.id.notification_badge);
        }
    }
}
