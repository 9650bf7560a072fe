/*
 * Hosts one journal's home screen: a bottom tab bar and a fragment container with its own back
 * stack. onCreate reads the navigation extras, themes the toolbar and starts Rx loads for journal
 * data, config and ads, storing their results in the presenter. When journal data arrives, the tab
 * bar is built, a starting tab is selected, and a chain (announcement count, then medical alerts,
 * then an RSS database check) sets the Explore badge. Tab roots replace the container after the
 * back stack is cleared, while detail screens are hidden-and-added on top under their class simple
 * name, which getLastStackedFragment uses to find the top fragment.
 */
package com.valronor.stmj.jat.newsstand.amgp.journal.view;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDetailTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.model.AipNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.view.ArticleInPressFragment;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.AnnouncementBean;
import com.valronor.stmj.jat.newsstand.amgp.database.FeedServiceHelper;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.ExploreNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.explore.view.ExploreSingleJournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.view.ZoomableImageFragment;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.AllIssuesTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.view.AllIssuesFragment;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.model.TocTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.view.TocFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.adapter.JournalBottomNavRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.journal.presenter.JournalActivityPresenter;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertMediaModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertType;
import com.valronor.stmj.jat.newsstand.amgp.mostread.model.MostReadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.mostread.view.MostReadFragment;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.model.MultiJournalBottomNavOptionModel;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.notes.view.SingleJournalNotesFragment;
import com.valronor.stmj.jat.newsstand.amgp.onboarding.model.IntroScreenNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.onboarding.view.IntroActivity;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.view.SingleJournalPushNotificationsFragment;
import com.valronor.stmj.jat.newsstand.amgp.readinglist.view.SingleJournalReadingListFragment;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.RssFeedInfo;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.MedicalAlertMediaListFragment;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.RssFeedFragment;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.SingleJournalRssFragment;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.search.view.SearchFragment;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.AimsAndScopeFragment;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.AnnouncementsFragment;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.EditorialBoardFragment;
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

public class JournalHomeScreenActivity extends JournalBaseActivity
    implements JournalBaseFragment.OnFragmentInteractionListener, AnnouncementsFragment.OnAnnouncementOpenedListener,
    IssuesUsageFragment.OnIssueUsageScreenOpenedListener,
    MultiJournalUsageFragment.OnJournalUsageScreenOpenedListener {

  /**
   * Tab positions match the order in which setupNavBarOptions adds the five options; the tab
   * listener and isSaveDialogRequiredToDisplay both switch on these values.
   */
  public static final int POSITION_TAB_JOURNAL = 0;
  public static final int POSITION_TAB_SEARCH = 1;
  public static final int POSITION_TAB_EXPLORE = 2;
  public static final int POSITION_TAB_NOTES = 3;
  public static final int POSITION_TAB_BOOKMARK = 4;
  /**
   * ButterKnife fills the bound views in onCreate, after setContentView; they are null before that
   * call.
   */
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.iv_branding_image)
  ImageView ivBrandingImage;
  /**
   * Banner ad container; it is hidden when offline or when no ad model arrives, and hideBannerAd
   * toggles it as tabs and screens change.
   */
  @BindView(R.id.ll_adView_footer)
  LinearLayout mLlBannedAdView;
  @BindView(R.id.rv_bottom_nav_option)
  RecyclerView mRvBottomNavOption;

  /**
   * The next three views are hidden together with the action bar when a video goes full screen and
   * shown again when it leaves full screen.
   */
  @BindView(R.id.app_bar_layout)
  View mAppBarLayout;

  @BindView(R.id.view_close_button)
  View mCloseButton;

  @BindView(R.id.bottom_option_container)
  View mBottomOptionContainer;
  /**
   * Created in onCreate before any load starts; every Rx subscription in this class is added here
   * so onDestroy can dispose them all at once.
   */
  private io.reactivex.disposables.CompositeDisposable mJournalDisposable;
  /**
   * Holds the state shared across callbacks (journal bean, selected tab, theme, ads config, badge
   * flags). It is set to null in onDestroy, which is why clearDeepLinkData and onBackPressed check
   * it.
   */
  private JournalActivityPresenter mJournalActivityPresenter;
  /**
   * Stays null until journal data has loaded and setupNavBarOptions has run, so badge updates and
   * the initial tab selection check it first.
   */
  private JournalBottomNavRecyclerAdapter mJournalBottomNavRecyclerAdapter;
  /**
   * Back stack size seen at the previous change; handleBackStackChangesForAnalytics compares
   * against it to tell a pop from a push.
   */
  private int mLastStackCount = 0;
  //region Listeners
  public JournalBottomNavRecyclerAdapter.OnJournalBottomNavItemSelectedListener mOnJournalBottomNavItemSelectedListener =
      new JournalBottomNavRecyclerAdapter.OnJournalBottomNavItemSelectedListener() {
        // Handles a tab tap. Unsaved push-notification settings block the switch. Re-tapping the
        // current tab only pops back to the Explore root when that tab is Explore. Any other tap
        // records the tab, marks it in the adapter and makes that tab's fragment the container
        // root. Example: from Journal (0), tapping Notes (3) creates SingleJournalNotesFragment,
        // empties the back stack and replaces the container under the tag
        // "SingleJournalNotesFragment".
        @Override
        public void onItemSelected(int position) {

          // The top fragment is read before anything changes, so the save check sees the screen
          // the user is leaving.
          final Fragment fragment = getLastStackedFragment();
          if (isSaveDialogRequiredToDisplay(fragment, position)) {
            return;
          }
          // This runs even when the tapped tab is already selected, so the banner is hidden only
          // while Explore is the tapped tab.
          hideBannerAd(position == POSITION_TAB_EXPLORE);

          if (mJournalActivityPresenter.getSelectedTab() == position) {

            if (position == POSITION_TAB_EXPLORE) {
              clearBackStackUpToExploreFragment();
            }

            return;
          }

          // The presenter's tab and the adapter's highlight are updated before the fragment
          // switch, so a re-tap arriving later takes the early return above.
          mJournalActivityPresenter.setSelectedTab(position);
          mJournalBottomNavRecyclerAdapter.setItemSelected(position);

          // Every case that reaches the final switch call assigns a new fragment; Explore returns
          // on its own before that call.
          Fragment fragmentToBeAdded = fragment;
          Class fragmentClass = null;

          switch (position) {

            case POSITION_TAB_SEARCH:
              fragmentToBeAdded =
                  SearchFragment.newInstance(new SearchNavigationModel(mJournalActivityPresenter.getJournalBean()
                      .getJournalIssn(), mJournalActivityPresenter.getJournalBean().getJournalTitle(),
                      mJournalActivityPresenter.getJournalBean().getJournalId(),
                      JBSMSharedPreference.INSTANCE.getSearchTabIssuePii(JournalHomeScreenActivity.this),
                      JBSMSharedPreference.INSTANCE.getSearchTabIssueDate(JournalHomeScreenActivity.this)));
              fragmentClass = SearchFragment.class;
              break;

            // Explore passes its own tag, sends its analytics and returns, so the shared switch
            // call at the end is not used for it.
            case POSITION_TAB_EXPLORE:
              switchFragmentWithClearBackStack(ExploreSingleJournalFragment.newInstance(
                  new ExploreNavigationModel(mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn(),
                      mJournalActivityPresenter.getJournalAdsConfigModel().getBannerPhone(),
                      mJournalActivityPresenter.getJournalAdsConfigModel().getBannerTablet(),
                      mJournalActivityPresenter.getDeepLinkInfoModel(), mJournalActivityPresenter.getJournalBean(),
                      mJournalActivityPresenter.isDisplayRssBadge())),
                  ExploreSingleJournalFragment.class.getSimpleName());
              mJournalActivityPresenter.sendExploreAnalytics(getApplicationContext());
              return;

            case POSITION_TAB_NOTES:
              fragmentToBeAdded =
                  SingleJournalNotesFragment.newInstance(mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn(),
                      mJournalActivityPresenter.getJournalBean().getJournalTitle());
              fragmentClass = SingleJournalNotesFragment.class;
              break;

            case POSITION_TAB_BOOKMARK:
              fragmentToBeAdded =
                  SingleJournalReadingListFragment.newInstance(mJournalActivityPresenter.getJournalNavigationModel()
                      .getJournalIssn(), mJournalActivityPresenter.getJournalBean().getJournalTitle());
              fragmentClass = SingleJournalReadingListFragment.class;
              break;

            // Unknown positions fall through to default and open the Journal root.
            case POSITION_TAB_JOURNAL:
            default:
              fragmentToBeAdded = JournalFragment.newInstance(mJournalActivityPresenter.getJournalBean());
              fragmentClass = JournalFragment.class;
          }

          switchFragmentWithClearBackStack(fragmentToBeAdded, fragmentClass.getSimpleName());
        }
      };
  //endregion

  private void checkRssEntriesAvailableInDb(final int medicalAlertCount) {
    // Checks the local database for unread feeds of this ISSN and, on the main thread, sets the
    // RSS badge flag and refreshes the Explore badge. An error clears the flag, so the badge then
    // depends only on unread announcements. medicalAlertCount comes from handleRssBadge, which
    // passes 0 when the alert request fails.
    mJournalDisposable.add(FeedServiceHelper.hasUnreadJournalFeeds(this,
        mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(isAvailable -> {

          if (medicalAlertCount > 0) {
            // The argument is always true here because this line runs only inside the
            // positive-count branch.
            mJournalActivityPresenter.updateRssEntriesInDb(medicalAlertCount > 0);
          }
          mJournalActivityPresenter.setDisplayRssBadge(isAvailable);

          displayExploreBadge();
        }, throwable -> {
          mJournalActivityPresenter.setDisplayRssBadge(false);
          displayExploreBadge();
          Log.e(getClass().getName(), "RxError on checkRssEntriesAvailableInDb Call: " + throwable.getMessage(),
              throwable);
        })
    );
  }

  /**
   * Pops every back stack entry when a fragment other than Explore is on top, so the container
   * root (the Explore fragment placed there by replace) shows again. It returns without change
   * when the stack is empty, the top fragment is null or already Explore, or the first entry has a
   * blank name.
   */
  private void clearBackStackUpToExploreFragment() {

    if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
      return;
    }

    Fragment fragment = getLastStackedFragment();
    if (fragment == null || fragment instanceof ExploreSingleJournalFragment) {
      return;
    }

    // Entry 0 is the oldest; popping inclusive of it also removes every entry above it.
    FragmentManager.BackStackEntry backStack = getSupportFragmentManager().getBackStackEntryAt(0);
    if (backStack == null || StringUtils.isBlank(backStack.getName())) {
      return;
    }

    // 1: pop inclusive of the given entry
    getSupportFragmentManager().popBackStack(backStack.getId(), 1);
    // Makes the pop happen now instead of on a later frame, so the stack is already empty when
    // this method returns.
    getSupportFragmentManager().executePendingTransactions();
  }

  /**
   * to show the badge in explore tab.
   */
  private void displayExploreBadge() {

    // The Rx chain that ends here can finish before setupNavBarOptions has created the adapter; in
    // that case the badge is left for a later call.
    if (mJournalBottomNavRecyclerAdapter == null) {
      return;
    }

    // The badge shows when either source has something unread. Example: 0 unread announcements
    // with the RSS flag true shows it; 0 with false hides it.
    mJournalBottomNavRecyclerAdapter
        .updateBadge(POSITION_TAB_EXPLORE,
            mJournalActivityPresenter.getUnreadAnnouncementCounts() > 0 || mJournalActivityPresenter
                .isDisplayRssBadge());
  }

  /**
   * When a started activity returns, re-sends screen analytics for the top fragment, but only when
   * that fragment extends GenericBaseFragment.
   */
  private void handleActivityResultForAnalytics() {

    if (getLastStackedFragment() == null || !(getLastStackedFragment() instanceof GenericBaseFragment)) {
      return;
    }

    ((GenericBaseFragment) getLastStackedFragment()).onSendAnalyticsForScreen();
  }

  /**
   * Sends screen analytics only when the back stack shrank. Example: 3 to 2 entries sends for the
   * fragment now on top, while 2 to 3 sends nothing. The new count is always stored for the next
   * comparison.
   */
  private void handleBackStackChangesForAnalytics() {

    int stackCount = getSupportFragmentManager().getBackStackEntryCount();
    if (getLastStackedFragment() != null && getLastStackedFragment() instanceof GenericBaseFragment &&
        mLastStackCount > stackCount) {
      ((GenericBaseFragment) getLastStackedFragment()).onSendAnalyticsForScreen();
    }

    mLastStackCount = stackCount;
  }

  /**
   * Offline, only redraws the badge from the flags already stored. Online, fetches medical alerts
   * and passes their count to the database check. A failed fetch passes 0, so the database check
   * still runs and the badge is still updated.
   */
  private void handleRssBadge() {

    if (!AppUtils.checkNetwork(getApplicationContext())) {
      displayExploreBadge();
      return;
    }

    mJournalDisposable.add(mJournalActivityPresenter.callMedicalAlertsForBadge()
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(medicalAlertMediaModels -> {
          checkRssEntriesAvailableInDb(medicalAlertMediaModels.size());
        }, throwable -> {
          checkRssEntriesAvailableInDb(0);
          Log.e(getClass().getName(), "RxError on handleRssBadge Call: " + throwable.getMessage(), throwable);
        })
    );
  }

  /**
   * Returns true only when the top fragment is the push-notifications screen, its save button is
   * enabled, and the target position is 0 to 4. In that case it shows that fragment's save dialog
   * with id position + 3 (Journal 0 gives 3, Bookmark 4 gives 7) and its own button listener. The
   * tab listener then aborts the switch.
   */
  private boolean isSaveDialogRequiredToDisplay(final Fragment fragment, int newTabPosition) {
    if (!(fragment instanceof SingleJournalPushNotificationsFragment)) {
      return false;
    }

    SingleJournalPushNotificationsFragment pushNotificationsFragment =
        (SingleJournalPushNotificationsFragment) fragment;
    if (!pushNotificationsFragment.mPresenter.isSaveButtonEnabled()) {
      return false;
    }

    int dialogId = 0;
    switch (newTabPosition) {
      case POSITION_TAB_JOURNAL:
        dialogId = 3;
        break;

      case POSITION_TAB_SEARCH:
        dialogId = 4;
        break;

      case POSITION_TAB_EXPLORE:
        dialogId = 5;
        break;

      case POSITION_TAB_NOTES:
        dialogId = 6;
        break;

      case POSITION_TAB_BOOKMARK:
        dialogId = 7;
        break;

      default:
        return false;
    }

    pushNotificationsFragment.displaySaveDialog(dialogId, pushNotificationsFragment.mDialogButtonListener);

    return true;
  }

  /**
   * Skipped for the multi-journal app. Otherwise it fetches the app config and stores it before
   * asking the presenter to show the update dialog, since that order lets the dialog see the new
   * model. A failure is only logged.
   */
  private void loadConfigData() {

    if (mJournalActivityPresenter.isMultiJournalApp()) {
      return;
    }

    mJournalDisposable.add(mJournalActivityPresenter.getAppConfigData()
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(appConfigModel -> {
          mJournalActivityPresenter.setAppConfigModel(appConfigModel);
          mJournalActivityPresenter.displayUpdateVersionDialog();
        }, throwable -> {
          Log.e(getClass().getName(),
              "RxError on loadConfigData in " + getClass().getSimpleName() + " : " + throwable.getMessage(),
              throwable);
        })
    );
  }

  /**
   * Loads the journal bean from the database. On success the bean is stored first, because the
   * branding description, base-activity data, theme download and tab setup all read it back
   * through the presenter. On failure the activity finishes.
   */
  private void loadData() {

    mJournalDisposable.add(mJournalActivityPresenter.getJournalDataFromDb()
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(journalBean -> {
          mJournalActivityPresenter.setJournalBean(journalBean);
          ivBrandingImage.setContentDescription(mJournalActivityPresenter.getJournalBean().getJournalTitle());
          setAppBaseActivityData();
          mJournalActivityPresenter.startDownloadThemes();
          // Starts the announcement, medical-alert and RSS badge chain; it runs asynchronously, so
          // it can finish before or after the tab bar below exists.
          handleUnreadAnnouncementsCount();
          onJournalDataAvailable();
        }, throwable -> {
          Log.e(getClass().getName(),
              "RxError on loadData in " + getClass().getSimpleName() + " : " + throwable.getMessage(),
              throwable);
          onJournalDataNotAvailable();
        })
    );
  }

  /**
   * Builds the tab bar, then asks the adapter to select Explore when the presenter flags
   * navigation to that section, and Journal otherwise.
   */
  private void onJournalDataAvailable() {
    setupNavBarOptions();

    if (mJournalBottomNavRecyclerAdapter != null) {
      mJournalBottomNavRecyclerAdapter.onItemSelect(mJournalActivityPresenter.isNavigateToExploreSection() ?
          POSITION_TAB_EXPLORE : POSITION_TAB_JOURNAL);
    }
  }

  /**
   * With no journal data there is nothing to show, so the activity closes.
   */
  private void onJournalDataNotAvailable() {
    finish();
  }

  /**
   * Gives the base activity the journal ISSN and toolbar menu item color for the download badge.
   * It reads the journal bean and theme, so it runs after loading and again on every activity
   * result.
   */
  private void setAppBaseActivityData() {

    setAppBaseActivityDataToDisplayDownloadBadge(mJournalActivityPresenter.getJournalBean().getJournalIssn(),
        mJournalActivityPresenter.getThemeModel().getColorToolBarMenuItem());
  }

  /**
   * Offline, hides the ad container without making a request. Online, a null model hides the
   * container; otherwise the model is stored before the presenter builds the banner into the
   * container. The Explore tab later reads its banner values from that stored model. Errors are
   * only logged and leave visibility unchanged.
   */
  private void setupAdData() {

    if (!AppUtils.checkNetwork(this)) {
      mLlBannedAdView.setVisibility(View.GONE);
      return;
    }

    mJournalDisposable.add(mJournalActivityPresenter.setupAdData(
        this, mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(model -> {
          if (model == null) {
            mLlBannedAdView.setVisibility(View.GONE);
          } else {
            mJournalActivityPresenter.setJournalAdsConfigModel(model);
            mJournalActivityPresenter.setupBannerAdView(this, mLlBannedAdView);
          }
        }, throwable -> {
          Log.e(getClass().getName(),
              "RxError on setupAdData in " + getClass().getSimpleName() + " : " + throwable.getMessage(),
              throwable);
        })
    );
  }

  /**
   * Creates five options in the same order as the POSITION constants. Each gets the theme accent
   * color, parsed by Color.parseColor (which throws IllegalArgumentException on a malformed
   * string), plus a default color. Exactly one option starts selected: Explore when navigation to
   * Explore is flagged, otherwise Journal. A new adapter wired to the tab listener replaces any
   * previous one.
   */
  private void setupNavBarOptions() {

    String accentColor = mJournalActivityPresenter.getThemeModel().getColorAccent();
    List<MultiJournalBottomNavOptionModel> navOptions = new ArrayList<>();

    LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    mRvBottomNavOption.setLayoutManager(llm);
    mRvBottomNavOption.setHasFixedSize(true);

    navOptions.add(new MultiJournalBottomNavOptionModel(getString(R.string.title_journal),
        Color.parseColor(accentColor),
        androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.navigation_view_tabs_icon_text_default_color),
        R.drawable.ic_journal_24dp, !mJournalActivityPresenter.isNavigateToExploreSection()));
    navOptions.add(new MultiJournalBottomNavOptionModel(getString(R.string.title_search),
        Color.parseColor(accentColor),
        androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.navigation_view_tabs_icon_text_default_color),
        R.drawable.ic_search_24dp, false));
    navOptions.add(new MultiJournalBottomNavOptionModel(getString(R.string.title_explore),
        Color.parseColor(accentColor),
        androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.navigation_view_tabs_icon_text_default_color),
        R.drawable.ic_explore_24dp, mJournalActivityPresenter.isNavigateToExploreSection()));
    navOptions.add(new MultiJournalBottomNavOptionModel(getString(R.string.title_notes),
        Color.parseColor(accentColor),
        androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.navigation_view_tabs_icon_text_default_color),
        R.drawable.ic_notes_24dp, false));
    navOptions.add(new MultiJournalBottomNavOptionModel(getString(R.string.title_reading),
        Color.parseColor(accentColor),
        androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.navigation_view_tabs_icon_text_default_color),
        R.drawable.ic_reading_24dp, false));

    mRvBottomNavOption.setItemAnimator(new DefaultItemAnimator());
    UIUtils.removeItemAnimatorOfRecyclerView(mRvBottomNavOption);

    mJournalBottomNavRecyclerAdapter = new JournalBottomNavRecyclerAdapter(navOptions, mOnJournalBottomNavItemSelectedListener);
    mRvBottomNavOption.setAdapter(mJournalBottomNavRecyclerAdapter);
  }

  /**
   * Colors the status bar from the theme's dark primary color and the toolbar from its toolbar
   * color. The toolbar step is skipped without an action bar. Color.parseColor throws on a
   * malformed theme string.
   */
  private void setupThemeBasedOnJournal() {

    ThemeModel themeModel = mJournalActivityPresenter.getThemeModel();
    UIUtils.setStatusBarColor(this, Color.parseColor(themeModel.getColorPrimaryDark()));

    if (getSupportActionBar() == null) {
      return;
    }

    UIUtils.setToolBarBackground(getSupportActionBar(), this, Color.parseColor(themeModel.getColorToolBar()));
  }

  /**
   * Inflates a fade for the window enter transition and a slide for the exit transition. The casts
   * require the two transition resources to inflate to exactly those types. onCreate calls this
   * only on Lollipop or later.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void setupWindowAnimation() {

    Fade fade = (Fade) TransitionInflater.from(this).inflateTransition(R.transition.activity_fade);
    Slide slideTransition = (Slide) TransitionInflater.from(this).inflateTransition(R.transition.activity_slide);
    getWindow().setEnterTransition(fade);
    getWindow().setExitTransition(slideTransition);
  }

  /**
   * Pushes a detail screen: hides the current top fragment and adds the new one to the container.
   * The back stack entry gets the same string as the fragment tag, which getLastStackedFragment
   * relies on. Nothing happens when there is no current fragment.
   */
  private void switchFragment(final Fragment fragment, final String fragmentTag) {

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    // Selects the transaction optimization flag by SDK level, setReorderingAllowed on API 26 and
    // above and setAllowOptimization below it.
    if (Build.VERSION.SDK_INT >= 26) {
      transaction.setReorderingAllowed(true);
    } else {
      transaction.setAllowOptimization(true);
    }

    Fragment currentFragment = getLastStackedFragment();

    if (currentFragment == null) {
      return;
    }

    // Hiding instead of replacing keeps the previous fragment and its view attached, so a pop
    // shows it again without recreating it.
    transaction.hide(currentFragment);
    transaction.add(R.id.activity_journal_home_screen_container, fragment, fragmentTag)
        .addToBackStack(fragmentTag)
        .commit();
  }

  /**
   * Same push as the two-argument version, with a shared-element transition from the given view
   * under newTransitionName. On API 21 and above, a view without a transition name gets a plain
   * add instead. Nothing happens when there is no current fragment.
   */
  private void switchFragment(final Fragment fragment, final String fragmentTag, final View view,
                              final String newTransitionName) {

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    if (Build.VERSION.SDK_INT >= 26) {
      transaction.setReorderingAllowed(true);
    } else {
      transaction.setAllowOptimization(true);
    }

    if (getLastStackedFragment() == null) {
      return;
    }

    transaction.hide(getLastStackedFragment());

    // A shared element needs a transition name on the source view, so blank names skip
    // addSharedElement.
    if (Build.VERSION.SDK_INT >= 21 && StringUtils.isBlank(view.getTransitionName())) {
      transaction.add(R.id.activity_journal_home_screen_container, fragment, fragmentTag);
    } else {
      transaction.addSharedElement(view, newTransitionName)
          .add(R.id.activity_journal_home_screen_container, fragment, fragmentTag);
    }

    transaction.addToBackStack(fragmentTag)
        .commit();
  }

  /**
   * Sets a tab root. It empties the back stack synchronously (pop inclusive of the first entry),
   * then replaces the container content without adding a back stack entry. Example: with AllIssues
   * and Toc stacked over the Journal root, choosing Notes pops both, puts Notes in the container
   * and leaves the count at 0, so getLastStackedFragment finds Notes by container id.
   */
  private void switchFragmentWithClearBackStack(final Fragment fragment, final String tag) {

    FragmentManager fragmentManager = getSupportFragmentManager();

    if (fragmentManager.getBackStackEntryCount() > 0) {
      final FragmentManager.BackStackEntry first = getSupportFragmentManager().getBackStackEntryAt(0);
      // 1: pop inclusive of the given entry
      getSupportFragmentManager().popBackStack(first.getId(), 1);
      getSupportFragmentManager().executePendingTransactions();
    }

    // commit is asynchronous, so the old root can still be found in the container until the
    // fragment manager runs the transaction.
    fragmentManager.beginTransaction()
        .replace(R.id.activity_journal_home_screen_container, fragment, tag)
        .commit();
  }

  /**
   * to clear deep-link data if exists.
   */
  public void clearDeepLinkData(final Intent intent){
    // The presenter is null after onDestroy; a call arriving then does nothing.
    if(mJournalActivityPresenter == null){
      return;
    }

    mJournalActivityPresenter.clearDeepLinkData(intent);
  }

  /**
   * to get current top fragment in fragment manager.
   *
   * @return the fragment of the top back stack entry, or the fragment in the container when the back stack is empty.
   */
  public Fragment getLastStackedFragment() {

    FragmentManager fm = getSupportFragmentManager();

    // Finds the top entry's fragment by tag, which works because every push uses the same string
    // for the tag and the entry name. Example: after onOpenFaqFragment, the entry "FaqFragment"
    // finds that fragment. With an empty stack, the tab root in the container is returned.
    if (fm.getBackStackEntryCount() > 0) {
      return fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
    }

    return fm.findFragmentById(R.id.activity_journal_home_screen_container);
  }

  /**
   * to handle unread announcements count updated.
   */
  public void handleUnreadAnnouncementsCount() {

    // Stores the unread announcement count, then continues the badge chain into handleRssBadge. On
    // error the stored count is left as it was, but handleRssBadge still runs so the badge is
    // refreshed.
    mJournalDisposable.add(mJournalActivityPresenter.getUnreadAnnouncementCount()
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(count -> {
          mJournalActivityPresenter.setUnreadAnnouncementCounts(count);
          handleRssBadge();
        }, throwable -> {
          handleRssBadge();
          Log.e(getClass().getName(), "RxError on handleUnreadAnnouncementsCount Call: " + throwable.getMessage(),
              throwable);
        })
    );
  }

  /**
   * true sets the container to GONE and false to VISIBLE; the visibility is set whether or not an
   * ad was loaded.
   */
  public void hideBannerAd(boolean isToBeHide) {
    mLlBannedAdView.setVisibility(isToBeHide ? View.GONE : View.VISIBLE);
  }

  /**
   * After an activity started from here returns (article detail, login), this re-sends analytics
   * for the top fragment, refreshes the download badge data, then lets the presenter handle the
   * result with the foreground flag false.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (getSupportFragmentManager() == null) {
      return;
    }

    handleActivityResultForAnalytics();
    setAppBaseActivityData();
    mJournalActivityPresenter.handleOnActivityResult(getSupportFragmentManager(), requestCode, resultCode, data, false);
  }

  /**
   * Pushes the announcement screen without a shared element, using the title and text from the
   * tapped item and the journal title and ISSN from the bean.
   */
  @Override
  public void onAnnouncementOpened(AnnouncementBean announcementBean) {

    switchFragment(SingleAnnouncementFragment.newInstance
            (announcementBean.getAnnouncementTitle(), announcementBean.getAnnouncementText(),
                mJournalActivityPresenter.getJournalBean().getJournalTitle(),
                mJournalActivityPresenter.getJournalBean().getJournalIssn()),
        SingleAnnouncementFragment.class.getSimpleName());
  }

  /**
   * To handle app is switching in back ground to fore ground.
   */
  @Override
  public void onApplicationForeground() {
    // Reuses the activity-result handling with -1 codes, no data and the foreground flag true,
    // marking a return from background rather than a real result.
    mJournalActivityPresenter.handleOnActivityResult(getSupportFragmentManager(),
        -1, -1, null, true);
  }

  /**
   * to handle all fragment contents on back pressed.
   */
  @Override
  public void onBackPressed() {

    // With at most one stored journal, the presenter handles the back press first; the normal
    // handling below still runs afterwards.
    if (mJournalActivityPresenter != null && JBSMSharedPreference.INSTANCE.getJournalCount(this) <= 1) {
      mJournalActivityPresenter.handleBackPress(this);
    }

    // The first fragment that implements the back listener decides. true falls through to the
    // default back handling, false consumes the press, and later fragments are not asked. If no
    // fragment implements it, the default handling runs.
    final List<Fragment> fragments = getSupportFragmentManager().getFragments();
    if (fragments != null) {
      for (Fragment fragment : fragments) {
        if (fragment instanceof MultiJournalHomeScreenActivity.OnBackPressedListener) {
          if (((MultiJournalHomeScreenActivity.OnBackPressedListener) fragment).onBackPressed()) {
            super.onBackPressed();
          }
          return;
        }
      }
    }

    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //to support vector drawable(SVG) below lollipop devices
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    // The layout must be set before ButterKnife.bind, or the bound views would not be found.
    setContentView(R.layout.activity_journal_home_screen);
    super.registerForegroundListener();
    ButterKnife.bind(this);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setupWindowAnimation();
    }

    AppUtils.setPortraitMode(this);
    // The disposable and presenter are created before the intent is read and before any load,
    // since both are used from here on.
    mJournalDisposable = new io.reactivex.disposables.CompositeDisposable();
    mJournalActivityPresenter = new JournalActivityPresenter(this);

    if (getIntent() != null) {
      // The deep link model is stored first; for a push-notification launch, the navigation model
      // is taken from it instead of the intent extra, and the deep link data is then cleared from
      // the intent.
      mJournalActivityPresenter.setDeepLinkInfoModel(getIntent().getParcelableExtra(getString(R.string.EXTRA_DEEP_LINK_INFO)));
      JournalNavigationModel extra = getIntent().getExtras().getParcelable(getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL));
      //to handle if activity launch from push notification
      if(mJournalActivityPresenter.isFromPushNotificationDeepLink()){
        extra = mJournalActivityPresenter.getDeepLinkInfoModel().getJournalNavigationModel();
        clearDeepLinkData(getIntent());
      }
      // A null extra leaves the presenter's navigation model as this code found it.
      if (extra != null) {
        mJournalActivityPresenter.setJournalNavigationModel(extra);
      }
    }

    setSupportActionBar(mToolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle("");
      // Branding uses the ISSN from the navigation model set above, so the intent handling must
      // come first.
      configureBrandingLogoInToolBar(ivBrandingImage, mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn());
    }

    // Theming runs before the loads; the three loads below subscribe asynchronously and deliver
    // their results on the main thread in any order.
    setupThemeBasedOnJournal();
    loadData();
    loadConfigData();
    setupAdData();

    //to send screen analytics when the back stack shrinks
    getSupportFragmentManager().addOnBackStackChangedListener(this::handleBackStackChangesForAnalytics);
  }

  @Override
  protected void onDestroy() {
    // Disposing stops pending Rx callbacks from touching views or the presenter after destruction.
    // The presenter is then nulled, which later calls check for.
    super.onDestroy();

    //dispose all Rx calls
    if (mJournalDisposable != null && !mJournalDisposable.isDisposed()) {
      mJournalDisposable.dispose();
    }

    mJournalActivityPresenter = null;
  }

  /**
   * Pushes per-issue usage for the tapped journal with a shared-element transition from the tapped
   * view.
   */
  @Override
  public void onIssueUsageScreenOpened(final View viewToBeTransmitted, final JournalSizeBean journalSizeBean) {

    switchFragment(IssuesUsageFragment.newInstance(journalSizeBean.getJournalId(), journalSizeBean.getJournalName(),
        mJournalActivityPresenter.getJournalBean().getJournalIssn()), IssuesUsageFragment.class.getSimpleName(),
        viewToBeTransmitted, getString(R.string.transition_string_issues_usage));
  }

  /**
   * Pushes single-journal usage; the journal id is passed as a String, matching
   * onOpenUsageFragment.
   */
  @Override
  public void onJournalUsageScreenOpened(final View viewToBeTransmitted, final JournalSizeBean journalSizeBean) {

    switchFragment(SingleJournalUsageFragment.newInstance(String.valueOf(journalSizeBean.getJournalId()),
        journalSizeBean.getJournalName(), mJournalActivityPresenter.getJournalBean().getJournalIssn()),
        SingleJournalUsageFragment.class.getSimpleName(), viewToBeTransmitted,
        getString(R.string.transition_string_single_journal_usage));
  }

  /**
   * Pushes the media list for the chosen alert type, with the full item list and the id of the
   * tapped item.
   */
  @Override
  public void onMediaFeedSelected(View view, ArrayList<MedicalAlertMediaModel> itemList, String selectedItemId,
                                  MedicalAlertType feedType) {

    switchFragment(MedicalAlertMediaListFragment.
            newInstance(feedType, itemList, selectedItemId, mJournalActivityPresenter.getJournalBean().getJournalIssn(),
                mJournalActivityPresenter.getJournalBean().getJournalTitle()),
        MedicalAlertMediaListFragment.class.getSimpleName(), view,
        getString(R.string.transition_string_journal_media_feed));
  }

  /**
   * Pushes the aims-and-scope screen for this journal id with a shared-element transition.
   */
  @Override
  public void onOpenAimsAndScopeFragment(View viewToBeTransmitted) {

    switchFragment(AimsAndScopeFragment.newInstance(mJournalActivityPresenter.getJournalBean().getJournalId()),
        AimsAndScopeFragment.class.getSimpleName(),
        viewToBeTransmitted, getString(R.string.transition_string_aims_and_scope));
  }

  /**
   * A null model is replaced by one built from the journal bean (id, ISSN, title and in-press
   * title); the banner is made visible before the push.
   */
  @Override
  public void onOpenAipDetailFragment(View viewToBeTransmitted, AipNavigationModel aipNavigationModel) {

    AipNavigationModel model = aipNavigationModel == null ?
        new AipNavigationModel(mJournalActivityPresenter.getJournalBean().getJournalId(),
            mJournalActivityPresenter.getJournalBean().getJournalIssn(),
            mJournalActivityPresenter.getJournalBean().getJournalTitle(),
            mJournalActivityPresenter.getJournalBean().getAipTitle()) : aipNavigationModel;

    hideBannerAd(false);
    switchFragment(ArticleInPressFragment.newInstance(model), ArticleInPressFragment.class.getSimpleName(),
        viewToBeTransmitted, getString(R.string.transition_string_aip));
  }

  /**
   * Builds the all-issues request; fetchMonthOfIssuePII is stored as the selected year. The ISSN
   * comes from the navigation model while the id and access type come from the bean. The banner is
   * shown before the push.
   */
  @Override
  public void onOpenAllIssuesFragment(String fetchMonthOfIssuePII, final View viewToBeTransmitted) {

    AllIssuesTransferModel allIssuesTransferModel = new AllIssuesTransferModel();
    allIssuesTransferModel.setJournalId(mJournalActivityPresenter.getJournalBean().getJournalId());
    allIssuesTransferModel.setJournalIssn(mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn());
    allIssuesTransferModel.setJournalAccessType(mJournalActivityPresenter.getJournalBean().getJournalAccessType());
    allIssuesTransferModel.setSelectedYear(fetchMonthOfIssuePII);
    allIssuesTransferModel.setDeepLinkInfoModel(mJournalActivityPresenter.getDeepLinkInfoModel());

    hideBannerAd(false);
    switchFragment(AllIssuesFragment.newInstance(allIssuesTransferModel), AllIssuesFragment.class.getSimpleName(),
        viewToBeTransmitted, getString(R.string.transition_string_all_issues));
  }

  /**
   * Pushes the announcements list; its items come back through onAnnouncementOpened.
   */
  @Override
  public void onOpenAnnouncementsFragment(View viewToBeTransmitted) {

    switchFragment(AnnouncementsFragment.newInstance(mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn(),
        mJournalActivityPresenter.getJournalBean().getJournalTitle()), AnnouncementsFragment.class.getSimpleName(), viewToBeTransmitted,
        getString(R.string.transition_string_announcements));
  }

  /**
   * Opens article detail without a transition; the request code sends the result back to
   * onActivityResult.
   */
  @Override
  public void onOpenArticleDetail(View transitionObject, int positionOfFeedArticle, String id,
                                  final ArticleInfo articleInfo, List<String> aipArticleInfoList) {

    ArticleDetailTransferModel articleDetailTransferModel =
        new ArticleDetailTransferModel(2, positionOfFeedArticle, id,
            mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn(), articleInfo.getIssuePII(), articleInfo.getArticleInfoId(),
            aipArticleInfoList);

    Intent startArticleDetailActivityIntent = new Intent(JournalHomeScreenActivity.this, ArticleDetailActivity.class);
    startArticleDetailActivityIntent.putExtra(getString(R.string.EXTRA_ARTICLE_DETAIL_TRANSFER_MODEL),
        articleDetailTransferModel);

    startActivityForResult(startArticleDetailActivityIntent,
        getResources().getInteger(R.integer.REQUEST_CODE_ARTICLE_DETAILS));
  }

  /**
   * Opens article detail with a scene transition from the given view, using the same request code
   * as the plain variant.
   */
  @Override
  public void onOpenArticleDetail(final View viewToBeTransmitted, ArticleDetailTransferModel articleDetailTransferModel) {

    Intent startArticleDetailActivityIntent = new Intent(JournalHomeScreenActivity.this, ArticleDetailActivity.class);
    startArticleDetailActivityIntent.putExtra(getString(R.string.EXTRA_ARTICLE_DETAIL_TRANSFER_MODEL),
        articleDetailTransferModel);

    androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat.
        makeSceneTransitionAnimation(this, viewToBeTransmitted,
            getString(R.string.transition_string_article));

    androidx.core.app.ActivityCompat.startActivityForResult(JournalHomeScreenActivity.this, startArticleDetailActivityIntent,
        getResources().getInteger(R.integer.REQUEST_CODE_ARTICLE_DETAILS), options.toBundle());
  }

  @Override
  public void onOpenCmeFragment(View viewToBeTransmitted) {

  }

  /**
   * Pushes the editorial board screen for this journal id with a shared-element transition.
   */
  @Override
  public void onOpenEditorsAndBoardsFragment(View viewToBeTransmitted) {

    switchFragment(EditorialBoardFragment.newInstance(mJournalActivityPresenter.getJournalBean().getJournalId()),
        EditorialBoardFragment.class.getSimpleName(),
        viewToBeTransmitted, getString(R.string.transition_string_editorial_board));
  }

  /**
   * Pushes the FAQ screen with the journal ISSN and title.
   */
  @Override
  public void onOpenFaqFragment(View viewToBeTransmitted) {

    switchFragment(FaqFragment.newInstance(mJournalActivityPresenter.getJournalBean().getJournalIssn(),
        mJournalActivityPresenter.getJournalBean().getJournalTitle()), FaqFragment.class.getSimpleName(), viewToBeTransmitted,
        getString(R.string.transition_string_faq));
  }

  /**
   * Pushes the feedback screen; the ISSN comes from the navigation model.
   */
  @Override
  public void onOpenFeedbackFragment(View viewToBeTransmitted) {

    switchFragment(FeedbackFragment.newInstance(mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn(),
        mJournalActivityPresenter.getJournalBean().getJournalTitle()), FeedbackFragment.class.getSimpleName(), viewToBeTransmitted,
        getString(R.string.transition_string_feedback));
  }

  /**
   * Starts the intro screen with the stored journal count, using a scene transition; no result is
   * expected.
   */
  @Override
  public void onOpenGettingStartedScreen(View viewToBeTransmitted, boolean hideSkipButton) {

    Intent introScreenIntent = new Intent(this, IntroActivity.class);
    IntroScreenNavigationModel model = new IntroScreenNavigationModel(true);
    model.setJournalsCount(JBSMSharedPreference.INSTANCE.getJournalCount(getApplicationContext()));
    introScreenIntent.putExtra(getString(R.string.EXTRA_INTRO_SCREEN_NAVIGATION_MODEL), model);
    androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat.
        makeSceneTransitionAnimation(this, viewToBeTransmitted,
            getString(R.string.transition_string_getting_started));
    androidx.core.app.ActivityCompat.startActivity(this, introScreenIntent, options.toBundle());
  }

  /**
   * Starts login for a result under REQUEST_LOGIN, so onActivityResult runs when it returns.
   */
  @Override
  public void onOpenLoginScreen(View viewToBeTransmitted, String loginMessage) {

    Intent loginScreenIntent = new Intent(JournalHomeScreenActivity.this, LoginActivity.class);
    loginScreenIntent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL),
        new LoginNavigationModel(loginMessage));
    androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat.
        makeSceneTransitionAnimation(this, viewToBeTransmitted,
            getString(R.string.transition_string_login));
    androidx.core.app.ActivityCompat.startActivityForResult(JournalHomeScreenActivity.this, loginScreenIntent,
        getResources().getInteger(R.integer.REQUEST_LOGIN), options.toBundle());
  }

  /**
   * A null model is replaced by one built from the journal id, ISSN and title; the banner is shown
   * before the push.
   */
  @Override
  public void onOpenMostReadDetailFragment(View viewToBeTransmitted, MostReadNavigationModel mostReadNavigationModel) {

    MostReadNavigationModel model = mostReadNavigationModel == null ?
        new MostReadNavigationModel(mJournalActivityPresenter.getJournalBean().getJournalId(),
            mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn(),
            mJournalActivityPresenter.getJournalBean().getJournalTitle()) :
        mostReadNavigationModel;

    hideBannerAd(false);
    switchFragment(MostReadFragment.newInstance(model), MostReadFragment.class.getSimpleName(),
        viewToBeTransmitted, getString(R.string.transition_string_most_read));
  }

  /**
   * Pushes the push-notification settings screen, the only fragment type that
   * isSaveDialogRequiredToDisplay can block a tab switch for.
   */
  @Override
  public void onOpenPushNotificationsFragment(View viewToBeTransmitted) {

    switchFragment(SingleJournalPushNotificationsFragment.newInstance(false,
        mJournalActivityPresenter.getJournalBean().getJournalTitle(),
        mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn()),
        SingleJournalPushNotificationsFragment.class.getSimpleName(),
        viewToBeTransmitted, getString(R.string.transition_string_push_notifications));
  }

  /**
   * Shows the banner, then pushes the journal RSS screen, passing the requested feed id.
   */
  @Override
  public void onOpenRssFragment(View viewToBeTransmitted, String rssFeedId) {

    hideBannerAd(false);
    switchFragment(SingleJournalRssFragment.newInstance(mJournalActivityPresenter.getJournalBean().getJournalId(),
        mJournalActivityPresenter.getJournalBean().getJournalIssn(),
        mJournalActivityPresenter.getJournalBean().getJournalTitle(), rssFeedId),
        SingleJournalRssFragment.class.getSimpleName(), viewToBeTransmitted,
        getString(R.string.transition_string_journal_central_rss));
  }

  /**
   * Pushes the support screen with the journal ISSN and title.
   */
  @Override
  public void onOpenSupportFragment(View viewToBeTransmitted) {

    switchFragment(SupportFragment.newInstance(mJournalActivityPresenter.getJournalBean().getJournalIssn(),
        mJournalActivityPresenter.getJournalBean().getJournalTitle()), SupportFragment.class.getSimpleName(),
        viewToBeTransmitted, getString(R.string.transition_string_support));
  }

  /**
   * Pushes the terms screen, which takes no journal data.
   */
  @Override
  public void onOpenTermsAndConditionsFragment(View viewToBeTransmitted) {

    switchFragment(TermsAndConditionsFragment.newInstance(), TermsAndConditionsFragment.class.getSimpleName(),
        viewToBeTransmitted, getString(R.string.transition_string_terms_and_conditions));
  }

  /**
   * With no issueInfo, an IssueInfo built only from the current issue PII supplies the PII,
   * release date, volume and issue number. Both filter flags are copied into the transfer model,
   * and the banner is shown before the push.
   */
  @Override
  public void onOpenTocFragment(View transitionObject, IssueInfo issueInfo,
                                boolean isUpdateToolbarWithBookmarkAction, boolean isUpdateToolbarWithNoteAction) {

    TocTransferModel tocTransferModel;

    if (issueInfo == null) {
      IssueInfo currentIssue = new IssueInfo(mJournalActivityPresenter.getJournalBean().getIssue().getIssuePII());
      tocTransferModel = new TocTransferModel(mJournalActivityPresenter.getJournalBean().getJournalId(),
          mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn(),
          mJournalActivityPresenter.getJournalBean().getJournalAccessType(),
          mJournalActivityPresenter.getJournalBean().getColorCode(),
          mJournalActivityPresenter.getJournalBean().getJournalType(), currentIssue.getIssuePII(),
          currentIssue.getReleaseDate(), currentIssue.getVol(), currentIssue.getIssueNo());
    } else {
      tocTransferModel = new TocTransferModel(mJournalActivityPresenter.getJournalBean().getJournalId(),
          mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn(),
          mJournalActivityPresenter.getJournalBean().getJournalAccessType(),
          mJournalActivityPresenter.getJournalBean().getColorCode(),
          mJournalActivityPresenter.getJournalBean().getJournalType(), issueInfo.getIssuePII(),
          issueInfo.getReleaseDate(), issueInfo.getVol(), issueInfo.getIssueNo());
    }

    tocTransferModel.setBookmarkFiltered(isUpdateToolbarWithBookmarkAction);
    tocTransferModel.setNotesFiltered(isUpdateToolbarWithNoteAction);

    hideBannerAd(false);
    switchFragment(TocFragment.newInstance(tocTransferModel), TocFragment.class.getSimpleName(),
        transitionObject, getString(R.string.transition_string_issue_toc));
  }

  /**
   * Pushes the table of contents from a ready transfer model; banner visibility is not changed
   * here.
   */
  @Override
  public void onOpenTocFragment(View transitionObject, TocTransferModel tocTransferModel) {

    switchFragment(TocFragment.newInstance(tocTransferModel), TocFragment.class.getSimpleName(),
        transitionObject, getString(R.string.transition_string_issue_toc));
  }

  /**
   * Chooses usage by stored journal count. Example: a count of 3 opens MultiJournalUsageFragment,
   * while 1 opens SingleJournalUsageFragment with the journal id as a String. Each option uses its
   * own transition name.
   */
  @Override
  public void onOpenUsageFragment(View viewToBeTransmitted) {

    Fragment fragment;
    String fragmentTag;
    int transitionStringResId;

    if (JBSMSharedPreference.INSTANCE.getJournalCount(getApplicationContext()) > 1) {
      fragment = MultiJournalUsageFragment.newInstance(mJournalActivityPresenter.getJournalBean().getJournalIssn());
      fragmentTag = MultiJournalUsageFragment.class.getSimpleName();
      transitionStringResId = R.string.transition_string_usage;
    } else {
      fragment =
          SingleJournalUsageFragment.newInstance(String.valueOf(mJournalActivityPresenter.getJournalBean().getJournalId()),
              mJournalActivityPresenter.getJournalBean().getJournalTitle(), mJournalActivityPresenter.getJournalBean().getJournalIssn());
      fragmentTag = SingleJournalUsageFragment.class.getSimpleName();
      transitionStringResId = R.string.transition_string_single_journal_usage;
    }

    switchFragment(fragment, fragmentTag, viewToBeTransmitted, getString(transitionStringResId));
  }

  /**
   * Pushes the zoomable image screen with its navigation model and a shared-element transition.
   */
  @Override
  public void onOpenZoomableImageFragment(View viewToBeTransmitted, ZoomableImageNavigationModel zoomableImageNavigationModel) {

    switchFragment(ZoomableImageFragment.newInstance(zoomableImageNavigationModel),
        ZoomableImageFragment.class.getSimpleName(), viewToBeTransmitted,
        getString(R.string.transition_string_zoomable_image));
  }

  /**
   * Pushes a single RSS feed using the feed id and title from the tapped item.
   */
  @Override
  public void onRssFeedSelected(View view, RssFeedInfo rssFeedInfo) {

    switchFragment(RssFeedFragment.
            newInstance(rssFeedInfo.getFeedId(), mJournalActivityPresenter.getJournalBean().getJournalIssn(),
                mJournalActivityPresenter.getJournalBean().getJournalTitle(), rssFeedInfo.getRssFeedTitle()),
        RssFeedFragment.class.getSimpleName(), view, getString(R.string.transition_string_journal_rss));
  }

  /**
   * Full screen hides the tab bar, close button, app bar and action bar, and false shows them all
   * again. Without an action bar the call changes nothing.
   */
  @Override
  public void onVideoRssFullScreen(boolean isToBeFullScreen) {

    if (getSupportActionBar() == null) {
      return;
    }

    mBottomOptionContainer.setVisibility(isToBeFullScreen ? View.GONE : View.VISIBLE);
    mCloseButton.setVisibility(isToBeFullScreen ? View.GONE : View.VISIBLE);
    mAppBarLayout.setVisibility(isToBeFullScreen ? View.GONE : View.VISIBLE);

    if (isToBeFullScreen) {
      getSupportActionBar().hide();
    } else {
      getSupportActionBar().show();
    }
  }

  @Override
  public void refreshAipList(List<String> aipItemIdList) {
    // Forwards the removed in-press ids only when the Journal tab fragment is on top; otherwise
    // they are dropped.
    if (getLastStackedFragment() != null && getLastStackedFragment() instanceof JournalFragment) {
      ((JournalFragment) getLastStackedFragment()).updateAipScreenForRemovingArticles(aipItemIdList);
    }
  }
}
