package com.valronor.stmj.jat.newsstand.amgp.articledetail.callback;

import android.view.View;

import com.valronor.stmj.jat.newsstand.amgp.bean.NotesBean;

/**
 * Taps in the notes sheet of the article reader (ArticleDetailNoteRecyclerAdapter).
 */
public interface ArticleNotesItemClickListener {

    /**
     * A note card was tapped: the reader shows that note in the article.
     *
     * @param view     the card
     * @param notesBean the note
     */
    void onNoteSelected(View view, NotesBean notesBean);

    /**
     * The delete button of a note card was tapped.
     *
     * @param position adapter position of the card, read at click time
     * @param view     the delete button
     * @param notesBean the note
     */
    void onNoteDeleted(int position, View view, NotesBean notesBean);
}
