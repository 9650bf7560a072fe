/*
 * Binds an article video list item's views to fields of ArticleDetailVideoAdapter.ViewHolder and
 * routes clicks to it. The constructor looks up each view by id in the item view and throws if a
 * view is missing or has the wrong type. Clicks on the download and play views go to the holder's
 * onDownloadClicked and onPlayClicked through debouncing listeners. The two clickable views are
 * kept so that unbind can detach their listeners. Unbind clears every field and listener, and it
 * may run only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticleDetailVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, and that is how a second unbind call is
     * detected.
     */
    private ArticleDetailVideoAdapter.ViewHolder target;
    /**
     * Kept only so unbind can remove the click listener that the constructor set on this view.
     */
    private View viewDownloadButton;
    private View viewPlayButton;

    public ArticleDetailVideoAdapter$ViewHolder_ViewBinding(ArticleDetailVideoAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // The quoted text names the field, or the field and method, for the exception message if
        // the id is absent from the layout.
        viewHolder.tvVideoDuration = Utils.findRequiredViewAsType(view, R.id.text_video_duration, "field 'tvVideoDuration'", TextView.class);
        viewHolder.tvVideoTitle = Utils.findRequiredViewAsType(view, R.id.text_video_title, "field 'tvVideoTitle'", TextView.class);
        viewHolder.tvVideoDescription = Utils.findRequiredViewAsType(view, R.id.text_video_desc, "field 'tvVideoDescription'", TextView.class);
        View downloadButton = Utils.findRequiredView(view, R.id.button_download, "field 'btnDownload' and method 'onDownloadClicked'");
        viewHolder.btnDownload = Utils.castView(downloadButton, R.id.button_download, "field 'btnDownload'", ImageButton.class);
        this.viewDownloadButton = downloadButton;
        // The debouncing listener stops a rapid double tap from calling the handler twice.
        downloadButton.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                viewHolder.onDownloadClicked();
            }
        });
        View playButton = Utils.findRequiredView(view, R.id.button_play_pause, "field 'ivVideoPlay' and method 'onPlayClicked'");
        viewHolder.ivVideoPlay = Utils.castView(playButton, R.id.button_play_pause, "field 'ivVideoPlay'", ImageView.class);
        this.viewPlayButton = playButton;
        playButton.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                viewHolder.onPlayClicked();
            }
        });
        viewHolder.ivThumbView = Utils.findRequiredViewAsType(view, R.id.image_video_thumb, "field 'ivThumbView'", ImageView.class);
        viewHolder.progressBarDownload = Utils.findRequiredViewAsType(view, R.id.progressBarDownload, "field 'progressBarDownload'", ProgressBar.class);
    }

    /**
     * Throws IllegalStateException on any call after the first. Clearing the holder's fields and
     * both listeners drops the references between the holder and the views.
     */
    public void unbind() {
        ArticleDetailVideoAdapter.ViewHolder viewHolder = this.target;
        if (viewHolder != null) {
            this.target = null;
            viewHolder.tvVideoDuration = null;
            viewHolder.tvVideoTitle = null;
            viewHolder.tvVideoDescription = null;
            viewHolder.btnDownload = null;
            viewHolder.ivVideoPlay = null;
            viewHolder.ivThumbView = null;
            viewHolder.progressBarDownload = null;
            this.viewDownloadButton.setOnClickListener(null);
            this.viewDownloadButton = null;
            this.viewPlayButton.setOnClickListener(null);
            this.viewPlayButton = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
