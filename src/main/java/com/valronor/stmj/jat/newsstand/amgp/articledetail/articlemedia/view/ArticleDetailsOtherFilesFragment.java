/*
 * Lists an article's other files in a vertical list and hands a tapped file's title and file name
 * to the presenter, which shows a document options dialog. onCreate creates the presenter, gives
 * it the transfer model from the arguments, reads the author names and creates the disposable
 * container. onCreateView then binds the list, builds the adapter with the local supplements
 * folder path and the authors, and fetches the file list into it. Because the presenter comes from
 * onCreate, onCreateView must run after it, which the fragment lifecycle ensures.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter.ArticleDetailOtherFilesAdapter;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.presenter.ArticleDetailMediaPresenter;
import com.valronor.stmj.jat.newsstand.amgp.bean.MediaDetailsBean;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailsOtherFilesFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_ARTICLE_DETAIL_MEDIA_TRANSFER_MODEL = "arg_param_media_transfer_model";

    @BindView(R.id.other_files_list)
    RecyclerView rvOtherFiles;

    private CompositeDisposable mCompositeDisposable;
    private ArticleDetailMediaPresenter mPresenter;

    private ArticleDetailOtherFilesAdapter mAdapter;
    /**
     * Author names copied from the transfer model in onCreate and passed to the adapter. They stay
     * null when there are no arguments.
     */
    private String mAuthorNames;



    public static ArticleDetailsOtherFilesFragment newInstance(ArticleMediaTransferModel detailTransferModel) {
        ArticleDetailsOtherFilesFragment fragment = new ArticleDetailsOtherFilesFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ARTICLE_DETAIL_MEDIA_TRANSFER_MODEL, detailTransferModel);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Passed to the adapter. Each tap forwards the title and file name so the presenter can open
     * its options dialog.
     */
    private OnOtherFileClickedListener mListener = new OnOtherFileClickedListener() {
        @Override
        public void onOtherFileClicked(String mediaTitle, String mediaFileName) {
            mPresenter.displayDocumentOptionsDialog(getContext(), mediaTitle, mediaFileName);
        }
    };

    /**
     * The folder path is built from the journal ISSN and article id, which the adapter receives as
     * a plain path string. The list starts empty until the fetch result arrives.
     */
    private void setUpAdapter() {
        mAdapter = new ArticleDetailOtherFilesAdapter
                (new ArrayList<>(), DownloadUtils.getPathFolderArticleSupplements
                        (getContext(), mPresenter.getTransferModel().getJournalIssn(), mPresenter.getTransferModel().getArticleInfoId()).getPath(),
                        mAuthorNames, mListener);
        rvOtherFiles.setLayoutManager(new LinearLayoutManager(getContext()));
        rvOtherFiles.setAdapter(mAdapter);
    }

    /**
     * Its subscription is added to the composite. On success it replaces the adapter's contents,
     * and on error the list stays empty.
     */
    private SingleObserver<List<MediaDetailsBean>> otherFilesListObserver = new SingleObserver<List<MediaDetailsBean>>() {
        @Override
        public void onSubscribe(Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(List<MediaDetailsBean> mediaDetailsBeans) {
            mAdapter.swapAdapter(mediaDetailsBeans);
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, not in onAttach, so it exists before onCreateView reads
        // its transfer model.
        mPresenter = new ArticleDetailMediaPresenter();
        if (getArguments() != null) {
            mPresenter.setArticleMediaTransferModel(getArguments().getParcelable(ARG_ARTICLE_DETAIL_MEDIA_TRANSFER_MODEL));
            mAuthorNames = mPresenter.getTransferModel().getAuthors();
        }
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_details_other_files, container, false);
        ButterKnife.bind(this, view);
        setUpAdapter();
        // This fetch is keyed by the article id alone.
        mPresenter.fetchOtherFilesMediaList(getContext(),
                mPresenter.getTransferModel().getArticleInfoId(), otherFilesListObserver);
        return view;
    }

    /**
     * Row-tap callback implemented by mListener above.
     */
    public interface OnOtherFileClickedListener {
        void onOtherFileClicked(String mediaTitle, String mediaFileName);
    }

}
