package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.a;
import butterknife.internal.b;

import com.valronor.stmj.jat.newsstand.amgp.R;

/**
 * Finds the row's views and wires its two click handlers. unbind() undoes both.
 */
public class ArticleDetailVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ArticleDetailVideoAdapter.ViewHolder target;
    private View viewDownloadButton;
    private View viewPlayButton;

    public ArticleDetailVideoAdapter$ViewHolder_ViewBinding(ArticleDetailVideoAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.tvVideoDuration = b.a(view, R.id.text_video_duration, "field 'tvVideoDuration'", TextView.class);
        viewHolder.tvVideoTitle = b.a(view, R.id.text_video_title, "field 'tvVideoTitle'", TextView.class);
        viewHolder.tvVideoDescription = b.a(view, R.id.text_video_desc, "field 'tvVideoDescription'", TextView.class);
        // The download and play views are kept in fields so unbind() can detach their listeners
        // later.
        View downloadButton = b.a(view, R.id.button_download, "field 'btnDownload' and method 'onDownloadClicked'");
        viewHolder.btnDownload = b.b(downloadButton, R.id.button_download, "field 'btnDownload'", ImageButton.class);
        this.viewDownloadButton = downloadButton;
        // Clicks are forwarded to the holder's own methods, so the row position is read when the
        // click happens, not at bind time.
        downloadButton.setOnClickListener(new a() {
            public void doClick(View view) {
                viewHolder.onDownloadClicked();
            }
        });
        View playButton = b.a(view, R.id.button_play_pause, "field 'ivVideoPlay' and method 'onPlayClicked'");
        viewHolder.ivVideoPlay = b.b(playButton, R.id.button_play_pause, "field 'ivVideoPlay'", ImageView.class);
        this.viewPlayButton = playButton;
        playButton.setOnClickListener(new a() {
            public void doClick(View view) {
                viewHolder.onPlayClicked();
            }
        });
        viewHolder.ivThumbView = b.a(view, R.id.image_video_thumb, "field 'ivThumbView'", ImageView.class);
        viewHolder.progressBarDownload = b.a(view, R.id.progressBarDownload, "field 'progressBarDownload'", ProgressBar.class);
    }

    /**
     * Allowed once. The target is cleared on the first call, so a second call reaches the
     * IllegalStateException.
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
            // Listeners are removed so the views no longer hold the anonymous handlers, and
            // through them the holder.
            this.viewDownloadButton.setOnClickListener(null);
            this.viewDownloadButton = null;
            this.viewPlayButton.setOnClickListener(null);
            this.viewPlayButton = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
