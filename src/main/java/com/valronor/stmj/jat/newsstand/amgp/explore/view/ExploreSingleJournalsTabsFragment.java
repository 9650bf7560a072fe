/*
 * Shows the menu of tab buttons for a single journal and routes taps to the host's navigation
 * callbacks. newInstance packs a navigation model and an RSS-badge flag into the arguments, and
 * onCreate unpacks them into an ExplorePresenter that the fragment keeps for its whole life.
 * onCreateView binds the RecyclerView, builds the button list from the journal's flags and, when
 * the fragment was opened from a push-notification deep link, simulates a tap on the matching
 * button. The parent later pushes badge changes through updateExploreJournalTabsFragment.
 */
package com.valronor.stmj.jat.newsstand.amgp.explore.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.database.FeedServiceHelper;
import com.valronor.stmj.jat.newsstand.amgp.explore.adapter.ExploreMenuJournalsAdapter;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.ButtonInfo;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.ExploreNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.explore.presenter.ExplorePresenter;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ExploreSingleJournalsTabsFragment extends JournalBaseFragment{

    /**
     * Argument keys written by newInstance and read back in onCreate; the two must stay in sync.
     */
    private static final String ARG_PARAM_EXPLORE_NAVIGATION_MODEL = "arg_param_explore_navigation_model";
    private static final String ARG_PARAM_EXPLORE_IS_DISPLAY_RSS_BADGE = "arg_param_explore_is_display_rss_badge";
    @BindView(R.id.fragment_explore_rv_sections)
    RecyclerView rvExploreButtons;

    /**
     * Kept so the RSS tap handler can clear the badge on the adapter it built in setupAdapter.
     */
    private ExploreMenuJournalsAdapter mAdapter;

    /**
     * Created in onCreate, so methods that can run before onCreate check it for null.
     */
    private ExplorePresenter mPresenter;


    /**
     * Called only from updateExploreJournalTabsFragment; does nothing until onCreate has created
     * the presenter.
     */
    private void clearDeepLinkInfoModel() {
        if(null == mPresenter) {
            return;
        }
        mPresenter.clearDeepLinkData();
    }


    /**
     * this method hold the buttons to be added in the grid layout
     */
    private List<ButtonInfo> getButtons() {
        // Starts as an empty bean so a missing navigation model still gets the fixed buttons, but
        // getJournalBean may return null, so every optional section below checks for null again.
        JournalBean journalBean = new JournalBean();

        if(null != mPresenter.getExploreNavigationModel()) {
            journalBean = mPresenter.getExploreNavigationModel().getJournalBean();
        }

        // Buttons appear in a fixed order with the optional ones left out, so with every section
        // on there are seven buttons and with none there are four: latest issue, all issues, aims
        // and scope, and editorial board.
        List<ButtonInfo> buttonInfoList = new ArrayList<>();
        // The first ButtonInfo argument is the same number the click listener switches on and the
        // deep-link handler passes. getActivity() must not be null here, which holds because this
        // runs from onCreateView.
        buttonInfoList.add(new ButtonInfo(0, getActivity().getString(R.string.text_tab_latest_issue), R.drawable.ic_latest_issue, 0));

        if(null != journalBean) {
            if(journalBean.isShowTopArticleSection()) {
                buttonInfoList.add(new ButtonInfo(1, getActivity().getString(R.string.text_tab_most_read), R.drawable.ic_most_read, 0));
            }
        }

        buttonInfoList.add(new ButtonInfo(2, getActivity().getString(R.string.text_tab_all_issues), R.drawable.ic_all_issues, 0));

        if(null != journalBean) {
            if(journalBean.isAipAvailable()) {
                String aipButtonTitle = "";
                // A blank custom title falls back to the string resource, so a journal without its
                // own AIP name still gets a label.
                if(org.jsoup.helper.StringUtil.isBlank(journalBean.getAipTitle()))
                    aipButtonTitle = getActivity().getString(R.string.text_tab_article_in_press);
                else
                    aipButtonTitle = journalBean.getAipTitle();
                buttonInfoList.add(new ButtonInfo(3, aipButtonTitle, R.drawable.ic_article_in_press, 0));
            }
        }

        buttonInfoList.add(new ButtonInfo(4, getActivity().getString(R.string.explore_button_aims_and_scope), R.drawable.ic_aim_and_scope, 0));
        buttonInfoList.add(new ButtonInfo(5, getActivity().getString(R.string.explore_button_editorial_board), R.drawable.ic_editors_boards, 0));

        if(null != journalBean) {
            if(journalBean.isShowMedicalAlertsSection()) {
                // Same fallback rule as the AIP title; the RSS tap handler repeats it so the
                // opened screen shows the same title as the button.
                String buttonText = StringUtils.isBlank(journalBean.getMedicalAlertsSectionTitle()) ? getActivity().getString(R.string.explore_button_rss) : journalBean.getMedicalAlertsSectionTitle();
                // -1 hides the badge
                int notificationCount = mPresenter.isDisplayRssBadge() ? 1 : -1;
                buttonInfoList.add(new ButtonInfo(6, buttonText, R.drawable.ic_rss_channel, notificationCount));
            }
        }

        return buttonInfoList;
    }

    /**
     * Handle deeplink from push notification
     */
    private void handleDeepLinkNotification() {
        // Runs only when the model, its deep-link info and the push-notification flag are all
        // present; any other launch shows the menu without navigating.
        if(null != mPresenter.getExploreNavigationModel() && null != mPresenter.getExploreNavigationModel().getDeepLinkInfoModel() &&
                mPresenter.getExploreNavigationModel().isFromPushNotificationDeepLink()) {
            if(mExploreMenuButtonListener != null) {
                // defaults to the latest issue button
                int buttonPosition = 0;
                // Maps the deep-link screen to the number used in getButtons. For example,
                // AIP_ARTICLE gives 3 and opens the Articles in Press screen, and any screen not
                // listed stays at 0, the latest issue.
                switch (mPresenter.getExploreNavigationModel().getDeepLinkInfoModel().getDeepLinkScreenId()) {
                    case TOP_ARTICLES:
                        buttonPosition = 1;
                        break;
                    case AIP:
                    case AIP_ARTICLE:
                        buttonPosition = 3;
                        break;
                    case ISSUE_TOC:
                    case ISSUE_ARTICLE:
                        buttonPosition = 2;
                        break;
                    case MEDICAL_ALERT_FEED_CENTRAL_JOURNAL:
                        buttonPosition = 6;
                        break;
                    default:
                        break;
                }
                // Calls the click listener directly, passing the RecyclerView itself as the view
                // that gets the transition name.
                mExploreMenuButtonListener.onButtonClicked(rvExploreButtons, buttonPosition);
            }
        }
    }

    /**
     * Values go into the arguments Bundle rather than fields, so they are there again when the
     * system recreates the fragment.
     */
    public static ExploreSingleJournalsTabsFragment newInstance(ExploreNavigationModel exploreNavigationModel, boolean displayRssBadge) {
        ExploreSingleJournalsTabsFragment fragment = new ExploreSingleJournalsTabsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_EXPLORE_NAVIGATION_MODEL, exploreNavigationModel);
        args.putBoolean(ARG_PARAM_EXPLORE_IS_DISPLAY_RSS_BADGE, displayRssBadge);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the presenter, across configuration changes, so the
        // presenter built below is not rebuilt on rotation.
        setRetainInstance(true);

        mPresenter = new ExplorePresenter();

        if (getArguments() != null) {
            // Without a model the presenter keeps whatever default it has, and the badge flag
            // falls back to false.
            ExploreNavigationModel model = getArguments().getParcelable(ARG_PARAM_EXPLORE_NAVIGATION_MODEL);
            if(model != null) {
                 mPresenter.setExploreNavigationModel(model);
            }

            mPresenter.setDisplayRssBadge(getArguments().getBoolean(ARG_PARAM_EXPLORE_IS_DISPLAY_RSS_BADGE, false));
        }
    }

    private void setupAdapter() {
        // Must run after ButterKnife.bind, because rvExploreButtons is null until then.
        rvExploreButtons.setLayoutManager(mPresenter.getGridLayoutManager(getActivity()));
        rvExploreButtons.setItemAnimator(new DefaultItemAnimator());
        List<ButtonInfo> exploreButtons = getButtons();
        // The adapter gets the same listener the deep-link code calls, so a tap and a deep link
        // take the same path.
        mAdapter = new ExploreMenuJournalsAdapter(getContext(), exploreButtons, mExploreMenuButtonListener);
        rvExploreButtons.setAdapter(mAdapter);
    }

    /**
     * Declared as a field initialised with a lambda, so it exists before onCreateView uses it in
     * setupAdapter.
     */
    private ExploreMenuJournalsAdapter.IExploreMenuButtonListener mExploreMenuButtonListener = (view, position) -> {
        // Ignores taps that arrive after the fragment is detached, or when no host listener is
        // set, because getString and the navigation calls both need them.
        if(null == mListener || null == getContext()) {
            return;
        }

        switch (position) {
            case 0:
                // Each case sets a transition name on the tapped view before navigating, so the
                // destination can run a shared-element transition from it.
                ViewCompat.setTransitionName(view, getString(R.string.transition_string_issue_toc));
                mListener.onOpenTocFragment(view, null, false, false);
                break;
            case 1:
                ViewCompat.setTransitionName(view, getString(R.string.transition_string_most_read));

                mListener.onOpenMostReadDetailFragment(view, null);
                break;
            case 2:
                ViewCompat.setTransitionName(view, getString(R.string.transition_string_all_issues));

                mListener.onOpenAllIssuesFragment("", view);
                break;
            case 3:
                ViewCompat.setTransitionName(view, getString(R.string.transition_string_aip));

                mListener.onOpenAipDetailFragment(view, null);
                break;
            case 5:
                ViewCompat.setTransitionName(view, getString(R.string.transition_string_editorial_board));

                mListener.onOpenEditorsAndBoardsFragment(view);
                break;
            case 4:
                ViewCompat.setTransitionName(view, getString(R.string.transition_string_aims_and_scope));

                mListener.onOpenAimsAndScopeFragment(view);
                break;

            case 6:
                // Assumes any parent is an ExploreSingleJournalFragment; a null parent is skipped.
                ExploreSingleJournalFragment parentFrg = (ExploreSingleJournalFragment) getParentFragment();

                if(parentFrg != null)
                    parentFrg.updateRssValueInPresenter();

                //This updates the RSS badge value to false
                if (mAdapter != null){
                    mAdapter.updateRssBadge(6,false);
                }
                if (mPresenter != null){
                    // The badge is cleared both in the adapter, for the screen now, and in the
                    // database, so it stays cleared after a reload.
                    mPresenter.updateJournalRssEntriesInDb(getContext(),false);
                }
                //mark the journal's feed section as visited
                FeedServiceHelper.setFeedJournalSectionVisited(getContext(), mPresenter.getExploreNavigationModel().getJournalIssn());
                ViewCompat.setTransitionName(view, getString(R.string.transition_string_journal_central_rss));

                JournalBean rssJournalBean = mPresenter.getExploreNavigationModel().getJournalBean();
                String rssSectionTitle = null == rssJournalBean ? null : rssJournalBean.getMedicalAlertsSectionTitle();
                mListener.onOpenRssFragment(view, StringUtils.isBlank(rssSectionTitle) ?
                        getActivity().getString(R.string.explore_button_rss) : rssSectionTitle);
                break;
            case 7:
                mListener.onOpenCmeFragment(view);
                break;
            default:
                break;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_explore_recycler_view, container, false);
        ButterKnife.bind(this, view);

        setupAdapter();

        // Comes after setupAdapter because the simulated tap passes rvExploreButtons to the
        // listener.
        handleDeepLinkNotification();

        return view;
    }

    private void updateRssBadge() {
        // Skips the update when the view is gone, has no adapter, or has no items, so it is safe
        // to call from the parent at any point in the lifecycle.
        if(rvExploreButtons != null && rvExploreButtons.getAdapter() != null && rvExploreButtons.getAdapter().getItemCount() != 0) {
            ((ExploreMenuJournalsAdapter) rvExploreButtons.getAdapter()).updateRssBadge(6,mPresenter.isDisplayRssBadge());
        }
    }

    /**
     * Entry point for the parent fragment: stores the new badge flag, shows it if the list exists,
     * then clears the deep-link data in the presenter.
     */
    public void updateExploreJournalTabsFragment(boolean displayRssBadge) {

        if(null == mPresenter) {
            return;
        }

        mPresenter.setDisplayRssBadge(displayRssBadge);

        updateRssBadge();

        clearDeepLinkInfoModel();
    }

}
