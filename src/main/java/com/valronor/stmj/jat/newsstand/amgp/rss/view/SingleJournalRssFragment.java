/*
 * Lists the medical alert feeds of one journal and opens whichever the user taps. When online, it
 * first asks the journal-level service for its alert entries and turns them into RssFeedInfo rows
 * with tinted icons. An empty answer, a service error or being offline all fall back to the
 * presenter's journal-level feed fetch, whose observer then decides between the list, a "no feeds"
 * message and a network prompt. Taps go back through the adapter's listener: RSS rows and fetched
 * audio or video lists are handed to the host's mListener, while URL rows start a web view for a
 * result. Every subscription is collected in one CompositeDisposable that is disposed in
 * onDestroy.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertCentralModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertType;
import com.valronor.stmj.jat.newsstand.amgp.rss.adapter.CentralMedicalAlertRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.MediaHeaderItem;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.MedicalAlertMediaFeedModel;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.RssFeedInfo;
import com.valronor.stmj.jat.newsstand.amgp.rss.presenter.RssFeedPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;

import io.reactivex.SingleObserver;
import io.reactivex.observers.DisposableMaybeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to show the list of rss feeds of a single journal.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SingleJournalRssFragment extends GenericBaseFragment {

    /**
     * Request code for the web view launched from a URL row; onActivityResult matches it to resend
     * screen analytics.
     */
    private static final int REQUEST_CODE_VIEW_URL = 1;

    private final static String ARG_JOURNAL_ID = "journalId";
    private final static String ARG_JOURNAL_ISSN = "journalIssn";
    private final static String ARG_JOURNAL_NAME = "journalName";
    private final static String ARG_FEED_TITLE = "feedTitle";

    /**
     * Created in onCreate and nulled in onDestroy; the instance is retained, so it survives view
     * recreation.
     */
    private RssFeedPresenter mPresenter;

    private CentralMedicalAlertRecyclerAdapter mAdapter;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.single_journal_rss_recycler_view)
    RecyclerView rvRssFeeds;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.check_network_container)
    RelativeLayout rlCheckNetwork;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.no_feeds_configured)
    TextView tvNoFeedsConfigured;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.rss_feed_header)
    TextView tvFeedHeader;

    /**
     * Created in onCreate before any view exists, because each observer's onSubscribe adds to it
     * and a null here would throw.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * Receives a fetched video list and forwards it, with the tapped view for the transition, to
     * the host as a video feed.
     */
    private SingleObserver<MedicalAlertMediaFeedModel> mVideoListObserver = new SingleObserver<MedicalAlertMediaFeedModel>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(MedicalAlertMediaFeedModel medicalAlertMediaFeedModel) {
            // With no host listener set, the fetched list is dropped and nothing opens.
            if (mListener == null) {
                return;
            }
            mListener.onMediaFeedSelected(medicalAlertMediaFeedModel.getView(),
                    medicalAlertMediaFeedModel.getMedicalAlertMediaModelList(),
                    medicalAlertMediaFeedModel.getSectionTitle(),
                    MedicalAlertType.MEDICAL_ALERT_TYPE_VIDEO);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mVideoListObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
        }
    };

    /**
     * Same as the video observer, but tags the forwarded list as audio.
     */
    private SingleObserver<MedicalAlertMediaFeedModel> mAudioListObserver = new SingleObserver<MedicalAlertMediaFeedModel>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(MedicalAlertMediaFeedModel medicalAlertMediaFeedModel) {
            if (mListener == null) {
                return;
            }
            mListener.onMediaFeedSelected(medicalAlertMediaFeedModel.getView(),
                    medicalAlertMediaFeedModel.getMedicalAlertMediaModelList(),
                    medicalAlertMediaFeedModel.getSectionTitle(),
                    MedicalAlertType.MEDICAL_ALERT_TYPE_AUDIO);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mAudioListObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
        }
    };

    /**
     * Handles taps on adapter rows; each callback switches on the feed type, and a type not
     * covered in a switch is ignored.
     */
    private CentralMedicalAlertRecyclerAdapter.RssFeedListener mRssFeedListener = new CentralMedicalAlertRecyclerAdapter.RssFeedListener() {

        @Override
        public void onRssFeedSelected(View view, RssFeedInfo feedInfo) {

            MedicalAlertType rssFeedType = feedInfo.getRssFeedType();

            switch (rssFeedType) {

                case MEDICAL_ALERT_TYPE_RSS:
                    if (mListener == null) {
                        return;
                    }
                    // The transition name is set on the tapped view before the host receives it,
                    // so the host can use it as a shared element.
                    ViewCompat.setTransitionName(view, getString(R.string.transition_string_journal_rss));
                    mListener.onRssFeedSelected(view, feedInfo);
                    break;

                case MEDICAL_ALERT_TYPE_URL:
                    // The presenter builds the launch intent from the row's title, URL and
                    // description; a null intent means nothing is opened.
                    Intent intent = mPresenter.showMedicalAlertRssInWebView(getContext(), rvRssFeeds,
                            feedInfo.getRssFeedTitle(), feedInfo.getRssFeedUrl(),
                            feedInfo.getRssFeedDescription());
                    if (intent != null) {
                        startActivityForResult(intent, REQUEST_CODE_VIEW_URL);
                    }
                    break;

            }

        }

        @Override
        public void onMediaFeedSelected(View view, MediaHeaderItem mediaHeaderItem) {

            // Audio and video rows are fetched from the presenter by the journal ISSN and the
            // row's sub-category; the tapped view travels with the request and comes back in the
            // result model.
            MedicalAlertType rssFeedType = mediaHeaderItem.getFeedModel().getRssFeedType();

            switch (rssFeedType) {

                case MEDICAL_ALERT_TYPE_AUDIO:

                    ViewCompat.setTransitionName(view, getString(R.string.transition_string_journal_media_feed));

                    mPresenter.getJournalLevelAudioList(getContext(),
                            mPresenter.getJournalIssn(),
                            mediaHeaderItem.getFeedModel().getSubCategory(),
                            mAudioListObserver, view
                    );

                    break;

                case MEDICAL_ALERT_TYPE_VIDEO:

                    ViewCompat.setTransitionName(view, getString(R.string.transition_string_journal_media_feed));

                    mPresenter.getJournalLevelVideoList(getContext(),
                            mPresenter.getJournalIssn(),
                            mediaHeaderItem.getFeedModel().getSubCategory(),
                            mVideoListObserver, view
                    );
                    break;

            }

        }
    };

    /**
     * Final step of every load path, whether reached through the fallback or directly when
     * offline.
     */
    private SingleObserver<List<RssFeedInfo>> mRssFeedObserver = new SingleObserver<List<RssFeedInfo>>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<RssFeedInfo> rssFeedInfoList) {

            // A result, even an empty list, shows the list view and hides both messages.
            rvRssFeeds.setVisibility(View.VISIBLE);
            tvNoFeedsConfigured.setVisibility(View.GONE);
            rlCheckNetwork.setVisibility(View.GONE);

            // Swap the adapter with the RssFeedInfo Model List Fetched.
            mAdapter.swapAdapter(mPresenter.parseMedicalAlertListForTypes(rssFeedInfoList));

        }

        @Override
        public void onError(Throwable e) {

            // On failure the list is hidden, and the network prompt is shown only when a context
            // exists and there is no connection; otherwise the "no feeds" text is shown.
            rvRssFeeds.setVisibility(View.GONE);

            if (getContext() != null && !AppUtils.checkNetwork(getContext())) {

                tvNoFeedsConfigured.setVisibility(View.GONE);
                rlCheckNetwork.setVisibility(View.VISIBLE);

            } else {
                // Show message no Rss Feeds configured.
                tvNoFeedsConfigured.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Handles the service result. An empty list falls back to the journal level feeds, and a
     * non-empty one becomes one RssFeedInfo per entry with a tinted icon. There is one for each
     * request, and every terminal path disposes it.
     */
    private class RssFeedServiceObserver
            extends DisposableMaybeObserver<List<MedicalAlertCentralModel>> {

                /**
                 * Rows are made visible here before branching, so on the empty path
                 * mRssFeedObserver's result decides the final visibility.
                 */
                @Override
                public void onSuccess(List<MedicalAlertCentralModel> medicalAlertCentralModelList) {
                    // The finally block disposes this observer even if building a row throws, such
                    // as when a drawable lookup fails.
                    try {

                        rvRssFeeds.setVisibility(View.VISIBLE);
                        rlCheckNetwork.setVisibility(View.GONE);


                        if (medicalAlertCentralModelList.isEmpty()) {

                            mPresenter.fetchJournalLevelMedicalAlertFeeds(
                                    getContext(), mPresenter.getJournalIssn(),
                                    mRssFeedObserver
                            );

                        } else {

                            // Each service entry becomes one row in the same order; for example
                            // two entries, one URL and one video, give two rows with the URL and
                            // video icons.
                            List<RssFeedInfo> dataList = new ArrayList<>();

                            for (int i = 0; i < medicalAlertCentralModelList.size(); i++) {

                                MedicalAlertCentralModel medicalAlertCentralModel = medicalAlertCentralModelList.get(i);
                                RssFeedInfo rssFeedInfo = new RssFeedInfo();
                                rssFeedInfo.setRssFeedTitle(medicalAlertCentralModel.getTitle());

                                MedicalAlertType type = medicalAlertCentralModel.getType();

                                rssFeedInfo.setRssFeedType(type);

                                rssFeedInfo.setSubCategory(medicalAlertCentralModel.getSubCategory());

                                rssFeedInfo.setRssFeedUrl(medicalAlertCentralModel.getUri());

                                rssFeedInfo.setFeedId(medicalAlertCentralModel.getRssFeedId());

                                rssFeedInfo.setRssFeedDescription(medicalAlertCentralModel.getDescription());
                                // All branches tint their icon with the same generic icon colour
                                // through SRC_ATOP; only the drawable differs.
                                switch (type) {

                                    case MEDICAL_ALERT_TYPE_RSS:
                                        Drawable ic_medical_alert_rss_24dp = androidx.core.content.ContextCompat.
                                                getDrawable(getContext(), R.drawable.ic_medical_alert_rss_24dp);

                                        ic_medical_alert_rss_24dp.
                                                setColorFilter(androidx.core.content.ContextCompat
                                                                .getColor(getContext(), R.color.colorGenericIcon),
                                                        PorterDuff.Mode.SRC_ATOP);
                                        rssFeedInfo.setRssFeedIcon(ic_medical_alert_rss_24dp);
                                        break;

                                    case MEDICAL_ALERT_TYPE_URL:
                                        Drawable ic_medical_alert_url_24dp = androidx.core.content.ContextCompat.
                                                getDrawable(getContext(), R.drawable.ic_medical_alert_url_24dp);
                                        ic_medical_alert_url_24dp.
                                                setColorFilter(androidx.core.content.ContextCompat
                                                                .getColor(getContext(), R.color.colorGenericIcon),
                                                        PorterDuff.Mode.SRC_ATOP);
                                        rssFeedInfo.setRssFeedIcon(ic_medical_alert_url_24dp);
                                        break;

                                    case MEDICAL_ALERT_TYPE_VIDEO:

                                        Drawable ic_medical_alert_video_24dp = androidx.core.content.ContextCompat.
                                                getDrawable(getContext(), R.drawable.ic_medical_alert_video_24dp);
                                        ic_medical_alert_video_24dp.
                                                setColorFilter(androidx.core.content.ContextCompat
                                                                .getColor(getContext(), R.color.colorGenericIcon),
                                                        PorterDuff.Mode.SRC_ATOP);
                                        rssFeedInfo.setRssFeedIcon(ic_medical_alert_video_24dp);

                                        break;

                                    case MEDICAL_ALERT_TYPE_AUDIO:

                                        Drawable ic_medical_alert_audio_24dp = androidx.core.content.ContextCompat.
                                                getDrawable(getContext(), R.drawable.ic_medical_alert_audio_24dp);

                                        ic_medical_alert_audio_24dp.
                                                setColorFilter(androidx.core.content.ContextCompat
                                                                .getColor(getContext(), R.color.colorGenericIcon),
                                                        PorterDuff.Mode.SRC_ATOP);

                                        rssFeedInfo.setRssFeedIcon(ic_medical_alert_audio_24dp);
                                        break;

                                    // Any other type gets the RSS icon.
                                    default:
                                        Drawable drawable = androidx.core.content.ContextCompat.
                                                getDrawable(getContext(), R.drawable.ic_medical_alert_rss_24dp);

                                        drawable.
                                                setColorFilter(androidx.core.content.ContextCompat
                                                                .getColor(getContext(), R.color.colorGenericIcon),
                                                        PorterDuff.Mode.SRC_ATOP);
                                        rssFeedInfo.setRssFeedIcon(drawable);
                                        break;


                                }
                                dataList.add(rssFeedInfo);
                            }

                            // Rows are grouped by the presenter before the adapter swaps them in.
                            mAdapter.swapAdapter(mPresenter.parseMedicalAlertListForTypes(dataList));
                        }

                    } finally {
                        dispose();
                    }
                }

                @Override
                public void onComplete() {
                    dispose();
                }

                @Override
                public void onError(Throwable e) {

                    // An error from the service is not shown; the fallback fetch takes over and
                    // its observer handles any message.
                    try {
                        // If the service call fails, fall back to the journal level feeds.

                        mPresenter.fetchJournalLevelMedicalAlertFeeds(
                                getContext(), mPresenter.getJournalIssn(),
                                mRssFeedObserver
                        );
                    } finally {
                        dispose();
                    }
                }
            }

    /**
     * Method to fetch data from Server, or from the fallback source when offline.
     */
    private void fetchData() {

        // Offline, the service is skipped and the journal-level fetch is used directly.
        if (!AppUtils.checkNetwork(getContext())) {

            // Without network, fall back to the journal level feeds.

            mPresenter.fetchJournalLevelMedicalAlertFeeds(
                    getContext(), mPresenter.getJournalIssn(),
                    mRssFeedObserver);

        } else {
            // A new observer for each request, held until destroy like the others.
            RssFeedServiceObserver rssFeedServiceObserver = new RssFeedServiceObserver();
            // The observer is added before the call starts, so onDestroy disposes a request still
            // in flight.
            mCompositeDisposable.add(rssFeedServiceObserver);
            mPresenter.callJournalLevelRssFeedService(getContext(),
                    mPresenter.getJournalId(), mPresenter.getJournalIssn(),
                    rssFeedServiceObserver);
        }
    }


    /**
     * Method to Create instance of the class with data.
     *
     * @param journalId   Id of the Journal.
     * @param journalIssn ISSN for the Journal.
     * @param journalName Journal Name.
     * @param feedTitle   Title shown in the feed header.
     * @return The new fragment.
     */
    public static SingleJournalRssFragment newInstance(int journalId,
                                                       String journalIssn,
                                                       String journalName,
                                                       String feedTitle) {

        // Values go into the arguments bundle, which the system keeps when it recreates the
        // fragment, and onCreate copies them into the presenter.
        SingleJournalRssFragment fragment = new SingleJournalRssFragment();

        Bundle bundle = new Bundle();

        bundle.putInt(ARG_JOURNAL_ID, journalId);
        bundle.putString(ARG_JOURNAL_ISSN, journalIssn);
        bundle.putString(ARG_JOURNAL_NAME, journalName);
        bundle.putString(ARG_FEED_TITLE, feedTitle);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Method to set up the adapter for the screen.
     */
    private void setUpAdapter() {
        // The adapter starts empty and is filled later by swapAdapter from one of the observers.
        rvRssFeeds.setLayoutManager(new LinearLayoutManager(getContext()));
        // 1 = vertical orientation
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(getContext(), 1);
        rvRssFeeds.addItemDecoration(dividerDecoration);
        UIUtils.setRecyclerViewItemAnimation(rvRssFeeds, R.anim.layout_animation_from_bottom);

        // The adapter's theme is the one ThemeHelper returns for this journal's ISSN, so the ISSN
        // must already be set in onCreate.
        mAdapter = new CentralMedicalAlertRecyclerAdapter(new ArrayList<>(),
                mRssFeedListener, ThemeHelper.getInstance().getThemeModel(
                mPresenter.getJournalIssn()));
        rvRssFeeds.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the web view request code is handled; the result code and data are ignored.
        switch (requestCode) {

            case REQUEST_CODE_VIEW_URL:
                onSendAnalyticsForScreen();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance keeps the presenter and disposables across configuration changes,
        // while onCreateView still runs again and fetches afresh.
        setRetainInstance(true);

        mPresenter = new RssFeedPresenter();

        // Without arguments the presenter keeps its defaults for id, ISSN, name and title.
        if (getArguments() != null) {

            mPresenter.setJournalId(getArguments().getInt(ARG_JOURNAL_ID));

            mPresenter.setJournalIssn(getArguments().getString(ARG_JOURNAL_ISSN));

            mPresenter.setJournalName(getArguments().getString(ARG_JOURNAL_NAME));

            mPresenter.setmFeedTitle(getArguments().getString(ARG_FEED_TITLE));

        }

        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();

        // Called with true here and with false in onDestroy, bracketing the fragment's life.
        mPresenter.sendAnalyticsForRss(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_single_journal_rss, container, false);

        // Binding must precede the header text and adapter setup, which use the bound fields.
        ButterKnife.bind(this, view);

        tvFeedHeader.setText(mPresenter.getmFeedTitle());

        // The adapter must exist before fetchData, since every observer writes its result into
        // mAdapter.
        setUpAdapter();

        fetchData();

        mPresenter.sendAnalyticsForRss(getActivity());

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mPresenter.sendAnalyticsForRss(false);

        // Nulling the presenter comes before disposal; pending observers are disposed right after.
        mPresenter = null;

        // Disposing the composite cancels all collected subscriptions, including per-request
        // service observers.
        if (!mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }

    }

    @Override
    public void onSendAnalyticsForScreen() {
        mPresenter.sendAnalyticsForRss(getActivity());
    }
}
