/*
 * Binds each MedicalAlertMediaModel of the given list into a row and forwards taps to the listener
 * with the row's current position. Selection is one int, mSelectedPosition, which onBindViewHolder
 * compares with each position to choose colours. setItemSelected updates that int and asks
 * RecyclerView to rebind the old and new rows, so a row appears marked only after the caller calls
 * it. Colours come from ThemeModel strings and are parsed on every bind.
 */
package com.valronor.stmj.jat.newsstand.amgp.medicalalerts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.callback.OnMedicalAlertVideoInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertMediaModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Lists the audio or video of a medical alert section: cover image, title (bold while unread) and
 * description. The row being played has its title in the theme's accent colour and a background
 * in the theme's secondary colour. Tapping a row hands it to the listener, which plays it.
 */
public class MedicalAlertVideoRecyclerAdapter extends RecyclerView.Adapter<MedicalAlertVideoRecyclerAdapter.MediaViewHolder> {

    /**
     * Alpha applied to the theme's secondary colour for the background of the selected row, so
     * the text stays readable on strong colours.
     */
    private static final int SELECTED_BACKGROUND_ALPHA = 0x40;

    private final Context mContext;
    /**
     * Held as given, not copied, so any change to the list needs a matching notify call on this
     * adapter.
     */
    private final List<MedicalAlertMediaModel> mMediaModels;
    private final OnMedicalAlertVideoInteractionListener mListener;
    private final ThemeModel mThemeModel;

    /**
     * Position of the row being played; RecyclerView.NO_POSITION before the first one is chosen.
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public MedicalAlertVideoRecyclerAdapter(Context context, List<MedicalAlertMediaModel> mediaModels,
                                            OnMedicalAlertVideoInteractionListener listener, ThemeModel themeModel) {
        this.mContext = context;
        this.mMediaModels = mediaModels;
        this.mListener = listener;
        this.mThemeModel = themeModel;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_item_medical_alert_media, parent, false);
        return new MediaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        MedicalAlertMediaModel mediaModel = mMediaModels.get(position);
        boolean isSelected = position == mSelectedPosition;

        holder.tvTitle.setText(mediaModel.getTitle());
        // Read state comes from the model at bind time, so a title stays bold until the model
        // changes and the row is rebound.
        holder.tvTitle.setTypeface(null, mediaModel.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // theme colour used here must be a valid colour string.
        holder.tvTitle.setTextColor(isSelected ? Color.parseColor(mThemeModel.getColorAccent())
                : Color.parseColor(mThemeModel.getColorPrimary()));

        holder.tvDescription.setText(mediaModel.getDescription());
        // Visibility is set in both cases because rows are recycled: a row reused from one with no
        // description must be made visible again.
        holder.tvDescription.setVisibility(StringUtils.isBlank(mediaModel.getDescription()) ? View.GONE : View.VISIBLE);

        int secondaryColor = Color.parseColor(mThemeModel.getColorSecondary());
        // Keeps the red, green and blue of the secondary colour and replaces its alpha with 0x40,
        // which is 64 of 255 or about 25%. For example, a secondary colour of #FF336699 gives a
        // background of #40336699.
        holder.itemView.setBackgroundColor(isSelected ? Color.argb(SELECTED_BACKGROUND_ALPHA, Color.red(secondaryColor),
                Color.green(secondaryColor), Color.blue(secondaryColor)) : Color.TRANSPARENT);
        // Also sets the selected state, so state-list drawables in the row layout can reflect it.
        holder.itemView.setSelected(isSelected);

        showCoverImage(holder.ivCover, mediaModel.getCoverImage());

        // A new listener is set on every bind, so the model list is read at tap time.
        holder.itemView.setOnClickListener(view -> {
            // Uses the holder's current position rather than the bound position, which may have
            // changed since the row was bound.
            int adapterPosition = holder.getAdapterPosition();
            // A row tapped while it is being removed or rebound has no position.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            mListener.onPlayVideo(adapterPosition, mMediaModels.get(adapterPosition));
        });
    }

    @Override
    public int getItemCount() {
        return mMediaModels.size();
    }

    /**
     * Marks the row being played; the previously marked row is redrawn without the mark.
     *
     * @param position Position of the row now played
     */
    public void setItemSelected(int position) {
        // Example: with row 2 marked, setItemSelected(5) redraws rows 2 and 5, while
        // setItemSelected(2) again redraws only row 2.
        int previousPosition = mSelectedPosition;
        mSelectedPosition = position;
        if (previousPosition != RecyclerView.NO_POSITION && previousPosition != position) {
            notifyItemChanged(previousPosition);
        }
        notifyItemChanged(position);
    }

    /**
     * A media without a cover shows no image; the list is used for audio and video alike, so no
     * single placeholder fits.
     */
    private void showCoverImage(ImageView imageView, String coverImageUrl) {
        if (StringUtils.isBlank(coverImageUrl)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        ((JBSMApplication) mContext.getApplicationContext()).imageLoader.displayImage(coverImageUrl, imageView);
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {

        final ImageView ivCover;
        final TextView tvTitle;
        final TextView tvDescription;

        /**
         * The three views are found once per holder and reused for every bind.
         */
        MediaViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.ivMedicalAlertMediaCover);
            tvTitle = itemView.findViewById(R.id.tvMedicalAlertMediaTitle);
            tvDescription = itemView.findViewById(R.id.tvMedicalAlertMediaDescription);
        }
    }
}
