/*
 * Shows a journal's aims-and-scope page as HTML in a WebView, with an optional banner ad below it.
 * onCreate reads the journal id from the arguments and creates the presenter and the disposable
 * container. onCreateView binds the views, installs a WebView client that injects theme colors
 * once a page finishes, and asks the presenter for the HTML. The HTML observer then requests the
 * ad config, and that observer fills the ad container. Both observers register their subscriptions
 * in the shared CompositeDisposable, which onDetach disposes; screen analytics start in onCreate
 * and end in onDestroy.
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
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.presenter.AimsAndScopePresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import io.reactivex.SingleObserver;

public class AimsAndScopeFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read back in onCreate; both must use the same string
     * or the id is lost.
     */
    private static final String JOURNAL_ID = "journalId";
    private AimsAndScopePresenter mPresenter;
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int mJournalId;
    @BindView(R.id.aims_and_scope_webview)
    WebView mWebView;
    @BindView(R.id.aims_and_scope_adview)
    LinearLayout llAdView;

    public AimsAndScopeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param journalId id of the journal to show.
     * @return A new instance of fragment AimsAndScopeFragment.
     */
    public static AimsAndScopeFragment newInstance(int journalId) {
        // Passing the id through arguments lets the framework restore it when it recreates the
        // fragment through the empty constructor.
        AimsAndScopeFragment fragment = new AimsAndScopeFragment();
        Bundle args = new Bundle();
        args.putInt(JOURNAL_ID, journalId);
        fragment.setArguments(args);
        return fragment;
    }

    void loadData() {
        // Results arrive at mAimsAndScopeObserver, which uses mPresenter and mCompositeDisposable,
        // so this call only works after onCreate.
        mPresenter.getAimsAndScopeData(getContext(), mJournalId, mAimsAndScopeObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mJournalId = getArguments().getInt(JOURNAL_ID);
        }
        // Created here, before onCreateView calls loadData, because the observers add their
        // subscriptions to it.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mPresenter = new AimsAndScopePresenter();
        mPresenter.sendAnalytics(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_aims_and_scope, container, false);
        ButterKnife.bind(this, view);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after the HTML has loaded, so the injected script acts on the rendered
                // page; the colors come from the presenter's current theme.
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
    public void onDestroy() {
        super.onDestroy();
        mPresenter.sendAnalytics(false);
    }

    @Override
    public void onDetach() {
        // Disposing cancels pending requests, so their observers no longer run after detach.
        mCompositeDisposable.dispose();
        super.onDetach();
    }

    private SingleObserver<String> mAimsAndScopeObserver = new SingleObserver<String>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(String responseBodyContent) {
            // The network check gates both the ad request and the page load; when it fails, only
            // the ad container is hidden.
            if (!AppUtils.checkNetwork(getActivity())) {
                llAdView.setVisibility(View.GONE);
                return;
            }
            mPresenter.setUpJournalAds(getContext(), mJournalAdsConfigModelSingleObserver);
            // With a null base URL the WebView treats the page as about:blank, so relative URLs in
            // the HTML have no base to resolve against.
            mWebView.loadDataWithBaseURL(null, responseBodyContent, "text/html", "UTF-8", null);
        }

        @Override
        public void onError(Throwable e) {
            // Errors are only logged; the WebView stays empty and no ad request is made.
            Log.e(AimsAndScopeFragment.class.getSimpleName(), "Rx Error on aims and scope observer", e);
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
            // Both the phone and the tablet banner ids are passed, along with a fresh ad view and
            // journal-level placement; the helper fills llAdView.
            AppUtils.displayBannerAdView(getActivity(), llAdView, publisherAdView, AdDetail.AdLevel.AD_LEVEL_JOURNAL, journalAdsConfigModel.getBannerPhone(), journalAdsConfigModel.getBannerTablet());
        }

        @Override
        public void onError(Throwable e) {
            // Ad config failures are only logged, which leaves the ad container as it was.
            Log.e(EditorialBoardFragment.class.getSimpleName(), "Rx error in mJournalAdsConfigModelSingleObserver, " + e.getMessage(), e);
        }
    };

}
