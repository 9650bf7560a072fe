/*
 * Shows the list of issue-level downloads and keeps it current while downloads change. onCreate
 * builds a CompositeDisposable and the presenter and hands the presenter the navigation model from
 * the arguments. onCreateView binds views, applies the theme, creates an adapter with an empty
 * list and starts loadData, whose result arrives on the main thread and goes to onDataAvailable or
 * onDataError. Between onResume and onPause, mDownloadObserver is registered with the presenter;
 * each update it receives while the fragment is visible is merged into the adapter, and the list
 * is then checked for emptiness. Every subscription is added to mCompositeDisposable, which is
 * disposed in onDestroy.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.download.adapter.DownloadAipIssueRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.download.callback.IContentDownloadItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.download.model.AipIssueDownloadsModel;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ContentDownloadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.download.presenter.DownloadAipIssuePresenter;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.view.TocFragment;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents DownloadAipIssueFragment screen which displays list of available downloads for Aip issue.
 */
public class DownloadAipIssueFragment extends ContentDownloadsBaseFragment {
    /**
     * Key shared by newInstance and onCreate; both must use this same string.
     */
    private static final String ARG_PARAM_CONTENT_DOWNLOAD_NAVIGATION_MODEL = "arg_param_content_download_navigation_model";

    /**
     * This and the other bound views below are filled in onCreateView and stay null before it
     * runs.
     */
    @BindView(R.id.fragment_downloads_ll_content)
    LinearLayout mLlContentView;

    @BindView(R.id.fragment_downloads_tv_title)
    TextView mTvDownloadTitle;

    @BindView(R.id.fragment_downloads_rl_empty_view)
    RelativeLayout mRlEmptyView;

    @BindView(R.id.fragment_downloads_iv_empty_view)
    ImageView mIvEmptyView;

    @BindView(R.id.fragment_downloads_tv_empty_view)
    TextView mTvEmptyView;

    @BindView(R.id.fragment_downloads_progressbar)
    ProgressBar mPbDownloadView;

    @BindView(R.id.fragment_downloads_recycler_view)
    RecyclerView mRvDownloads;
    /**
     * Created in onCreate and set to null in onDestroy.
     */
    private DownloadAipIssuePresenter mDownloadAipIssuePresenter;
    private DownloadAipIssueRecyclerAdapter mDownloadAipIssueRecyclerAdapter;
    /**
     * Holds every subscription, including the one from the download observer, so that disposing it
     * in onDestroy stops all callbacks at once.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * Passed to the adapter in initAdapter, and receives item taps and cancel requests from the
     * rows.
     */
    IContentDownloadItemInteractionListener iContentDownloadItemInteractionListener = new IContentDownloadItemInteractionListener() {
        @Override
        public void onDownloadItemSelected(int position, View anchorView, String productName, String issueJid) {
            // Taps are ignored when no host listener is attached, and items for which the
            // presenter reports isAipDownload do not open the articles screen.
            if (mListener != null) {
                if (!mDownloadAipIssuePresenter.isAipDownload(issueJid)) {
                    mListener.onOpenDownloadArticlesFragment(anchorView, mDownloadAipIssuePresenter.getArticlesDownloadNavigationModel(issueJid, productName));
                }
            }
        }

        @Override
        public void onDownloadCancel(DownloadInfo downloadInfo, int position) {
            // Only the DownloadInfo is forwarded; the row position is not used here.
            mDownloadAipIssuePresenter.handleCancelDownloadOperation(downloadInfo);
        }
    };

    /**
     * The presenter counts the adapter's current list; a count below 1, for example 0 after the
     * last download is removed, switches the screen to the empty view. Errors are only logged.
     */
    private void checkDownloadListEmpty() {
        DownloadAipIssueFragment downloadAipIssueFragment = this;
        mCompositeDisposable.add(mDownloadAipIssuePresenter.getDownloadsListSize(mDownloadAipIssueRecyclerAdapter.getAipIssueDownloadsList())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Integer size) -> {
                    if (size < 1) {
                        downloadAipIssueFragment.onDataError(getString(R.string.text_no_downloads_available));
                    }
                }, throwable -> {
                    Log.e(downloadAipIssueFragment.getClass().getName(), "RxError on checkDownloadListEmpty in " + downloadAipIssueFragment.getClass().getSimpleName() + " : " + throwable.getMessage(), throwable);
                }));
    }

    private void handleDataOnDownloadUpdate(DownloadInfo downloadInfo) {
        // Updates are dropped while the adapter has no rows, for example before loadData has
        // finished, so an update never builds the list on its own.
        if (mDownloadAipIssueRecyclerAdapter != null && mDownloadAipIssueRecyclerAdapter.getAipIssueDownloadsList() != null && mDownloadAipIssueRecyclerAdapter.getAipIssueDownloadsList().size() >= 1) {
            DownloadAipIssueFragment downloadAipIssueFragment = this;
            mCompositeDisposable.add(mDownloadAipIssuePresenter.getUpdatedAipIssueDownloadModel(downloadInfo, mDownloadAipIssueRecyclerAdapter.getAipIssueDownloadsList())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((AipIssueDownloadsModel aipIssueDownloadsModel) -> {
                                mDownloadAipIssueRecyclerAdapter.updateDownloadContent(aipIssueDownloadsModel);
                                // The emptiness check comes after the adapter update, because that
                                // update may have removed the last item.
                                checkDownloadListEmpty();
                            },
                            throwable -> {
                                Log.e(downloadAipIssueFragment.getClass().getName(), "RxError on handleDataOnDownloadUpdate in " + downloadAipIssueFragment.getClass().getSimpleName() + " : " + throwable.getMessage(), throwable);
                            }));
        }
    }

    /**
     * Registered in onResume. onSubscribe adds its disposable to the shared composite, so
     * onDestroy also cuts this stream.
     */
    private SingleObserver<DownloadInfo> mDownloadObserver = new SingleObserver<DownloadInfo>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(DownloadInfo downloadInfo) {
            // Updates are skipped while the fragment is hidden or not shown; onHiddenChanged
            // reloads the whole list when the fragment is shown again.
            if (!isVisible())
                return;

            handleDataOnDownloadUpdate(downloadInfo);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx error on mDownloadObserver.", e);
        }
    };

    /**
     * A one-column grid with item animation removed. The adapter starts with an empty list, which
     * is why handleDataOnDownloadUpdate ignores updates until loadData fills it.
     */
    private void initAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvDownloads.setLayoutManager(gridLayoutManager);
        mRvDownloads.setHasFixedSize(false);
        UIUtils.removeItemAnimatorOfRecyclerView(mRvDownloads);
        mDownloadAipIssueRecyclerAdapter = new DownloadAipIssueRecyclerAdapter(new ArrayList<AipIssueDownloadsModel>(), iContentDownloadItemInteractionListener, mDownloadAipIssuePresenter.getThemeModel());
        mRvDownloads.setAdapter(mDownloadAipIssueRecyclerAdapter);
    }

    /**
     * Shows the progress view first. Success goes to onDataAvailable; failure is logged and shown
     * as the empty message. Called from onCreateView and again each time the fragment is
     * un-hidden.
     */
    private void loadData() {
        UIUtils.showProgress(true, getActivity().getApplicationContext(), mLlContentView, mRlEmptyView, mPbDownloadView);
        DownloadAipIssueFragment downloadAipIssueFragment = this;
        mCompositeDisposable.add(mDownloadAipIssuePresenter.getDownloadsList()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aipIssueDownloadsModels -> {
                    onDataAvailable(aipIssueDownloadsModels);
                }, throwable -> {
                    Log.e(downloadAipIssueFragment.getClass().getName(), "RxError on loadData in " + downloadAipIssueFragment.getClass().getSimpleName() + " : " + throwable.getMessage(), throwable);
                    onDataError(getString(R.string.text_no_downloads_available));
                }));
    }

    /**
     * Stores the model in the fragment arguments, which Android keeps when it re-creates the
     * fragment, instead of in a field.
     */
    public static DownloadAipIssueFragment newInstance(ContentDownloadNavigationModel contentDownloadNavigationModel) {
        DownloadAipIssueFragment fragment = new DownloadAipIssueFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_CONTENT_DOWNLOAD_NAVIGATION_MODEL, contentDownloadNavigationModel);
        fragment.setArguments(args);
        return fragment;
    }

    private void onDataAvailable(List<AipIssueDownloadsModel> aipIssueDownloadsModels) {
        // An empty result is handled like an error and shows the no-downloads message rather than
        // an empty list.
        if (aipIssueDownloadsModels.isEmpty()) {
            onDataError(getString(R.string.text_no_downloads_available));
            return;
        }

        mDownloadAipIssueRecyclerAdapter.swapAdapter(aipIssueDownloadsModels);
        // The progress view is hidden only after the new rows are swapped in, and the layout
        // animation then runs on those rows.
        UIUtils.showProgress(false, getActivity().getApplicationContext(), mLlContentView, mRlEmptyView, mPbDownloadView);
        UIUtils.setRecyclerViewItemAnimation(mRvDownloads, R.anim.layout_animation_from_bottom);
    }

    private void onDataError(String message) {
        mRlEmptyView.setVisibility(View.VISIBLE);
        // With no network, the offline text and icon replace the given message whatever it says.
        if (!AppUtils.checkNetwork(getActivity().getApplicationContext())) {
            mTvEmptyView.setText(getString(R.string.error_check_your_connection));
            mIvEmptyView.setImageResource(R.drawable.ic_offline_72dp);
        } else {
            mTvEmptyView.setText(message);
            mIvEmptyView.setImageResource(R.drawable.ic_download_24dp);
        }
        // The tint is applied again because setImageResource has just replaced the drawable;
        // mutate keeps the tint from changing other users of the same drawable.
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvEmptyView.getDrawable().mutate(), androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        UIUtils.showError(true, getActivity(), mLlContentView, mRlEmptyView, mPbDownloadView);
    }

    private void setupViewsBasedOnJournalTheme() {
        ThemeModel themeModel = mDownloadAipIssuePresenter.getThemeModel();
        // The spinner is tinted with the theme's accent color using MULTIPLY; a malformed color
        // string makes parseColor throw.
        mPbDownloadView.getIndeterminateDrawable().setColorFilter(Color.parseColor(themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        mTvEmptyView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvEmptyView.getDrawable().mutate(), androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so any input has to
     * travel in the arguments set by newInstance.
     */
    public DownloadAipIssueFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView, which adds subscriptions to it.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mDownloadAipIssuePresenter = new DownloadAipIssuePresenter(getActivity());
        if (getArguments() != null) {
            ContentDownloadNavigationModel contentDownloadNavigationModel = getArguments().getParcelable(ARG_PARAM_CONTENT_DOWNLOAD_NAVIGATION_MODEL);
            if (contentDownloadNavigationModel != null) {
                mDownloadAipIssuePresenter.setContentDownloadNavigationModel(contentDownloadNavigationModel);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_content_download, container, false);
        // Binding must come before theming, adapter setup and loading, because all three use the
        // bound views.
        ButterKnife.bind(this, view);
        setupViewsBasedOnJournalTheme();
        initAdapter();
        loadData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDownloadAipIssuePresenter = null;
        // Dispose runs only once; a composite that is already disposed is left alone.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again triggers a full reload, which covers updates skipped by
        // mDownloadObserver while the fragment was hidden.
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so updates only arrive while the fragment is
        // resumed.
        mDownloadAipIssuePresenter.unregisterDownloadActionChangeListener(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        mDownloadAipIssuePresenter.registerDownloadActionChangeListener(mDownloadObserver);
    }
}
