/*
 * Shows an article's tables in a horizontal list and offers to share them from the options menu.
 * onAttach creates the presenter and the disposable container, and onCreate loads the transfer
 * model from the arguments. onCreateView builds an empty adapter and then asks the presenter to
 * fetch the tables; the result replaces the adapter's list. onDetach clears the presenter and
 * disposes pending work, so the menu handlers check the presenter for null.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter.ArticleDetailTableAdapter;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model.TableBean;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.presenter.ArticleDetailMediaPresenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailTableFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the parcelable transfer model that onCreate reads
     * back.
     */
    private static final String ARG_ARTICLE_DETAIL_MEDIA_TRANSFER_MODEL = "arg_param_media_transfer_model";
    private ArticleDetailMediaPresenter mPresenter;
    private ArticleDetailTableAdapter mAdapter;
    @BindView(R.id.tables_list)
    RecyclerView rvTablesList;
    private CompositeDisposable mCompositeDisposable;

    public ArticleDetailTableFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param articleMediaTransferModel model passed to the fragment as an argument.
     * @return A new instance of fragment ArticleDetailTableFragment.
     */
    public static ArticleDetailTableFragment newInstance(ArticleMediaTransferModel articleMediaTransferModel) {
        ArticleDetailTableFragment fragment = new ArticleDetailTableFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ARTICLE_DETAIL_MEDIA_TRANSFER_MODEL, articleMediaTransferModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onSubscribe uses mCompositeDisposable, which onAttach creates. This works because the fetch
     * starts in onCreateView, after attach. A failure is only logged, so the list stays empty.
     */
    private SingleObserver<List<TableBean>> mTablesObserver = new SingleObserver<List<TableBean>>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<TableBean> tablesList) {
            mAdapter.swapAdapter(tablesList);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(ArticleDetailTableFragment.class.getSimpleName(), "RxJava error on fetchTablesMediaList " + e.getMessage(), e);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach, which runs before onCreate and onCreateView, where both objects are
        // first used. A re-attach gets fresh instances.
        mPresenter = new ArticleDetailMediaPresenter();
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Arguments exist when the fragment is built through newInstance.
        if (getArguments() != null) {
            mPresenter.setArticleMediaTransferModel((ArticleMediaTransferModel) getArguments().getParcelable(ARG_ARTICLE_DETAIL_MEDIA_TRANSFER_MODEL));
        }
        // getActivity is non-null here because onCreate runs between attach and detach.
        mPresenter.updateJournalNameIfNotAvailable(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_detail_table, container, false);
        ButterKnife.bind(this, view);
        setUpAdapter();
        // Runs after setUpAdapter, so mAdapter exists when onSuccess swaps in the list. A new
        // fetch starts each time the view is created again.
        mPresenter.fetchTablesMediaList(getContext(), mPresenter.getTransferModel().getArticleInfoId(), mTablesObserver);
        return view;
    }

    /*
     * Configure the recyclerview for this fragment
     *
     * */
    private void setUpAdapter() {
        // Starts from an empty list; the adapter also gets the article id and ISSN from the
        // transfer model.
        mAdapter = new ArticleDetailTableAdapter(new ArrayList<>(), mPresenter.getTransferModel().getArticleInfoId(), mPresenter.getTransferModel().getJournalIssn());
        rvTablesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTablesList.setAdapter(mAdapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling the presenter is why onOptionsItemSelected and onPrepareOptionsMenu test it
        // first.
        mPresenter = null;
        // Disposing cancels a fetch still in flight, so onSuccess does not reach an adapter whose
        // fragment is gone.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed())
            mCompositeDisposable.dispose();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share_only, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing happens only when the adapter has a list and the presenter is not cleared;
        // otherwise the item goes to the default handling.
        if (item.getItemId() == R.id.action_share && mAdapter.getItemList() != null && mPresenter != null) {
            mPresenter.showMediaShareSheet(getActivity(), mAdapter.getItemList());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem shareMenuItem = menu.findItem(R.id.action_share);
        if (mPresenter != null && shareMenuItem != null) {
            // mutate() gives this icon its own drawable state, so the theme tint does not spread
            // to other users of the same drawable resource.
            DrawableCompat.setTint(
                    shareMenuItem.getIcon().mutate(),
                    Color.parseColor(mPresenter.getThemeModel().getColorToolBarMenuItem())
            );
        }
        super.onPrepareOptionsMenu(menu);
    }

}
