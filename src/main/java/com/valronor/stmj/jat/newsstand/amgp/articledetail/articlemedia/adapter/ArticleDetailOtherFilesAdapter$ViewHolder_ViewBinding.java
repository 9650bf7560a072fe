package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.a;
import butterknife.internal.b;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

/**
 * Wires the holder's views by id and routes clicks on the other_file view to onClick.
 */
public class ArticleDetailOtherFilesAdapter$ViewHolder_ViewBinding implements Unbinder {
	private ArticleDetailOtherFilesAdapter.ViewHolder target;

	private View view7f0902d5;

	public ArticleDetailOtherFilesAdapter$ViewHolder_ViewBinding(final ArticleDetailOtherFilesAdapter.ViewHolder target, View source) {
		this.target = target;

		View view;
		target.ivFileIcon = b.a(source, R.id.image_other_type, "field 'ivFileIcon'", ImageView.class);
		target.tvFileTitle = b.a(source, R.id.text_other_title, "field 'tvFileTitle'", TextView.class);
		target.tvFileAuthors = b.a(source, R.id.text_other_author, "field 'tvFileAuthors'", ExpandableTextView.class);
		target.ibExpandCollapse = b.a(source, R.id.expand_collapse, "field 'ibExpandCollapse'", ImageButton.class);
		target.tvFileSize = b.a(source, R.id.text_other_file_size, "field 'tvFileSize'", TextView.class);
		// The clicked view is kept so unbind can detach its listener.
		view = b.a(source, R.id.other_file, "method 'onClick'");
		view7f0902d5 = view;
		view.setOnClickListener(new a() {
			@Override
			public void doClick(View clickedView) {
				target.onClick();
			}
		});
	}

	/**
	 * Unbinding twice throws; the target is cleared first so a second call fails fast.
	 */
	@Override
	public void unbind() {
		ArticleDetailOtherFilesAdapter.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivFileIcon = null;
		target.tvFileTitle = null;
		target.tvFileAuthors = null;
		target.ibExpandCollapse = null;
		target.tvFileSize = null;

		// Detaching the listener stops a later click from reaching a holder whose fields are
		// already null.
		view7f0902d5.setOnClickListener(null);
		view7f0902d5 = null;
	}
}
