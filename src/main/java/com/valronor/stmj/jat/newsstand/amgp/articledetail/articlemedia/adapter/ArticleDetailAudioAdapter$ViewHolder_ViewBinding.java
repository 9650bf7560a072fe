/*
 * Connects each audio row's ViewHolder to the views in its row, and sends clicks on the download
 * and play controls to the holder's handlers. The constructor fills six fields by view id. It
 * keeps the two clickable views in fields so that unbind can detach their listeners later. Unbind
 * clears all of it and can succeed only once.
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

public class ArticleDetailAudioAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArticleDetailAudioAdapter.ViewHolder target;

  private View view7f090087;

  private View view7f090088;

  public ArticleDetailAudioAdapter$ViewHolder_ViewBinding(final ArticleDetailAudioAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvAudioDuration = Utils.findRequiredViewAsType(source, R.id.text_video_duration, "field 'tvAudioDuration'", TextView.class);
    target.tvAudioHeading = Utils.findRequiredViewAsType(source, R.id.text_video_title, "field 'tvAudioHeading'", TextView.class);
    // The lookup and the cast are separate steps so that the untyped view can be kept and given a
    // listener. The description string goes into the error thrown when the id is not found in the
    // row.
    view = Utils.findRequiredView(source, R.id.button_download, "field 'ibDownload' and method 'onDownloadClicked'");
    target.ibDownload = Utils.castView(view, R.id.button_download, "field 'ibDownload'", ImageButton.class);
    view7f090087 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before it calls doClick. That keeps one
    // quick double tap from starting two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClicked();
      }
    });
    // The play control follows the same lookup, cast, keep and listen steps as the download
    // button, and is cast to ImageView.
    view = Utils.findRequiredView(source, R.id.button_play_pause, "field 'ivPlayAudio' and method 'onPlayClicked'");
    target.ivPlayAudio = Utils.castView(view, R.id.button_play_pause, "field 'ivPlayAudio'", ImageView.class);
    view7f090088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClicked();
      }
    });
    target.pbDownload = Utils.findRequiredViewAsType(source, R.id.progressBarDownload, "field 'pbDownload'", ProgressBar.class);
    target.tvAudioDescription = Utils.findRequiredViewAsType(source, R.id.text_video_desc, "field 'tvAudioDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleDetailAudioAdapter.ViewHolder target = this.target;
    // A null target marks bindings that are already cleared, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAudioDuration = null;
    target.tvAudioHeading = null;
    target.ibDownload = null;
    target.ivPlayAudio = null;
    target.pbDownload = null;
    target.tvAudioDescription = null;

    // Detaching the listeners drops the anonymous classes' references to the old target, so the
    // views no longer keep the holder reachable.
    view7f090087.setOnClickListener(null);
    view7f090087 = null;
    view7f090088.setOnClickListener(null);
    view7f090088 = null;
  }
}
