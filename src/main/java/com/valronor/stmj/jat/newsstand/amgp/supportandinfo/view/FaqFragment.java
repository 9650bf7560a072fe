/*
 * Shows an FAQ page from a local HTML file in a WebView, tinted with either the journal's theme or
 * the app theme, and reports screen, link and lifecycle events to analytics. newInstance puts the
 * ISSN and journal name into the arguments. onCreate reads them, signals analytics resume and sets
 * firstTimeOpen. onCreateView binds the WebView, then loadData installs the key and page handlers
 * and loads the file. Each finished page re-injects the theme script, and every page after the
 * first is also reported as a link click. Link navigation never happens inside the WebView; each
 * URL goes to AppUtils.handleWebViewEvent.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class FaqFragment extends Fragment {

    private static final String ARG_PARAM_JOURNAL_NAME = "arg_param_journal_name";
    private static final String ARG_PARAM_JOURNAL_ISSN = "arg_param_journal_issn";
    @BindView(R.id.faq_webview)
    WebView mWebView;
    private String mJournalName;
    private String mJournalIssn;

    /**
     * True from onCreate until the first onPageFinished, so the initial load of the FAQ file is
     * not reported as a link click.
     */
    private boolean firstTimeOpen;

    public FaqFragment() {
    }

    /**
     * Needs mWebView already bound, which is why onCreateView calls it only after
     * ButterKnife.bind.
     */
    private void loadData() {
        File faqFilePath = AppUtils.getFaqHtmlFilePath(getContext());

        // A missing file only produces a toast; the handlers are still installed and the load
        // below is still attempted.
        if (!faqFilePath.exists()) {
            Toast.makeText(getContext().getApplicationContext(), getResources().getString(R.string.support_page_not_found), Toast.LENGTH_LONG).show();
        }

        // Handles back only on key-up, so one press (down plus up) goes back one page; the event
        // is consumed only when there is history, otherwise false lets the host handle back.
        mWebView.setOnKeyListener((v, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return false;
        });

        mWebView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For later pages the URL doubles as the link text, since no anchor text is
                // available here.
                if (!isFirstTimeOpen()) {
                    sendAnalyticsForLinkClick(url, url);
                }

                setFirstTimeOpen(false);

                // A blank ISSN (null or empty, as with the no-argument newInstance) selects the
                // app theme, otherwise the journal's theme; the script runs after every load
                // because each new page starts without it.
                ThemeModel themeModel = StringUtils.isBlank(mJournalIssn) ? ThemeHelper.getInstance().getAppThemeModel() : ThemeHelper.getInstance().getThemeModel(mJournalIssn);
                AppUtils.handleInlineScript(AppUtils.scriptToApplyNewJsChanges(themeModel.getColorPrimary(), themeModel.getColorSecondary()), mWebView);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Key events are always passed on to the WebView (false); links go through
                // shouldOverrideUrlLoading, not keys.
                return false;
            }

            // Used from API 21; returning true always stops the WebView from navigating itself, so
            // every link goes to handleWebViewEvent, and blank URLs are simply dropped.
            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl() != null && StringUtils.isNotBlank(request.getUrl().toString())) {
                    AppUtils.handleWebViewEvent(getActivity(), request.getUrl().toString());
                }

                return true;
            }

            // Same handling for the older String-based callback used below API 21.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (StringUtils.isNotBlank(url)) {
                    AppUtils.handleWebViewEvent(getActivity(), url);
                }
                return true;
            }
        });


        // Turns the file into a URL string the WebView can load.
        String path = AppUtils.getUrlForView(faqFilePath);
        mWebView.loadUrl(path);
    }

    /**
     * @return A new instance of fragment FaqFragment.
     */

    public static FaqFragment newInstance() {
        // Without arguments, getArguments() is null in onCreate, so the ISSN stays null and the
        // app theme and multi-journal analytics are used.
        return new FaqFragment();
    }

    /**
     * @return A new instance of fragment FaqFragment.
     */

    public static FaqFragment newInstance(String journalIssn, String journalName) {
        // Values go into the arguments bundle so the fragment framework keeps them when it
        // recreates the fragment.
        FaqFragment fragment = new FaqFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_JOURNAL_ISSN, journalIssn);
        args.putString(ARG_PARAM_JOURNAL_NAME, journalName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the multi-journal or single-journal FAQ screen tag by whether an ISSN is set.
     */
    private void sendAnalytics() {
        if (StringUtils.isBlank(mJournalIssn)) {
            AnalyticsManager.getInstance().tagMultiJournalFaqScreen(getActivity());
        } else {
            AnalyticsManager.getInstance().tagSingleJournalFaqScreen(getActivity(), mJournalIssn, mJournalName);
        }
    }

    /**
     * true signals resume and false signals pause; here they are tied to onCreate and onDestroy,
     * not to the fragment's own onResume and onPause.
     */
    private void sendAnalytics(boolean analyticsOnResume) {
        if (analyticsOnResume) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    private void sendAnalyticsForLinkClick(String url, String linkText) {
        AnalyticsManager.getInstance().tagExternalLink(getContext(), mJournalIssn, url, linkText);
    }

    public boolean isFirstTimeOpen() {
        return firstTimeOpen;
    }

    public void setFirstTimeOpen(boolean firstTimeOpen) {
        this.firstTimeOpen = firstTimeOpen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built with the no-argument newInstance; the fields then stay
        // null.
        if (getArguments() != null) {
            mJournalName = getArguments().getString(ARG_PARAM_JOURNAL_NAME);
            mJournalIssn = getArguments().getString(ARG_PARAM_JOURNAL_ISSN);
        }

        sendAnalytics(true);
        // Set before the view exists, so the first onPageFinished sees true and skips link
        // analytics.
        setFirstTimeOpen(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        ButterKnife.bind(this, rootView);
        // Must follow bind, since loadData dereferences mWebView; the screen tag is sent once per
        // created view.
        loadData();
        sendAnalytics();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the analytics resume that onCreate opened.
        sendAnalytics(false);
    }
}
