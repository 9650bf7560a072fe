/*
 * Shows a journal's editorial board page as HTML in a WebView, with an optional banner ad below
 * it. onAttach creates the presenter and the disposable container, and onCreate reads the journal
 * id and logs the screen start. onCreateView binds the views, installs a WebView client that
 * injects theme colors once the page finishes, and requests the HTML. The HTML observer then
 * requests the ad config, and that observer fills the ad container. onDetach logs the screen end
 * and disposes every subscription.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.bean.AdDetail;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.presenter.EditorialBoardPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import io.reactivex.SingleObserver;

public class EditorialBoardFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String JOURNAL_ID = "journalId";
    private EditorialBoardPresenter mPresenter;
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    /**
     * Stays 0 when no arguments were set.
     */
    private int mJournalId;
    @BindView(R.id.editorial_board_webview)
    WebView mWebView;
    @BindView(R.id.editorial_board_adview)
    LinearLayout llAdView;

    public EditorialBoardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EditorialBoardFragment.
     */
    public static EditorialBoardFragment newInstance(int journalId) {
        EditorialBoardFragment fragment = new EditorialBoardFragment();
        Bundle args = new Bundle();
        args.putInt(JOURNAL_ID, journalId);
        fragment.setArguments(args);
        return fragment;
    }

    void loadData() {
        // Uses mPresenter and mCompositeDisposable, both created in onAttach, which runs before
        // onCreateView.
        mPresenter.getEditorialBoardData(getContext(), mJournalId, mObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        // onCreate uses the presenter right away, which works because onAttach always runs before
        // onCreate.
        mPresenter = new EditorialBoardPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mJournalId = getArguments().getInt(JOURNAL_ID);
        }
        // Logs EditorialBoard screen event.
        mPresenter.sendAnalytics(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_editorial_board, container, false);
        ButterKnife.bind(this, view);

        AppUtils.setWebViewDebugging(inflater.getContext());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after the HTML has loaded, so the theme script acts on the rendered page.
                ThemeModel themeModel = mPresenter.getThemeModel();
                String finalScript = AppUtils.scriptToApplyNewJsChanges(themeModel.getColorPrimary(), themeModel.getColorSecondary());
                AppUtils.handleInlineScript(finalScript, mWebView);
            }
        });
        loadData();
        mPresenter.sendAnalytics(getActivity(), mJournalId);
        return view;
    }


    @Override
    public void onDetach() {
        // Logs EditorialBoard screen end event.
        mPresenter.sendAnalytics(false);
        // Disposing cancels pending requests, so their observers no longer run after detach.
        mCompositeDisposable.dispose();
        super.onDetach();
    }

    private SingleObserver<String> mObserver = new SingleObserver<String>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(String s) {
            // The network check gates both the ad request and the page load; when it fails, only
            // the ad container is hidden.
            if (!AppUtils.checkNetwork(getActivity())) {
                llAdView.setVisibility(View.GONE);
                return;
            }
            mPresenter.setUpJournalAds(getContext(), mJournalAdsConfigModelSingleObserver);
            // With a null base URL the page loads as about:blank, so relative URLs in the HTML
            // cannot resolve.
            mWebView.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
        }

        @Override
        public void onError(Throwable e) {
            // Errors are only logged; the WebView stays blank and no ad request is made.
            Log.e(EditorialBoardFragment.class.getSimpleName(), "Rx Error on editorial board observer", e);
        }
    };

    private SingleObserver<JournalAdsConfigModel> mJournalAdsConfigModelSingleObserver = new SingleObserver<JournalAdsConfigModel>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(JournalAdsConfigModel journalAdsConfigModel) {
            PublisherAdView publisherAdView = AppUtils.getPublisherAdview(getActivity());
            // Passes both banner ids, a new ad view and journal-level placement; the helper fills
            // llAdView.
            AppUtils.displayBannerAdView(getActivity(), llAdView, publisherAdView, AdDetail.AdLevel.AD_LEVEL_JOURNAL, journalAdsConfigModel.getBannerPhone(), journalAdsConfigModel.getBannerTablet());
        }

        @Override
        public void onError(Throwable e) {
            // Ad config failures are only logged, which leaves the ad container as it was.
            Log.e(EditorialBoardFragment.class.getSimpleName(), "Rx error in mJournalAdsConfigModelSingleObserver, " + e.getMessage(), e);
        }
    };

}
