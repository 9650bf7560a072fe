/*
 * Shows the downloads for one issue and keeps them updated. onCreate builds the presenter from the
 * parcelled navigation model. onCreateView binds the views, applies theme colors, creates an empty
 * adapter, sets the title and asks the presenter for the list. The list arrives on the main thread
 * and either fills the adapter or shows the empty panel. While the fragment is resumed, the
 * presenter pushes progress into mDownloadObserver, which updates the adapter and then closes the
 * screen once no downloads remain. Every Rx subscription joins mCompositeDisposable, which is
 * created in onCreate and disposed in onDestroy.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.ErrorHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.adapter.DownloadArticlesRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.download.callback.IContentDownloadItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ArticlesDownloadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.download.presenter.DownloadArticlesPresenter;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.view.TocFragment;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to load the download articles view with details
 */
public class DownloadArticlesFragment extends Fragment {

    /**
     * Key under which newInstance stores the navigation model and onCreate reads it back; both
     * sides must use this same constant.
     */
    private static final String ARG_PARAM_ARTICLES_DOWNLOAD_NAVIGATION_MODEL = "arg_param_articles_download_navigation_model";
    /**
     * Created in onCreate and set to null in onDestroy; other methods use it without a null check,
     * so they rely on running between those two callbacks.
     */
    private DownloadArticlesPresenter mDownloadArticlesPresenter;
    /**
     * Holds the list load, every size check and the observer's own subscription, so onDestroy can
     * cancel all of them with one call.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * Views are assigned by ButterKnife.bind in onCreateView and set to null by the binding's
     * unbind; they are null before onCreateView runs.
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
     * Created in initAdapter with an empty list; onDataAvailable later fills it through
     * swapAdapter.
     */
    private DownloadArticlesRecyclerAdapter mDownloadArticlesRecyclerAdapter;

    /**
     * Callback to handle cancelling of an article download
     */
    IContentDownloadItemInteractionListener iContentDownloadItemInteractionListener = new IContentDownloadItemInteractionListener() {

        @Override
        public void onDownloadCancel(DownloadInfo downloadInfo, int itemPosition) {
            // Hands the item to the presenter; the item position is not used here.
            mDownloadArticlesPresenter.handleCancelDownloadOperation(downloadInfo);
        }

        @Override
        public void onDownloadItemSelected(int itemPosition, View downloadProgressView, String articleType, String aid) {

        }
    };

    /**
     * Observer to update when download is in progress/done
     */
    private SingleObserver<DownloadInfo> mDownloadObserver = new SingleObserver<DownloadInfo>() {
        @Override
        public void onSubscribe(@NonNull Disposable disposable) {
            // Adding the disposable lets onDestroy cancel an update that is still pending.
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(@NonNull DownloadInfo downloadInfo) {
            // Updates that arrive while the fragment is hidden are dropped, so they never touch
            // the views.
            if (!isVisible()) { //Return, if this fragment is not visible to user
                return;
            }
            handleDataOnDownloadUpdate(downloadInfo);
        }

        @Override
        public void onError(@NonNull Throwable e) {
            // Errors are only logged, using TocFragment's class name as the tag; the list stays as
            // it was.
            Log.e(TocFragment.class.getSimpleName(), "Rx error on mDownloadObserver.", e);
        }
    };

    /**
     * Check download list is empty
     */
    private void checkDownloadListEmpty() {

        // The presenter computes the size of the adapter's current list, and the result is
        // observed on the main thread because it may pop the back stack.
        mCompositeDisposable.add(mDownloadArticlesPresenter.getDownloadsListSize(mDownloadArticlesRecyclerAdapter.getArticlesDownloadsList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((downLoadsSize) -> {
                    // Example: if the list ends up with 0 items, the fragment pops itself off the
                    // back stack; a size of 1 or more keeps it open.
                    if (downLoadsSize < 1) {
                        mDownloadArticlesPresenter.popBackStackFragment(getActivity().getSupportFragmentManager());
                    }
                }, e -> {
                    Log.e(getClass().getName(), "RxError on checkDownloadListEmpty in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
                }));
    }

    /**
     * Call the adapter to handle when downloading in progress or completed
     */
    private void handleDataOnDownloadUpdate(DownloadInfo downloadInfo) {
        // Updates apply only after loadData has put at least one item in the adapter; an update
        // that arrives during loading or after an empty result is ignored.
        if (mDownloadArticlesRecyclerAdapter != null && mDownloadArticlesRecyclerAdapter.getArticlesDownloadsList() != null &&
                mDownloadArticlesRecyclerAdapter.getArticlesDownloadsList().size() >= 1)
        {
            mDownloadArticlesRecyclerAdapter.updateDownloadContent(downloadInfo);
            // The size is checked again after every update, so the screen closes as soon as the
            // list becomes empty.
            checkDownloadListEmpty();
        }
    }

    /**
     * Initialize downloads Recycler Adapter and set to the list
     */
    private void initAdapter() {
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvDownloads.setLayoutManager(gridLayoutManager);
        mRvDownloads.setHasFixedSize(false); // Disallowing performance optimization.
        UIUtils.removeItemAnimatorOfRecyclerView(mRvDownloads);
        // The adapter starts empty and reads the presenter's theme model, so this must run after
        // onCreate has created the presenter.
        mDownloadArticlesRecyclerAdapter = new DownloadArticlesRecyclerAdapter(new ArrayList<>(),
                iContentDownloadItemInteractionListener, mDownloadArticlesPresenter.getThemeModel());
        mRvDownloads.setAdapter(mDownloadArticlesRecyclerAdapter);
    }

    /**
     * Load the data from presenter
     * Replace the adapter cache before setting to the displayed recycler view
     */
    private void loadData() {
        // The progress bar stays up until onDataAvailable or onDataError switches the visible
        // panel.
        UIUtils.showProgress(true, getActivity().getApplicationContext(), mLlContentView, mRlEmptyView, mPbDownloadView);

        mCompositeDisposable.add(mDownloadArticlesPresenter.getDownloadsList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((downloadsList) -> onDataAvailable(downloadsList), e -> {
                    Log.e(getClass().getName(), "RxError on loadData in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
                    // ErrorHelper turns the failure into a message for the user, which is shown in
                    // the empty panel.
                    onDataError(ErrorHelper.getApiErrorMessage(getActivity(), e));
                }));
    }

    /**
     * Called on new instance initialization
     *
     * @param articlesDownloadNavigationModel model
     * @return DownloadArticlesFragment
     */
    public static DownloadArticlesFragment newInstance(@NonNull ArticlesDownloadNavigationModel articlesDownloadNavigationModel) {
        // The model goes into the arguments bundle, so it survives when the system recreates the
        // fragment; onCreate reads it back.
        DownloadArticlesFragment fragment = new DownloadArticlesFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_ARTICLES_DOWNLOAD_NAVIGATION_MODEL, articlesDownloadNavigationModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeDisposable = new CompositeDisposable();
        // If the arguments or the model are missing, the presenter gets no navigation model, yet
        // setTitle still reads it later.
        mDownloadArticlesPresenter = new DownloadArticlesPresenter(getActivity());
        if (getArguments() != null) {
            ArticlesDownloadNavigationModel articlesDownloadNavigationModel =
                    getArguments().getParcelable(ARG_PARAM_ARTICLES_DOWNLOAD_NAVIGATION_MODEL);
            if (articlesDownloadNavigationModel != null) {
                mDownloadArticlesPresenter.setArticlesDownloadNavigationModel(articlesDownloadNavigationModel);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: views must be bound before theming, the adapter must exist before
        // loadData's result is swapped into it, and setTitle relies on the model set in onCreate.
        View rootView = inflater.inflate(R.layout.fragment_content_download, container, false);
        ButterKnife.bind(this, rootView);
        setupViewsBasedOnJournalTheme();
        initAdapter();
        setTitle();
        loadData();
        return rootView;
    }

    /**
     * Update title with data
     */
    private void setTitle() {
        mTvDownloadTitle.setText(mDownloadArticlesPresenter.getArticlesDownloadNavigationModel().getIssueTitle());
    }

    /**
     * Update dynamic values color and theme details to all views
     */
    private void setupViewsBasedOnJournalTheme() {
        ThemeModel themeModel = mDownloadArticlesPresenter.getThemeModel();

        // The theme accent string goes through Color.parseColor, which throws
        // IllegalArgumentException for a format it does not accept; #RRGGBB is one accepted
        // format.
        mPbDownloadView.getIndeterminateDrawable().
                setColorFilter(Color.parseColor(themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        mTvEmptyView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        // The empty-view icon gets the generic text color here; onDataError applies the tint again
        // after it swaps the image.
        DrawableCompat.setTint(mIvEmptyView.getDrawable(), ContextCompat.getColor(getActivity(), R.color.colorGenericText));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDownloadArticlesPresenter = null;
        // The check stops dispose from running twice; disposing cancels pending loads and size
        // checks, so their callbacks never reach a destroyed fragment.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The observer is registered here and unregistered in onPause, so progress updates arrive
        // only while the fragment is resumed.
        mDownloadArticlesPresenter.registerDownloadActionChangeListener(mDownloadObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering passes the application context, not the observer.
        mDownloadArticlesPresenter.unregisterDownloadActionChangeListener(getActivity().getApplicationContext());
    }

    /**
     * Display error page
     *
     * @param message error
     */
    private void onDataError(String message) {
        mRlEmptyView.setVisibility(View.VISIBLE);

        // With no network, the offline text and icon replace the given message; for example, an
        // empty list shows the connection error instead of the no-downloads text.
        if (!AppUtils.checkNetwork(getActivity().getApplicationContext())) {
            mTvEmptyView.setText(getString(R.string.error_check_your_connection));
            mIvEmptyView.setImageResource(R.drawable.ic_offline_72dp);
        } else {
            mTvEmptyView.setText(message);
            mIvEmptyView.setImageResource(R.drawable.ic_download_24dp);
        }

        // Setting a new image resource replaces the drawable, so the tint from
        // setupViewsBasedOnJournalTheme has to be applied again.
        DrawableCompat.setTint(mIvEmptyView.getDrawable(),
                ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        // Hides the content and progress bar and leaves the empty panel showing.
        UIUtils.showError(true, getActivity(), mLlContentView, mRlEmptyView, mPbDownloadView);
    }

    /**
     * Set data to adapter when available
     *
     * @param downloadsList data
     */
    private void onDataAvailable(@NonNull List<DownloadInfo> downloadsList) {
        // Data fetched successfully.
        // Replace the old data with new.
        if (downloadsList.isEmpty()) {
            // An empty list takes the error path and leaves the adapter empty, so
            // handleDataOnDownloadUpdate ignores any later updates.
            onDataError(getString(R.string.text_no_downloads_available));
            return;
        }
        // Replaces the adapter's list before the content is revealed, so the entry animation runs
        // on the new items.
        mDownloadArticlesRecyclerAdapter.swapAdapter(downloadsList);
        // Display the screen.
        UIUtils.showProgress(false, getActivity().getApplicationContext(), mLlContentView, mRlEmptyView, mPbDownloadView);
        // RecyclerView animation
        UIUtils.setRecyclerViewItemAnimation(mRvDownloads, R.anim.layout_animation_from_bottom);
    }

}
