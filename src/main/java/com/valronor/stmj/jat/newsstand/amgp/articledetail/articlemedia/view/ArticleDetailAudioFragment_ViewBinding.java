/*
 * Links ArticleDetailAudioFragment's rvAudioList field to the audio_list view of the inflated
 * layout, which must contain that view, and clears the field again when unbind is called.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticleDetailAudioFragment_ViewBinding implements Unbinder {
  private ArticleDetailAudioFragment target;

  public ArticleDetailAudioFragment_ViewBinding(ArticleDetailAudioFragment target, View source) {
    this.target = target;

    target.rvAudioList = Utils.findRequiredViewAsType(source, R.id.audio_list, "field 'rvAudioList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ArticleDetailAudioFragment target = this.target;
    // Once unbind has cleared target, a second call throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAudioList = null;
  }
}
