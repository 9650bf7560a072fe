/*
 * Hosts the multi-journal home screen. A horizontal RecyclerView acts as a five-tab bottom bar,
 * and its selection listener replaces the root fragment of a single container. The
 * fragment-interaction callbacks push detail screens on top of the current screen through the back
 * stack. onCreate builds the theme and the tabs, then fires the starting tab (journals, or explore
 * when the presenter asks for it), so the container is filled before the config, announcement and
 * feed requests start. Those requests run as Rx chains collected in one CompositeDisposable and
 * store their results on the presenter, which the explore badge and the banner ad read. Back stack
 * changes and activity results are routed back to the top fragment for analytics and reloads.
 */
package com.valronor.stmj.jat.newsstand.amgp.multijournal.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDetailTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.AnnouncementBean;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.ExploreNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.explore.view.ExploreMultiJournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.adapter.JournalBottomNavRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalBaseActivity;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertMediaModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertType;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.model.MultiJournalBottomNavOptionModel;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.presenter.MultiJournalPresenter;
import com.valronor.stmj.jat.newsstand.amgp.notes.view.MultiJournalNotesFragment;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.view.MultiJournalPushNotificationsFragment;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.view.SingleJournalPushNotificationsFragment;
import com.valronor.stmj.jat.newsstand.amgp.readinglist.view.MultiJournalReadingListFragment;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.RssFeedInfo;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.MedicalAlertMediaListFragment;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.MultiJournalRssFragment;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.RssFeedFragment;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.search.view.SearchFragment;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.AnnouncementsFragment;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.FaqFragment;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.FeedbackFragment;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.SingleAnnouncementFragment;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.SupportFragment;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.TermsAndConditionsFragment;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.usage.model.JournalSizeBean;
import com.valronor.stmj.jat.newsstand.amgp.usage.view.IssuesUsageFragment;
import com.valronor.stmj.jat.newsstand.amgp.usage.view.MultiJournalUsageFragment;
import com.valronor.stmj.jat.newsstand.amgp.usage.view.SingleJournalUsageFragment;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Home screen of an app with more than one journal: hosts the bottom tab bar (journals, search,
 * explore, notes, reading list) and the fragment container, and opens the app-level screens its
 * fragments ask for. It uses the app theme and the app's branding; a journal picked from the list
 * opens in its own JournalHomeScreenActivity.
 * <p>
 * A deep link to the app-level medical alerts (EXTRA_DEEP_LINK_INFO) starts it on the explore
 * tab, which opens the alerts.
 */
public class MultiJournalHomeScreenActivity extends JournalBaseActivity
        implements GenericBaseFragment.OnMultiJournalFragmentInteractionListener,
        AnnouncementsFragment.OnAnnouncementOpenedListener,
        IssuesUsageFragment.OnIssueUsageScreenOpenedListener,
        MultiJournalUsageFragment.OnJournalUsageScreenOpenedListener {

    /**
     * The tab positions are the indexes of the bottom nav options in the order setupNavBarOptions
     * adds them; MultiJournalPushNotificationsFragment selects tabs by these numbers too.
     */
    public static final int POSITION_TAB_JOURNALS = 0;
    /**
     * The positions must stay 0 to 4 and contiguous. DIALOG_ID_FOR_TAB is indexed by them, and
     * isSaveDialogRequiredToDisplay treats any value outside its length as needing no dialog.
     */
    public static final int POSITION_TAB_SEARCH = 1;
    public static final int POSITION_TAB_EXPLORE = 2;
    public static final int POSITION_TAB_NOTES = 3;
    public static final int POSITION_TAB_BOOKMARK = 4;

    /**
     * Save-dialog ids of the push notification screens for a switch to each tab, in tab order.
     */
    private static final int[] DIALOG_ID_FOR_TAB = {
            MultiJournalPushNotificationsFragment.BOTTOM_NAV_BUTTON_JOURNAL,
            MultiJournalPushNotificationsFragment.BOTTOM_NAV_BUTTON_SEARCH,
            MultiJournalPushNotificationsFragment.BOTTOM_NAV_BUTTON_EXPLORE,
            MultiJournalPushNotificationsFragment.BOTTOM_NAV_BUTTON_NOTES,
            MultiJournalPushNotificationsFragment.BOTTOM_NAV_BUTTON_BOOKMARKS
    };

    /**
     * Implemented by fragments that may hold back the back press, for example to ask about
     * unsaved settings first.
     */
    public interface OnBackPressedListener {
        /**
         * @return true to let the activity handle the back press, false when the fragment took
         * it over
         */
        boolean onBackPressed();
    }

    /**
     * ButterKnife fills these fields in onCreate right after setContentView. Before
     * ButterKnife.bind runs they are null, so nothing may touch them earlier.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_branding_image)
    ImageView ivBrandingImage;
    /**
     * The presenter loads the banner ad into this container once the app config arrives.
     * hideBannerAd toggles its visibility per tab and per pushed screen.
     */
    @BindView(R.id.ll_adView_footer)
    LinearLayout mLlBannerAdView;
    @BindView(R.id.rv_bottom_nav_option)
    RecyclerView mRvBottomNavOption;
    /**
     * The app bar, the close button and the bottom bar container are hidden and shown together by
     * onVideoRssFullScreen.
     */
    @BindView(R.id.app_bar_layout)
    View mAppBarLayout;
    @BindView(R.id.view_close_button)
    View mCloseButton;
    @BindView(R.id.bottom_option_container)
    View mBottomOptionContainer;

    /**
     * Holds every Rx subscription started here so that onDestroy can dispose of them together.
     */
    private io.reactivex.disposables.CompositeDisposable mMultiJournalDisposable;
    /**
     * Created in onCreate. clearDeepLinkData is the only method here that checks it for null;
     * every other method assumes onCreate has run.
     */
    private MultiJournalPresenter mPresenter;
    /**
     * Built in setupNavBarOptions and null until then. displayExploreBadge checks for that,
     * because badge updates arrive from asynchronous chains.
     */
    private JournalBottomNavRecyclerAdapter mBottomNavRecyclerAdapter;
    /**
     * Back stack size seen on the previous change. A drop below it means a pop, which triggers
     * screen analytics for the fragment now on top.
     */
    private int mLastStackCount = 0;

    //region Listeners
    /**
     * Switches the tab. Public because the push notification settings select a tab themselves
     * once the user leaves them with unsaved changes.
     */
    public JournalBottomNavRecyclerAdapter.OnJournalBottomNavItemSelectedListener mOnMultiJournalBottomNavItemSelectedListener =
            new JournalBottomNavRecyclerAdapter.OnJournalBottomNavItemSelectedListener() {
                // Reached both from a tap in the bar and from onCreate through onItemSelect. The
                // position is the tab index in POSITION_TAB_* order.
                @Override
                public void onItemSelected(int position) {

                    // Unsaved push notification settings hold the switch until the user answers
                    // the save dialog.
                    if (isSaveDialogRequiredToDisplay(getLastStackedFragment(), position)) {
                        return;
                    }
                    // The banner ad is hidden only on the explore tab, which shows its own.
                    hideBannerAd(position == POSITION_TAB_EXPLORE);

                    // Tapping the selected tab does not rebuild it. On explore, it only pops the
                    // back stack down to the explore root.
                    if (mPresenter.getSelectedTab() == position) {
                        if (position == POSITION_TAB_EXPLORE) {
                            // Example: explore is tapped again while a media list sits on the back
                            // stack. Every entry is popped back to the explore root. With an empty
                            // stack nothing changes.
                            clearBackStackUpToExploreFragment();
                        }
                        return;
                    }

                    // The presenter's selected tab is updated before the fragment is built, so the
                    // same-tab check above sees the new tab on the next tap.
                    mPresenter.setSelectedTab(position);
                    // Moves the highlight in the bar to the new tab.
                    mBottomNavRecyclerAdapter.setItemSelected(position);

                    Fragment fragmentToBeAdded;
                    Class fragmentClass;

                    switch (position) {
                        case POSITION_TAB_SEARCH:
                            // A search without a journal searches all journals.
                            fragmentToBeAdded = SearchFragment.newInstance(new SearchNavigationModel());
                            fragmentClass = SearchFragment.class;
                            break;

                        case POSITION_TAB_EXPLORE:
                            // The explore fragment receives the phone and tablet banner ad
                            // configs, the deep link info and the current RSS badge flag. The ad
                            // configs are null until loadConfigData has stored the app config, so
                            // an early switch to explore passes nulls.
                            fragmentToBeAdded = ExploreMultiJournalFragment.newInstance(new ExploreNavigationModel(
                                    mPresenter.getAppConfigModel() == null ? null : mPresenter.getAppConfigModel().getAdPhonePortraitBannerAd(),
                                    mPresenter.getAppConfigModel() == null ? null : mPresenter.getAppConfigModel().getAdTabletPortraitBannerAd(),
                                    mPresenter.getDeepLinkInfoModel(), mPresenter.isDisplayRssBadge()));
                            fragmentClass = ExploreMultiJournalFragment.class;
                            // Explore analytics are sent on every switch into the tab but not on a
                            // re-tap, since a re-tap already returned above.
                            mPresenter.sendAnalyticsExploreSection(getApplicationContext());
                            break;

                        case POSITION_TAB_NOTES:
                            fragmentToBeAdded = MultiJournalNotesFragment.newInstance();
                            fragmentClass = MultiJournalNotesFragment.class;
                            break;

                        case POSITION_TAB_BOOKMARK:
                            fragmentToBeAdded = MultiJournalReadingListFragment.newInstance();
                            fragmentClass = MultiJournalReadingListFragment.class;
                            break;

                        case POSITION_TAB_JOURNALS:
                        // Any position outside the known tabs falls back to the journal list.
                        default:
                            fragmentToBeAdded = MultiJournalHomeScreenFragment.newInstance();
                            fragmentClass = MultiJournalHomeScreenFragment.class;
                            break;
                    }

                    // The simple class name serves as the tag. A tab root is placed without a back
                    // stack entry, so getLastStackedFragment finds it through the container id
                    // instead.
                    switchFragmentWithClearBackStack(fragmentToBeAdded, fragmentClass.getSimpleName());
                }
            };
    //endregion

    // region lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //to support vector drawable(SVG) below lollipop devices
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.activity_multi_journal_home_screen);
        super.registerForegroundListener();
        ButterKnife.bind(this);

        // Window enter and exit transitions exist only from Lollipop on, so older devices skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupWindowAnimation();
        }

        AppUtils.setPortraitMode(this);
        // The disposable container must exist before any of the Rx chains below add to it. It is
        // created once per activity and disposed in onDestroy.
        mMultiJournalDisposable = new io.reactivex.disposables.CompositeDisposable();
        mPresenter = new MultiJournalPresenter(this);

        if (getIntent() != null) {
            // The deep link is stored before the tabs are built. setupNavBarOptions and the
            // starting-tab choice both ask the presenter whether to open on explore, and the
            // explore fragment also receives this info.
            mPresenter.setDeepLinkInfoModel(getIntent().getParcelableExtra(getString(R.string.EXTRA_DEEP_LINK_INFO)));
        }

        // The title is blanked because the app's branding image takes its place in the toolbar.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        UIUtils.setAppBrandingImageInToolBar(getApplicationContext(), ivBrandingImage);

        // The theme is set first. setAppBaseActivityData and setupNavBarOptions read colors from
        // the same app theme model, and setupNavBarOptions must run before onItemSelect because it
        // creates the adapter.
        setupThemeBasedOnApp();
        setAppBaseActivityData();
        setupNavBarOptions();

        // onItemSelect goes through the selection listener, which loads the first fragment into
        // the container.
        mBottomNavRecyclerAdapter.onItemSelect(mPresenter.isNavigateToExploreSection() ?
                POSITION_TAB_EXPLORE : POSITION_TAB_JOURNALS);

        // The config and badge requests start only after the adapter exists. Their results are
        // observed on the main thread and stored on the presenter.
        loadConfigData();
        handleUnreadAnnouncementsCount();

        //to send screen analytics when the back stack shrinks
        getSupportFragmentManager().addOnBackStackChangedListener(this::handleBackStackChangesForAnalytics);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics tracking is switched on while the activity is in the foreground and off again
        // in onPause.
        mPresenter.startAnalyticsTracking(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.startAnalyticsTracking(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //dispose all Rx calls
        if (mMultiJournalDisposable != null && !mMultiJournalDisposable.isDisposed()) {
            // Disposing cancels the pending config, announcement and feed chains, so their
            // callbacks no longer touch the views or the adapter of this destroyed activity.
            mMultiJournalDisposable.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Analytics run for the visible fragment, and the download badge is refreshed, before the
        // presenter hands the result to that fragment.
        handleActivityResultForAnalytics();
        setAppBaseActivityData();
        // The presenter gets the fragment manager, so it can pass the result on to the fragments
        // it holds.
        mPresenter.handleOnActivityResult(getSupportFragmentManager(), requestCode, resultCode, data);
    }

    /**
     * The first fragment on top may keep the back press (unsaved settings); otherwise back pops
     * the back stack or closes the app.
     */
    @Override
    public void onBackPressed() {
        // The presenter sees every back press, even one that the top fragment then keeps.
        mPresenter.handleBackPress(this);

        Fragment fragment = getLastStackedFragment();
        // A fragment returning false consumes the press. Fragments that do not implement the
        // interface never block it.
        if (fragment instanceof OnBackPressedListener && !((OnBackPressedListener) fragment).onBackPressed()) {
            return;
        }

        // The default handling pops the top back stack entry, or finishes the activity when the
        // stack is empty and only a tab root remains.
        super.onBackPressed();
    }

    /**
     * To handle app is switching in back ground to fore ground: the visible fragment reloads its
     * content.
     */
    @Override
    public void onApplicationForeground() {
        // A request code of -1, a result code of -1 and a null intent are passed instead of a real
        // result, reusing the same presenter path as onActivityResult.
        mPresenter.handleOnActivityResult(getSupportFragmentManager(), -1, -1, null);
    }

    // endregion

    // region public methods

    /**
     * to clear deep-link data if exists.
     */
    public void clearDeepLinkData(final Intent intent) {
        if (mPresenter == null) {
            return;
        }
        // The intent is handed over as is. The presenter decides what deep link data to clear from
        // it.
        mPresenter.clearDeepLinkData(intent);
    }

    /**
     * to get current top fragment in fragment manager.
     *
     * @return the fragment of the top back stack entry, or the fragment in the container when
     * the back stack is empty.
     */
    @Override
    public Fragment getLastStackedFragment() {

        FragmentManager fm = getSupportFragmentManager();

        // Fragments are added to the back stack under the same string as their tag.
        if (fm.getBackStackEntryCount() > 0) {
            // Example: after switchFragment has added AnnouncementsFragment, the top entry's name
            // is "AnnouncementsFragment", and the same string finds the fragment by tag. An entry
            // stored under another name would make this return null.
            return fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
        }

        // With an empty stack, the container holds the tab root placed by replace. Before the
        // first tab has been placed this returns null.
        return fm.findFragmentById(R.id.containerMultiJournal);
    }

    /**
     * to handle unread announcements count updated; the RSS badge check follows either way, so
     * the explore badge is always refreshed.
     */
    public void handleUnreadAnnouncementsCount() {
        // The count is stored on the presenter before handleRssBadge runs, because that chain ends
        // in displayExploreBadge, which reads the count. An error still runs handleRssBadge, using
        // whatever count was stored before.
        mMultiJournalDisposable.add(mPresenter.getUnreadAnnouncementCount()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    mPresenter.setUnreadAnnouncementCounts(count);
                    handleRssBadge();
                }, throwable -> {
                    handleRssBadge();
                    Log.e(getClass().getName(), "RxError on handleUnreadAnnouncementsCount Call: " + throwable.getMessage(),
                            throwable);
                })
        );
    }

    public void hideBannerAd(boolean isToBeHide) {
        // GONE also frees the footer's space in the layout, not just its drawing.
        mLlBannerAdView.setVisibility(isToBeHide ? View.GONE : View.VISIBLE);
    }

    // endregion

    // region fragment interaction

    @Override
    public void onAnnouncementOpened(AnnouncementBean announcementBean) {
        // No view and no transition name are passed, so switchFragment adds the screen without a
        // shared element.
        switchFragment(SingleAnnouncementFragment.newInstance(announcementBean.getAnnouncementTitle(),
                announcementBean.getAnnouncementText(), null, null),
                SingleAnnouncementFragment.class.getSimpleName(), null, null);
    }

    @Override
    public void onIssueUsageScreenOpened(final View viewToBeTransmitted, final JournalSizeBean journalSizeBean) {
        // The usage screens pass the tapped view and a transition name. switchFragment uses them
        // as a shared element only when the view itself already has a transition name set.
        switchFragment(IssuesUsageFragment.newInstance(journalSizeBean.getJournalId(), journalSizeBean.getJournalName(),
                journalSizeBean.getJournalIssn()), IssuesUsageFragment.class.getSimpleName(),
                viewToBeTransmitted, getString(R.string.transition_string_issues_usage));
    }

    @Override
    public void onJournalUsageScreenOpened(final View viewToBeTransmitted, final JournalSizeBean journalSizeBean) {
        switchFragment(SingleJournalUsageFragment.newInstance(journalSizeBean.getJournalId(),
                journalSizeBean.getJournalName(), journalSizeBean.getJournalIssn()),
                SingleJournalUsageFragment.class.getSimpleName(), viewToBeTransmitted,
                getString(R.string.transition_string_single_journal_usage));
    }

    @Override
    public void onOpenArticleDetail(View transitionObject, int positionOfFeedArticle, String id,
                                    ArticleInfo articleInfo, List<String> articleInfoIdList) {

        // Level 1: the reader is opened from the app level and uses the app theme.
        ArticleDetailTransferModel articleDetailTransferModel =
                new ArticleDetailTransferModel(1, positionOfFeedArticle, id, articleInfo.getJournalISSN(),
                        articleInfo.getIssuePII(), articleInfo.getArticleInfoId(), articleInfoIdList);

        Intent startArticleDetailActivityIntent = new Intent(MultiJournalHomeScreenActivity.this, ArticleDetailActivity.class);
        startArticleDetailActivityIntent.putExtra(getString(R.string.EXTRA_ARTICLE_DETAIL_TRANSFER_MODEL),
                articleDetailTransferModel);

        // The request code is read from an integer resource, so the reader and onActivityResult
        // agree on the same value.
        startActivityForResult(startArticleDetailActivityIntent,
                getResources().getInteger(R.integer.REQUEST_CODE_ARTICLE_DETAILS));
    }

    @Override
    public void onOpenArticleDetail(View viewToBeTransmitted, ArticleDetailTransferModel articleDetailTransferModel) {

        Intent startArticleDetailActivityIntent = new Intent(MultiJournalHomeScreenActivity.this, ArticleDetailActivity.class);
        startArticleDetailActivityIntent.putExtra(getString(R.string.EXTRA_ARTICLE_DETAIL_TRANSFER_MODEL),
                articleDetailTransferModel);

        // The tapped view is paired with the reader's view that carries the
        // transition_string_article name, so both sides must use that name for the shared element
        // to animate.
        androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat.
                makeSceneTransitionAnimation(this, viewToBeTransmitted,
                        getString(R.string.transition_string_article));

        // ActivityCompat applies the options bundle where the platform supports scene transitions
        // and starts the activity without them elsewhere.
        androidx.core.app.ActivityCompat.startActivityForResult(MultiJournalHomeScreenActivity.this,
                startArticleDetailActivityIntent,
                getResources().getInteger(R.integer.REQUEST_CODE_ARTICLE_DETAILS), options.toBundle());
    }

    @Override
    public void onMediaFeedSelected(ArrayList<MedicalAlertMediaModel> itemList, String selectedItemId,
                                    MedicalAlertType feedType) {
        // Shows the banner ad again before pushing the media list, reversing the hide applied on
        // the explore tab.
        hideBannerAd(false);
        switchFragment(MedicalAlertMediaListFragment.newInstance(feedType, itemList, selectedItemId, null, null),
                MedicalAlertMediaListFragment.class.getSimpleName(), null, null);
    }

    @Override
    public void onOpenAnnouncementsFragment(View viewToBeTransmitted) {
        switchFragment(AnnouncementsFragment.newInstance(null, null), AnnouncementsFragment.class.getSimpleName(),
                viewToBeTransmitted, getString(R.string.transition_string_announcements));
    }

    @Override
    public void onOpenFaqFragment(View viewToBeTransmitted) {
        switchFragment(FaqFragment.newInstance(), FaqFragment.class.getSimpleName(), viewToBeTransmitted,
                getString(R.string.transition_string_faq));
    }

    @Override
    public void onOpenFeedbackFragment(View viewToBeTransmitted) {
        switchFragment(FeedbackFragment.newInstance(null, null), FeedbackFragment.class.getSimpleName(),
                viewToBeTransmitted, getString(R.string.transition_string_feedback));
    }

    @Override
    public void onOpenMultiJournalPushNotificationsFragment(View viewToBeTransmitted) {
        // isSaveDialogRequiredToDisplay later checks this pushed settings screen for unsaved
        // changes whenever a tab is tapped.
        switchFragment(MultiJournalPushNotificationsFragment.newInstance(),
                MultiJournalPushNotificationsFragment.class.getSimpleName(), viewToBeTransmitted,
                getString(R.string.transition_string_push_notifications));
    }

    @Override
    public void onOpenRssFragment(View viewToBeTransmitted) {
        // As with the media list, the banner is made visible again before the RSS screen is
        // pushed.
        hideBannerAd(false);
        switchFragment(MultiJournalRssFragment.newInstance(), MultiJournalRssFragment.class.getSimpleName(),
                viewToBeTransmitted, getString(R.string.transition_string_journal_central_rss));
    }

    @Override
    public void onOpenSingleJournalPushNotificationsFragment(View viewToBeTransmitted, String journalName,
                                                             String journalIssn) {
        // The leading true is passed through unchanged. This screen is also checked for unsaved
        // changes on a tab switch.
        switchFragment(SingleJournalPushNotificationsFragment.newInstance(true, journalName, journalIssn),
                SingleJournalPushNotificationsFragment.class.getSimpleName(), viewToBeTransmitted,
                getString(R.string.transition_string_push_notifications));
    }

    @Override
    public void onOpenSupportFragment(View viewToBeTransmitted) {
        switchFragment(SupportFragment.newInstance(null, null), SupportFragment.class.getSimpleName(),
                viewToBeTransmitted, getString(R.string.transition_string_support));
    }

    @Override
    public void onOpenTermsAndConditionsFragment(View viewToBeTransmitted) {
        switchFragment(TermsAndConditionsFragment.newInstance(), TermsAndConditionsFragment.class.getSimpleName(),
                viewToBeTransmitted, getString(R.string.transition_string_terms_and_conditions));
    }

    @Override
    public void onOpenUsageFragment(View viewToBeTransmitted) {
        switchFragment(MultiJournalUsageFragment.newInstance(null), MultiJournalUsageFragment.class.getSimpleName(),
                viewToBeTransmitted, getString(R.string.transition_string_usage));
    }

    @Override
    public void onRssFeedSelected(View view, RssFeedInfo rssFeedInfo) {
        // The feed id and the title come from the chosen feed, and the tapped view becomes the
        // shared element when it has a transition name.
        switchFragment(RssFeedFragment.newInstance(rssFeedInfo.getFeedId(), null, null, rssFeedInfo.getRssFeedTitle()),
                RssFeedFragment.class.getSimpleName(), view, getString(R.string.transition_string_journal_rss));
    }

    @Override
    public void onVideoRssFullScreen(boolean isToBeFullScreen) {

        // Without an action bar, the view visibilities are not changed either.
        if (getSupportActionBar() == null) {
            // The early return leaves everything unchanged, including the views bound by
            // ButterKnife, so no partial full-screen state can arise.
            return;
        }

        // Full screen video hides the bottom tabs, the close button and the app bar, and exiting
        // full screen restores them.
        mBottomOptionContainer.setVisibility(isToBeFullScreen ? View.GONE : View.VISIBLE);
        mCloseButton.setVisibility(isToBeFullScreen ? View.GONE : View.VISIBLE);
        mAppBarLayout.setVisibility(isToBeFullScreen ? View.GONE : View.VISIBLE);

        if (isToBeFullScreen) {
            // Hiding the action bar as well as the app bar layout gives the video the whole screen
            // height.
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }

    // endregion

    // region helper methods

    private void checkRssEntriesAvailableInDb(final int medicalAlertCount) {
        // Runs once per handleRssBadge pass, with the fetched alert count, or 0 on an error or an
        // empty completion.
        mMultiJournalDisposable.add(mPresenter.isRssEntriesAvailable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(isAvailable -> {
                    // The entries are only updated in the database when alerts were fetched.
                    if (medicalAlertCount > 0) {
                        // Example: with 3 alerts fetched, the entries are updated with true and
                        // the badge follows isAvailable. With 0 alerts, only the badge flag is
                        // set.
                        mPresenter.updateRssEntriesInDb(true);
                    }
                    mPresenter.setDisplayRssBadge(isAvailable);
                    displayExploreBadge();
                }, throwable -> {
                    // On a database error the RSS flag is cleared, so only unread announcements
                    // can still light the explore badge.
                    mPresenter.setDisplayRssBadge(false);
                    displayExploreBadge();
                    Log.e(getClass().getName(), "RxError on checkRssEntriesAvailableInDb Call: " + throwable.getMessage(),
                            throwable);
                })
        );
    }

    /**
     * Pops back to the explore root when explore is tapped again.
     */
    private void clearBackStackUpToExploreFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An empty stack means the explore root is already showing.
        if (fragmentManager.getBackStackEntryCount() <= 0) {
            return;
        }

        Fragment fragment = getLastStackedFragment();
        // Nothing to pop when no fragment is found or the explore root is already on top.
        if (fragment == null || fragment instanceof ExploreMultiJournalFragment) {
            return;
        }

        FragmentManager.BackStackEntry backStack = fragmentManager.getBackStackEntryAt(0);
        // Popping inclusively to the first entry's id removes every entry and leaves the explore
        // root, which replace placed outside the stack.
        fragmentManager.popBackStack(backStack.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Runs the pops at once, so that the next getLastStackedFragment call already sees the
        // root.
        fragmentManager.executePendingTransactions();
    }

    /**
     * The explore badge is shown when there are unread announcements or unread app feeds.
     */
    private void displayExploreBadge() {
        if (mBottomNavRecyclerAdapter == null) {
            return;
        }
        // Example: 0 unread announcements with the RSS flag set shows the badge, and 0 with the
        // flag cleared hides it. Two unread announcements show it whatever the flag says.
        mBottomNavRecyclerAdapter.updateBadge(POSITION_TAB_EXPLORE,
                mPresenter.getUnreadAnnouncementCounts() > 0 || mPresenter.isDisplayRssBadge());
    }

    /**
     * After returning from another activity, the visible fragment resends its screen analytics.
     */
    private void handleActivityResultForAnalytics() {
        Fragment fragment = getLastStackedFragment();
        // Only GenericBaseFragment subclasses know how to send screen analytics. Other fragments
        // are skipped.
        if (fragment instanceof GenericBaseFragment) {
            ((GenericBaseFragment) fragment).onSendAnalyticsForScreen();
        }
    }

    /**
     * Back stack listener. Analytics are sent only when the stack shrinks (a pop), because newly
     * added fragments report for themselves.
     */
    private void handleBackStackChangesForAnalytics() {
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        Fragment fragment = getLastStackedFragment();
        // Example: a count going from 3 to 2 sends analytics for the new top fragment, while 2 to
        // 3 only records 3.
        if (fragment instanceof GenericBaseFragment && mLastStackCount > stackCount) {
            ((GenericBaseFragment) fragment).onSendAnalyticsForScreen();
        }
        // Updated on every change, pushes included, so the next comparison starts from the current
        // count.
        mLastStackCount = stackCount;
    }

    /**
     * Offline, the badge is redrawn from the values already held and no feed request is made.
     */
    private void handleRssBadge() {
        // Offline, the badge is redrawn from the values the presenter already holds.
        if (!AppUtils.checkNetwork(getApplicationContext())) {
            displayExploreBadge();
            return;
        }

        // Each of the three terminal callbacks calls checkRssEntriesAvailableInDb, so however the
        // feed request ends, the badge is redrawn.
        mMultiJournalDisposable.add(mPresenter.callMedicalAlertsForBadge()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(medicalAlertCentralModels -> checkRssEntriesAvailableInDb(medicalAlertCentralModels.size()),
                        throwable -> {
                            checkRssEntriesAvailableInDb(0);
                            Log.e(getClass().getName(), "RxError on handleRssBadge Call: " + throwable.getMessage(), throwable);
                        },
                        // An empty feed ends without a value; the stored entries still decide.
                        () -> checkRssEntriesAvailableInDb(0))
        );
    }

    /**
     * Returns true when the tab switch has to wait for the save dialog of a push notification
     * settings screen with unsaved changes; the dialog id tells that screen which tab to open
     * once the user leaves.
     */
    private boolean isSaveDialogRequiredToDisplay(final Fragment fragment, int newTabPosition) {
        // Example: position 2 maps to BOTTOM_NAV_BUTTON_EXPLORE. Position 7 or -1 returns false,
        // so onItemSelected goes on and the switch falls back to the journal list.
        if (newTabPosition < 0 || newTabPosition >= DIALOG_ID_FOR_TAB.length) {
            return false;
        }
        int dialogId = DIALOG_ID_FOR_TAB[newTabPosition];

        if (fragment instanceof MultiJournalPushNotificationsFragment) {
            MultiJournalPushNotificationsFragment pushFragment = (MultiJournalPushNotificationsFragment) fragment;
            // A disabled save button is taken as no unsaved changes, so the tab switch goes ahead.
            if (!pushFragment.mPresenter.isSaveButtonEnabled()) {
                return false;
            }
            // The dialog gets the target tab's id and the fragment's own button listener.
            // Returning true stops onItemSelected before the tab changes.
            pushFragment.displaySaveDialog(dialogId, pushFragment.mDialogButtonListener);
            return true;
        }

        if (fragment instanceof SingleJournalPushNotificationsFragment) {
            // Same check for the single-journal settings screen, which has its own presenter and
            // dialog listener.
            SingleJournalPushNotificationsFragment pushFragment = (SingleJournalPushNotificationsFragment) fragment;
            if (!pushFragment.mPresenter.isSaveButtonEnabled()) {
                return false;
            }
            pushFragment.displaySaveDialog(dialogId, pushFragment.mDialogButtonListener);
            return true;
        }
        return false;
    }

    /**
     * Loads the app config: the update version dialog and the banner ad depend on it.
     */
    private void loadConfigData() {
        mMultiJournalDisposable.add(mPresenter.getAppConfigData()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(appConfigModel -> {
                    // The config is stored first, because the update dialog, the banner and any
                    // later explore tab build all read it from the presenter.
                    mPresenter.setAppConfigModel(appConfigModel);
                    mPresenter.displayUpdateVersionDialog();
                    // The banner loads into the same footer that hideBannerAd toggles, so it stays
                    // hidden if the explore tab is showing.
                    mPresenter.loadBannerAd(mLlBannerAdView);
                }, throwable -> Log.e(getClass().getName(),
                        "RxError on loadConfigData in " + getClass().getSimpleName() + " : " + throwable.getMessage(),
                        throwable))
        );
    }

    private void setAppBaseActivityData() {
        // No journal: the download badge counts the downloads of all journals.
        setAppBaseActivityDataToDisplayDownloadBadge(null, mPresenter.getAppThemeModel().getColorToolBarMenuItem());
    }

    /**
     * The order of the options here defines the POSITION_TAB_* values. Only the starting tab
     * (journals or explore) is marked selected.
     */
    private void setupNavBarOptions() {

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // theme's accent color must be a valid color string.
        String accentColor = mPresenter.getAppThemeModel().getColorAccent();
        int inactiveColor = androidx.core.content.ContextCompat.getColor(getApplicationContext(),
                R.color.navigation_view_tabs_icon_text_default_color);
        // Exactly one option starts highlighted, matching the tab that onCreate selects right
        // after this method returns.
        boolean isStartOnExplore = mPresenter.isNavigateToExploreSection();
        List<MultiJournalBottomNavOptionModel> navOptions = new ArrayList<>();

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvBottomNavOption.setLayoutManager(llm);
        // Fixed size holds because the list always has five items and never changes its layout
        // size.
        mRvBottomNavOption.setHasFixedSize(true);

        navOptions.add(new MultiJournalBottomNavOptionModel(getString(R.string.title_journals),
                Color.parseColor(accentColor), inactiveColor, R.drawable.ic_journal_24dp, !isStartOnExplore));
        navOptions.add(new MultiJournalBottomNavOptionModel(getString(R.string.title_search),
                Color.parseColor(accentColor), inactiveColor, R.drawable.ic_search_24dp, false));
        navOptions.add(new MultiJournalBottomNavOptionModel(getString(R.string.title_explore),
                Color.parseColor(accentColor), inactiveColor, R.drawable.ic_explore_24dp, isStartOnExplore));
        navOptions.add(new MultiJournalBottomNavOptionModel(getString(R.string.title_notes),
                Color.parseColor(accentColor), inactiveColor, R.drawable.ic_notes_24dp, false));
        navOptions.add(new MultiJournalBottomNavOptionModel(getString(R.string.title_reading),
                Color.parseColor(accentColor), inactiveColor, R.drawable.ic_reading_24dp, false));

        // An animator is set and then removed, so the nav items do not animate on selection
        // changes.
        mRvBottomNavOption.setItemAnimator(new DefaultItemAnimator());
        UIUtils.removeItemAnimatorOfRecyclerView(mRvBottomNavOption);

        // The adapter keeps the shared tab listener, and the list index order matches the
        // POSITION_TAB_* constants.
        mBottomNavRecyclerAdapter = new JournalBottomNavRecyclerAdapter(navOptions, mOnMultiJournalBottomNavItemSelectedListener);
        mRvBottomNavOption.setAdapter(mBottomNavRecyclerAdapter);
    }

    private void setupThemeBasedOnApp() {
        ThemeModel themeModel = mPresenter.getAppThemeModel();
        // The status bar is colored even without an action bar. Only the toolbar background needs
        // one.
        UIUtils.setStatusBarColor(this, Color.parseColor(themeModel.getColorPrimaryDark()));

        if (getSupportActionBar() == null) {
            return;
        }

        UIUtils.setToolBarBackground(getSupportActionBar(), this, Color.parseColor(themeModel.getColorToolBar()));
    }

    /**
     * Fade on entering, slide on exiting, as in the journal home.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupWindowAnimation() {
        // The inflated transitions must be a Fade and a Slide, or these casts throw
        // ClassCastException.
        Fade fade = (Fade) TransitionInflater.from(this).inflateTransition(R.transition.activity_fade);
        Slide slideTransition = (Slide) TransitionInflater.from(this).inflateTransition(R.transition.activity_slide);
        getWindow().setEnterTransition(fade);
        getWindow().setExitTransition(slideTransition);
    }

    /**
     * Hides the current top fragment and adds the new one on top, recording it on the back stack
     * under its tag, so back restores the previous screen. The view, when it has a transition
     * name, is the shared element of the transition.
     */
    private void switchFragment(final Fragment fragment, final String fragmentTag, final View view,
                                final String newTransitionName) {

        Fragment currentFragment = getLastStackedFragment();
        if (currentFragment == null) {
            // With no current fragment the request is dropped, since there is nothing to hide.
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Reordering lets the hide and the add run as one optimized operation, which fragment
        // shared element transitions rely on.
        transaction.setReorderingAllowed(true);
        // Hiding rather than replacing keeps the previous screen and its state alive, so popping
        // simply shows it again.
        transaction.hide(currentFragment);

        // Example: a view with no transition name set, or a blank name argument, gets a plain add.
        // Only when both names are present does the view become a shared element mapped to
        // newTransitionName.
        if (view == null || StringUtils.isBlank(newTransitionName) || StringUtils.isBlank(androidx.core.view.ViewCompat.getTransitionName(view))) {
            transaction.add(R.id.containerMultiJournal, fragment, fragmentTag);
        } else {
            transaction.addSharedElement(view, newTransitionName)
                    .add(R.id.containerMultiJournal, fragment, fragmentTag);
        }

        // The back stack entry name equals the tag, which getLastStackedFragment relies on to find
        // the top fragment.
        transaction.addToBackStack(fragmentTag)
                .commit();
    }

    /**
     * Empties the back stack and then replaces the container content, so that each tab starts
     * from its own root screen.
     */
    private void switchFragmentWithClearBackStack(final Fragment fragment, final String tag) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            // The first entry's id marks the bottom of the stack, so an inclusive pop to it clears
            // every pushed screen of the old tab.
            final FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // The pops run at once, so the replace below runs on an empty back stack.
            fragmentManager.executePendingTransactions();
        }

        // The replace is not added to the back stack, so a back press from a tab root falls
        // through to the default handling and closes the activity.
        fragmentManager.beginTransaction()
                .replace(R.id.containerMultiJournal, fragment, tag)
                .commit();
    }

    // endregion
}
