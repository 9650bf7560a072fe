package com.valronor.stmj.jat.newsstand.amgp.usage.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.valronor.stmj.jat.newsstand.amgp.R;

/**
 * Binds the three usage sections, overall, issues and AIP, each with labels, sizes and delete
 * buttons, along with the journal title and the individual-issues entry.
 */
public class SingleJournalUsageFragment_ViewBinding implements Unbinder {
  private SingleJournalUsageFragment target;

  public SingleJournalUsageFragment_ViewBinding(SingleJournalUsageFragment target, View source) {
    this.target = target;

    target.tvJournalTitle = b.a(source, R.id.usage_single_journal_title, "field 'tvJournalTitle'", TextView.class);
    target.tvOverallArticlesMultimedia = b.a(source, R.id.label_overall_articles_and_multimedia, "field 'tvOverallArticlesMultimedia'", TextView.class);
    target.tvOverallArticlesMultimediaSize = b.a(source, R.id.label_overall_article_and_multimedia_data_size, "field 'tvOverallArticlesMultimediaSize'", TextView.class);
    target.ivDeleteOverallArticlesMultimedia = b.a(source, R.id.close_button_overall_articles_and_multimedia, "field 'ivDeleteOverallArticlesMultimedia'", ImageView.class);
    target.tvOverallMultimedia = b.a(source, R.id.label_overall_multimedia, "field 'tvOverallMultimedia'", TextView.class);
    target.tvOverallMultimediaSize = b.a(source, R.id.label_overall_multimedia_data_size, "field 'tvOverallMultimediaSize'", TextView.class);
    target.ivDeleteOverallMultimedia = b.a(source, R.id.close_button_overall_multimedia, "field 'ivDeleteOverallMultimedia'", ImageView.class);
    target.tvOverallBookmarksNotes = b.a(source, R.id.label_overall_bookmarks_notes, "field 'tvOverallBookmarksNotes'", TextView.class);
    target.tvOverallBookmarksNotesSize = b.a(source, R.id.label_overall_bookmarks_notes_size, "field 'tvOverallBookmarksNotesSize'", TextView.class);
    target.tvIssuesArticlesMultimedia = b.a(source, R.id.label_issues_articles_and_multimedia, "field 'tvIssuesArticlesMultimedia'", TextView.class);
    target.tvIssuesArticlesMultimediaSize = b.a(source, R.id.label_issues_article_and_multimedia_data_size, "field 'tvIssuesArticlesMultimediaSize'", TextView.class);
    target.ivDeleteIssuesArticlesMultimedia = b.a(source, R.id.close_button_issues_articles_and_multimedia, "field 'ivDeleteIssuesArticlesMultimedia'", ImageView.class);
    target.tvIssuesMultimedia = b.a(source, R.id.label_issues_multimedia, "field 'tvIssuesMultimedia'", TextView.class);
    target.tvIssuesMultimediaSize = b.a(source, R.id.label_issues_multimedia_data_size, "field 'tvIssuesMultimediaSize'", TextView.class);
    target.ivDeleteIssuesMultimedia = b.a(source, R.id.close_button_issues_multimedia, "field 'ivDeleteIssuesMultimedia'", ImageView.class);
    target.tvIssuesBookmarksNotes = b.a(source, R.id.label_issues_bookmarks_notes, "field 'tvIssuesBookmarksNotes'", TextView.class);
    target.tvIssuesBookmarksNotesSize = b.a(source, R.id.label_issues_bookmarks_notes_size, "field 'tvIssuesBookmarksNotesSize'", TextView.class);
    // This field is bound with no type argument, unlike the other fields, which each pass a view
    // class.
    target.mIndividualIssues = b.a(source, R.id.individual_issues, "field 'mIndividualIssues'");
    target.tvIndividualIssues = b.a(source, R.id.label_issues_individual_issues, "field 'tvIndividualIssues'", TextView.class);
    target.tvAipHeader = b.a(source, R.id.aip_header, "field 'tvAipHeader'", TextView.class);
    target.tvAipArticlesMultimedia = b.a(source, R.id.label_aip_articles_and_multimedia, "field 'tvAipArticlesMultimedia'", TextView.class);
    target.tvAipArticlesMultimediaSize = b.a(source, R.id.label_aip_article_and_multimedia_data_size, "field 'tvAipArticlesMultimediaSize'", TextView.class);
    target.ivDeleteAipArticlesMultimedia = b.a(source, R.id.close_button_aip_articles_and_multimedia, "field 'ivDeleteAipArticlesMultimedia'", ImageView.class);
    target.tvAipMultimedia = b.a(source, R.id.label_aip_multimedia, "field 'tvAipMultimedia'", TextView.class);
    target.tvAipMultimediaSize = b.a(source, R.id.label_aip_multimedia_data_size, "field 'tvAipMultimediaSize'", TextView.class);
    target.ivDeleteAipMultimedia = b.a(source, R.id.close_button_aip_multimedia, "field 'ivDeleteAipMultimedia'", ImageView.class);
    target.tvAipBookmarksNotes = b.a(source, R.id.label_aip_bookmarks_notes, "field 'tvAipBookmarksNotes'", TextView.class);
    target.tvAipBookmarksNotesSize = b.a(source, R.id.label_aip_bookmarks_notes_size, "field 'tvAipBookmarksNotesSize'", TextView.class);
  }

  @Override
  public void unbind() {
    SingleJournalUsageFragment target = this.target;
    // A second unbind throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound above is cleared, so the fragment keeps no views after its layout is
    // destroyed.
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
