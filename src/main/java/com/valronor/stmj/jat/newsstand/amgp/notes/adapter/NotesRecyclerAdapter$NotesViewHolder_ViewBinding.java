/*
 * Binds and releases the view fields of a notes list row holder. The constructor looks up each
 * widget in the row view by resource id through Utils.findRequiredViewAsType and assigns it to the
 * matching holder field; the quoted field name is what the library uses to describe a missing or
 * wrongly typed view. unbind drops the holder reference and sets every one of those fields back to
 * null, and it may succeed only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.notes.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

public class NotesRecyclerAdapter$NotesViewHolder_ViewBinding implements Unbinder {
  private NotesRecyclerAdapter.NotesViewHolder target;

  public NotesRecyclerAdapter$NotesViewHolder_ViewBinding(NotesRecyclerAdapter.NotesViewHolder target,
      View source) {
    this.target = target;

    // The source view must contain every id below, each of the stated type, or binding fails at
    // this point rather than later when a field is used.
    target.tvNoteJournalName = Utils.findRequiredViewAsType(source, R.id.tvNoteJournalName, "field 'tvNoteJournalName'", TextView.class);
    target.tvNoteIssueNameWithVolDetail = Utils.findRequiredViewAsType(source, R.id.tvNoteIssueNameWithVolDetail, "field 'tvNoteIssueNameWithVolDetail'", TextView.class);
    target.tvNoteArticlePageNos = Utils.findRequiredViewAsType(source, R.id.tvNoteArticlePageNos, "field 'tvNoteArticlePageNos'", TextView.class);
    target.tvNoteArticleTitle = Utils.findRequiredViewAsType(source, R.id.tvNoteArticleTitle, "field 'tvNoteArticleTitle'", TextView.class);
    // The author field is bound to an id whose name differs from the field, and it is cast to
    // ExpandableTextView, so the layout must hold that custom view under this id.
    target.tvNoteArticleAuthor = Utils.findRequiredViewAsType(source, R.id.e_list_child_authors_expand_collapse_customview, "field 'tvNoteArticleAuthor'", ExpandableTextView.class);
    target.tvNoteTitle = Utils.findRequiredViewAsType(source, R.id.tvNoteTitle, "field 'tvNoteTitle'", TextView.class);
    target.tvNoteDetails = Utils.findRequiredViewAsType(source, R.id.tvNoteDetails, "field 'tvNoteDetails'", TextView.class);
    // The month and year field is bound to the id noteMonthYear, not to an id named like the
    // field.
    target.tvNoteMonthYear = Utils.findRequiredViewAsType(source, R.id.noteMonthYear, "field 'tvNoteMonthYear'", TextView.class);
    target.tvNoteDayOfMonth = Utils.findRequiredViewAsType(source, R.id.tvNoteDayOfMonth, "field 'tvNoteDayOfMonth'", TextView.class);
    target.tvNoteSavedOn = Utils.findRequiredViewAsType(source, R.id.tvNoteSavedOn, "field 'tvNoteSavedOn'", TextView.class);
    target.ivNoteIcon = Utils.findRequiredViewAsType(source, R.id.ivNoteIcon, "field 'ivNoteIcon'", ImageView.class);
    // The access type label comes from the list-child id, not from an id named after the field.
    target.tvAccessType = Utils.findRequiredViewAsType(source, R.id.e_list_child_textview_access_type, "field 'tvAccessType'", TextView.class);
    target.tvAipOnlineDate = Utils.findRequiredViewAsType(source, R.id.tvAipOnlineDate, "field 'tvAipOnlineDate'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field cleared before the widgets are nulled, so a
    // second unbind finds null and throws instead of silently clearing again.
    NotesRecyclerAdapter.NotesViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling each field lets the holder stop referencing the row's widgets after unbinding.
    target.tvNoteJournalName = null;
    target.tvNoteIssueNameWithVolDetail = null;
    target.tvNoteArticlePageNos = null;
    target.tvNoteArticleTitle = null;
    target.tvNoteArticleAuthor = null;
    target.tvNoteTitle = null;
    target.tvNoteDetails = null;
    target.tvNoteMonthYear = null;
    target.tvNoteDayOfMonth = null;
    target.tvNoteSavedOn = null;
    target.ivNoteIcon = null;
    target.tvAccessType = null;
    target.tvAipOnlineDate = null;
  }
}
