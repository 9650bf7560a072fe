/*
 * Shows the explore screen for one journal: a themed two-tab pager, open-access details, a banner
 * ad, about text with social links, related links and the sign-in state. onAttach stores the
 * context, onCreate builds the presenter from the fragment arguments and asks for the unread
 * announcement count, and onCreateView binds the views, applies theme colors, sets up the tabs and
 * starts the about, related-links and login requests. Results arrive in RxJava observer fields
 * that write straight into the bound views and put their subscriptions in one shared
 * CompositeDisposable, which onDestroy disposes. When the fragment is shown again,
 * updateExploreScreenFragments refreshes whichever child page is current.
 */
package com.valronor.stmj.jat.newsstand.amgp.explore.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.view.ArticleInPressPreviewFragment;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.AboutInfo;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.ExploreNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.LoginInfo;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.RelatedLinksInfo;
import com.valronor.stmj.jat.newsstand.amgp.explore.presenter.ExplorePresenter;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.view.AllIssuesPreviewFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalBaseFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.latestissue.view.LatestIssuePreviewFragment;
import com.valronor.stmj.jat.newsstand.amgp.mostread.view.MostReadPreviewFragment;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.AnnouncementsFragment;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.SingleObserver;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 *
 * Use the {@link ExploreSingleJournalFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ExploreSingleJournalFragment extends JournalBaseFragment {

    /**
     * Bundle key under which newInstance stores the navigation model and onCreate reads it back.
     */
    private static final String ARG_PARAM_EXPLORE_NAVIGATION_MODEL = "arg_param_explore_navigation_model";

    @BindView(R.id.explore_content)
    View contentContainer;

    @BindView(R.id.fragment_explore_single_journal_ll_banner_ad)
    LinearLayout mLlAdLayout;

    @BindView(R.id.exploreSignInButton)
    Button mSignInButton;

    /**
     * Shown or hidden as a whole by setOaInfoForJournal, depending on whether the presenter filled
     * the four open-access labels below.
     */
    @BindView(R.id.journal_oa_info_details)
    LinearLayout mLlJournalOaLayout;

    @BindView(R.id.fragment_explore_single_journal_tv_since_time)
    TextView mTvOpenAccessSince;

    @BindView(R.id.fragment_explore_single_journal_tv_oa_label)
    TextView mTvOpenAccessStatus;

    @BindView(R.id.fragment_explore_single_journal_tv_has_open_archive)
    TextView mTvOpenArchiveLabel;

    @BindView(R.id.fragment_explore_single_journal_tv_funded_by)
    TextView mTvOpenAccessFundedBy;

    /**
     * Pager and tab strip are kept in step by two listeners that setUpTabs adds, one in each
     * direction.
     */
    @BindView(R.id.explore_tabs_pager)
    ViewPager mViewPager;

    @BindView(R.id.explore_tabs)
    TabLayout mTabLayout;

    @BindView(R.id.fb_image)
    ImageView ivFbImage;

    @BindView(R.id.twitter_image)
    ImageView ivTwitterImage;

    @BindView(R.id.about_text)
    TextView tvAbouttext;

    @BindView(R.id.about_text_body)
    TextView tvAboutTextBody;

    @BindView(R.id.related_links)
    TextView tvRelatedLinks;

    /**
     * Starts empty; mRelatedLinksObserver appends one clickable TextView per link at runtime.
     */
    @BindView(R.id.related_links_layout)
    LinearLayout llRelatedLinks;

    @BindView(R.id.exploreLoginUsername)
    TextView mSignedInUsername;

    @BindView(R.id.exploreLoginSociety)
    TextView mSignedInSociety;

    @BindView(R.id.exploreLoginSignedInAs)
    TextView mSignedInAs;

    @BindView(R.id.divider)
    View contentDivider;

    /**
     * Wraps both the about and related-links blocks; onCreateView hides it when both headings are
     * already gone.
     */
    @BindView(R.id.about_and_related_links_section)
    View aboutSection;
    /**
     * Created once in setUpTabs and reused if the view is rebuilt, so child fragments it has
     * already handed out stay in its list.
     */
    private ExploreFragmentPagerAdapter mPagerAdapter;

    /**
     * Created in onCreate and set to null in onDestroy, which is why several public methods return
     * early on null.
     */
    ExplorePresenter mPresenter;
    /**
     * Held only between onAttach and onDetach; the observers and click handlers read it, so they
     * assume the fragment is still attached.
     */
    Context mContext;
    /**
     * Collects the subscriptions of every observer below so that onDestroy can cancel any request
     * still running.
     */
    io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * Fills the about block: description text, heading color and the Facebook and Twitter icons.
     */
    private SingleObserver<AboutInfo> mAboutInfoObserver = new SingleObserver<AboutInfo>()
    {
        @Override
        public void onError(@NonNull Throwable e)
        {
            // On failure only the heading is hidden; the body keeps whatever text the layout gave
            // it.
            tvAbouttext.setVisibility(View.GONE);
            Log.e(this.getClass().getName(), "RxError on getAboutInfo Call: " + e.getMessage(), e);
        }

        @Override
        public void onSubscribe(@NonNull Disposable d)
        {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(@NonNull AboutInfo aboutInfo)
        {
            // An empty or null description hides both heading and body; otherwise the body is
            // filled and the heading takes the theme's primary color.
            if (StringUtils.isEmpty(aboutInfo.getDescription()))
            {
                tvAbouttext.setVisibility(View.GONE);
                tvAboutTextBody.setVisibility(View.GONE);
            }
            else
            {
                tvAboutTextBody.setText(aboutInfo.getDescription());
                // Color.parseColor throws IllegalArgumentException if the theme string is not a
                // valid color, for example "#12345" with five digits.
                tvAbouttext.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));
            }
            // isNotBlank also treats a URL of only spaces as missing, so such an icon is hidden
            // rather than opening an empty page.
            if (StringUtils.isNotBlank(aboutInfo.getFacebookUrl()))
            {
                ivFbImage.setOnClickListener(view -> AppUtils.openBrowser(mContext, aboutInfo.getFacebookUrl()));
            }
            else
            {
                ivFbImage.setVisibility(View.GONE);
            }

            if (StringUtils.isNotBlank(aboutInfo.getTwitterUrl()))
            {
                ivTwitterImage.setOnClickListener(view -> AppUtils.openBrowser(mContext, aboutInfo.getTwitterUrl()));
            }
            else
            {
                ivTwitterImage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds the related-links list from the returned items, or hides the heading and divider when
     * there are none.
     */
    private SingleObserver<List<RelatedLinksInfo>> mRelatedLinksObserver = new SingleObserver<List<RelatedLinksInfo>>()
    {
        @Override
        public void onError(@NonNull Throwable e)
        {
            tvRelatedLinks.setVisibility(View.GONE);
            contentDivider.setVisibility(View.GONE);
            Log.e(this.getClass().getName(), "RxError on getRelatedLinks Call: " + e.getMessage(), e);
        }

        @Override
        public void onSubscribe(@NonNull Disposable d)
        {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(@NonNull List<RelatedLinksInfo> relatedLinksList)
        {
            // An empty list hides the same two views as a failed request and returns before
            // touching the link container.
            if (relatedLinksList.isEmpty())
            {
                tvRelatedLinks.setVisibility(View.GONE);
                contentDivider.setVisibility(View.GONE);
                return;
            }

            // Each link becomes its own TextView that opens its URL in the browser when tapped;
            // with three items, three views are appended in list order.
            for (int i = 0; i < relatedLinksList.size(); i++)
            {
                RelatedLinksInfo info = relatedLinksList.get(i);
                TextView textView = new TextView(mContext);
                textView.setClickable(true);
                textView.setText(getString(R.string.explore_related_link, info.getTitle()));
                // Screen readers hear the title followed by the localized word for link, since
                // this view is a plain TextView and not a real link.
                textView.setContentDescription(textView.getText() + " " +  getString(R.string.accessibility_link));
                textView.setTextColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.text_hyperlink_blue));
                // Size is given in dip, so the link text does not follow the user's font-size
                // setting the way sp units would.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setTag(info.getUrl());
                textView.setOnClickListener(view -> AppUtils.openBrowser(mContext, info.getUrl()));
                llRelatedLinks.addView(textView);
            }

            // Only reached with a non-empty list, so the container has at least the views just
            // added and the heading takes the primary color.
            if (llRelatedLinks.getChildCount() > 0)
            {
                tvRelatedLinks.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));
            }
        }
    };


    /**
     * Sets the sign-in area from stored login data: success shows the user and a log-out button,
     * failure shows a log-in button.
     */
    private SingleObserver<LoginInfo> mLoginInfoObserver = new SingleObserver<LoginInfo>()
    {

        @Override
        public void onError(@NonNull Throwable e)
        {
            // A failed lookup is treated as signed out, and the button is re-pointed at the
            // sign-in flow.
            mSignInButton.setText(R.string.explore_button_log_in);
            mSignInButton.setOnClickListener(view -> onSignInButtonClicked(view));
            // The not-entitled dialog appears only when this lookup was started right after
            // returning from the login screen, as flagged by handleLoginInfo(true).
            if (mPresenter != null && mPresenter.isCallbackFromLoginScreen())
            {
                // Show Error Dialog: User not entitled.
                mPresenter.displayNotEntitledCredentialDialog(mContext);
            }
        }

        @Override
        public void onSubscribe(@NonNull Disposable d)
        {
            mCompositeDisposable.add(d);
        }

        // Shows the "signed in as" label and username, fills the society label but keeps it
        // hidden, and turns the button into log-out.
        @Override
        public void onSuccess(@NonNull LoginInfo loginInfo)
        {
            String userName = loginInfo.getUsername();
            String societyName = loginInfo.getPartnerName();
            mSignedInAs.setVisibility(View.VISIBLE);
            mSignedInUsername.setText(userName);
            mSignedInUsername.setVisibility(View.VISIBLE);
            mSignedInSociety.setText(societyName);
            mSignedInSociety.setVisibility(View.GONE);
            mSignInButton.setText(R.string.explore_button_log_out);
            mSignInButton.setOnClickListener(view -> onSignOutButtonClicked());
        }

    };
    /**
     * Runs after the presenter deletes stored login data: records the logout, saves the logged-out
     * flag and resets the sign-in area.
     */
    private CompletableObserver mLogoutObserver = new CompletableObserver() {
        @Override
        public void onSubscribe(@NonNull Disposable d)
        {
            mCompositeDisposable.add(d);
        }
        @Override
        public void onComplete() {
            AnalyticsManager.getInstance().tagLogoutAction(mContext);
            // Written before the views are reset, so other screens reading this preference see the
            // user as logged out.
            JBSMSharedPreference.INSTANCE.saveLoginStatus(mContext, false);
            mSignInButton.setText(R.string.explore_button_log_in);
            mSignInButton.setOnClickListener(view -> onSignInButtonClicked(view));
            // INVISIBLE rather than GONE keeps the space of these labels, so the layout does not
            // shift when a user signs in again.
            mSignedInAs.setVisibility(View.INVISIBLE);
            mSignedInUsername.setText("");
            mSignedInUsername.setVisibility(View.INVISIBLE);
            mSignedInSociety.setText("");
            mSignedInSociety.setVisibility(View.INVISIBLE);
            // The logout dialog is skipped if the presenter was already cleared by onDestroy.
            if (mPresenter == null) return;
            mPresenter.displayLoggedOutDialog(mContext);
        }

        @Override
        public void onError(@NonNull Throwable e)
        {
            Log.e(this.getClass().getName(), "RxError on getRelatedLinks Call: " + e.getMessage(), e);
        }
    };


    /**
     * Receives the unread announcement count, stores it in the presenter and pushes it to the
     * information tab if that page exists.
     */
    private SingleObserver<Integer> mAnnouncementCountObserver = new SingleObserver<Integer>() {
        @Override
        public void onSubscribe(@NonNull Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(@NonNull Integer announcementCount) {
            // Stored first so that a page created later by the adapter can read it through
            // getUnreadAnnouncementCounts.
            mPresenter.setUnreadAnnouncementCounts(announcementCount);
            // Before the pager has created any page there is nothing to update; the stored count
            // is used when the page is built.
            if (mPagerAdapter == null || mPagerAdapter.getFragmentList().size() == 0)
            {
                return;
            }

            // Index 1 is the information tab by the adapter's position rule; getExploreFragment
            // returns null if only page 0 exists yet.
            ExploreSingleJournalInfoTabsFragment infoTabsFragment = (ExploreSingleJournalInfoTabsFragment) mPagerAdapter.getExploreFragment(1);
            if (infoTabsFragment != null)
            {
                infoTabsFragment.updateExploreJournalInfoTabsFragment(mPresenter.getUnreadAnnouncementCounts());
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            Log.e("ExploreSingleJournalInfoTabsFragment", "Rx Error on mAnnouncementCountObserver observer", e);
        }
    };

    public ExploreSingleJournalFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param model ExploreNavigationModel
     * @return A new instance of fragment ExploreSingleJournalFragment.
     */
    public static ExploreSingleJournalFragment newInstance(ExploreNavigationModel model)
    {
        // The model goes into the arguments bundle, not a field, so the fragment can read it again
        // in onCreate after the system recreates it.
        ExploreSingleJournalFragment fragment = new ExploreSingleJournalFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_EXPLORE_NAVIGATION_MODEL, model);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Logout runs asynchronously; mLogoutObserver resets the sign-in views only once deletion
     * completes.
     */
    final void onSignOutButtonClicked()
    {
        mPresenter.deleteLoginInfo(mContext, mLogoutObserver);
    }

    private void setOaInfoForJournal()
    {
        // The presenter fills the four labels and returns whether the open-access block should
        // show; false collapses it with GONE.
        mLlJournalOaLayout.setVisibility(mPresenter.shouldDisplayOaLayoutWithOaData(mContext, mTvOpenAccessSince, mTvOpenAccessStatus, mTvOpenArchiveLabel, mTvOpenAccessFundedBy) ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds the journals tab at position 0 and the information tab at position 1, matching the
     * adapter's page order.
     */
    private void setUpTabs()
    {
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.explore_tab_journals).setContentDescription(getString(R.string.accessibility_journals_tab)));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.explore_tab_information).setContentDescription(getString(R.string.accessibility_info_tab)));
        if (mPagerAdapter == null)
        {
            mPagerAdapter = new ExploreFragmentPagerAdapter(getChildFragmentManager());
        }
        mViewPager.setAdapter(mPagerAdapter);
        // The limit equals the page count of 2, so both pages are kept alive and neither is
        // destroyed when the user swipes between them.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        // Swiping the pager moves the tab indicator; the tab listener below does the reverse,
        // selecting a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });
        // Always starts on the journals page.
        mViewPager.setCurrentItem(0);
    }


    /**
     * Primary color goes to the pager background, sign-in button and selected tab text, secondary
     * to unselected tab text and accent to the indicator.
     */
    private void setUpThemes()
    {
        ThemeModel themeModel = mPresenter.getThemeModel();
        mViewPager.setBackgroundColor(Color.parseColor(themeModel.getColorPrimary()));
        mSignInButton.setBackgroundColor(Color.parseColor(themeModel.getColorPrimary()));
        mTabLayout.setTabTextColors(Color.parseColor(themeModel.getColorSecondary()), Color.parseColor(themeModel.getColorPrimary()));
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(themeModel.getColorAccent()));
    }

    /**
     * Starts a login-info lookup; pass true only when returning from the login screen, so a
     * failure shows the not-entitled dialog.
     */
    public void handleLoginInfo(boolean isCallbackFromLoginScreen)
    {
        // Does nothing once onDestroy has cleared the presenter.
        if (mPresenter == null) return;
        mPresenter.setCallbackFromLoginScreen(isCallbackFromLoginScreen);
        // Uses the application context so the request does not keep a reference to the activity.
        mPresenter.getLoginInfo(mContext.getApplicationContext(), mLoginInfoObserver);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Stored here because onCreate uses mContext to ask for the announcement count, and
        // onAttach always runs before onCreate.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The disposable container must exist before any request starts, since every observer's
        // onSubscribe adds to it.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mPresenter = new ExplorePresenter();
        Bundle extras = getArguments();
        // getArguments is assumed to be non-null, which holds when the fragment is made through
        // newInstance; a null model leaves the presenter without one.
        ExploreNavigationModel exploreModel = extras.getParcelable(ARG_PARAM_EXPLORE_NAVIGATION_MODEL);
        if (exploreModel != null)
        {
            mPresenter.setExploreNavigationModel(exploreModel);
        }
        // Requested before the view exists; the observer only stores the count if the pager has no
        // pages yet.
        handleUnreadAnnouncementsCount();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_explore_single_journal, container, false);
        // Binding must come before any setup below, because each step writes to the injected
        // views.
        ButterKnife.bind(this, view);

        setUpThemes();
        setUpTabs();
        setOaInfoForJournal();
        mPresenter.setupBannerAdView(mContext, false, mLlAdLayout);
        // About info and related links are requested only when the navigation model carries a
        // journal bean.
        JournalBean journalBean = mPresenter.getExploreNavigationModel().getJournalBean();
        if (journalBean != null)
        {
            mPresenter.getJournalLevelAboutInfo(mContext, mPresenter.getExploreNavigationModel().getJournalIssn(), mAboutInfoObserver);
            mPresenter.getJournalLevelRelatedLinks(mContext, Integer.toString(journalBean.getJournalId()), mRelatedLinksObserver);
        }
        // false means a failed lookup here just shows the log-in button, with no not-entitled
        // dialog.
        handleLoginInfo(false);
        // Reads the two headings' visibility as it stands right after the requests are started,
        // and hides the whole section only if both are gone.
        if (tvAbouttext.getVisibility() == View.GONE && tvRelatedLinks.getVisibility() == View.GONE)
            aboutSection.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Disposing cancels any request still running, so no observer writes to views after the
        // fragment is destroyed.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed())
        {
            mCompositeDisposable.dispose();
        }
        mPresenter = null;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the fragment holds no activity context after detaching; later uses of
        // mContext would see null.
        mContext = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again, refreshing the current page and
        // asking the activity to recount announcements.
        if (!hidden)
        {
            updateExploreScreenFragments();
            if (getActivity() instanceof JournalHomeScreenActivity)
            {
                ((JournalHomeScreenActivity) getActivity()).handleUnreadAnnouncementsCount();
            }
        }
    }

    /**
     * Bound by ButterKnife to the sign-in button and also set as the button's click listener after
     * a logout or failed login lookup.
     */
    @OnClick(R.id.exploreSignInButton)
    public void onSignInButtonClicked(View clickedButton)
    {
        // With no network, shows a snackbar in the primary color and does not open the login
        // screen.
        if (!AppUtils.checkNetwork(mContext.getApplicationContext()))
        {
            // Show snack bar: No Connection
            UIUtils.showSnackBar(mContext, contentContainer, getString(R.string.error_check_your_connection), 0, mPresenter.getThemeModel().getColorPrimary());
            return;
        }
        // mListener comes from the base fragment; when it is null the click is ignored.
        if (mListener == null) return;
        mListener.onOpenLoginScreen(clickedButton, mPresenter.getExploreNavigationModel().getJournalIssn());
    }

    /**
     * Fetches the unread count; mAnnouncementCountObserver stores it and updates the information
     * tab.
     */
    private void handleUnreadAnnouncementsCount() {
        mPresenter.getUnreadAnnouncementCount(mContext, mAnnouncementCountObserver);
    }

    /**
     * Updates the Explore Screen fragments.
     */
    public void updateExploreScreenFragments()
    {
        // After onDestroy there is no presenter, so nothing is refreshed.
        if (mPresenter == null) return;
        mPresenter.clearDeepLinkData();
        // If the activity was opened through a deep link, the link data is removed from its intent
        // so the link is not handled twice when the screen is shown again.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getParcelableExtra(getString(R.string.EXTRA_DEEP_LINK_INFO)) != null) {
            AppUtils.clearDeepLinkIntentData(getActivity(), getActivity().getIntent());
            if (getActivity() instanceof JournalHomeScreenActivity) {
                ((JournalHomeScreenActivity) getActivity()).clearDeepLinkData(null);
                ((JournalHomeScreenActivity) getActivity()).hideBannerAd(true);
            }
        }
        // Refreshes the unread count each time the screen is shown.
        handleUnreadAnnouncementsCount();
        // Stops here when the pager has not created any page yet.
        if (mPagerAdapter == null || mPagerAdapter.getFragmentList() == null || mPagerAdapter.getFragmentList().size() < 1) return;
        // Only the page now on screen is refreshed; its type decides which update method runs.
        Fragment fragment = mPagerAdapter.getExploreFragment(mViewPager.getCurrentItem());
        if (fragment instanceof ExploreSingleJournalsTabsFragment)
        {
            ExploreSingleJournalsTabsFragment journalTabsFragment = (ExploreSingleJournalsTabsFragment) fragment;
            journalTabsFragment.updateExploreJournalTabsFragment(mPresenter.isDisplayRssBadge());
            if(mPresenter != null) {
                mPresenter.sendAnalyticsForExploreSection(mContext.getApplicationContext(), false);
            }
        }
        else if (fragment instanceof ExploreSingleJournalInfoTabsFragment)
        {
            ExploreSingleJournalInfoTabsFragment infoTabsFragment = (ExploreSingleJournalInfoTabsFragment) fragment;
            infoTabsFragment.updateExploreJournalInfoTabsFragment(mPresenter.getUnreadAnnouncementCounts());
        }
        else if (fragment instanceof AnnouncementsFragment)
        {
            AnnouncementsFragment announcementFragment = (AnnouncementsFragment) fragment;
            announcementFragment.updateAnnouncementsScreen();
        }
        else if (fragment instanceof LatestIssuePreviewFragment)
        {
            LatestIssuePreviewFragment latestIssuePreviewFragment = (LatestIssuePreviewFragment) fragment;
            latestIssuePreviewFragment.updateLatestIssueScreen();
        }
        else if (fragment instanceof ArticleInPressPreviewFragment)
        {
            ArticleInPressPreviewFragment articleInPressPreviewFragment = (ArticleInPressPreviewFragment) fragment;
            articleInPressPreviewFragment.updateAipScreen();
        }
        else if (fragment instanceof MostReadPreviewFragment)
        {
            MostReadPreviewFragment mostReadPreviewFragment = (MostReadPreviewFragment) fragment;
            mostReadPreviewFragment.updateMostReadScreen();
        }
        else if (fragment instanceof AllIssuesPreviewFragment)
        {
            AllIssuesPreviewFragment allIssuesPreviewFragment = (AllIssuesPreviewFragment) fragment;
            allIssuesPreviewFragment.updateAllIssuesPreviewScreen();
        }
    }

    /**
     * Turns off the RSS badge both in the presenter and in its navigation model, so pages built
     * later get false.
     */
    public void updateRssValueInPresenter()
    {
        if (mPresenter == null) return;
        mPresenter.setDisplayRssBadge(false);
        // The model may be null if the fragment arguments held none, so only the presenter flag
        // changes in that case.
        if (mPresenter.getExploreNavigationModel() == null) return;
        mPresenter.getExploreNavigationModel().setDisplayRssBadge(false);
    }


    /**
     * Supplies the two explore pages and keeps each fragment it creates in fragmentList so the
     * outer fragment can reach them by position.
     */
    private class ExploreFragmentPagerAdapter extends FragmentPagerAdapter
    {

        /**
         * Holds fragments in creation order; getItem and getExploreFragment treat a list index as
         * the page position.
         */
        List<Fragment> fragmentList = new ArrayList<>(2);

        public ExploreFragmentPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int p)
        {
            // Position 0 gives the journals page with the current RSS badge flag; any other
            // position gives the information page with the current unread count.
            if (p == 0)
            {
                fragmentList.add(ExploreSingleJournalsTabsFragment.newInstance(mPresenter.getExploreNavigationModel(),mPresenter.isDisplayRssBadge()));
            }
            else
            {
                fragmentList.add(ExploreSingleJournalInfoTabsFragment.newInstance(mPresenter.getExploreNavigationModel(), mPresenter.getUnreadAnnouncementCounts()));
            }

            // Returns the entry at index p, which is the fragment just added only when pages are
            // first requested in order 0 then 1, making p equal the list size before the add.
            return fragmentList.get(p);
        }

        public Fragment getExploreFragment(int pos)
        {
            // Returns null for an empty list or a position not yet created, for example position 1
            // while only the journals page exists.
            return (getFragmentList().isEmpty() || pos >= getFragmentList().size()) ? null : getFragmentList().get(pos);
        }

        @Override
        public int getCount()
        {
            // Fixed at two pages, matching the two tabs added in setUpTabs.
            return 2;
        }

        /**
         * Returns the adapter's own list, not a copy, so callers see pages as they are created.
         */
        public List<Fragment> getFragmentList() {
            return fragmentList;
        }
    }
}
