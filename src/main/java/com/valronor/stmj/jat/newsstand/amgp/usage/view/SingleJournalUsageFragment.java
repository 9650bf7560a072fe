package com.valronor.stmj.jat.newsstand.amgp.usage.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.usage.model.JournalContentSizeBean;
import com.valronor.stmj.jat.newsstand.amgp.usage.model.JournalSizeBean;
import com.valronor.stmj.jat.newsstand.amgp.usage.presenter.UsagePresenter;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;

/**
 * Usage: Journal screen
 */
@TargetApi(21)
public class SingleJournalUsageFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use these same
     * constants or the journal fields stay null.
     */
    private static final String JOURNAL_ID = "journalId";
    private static final String JOURNAL_NAME = "journalName";
    private static final String JOURNAL_ISSN = "journalIssn";

    /**
     * Views injected by ButterKnife.bind in onCreateView; they are null until that call, so no
     * listener or observer may touch them earlier. Each section (overall, issues, AIP) has a
     * label, a size text and, for its two deletable rows, a delete icon; the bookmarks-and-notes
     * rows have no icon.
     */
    @BindView(R.id.tv_journal_title)
    TextView tvJournalTitle;
    @BindView(R.id.tv_overall_articles_multimedia)
    TextView tvOverallArticlesMultimedia;
    @BindView(R.id.iv_delete_overall_articles_multimedia)
    ImageView ivDeleteOverallArticlesMultimedia;
    @BindView(R.id.tv_overall_articles_multimedia_size)
    TextView tvOverallArticlesMultimediaSize;
    @BindView(R.id.tv_overall_multimedia)
    TextView tvOverallMultimedia;
    @BindView(R.id.iv_delete_overall_multimedia)
    ImageView ivDeleteOverallMultimedia;
    @BindView(R.id.tv_overall_multimedia_size)
    TextView tvOverallMultimediaSize;
    @BindView(R.id.tv_overall_bookmarks_notes)
    TextView tvOverallBookmarksNotes;
    @BindView(R.id.tv_overall_bookmarks_notes_size)
    TextView tvOverallBookmarksNotesSize;
    @BindView(R.id.tv_issues_articles_multimedia)
    TextView tvIssuesArticlesMultimedia;
    @BindView(R.id.iv_delete_issues_articles_multimedia)
    ImageView ivDeleteIssuesArticlesMultimedia;
    @BindView(R.id.tv_issues_articles_multimedia_size)
    TextView tvIssuesArticlesMultimediaSize;
    @BindView(R.id.tv_issues_multimedia)
    TextView tvIssuesMultimedia;
    @BindView(R.id.iv_delete_issues_multimedia)
    ImageView ivDeleteIssuesMultimedia;
    @BindView(R.id.tv_issues_multimedia_size)
    TextView tvIssuesMultimediaSize;
    @BindView(R.id.tv_issues_bookmarks_notes)
    TextView tvIssuesBookmarksNotes;
    @BindView(R.id.tv_issues_bookmarks_notes_size)
    TextView tvIssuesBookmarksNotesSize;
    /**
     * Filled with the uppercased AIP title once the journal info fetch succeeds; until then, or
     * after a failed fetch, it keeps the layout's text.
     */
    @BindView(R.id.tv_aip_header)
    TextView tvAipHeader;
    @BindView(R.id.tv_aip_articles_multimedia)
    TextView tvAipArticlesMultimedia;
    @BindView(R.id.iv_delete_aip_articles_multimedia)
    ImageView ivDeleteAipArticlesMultimedia;
    @BindView(R.id.tv_aip_articles_multimedia_size)
    TextView tvAipArticlesMultimediaSize;
    @BindView(R.id.tv_aip_multimedia)
    TextView tvAipMultimedia;
    @BindView(R.id.iv_delete_aip_multimedia)
    ImageView ivDeleteAipMultimedia;
    @BindView(R.id.tv_aip_multimedia_size)
    TextView tvAipMultimediaSize;
    @BindView(R.id.tv_aip_bookmarks_notes)
    TextView tvAipBookmarksNotes;
    @BindView(R.id.tv_aip_bookmarks_notes_size)
    TextView tvAipBookmarksNotesSize;
    /**
     * Label and row that open the per-issue usage screen through mListener.
     */
    @BindView(R.id.tv_individual_issues)
    TextView tvIndividualIssues;
    @BindView(R.id.ll_individual_issues)
    View mIndividualIssues;

    /**
     * Set from the fragment arguments in onCreate; they stay null if no arguments were given and
     * are then passed to the presenter as they are.
     */
    private String mJournalId;
    private String mJournalName;
    private String mJournalIssn;

    /**
     * Host activity cast in onAttach and cleared in onDetach, so it is only set while the fragment
     * is attached.
     */
    private IssuesUsageFragment.OnIssueUsageScreenOpenedListener mListener;
    /**
     * Created in onCreate and set to null in onDestroy; onHiddenChanged checks it for null so no
     * fetch starts after destruction.
     */
    private UsagePresenter mPresenter;
    /**
     * Theme for this journal's ISSN, loaded in setUpViews. Its accent colors the labels and the
     * confirmation dialog and its primary color tints every snackbar, so the click listeners and
     * delete observers depend on setUpViews having run first.
     */
    private ThemeModel mThemeModel;
    /**
     * Collects the Disposable of every subscription through the observers' onSubscribe. It is
     * created in onCreate, which must precede any fetch or the add calls would hit null, and
     * disposed in onDestroy so results arriving later are not delivered to destroyed views.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * Receives the journal metadata fetched by ISSN in onCreateView and uses its AIP title for the
     * AIP section header and for the accessibility labels of both AIP delete icons.
     */
    private SingleObserver<JournalBean> mJournalInfoListener = new SingleObserver<JournalBean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(JournalBean messageModel) {
            // The header shows the title in upper case, while the content descriptions below keep
            // its original casing.
            String aipTitle = messageModel.getAipTitle().toUpperCase();
            tvAipHeader.setText(aipTitle);
            // The title is formatted into each string resource so a screen reader announces which
            // AIP content that icon deletes.
            ivDeleteAipArticlesMultimedia.setContentDescription(getString(R.string.accessibility_delete_aip_articles_and_multimedia, messageModel.getAipTitle()));
            ivDeleteAipMultimedia.setContentDescription(getString(R.string.accessibility_delete_aip_multimedia, messageModel.getAipTitle()));
        }

        @Override
        public void onError(Throwable e) {
            // Failures are only logged; the header and the icon descriptions keep whatever they
            // had before.
            Log.e(SingleJournalUsageFragment.class.getSimpleName(), "Rx Error on single journal AIP info observer", e);
        }

    };

    /**
     * Result of the overall articles-and-multimedia deletion confirmed in the dialog opened by
     * mOverallArticlesAndMultimediaDeleteListener: true means something was removed, false means
     * the presenter reported nothing to delete.
     */
    private SingleObserver<Boolean> mOverallArticlesAndMultimediaDeleteObserver = new SingleObserver<Boolean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Boolean success) {
            if (success) {
                AnalyticsManager.getInstance().tagGenericDelete(getActivity());
                // The row is zeroed at once, before the refetch answers, so a second tap in the
                // meantime already fails the click listener's zero-size check and only shows the
                // nothing-to-delete snackbar.
                tvOverallArticlesMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
                // Deletion at the overall level refetches all three sections, whereas the issue
                // and AIP observers refetch only their own section plus the overall one.
                mPresenter.fetchOverallFileSizeInfo(getContext(), mJournalId, mOverallFileSizeListener);
                mPresenter.fetchIssuesFileSizeInfo(getContext(), mJournalId, mIssuesFileSizeListener);
                mPresenter.fetchAipFileSizeInfo(getContext(), mJournalId, mAipFileSizeListener);
                UIUtils.showSnackBar(getContext(), getView(), R.string.issue_deleted_successfully, -1, mThemeModel.getColorPrimary());
            } else {
                // Nothing was deleted, show message
                UIUtils.showSnackBar(getContext(), getView(), getString(R.string.alert_nothing_to_delete), -1, mThemeModel.getColorPrimary());
            }
        }

        @Override
        public void onError(Throwable e) {
            // Errors are only logged: no snackbar is shown and the displayed sizes are not
            // refreshed, so they may still show the pre-deletion values.
            Log.e(SingleJournalUsageFragment.class.getSimpleName(), "Rx Error on single journal overall articles and multimedia observer", e);
        }
    };

    /**
     * Same flow as the overall articles-and-multimedia observer, except that it zeroes only the
     * overall multimedia row before refetching all three sections.
     */
    private SingleObserver<Boolean> mOverallMultimediaDeleteObserver = new SingleObserver<Boolean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Boolean success) {
            if (success) {
                AnalyticsManager.getInstance().tagGenericDelete(getActivity());
                tvOverallMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
                mPresenter.fetchOverallFileSizeInfo(getContext(), mJournalId, mOverallFileSizeListener);
                mPresenter.fetchIssuesFileSizeInfo(getContext(), mJournalId, mIssuesFileSizeListener);
                mPresenter.fetchAipFileSizeInfo(getContext(), mJournalId, mAipFileSizeListener);
                UIUtils.showSnackBar(getContext(), getView(), R.string.issue_deleted_successfully, -1, mThemeModel.getColorPrimary());
            } else {
                // Nothing was deleted, show message
                UIUtils.showSnackBar(getContext(), getView(), getString(R.string.alert_nothing_to_delete), -1, mThemeModel.getColorPrimary());
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(SingleJournalUsageFragment.class.getSimpleName(), "Rx Error on single journal overall multimedia observer", e);
        }
    };

    /**
     * Outcome of deleting the issues' articles and multimedia; on success only the issues and
     * overall sizes are refetched, so the AIP rows keep their current figures.
     */
    private SingleObserver<Boolean> mIssuesArticlesAndMultimediaDeleteObserver = new SingleObserver<Boolean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Boolean success) {
            if (success) {
                AnalyticsManager.getInstance().tagGenericDelete(getActivity());
                tvIssuesArticlesMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
                mPresenter.fetchIssuesFileSizeInfo(getContext(), mJournalId, mIssuesFileSizeListener);
                mPresenter.fetchOverallFileSizeInfo(getContext(), mJournalId, mOverallFileSizeListener);
                UIUtils.showSnackBar(getContext(), getView(), R.string.issue_deleted_successfully, -1, mThemeModel.getColorPrimary());
            } else {
                // Nothing was deleted, show message
                UIUtils.showSnackBar(getContext(), getView(), getString(R.string.alert_nothing_to_delete), -1, mThemeModel.getColorPrimary());
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(SingleJournalUsageFragment.class.getSimpleName(), "Rx Error on single journal issue articles and multimedia observer", e);
        }
    };

    /**
     * Outcome of deleting the issues' multimedia; zeroes that row, then refetches the issues and
     * overall sizes only.
     */
    private SingleObserver<Boolean> mIssuesMultimediaDeleteObserver = new SingleObserver<Boolean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Boolean success) {
            if (success) {
                AnalyticsManager.getInstance().tagGenericDelete(getActivity());
                tvIssuesMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
                mPresenter.fetchIssuesFileSizeInfo(getContext(), mJournalId, mIssuesFileSizeListener);
                mPresenter.fetchOverallFileSizeInfo(getContext(), mJournalId, mOverallFileSizeListener);
                UIUtils.showSnackBar(getContext(), getView(), R.string.issue_deleted_successfully, -1, mThemeModel.getColorPrimary());
            } else {
                // Nothing was deleted, show message
                UIUtils.showSnackBar(getContext(), getView(), getString(R.string.alert_nothing_to_delete), -1, mThemeModel.getColorPrimary());
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(SingleJournalUsageFragment.class.getSimpleName(), "Rx Error on single journal issue multimedia observer", e);
        }
    };

    /**
     * Outcome of deleting the AIP articles and multimedia; zeroes that row, then refetches the AIP
     * and overall sizes, leaving the issues rows as they were.
     */
    private SingleObserver<Boolean> mAipArticlesAndMultimediaDeleteObserver = new SingleObserver<Boolean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Boolean success) {
            if (success) {
                AnalyticsManager.getInstance().tagGenericDelete(getActivity());
                tvAipArticlesMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
                mPresenter.fetchAipFileSizeInfo(getContext(), mJournalId, mAipFileSizeListener);
                mPresenter.fetchOverallFileSizeInfo(getContext(), mJournalId, mOverallFileSizeListener);
                UIUtils.showSnackBar(getContext(), getView(), R.string.issue_deleted_successfully, -1, mThemeModel.getColorPrimary());
            } else {
                // Nothing was deleted, show message
                UIUtils.showSnackBar(getContext(), getView(), getString(R.string.alert_nothing_to_delete), -1, mThemeModel.getColorPrimary());
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(SingleJournalUsageFragment.class.getSimpleName(), "Rx Error on single journal AIP articles and multimedia observer", e);
        }
    };

    /**
     * Outcome of deleting the AIP multimedia; zeroes that row, then refetches the AIP and overall
     * sizes only.
     */
    private SingleObserver<Boolean> mAipMultimediaDeleteObserver = new SingleObserver<Boolean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Boolean success) {
            if (success) {
                AnalyticsManager.getInstance().tagGenericDelete(getActivity());
                tvAipMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
                mPresenter.fetchAipFileSizeInfo(getContext(), mJournalId, mAipFileSizeListener);
                mPresenter.fetchOverallFileSizeInfo(getContext(), mJournalId, mOverallFileSizeListener);
                UIUtils.showSnackBar(getContext(), getView(), R.string.issue_deleted_successfully, -1, mThemeModel.getColorPrimary());
            } else {
                // Nothing was deleted, show message
                UIUtils.showSnackBar(getContext(), getView(), getString(R.string.alert_nothing_to_delete), -1, mThemeModel.getColorPrimary());
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(SingleJournalUsageFragment.class.getSimpleName(), "Rx Error on single journal AIP multimedia observer", e);
        }
    };

    /**
     * Guards the overall articles-and-multimedia delete icon by comparing the displayed size with
     * the ZERO_KB_STR resource string. For example, after a fetch reporting "0" the text is
     * ZERO_KB_STR and a tap only shows the snackbar; after one reporting 2048 the text is whatever
     * convertBytesToString(2048) returns, the check fails and the confirmation opens.
     */
    private View.OnClickListener mOverallArticlesAndMultimediaDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (tvOverallArticlesMultimediaSize.getText().equals(getString(R.string.ZERO_KB_STR))) {
                UIUtils.showSnackBar(getContext(), getView(), getString(R.string.alert_nothing_to_delete), -1, mThemeModel.getColorPrimary());
            } else {
                // Each of the six delete listeners pairs its own observer with a distinct integer,
                // 111 through 116 in declaration order, and hands both to the presenter together
                // with the accent color for the dialog.
                mPresenter.showDeletionConfirmation(getContext(), mJournalId, mThemeModel.getColorAccent(), mOverallArticlesAndMultimediaDeleteObserver, 111);
            }
        }
    };

    /**
     * Same zero-size guard, applied to the overall multimedia row.
     */
    private View.OnClickListener mOverallMultimediaDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (tvOverallMultimediaSize.getText().equals(getString(R.string.ZERO_KB_STR))) {
                UIUtils.showSnackBar(getContext(), getView(), getString(R.string.alert_nothing_to_delete), -1, mThemeModel.getColorPrimary());
            } else {
                mPresenter.showDeletionConfirmation(getContext(), mJournalId, mThemeModel.getColorAccent(), mOverallMultimediaDeleteObserver, 112);
            }
        }
    };

    /**
     * Same zero-size guard, applied to the issues articles-and-multimedia row.
     */
    private View.OnClickListener mIssuesArticlesAndMultimediaDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (tvIssuesArticlesMultimediaSize.getText().equals(getString(R.string.ZERO_KB_STR))) {
                UIUtils.showSnackBar(getContext(), getView(), getString(R.string.alert_nothing_to_delete), -1, mThemeModel.getColorPrimary());
            } else {
                mPresenter.showDeletionConfirmation(getContext(), mJournalId, mThemeModel.getColorAccent(), mIssuesArticlesAndMultimediaDeleteObserver, 113);
            }
        }
    };

    /**
     * Same zero-size guard, applied to the issues multimedia row.
     */
    private View.OnClickListener mIssuesMultimediaDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (tvIssuesMultimediaSize.getText().equals(getString(R.string.ZERO_KB_STR))) {
                UIUtils.showSnackBar(getContext(), getView(), getString(R.string.alert_nothing_to_delete), -1, mThemeModel.getColorPrimary());
            } else {
                mPresenter.showDeletionConfirmation(getContext(), mJournalId, mThemeModel.getColorAccent(), mIssuesMultimediaDeleteObserver, 114);
            }
        }
    };

    /**
     * Same zero-size guard, applied to the AIP articles-and-multimedia row.
     */
    private View.OnClickListener mAipArticlesAndMultimediaDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (tvAipArticlesMultimediaSize.getText().equals(getString(R.string.ZERO_KB_STR))) {
                UIUtils.showSnackBar(getContext(), getView(), getString(R.string.alert_nothing_to_delete), -1, mThemeModel.getColorPrimary());
            } else {
                mPresenter.showDeletionConfirmation(getContext(), mJournalId, mThemeModel.getColorAccent(), mAipArticlesAndMultimediaDeleteObserver, 115);
            }
        }
    };

    /**
     * Same zero-size guard, applied to the AIP multimedia row.
     */
    private View.OnClickListener mAipMultimediaDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (tvAipMultimediaSize.getText().equals(getString(R.string.ZERO_KB_STR))) {
                UIUtils.showSnackBar(getContext(), getView(), getString(R.string.alert_nothing_to_delete), -1, mThemeModel.getColorPrimary());
            } else {
                mPresenter.showDeletionConfirmation(getContext(), mJournalId, mThemeModel.getColorAccent(), mAipMultimediaDeleteObserver, 116);
            }
        }
    };

    /**
     * Renders the overall section from the presenter's size bean, whose three sizes arrive as
     * strings that are parsed as long byte counts before formatting.
     */
    private SingleObserver<JournalContentSizeBean> mOverallFileSizeListener = new SingleObserver<JournalContentSizeBean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(JournalContentSizeBean journalSizeBean) {
            String articlesAndMultimediaSize = journalSizeBean.getArticlesAndMultimediaSize();
            String multimediaSize = journalSizeBean.getMultimediaSize();
            String bookmarksAndNotesSize = journalSizeBean.getBookmarksAndNotesSize();

            // An empty or null string counts as zero without parsing, because TextUtils.isEmpty
            // short-circuits before Long.parseLong. For "0" the icon is hidden and the text set to
            // ZERO_KB_STR; for "1048576" the icon is shown and the text comes from
            // AppUtils.convertBytesToString(1048576).
            if (TextUtils.isEmpty(articlesAndMultimediaSize) || Long.parseLong(articlesAndMultimediaSize) == 0) {
                // The icon is hidden here and shown again when a later fetch reports content.
                ivDeleteOverallArticlesMultimedia.setVisibility(View.GONE);
                // The exact resource string must be written here, since the click listener decides
                // "nothing to delete" by string equality with it.
                tvOverallArticlesMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
            } else {
                ivDeleteOverallArticlesMultimedia.setVisibility(View.VISIBLE);
                tvOverallArticlesMultimediaSize.setText(AppUtils.convertBytesToString(Long.parseLong(articlesAndMultimediaSize)));
            }

            if (TextUtils.isEmpty(multimediaSize) || Long.parseLong(multimediaSize) == 0) {
                ivDeleteOverallMultimedia.setVisibility(View.GONE);
                tvOverallMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
            } else {
                ivDeleteOverallMultimedia.setVisibility(View.VISIBLE);
                tvOverallMultimediaSize.setText(AppUtils.convertBytesToString(Long.parseLong(multimediaSize)));
            }

            // Bookmarks and notes have no delete icon on this screen, so only their text changes.
            if (TextUtils.isEmpty(bookmarksAndNotesSize) || Long.parseLong(bookmarksAndNotesSize) == 0) {
                tvOverallBookmarksNotesSize.setText(getResources().getString(R.string.ZERO_KB_STR));
            } else {
                tvOverallBookmarksNotesSize.setText(AppUtils.convertBytesToString(Long.parseLong(bookmarksAndNotesSize)));
            }
        }

        // On failure both deletable rows fall back to zero size with hidden icons, which also
        // makes their click listeners report nothing to delete; the bookmarks-and-notes text is
        // left as it was.
        @Override
        public void onError(Throwable e) {
            ivDeleteOverallArticlesMultimedia.setVisibility(View.GONE);
            ivDeleteOverallMultimedia.setVisibility(View.GONE);
            tvOverallArticlesMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
            tvOverallMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
        }
    };

    /**
     * Same rendering as the overall observer, applied to the issues rows; it is also the callback
     * the issues and overall delete observers refetch into.
     */
    private SingleObserver<JournalContentSizeBean> mIssuesFileSizeListener = new SingleObserver<JournalContentSizeBean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(JournalContentSizeBean journalSizeBean) {
            String articlesAndMultimediaSize = journalSizeBean.getArticlesAndMultimediaSize();
            String multimediaSize = journalSizeBean.getMultimediaSize();
            String bookmarksAndNotesSize = journalSizeBean.getBookmarksAndNotesSize();

            // Empty, null or zero hides the issues icon and writes ZERO_KB_STR, which the matching
            // click listener later compares against.
            if (TextUtils.isEmpty(articlesAndMultimediaSize) || Long.parseLong(articlesAndMultimediaSize) == 0) {
                ivDeleteIssuesArticlesMultimedia.setVisibility(View.GONE);
                tvIssuesArticlesMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
            } else {
                ivDeleteIssuesArticlesMultimedia.setVisibility(View.VISIBLE);
                tvIssuesArticlesMultimediaSize.setText(AppUtils.convertBytesToString(Long.parseLong(articlesAndMultimediaSize)));
            }

            if (TextUtils.isEmpty(multimediaSize) || Long.parseLong(multimediaSize) == 0) {
                ivDeleteIssuesMultimedia.setVisibility(View.GONE);
                tvIssuesMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
            } else {
                ivDeleteIssuesMultimedia.setVisibility(View.VISIBLE);
                tvIssuesMultimediaSize.setText(AppUtils.convertBytesToString(Long.parseLong(multimediaSize)));
            }

            if (TextUtils.isEmpty(bookmarksAndNotesSize) || Long.parseLong(bookmarksAndNotesSize) == 0) {
                tvIssuesBookmarksNotesSize.setText(getResources().getString(R.string.ZERO_KB_STR));
            } else {
                tvIssuesBookmarksNotesSize.setText(AppUtils.convertBytesToString(Long.parseLong(bookmarksAndNotesSize)));
            }
        }

        // Falls back to zero with hidden icons for the two deletable issues rows; the bookmarks
        // text is untouched.
        @Override
        public void onError(Throwable e) {
            ivDeleteIssuesArticlesMultimedia.setVisibility(View.GONE);
            ivDeleteIssuesMultimedia.setVisibility(View.GONE);
            tvIssuesArticlesMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
            tvIssuesMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
        }
    };

    /**
     * Same rendering as the overall observer, applied to the AIP rows; it is refetched after any
     * overall or AIP deletion.
     */
    private SingleObserver<JournalContentSizeBean> mAipFileSizeListener = new SingleObserver<JournalContentSizeBean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(JournalContentSizeBean journalSizeBean) {
            String articlesAndMultimediaSize = journalSizeBean.getArticlesAndMultimediaSize();
            String multimediaSize = journalSizeBean.getMultimediaSize();
            String bookmarksAndNotesSize = journalSizeBean.getBookmarksAndNotesSize();

            // Empty, null or zero hides the AIP icon and writes ZERO_KB_STR, the value the AIP
            // click listeners test for.
            if (TextUtils.isEmpty(articlesAndMultimediaSize) || Long.parseLong(articlesAndMultimediaSize) == 0) {
                ivDeleteAipArticlesMultimedia.setVisibility(View.GONE);
                tvAipArticlesMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
            } else {
                ivDeleteAipArticlesMultimedia.setVisibility(View.VISIBLE);
                tvAipArticlesMultimediaSize.setText(AppUtils.convertBytesToString(Long.parseLong(articlesAndMultimediaSize)));
            }

            if (TextUtils.isEmpty(multimediaSize) || Long.parseLong(multimediaSize) == 0) {
                ivDeleteAipMultimedia.setVisibility(View.GONE);
                tvAipMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
            } else {
                ivDeleteAipMultimedia.setVisibility(View.VISIBLE);
                tvAipMultimediaSize.setText(AppUtils.convertBytesToString(Long.parseLong(multimediaSize)));
            }

            if (TextUtils.isEmpty(bookmarksAndNotesSize) || Long.parseLong(bookmarksAndNotesSize) == 0) {
                tvAipBookmarksNotesSize.setText(getResources().getString(R.string.ZERO_KB_STR));
            } else {
                tvAipBookmarksNotesSize.setText(AppUtils.convertBytesToString(Long.parseLong(bookmarksAndNotesSize)));
            }
        }

        // Falls back to zero with hidden icons for the two deletable AIP rows; the bookmarks text
        // is untouched.
        @Override
        public void onError(Throwable e) {
            ivDeleteAipArticlesMultimedia.setVisibility(View.GONE);
            ivDeleteAipMultimedia.setVisibility(View.GONE);
            tvAipArticlesMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
            tvAipMultimediaSize.setText(getResources().getString(R.string.ZERO_KB_STR));
        }
    };

    /**
     * Android recreates fragments through this constructor, so the journal values must travel in
     * the arguments Bundle set by newInstance rather than as constructor parameters.
     */
    public SingleJournalUsageFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the three journal values under the key constants; because fragment arguments survive
     * recreation, onCreate can read them back even after the system rebuilds the fragment.
     */
    public static SingleJournalUsageFragment newInstance(String journalId, String journalName, String journalIssn) {
        SingleJournalUsageFragment fragment = new SingleJournalUsageFragment();
        Bundle args = new Bundle();
        args.putString(JOURNAL_ID, journalId);
        args.putString(JOURNAL_NAME, journalName);
        args.putString(JOURNAL_ISSN, journalIssn);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after ButterKnife.bind, because it dereferences the bound views, and before the
     * user can tap anything, because the click listeners read mThemeModel. An empty or null name
     * leaves the layout's title text in place, and every label is colored by parsing the theme's
     * accent color string with Color.parseColor.
     */
    private void setUpViews() {
        if (!TextUtils.isEmpty(mJournalName)) {
            tvJournalTitle.setText(mJournalName);
        }
        // The theme is looked up by ISSN, while the size fetches below use the journal id.
        mThemeModel = mPresenter.getThemeModel(getContext(), mJournalIssn);
        tvOverallArticlesMultimedia.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        ivDeleteOverallArticlesMultimedia.setOnClickListener(mOverallArticlesAndMultimediaDeleteListener);
        tvOverallMultimedia.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        ivDeleteOverallMultimedia.setOnClickListener(mOverallMultimediaDeleteListener);
        tvOverallBookmarksNotes.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        tvIssuesArticlesMultimedia.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        ivDeleteIssuesArticlesMultimedia.setOnClickListener(mIssuesArticlesAndMultimediaDeleteListener);
        tvIssuesMultimedia.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        ivDeleteIssuesMultimedia.setOnClickListener(mIssuesMultimediaDeleteListener);
        tvIssuesBookmarksNotes.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        tvIndividualIssues.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        // ViewCompat.setTransitionName tags the tapped row for a shared-element transition right
        // before the host receives it along with the journal's name, ISSN and id.
        mIndividualIssues.setOnClickListener(v -> {
            ViewCompat.setTransitionName(v, getString(R.string.transition_string_issues_usage));
            mListener.onIssueUsageScreenOpened(v, new JournalSizeBean(mJournalName, mJournalIssn, mJournalId, null));
        });
        tvAipArticlesMultimedia.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        ivDeleteAipArticlesMultimedia.setOnClickListener(mAipArticlesAndMultimediaDeleteListener);
        tvAipMultimedia.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        ivDeleteAipMultimedia.setOnClickListener(mAipMultimediaDeleteListener);
        tvAipBookmarksNotes.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * Throws a RuntimeException when the host context does not implement the listener, so
     * mListener is non-null from here until onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IssuesUsageFragment.OnIssueUsageScreenOpenedListener) {
            mListener = (IssuesUsageFragment.OnIssueUsageScreenOpenedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Runs before onCreateView, so the presenter and CompositeDisposable exist before any observer
     * subscribes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mJournalId = getArguments().getString(JOURNAL_ID);
            mJournalName = getArguments().getString(JOURNAL_NAME);
            mJournalIssn = getArguments().getString(JOURNAL_ISSN);
        }
        mPresenter = new UsagePresenter();
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        // This boolean analytics call is paired with sendAnalytics(false) in onDestroy.
        mPresenter.sendAnalytics(true);
    }

    /**
     * The order is binding, then view setup, then fetches: the observers write into bound views,
     * and the delete paths need the theme loaded by setUpViews. Journal info is requested by ISSN
     * and the three size sets by journal id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_journal_usage, container, false);
        ButterKnife.bind(this, view);
        setUpViews();
        mPresenter.fetchJournalInfo(getContext(), mJournalIssn, mJournalInfoListener);
        mPresenter.fetchOverallFileSizeInfo(getContext(), mJournalId, mOverallFileSizeListener);
        mPresenter.fetchIssuesFileSizeInfo(getContext(), mJournalId, mIssuesFileSizeListener);
        mPresenter.fetchAipFileSizeInfo(getContext(), mJournalId, mAipFileSizeListener);
        mPresenter.sendAnalytics(getActivity(), mJournalIssn, mJournalName, false);
        return view;
    }

    /**
     * Disposing the CompositeDisposable cancels every pending fetch and deletion callback; once
     * disposed it also disposes anything added later, so a late onSubscribe does not revive a
     * callback. Nulling the presenter makes onHiddenChanged stop fetching.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.sendAnalytics(false);
        mPresenter = null;
        if (!mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Clears the host reference taken in onAttach, so mListener is set only between these two
     * callbacks.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Re-fetches all three size sets each time the fragment becomes visible, so sizes changed
     * while it was hidden are shown; the journal info and theme are not reloaded, and hiding
     * triggers nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden() && mPresenter != null) {
            mPresenter.fetchOverallFileSizeInfo(getContext(), mJournalId, mOverallFileSizeListener);
            mPresenter.fetchIssuesFileSizeInfo(getContext(), mJournalId, mIssuesFileSizeListener);
            mPresenter.fetchAipFileSizeInfo(getContext(), mJournalId, mAipFileSizeListener);
        }
    }

}
