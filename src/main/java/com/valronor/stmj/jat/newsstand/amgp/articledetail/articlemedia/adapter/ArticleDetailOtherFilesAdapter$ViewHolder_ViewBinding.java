/*
 * Binds an ArticleDetailOtherFilesAdapter.ViewHolder to its row views. The constructor looks up
 * five required child views by id, stores each into the holder's fields, and puts a debounced
 * click listener on the row container that calls the holder's onClick. unbind undoes this once,
 * nulling the fields and removing the listener; a second call throws IllegalStateException.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

public class ArticleDetailOtherFilesAdapter$ViewHolder_ViewBinding implements Unbinder {
	private ArticleDetailOtherFilesAdapter.ViewHolder target;

	/**
	 * Keeps the clicked container so that unbind can remove the listener from the same view it was
	 * put on.
	 */
	private View view7f0902d5;

	public ArticleDetailOtherFilesAdapter$ViewHolder_ViewBinding(final ArticleDetailOtherFilesAdapter.ViewHolder target, View source) {
		this.target = target;

		View view;
		// Each required lookup throws if the id is missing from the row layout or the view has
		// another type, so dropping one of these ids from the layout breaks binding as soon as a
		// holder is created.
		target.ivFileIcon = Utils.findRequiredViewAsType(source, R.id.image_other_type, "field 'ivFileIcon'", ImageView.class);
		target.tvFileTitle = Utils.findRequiredViewAsType(source, R.id.text_other_title, "field 'tvFileTitle'", TextView.class);
		target.tvFileAuthors = Utils.findRequiredViewAsType(source, R.id.text_other_author, "field 'tvFileAuthors'", ExpandableTextView.class);
		target.ibExpandCollapse = Utils.findRequiredViewAsType(source, R.id.expand_collapse, "field 'ibExpandCollapse'", ImageButton.class);
		target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.text_other_file_size, "field 'tvFileSize'", TextView.class);
		view = Utils.findRequiredView(source, R.id.other_file, "method 'onClick'");
		view7f0902d5 = view;
		// The debouncing listener drops taps that arrive in quick succession, so a fast double tap
		// reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick();
			}
		});
	}

	@Override
	public void unbind() {
		ArticleDetailOtherFilesAdapter.ViewHolder target = this.target;
		// Clearing target before the fields are nulled lets a repeated unbind fail at once instead
		// of touching views a second time.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivFileIcon = null;
		target.tvFileTitle = null;
		target.tvFileAuthors = null;
		target.ibExpandCollapse = null;
		target.tvFileSize = null;

		view7f0902d5.setOnClickListener(null);
		view7f0902d5 = null;
	}
}
