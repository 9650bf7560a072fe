/*
 * Connects SingleJournalNotesFragment's annotated view fields, including the title TextView, to
 * views in an inflated layout, and clears them again. The constructor looks up each id in the
 * given root view and casts it to the field's type; ButterKnife's required lookup throws if an id
 * is missing. unbind sets the same fields to null so the fragment no longer holds the views.
 */
package com.valronor.stmj.jat.newsstand.amgp.notes.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class SingleJournalNotesFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. Null means the bindings are already cleared.
     */
    private SingleJournalNotesFragment target;

    public SingleJournalNotesFragment_ViewBinding(SingleJournalNotesFragment target, View source) {
        this.target = target;

        target.progressBarNotes = Utils.findRequiredViewAsType(source, R.id.progressBarNotes, "field 'progressBarNotes'", ProgressBar.class);
        target.rvSingleJournalNotes = Utils.findRequiredViewAsType(source, R.id.rvSingleJournalNotes, "field 'rvSingleJournalNotes'", RecyclerView.class);
        // Looked up without a cast because the field is a plain View.
        target.rlEmptyNotesContainer = Utils.findRequiredView(source, R.id.rlEmptyNotesContainer, "field 'rlEmptyNotesContainer'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.single_journal_notes_title, "field 'tvTitle'", TextView.class);
        target.ivInspireNotes = Utils.findRequiredViewAsType(source, R.id.ivInspireNotes, "field 'ivInspireNotes'", ImageView.class);
        target.tvEmptyNotes = Utils.findRequiredViewAsType(source, R.id.tvEmptyNotes, "field 'tvEmptyNotes'", TextView.class);
    }

    @Override
    public void unbind() {
        SingleJournalNotesFragment target = this.target;
        // A second call to unbind fails instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.progressBarNotes = null;
        target.rvSingleJournalNotes = null;
        target.rlEmptyNotesContainer = null;
        target.tvTitle = null;
        target.ivInspireNotes = null;
        target.tvEmptyNotes = null;
    }
}
