/*
 * Lists the video items of one article, one row per MediaDetailsBean. Each row shows a title, a
 * caption taken from HTML, a duration, a thumbnail read from a local file, a play overlay icon and
 * a download indicator. onBindViewHolder fills the row from the bean's current fields. The update
 * methods change isMediaDownloaded on the stored list, which is the caller's own list rather than
 * a copy, and then ask the RecyclerView to rebind. Taps on a row are sent to the
 * OnMediaOptionClickListener: download taps pass the position and bean, and play taps pass a local
 * path or a remote URL.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view.ArticleDetailMediaActivity;
import com.valronor.stmj.jat.newsstand.amgp.bean.MediaDetailsBean;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArticleDetailVideoAdapter extends RecyclerView.Adapter<ArticleDetailVideoAdapter.ViewHolder> {
    private String mArticleInfoId;
    /**
     * Every method reads this list by index, and swapAdapter replaces it.
     */
    private List<MediaDetailsBean> mItems;
    private String mJournalIssn;
    private ArticleDetailMediaActivity.OnMediaOptionClickListener mListener;


    public ArticleDetailVideoAdapter(List<MediaDetailsBean> items,
                                     String articleInfoId, String journalIssn,
                                     ArticleDetailMediaActivity.OnMediaOptionClickListener listener) {
        this.mItems = items;
        this.mArticleInfoId = articleInfoId;
        this.mJournalIssn = journalIssn;
        this.mListener = listener;
    }

    /**
     * Reports the size of whichever list swapAdapter last installed.
     */
    public int getItemCount() {
        return this.mItems.size();
    }

    /**
     * Gives one entry per item, in list order, using getMediaText, the same text shown as the row
     * title. A null or empty list gives an empty list.
     */
    public List<String> getMediaTitleList() {
        List<String>                    list = new ArrayList<>(1);
        com.annimon.stream.Stream<String>    f;
        if (mItems == null || mItems.isEmpty()) {
            return list;
        } else {
            f = com.annimon.stream.Stream.of(mItems).map((Function<MediaDetailsBean, String>) MediaDetailsBean::getMediaText);
            list = f.toList();
        }
        return list;
    }

    /**
     * Each optional view sets its visibility in both branches, so a recycled row never keeps the
     * state of the item it showed before.
     */
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        MediaDetailsBean responseObject = mItems.get(i);
        Context                   context        = viewHolder.itemView.getContext();
        Drawable                  buttonDrawable;
        // Applies color value -1 with MULTIPLY to the spinner on every bind.
        viewHolder.progressBarDownload.getIndeterminateDrawable().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);

        // mutate() gives this button its own drawable state, so the tint does not spread to other
        // drawables loaded from the same resource.
        buttonDrawable = viewHolder.btnDownload.getDrawable().mutate();
        DrawableCompat.setTint(buttonDrawable, -1);
        JBSMApplication appDelegate = (JBSMApplication) context.getApplicationContext();
        if (TextUtils.isEmpty(responseObject.getMediaText())) {
            viewHolder.tvVideoTitle.setVisibility(View.GONE);
        } else {
            viewHolder.tvVideoTitle.setVisibility(View.VISIBLE);
            viewHolder.tvVideoTitle.setText(responseObject.getMediaText());
            viewHolder.tvVideoTitle.setContentDescription(responseObject.getMediaText());
        }
        // Converting from HTML to plain text and trimming means a caption made only of markup or
        // whitespace hides the caption view.
        String mediaDescription = AppUtils.fromHtml(responseObject.getMediaCaption()).toString().trim();
        if (TextUtils.isEmpty(mediaDescription)) {
            viewHolder.tvVideoDescription.setVisibility(View.GONE);
        } else {
            viewHolder.tvVideoDescription.setVisibility(View.VISIBLE);
            viewHolder.tvVideoDescription.setText(mediaDescription);
            viewHolder.tvVideoDescription.setContentDescription(mediaDescription);
        }

        if (TextUtils.isEmpty(responseObject.getMediaFileDuration())) {
            viewHolder.tvVideoDuration.setVisibility(View.GONE);
        } else {
            String mediaDuration = responseObject.getMediaFileDuration();
            viewHolder.tvVideoDuration.setText(mediaDuration);
            viewHolder.tvVideoDuration.setContentDescription(mediaDuration);
            viewHolder.tvVideoDuration.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(responseObject.getMediaTitle())) {
            // Builds the thumbnail file name from the media title by replacing the video extension
            // string resource with the image extension string resource.
            String imageFileName = responseObject.getMediaTitle().replace(context.getString(R.string.media_extension_mp4),
                    appDelegate.getApplicationContext().getString(R.string.media_extension_png));
            // If getIsFullTextAsset() is 1, the path uses the article id and the text folder.
            // Otherwise it uses the article id with the abstract suffix and the abstract folder.
            String path = AppUtils.getSelectedImagePathBasedOnArticleType(context, imageFileName,
                    mJournalIssn, responseObject.getIsFullTextAsset() == 1 ? mArticleInfoId : (mArticleInfoId + appDelegate.getString(R.string.ext_abstract)),
                    responseObject.getIsFullTextAsset() == 1 ? appDelegate.getApplicationContext().getString(R.string.folder_text) : appDelegate.getApplicationContext().getString(R.string.folder_abstract));
            File imageFile = new File(path);
            // If no local thumbnail file exists, the row shows a grey background and the image
            // loader is not called.
            if (!imageFile.exists()) {
                viewHolder.ivThumbView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_media_grey));
            } else {
                // The image loader is given the file-path prefix string resource followed by the
                // file path, trimmed.
                appDelegate.imageLoader.displayImage(((appDelegate.getApplicationContext().getString(R.string.path_prefix_file) + imageFile.getPath()).trim()), viewHolder.ivThumbView, appDelegate.getImageOptionsWithHeader(R.color.bg_media_grey));
            }
        } else {
            viewHolder.ivThumbView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_media_grey));
        }
        // Uses the downloaded overlay image if it is on disk. Otherwise it falls back to the
        // bundled ic_video_overlay drawable, and resource id 0 is passed when a path is given.
        String overLayImageLocalPath = DownloadUtils.getAppImagesIconPath(appDelegate.getApplicationContext().getString(R.string.app_images_file_name_video_overlay),
                context);
        File overLayImage = new File(overLayImageLocalPath);
        if (!overLayImage.exists()) {
            AppUtils.displayMediaOverlayIcon(context, null,
                    R.drawable.ic_video_overlay, viewHolder.ivVideoPlay);
        } else {
            AppUtils.displayMediaOverlayIcon(context,
                    ((appDelegate.getApplicationContext().getString(R.string.path_prefix_file) + overLayImage.getPath()).trim()), 0, viewHolder.ivVideoPlay);
        }


        // 44: downloaded, 42: downloading
        if (responseObject.getIsMediaDownloaded() == 44) {
            // Downloaded hides both the spinner and the button; downloading shows only the
            // spinner; any other value shows only the download button.
            viewHolder.progressBarDownload.setVisibility(View.GONE);
            viewHolder.btnDownload.setVisibility(View.GONE);
        } else if (responseObject.getIsMediaDownloaded() == 42) {
            viewHolder.progressBarDownload.setVisibility(View.VISIBLE);
            viewHolder.btnDownload.setVisibility(View.GONE);
        } else {
            viewHolder.progressBarDownload.setVisibility(View.GONE);
            viewHolder.btnDownload.setVisibility(View.VISIBLE);
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_item_article_detail_video_audio, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * The new list is used as given and all rows are redrawn.
     */
    public void swapAdapter(List<MediaDetailsBean> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Sets the same status on every item. A null or empty list is left alone and no redraw is
     * requested.
     */
    public void updateDownloadStatus(int status) {
        if (mItems != null && !mItems.isEmpty()) {
            for (MediaDetailsBean mediaDetailsBean : mItems)
                mediaDetailsBean.setIsMediaDownloaded(status);

            notifyDataSetChanged();
        }
    }

    /**
     * Redraws only the changed row. The position must be inside the list, or List.get throws
     * IndexOutOfBoundsException.
     */
    public void updateDownloadStatusAtPosition(int position, int status) {
        if (mItems != null && !mItems.isEmpty()) {
            mItems.get(position).setIsMediaDownloaded(status);
            notifyItemChanged(position);
        }
    }

    /**
     * Matches titles without regard to case and skips items with a null title. Every match gets
     * the status, and all rows are redrawn even when nothing matched.
     */
    public void updateDownloadStatusBasedOnMediaTitle(String mediaTitle, int status) {
        if (mItems != null && !mItems.isEmpty()) {
            com.annimon.stream.Stream.of(mItems).filter((Predicate<MediaDetailsBean>) mediaDetailsBean -> mediaDetailsBean.getMediaTitle() != null && mediaDetailsBean.getMediaTitle().equalsIgnoreCase(mediaTitle)).forEach(mediaDetailsBean -> mediaDetailsBean.setIsMediaDownloaded(status));

            notifyDataSetChanged();
        }
    }

    /**
     * An inner class, so its click handlers read the adapter's mItems, mListener, mJournalIssn and
     * mArticleInfoId.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.button_download)
        ImageButton btnDownload;
        @BindView(R.id.image_video_thumb)
        ImageView ivThumbView;
        @BindView(R.id.button_play_pause)
        ImageView ivVideoPlay;
        @BindView(R.id.progressBarDownload)
        ProgressBar progressBarDownload;
        @BindView(R.id.text_video_desc)
        TextView tvVideoDescription;
        @BindView(R.id.text_video_duration)
        TextView tvVideoDuration;
        @BindView(R.id.text_video_title)
        TextView tvVideoTitle;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.button_download)
        public void onDownloadClicked() {
            // NO_POSITION means the holder is no longer tied to an item, and reading mItems with
            // it would fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            MediaDetailsBean mediaDetailsBean = mItems.get(getAdapterPosition());
            // Before calling the listener, the row's indicator is set again from the bean's
            // current status, using the same mapping as onBindViewHolder.
            if (mediaDetailsBean.getIsMediaDownloaded() == 44) {
                progressBarDownload.setVisibility(View.GONE);
                btnDownload.setVisibility(View.GONE);
            } else if (mediaDetailsBean.getIsMediaDownloaded() == 42) {
                progressBarDownload.setVisibility(View.VISIBLE);
                btnDownload.setVisibility(View.GONE);
            } else {
                progressBarDownload.setVisibility(View.GONE);
                btnDownload.setVisibility(View.VISIBLE);
            }
            mListener.onDownloadClicked(getAdapterPosition(), mediaDetailsBean);
        }

        @OnClick(R.id.button_play_pause)
        public void onPlayClicked() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            MediaDetailsBean mediaDetailsBean = mItems.get(getAdapterPosition());
            // The folder for this article's downloaded supplementary files, built from the ISSN
            // and article id.
            File diretoryFolder = DownloadUtils.getPathFolderSingleSupplement(
                    itemView.getContext(), mJournalIssn,
                    mArticleInfoId);
            String audioFilePath;
            // 2: local file path, 1: remote URL
            int filePathOrHttpPath;
            // The local path is chosen only when the status is downloaded and the folder exists.
            // The media file itself is not checked. Every other case plays the remote URL.
            if (mediaDetailsBean.getIsMediaDownloaded() == 44 &&
                    diretoryFolder.exists()) {
                audioFilePath = new File(diretoryFolder, mediaDetailsBean.getMediaTitle()).getPath();
                filePathOrHttpPath = 2;
            } else {
                audioFilePath = mediaDetailsBean.getMediaUrl();
                filePathOrHttpPath = 1;
            }
            // The listener receives the path-type flag, the article id, the path or URL, and the
            // media title.
            mListener.onPlayClicked(filePathOrHttpPath,
                    mArticleInfoId,
                    audioFilePath,
                    mediaDetailsBean.getMediaTitle());
        }
    }
}
