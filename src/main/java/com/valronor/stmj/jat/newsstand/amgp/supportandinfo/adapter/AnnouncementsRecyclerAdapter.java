/*
 * Shows announcements in a RecyclerView, each row with a title and a formatted date, and reports
 * row clicks to the listener. The list passed in is kept by reference, so removeItem changes the
 * caller's list in place; swapAdapter swaps in another list, and both notify the RecyclerView.
 * Title colour comes from the theme's primary colour and title weight from each announcement's
 * read flag.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.AnnouncementBean;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class AnnouncementsRecyclerAdapter extends RecyclerView.Adapter<AnnouncementsRecyclerAdapter
        .AnnouncementViewHolder> {
    private List<AnnouncementBean> mAnnouncementsList;
    private AnnouncementsItemListener mListener;
    private ThemeModel mThemeModel;

    public interface AnnouncementsItemListener {
        void onAnnouncementSelected(View view, AnnouncementBean announcementBean);
    }

    public AnnouncementsRecyclerAdapter(List<AnnouncementBean> announcementsList,
                                        AnnouncementsItemListener listener, ThemeModel themeModel) {
        this.mAnnouncementsList = announcementsList;
        this.mListener = listener;
        this.mThemeModel = themeModel;
    }

    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.announcement_item, parent, false);
        return new AnnouncementViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
        AnnouncementBean announcement = mAnnouncementsList.get(position);
        // The lambda captures this position's bean, and every bind sets a new listener, so a
        // recycled holder reports the item it now shows.
        holder.mView.setOnClickListener(view -> mListener.onAnnouncementSelected(view, announcement));
        holder.tvAnnouncementTitle.setText(announcement.getAnnouncementTitle());
        // Color.parseColor throws IllegalArgumentException if the theme colour string cannot be
        // parsed.
        holder.tvAnnouncementTitle.setTextColor(Color.parseColor(mThemeModel.getColorPrimary()));

        // Read items get setTypeface(null, 0), the default normal face; unread items keep the
        // current face with BOLD. Both branches set a style, so a recycled row never keeps the
        // previous item's weight.
        holder.tvAnnouncementTitle.setTypeface(announcement.isRead() ? null : holder
                .tvAnnouncementTitle.getTypeface(), announcement.isRead() ? 0 : Typeface.BOLD);

        // new Date reads the announcement date as milliseconds since the epoch.
        String formattedDate = DateUtils.INSTANCE.getFormatWithMonths()
                .format(new Date(announcement.getAnnouncementDate()));
        holder.tvAnnouncementDate.setText(formattedDate);
    }

    @Override
    public int getItemCount() {
        return mAnnouncementsList.size();
    }

    public AnnouncementBean getAnnouncement(int position) {
        return mAnnouncementsList.get(position);
    }

    static class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.announcement_title)
        TextView tvAnnouncementTitle;
        @BindView(R.id.announcement_date)
        TextView tvAnnouncementDate;

        private View mView;

        AnnouncementViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mView = itemView;
        }
    }

    /**
     * Stores the new list reference without copying it and redraws every row.
     */
    public void swapAdapter(List<AnnouncementBean> newList) {
        this.mAnnouncementsList = newList;
        notifyDataSetChanged();
    }

    /**
     * The list must allow removal. The item is removed before notifying, so the RecyclerView sees
     * the smaller count and later rows move up; for example, removing position 2 of 5 leaves 4
     * rows.
     */
    public void removeItem(int position) {
        mAnnouncementsList.remove(position);
        notifyItemRemoved(position);
    }
}
