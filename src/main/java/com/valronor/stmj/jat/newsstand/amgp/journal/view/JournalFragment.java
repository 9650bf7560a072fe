/*
 * Builds the journal tab once. onCreate reads the JournalBean argument, onCreateView hides the
 * containers of sections the journal lacks, and onViewCreated starts a background lookup of the
 * current issue's date; its result adds the nested section fragments in one child transaction.
 * Later refreshes go through getSectionFragment, which only returns sections whose views exist, so
 * calls from other screens or from onHiddenChanged skip sections not yet built. The one
 * CompositeDisposable lives from onCreate to onDestroy and cancels a lookup that is still running.
 */
package com.valronor.stmj.jat.newsstand.amgp.journal.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.model.AipNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.view.ArticleInPressPreviewFragment;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.view.AllIssuesPreviewFragment;
import com.valronor.stmj.jat.newsstand.amgp.latestissue.model.LatestIssuePreviewModel;
import com.valronor.stmj.jat.newsstand.amgp.latestissue.view.LatestIssuePreviewFragment;
import com.valronor.stmj.jat.newsstand.amgp.mostread.model.MostReadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.mostread.view.MostReadPreviewFragment;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Journal tab of the single-journal home screen. It shows the sections of the journal one below
 * the other in one scrolling page: the latest issue, the articles in press (when the journal has
 * them), the most read articles (when the journal shows them) and all issues. Each section is its
 * own preview fragment, nested in this one, with a "view all" link that opens the full screen
 * through the home screen.
 * <p>
 * The sections tell this fragment through {@link #updateJournalScreenFragments()} when a delete
 * changed what they show, so the other sections refresh their download states as well.
 */
public class JournalFragment extends JournalBaseFragment {

    /**
     * Bundle key of the journal; newInstance and onCreate must use the same key.
     */
    private static final String ARG_PARAM_JOURNAL_BEAN = "arg_param_journal_bean";

    /**
     * Never null after onCreate, which falls back to a new empty JournalBean.
     */
    private JournalBean mJournalBean;

    /**
     * Holds the lookup of the latest issue's date; disposed in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * Kept only to set their visibility from the journal's flags in onCreateView.
     */
    private View mAipContainer;
    private View mMostReadContainer;

    public JournalFragment() {
        // Required empty public constructor
    }

    /**
     * The journal travels as a Serializable argument, so it is restored with the fragment when it
     * is recreated.
     */
    public static JournalFragment newInstance(JournalBean journalBean) {
        JournalFragment fragment = new JournalFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_JOURNAL_BEAN, journalBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before loadSections can subscribe, and disposed in onDestroy. A
        // recreated fragment gets a fresh instance, since a disposed CompositeDisposable disposes
        // whatever is added to it later.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();

        if (getArguments() != null) {
            mJournalBean = (JournalBean) getArguments().getSerializable(ARG_PARAM_JOURNAL_BEAN);
        }
        // Without a journal in the arguments the sections are built for an empty journal and
        // show their empty views.
        if (mJournalBean == null) {
            // Nothing below checks for null, so this fallback keeps every getter call on
            // mJournalBean valid.
            mJournalBean = new JournalBean();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_journal, container, false);

        // Only the two sections that depend on journal flags have their containers looked up; the
        // latest issue and all issues containers are not touched here.
        mAipContainer = rootView.findViewById(R.id.fl_journal_aip_container);
        mMostReadContainer = rootView.findViewById(R.id.fl_journal_most_read_container);

        // Sections the journal does not offer take no space.
        mAipContainer.setVisibility(mJournalBean.isAipAvailable() ? View.VISIBLE : View.GONE);
        mMostReadContainer.setVisibility(mJournalBean.isShowTopArticleSection() ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated fragment gets its sections back from the child fragment manager, so they
        // are only added the first time.
        if (getChildFragmentManager().findFragmentById(R.id.fl_journal_latest_issue_container) == null) {
            loadSections();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the pending lookup from delivering, so this path never calls
        // addSectionFragments for a destroyed fragment.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tab is shown again when a screen opened from it is closed; what was downloaded,
        // deleted, bookmarked or noted there is shown in the sections too.
        if (!hidden) {
            updateJournalScreenFragments();
        }
    }

    /**
     * The latest issue section needs the display date of the current issue, which is read from
     * the database off the main thread; the sections are added once it is known. Without a date
     * (issue not stored yet) they are added with an empty one.
     */
    private void loadSections() {
        // A journal without an issue, or an issue with a null PII, gives an empty PII, so the
        // lookup and the latest issue section always receive a non-null string.
        final String issuePii = mJournalBean.getIssue() == null ? "" :
                StringUtils.defaultString(mJournalBean.getIssue().getIssuePII());
        // Taken on the main thread while the fragment is attached; the callable uses only this
        // context and issuePii, not the fragment.
        final android.content.Context applicationContext = getActivity().getApplicationContext();

        // The database read runs on a new thread and the result is observed on the main thread,
        // where fragment transactions must happen.
        Single.fromCallable(() -> new IssueHelper().getIssueReleaseDateBasedOnResolution(applicationContext, issuePii))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        // Registered so that onDestroy can cancel the lookup.
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(String issueDisplayDate) {
                        addSectionFragments(issuePii, issueDisplayDate);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null date (no stored issue) ends here as well.
                        Log.e(getClass().getName(), "RxError on loadSections in " + JournalFragment.class.getSimpleName() + " : " + e.getMessage(), e);
                        // The sections are still added, with an empty date, so a failed lookup
                        // never leaves the page blank.
                        addSectionFragments(issuePii, "");
                    }
                });
    }

    private void addSectionFragments(String issuePii, String issueDisplayDate) {
        // The date can arrive after the fragment was removed, for example on a quick tab change.
        if (!isAdded() || getView() == null) {
            return;
        }

        // All sections go into one transaction, so they appear together.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // Uses replace, not add, so a container never holds two section fragments; the class's
        // simple name is the tag.
        transaction.replace(R.id.fl_journal_latest_issue_container,
                LatestIssuePreviewFragment.newInstance(new LatestIssuePreviewModel(mJournalBean.getJournalId(),
                        mJournalBean.getJournalIssn(), issuePii, issueDisplayDate)),
                LatestIssuePreviewFragment.class.getSimpleName());

        // Uses the same flag as the container's visibility in onCreateView, so a hidden container
        // never receives a fragment.
        if (mJournalBean.isAipAvailable()) {
            // A journal without its own title for the articles in press uses the default label,
            // as the explore menu does.
            String aipTitle = StringUtils.isBlank(mJournalBean.getAipTitle()) ?
                    getString(R.string.text_tab_article_in_press) : mJournalBean.getAipTitle();
            // For example, an aipTitle that is null or only spaces gives the
            // text_tab_article_in_press string; any other title is used as it is.
            transaction.replace(R.id.fl_journal_aip_container,
                    ArticleInPressPreviewFragment.newInstance(new AipNavigationModel(mJournalBean.getJournalId(),
                            mJournalBean.getJournalIssn(), mJournalBean.getJournalTitle(), aipTitle)),
                    ArticleInPressPreviewFragment.class.getSimpleName());
        }

        if (mJournalBean.isShowTopArticleSection()) {
            transaction.replace(R.id.fl_journal_most_read_container,
                    MostReadPreviewFragment.newInstance(new MostReadNavigationModel(mJournalBean.getJournalId(),
                            mJournalBean.getJournalIssn(), mJournalBean.getJournalTitle())),
                    MostReadPreviewFragment.class.getSimpleName());
        }

        // Added for every journal, with no flag check.
        transaction.replace(R.id.fl_journal_all_issues_container,
                AllIssuesPreviewFragment.newInstance(mJournalBean.getJournalId(), mJournalBean.getJournalIssn(),
                        mJournalBean.getJournalAccessType()),
                AllIssuesPreviewFragment.class.getSimpleName());

        // The date lookup may end while the activity is stopped; the sections are still added,
        // and a fragment restored without them adds them again in onViewCreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * @return the section fragment in this container once its view exists, otherwise null (no
     * such section, or not created yet).
     */
    private Fragment getSectionFragment(int containerId) {
        // getChildFragmentManager throws when the fragment is not attached, so a call from another
        // screen after detach returns here instead.
        if (!isAdded()) {
            return null;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment sectionFragment = childFragmentManager.findFragmentById(containerId);
        // A section whose view is not created yet is reported as absent, so update calls never
        // reach its missing views.
        return (sectionFragment == null || sectionFragment.getView() == null) ? null : sectionFragment;
    }

    /**
     * Removes these articles from the articles in press section, because they now belong to an
     * issue. Nothing happens when the journal has no such section.
     */
    public void updateAipScreenForRemovingArticles(List<String> aipArticleInfoIdList) {
        Fragment aipFragment = getSectionFragment(R.id.fl_journal_aip_container);
        // A null list is ignored; instanceof is also false for a null fragment, which covers a
        // journal without the section.
        if (aipArticleInfoIdList == null || !(aipFragment instanceof ArticleInPressPreviewFragment)) {
            return;
        }
        ((ArticleInPressPreviewFragment) aipFragment).removeAipArticlesFromList(aipArticleInfoIdList);
    }

    /**
     * Refreshes every section from the database, for example after an article or issue was
     * downloaded or deleted, or the user signed in.
     */
    public void updateJournalScreenFragments() {
        // Each section is looked up and checked on its own, so a missing or not-yet-built one is
        // skipped without stopping the rest.
        Fragment latestIssueFragment = getSectionFragment(R.id.fl_journal_latest_issue_container);
        if (latestIssueFragment instanceof LatestIssuePreviewFragment) {
            ((LatestIssuePreviewFragment) latestIssueFragment).updateLatestIssueScreen();
        }

        Fragment aipFragment = getSectionFragment(R.id.fl_journal_aip_container);
        if (aipFragment instanceof ArticleInPressPreviewFragment) {
            ((ArticleInPressPreviewFragment) aipFragment).updateAipScreen();
        }

        Fragment mostReadFragment = getSectionFragment(R.id.fl_journal_most_read_container);
        if (mostReadFragment instanceof MostReadPreviewFragment) {
            ((MostReadPreviewFragment) mostReadFragment).updateMostReadScreen();
        }

        Fragment allIssuesFragment = getSectionFragment(R.id.fl_journal_all_issues_container);
        if (allIssuesFragment instanceof AllIssuesPreviewFragment) {
            ((AllIssuesPreviewFragment) allIssuesFragment).updateAllIssuesPreviewScreen();
        }
    }
}
