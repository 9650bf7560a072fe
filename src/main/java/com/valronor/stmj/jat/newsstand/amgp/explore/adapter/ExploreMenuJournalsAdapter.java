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
 * RecyclerView adapter that shows the explore menu buttons for journals.
 */
public class ExploreMenuJournalsAdapter extends RecyclerView.Adapter<ExploreMenuJournalsAdapter.ViewHolder> {

    private Context mContext;
    private List<ButtonInfo> mButtonInfoList;
    private IExploreMenuButtonListener mListener;


    public ExploreMenuJournalsAdapter(Context context,  List<ButtonInfo> buttonInfoList,
                                      IExploreMenuButtonListener listener) {
        mContext = context;
        mButtonInfoList = buttonInfoList;
        mListener = listener;
    }

    @Override
    public ExploreMenuJournalsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_explore_grid, parent, false);

        // Setting the dimensions if its a phone
        if (!AppUtils.isTablet(itemView.getContext())) {
            // Phone cells take a quarter of the parent's measured width and half its height, e.g.
            // a 1080x800 parent gives a minimum of 270x400.
            int itemWidth = parent.getMeasuredWidth()/ 4;
            itemView.setMinimumHeight(parent.getMeasuredHeight()/2);
            itemView.setMinimumWidth(itemWidth);
        }

        return new ExploreMenuJournalsAdapter.ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return mButtonInfoList == null ? 0 : mButtonInfoList.size();
    }

    @Override
    public void onBindViewHolder(ExploreMenuJournalsAdapter.ViewHolder holder, final int position) {
        // Assumes a non-null list here, since getItemCount reports zero for null and nothing gets
        // bound.
        final ButtonInfo buttonInfo = mButtonInfoList.get(position);
        final int id = buttonInfo.getButtonId();

        holder.mTextView.setText(buttonInfo.getTitle());
        holder.mImageView.setImageDrawable(ContextCompat.getDrawable(
                mContext,
                buttonInfo.getIconResId()));

        handleBadge(buttonInfo, holder);

        holder.mExploreButton.setContentDescription(mContext.getString(R.string.accessibility_explore_button, buttonInfo.getTitle()));
        // The id is captured at bind time, so the click reports the id of the button this holder
        // last showed.
        holder.mExploreButton.setOnClickListener(v -> mListener.onButtonClicked(v, id));
    }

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
            // Counts from 1 to 99 are shown as they are; 100 and above are shown as "99+".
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
        if (mButtonInfoList == null){
            return;
        }
        if (this.getItemCount() < 1) {
            return;
        }

        // Lookup relies on ButtonInfo equality with a probe built from the id alone; if no element
        // matches, pos is -1 and nothing changes.
        int pos = mButtonInfoList.indexOf(new ButtonInfo(rssMenuItemId));

        if ((pos != -1) && (pos <= mButtonInfoList.size())) {
            // Writes 1 to show the badge and -1 to hide it; handleBadge hides any count of zero or
            // below.
            mButtonInfoList.get(pos).setBadgeNotificationCount((badgeStatus)? 1 : -1);
            // Redraws every item, not only the one that changed.
            notifyDataSetChanged();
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

        public ViewHolder(View itemView) {
            super(itemView);
            mExploreButton = itemView.findViewById(R.id.exploreButton);
            mImageView =  itemView.findViewById(R.id.exploreButtonIcon);
            mTextView =  itemView.findViewById(R.id.exploreButtonText);
            mNotificationBadge = itemView.findViewById(R.id.notification_badge);
        }
    }
}
