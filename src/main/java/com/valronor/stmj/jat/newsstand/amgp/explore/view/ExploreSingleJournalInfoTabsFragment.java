/*
 * Shows a grid of info buttons for a journal's explore screen and sends a tap on each to the
 * matching screen through the inherited mListener. onCreate builds a presenter and loads the
 * navigation model and unread announcement count from the fragment arguments. onCreateView binds
 * the RecyclerView, then either asks the presenter asynchronously whether to include a push
 * notifications button or builds the adapter right away. A push-notification deep link aimed at
 * the usage screen is replayed as a tap on the usage button. The host can later pass a new unread
 * count, which refreshes the announcements badge and clears the deep link data.
 */
package com.valronor.stmj.jat.newsstand.amgp.explore.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.explore.adapter.ExploreMenuSingleJournalInfoAdapter;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.ButtonInfo;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.ExploreNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.explore.presenter.ExplorePresenter;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalBaseFragment;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ExploreSingleJournalInfoTabsFragment extends JournalBaseFragment {
    /**
     * Filled by ButterKnife.bind in onCreateView and null before that.
     */
    @BindView(R.id.fragment_explore_rv_sections)
    RecyclerView rvExploreButtonsInfo;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM_EXPLORE_NAVIGATION_MODEL = "arg_param_explore_navigation_model";
    private static final String ARG_PARAM_EXPLORE_UNREAD_ANNOUNCEMENTS_COUNT = "arg_param_explore_unread_announcements_count";
    /**
     * Created in onCreate and nulled in onDestroy, so code that may run after destruction has to
     * check it.
     */
    private ExplorePresenter mPresenter;
    /**
     * Collects the subscription from the push notifications check so onDestroy can cancel it.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    public ExploreSingleJournalInfoTabsFragment() {
        // Required empty public constructor
    }

    /**
     * Maps a button id to a screen, with one case for each id that getButtons creates. Every case
     * except getting started first gives the tapped view the transition name of the screen it
     * opens. Taps are ignored while mListener is null, and unknown ids do nothing.
     */
    private ExploreMenuSingleJournalInfoAdapter.IExploreMenuInfoButtonListener mExploreMenuButtonListener =
            (view, buttonId) -> {
                if (mListener == null) return;
                switch (buttonId) {
                    case 9: // feedback
                        ViewCompat.setTransitionName(view, getString(R.string.transition_string_feedback));
                        mListener.onOpenFeedbackFragment(view);
                        break;

                    case 8: // support
                        ViewCompat.setTransitionName(view, getString(R.string.transition_string_support));
                        mListener.onOpenSupportFragment(view);
                        break;

                    // No transition name is set for this button.
                    case 13: // getting started
                        mListener.onOpenGettingStartedScreen(view, true);
                        break;

                    case 12: // announcements
                        ViewCompat.setTransitionName(view, getString(R.string.transition_string_announcements));
                        mListener.onOpenAnnouncementsFragment(view);
                        break;

                    case 14: // push notifications
                        ViewCompat.setTransitionName(view, getString(R.string.transition_string_push_notifications));
                        mListener.onOpenPushNotificationsFragment(view);
                        break;

                    case 11: // faq
                        ViewCompat.setTransitionName(view, getString(R.string.transition_string_faq));
                        mListener.onOpenFaqFragment(view);
                        break;

                    case 10: // terms and conditions
                        ViewCompat.setTransitionName(view, getString(R.string.transition_string_terms_and_conditions));
                        mListener.onOpenTermsAndConditionsFragment(view);
                        break;

                    case 15: // usage
                        ViewCompat.setTransitionName(view, getString(R.string.transition_string_usage));
                        mListener.onOpenUsageFragment(view);
                        break;

                    default: break;
                }
            };

    /**
     * Receives the presenter's answer on whether the push notifications button belongs in the
     * list. Success builds the adapter with that answer. An error is only logged, which leaves the
     * list without an adapter.
     */
    private SingleObserver<Boolean> mPushNotificationButtonDisplayObserver = new SingleObserver<Boolean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            // mCompositeDisposable already exists at this point, because onCreate creates it
            // before onCreateView subscribes.
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(Boolean shouldDisplay) {
            setupAdapter(shouldDisplay);
        }

        @Override
        public void onError(Throwable error) {
            // Here this is the anonymous observer, so the logged class names are the observer's,
            // not the fragment's.
            Log.e(this.getClass().getName(), "RxError on mPushNotificationButtonDisplayObserver in " + this.getClass().getSimpleName() + " : " + error.getMessage(), error);
        }
    };

    /**
     * Returns early once onDestroy has nulled the presenter.
     */
    private void clearDeepLinkInfoModel() {
        if (mPresenter == null) return;
        mPresenter.clearDeepLinkData();
    }

    /**
     * Acts only when the navigation model carries deep link info and came from a push
     * notification. The screen id is mapped to a button id, with -1 meaning no match. Only USAGE
     * maps, to 15, so a deep link to any other screen leaves the user on this grid.
     */
    private void handleDeepLinkNotification() {
        if (mPresenter.getExploreNavigationModel() != null) {
            if (mPresenter.getExploreNavigationModel().getDeepLinkInfoModel() != null && mPresenter.getExploreNavigationModel().isFromPushNotificationDeepLink()) {
                if (mExploreMenuButtonListener != null) {
                    int buttonId = -1;
                    switch (mPresenter.getExploreNavigationModel().getDeepLinkInfoModel().getDeepLinkScreenId()) {
                        case USAGE:
                            buttonId = 15;
                            break;

                        default:
                            break;
                    }
                    if (buttonId == -1) return;

                    // The RecyclerView is passed as the tapped view, so the usage case sets its
                    // transition name on the whole list.
                    mExploreMenuButtonListener.onButtonClicked(rvExploreButtonsInfo, buttonId);
                }
            }
        }
    }

    /**
     * Replaces the layout manager, animator and adapter on every call. It runs once per view
     * creation, either directly from onCreateView or from the observer.
     */
    private void setupAdapter(boolean pushNotificationButtonDisplay) {
        rvExploreButtonsInfo.setLayoutManager(mPresenter.getGridLayoutManager(getActivity()));
        rvExploreButtonsInfo.setItemAnimator(new DefaultItemAnimator());
        List<ButtonInfo> buttonInfoList = getButtons(pushNotificationButtonDisplay);
        ExploreMenuSingleJournalInfoAdapter exploreMenuAdapter = new ExploreMenuSingleJournalInfoAdapter(getContext(),
                buttonInfoList,
                mExploreMenuButtonListener);
        rvExploreButtonsInfo.setAdapter(exploreMenuAdapter);
    }

    /**
     * Builds the buttons in display order, and their ids match the cases in
     * mExploreMenuButtonListener. Only announcements (12) takes a non-constant fourth value: the
     * presenter's unread count, which updateAnnouncementBadgeCount later refreshes by the same id.
     * With the flag false the list has seven entries instead of eight, because push notifications
     * (14) is left out between getting started and usage.
     */
    private List<ButtonInfo> getButtons(boolean showPushNotificationsButton) {
        List<ButtonInfo> menuItems = new ArrayList<>();
        menuItems.add(new ButtonInfo(8, getActivity().getString(R.string.explore_button_support), R.drawable.ic_support, 0));
        menuItems.add(new ButtonInfo(9, getActivity().getString(R.string.title_support_feedback), R.drawable.ic_feedback, 0));
        menuItems.add(new ButtonInfo(10, getActivity().getString(R.string.title_support_terms), R.drawable.ic_terms_and_conditions, 0));
        menuItems.add(new ButtonInfo(11, getActivity().getString(R.string.title_support_faq), R.drawable.ic_faq, 0));
        menuItems.add(new ButtonInfo(12, getActivity().getString(R.string.explore_button_announcements), R.drawable.ic_announcement, mPresenter.getUnreadAnnouncementCounts()));
        menuItems.add(new ButtonInfo(13, getActivity().getString(R.string.explore_button_getting_started), R.drawable.ic_getting_started, 0));
        if (showPushNotificationsButton) menuItems.add(new ButtonInfo(14, getActivity().getString(R.string.explore_button_push_notifications), R.drawable.ic_push_notification, 0));
        menuItems.add(new ButtonInfo(15, getActivity().getString(R.string.explore_button_usage), R.drawable.ic_usage, 0));
        return menuItems;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment ExploreSingleJournalInfoTabsFragment.
     */
    public static ExploreSingleJournalInfoTabsFragment newInstance(ExploreNavigationModel navigationModel, int numberOfUnreadAnnouncements) {
        ExploreSingleJournalInfoTabsFragment fragment = new ExploreSingleJournalInfoTabsFragment();
        Bundle args = new Bundle();
        // The model travels as a Parcelable in the arguments bundle, which onCreate reads back.
        args.putParcelable(ARG_PARAM_EXPLORE_NAVIGATION_MODEL, navigationModel);
        args.putInt(ARG_PARAM_EXPLORE_UNREAD_ANNOUNCEMENTS_COUNT, numberOfUnreadAnnouncements);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so the observer has somewhere to add its subscription.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mPresenter = new ExplorePresenter();
        if (getArguments() != null) {
            ExploreNavigationModel navigationModel = getArguments().getParcelable(ARG_PARAM_EXPLORE_NAVIGATION_MODEL);
            // A missing model leaves the presenter's own default in place, and a missing count
            // reads as 0.
            if (navigationModel != null) mPresenter.setExploreNavigationModel(navigationModel);
            mPresenter.setUnreadAnnouncementCounts(getArguments().getInt(ARG_PARAM_EXPLORE_UNREAD_ANNOUNCEMENTS_COUNT, 0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore_recycler_view, container, false);
        ButterKnife.bind(this, view);

        // With more than one stored journal, the presenter decides asynchronously and the list
        // fills when it answers. With one or none, the push notifications button is always shown
        // and the adapter is built now.
        if(JBSMSharedPreference.INSTANCE.getJournalCount(getContext()) > 1) {
            mPresenter.shouldDisplayPushNotificationsButton(getContext(), mPushNotificationButtonDisplayObserver);
        }else {
            setupAdapter(true);
        }
        // in case of deep link handle and move to correct screen
        handleDeepLinkNotification();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels a pending push notifications check, so its observer no longer builds
        // an adapter for this fragment.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) mCompositeDisposable.dispose();
        // With the presenter null, updateExploreJournalInfoTabsFragment and clearDeepLinkInfoModel
        // return early.
        mPresenter = null;
    }

    /**
     * Skips when the list is not bound, has no adapter yet (the asynchronous check may still be
     * pending) or is empty. Otherwise it sets the badge on button 12 to the stored count.
     */
    private void updateAnnouncementBadgeCount() {
        if (rvExploreButtonsInfo == null || rvExploreButtonsInfo.getAdapter() == null || rvExploreButtonsInfo.getAdapter().getItemCount() == 0) return;
        ((ExploreMenuSingleJournalInfoAdapter)rvExploreButtonsInfo.getAdapter()).updateAnnouncementBadgeCount(12, mPresenter.getUnreadAnnouncementCounts());
    }


    /**
     * Called by the host with a new unread announcements count. It stores the count, refreshes the
     * badge if the list is ready, then asks the presenter to clear the deep link data. Does
     * nothing after onDestroy.
     */
    public void updateExploreJournalInfoTabsFragment(int unreadAnnouncements) {
        if (mPresenter == null) return;
        mPresenter.setUnreadAnnouncementCounts(unreadAnnouncements);
        updateAnnouncementBadgeCount();
        clearDeepLinkInfoModel();
    }

}
