/*
 * Shows a grid of explore menu buttons, binding each ButtonInfo's title, icon, badge and click
 * handler into the shared grid item layout. The list is kept by reference. updateRssBadge changes
 * one element's badge count and rebinds that row, so onBindViewHolder draws the new count through
 * handleBadge. Clicks reach the listener with the button's id rather than its position.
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
 * RecyclerView adapter that shows the explore menu buttons.
 */
public class ExploreMenuRecyclerAdapter extends RecyclerView.Adapter<ExploreMenuRecyclerAdapter.ViewHolder> {

    /**
     * Used to load icon drawables and to format the accessibility text during binding.
     */
    private Context mContext;
    /**
     * Shared with the caller; updateRssBadge edits its elements in place, and a null list counts
     * as zero items.
     */
    private List<ButtonInfo> mButtonInfoList;
    /**
     * Typed as the listener nested in ExploreMenuJournalsAdapter, not the interface declared at
     * the bottom of this class.
     */
    private ExploreMenuJournalsAdapter.IExploreMenuButtonListener mListener;


    public ExploreMenuRecyclerAdapter(Context context,  List<ButtonInfo> buttonInfoList,
                                      ExploreMenuJournalsAdapter.IExploreMenuButtonListener listener) {
        mContext = context;
        mButtonInfoList = buttonInfoList;
        mListener = listener;
    }

    /**
     * On phones each item's minimum size comes from the parent's measured size: a 1080 by 800
     * parent gives items at least 270 wide and 400 tall, about four across and two down. Tablets
     * keep the layout's own sizes.
     */
    @Override
    public ExploreMenuRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_explore_grid, parent, false);

        // Setting the dimensions if its a phone
        if (!AppUtils.isTablet(itemView.getContext())) {
            int itemWidth = parent.getMeasuredWidth()/ 4;
            itemView.setMinimumHeight(parent.getMeasuredHeight()/2);
            itemView.setMinimumWidth(itemWidth);
        }

        return new ExploreMenuRecyclerAdapter.ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return mButtonInfoList == null ? 0 : mButtonInfoList.size();
    }

    @Override
    public void onBindViewHolder(ExploreMenuRecyclerAdapter.ViewHolder holder, final int position) {
        final ButtonInfo buttonInfo = mButtonInfoList.get(position);
        // The id is captured here so the click lambda reports the bound button's id, not the
        // adapter position.
        final int id = buttonInfo.getButtonId();

        holder.mTextView.setText(buttonInfo.getTitle());
        holder.mImageView.setImageDrawable(ContextCompat.getDrawable(
                mContext,
                buttonInfo.getIconResId()));

        handleBadge(buttonInfo, holder);

        holder.mExploreButton.setOnClickListener(v -> mListener.onButtonClicked(v, id));
        // The button's title is formatted into a string resource so screen readers announce each
        // button by name.
        holder.mExploreButton.setContentDescription(mContext.getString(R.string.accessibility_explore_button, buttonInfo.getTitle()));
    }

    /**
     * Badge rules for every button except button 6: a count of zero or less hides the badge, 1 to
     * 99 shows the number, and 100 or more shows 99+, so a count of 150 displays as 99+.
     */
    private void handleBadge(ButtonInfo btn, ViewHolder holder) {

        // Button 6 shows an empty badge instead of a count
        if (btn.getButtonId() == 6) {
            if (btn.getBadgeNotificationCount() > 0) {
                holder.mNotificationBadge.setVisibility(View.VISIBLE);
                holder.mNotificationBadge.setText("");
            } else {
                holder.mNotificationBadge.setVisibility(View.GONE);
            }
        } else if(btn.getBadgeNotificationCount() <= 0) {
            holder.mNotificationBadge.setVisibility(View.GONE);
        } else {
            holder.mNotificationBadge.setVisibility(View.VISIBLE);
            holder.mNotificationBadge.setText((btn.getBadgeNotificationCount() < 100)
                    ? String.valueOf(btn.getBadgeNotificationCount())
                    : "99+");
        }
    }

    /**
     * Function to update the badge on the RSS feed explore menu button
     *
     * @param rssMenuItemId Button Id of the explore button to update
     * @param badgeStatus flag to show/hide the badge
     */
    public void updateRssBadge(int rssMenuItemId, boolean badgeStatus) {
        // Linear search for the first button whose id matches. If none matches, the method returns
        // without touching the list or the view.
        int pos = -1;
        for (int i = 0; i < mButtonInfoList.size(); i++) {
            if (mButtonInfoList.get(i).getButtonId() == rssMenuItemId) {
                pos = i;
                break;
            }
        }

        if (pos == -1) {
            return;
        }

        // A count of 1 makes handleBadge show the badge (empty for button 6, the digit 1 for the
        // others), and 0 hides it.
        mButtonInfoList.get(pos).setBadgeNotificationCount(badgeStatus? 1 : 0);

        // Only the changed row is rebound, which reruns onBindViewHolder and handleBadge for that
        // position.
        notifyItemChanged(pos);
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
         * Looks up the four child views once per holder so binding does not search the view tree
         * again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mExploreButton = itemView.findViewById(R.id.exploreButton);
            mImageView =  itemView.findViewById(R.id.exploreButtonIcon);
            mTextView =  itemView.findViewById(R.id.exploreButtonText);
            mNotificationBadge = itemView.findViewById(R.id.notification_badge);
        }
    }

    /**
     * An interface used as a listener for button interaction.
     */
    public interface IExploreMenuButtonListener {
        /**
         * Gets called when one of the menu's buttons have been clicked.
         *
         * @param view     The button that was pressed.
         * @param buttonId The button clicked id.
         */
        void onButtonClicked(View view, int buttonId);
    }
}
