/*
 * Shows the explore screen of the multi-journal home: a grid of menu buttons, an about block with
 * social links, a list of related links and a banner ad. onCreate builds the presenter and reads
 * the navigation model from the arguments. onCreateView binds the views, applies the theme color
 * and starts three single-value requests whose observers fill the page. The announcement-count
 * observer builds the button grid and then replays any push-notification deep link through the
 * same click listener the buttons use. Every subscription goes into one composite disposable that
 * onDestroy disposes, and each time the fragment is shown again the count and the grid are
 * refreshed.
 */
package com.valronor.stmj.jat.newsstand.amgp.explore.view;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.database.FeedServiceHelper;
import com.valronor.stmj.jat.newsstand.amgp.explore.adapter.ExploreMenuJournalsAdapter;
import com.valronor.stmj.jat.newsstand.amgp.explore.adapter.ExploreMenuRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.AboutInfo;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.ButtonInfo;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.ExploreNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.RelatedLinksInfo;
import com.valronor.stmj.jat.newsstand.amgp.explore.presenter.ExplorePresenter;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ExploreMultiJournalFragment extends GenericBaseFragment {

    /**
     * Bundle key under which newInstance stores the navigation model and onCreate reads it back.
     */
    private static final String ARG_PARAM_EXPLORE_NAVIGATION_MODEL = "arg_param_explore_navigation_model";
    /**
     * The bound view fields are assigned by ExploreMultiJournalFragment_ViewBinding when
     * ButterKnife.bind runs in onCreateView, and they are set to null again on unbind, so they are
     * usable only while a view exists.
     */
    @BindView(R.id.fragment_explore_rv_sections)
    RecyclerView rvExploreButtons;

    @BindView(R.id.connect_with_us)
    TextView tvConnectWithUs;
    @BindView(R.id.related_links)
    TextView tvRelatedLinks;
    @BindView(R.id.about_text)
    TextView tvAbouttext;
    @BindView(R.id.about_text_body)
    TextView tvAboutTextBody;
    @BindView(R.id.related_links_layout)
    LinearLayout llRelatedLinks;

    @BindView(R.id.explore_content)
    View contentContainer;


    @BindView(R.id.fragment_explore_multi_journal_ll_recycler_view)
    LinearLayout llRecyclerView;

    @BindView(R.id.twitter_image)
    ImageView ivTwitterImage;
    @BindView(R.id.fb_image)
    ImageView ivFbImage;

    @BindView(R.id.about_and_related_links_section)
    View aboutSection;

    @BindView(R.id.fragment_explore_multi_journal_ll_banner_ad)
    LinearLayout mLlAdLayout;

    /**
     * Created in onCreate and set to null in onDestroy. The observers and click paths go through
     * it, and it also holds the navigation model and the unread announcement count that getButtons
     * reads.
     */
    ExplorePresenter mPresenter;
    /**
     * Loaded in setupViews. The about and related-links observers read its primary color, so
     * setupViews must run before they deliver.
     */
    ThemeModel mThemeModel;
    /**
     * Collects the disposable from each observer's subscription so that onDestroy can cancel all
     * outstanding requests at once.
     */
    io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    private ExploreMenuRecyclerAdapter mExploreMenuRecyclerAdapter;
    /**
     * Routes a button tap by its numeric menu id to the matching screen of the interaction
     * listener, so the ids must agree with those used in getButtons and
     * handleDeepLinkNotification. Taps are ignored when the listener or the context is absent.
     * Unknown ids, including the 0 a deep link can pass, fall to default and do nothing.
     */
    private ExploreMenuJournalsAdapter.IExploreMenuButtonListener mExploreMenuButtonListener = (view, menuID) -> {
        if (mMultiJournalInteractionListener == null || getContext() == null) return;
        switch (menuID) {
            // Feed button: before opening the section, it clears the badge in the grid and in the
            // stored entries and marks the section visited, so the badge is gone when the user
            // returns.
            case 6:
                if (mExploreMenuRecyclerAdapter != null) {
                    mExploreMenuRecyclerAdapter.updateRssBadge(6, false);
                }
                if (mPresenter != null) {
                    mPresenter.updateAppRssEntriesInDb(getActivity(), false);
                }
                FeedServiceHelper.setFeedAppSectionVisited(getContext());
                // The transition name is set on the tapped view before the open call so that the
                // shared-element transition can match it on the new screen.
                ViewCompat.setTransitionName(view, getString(R.string.transition_string_journal_central_rss));
                mMultiJournalInteractionListener.onOpenRssFragment(view);
                break;
            case 8:
                mMultiJournalInteractionListener.onOpenSupportFragment(view);
                break;
            case 9:
                mMultiJournalInteractionListener.onOpenFeedbackFragment(view);
                break;
            case 10:
                mMultiJournalInteractionListener.onOpenTermsAndConditionsFragment(view);
                break;
            case 11:
                mMultiJournalInteractionListener.onOpenFaqFragment(view);
                break;
            case 12:
                mMultiJournalInteractionListener.onOpenAnnouncementsFragment(view);
                break;
            case 14:
                mMultiJournalInteractionListener.onOpenMultiJournalPushNotificationsFragment(view);
                break;
            case 15:
                mMultiJournalInteractionListener.onOpenUsageFragment(view);
                break;
            default:
                //do nothing
                break;
        }
    };

    public ExploreMultiJournalFragment() {
    }

    /**
     * Builds the grid model in display order. The feed button comes first and appears only when
     * the stored preference enables it, so the grid has 8 buttons (ids 6, 12, 14, 15, 8, 9, 10,
     * 11), or 7 without id 6. The feed title falls back to the string resource when the stored
     * title is blank, and its badge is 1 or 0. The announcements badge uses the count the
     * presenter holds, so setUnreadAnnouncementCounts must be called first.
     */
    private List<ButtonInfo> getButtons() {
        List<ButtonInfo> buttonInfos = new ArrayList<>();
        if (JBSMSharedPreference.INSTANCE.isAppFeedCentralShow(getActivity())) {
            String title = StringUtils.isBlank(JBSMSharedPreference.INSTANCE.getAppFeedCentralTitle(getActivity())) ? getActivity().getString(R.string.explore_button_rss) : JBSMSharedPreference.INSTANCE.getAppFeedCentralTitle(getActivity());
            buttonInfos.add(new ButtonInfo(6, title, R.drawable.ic_rss, mPresenter.isDisplayRssBadge() ? 1 : 0));
        }
        buttonInfos.add(new ButtonInfo(12, getActivity().getString(R.string.explore_button_announcements), R.drawable.ic_announcement, mPresenter.getUnreadAnnouncementCounts()));
        buttonInfos.add(new ButtonInfo(14, getActivity().getString(R.string.explore_button_push_notifications), R.drawable.ic_push_notification, 0));
        buttonInfos.add(new ButtonInfo(15, getActivity().getString(R.string.explore_button_usage), R.drawable.ic_usage, 0));
        buttonInfos.add(new ButtonInfo(8, getActivity().getString(R.string.explore_button_support), R.drawable.ic_support, 0));
        buttonInfos.add(new ButtonInfo(9, getActivity().getString(R.string.title_support_feedback), R.drawable.ic_feedback, 0));
        buttonInfos.add(new ButtonInfo(10, getActivity().getString(R.string.title_support_terms), R.drawable.ic_terms_and_conditions, 0));
        buttonInfos.add(new ButtonInfo(11, getActivity().getString(R.string.title_support_faq), R.drawable.ic_faq, 0));
        return buttonInfos;
    }

    /**
     * Replays a push-notification deep link as if its button had been tapped. It does so only when
     * the navigation model carries deep-link info and is flagged as coming from a push
     * notification. The feed-central screen id maps to menu id 6; any other screen leaves 0, which
     * the listener ignores. The recycler view is passed as the view argument.
     */
    private void handleDeepLinkNotification() {
        if (mPresenter != null && mPresenter.getExploreNavigationModel() != null && mPresenter.getExploreNavigationModel().getDeepLinkInfoModel() != null
                && mPresenter.getExploreNavigationModel().isFromPushNotificationDeepLink() && mExploreMenuButtonListener != null) {

            int menuID = 0;
            switch (mPresenter.getExploreNavigationModel().getDeepLinkInfoModel().getDeepLinkScreenId()) {
                case MEDICAL_ALERT_FEED_CENTRAL_APP:
                    menuID = 6;
                    break;
            }
            mExploreMenuButtonListener.onButtonClicked(rvExploreButtons, menuID);
        }
    }

    /**
     * Stores the model in the arguments bundle rather than in a field, so it is restored if the
     * system recreates the fragment.
     */
    public static ExploreMultiJournalFragment newInstance(ExploreNavigationModel exploreNavigationModel) {
        ExploreMultiJournalFragment fragment = new ExploreMultiJournalFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_EXPLORE_NAVIGATION_MODEL, exploreNavigationModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fresh adapter from getButtons on each call, replacing the previous one. It runs on
     * both outcomes of the announcement-count request, so the grid appears even when the count
     * fails.
     */
    private void setupAdapter() {
        rvExploreButtons.setLayoutManager(mPresenter.getGridLayoutManager(getActivity()));
        rvExploreButtons.setItemAnimator(new DefaultItemAnimator());

        List<ButtonInfo> buttonInfos = getButtons();
        mExploreMenuRecyclerAdapter = new ExploreMenuRecyclerAdapter(getContext(), buttonInfos, mExploreMenuButtonListener);
        rvExploreButtons.setAdapter(mExploreMenuRecyclerAdapter);
    }

    /**
     * Colors the grid and its container with the theme's primary color string. Color.parseColor
     * throws IllegalArgumentException if that string is not a recognized color.
     */
    private void setupViews() {
        mThemeModel = ThemeHelper.getInstance().getAppThemeModel();
        rvExploreButtons.setBackgroundColor(Color.parseColor(mThemeModel.getColorPrimary()));
        llRecyclerView.setBackgroundColor(Color.parseColor(mThemeModel.getColorPrimary()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request subscribes, since each observer's onSubscribe adds to it.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mPresenter = new ExplorePresenter();
        // Without arguments, the presenter keeps no navigation model and the opening analytics
        // call is skipped, although onDestroy still sends the closing one.
        if (getArguments() == null)
            return;
        ExploreNavigationModel exploreNavigationModel = getArguments().getParcelable(ARG_PARAM_EXPLORE_NAVIGATION_MODEL);
        if (exploreNavigationModel != null) {
            mPresenter.setExploreNavigationModel(exploreNavigationModel);
        }
        mPresenter.sendAnalytics(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore_multi_journal, container, false);
        // Binding must come before setupViews and the requests, because their code and observers
        // touch the bound views.
        ButterKnife.bind(this, view);
        setupViews();
        mPresenter.setupBannerAdView(getActivity(), true, mLlAdLayout);
        // The three requests deliver to the observer fields below. The count observer is the one
        // that builds the button grid.
        mPresenter.getUnreadAnnouncementCount(getContext(), mAnnouncementCountListener);
        mPresenter.getAppLevelAboutInfo(getContext(), mAboutInfoObserver);
        mPresenter.getAppLevelRelatedLinks(getContext(), mRelatedLinksObserver);

        // Hides the whole about and links section only when all three headings are already GONE at
        // this point.
        if (tvAbouttext.getVisibility() == View.GONE && tvRelatedLinks.getVisibility() == View.GONE && tvConnectWithUs.getVisibility() == View.GONE) {
            aboutSection.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with sendAnalytics(true) in onCreate. Disposing then cancels any request still
        // running.
        mPresenter.sendAnalytics(false);
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        mPresenter = null;
    }

    /**
     * On becoming visible, refreshes the count, the grid and the deep-link state, and asks the
     * home activity to refresh its own unread count.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateExploreScreenFragments();
            if (getActivity() instanceof MultiJournalHomeScreenActivity) {
                ((MultiJournalHomeScreenActivity) getActivity()).handleUnreadAnnouncementsCount();
            }
        }
    }

    @Override
    public void onSendAnalyticsForScreen() {
        // Skipped after onDestroy has cleared the presenter.
        if (mPresenter != null) {
            mPresenter.sendAnalyticsForExploreSection(getActivity().getApplicationContext(), true);
        }
    }

    /**
     * Receives the unread announcement count. Both outcomes build the grid first and then handle
     * any deep link, so the replayed tap finds the adapter for the feed badge. On error, the
     * presenter keeps whatever count it held before.
     */
    private SingleObserver<Integer> mAnnouncementCountListener = new SingleObserver<Integer>() {

        @Override
        public void onError(Throwable throwable) {
            setupAdapter();
            handleDeepLinkNotification();
            Log.e(getClass().getName(), "RxError on handleUnreadAnnouncementsCount Call: " + throwable.getMessage(), throwable);
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Integer count) {
            // Stored before setupAdapter because getButtons reads it for the announcements badge.
            mPresenter.setUnreadAnnouncementCounts(count);
            setupAdapter();
            handleDeepLinkNotification();
        }
    };

    /**
     * Refreshes the screen when it becomes visible. The presenter's deep-link data is cleared
     * before the count request, whose callback runs handleDeepLinkNotification, so that check sees
     * the cleared data. If the activity's intent still carries the deep-link extra, the intent's
     * copy and the home activity's copy are cleared as well and the banner ad is hidden. Screen
     * analytics are then sent.
     */
    public void updateExploreScreenFragments() {
        mPresenter.clearDeepLinkData();
        mPresenter.getUnreadAnnouncementCount(getContext(), mAnnouncementCountListener);

        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getParcelableExtra(getString(R.string.EXTRA_DEEP_LINK_INFO)) != null) {
            AppUtils.clearDeepLinkIntentData(getActivity(), getActivity().getIntent());

            //clean up the push notification deep links
            if (getActivity() instanceof MultiJournalHomeScreenActivity) {
                ((MultiJournalHomeScreenActivity) getActivity()).clearDeepLinkData(null);
                ((MultiJournalHomeScreenActivity) getActivity()).hideBannerAd(true);
            }
        }
        onSendAnalyticsForScreen();
    }

    /**
     * Fills the about block. On error, only the about heading is hidden.
     */
    private SingleObserver<AboutInfo> mAboutInfoObserver = new SingleObserver<AboutInfo>() {
        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on getAboutInfo Call: " + e.getMessage(), e);
            tvAbouttext.setVisibility(View.GONE);
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AboutInfo info) {
            tvAboutTextBody.setText(info.getDescription());
            tvAbouttext.setTextColor(Color.parseColor(mThemeModel.getColorPrimary()));
            // With neither URL, the connect heading is hidden and the method returns early,
            // leaving both icons untouched.
            if (StringUtils.isBlank(info.getFacebookUrl()) && StringUtils.isBlank(info.getTwitterUrl())) {
                tvConnectWithUs.setVisibility(View.GONE);
                return;
            }

            tvConnectWithUs.setTextColor(Color.parseColor(mThemeModel.getColorPrimary()));
            // Each present URL makes its icon open that URL in a browser, and an absent one hides
            // its icon, so with only a Twitter URL only the Twitter icon shows.
            if (StringUtils.isNotBlank(info.getFacebookUrl())) {
                ivFbImage.setOnClickListener(view -> AppUtils.openBrowser(getContext(), info.getFacebookUrl()));
            } else {
                ivFbImage.setVisibility(View.GONE);
            }

            if (StringUtils.isNotBlank(info.getTwitterUrl())) {
                ivTwitterImage.setOnClickListener(view -> AppUtils.openBrowser(getContext(), info.getTwitterUrl()));
            } else {
                ivTwitterImage.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Adds one clickable link row per entry to the related links layout. On error, only the
     * heading is hidden.
     */
    private SingleObserver<List<RelatedLinksInfo>> mRelatedLinksObserver = new SingleObserver<List<RelatedLinksInfo>>() {
        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on getRelatedLinks Call: " + e.getMessage(), e);
            tvRelatedLinks.setVisibility(View.GONE);
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<RelatedLinksInfo> list) {
            for (int i = 0; i < list.size(); i++) {
                final RelatedLinksInfo info = list.get(i);
                TextView linkTextView = new TextView(getContext());
                linkTextView.setClickable(true);
                // The title is formatted into the explore_related_link string, and the content
                // description appends the accessibility link label so screen readers announce the
                // row as a link.
                linkTextView.setText(getString(R.string.explore_related_link, info.getTitle()));
                linkTextView.setContentDescription(linkTextView.getText() + " " + getString(R.string.accessibility_link));
                linkTextView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_hyperlink_blue));
                // The size of 12 is in dip units, so it does not follow the user's font scale
                // setting.
                linkTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                linkTextView.setTag(info.getUrl());
                linkTextView.setOnClickListener(view -> {
                    // Analytics are sent before the browser opens, on each click.
                    mPresenter.sendAnalyticsForLinkClicked(getActivity(), info.getTitle(), info.getUrl());
                    AppUtils.openBrowser(getContext(), info.getUrl());
                });
                llRelatedLinks.addView(linkTextView);
            }
            // An empty list adds no rows, so the heading keeps its default color unless the layout
            // already held children.
            if (llRelatedLinks.getChildCount() > 0) {
                tvRelatedLinks.setTextColor(Color.parseColor(mThemeModel.getColorPrimary()));
            }
        }
    };
}
