/*
 * Shows an article's videos in a grid, with two columns on tablets and one otherwise, and handles
 * play and download taps for them. The presenter is created in onAttach, gets its transfer model
 * in onCreate, and then loads the video list in onCreateView into an adapter that starts empty. A
 * download tap checks the network, stores the chosen bean and position in the presenter, and runs
 * an access check. When that succeeds, a dialog opens whose buttons either start a login or start
 * downloads that read back the stored state. Every Rx subscription goes into one
 * CompositeDisposable, which onDetach disposes.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter.ArticleDetailVideoAdapter;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.presenter.ArticleDetailMediaPresenter;
import com.valronor.stmj.jat.newsstand.amgp.bean.MediaDetailsBean;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ArticleDetailVideoFragment extends Fragment {

    /**
     * Bundle key that newInstance writes the transfer model under and onCreate reads it back from.
     */
    private static final String ARG_PARAM_ARTICLE_MEDIA_TRANSFER_MODEL = "arg_param_article_media_transfer_model";

    @BindView(R.id.video_list)
    RecyclerView rvVideos;

    private ArticleDetailVideoAdapter mAdapter;
    private CompositeDisposable mCompositeDisposable;
    private ArticleDetailMediaPresenter mPresenter;

    /**
     * Button handler for the download dialog. It relies on the presenter state set earlier by
     * onDownloadClicked and mArticleMediaAccessParam.
     */
    private CustomDialog.OnDialogButtonClickListener mOnDialogButtonClickListener = (CustomDialog dialog, int buttonId) -> {
        switch (buttonId) {
            case R.id.d_iao_button_existing_member:
                // "Existing member" opens LoginActivity with the ISSN taken from the dialog's
                // access parameters. The result comes back in onActivityResult under
                // REQUEST_LOGIN, which reopens the download dialog.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                LoginNavigationModel loginNavigationModel
                        = new LoginNavigationModel(dialog.getAccessParameters().journalISSN);
                intent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), loginNavigationModel);
                startActivityForResult(intent, getResources().getInteger(R.integer.REQUEST_LOGIN));
                break;
            // These three download buttons share one path. There is no default branch, so any
            // other button id does nothing.
            case R.id.d_da_button_ok:
            case R.id.d_download_media_options_btn_all_multimedia:
            case R.id.d_download_media_options_btn_single_media:
                // Returns quietly until the access observer has stored parameters in the
                // presenter.
                if (mPresenter.getAccessParameters() == null) {
                    return;
                }
                if (AppUtils.checkNetwork(getContext())) {
                    // OK and "all multimedia" download every title the adapter holds. The AIP flag
                    // in the access parameters chooses the AIP supplement download over the issue
                    // supplement download.
                    if (buttonId == R.id.d_da_button_ok || buttonId == R.id.d_download_media_options_btn_all_multimedia) {
                        if (mPresenter.getAccessParameters().isAIP) {
                            mPresenter.downloadAipSupplement(getActivity(), mAdapter.getMediaTitleList());
                        } else {
                            mPresenter.downloadIssueSupplement(getActivity(), mAdapter.getMediaTitleList());
                        }
                        // Status 42 is set on every adapter item as soon as the download is
                        // requested.
                        mAdapter.updateDownloadStatus(42);
                    } else if (buttonId == R.id.d_download_media_options_btn_single_media) {
                        // A single-media download uses the title of the bean stored in
                        // onDownloadClicked. Status 42 then goes only to the stored position, e.g.
                        // position 3 changes only the fourth item.
                        mPresenter.downloadSingleMediaSupplement
                                (getActivity(), mPresenter.getMediaDetailsBean().getMediaTitle());
                        mAdapter.updateDownloadStatusAtPosition
                                (mPresenter.getSelectedMediaDetailBeanPosition(), 42);

                    }
                } else {
                    // When offline, nothing is downloaded and a short snackbar in the theme's
                    // primary colour reports the network error.
                    UIUtils.showSnackBar
                            (getContext(), rvVideos, getString(R.string.msg_network_error), Snackbar.LENGTH_SHORT,
                                    mPresenter.getThemeModel().getColorPrimary());
                }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Callers
     * use newInstance, whose arguments bundle survives that recreation.
     */
    public ArticleDetailVideoFragment() {
    }

    public static ArticleDetailVideoFragment newInstance(ArticleMediaTransferModel detailTransferModel) {
        ArticleDetailVideoFragment fragment = new ArticleDetailVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_ARTICLE_MEDIA_TRANSFER_MODEL, detailTransferModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives the video list. Its subscription goes into the composite so onDetach can dispose
     * it. onError does nothing, so the grid keeps the empty list it was created with.
     */
    private SingleObserver<List<MediaDetailsBean>> mVideosObserver = new SingleObserver<List<MediaDetailsBean>>() {
        @Override
        public void onSubscribe(Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(List<MediaDetailsBean> videoMediaDetailsBeans) {
            mAdapter.swapAdapter(videoMediaDetailsBeans);
        }

        @Override
        public void onError(Throwable e) {
        }

    };

    /**
     * Needs the transfer model set in onCreate and rvVideos bound by ButterKnife. The adapter
     * starts with an empty list, which the fetch in onCreateView later swaps out.
     */
    private void setUpAdapter() {
        mAdapter = new ArticleDetailVideoAdapter(new ArrayList<>(),
                mPresenter.getTransferModel().getArticleInfoId(),
                mPresenter.getTransferModel().getJournalIssn(), mMediaOptionClickListener);

        // Column count comes from the device type: 2 on a tablet, 1 on a phone.
        rvVideos.setLayoutManager(new GridLayoutManager(getContext(), (AppUtils.isTablet(getContext()) ? 2 : 1)));
        rvVideos.setAdapter(mAdapter);
    }

    /**
     * Passed to the adapter. It receives play and download taps for each row.
     */
    private ArticleDetailMediaActivity.OnMediaOptionClickListener mMediaOptionClickListener = new ArticleDetailMediaActivity.OnMediaOptionClickListener() {
        @Override
        public void onPlayClicked(int position, String fileName, String mediaTitle, String mediaType) {
            // The analytics event is sent before the player activity starts. The player gets the
            // file name, title and journal ISSN.
            mPresenter.sendAnalyticsForContentPlay(getContext(), true, mediaType, mediaTitle);
            AppUtils.startMediaPlayerActivity(getActivity(), mediaTitle, fileName,
                    mPresenter.getTransferModel().getJournalIssn());
        }

        @Override
        public void onDownloadClicked(int position, MediaDetailsBean mediaDetailsBean) {

            // The network check comes first, so an offline tap leaves the earlier selection and
            // access parameters in the presenter unchanged.
            if (!AppUtils.checkNetwork(getContext())) {
                UIUtils.showSnackBar(getContext(), rvVideos,
                        getString(R.string.msg_network_error), Snackbar.LENGTH_SHORT,
                        mPresenter.getThemeModel().getColorPrimary());
                return;
            }

            // The bean and position are stored before the access request because the dialog, the
            // single-media download and onActivityResult all read them back later.
            mPresenter.setMediaDetailsBean(mediaDetailsBean);
            mPresenter.setSelectedMediaDetailBeanPosition(position);
            mPresenter.requestArticleDownloadWithAccessCheck(getActivity(), rvVideos, mArticleMediaAccessParam);
        }
    };

    /**
     * Result of the access check started in onDownloadClicked.
     */
    private SingleObserver<AccessParameters> mArticleMediaAccessParam = new SingleObserver<AccessParameters>() {
        @Override
        public void onSubscribe(Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(AccessParameters accessParams) {
            // Stored so the dialog handler and the post-login reopen in onActivityResult can use
            // the same parameters.
            mPresenter.setAccessParameters(accessParams);

            AppUtils.openSingleMediaFileDownloadDialog(getActivity(),
                    mPresenter.getAccessParameters(), mOnDialogButtonClickListener,
                    mPresenter.getMediaDetailsBean(), true, mPresenter.getThemeModel());

        }

        @Override
        public void onError(Throwable e) {
            // A failed access check is only logged, and no dialog opens.
            Log.e(ArticleDetailVideoFragment.class.getSimpleName(),
                    "Rx error on Access Params " + e.getMessage(), e);
        }

    };

    /**
     * The order matters: bind the views, then build the adapter on rvVideos, then fetch the list
     * whose result is swapped into that adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_detail_video, container, false);
        ButterKnife.bind(this, view);
        setUpAdapter();
        mPresenter.fetchVideoMediaList(getContext(),
                mPresenter.getTransferModel().getArticleInfoId(),
                mPresenter.getTransferModel().getJournalIssn(), mVideosObserver);
        return view;
    }

    /**
     * onAttach runs before onCreate and onCreateView, so the presenter and composite exist by the
     * time those use them. Each attach creates fresh instances.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCompositeDisposable = new CompositeDisposable();
        mPresenter = new ArticleDetailMediaPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the presenter has no transfer model, which setUpAdapter and the fetch
        // in onCreateView then read.
        if (getArguments() != null) {
            mPresenter.setArticleMediaTransferModel(getArguments().getParcelable(ARG_PARAM_ARTICLE_MEDIA_TRANSFER_MODEL));
        }
    }

    /**
     * After a successful login, this reopens the download dialog with the access parameters and
     * bean kept in the presenter. Any other request code or result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == getResources().getInteger(R.integer.REQUEST_LOGIN)) {
            if (resultCode == getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {
                // Skips the dialog if the fragment is no longer attached to its activity.
                if (!isAdded()) {
                    return;
                }
                AppUtils.openSingleMediaFileDownloadDialog(getActivity(),
                        mPresenter.getAccessParameters(), mOnDialogButtonClickListener,
                        mPresenter.getMediaDetailsBean(), true, mPresenter.getThemeModel());

            }
        }
    }

    /**
     * Drops the presenter and disposes pending subscriptions, unless the composite is already
     * disposed. The adapter reference is kept.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter = null;
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Lets outside code push a download state into the list. It does nothing before onCreateView
     * has built the adapter.
     */
    public void updateDownloadedItem(String mediaTitle, int downloadState) {
        if (mAdapter == null) {
            return;
        }
        // A null, empty or whitespace title applies the state to every item. Otherwise only items
        // matching that title are updated.
        if (StringUtils.isBlank(mediaTitle)) {
            mAdapter.updateDownloadStatus(downloadState);
            return;
        }
        mAdapter.updateDownloadStatusBasedOnMediaTitle(mediaTitle, downloadState);
    }

}
