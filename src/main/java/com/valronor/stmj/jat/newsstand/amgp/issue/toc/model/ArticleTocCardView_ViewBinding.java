/*
 * Looks up each view the card needs inside a bound item layout, assigns it to the card's
 * package-visible fields, and clears them again on unbind. The constructor does all lookups at
 * once, so every listed id must exist in the layout with the stated widget type or binding fails
 * immediately. unbind nulls the same fields so the card no longer holds the layout's views.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.toc.model;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

public class ArticleTocCardView_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind uses it as the guard against a second
     * call.
     */
    private ArticleTocCardView target;

    public ArticleTocCardView_ViewBinding(ArticleTocCardView target, View source) {
        this.target = target;

        // The quoted text names the field in the error raised when a view is missing or of the
        // wrong type.
        target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tvArticleTitle, "field 'tvArticleTitle'", TextView.class);
        // The three row containers are bound as plain View, since the card only toggles their
        // visibility.
        target.llArticlesNotes = Utils.findRequiredView(source, R.id.llArticleNotes, "field 'llArticlesNotes'");
        target.tvArticleNotesCount = Utils.findRequiredViewAsType(source, R.id.tvArticleNotesCount, "field 'tvArticleNotesCount'", TextView.class);
        target.llArticlesAudio = Utils.findRequiredView(source, R.id.llArticleAudio, "field 'llArticlesAudio'");
        target.tvArticleAudioCount = Utils.findRequiredViewAsType(source, R.id.tvArticleAudioCount, "field 'tvArticleAudioCount'", TextView.class);
        target.llArticlesVideo = Utils.findRequiredView(source, R.id.llArticleVideo, "field 'llArticlesVideo'");
        target.tvArticleVideoCount = Utils.findRequiredViewAsType(source, R.id.tvArticleVideoCount, "field 'tvArticleVideoCount'", TextView.class);
        target.ibArticleBookmark = Utils.findRequiredViewAsType(source,R.id.ibArticleBookmark, "field 'ibArticleBookmark'", ImageButton.class);
        target.etvAuthorsExpandableTextView = Utils.findRequiredViewAsType(source, R.id.e_list_child_authors_expand_collapse_customview, "field 'etvAuthorsExpandableTextView'", ExpandableTextView.class);
        target.ibArticleDownload = Utils.findRequiredViewAsType(source, R.id.ibArticleDownload, "field 'ibArticleDownload'", ImageButton.class);
        target.ibArticleDelete = Utils.findRequiredViewAsType(source, R.id.ibArticleDelete, "field 'ibArticleDelete'", ImageButton.class);
        target.tvArticlePageNo = Utils.findRequiredViewAsType(source, R.id.tvArticlePageNo, "field 'tvArticlePageNo'", TextView.class);
        target.tvAccessType = Utils.findRequiredViewAsType(source, R.id.e_list_child_textview_access_type, "field 'tvAccessType'", TextView.class);
        target.progressArticleDownload = Utils.findRequiredViewAsType(source, R.id.progressArticleDownload, "field 'progressArticleDownload'", ProgressBar.class);
        target.tvArticleHeadingChain = Utils.findRequiredViewAsType(source, R.id.tvArticleHeadingChain, "field 'tvArticleHeadingChain'", TextView.class);
        target.tvArticleJournalName = Utils.findRequiredViewAsType(source, R.id.tvArticleJournalName, "field 'tvArticleJournalName'", TextView.class);
    }

    @Override
    public void unbind() {
        ArticleTocCardView target = this.target;
        // A second call throws instead of silently doing nothing, so a double unbind shows up at
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the guard above trips on any later call.
        this.target = null;

        // Each field set in the constructor is nulled here, so a field added there needs a
        // matching line here.
        target.tvArticleTitle = null;
        target.llArticlesNotes = null;
        target.tvArticleNotesCount = null;
        target.llArticlesAudio = null;
        target.tvArticleAudioCount = null;
        target.llArticlesVideo = null;
        target.tvArticleVideoCount = null;
        target.ibArticleBookmark = null;
        target.etvAuthorsExpandableTextView = null;
        target.ibArticleDownload = null;
        target.ibArticleDelete = null;
        target.tvArticlePageNo = null;
        target.tvAccessType = null;
        target.progressArticleDownload = null;
        target.tvArticleHeadingChain = null;
        target.tvArticleJournalName = null;
    }
}
