/*
 * Shows an article's figures in a grid and hands a tapped figure, with its position, to the
 * inherited mListener. onCreate creates the presenter with the transfer model from the arguments,
 * together with a CompositeDisposable. onCreateView builds the adapter from the presenter's grid
 * layout manager and item width and the article's local full-text folder path, then fetches the
 * figures into mImagesObserver. A successful fetch swaps the list into the adapter and plays a
 * bottom-up layout animation. The share menu item is tinted with the theme's toolbar color and
 * shares the presenter's media bean when one is set.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter.ArticleDetailFigureAdapter;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.presenter.ArticleDetailMediaPresenter;
import com.valronor.stmj.jat.newsstand.amgp.bean.ImageBean;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;

import java.util.ArrayList;

public class ArticleDetailFigureFragment extends ArticleMediaBaseFragment {

    /**
     * Same key string as the audio fragment; newInstance writes the model under it and onCreate
     * reads it back.
     */
    private static final String ARG_ARTICLE_DETAIL_MEDIA_TRANSFER_MODEL = "arg_param_media_transfer_model";

    @BindView(R.id.figure_list)
    RecyclerView rvFigures;

    private ArticleDetailFigureAdapter mAdapter;

    private ArticleDetailMediaPresenter mPresenter;

    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ArticleDetailFigureFragment.
     */
    public static ArticleDetailFigureFragment newInstance(ArticleMediaTransferModel model) {
        ArticleDetailFigureFragment fragment = new ArticleDetailFigureFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ARTICLE_DETAIL_MEDIA_TRANSFER_MODEL, model);
        fragment.setArguments(args);
        return fragment;
    }

    public ArticleDetailFigureFragment() {
        // Required empty public constructor
    }


    /**
     * Does nothing when no listener is set; otherwise it forwards the tapped figure and its
     * position unchanged.
     */
    private ArticleDetailMediaActivity.OnFigureClickListener mFigureListener = (model, position) -> {
        if (null == mListener)
            return;
        mListener.onOpenFigurePagerFragment(model, position);
    };

    private SingleObserver<ArrayList<ImageBean>> mImagesObserver = new SingleObserver<ArrayList<ImageBean>>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(ArrayList<ImageBean> files) {
            // The list is swapped in first so the layout animation runs over the newly bound
            // items.
            mAdapter.swapAdapter(files);
            //setting animation on figure list
            UIUtils.setRecyclerViewItemAnimation(rvFigures, R.anim.layout_animation_from_bottom);

        }

        @Override
        public void onError(Throwable e) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new ArticleDetailMediaPresenter();

        if (getArguments() != null) {
            mPresenter.setArticleMediaTransferModel(getArguments().getParcelable(ARG_ARTICLE_DETAIL_MEDIA_TRANSFER_MODEL));
        }

        // Created here, before onCreateView subscribes mImagesObserver, whose onSubscribe adds to
        // it.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_article_detail_figure, container, false);
        ButterKnife.bind(this, rootView);

        // The adapter is set up before the fetch so it already exists when onSuccess swaps the
        // figures in.
        setUpAdapter();

        mPresenter.fetchFiguresMediaList(getContext(), mPresenter.getTransferModel().getArticleInfoId(),
                mImagesObserver);
        return rootView;
    }

    private void setUpAdapter() {

        // The layout manager and the item width both come from the presenter; the width is
        // measured against rvFigures, so the view has to be bound first.
        rvFigures.setLayoutManager(mPresenter.getGridLayoutManager(getActivity()));
        rvFigures.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the full-text folder for this journal ISSN and article id as a path
        // string, along with the click listener and the computed item width.
        mAdapter = new ArticleDetailFigureAdapter(new ArrayList<>(),
                DownloadUtils.getPathFolderArticleFullText(getContext(), mPresenter.
                        getTransferModel().getJournalIssn(), mPresenter.getTransferModel().getArticleInfoId()).getPath(),
                mFigureListener, mPresenter.getGridItemWidth(getActivity(), rvFigures));
        rvFigures.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_share: {
                // Shares only when a presenter and media bean exist; otherwise control reaches the
                // break and the superclass handles the item.
                if (null != mPresenter && null != mPresenter.getMediaDetailsBean()) {
                    mPresenter.showMediaShareSheet(getActivity(), mPresenter.getMediaDetailsBean().getMediaTitle(),
                            mPresenter.getMediaDetailsBean().getMediaUrl());
                    return true;
                }
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_share);
        if (null != mPresenter && null != item) {
            // mutate gives this item its own drawable state, so the tint does not spread to other
            // users of the same icon; parseColor throws if the theme color string is not a valid
            // color.
            final Drawable shareDrawable = item.getIcon().mutate();
            androidx.core.graphics.drawable.DrawableCompat.setTint(shareDrawable, Color.parseColor(mPresenter.getThemeModel().getColorToolBarMenuItem()));
        }
        super.onPrepareOptionsMenu(menu);
    }

}
