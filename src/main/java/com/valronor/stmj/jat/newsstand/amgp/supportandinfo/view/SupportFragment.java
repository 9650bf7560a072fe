/*
 * Builds the support menu and hands each row tap to whichever host listener is set. Before that,
 * it gives the tapped row a transition name so the opened page can animate from it. The journal
 * ISSN travels in the fragment arguments and is read in onCreate. Once the views are bound, the
 * ISSN decides whether the push notification row is shown at once or only after a background check
 * of the journal's push sections. That check runs off the main thread, reports back on it, and is
 * held in the base fragment's composite disposable.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.explore.helper.ExploreHelper;
import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;

import io.reactivex.Single;

import org.apache.commons.lang3.StringUtils;

/**
 * Support menu: the FAQ, feedback, terms and conditions, announcements and push notification
 * settings pages, each opened through the hosting home screen. With a journal ISSN the pages are
 * the journal's, and the push notification row shows only when the journal has push sections;
 * without one (multi-journal home) they are the app's.
 */
public class SupportFragment extends GenericBaseFragment {

    /**
     * Argument key under which newInstance stores the ISSN and onCreate reads it back; both must
     * use this same key.
     */
    private static final String ARG_PARAM_JOURNAL_ISSN = "arg_param_journal_issn";

    @BindView(R.id.tv_support_push_notifications)
    TextView mTvPushNotifications;

    /**
     * Null when the fragment was created without arguments or with a null ISSN; blank or null
     * means the app-level menu.
     */
    private String mJournalIssn;

    public SupportFragment() {
        // Required empty public constructor
    }

    /**
     * @param journalIssn the journal, or null at the app level
     * @param journalName the journal's name, or null at the app level; the pages read it from
     *                    their host, so the menu does not keep it
     */
    public static SupportFragment newInstance(String journalIssn, String journalName) {
        SupportFragment fragment = new SupportFragment();
        Bundle args = new Bundle();
        // A null ISSN is stored as it is, so getString later returns null and the menu works at
        // app level.
        args.putString(ARG_PARAM_JOURNAL_ISSN, journalIssn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mJournalIssn = getArguments().getString(ARG_PARAM_JOURNAL_ISSN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        // Binding must come before setupPushNotificationsRow, which changes mTvPushNotifications
        // and would otherwise find it null.
        ButterKnife.bind(this, view);
        setupPushNotificationsRow();
        return view;
    }

    /**
     * No screen tag exists for the support menu; each page it opens sends its own.
     */
    @Override
    public void onSendAnalyticsForScreen() {
    }

    @OnClick(R.id.tv_support_faq)
    void onFaqClicked(View view) {
        // The name is set on the tapped row before the host is told, so the host can use the row
        // as the shared element of the page transition.
        ViewCompat.setTransitionName(view, getString(R.string.transition_string_faq));
        // The journal listener wins when both are set; with neither set, the tap only renames the
        // row and opens nothing.
        if (mListener != null) {
            mListener.onOpenFaqFragment(view);
        } else if (mMultiJournalInteractionListener != null) {
            mMultiJournalInteractionListener.onOpenFaqFragment(view);
        }
    }

    @OnClick(R.id.tv_support_feedback)
    void onFeedbackClicked(View view) {
        ViewCompat.setTransitionName(view, getString(R.string.transition_string_feedback));
        if (mListener != null) {
            mListener.onOpenFeedbackFragment(view);
        } else if (mMultiJournalInteractionListener != null) {
            mMultiJournalInteractionListener.onOpenFeedbackFragment(view);
        }
    }

    @OnClick(R.id.tv_support_terms_and_conditions)
    void onTermsAndConditionsClicked(View view) {
        ViewCompat.setTransitionName(view, getString(R.string.transition_string_terms_and_conditions));
        if (mListener != null) {
            mListener.onOpenTermsAndConditionsFragment(view);
        } else if (mMultiJournalInteractionListener != null) {
            mMultiJournalInteractionListener.onOpenTermsAndConditionsFragment(view);
        }
    }

    @OnClick(R.id.tv_support_announcements)
    void onAnnouncementsClicked(View view) {
        ViewCompat.setTransitionName(view, getString(R.string.transition_string_announcements));
        if (mListener != null) {
            mListener.onOpenAnnouncementsFragment(view);
        } else if (mMultiJournalInteractionListener != null) {
            mMultiJournalInteractionListener.onOpenAnnouncementsFragment(view);
        }
    }

    @OnClick(R.id.tv_support_push_notifications)
    void onPushNotificationsClicked(View view) {
        ViewCompat.setTransitionName(view, getString(R.string.transition_string_push_notifications));
        if (mListener != null) {
            mListener.onOpenPushNotificationsFragment(view);
        } else if (mMultiJournalInteractionListener != null) {
            // At app level the multi-journal push page is opened instead of the journal one, since
            // the two listeners expose different calls for it.
            mMultiJournalInteractionListener.onOpenMultiJournalPushNotificationsFragment(view);
        }
    }

    /**
     * The app's push settings are always offered; a journal's only when it has push sections, as
     * in the journal's explore menu.
     */
    private void setupPushNotificationsRow() {
        // Blank covers null, empty and whitespace, so a missing ISSN always shows the app's push
        // row without any lookup.
        if (StringUtils.isBlank(mJournalIssn)) {
            mTvPushNotifications.setVisibility(View.VISIBLE);
            return;
        }
        // The application context is handed to the background work, so the lookup holds no
        // reference to this fragment's activity.
        final Context context = getContext().getApplicationContext();
        // Each call starts a new thread for the lookup and switches back to the main thread before
        // touching the view. Until the result comes, the row keeps its current visibility. On an
        // error it keeps that visibility for good, and only the log line shows what went wrong.
        mCompositeDisposable.add(Single.fromCallable(() -> new ExploreHelper().shouldDisplayPushNotificationsButton(context, mJournalIssn))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(isDisplayed -> mTvPushNotifications.setVisibility(isDisplayed ? View.VISIBLE : View.GONE),
                        throwable -> Log.e(getClass().getName(), "RxError on setupPushNotificationsRow in "
                                + getClass().getSimpleName() + " : " + throwable.getMessage(), throwable)));
    }
}
