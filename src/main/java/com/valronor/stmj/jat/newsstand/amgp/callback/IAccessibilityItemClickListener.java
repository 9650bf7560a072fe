package com.valronor.stmj.jat.newsstand.amgp.callback;

/**
 * Taps on one option of the article accessibility dialog (ArticleAccessibilityViewAdapter).
 */
public interface IAccessibilityItemClickListener {

    /**
     * @param position       adapter position of the option
     * @param selectedOption the option's label, which the dialog maps back to its action
     */
    void onItemClick(int position, String selectedOption);
}
