/*
 * Shows two settings switches and two labels, tints the switches from the presenter's theme
 * colors, and hands the switch behaviour to PushNotificationsPresenter. onCreate creates the
 * presenter, sends its opening analytics call and passes it the ISSN and journal name from the
 * arguments. onCreateView binds the views, applies the tints and then gives the views to the
 * presenter, so it must not run before onCreate. onDestroy sends the closing analytics call and
 * drops the presenter.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.presenter.PushNotificationsPresenter;

public class PushNotificationsFragment extends Fragment {

    private static final String ARG_JOURNAL_NAME = "journalName";
    private static final String ARG_JOURNAL_ISSN = "journalIssn";

    /**
     * Lives from onCreate to onDestroy; any use after onDestroy finds null.
     */
    private PushNotificationsPresenter mPresenter;

    @BindView(R.id.switch_alerts)
    SwitchCompat mAlertsSwitch;

    @BindView(R.id.switch_auto_downloads)
    SwitchCompat mAutoDownloadsSwitch;

    @BindView(R.id.label_automatic_downloads)
    TextView mAutoDownloadsLabel;

    @BindView(R.id.tvWifiAutoDownloadSwitchInfo)
    TextView mWifiAutoDownloadSwitchInfo;

    public PushNotificationsFragment() {
    }

    public static PushNotificationsFragment newInstance(String journalIssn, String journalName) {
        PushNotificationsFragment fragment = new PushNotificationsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_JOURNAL_ISSN, journalIssn);
        args.putString(ARG_JOURNAL_NAME, journalName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * ColorStateList takes the first state set that matches, so order matters. A checked switch
     * matches the first entry whether enabled or not. An unchecked, disabled switch skips the
     * second entry, which needs enabled, and gets the third: LTGRAY thumb and WHITE track.
     */
    private void setUpSwitchViews() {
        // define states for each of the switches, this wil result in one array containing all the states;
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},    // state 1, checked.
                new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled},    //  state 2, unchecked & enabled.
                new int[]{-android.R.attr.state_enabled}    //  state 3, disabled.

        };

        // Each color sits at the same index as its state set; the theme strings must parse with
        // Color.parseColor or it throws.
        int[] thumbColors = new int[]{Color.parseColor(mPresenter.getThemeModel().getColorAccent()), Color.GRAY, Color.LTGRAY};

        int[] trackColors = new int[]{Color.parseColor(mPresenter.getThemeModel().getColorSecondary()), Color.LTGRAY, Color.WHITE};

        // The thumb and track lists are built from the same state order, so both parts of a switch
        // change state together.
        mAlertsSwitch.setThumbTintList(new ColorStateList(states, thumbColors));
        mAlertsSwitch.setTrackTintList(new ColorStateList(states, trackColors));

        mAutoDownloadsSwitch.setThumbTintList(new ColorStateList(states, thumbColors));
        mAutoDownloadsSwitch.setTrackTintList(new ColorStateList(states, trackColors));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PushNotificationsPresenter();
        // The boolean call is made with true here and with false in onDestroy; the arguments are
        // applied only afterwards.
        mPresenter.sendAnalyticsForPushNotification(true);

        if (getArguments() != null) {
            mPresenter.setJournalIssn(getArguments().getString(ARG_JOURNAL_ISSN));
            mPresenter.setJournalName(getArguments().getString(ARG_JOURNAL_NAME));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_push_notifications, container, false);
        ButterKnife.bind(this, rootView);
        setUpSwitchViews();

        // The views are handed over only after tinting, so the presenter receives fully set-up
        // switches.
        mPresenter.setUpSwitchLogic(getContext(), mAlertsSwitch, mAutoDownloadsSwitch, mAutoDownloadsLabel, mWifiAutoDownloadSwitchInfo);

        mPresenter.sendAnalyticsForPushNotification(getContext());

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The closing analytics call is made before the presenter is dropped on the next line.
        mPresenter.sendAnalyticsForPushNotification(false);
        mPresenter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
