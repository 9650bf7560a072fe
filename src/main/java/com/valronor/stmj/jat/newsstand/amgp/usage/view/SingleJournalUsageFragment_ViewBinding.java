/*
 * Attaches SingleJournalUsageFragment's views from its inflated layout and releases them. The
 * constructor fills three matching groups named overall, issues and aip. Each group has a label, a
 * size and a delete ImageView for its articles-and-multimedia row and for its multimedia row, plus
 * a label and size for bookmarks and notes. It also fills the journal title, the aip header and
 * the individual-issues row. Each lookup fails during construction if the id is missing or has the
 * wrong type. unbind nulls every field set here and throws if it is called twice.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class SingleJournalUsageFragment_ViewBinding implements Unbinder {
  private SingleJournalUsageFragment target;

  public SingleJournalUsageFragment_ViewBinding(SingleJournalUsageFragment target, View source) {
    this.target = target;

    // The quoted field name is the description used in the failure message when this view is
    // missing.
    target.tvJournalTitle = Utils.findRequiredViewAsType(source, R.id.usage_single_journal_title, "field 'tvJournalTitle'", TextView.class);
    // Start of the overall group: label, size and delete icon for articles and multimedia.
    target.tvOverallArticlesMultimedia = Utils.findRequiredViewAsType(source, R.id.label_overall_articles_and_multimedia, "field 'tvOverallArticlesMultimedia'", TextView.class);
    target.tvOverallArticlesMultimediaSize = Utils.findRequiredViewAsType(source, R.id.label_overall_article_and_multimedia_data_size, "field 'tvOverallArticlesMultimediaSize'", TextView.class);
    target.ivDeleteOverallArticlesMultimedia = Utils.findRequiredViewAsType(source, R.id.close_button_overall_articles_and_multimedia, "field 'ivDeleteOverallArticlesMultimedia'", ImageView.class);
    // Multimedia-only row of the overall group, with its own delete icon.
    target.tvOverallMultimedia = Utils.findRequiredViewAsType(source, R.id.label_overall_multimedia, "field 'tvOverallMultimedia'", TextView.class);
    target.tvOverallMultimediaSize = Utils.findRequiredViewAsType(source, R.id.label_overall_multimedia_data_size, "field 'tvOverallMultimediaSize'", TextView.class);
    target.ivDeleteOverallMultimedia = Utils.findRequiredViewAsType(source, R.id.close_button_overall_multimedia, "field 'ivDeleteOverallMultimedia'", ImageView.class);
    // The bookmarks and notes rows have only a label and a size, with no delete icon, in every
    // group.
    target.tvOverallBookmarksNotes = Utils.findRequiredViewAsType(source, R.id.label_overall_bookmarks_notes, "field 'tvOverallBookmarksNotes'", TextView.class);
    target.tvOverallBookmarksNotesSize = Utils.findRequiredViewAsType(source, R.id.label_overall_bookmarks_notes_size, "field 'tvOverallBookmarksNotesSize'", TextView.class);
    // Start of the issues group, which has the same layout as the overall group.
    target.tvIssuesArticlesMultimedia = Utils.findRequiredViewAsType(source, R.id.label_issues_articles_and_multimedia, "field 'tvIssuesArticlesMultimedia'", TextView.class);
    target.tvIssuesArticlesMultimediaSize = Utils.findRequiredViewAsType(source, R.id.label_issues_article_and_multimedia_data_size, "field 'tvIssuesArticlesMultimediaSize'", TextView.class);
    target.ivDeleteIssuesArticlesMultimedia = Utils.findRequiredViewAsType(source, R.id.close_button_issues_articles_and_multimedia, "field 'ivDeleteIssuesArticlesMultimedia'", ImageView.class);
    target.tvIssuesMultimedia = Utils.findRequiredViewAsType(source, R.id.label_issues_multimedia, "field 'tvIssuesMultimedia'", TextView.class);
    target.tvIssuesMultimediaSize = Utils.findRequiredViewAsType(source, R.id.label_issues_multimedia_data_size, "field 'tvIssuesMultimediaSize'", TextView.class);
    target.ivDeleteIssuesMultimedia = Utils.findRequiredViewAsType(source, R.id.close_button_issues_multimedia, "field 'ivDeleteIssuesMultimedia'", ImageView.class);
    target.tvIssuesBookmarksNotes = Utils.findRequiredViewAsType(source, R.id.label_issues_bookmarks_notes, "field 'tvIssuesBookmarksNotes'", TextView.class);
    target.tvIssuesBookmarksNotesSize = Utils.findRequiredViewAsType(source, R.id.label_issues_bookmarks_notes_size, "field 'tvIssuesBookmarksNotesSize'", TextView.class);
    // Looked up as a plain View, so any view type with this id is accepted.
    target.mIndividualIssues = Utils.findRequiredView(source, R.id.individual_issues, "field 'mIndividualIssues'");
    target.tvIndividualIssues = Utils.findRequiredViewAsType(source, R.id.label_issues_individual_issues, "field 'tvIndividualIssues'", TextView.class);
    // Header above the aip group, which repeats the same three rows.
    target.tvAipHeader = Utils.findRequiredViewAsType(source, R.id.aip_header, "field 'tvAipHeader'", TextView.class);
    target.tvAipArticlesMultimedia = Utils.findRequiredViewAsType(source, R.id.label_aip_articles_and_multimedia, "field 'tvAipArticlesMultimedia'", TextView.class);
    target.tvAipArticlesMultimediaSize = Utils.findRequiredViewAsType(source, R.id.label_aip_article_and_multimedia_data_size, "field 'tvAipArticlesMultimediaSize'", TextView.class);
    target.ivDeleteAipArticlesMultimedia = Utils.findRequiredViewAsType(source, R.id.close_button_aip_articles_and_multimedia, "field 'ivDeleteAipArticlesMultimedia'", ImageView.class);
    target.tvAipMultimedia = Utils.findRequiredViewAsType(source, R.id.label_aip_multimedia, "field 'tvAipMultimedia'", TextView.class);
    target.tvAipMultimediaSize = Utils.findRequiredViewAsType(source, R.id.label_aip_multimedia_data_size, "field 'tvAipMultimediaSize'", TextView.class);
    target.ivDeleteAipMultimedia = Utils.findRequiredViewAsType(source, R.id.close_button_aip_multimedia, "field 'ivDeleteAipMultimedia'", ImageView.class);
    target.tvAipBookmarksNotes = Utils.findRequiredViewAsType(source, R.id.label_aip_bookmarks_notes, "field 'tvAipBookmarksNotes'", TextView.class);
    target.tvAipBookmarksNotesSize = Utils.findRequiredViewAsType(source, R.id.label_aip_bookmarks_notes_size, "field 'tvAipBookmarksNotesSize'", TextView.class);
  }

  @Override
  public void unbind() {
    SingleJournalUsageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind meets the null check above.
    this.target = null;

    // This list mirrors the constructor. A field added there and not nulled here keeps its view
    // reference after unbind.
    target.tvJournalTitle = null;
    target.tvOverallArticlesMultimedia = null;
    target.tvOverallArticlesMultimediaSize = null;
    target.ivDeleteOverallArticlesMultimedia = null;
    target.tvOverallMultimedia = null;
    target.tvOverallMultimediaSize = null;
    target.ivDeleteOverallMultimedia = null;
    target.tvOverallBookmarksNotes = null;
    target.tvOverallBookmarksNotesSize = null;
    target.tvIssuesArticlesMultimedia = null;
    target.tvIssuesArticlesMultimediaSize = null;
    target.ivDeleteIssuesArticlesMultimedia = null;
    target.tvIssuesMultimedia = null;
    target.tvIssuesMultimediaSize = null;
    target.ivDeleteIssuesMultimedia = null;
    target.tvIssuesBookmarksNotes = null;
    target.tvIssuesBookmarksNotesSize = null;
    target.mIndividualIssues = null;
    target.tvIndividualIssues = null;
    target.tvAipHeader = null;
    target.tvAipArticlesMultimedia = null;
    target.tvAipArticlesMultimediaSize = null;
    target.ivDeleteAipArticlesMultimedia = null;
    target.tvAipMultimedia = null;
    target.tvAipMultimediaSize = null;
    target.ivDeleteAipMultimedia = null;
    target.tvAipBookmarksNotes = null;
    target.tvAipBookmarksNotesSize = null;
  }
}
