/*
 * Shows an article's audio items in a RecyclerView, with one column on phones and two on tablets.
 * The presenter gets the transfer model from the arguments and fetches the list, and
 * mAudioListObserver swaps that list into the adapter. A download tap stores the item and its
 * position in the presenter, then requests access parameters. When they arrive, a download dialog
 * opens, and its button listener starts one download or all of them and marks the affected rows.
 * The existing-member button opens login, and a successful result reopens the dialog, while every
 * subscription is collected in a CompositeDisposable that is disposed on detach.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter.ArticleDetailAudioAdapter;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.presenter.ArticleDetailMediaPresenter;
import com.valronor.stmj.jat.newsstand.amgp.bean.MediaDetailsBean;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ArticleDetailAudioFragment extends Fragment {

    /**
     * Key under which newInstance stores the transfer model and onCreate reads it back.
     */
    private static final String ARG_ARTICLE_DETAIL_MEDIA_TRANSFER_MODEL = "arg_param_media_transfer_model";

    @BindView(R.id.audio_list)
    RecyclerView rvAudioList;

    /**
     * Built in setUpAdapter with an empty list, so it stays null until onCreateView has run, which
     * updateDownloadedItem checks for.
     */
    private ArticleDetailAudioAdapter mAdapter;

    private ArticleDetailMediaPresenter mPresenter;

    /**
     * Holds the subscriptions of both observers so onDetach can cancel them together; it must
     * exist before either observer is subscribed, since each onSubscribe adds to it.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ArticleDetailAudioFragment.
     */
    public static ArticleDetailAudioFragment newInstance(ArticleMediaTransferModel model) {
        ArticleDetailAudioFragment fragment = new ArticleDetailAudioFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ARTICLE_DETAIL_MEDIA_TRANSFER_MODEL, model);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so state has to
     * travel in the arguments bundle that newInstance fills rather than in constructor parameters.
     */
    public ArticleDetailAudioFragment() {
        // Required empty public constructor
    }

    private SingleObserver<List<MediaDetailsBean>> mAudioListObserver = new SingleObserver<List<MediaDetailsBean>>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<MediaDetailsBean> audioList) {
            // Replaces the adapter's contents with the fetched list; until this runs the adapter
            // shows the empty list it was created with.
            mAdapter.swapAdapter(audioList);
        }

        @Override
        public void onError(Throwable e) {

        }
    };

    /**
     * Callbacks raised by the adapter for each audio row: one starts the access-checked download
     * flow, the other opens the media player.
     */
    private ArticleDetailMediaActivity.OnMediaOptionClickListener mMediaOptionClickListener = new ArticleDetailMediaActivity.OnMediaOptionClickListener() {

        @Override
        public void onDownloadClicked(int position, MediaDetailsBean mediaDetailsBean) {
            if (AppUtils.checkNetwork(getContext())) {
                // The bean and position are stored before the access request because
                // mArticleMediaAccessParam and the dialog listener read them back from the
                // presenter later.
                mPresenter.setMediaDetailsBean(mediaDetailsBean);
                mPresenter.setSelectedMediaDetailBeanPosition(position);
                mPresenter.requestArticleDownloadWithAccessCheck(getActivity(), rvAudioList, mArticleMediaAccessParam);
            } else {
                // With no network no request is made; a snackbar with the network error text is
                // shown on the list instead, passing the theme's primary color.
                UIUtils.showSnackBar(getContext(), rvAudioList, getString(R.string.msg_network_error),
                        -1, mPresenter.getThemeModel().getColorPrimary());
            }
        }

        @Override
        public void onPlayClicked(int audioPosition, String path, String mediaTitle, String mediaId) {
            //Media Analytics
            mPresenter.sendAnalyticsForContentPlay(getContext(), true, mediaId, mediaTitle);
            // Opens the player with the item's title and path, plus the journal ISSN taken from
            // the transfer model.
            AppUtils.startMediaPlayerActivity(getActivity(), mediaTitle, path, mPresenter.getTransferModel().getJournalIssn());
        }
    };

    /**
     * Receives the access parameters requested in onDownloadClicked and opens the single-media
     * download dialog for the stored bean.
     */
    private SingleObserver<AccessParameters> mArticleMediaAccessParam = new SingleObserver<AccessParameters>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AccessParameters accessParameters) {
            // Cached because every download button in the dialog returns early when the
            // presenter's parameters are null, and onActivityResult reopens the dialog with them.
            mPresenter.setAccessParameters(accessParameters);
            AppUtils.openSingleMediaFileDownloadDialog(getActivity(), mPresenter.getAccessParameters(),
                    mOnDialogButtonClickListener, mPresenter.getMediaDetailsBean(), true, mPresenter.getThemeModel());
        }

        @Override
        public void onError(Throwable e) {
            Log.e(ArticleDetailVideoFragment.class.getSimpleName(), "Rx error on Access Params " + e.getMessage(), e);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreate runs after onAttach and assigns a new presenter that also receives the transfer
        // model, so that later instance is the one the rest of the fragment uses.
        mPresenter = new ArticleDetailMediaPresenter();
        // Init composite disposable
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new ArticleDetailMediaPresenter();
        if (getArguments() != null) {
            // The presenter later supplies the article id and journal ISSN from this model to the
            // adapter and the player.
            mPresenter.setArticleMediaTransferModel(getArguments().getParcelable(ARG_ARTICLE_DETAIL_MEDIA_TRANSFER_MODEL));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_article_detail_audio, container, false);
        // Fills rvAudioList from the inflated layout, which setUpAdapter needs before it can
        // attach the layout manager and adapter.
        ButterKnife.bind(this, rootView);

        //Fetch static list of media files using Presenter
        mPresenter.fetchAudioMediaList(getContext(), mAudioListObserver);
        setUpAdapter();
        return rootView;
    }

    private void setUpAdapter() {

        mAdapter = new ArticleDetailAudioAdapter(new ArrayList<MediaDetailsBean>(),
                mPresenter.getTransferModel().getArticleInfoId(),
                mPresenter.getTransferModel().getJournalIssn(), mMediaOptionClickListener);
        // For example, five items take three rows on a tablet (2, 2, 1) and five rows on a phone.
        int spanCount = AppUtils.isTablet(getContext()) ? 2 : 1;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        rvAudioList.setLayoutManager(layoutManager);
        rvAudioList.setAdapter(mAdapter);
    }


    /**
     * Lets outside callers push a download status into the list; it does nothing before the
     * adapter exists. A null, empty or whitespace-only title updates all rows, otherwise only the
     * row whose title matches.
     */
    public void updateDownloadedItem(String mediaTitle, int status) {

        if (null == mAdapter)
            return;
        if (StringUtils.isBlank(mediaTitle)) {
            mAdapter.updateDownloadStatus(status);
        } else {
            mAdapter.updateDownloadStatusBasedOnMediaTitle(mediaTitle, status);
        }
    }


    /**
     * Handles the download dialog's buttons by id; the all-media and OK buttons run the same
     * steps, and each download button returns early while no access parameters are cached.
     */
    private CustomDialog.OnDialogButtonClickListener mOnDialogButtonClickListener = (dialog, id) -> {
        switch (id) {
            case R.id.d_download_media_options_btn_all_multimedia: {
                if (mPresenter.getAccessParameters() == null)
                    return;
                if (AppUtils.checkNetwork(getContext())) {
                    // The isAIP flag chooses which supplement download to request, and either way
                    // the adapter's complete title list is passed.
                    if (mPresenter.getAccessParameters().isAIP)
                        mPresenter.downloadAipSupplement(getActivity(), mAdapter.getMediaTitleList());
                    else
                        mPresenter.downloadIssueSupplement(getActivity(), mAdapter.getMediaTitleList());
                    // Every row is marked with status 42 as soon as the request is made, without
                    // waiting for the download to finish.
                    mAdapter.updateDownloadStatus(42);
                } else {
                    UIUtils.showSnackBar(getContext(), rvAudioList, getString(R.string.msg_network_error),
                            -1, mPresenter.getThemeModel().getColorPrimary());
                }
                break;
            }
            case R.id.d_download_media_options_btn_single_media: {
                if (mPresenter.getAccessParameters() == null)
                    return;
                if (AppUtils.checkNetwork(getContext())) {
                    // Uses the bean and position that onDownloadClicked stored, so only the row
                    // that was tapped gets status 42.
                    mPresenter.downloadSingleMediaSupplement(getActivity(), mPresenter.getMediaDetailsBean().getMediaTitle());
                    mAdapter.updateDownloadStatusAtPosition(mPresenter.getSelectedMediaDetailBeanPosition(), 42);
                } else {
                    UIUtils.showSnackBar(getContext(), rvAudioList, getString(R.string.msg_network_error),
                            -1, mPresenter.getThemeModel().getColorPrimary());
                }
                break;
            }
            case R.id.d_da_button_ok:
                if (mPresenter.getAccessParameters() == null)
                    return;
                if (AppUtils.checkNetwork(getContext())) {
                    if (mPresenter.getAccessParameters().isAIP)
                        mPresenter.downloadAipSupplement(getActivity(), mAdapter.getMediaTitleList());
                    else
                        mPresenter.downloadIssueSupplement(getActivity(), mAdapter.getMediaTitleList());
                    mAdapter.updateDownloadStatus(42);
                } else {
                    UIUtils.showSnackBar(getContext(), rvAudioList, getString(R.string.msg_network_error),
                            -1, mPresenter.getThemeModel().getColorPrimary());
                }

                break;
            // Sends the user to login, passing the journal ISSN from the dialog's access
            // parameters; the outcome comes back through onActivityResult under REQUEST_LOGIN.
            case R.id.d_iao_button_existing_member: {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                LoginNavigationModel loginNavigationModel = new LoginNavigationModel(dialog.getAccessParameters().journalISSN);
                intent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), loginNavigationModel);
                startActivityForResult(intent, getResources().getInteger(R.integer.REQUEST_LOGIN));
            }
            break;

            default:
                break;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful login started by this fragment reopens the dialog; every other result
        // is ignored.
        if (requestCode == getResources().getInteger(R.integer.REQUEST_LOGIN)
                && resultCode == getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {
            // Skips the reopen when the fragment is no longer attached, since the dialog needs the
            // hosting activity.
            if (!isAdded())
                return;
            // Reopens the dialog with the cached access parameters and bean so the user can carry
            // on with the same download after logging in.
            AppUtils.openSingleMediaFileDownloadDialog(getActivity(), mPresenter.getAccessParameters(),
                    mOnDialogButtonClickListener, mPresenter.getMediaDetailsBean(), true, mPresenter.getThemeModel());
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter = null;
        // Disposing stops the pending fetch and access requests from delivering to observers that
        // dereference the presenter and adapter.
        if (null != mCompositeDisposable && !mCompositeDisposable.isDisposed())
            mCompositeDisposable.dispose();
    }
}
