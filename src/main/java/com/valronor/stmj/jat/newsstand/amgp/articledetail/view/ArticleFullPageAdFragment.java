/*
 * newInstance packs the ISSN, ad level and theme into arguments, and onCreate hands them to the
 * presenter. onCreateView passes the holder, progress, empty, label and close views to the
 * presenter, then gives it one observer per config source. Whichever config arrives is stored on
 * the presenter, which then loads the ad, and a failure of either source shows the empty view.
 * Subscriptions collect in a CompositeDisposable created in onAttach and disposed in onDetach,
 * where the listener is also cleared from both fragment and presenter.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accessibility.AccessibilityDelegateForAd;
import com.valronor.stmj.jat.newsstand.amgp.app.AppAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.presenter.ArticleFullPageAdPresenter;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A page of the article reader that shows a full-page ad between articles. The ad units come from
 * the app's configuration (ad level 1, articles opened from the multi-journal screens) or from
 * the journal's; ArticleFullPageAdPresenter picks the unit and size for the device. The close
 * button asks the reader to move on to the next article.
 */
public class ArticleFullPageAdFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back only in onCreate.
     */
    private static final String ARG_PARAM_JOURNAL_ISSN = "arg_param_journal_issn";
    private static final String ARG_PARAM_AD_LEVEL = "arg_param_ad_level";
    private static final String ARG_PARAM_THEME_MODEL = "arg_param_theme_model";

    /**
     * Ad level of the app's own ad units; any other level reads the journal's.
     */
    public static final int AD_LEVEL_APP = 1;
    /**
     * Also the default that onCreate uses when the arguments carry no ad level.
     */
    public static final int AD_LEVEL_JOURNAL = 2;

    /**
     * Created with the fragment and shared by all callbacks; it receives the arguments, the views,
     * whichever config arrives and the listener.
     */
    private final ArticleFullPageAdPresenter mPresenter = new ArticleFullPageAdPresenter();

    /**
     * Created anew in every onAttach; both observers add to it in onSubscribe, so they must not be
     * subscribed before onAttach or the add hits null.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * Set in onAttach and null after onDetach; the close click checks it before calling.
     */
    private OnArticleAdFragmentInteractionListener mListener;

    /**
     * The reader hosting the ad page.
     */
    public interface OnArticleAdFragmentInteractionListener {

        /**
         * The reader closed the ad: the next article is shown.
         */
        void onCloseFullPageAd();
    }

    /**
     * Handed to the presenter in onCreateView; a success delivered after the fragment has left its
     * activity is dropped, because getActivity would be null by then.
     */
    private final SingleObserver<AppAdsConfigModel> mAppAdsConfigObserver = new SingleObserver<AppAdsConfigModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AppAdsConfigModel appAdsConfigModel) {
            // Without this check, loadFullPageAd would receive a null activity after detach.
            if (!isAdded()) {
                return;
            }
            mPresenter.setAppAdsConfigModel(appAdsConfigModel);
            mPresenter.loadFullPageAd(getActivity());
        }

        @Override
        public void onError(Throwable e) {
            // showLoadError does its own isAdded check, so an error arriving after detach does
            // nothing.
            showLoadError();
        }
    };

    /**
     * Same flow as the app observer, but it stores the journal's config on the presenter before
     * loading.
     */
    private final SingleObserver<JournalAdsConfigModel> mJournalAdsConfigObserver = new SingleObserver<JournalAdsConfigModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(JournalAdsConfigModel journalAdsConfigModel) {
            if (!isAdded()) {
                return;
            }
            mPresenter.setJournalAdsConfigModel(journalAdsConfigModel);
            mPresenter.loadFullPageAd(getActivity());
        }

        @Override
        public void onError(Throwable e) {
            showLoadError();
        }
    };

    /**
     * Kept from onCreateView so the observers' error path can switch to the empty view; null until
     * the view exists.
     */
    private View mAdViewHolder, mEmptyViewHolder, mProgressViewHolder;

    public ArticleFullPageAdFragment() {
        // Required empty public constructor
    }

    /**
     * @param journalIssn journal whose ad units are shown (ad level AD_LEVEL_JOURNAL)
     * @param adLevel     AD_LEVEL_APP or AD_LEVEL_JOURNAL
     * @param themeModel  colours of the reader
     * @return A new instance of fragment ArticleFullPageAdFragment.
     */
    public static ArticleFullPageAdFragment newInstance(String journalIssn, int adLevel, ThemeModel themeModel) {
        // The values go into a Bundle because arguments are restored when the system recreates the
        // fragment, while plain fields set here would be lost.
        ArticleFullPageAdFragment fragment = new ArticleFullPageAdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_JOURNAL_ISSN, journalIssn);
        args.putInt(ARG_PARAM_AD_LEVEL, adLevel);
        args.putSerializable(ARG_PARAM_THEME_MODEL, themeModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here on attach, rather than later on
        // close.
        if (context instanceof OnArticleAdFragmentInteractionListener) {
            mListener = (OnArticleAdFragmentInteractionListener) context;
            mPresenter.setListener(mListener);
        } else {
            throw new RuntimeException(context.getClass().getSimpleName()
                    + " must implement ArticleFullPageAdFragment.OnArticleAdFragmentInteractionListener");
        }
        // Replaced on each attach because the previous one was disposed in onDetach, and a
        // disposed CompositeDisposable disposes anything added to it at once.
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the presenter keeps no ISSN, level or theme; newInstance always sets
        // them.
        if (getArguments() != null) {
            mPresenter.setJournalIssn(getArguments().getString(ARG_PARAM_JOURNAL_ISSN));
            // A missing level falls back to AD_LEVEL_JOURNAL.
            mPresenter.setAdLevel(getArguments().getInt(ARG_PARAM_AD_LEVEL, AD_LEVEL_JOURNAL));
            mPresenter.setThemeModel((ThemeModel) getArguments().getSerializable(ARG_PARAM_THEME_MODEL));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_full_page_ad, container, false);
        LinearLayout adViewHolder = view.findViewById(R.id.llFullPageAdHolder);
        mAdViewHolder = adViewHolder;
        mProgressViewHolder = view.findViewById(R.id.rlFullPageAdProgress);
        mEmptyViewHolder = view.findViewById(R.id.rlFullPageAdEmpty);
        TextView tvAdLabel = view.findViewById(R.id.tvFullPageAdLabel);
        ImageView ivClose = view.findViewById(R.id.ivFullPageAdClose);

        // Screen readers announce the ad as an advertisement, not its own content.
        adViewHolder.setAccessibilityDelegate(new AccessibilityDelegateForAd());
        // The close button calls the host directly rather than going through the presenter.
        ivClose.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCloseFullPageAd();
            }
        });

        // setupViews runs before setup, so the presenter already has its views when setup receives
        // the observers; setup gets the application context, the views get the activity.
        mPresenter.setupViews(getActivity(), adViewHolder, mProgressViewHolder, mEmptyViewHolder, tvAdLabel, ivClose);
        mPresenter.setup(getActivity().getApplicationContext(), mAppAdsConfigObserver, mJournalAdsConfigObserver);
        return view;
    }

    private void showLoadError() {
        // Skips errors that arrive after detach or before onCreateView has assigned the holders.
        if (isAdded() && mAdViewHolder != null) {
            UIUtils.showError(true, getActivity(), mAdViewHolder, mEmptyViewHolder, mProgressViewHolder);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing cuts off pending config loads so no callback reaches the detached fragment;
        // the check avoids a second dispose.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        mListener = null;
        // The presenter is cleared too, so it keeps no reference to the host activity after
        // detach.
        mPresenter.setListener(null);
    }
}
