/*
 * Shows a list of medical alert media items under a player. Arguments from newInstance are read in
 * onCreate, and onCreateView binds the views and wires the list adapter, chrome client, URL filter
 * and download listener. It then auto-plays the first item. Picking an item marks it read and
 * loads its video URL in the web player. A download started in that web view is played in the
 * native VideoView instead, and a button can open it in MediaPlayerActivity; the returned position
 * is then restored. Fullscreen toggles from the chrome client change the window flags and
 * orientation and are forwarded to the hosting listener.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.view;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.activities.MediaPlayerActivity;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalBaseFragment;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.adapter.MedicalAlertVideoRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.callback.OnMedicalAlertVideoInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertMediaModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertType;
import com.valronor.stmj.jat.newsstand.amgp.rss.presenter.MedicalAlertMediaPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.video.VideoEnabledWebChromeClient;
import com.valronor.stmj.jat.newsstand.amgp.view.video.VideoEnabledWebView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class MedicalAlertMediaListFragment extends JournalBaseFragment implements OnMedicalAlertVideoInteractionListener {

    private static final String ARG_PARAM_MEDIA_LIST = "param_media_list";
    private static final String ARG_PARAM_MEDIA_SECTION_NAME = "param_media_section_name";
    private static final String ARG_PARAM_JOURNAL_ISSN = "param_journal_issn";
    private static final String ARG_PARAM_JOURNAL_NAME = "param_journal_name";
    private static final String ARG_PARAM_MEDICAL_ALERT_TYPE = "arg_param_medical_alert_type";
    /**
     * Request code sent with the MediaPlayerActivity intent and matched again in onActivityResult.
     */
    private static final int REQUEST_VIDEO_FULL_SCREEN = 100;

    @BindView(R.id.flVideoViewContainer)
    View flVideoViewContainer;
    @BindView(R.id.video_player)
    VideoView videoPlayer;
    @BindView(R.id.ibFullScreenEnter)
    ImageButton ibFullScreenEnter;
    @BindView(R.id.media_title)
    TextView tvMediaTitle;
    @BindView(R.id.media_description)
    TextView tvMediaDescription;
    @BindView(R.id.rvMedicalAlertVideoList)
    RecyclerView rvMedicalAlertVideoList;
    @BindView(R.id.viewPlayer)
    VideoEnabledWebView viewPlayer;
    @BindView(R.id.nonVideoLayout)
    View nonVideoLayout;
    @BindView(R.id.videoLayout)
    ViewGroup videoLayout;
    @BindView(R.id.videoProgress)
    View videoProgress;
    private ArrayList<MedicalAlertMediaModel> mMedicalAlertMediaModels;
    private String mMediaSectionName;
    private MedicalAlertVideoRecyclerAdapter mAdapter;
    /**
     * Written only by enableFullScreenMode and disableFullScreenMode through setFullScreenMode.
     */
    private boolean mFullScreenMode;
    private MedicalAlertMediaPresenter mPresenter;
    private DownloadListener mDownloadListener;
    private VideoEnabledWebChromeClient.ToggledFullscreenCallback mToggledFullscreenCallback;

    /**
     * Both lambdas are built here but touch the bound views only when they run, which happens
     * after onCreateView has bound them.
     */
    public MedicalAlertMediaListFragment() {
        mMedicalAlertMediaModels = new ArrayList<>();
        // Direct media downloads are played in the native video player instead of the web view
        mDownloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // A new controller is created on every download, attached to the native player and
            // anchored to it.
            MediaController mediaController = new MediaController(getContext());
            mediaController.setAnchorView(videoPlayer);
            mediaController.setMediaPlayer(videoPlayer);
            Uri ur = Uri.parse(url);
            videoPlayer.setMediaController(mediaController);
            videoPlayer.setVideoURI(ur);
            flVideoViewContainer.setVisibility(View.VISIBLE);
            viewPlayer.setVisibility(View.GONE);
            // Playback starts once the URI is prepared; show(0) keeps the controls visible until
            // they are hidden explicitly.
            videoPlayer.setOnPreparedListener(mp -> {
                videoPlayer.start();
                mediaController.show(0);

            });

            // Each download replaces this click listener, so the fullscreen button always opens
            // the most recent download URL.
            ibFullScreenEnter.setOnClickListener(v -> {
                Intent intentFullScreen = new Intent(getActivity(), MediaPlayerActivity.class);
                intentFullScreen.putExtra(getString(R.string.key_media_path), url);
                intentFullScreen.putExtra(getString(R.string.key_media_title), "");
                intentFullScreen.putExtra(getString(R.string.EXTRA_JOURNAL_ISSN), mPresenter.getJournalIssn());
                // The current position in milliseconds is sent so the fullscreen player can resume
                // there; onActivityResult seeks back to the position it returns.
                intentFullScreen.putExtra(getString(R.string.key_media_seek_duration), videoPlayer.getCurrentPosition());
                startActivityForResult(intentFullScreen, REQUEST_VIDEO_FULL_SCREEN);
            });
        };

        // The chrome client calls this callback; the window is changed first, then exactly one
        // listener is told, with mMultiJournalInteractionListener taking priority over mListener.
        mToggledFullscreenCallback = isMediaEnterFullScreen -> {
            if (isMediaEnterFullScreen) {
                enableFullScreenMode();
            } else {
                disableFullScreenMode();
            }

            if (mMultiJournalInteractionListener != null) {
                mMultiJournalInteractionListener.onVideoRssFullScreen(isMediaEnterFullScreen);
            } else if (mListener != null) {
                mListener.onVideoRssFullScreen(isMediaEnterFullScreen);
            }
        };
    }

    private void disableFullScreenMode() {
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        // AND with the complement clears only these two bits and keeps every other window flag.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        // Tablets return to SCREEN_ORIENTATION_USER, and other devices are locked back to
        // portrait.
        getActivity().setRequestedOrientation(AppUtils.isTablet(getActivity()) ? ActivityInfo.SCREEN_ORIENTATION_USER : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullScreenMode(false);
    }

    private void enableFullScreenMode() {
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        getActivity().getWindow().setAttributes(attrs);
        // Low-profile mode dims the system bars rather than hiding them.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setFullScreenMode(true);
    }

    private void initViews(View fragmentView) {

        // Only a null ISSN selects the app theme here; an empty string is still passed to
        // getThemeModel.
        ThemeModel themeModel = (mPresenter.getJournalIssn() == null) ?
                ThemeHelper.getInstance().getAppThemeModel() : ThemeHelper.getInstance().getThemeModel(mPresenter.getJournalIssn());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvMedicalAlertVideoList.setLayoutManager(linearLayoutManager);
        rvMedicalAlertVideoList.setHasFixedSize(true);
        UIUtils.addItemDividerDecorationToRecyclerView(rvMedicalAlertVideoList, linearLayoutManager);

        mAdapter = new MedicalAlertVideoRecyclerAdapter(getContext(), mMedicalAlertMediaModels, this, themeModel);
        rvMedicalAlertVideoList.setAdapter(mAdapter);

        // The chrome client gets the normal layout, the fullscreen video container, the progress
        // view and the web view, and reports toggles through mToggledFullscreenCallback.
        VideoEnabledWebChromeClient videoEnabledWebChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, videoProgress, viewPlayer);
        videoEnabledWebChromeClient.setOnToggledFullscreen(mToggledFullscreenCallback);
        viewPlayer.setWebChromeClient(videoEnabledWebChromeClient);

        // Only YouTube pages are loaded inside the player; other URLs are blocked
        viewPlayer.setWebViewClient(new WebViewClient() {
            // Overload used on API 21 and later.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the load, so any host not containing the YouTube domain
                // is blocked. A null request is allowed, and a URL without a host is blocked.
                return request != null && !StringUtils.contains(request.getUrl().getHost(),
                        getString(R.string.url_youtube_domain));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Used before API 21; an empty URL is allowed to load, and a URL with no host
                // is blocked.
                if (StringUtils.isNotEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    return !StringUtils.contains(host, getString(R.string.url_youtube_domain));
                }
                return false;
            }
        });

        // Downloads from the web player go to mDownloadListener, which moves playback to the
        // native VideoView.
        viewPlayer.setDownloadListener(mDownloadListener);
    }

    private boolean isFullScreenMode() {
        return mFullScreenMode;
    }

    /**
     * The media list and the alert type are stored as Serializable extras, and onCreate casts them
     * back to the same types.
     */
    public static MedicalAlertMediaListFragment newInstance(MedicalAlertType medicalAlertType, ArrayList<MedicalAlertMediaModel> mediaModelList, String sectionName, String journalIssn, String journalName) {
        MedicalAlertMediaListFragment fragment = new MedicalAlertMediaListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_MEDIA_LIST, mediaModelList);
        args.putString(ARG_PARAM_MEDIA_SECTION_NAME, sectionName);
        args.putString(ARG_PARAM_JOURNAL_ISSN, journalIssn);
        args.putString(ARG_PARAM_JOURNAL_NAME, journalName);
        args.putSerializable(ARG_PARAM_MEDICAL_ALERT_TYPE, medicalAlertType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Analytics are sent on every selection, including the automatic play of the first item,
     * before the URL loads.
     */
    private void prepareVideoPlayer(final MedicalAlertMediaModel selectedMedicalAlertMediaModel) {
        mPresenter.sendMediaAnalytics(getContext(), selectedMedicalAlertMediaModel);
        viewPlayer.loadUrl(selectedMedicalAlertMediaModel.getVideoUrl());
    }

    /**
     * Uses the platform ActionBar; when the activity has none, the title and up button are
     * skipped.
     */
    private void setActionBar() {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(mMediaSectionName);
        // Registers for menu callbacks so the home button reaches onOptionsItemSelected.
        this.setHasOptionsMenu(true);
    }

    private void setFullScreenMode(boolean fullScreenMode) {
        mFullScreenMode = fullScreenMode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The seek happens only for the fullscreen request, with result data present, while the
        // native player is still bound; the position defaults to 0 if the extra is absent.
        if (requestCode == REQUEST_VIDEO_FULL_SCREEN && data != null && videoPlayer != null) {
            videoPlayer.seekTo(data.getIntExtra(getString(R.string.key_media_seek_duration), 0));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created even without arguments; the true flag sent here pairs with the
        // false flag sent in onDestroy.
        mPresenter = new MedicalAlertMediaPresenter();
        if (getArguments() != null) {
            mMedicalAlertMediaModels = (ArrayList<MedicalAlertMediaModel>) getArguments().getSerializable(ARG_PARAM_MEDIA_LIST);
            mMediaSectionName = getArguments().getString(ARG_PARAM_MEDIA_SECTION_NAME);
            mPresenter.setJournalIssn(getArguments().getString(ARG_PARAM_JOURNAL_ISSN));
            mPresenter.setJournalName(getArguments().getString(ARG_PARAM_JOURNAL_NAME));
            mPresenter.setMedicalAlertType((MedicalAlertType) getArguments().getSerializable(ARG_PARAM_MEDICAL_ALERT_TYPE));
        }
        mPresenter.sendMedicalAlertAnalytics(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_medical_alert_video_list, container, false);

        // Binding must come before initViews and onPlayVideo, because both use the bound fields.
        ButterKnife.bind(this, fragmentView);

        initViews(fragmentView);
        setActionBar();


        mPresenter.sendMedicalAlertMediaAnalytics(getActivity());
        // With an empty list nothing plays; with three items, item 0 is marked read, highlighted
        // and loaded.
        if (!mMedicalAlertMediaModels.isEmpty())
            onPlayVideo(0, mMedicalAlertMediaModels.get(0));

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.sendMedicalAlertAnalytics(false);
        // Null checks guard against the views having already been unbound.
        if (viewPlayer != null) {
            viewPlayer.destroy();
        }

        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Pops the top entry of the activity's back stack; returning true consumes the home
            // click.
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The native player is stopped, not paused, and only while it is visible and playing;
        // returning to the screen does not restart it.
        viewPlayer.onPause();
        if (videoPlayer.isPlaying() && flVideoViewContainer.getVisibility() == View.VISIBLE)
            videoPlayer.stopPlayback();
    }

    @Override
    public void onPlayVideo(int position, final MedicalAlertMediaModel mediaModel) {
        // Marks the item read on the presenter and on the model, then refreshes that row with the
        // model as payload and highlights it.
        mPresenter.updateFeedRead(getContext(), mediaModel.getFeedId());

        mediaModel.setRead(true);
        mAdapter.notifyItemChanged(position, mediaModel);
        mAdapter.setItemSelected(position);
        tvMediaTitle.setText(mediaModel.getTitle());
        tvMediaDescription.setText(mediaModel.getDescription());

        // If the native player was showing a download, it is stopped and hidden so the web player
        // becomes visible again before the new URL loads.
        if (flVideoViewContainer.getVisibility() == View.VISIBLE) {
            if (videoPlayer.isPlaying()) videoPlayer.stopPlayback();
            flVideoViewContainer.setVisibility(View.GONE);
            viewPlayer.setVisibility(View.VISIBLE);
        }
        prepareVideoPlayer(mediaModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the web player that onPause paused.
        viewPlayer.onResume();
    }
}
