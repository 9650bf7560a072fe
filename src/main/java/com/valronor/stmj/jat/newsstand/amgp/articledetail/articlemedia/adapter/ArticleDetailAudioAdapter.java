/*
 * Supplies RecyclerView rows for audio media items, each with a title, duration, caption, play
 * overlay and download control. onBindViewHolder reads the MediaDetailsBean at a position and sets
 * the download control's visibility from the bean's status. The three update methods change that
 * status inside the shared list and then notify the adapter, so the next bind redraws the
 * controls. The ViewHolder's click handlers find the item by adapter position and forward to the
 * OnMediaOptionClickListener: a download click sends the bean, and a play click sends either a
 * local file path or the item's URL.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view.ArticleDetailMediaActivity;
import com.valronor.stmj.jat.newsstand.amgp.bean.MediaDetailsBean;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ArticleDetailAudioAdapter extends RecyclerView.Adapter<ArticleDetailAudioAdapter.ViewHolder>{

    /**
     * The list is held by reference and not copied. The update methods change its beans in place,
     * so the caller's list sees those changes too.
     */
    private List<MediaDetailsBean> mItems; // Data Source of the Adapter
    private ArticleDetailMediaActivity.OnMediaOptionClickListener mListener;
    /**
     * The article id and ISSN locate the single supplement folder in onPlayClicked, and the
     * article id is also passed on to the listener.
     */
    private String mArticleInfoId;
    private String mJournalIssn;

    // RecyclerView.Adapter constructor
    public ArticleDetailAudioAdapter(List<MediaDetailsBean> items, String articleInfoId, String mJournalIssnId, ArticleDetailMediaActivity.OnMediaOptionClickListener listener){
        this.mItems = items;
        this.mArticleInfoId = articleInfoId;
        this.mJournalIssn = mJournalIssnId;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // inflate the layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the row gets matching layout params.
        View articleDetailAudioView = inflater.inflate(R.layout.layout_item_article_detail_video_audio, parent, false);

        // return a new holder instance
        return new ViewHolder(articleDetailAudioView);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns getMediaText values, not getMediaTitle, in list order. A null or empty list gives a
     * new empty list, and an item with no text gives a null entry.
     */
    public List<String> getMediaTitleList(){
        if(mItems == null || mItems.isEmpty()){
            return new ArrayList<>(1);
        }else{
            return com.annimon.stream.Stream.of(mItems).map((Function<MediaDetailsBean, String>) MediaDetailsBean::getMediaText).toList();
        }
    }


    @Override
    public void onBindViewHolder(ArticleDetailAudioAdapter.ViewHolder viewHolder, int position) {
        // Get the data model based on position
        final MediaDetailsBean audioMediaDetail = mItems.get(position);
        Context context = viewHolder.itemView.getContext();
        // The tints are reapplied on every bind. Calling mutate() gives this row its own drawable
        // state, so the tint does not reach other users of the same resource.
        viewHolder.pbDownload.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        DrawableCompat.setTint(viewHolder.ibDownload.getDrawable().mutate(), Color.WHITE);

        // Rows are recycled, so each branch sets visibility explicitly. Otherwise a row that was
        // hidden for an earlier item would stay hidden.
        if(TextUtils.isEmpty(audioMediaDetail.getMediaText())) {
            viewHolder.tvAudioHeading.setVisibility(View.GONE);
        }else{
            viewHolder.tvAudioHeading.setVisibility(View.VISIBLE);
            viewHolder.tvAudioHeading.setText(audioMediaDetail.getMediaText());
            viewHolder.tvAudioHeading.setContentDescription(audioMediaDetail.getMediaText());
        }

        if(TextUtils.isEmpty(audioMediaDetail.getMediaFileDuration())) {
            viewHolder.tvAudioDuration.setVisibility(View.GONE);
        }else{
            final String audioDuration = audioMediaDetail.getMediaFileDuration();
            viewHolder.tvAudioDuration.setText(audioDuration);
            viewHolder.tvAudioDuration.setContentDescription(audioDuration);
            viewHolder.tvAudioDuration.setVisibility(View.VISIBLE);
        }

        // When the overlay image file exists under the app images path, it is loaded through the
        // file path prefix. When it does not exist, the bundled ic_audio_overlay drawable is shown
        // and the path is passed as null.
        String fileName = context.getString(R.string.app_images_file_name_audio_overlay);
        String absolutePath = DownloadUtils.getAppImagesIconPath(fileName, context);
        File overlayImageFile = new File(absolutePath);
        if(!overlayImageFile.exists()){
            AppUtils.displayMediaOverlayIcon(context, null, R.drawable.ic_audio_overlay, viewHolder.ivPlayAudio);
        }else{
            AppUtils.displayMediaOverlayIcon(context,(context.getString(R.string.path_prefix_file)+ overlayImageFile.getPath()).trim(),0, viewHolder.ivPlayAudio);
        }
        // Status 44 hides both the progress bar and the button. Status 42 (downloading) shows only
        // the progress bar. Any other value shows only the download button; for example, status 0
        // shows the button.
        if(audioMediaDetail.getIsMediaDownloaded() == 44)
        {
            viewHolder.pbDownload.setVisibility(View.GONE);
            viewHolder.ibDownload.setVisibility(View.GONE);
        }
        else
            if(audioMediaDetail.getIsMediaDownloaded() != 42)
            {
                viewHolder.pbDownload.setVisibility(View.GONE);
                viewHolder.ibDownload.setVisibility(View.VISIBLE);
            }else{
                //downloading
                viewHolder.pbDownload.setVisibility(View.VISIBLE);
                viewHolder.ibDownload.setVisibility(View.GONE);
            }

        // The caption is converted from HTML to text and trimmed. A blank result hides the
        // description, so rows with no usable caption take no space.
        final String audioDescription = AppUtils.fromHtml(audioMediaDetail.getMediaCaption()).toString().trim();

        if(StringUtils.isBlank(audioDescription)){
            viewHolder.tvAudioDescription.setVisibility(View.GONE);
        }
        else{
            viewHolder.tvAudioDescription.setVisibility(View.VISIBLE);
            viewHolder.tvAudioDescription.setText(audioDescription);
            viewHolder.tvAudioDescription.setContentDescription(audioDescription);
        }

    }

    /**
     * This method updates the Adapter with new data set. And calls notifyDataSetChanged
     * method to refresh the data.
     *
     * @param mediaItems : Data source for audio media list
     */
    public void swapAdapter(List<MediaDetailsBean> mediaItems) {
        // The list reference is replaced and the whole list redraws, because the size and order of
        // items may have changed.
        this.mItems = mediaItems;
        notifyDataSetChanged();
    }

    /**
     * This method updates status of download to the downloaded or not downloaded state.
     */
    public void updateDownloadStatus(int downloadStatus){
        // Every item gets the same status, and all rows rebind. A null or empty list is skipped
        // without a notify.
        if(mItems == null || mItems.isEmpty()){
            return;
        }
        for(MediaDetailsBean mediaDetail : mItems){
            mediaDetail.setIsMediaDownloaded(downloadStatus);
        }
        notifyDataSetChanged();
    }

    /**
     * This method updates status of download to the downloaded or not downloaded state.
     */
    public void updateDownloadStatusAtPosition(int videoPosition, int downloadStatus){
        if(mItems == null || mItems.isEmpty()){
            return;
        }
        // videoPosition must be a valid index, or get throws. Only that one row is rebound.
        MediaDetailsBean audioMediaDetail = mItems.get(videoPosition);
        audioMediaDetail.setIsMediaDownloaded(downloadStatus);
        notifyItemChanged(videoPosition);
    }

    /**
     * This method updates status of download to the downloaded or not downloaded state.
     */
    public void updateDownloadStatusBasedOnMediaTitle(String mediaTitle, int downloadStatus){
        if(mItems == null || mItems.isEmpty()){
            return;
        }
        // Matching uses getMediaTitle, ignoring case, not getMediaText. Every match is updated,
        // and a full refresh follows even when nothing matched. Items with no title match nothing.
        com.annimon.stream.Stream.of(mItems).filter((Predicate<MediaDetailsBean>) mediaBean -> mediaBean.getMediaTitle() != null && mediaBean.getMediaTitle().equalsIgnoreCase(mediaTitle))
                .forEach(item->item.setIsMediaDownloaded(downloadStatus));

        notifyDataSetChanged();
    }

    @SuppressWarnings("WeakerAccess")
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are filled by ArticleDetailAudioAdapter$ViewHolder_ViewBinding when
         * ButterKnife.bind runs.
         */
        @BindView(R.id.text_video_duration) TextView tvAudioDuration;
        @BindView(R.id.text_video_title) TextView tvAudioHeading;
        @BindView(R.id.text_video_desc) TextView tvAudioDescription;
        @BindView(R.id.button_download) ImageButton ibDownload;
        @BindView(R.id.button_play_pause) ImageView ivPlayAudio;
        @BindView(R.id.progressBarDownload) ProgressBar pbDownload;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View articleDetailAudioView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(articleDetailAudioView);
            // Binding finds the views and also attaches the debounced click listeners that call
            // onDownloadClicked and onPlayClicked.
            ButterKnife.bind(this, articleDetailAudioView);
        }

        @OnClick({R.id.button_download})
        public void onDownloadClicked() {
            // NO_POSITION means the holder's item was removed or the adapter is in the middle of
            // an update, so the click is ignored.
            int itemPosition = getAdapterPosition();
            if(itemPosition == RecyclerView.NO_POSITION){
                return;
            }
            // This applies the bind-time visibility rule to the current status right away, before
            // the listener runs. The listener can later change the status through the update
            // methods.
            if(mItems.get(getAdapterPosition()).getIsMediaDownloaded() == 44)
            {
                pbDownload.setVisibility(View.GONE);
                ibDownload.setVisibility(View.GONE);
            }
            else
            if(mItems.get(getAdapterPosition()).getIsMediaDownloaded() != 42)
            {
                pbDownload.setVisibility(View.GONE);
                ibDownload.setVisibility(View.VISIBLE);
            }else{
                //downloading
                pbDownload.setVisibility(View.VISIBLE);
                ibDownload.setVisibility(View.GONE);
            }
            MediaDetailsBean mediaBean = mItems.get(itemPosition);

            // The listener gets the current position together with the bean, which it can use
            // later with updateDownloadStatusAtPosition.
            mListener.onDownloadClicked(getAdapterPosition(), mediaBean);
        }

        @OnClick({R.id.button_play_pause})
        public void onPlayClicked() {
            // This is the same guard as for download, so a stale holder never indexes the list.
            if(getAdapterPosition() == RecyclerView.NO_POSITION){
                return;
            }
            MediaDetailsBean mediaBean = mItems.get(getAdapterPosition());
            String mediaSource;
            int mediaSourceType;

            // Play from the single supplementary directory only if the media is downloaded and the directory exists.
            File singleSupplementaryDirectory = DownloadUtils.getPathFolderSingleSupplement(itemView.getContext(), mJournalIssn, mArticleInfoId);
            // A local file is used only when the status is 44 and the folder exists. The path is
            // the folder plus the media title; for example, the title clip.mp3 gives the folder
            // path followed by /clip.mp3, with source type 2. Otherwise the URL is sent with type
            // 1.
            if(mediaBean.getIsMediaDownloaded() == 44 && singleSupplementaryDirectory.exists()){
                // Open from Local storage
                mediaSource = new File(singleSupplementaryDirectory,mediaBean.getMediaTitle()).getPath();
                mediaSourceType = 2;
            }
            else{
                // Open from Internet
                mediaSource = mediaBean.getMediaUrl();
                mediaSourceType = 1;
            }

            // Re-route the event to the Activity Callbacks
            mListener.onPlayClicked(mediaSourceType, mArticleInfoId, mediaSource, mediaBean.getMediaTitle());
        }
    }
}
