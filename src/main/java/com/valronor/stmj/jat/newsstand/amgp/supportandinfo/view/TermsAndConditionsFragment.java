/*
 * Opens the terms page file from the folder of the FAQ page in a WebView once the views are bound.
 * At the end of each page load, the app theme's colours are injected by script. Every link the
 * page would follow is passed to AppUtils.handleWebViewEvent instead of being loaded. The back key
 * first steps back through the WebView's own history.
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
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows the locally stored terms and conditions page in a WebView, in the app theme. The page
 * comes with the app-level support pages and sits next to the FAQ page (file_name_terms_html).
 * Links open through AppUtils.handleWebViewEvent, as in the FAQ.
 */
public class TermsAndConditionsFragment extends Fragment {

    @BindView(R.id.terms_and_conditions_webview)
    WebView mWebView;

    public TermsAndConditionsFragment() {
        // Required empty public constructor
    }

    public static TermsAndConditionsFragment newInstance() {
        return new TermsAndConditionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        // Must stay before loadData, which uses mWebView.
        ButterKnife.bind(this, rootView);
        loadData();
        return rootView;
    }

    private void loadData() {
        // The terms file is looked up in the same folder as the FAQ file, under the name
        // file_name_terms_html; getContext must not be null here, which holds while onCreateView
        // runs.
        File termsFilePath = new File(AppUtils.getFaqHtmlFilePath(getContext()).getParentFile(),
                getString(R.string.file_name_terms_html));

        // The toast does not stop the load below.
        if (!termsFilePath.exists()) {
            Toast.makeText(getContext().getApplicationContext(), getResources().getString(R.string.support_page_not_found),
                    Toast.LENGTH_LONG).show();
        }

        // Back, on key release, steps back through the WebView history first.
        mWebView.setOnKeyListener((v, keyCode, event) -> {
            // Only the release is consumed. The press returns false, and without history the
            // release does too, so the activity then handles Back as usual.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return false;
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each loaded page starts without the theme script.
                ThemeModel themeModel = ThemeHelper.getInstance().getAppThemeModel();
                // The theme model is read at each finish, so a theme change between loads is
                // picked up on the next page.
                AppUtils.handleInlineScript(AppUtils.scriptToApplyNewJsChanges(themeModel.getColorPrimary(),
                        themeModel.getColorSecondary()), mWebView);
            }

            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true for every address keeps the WebView on the terms page, since
                // nothing is ever loaded in it; blank addresses are dropped without any action.
                if (request.getUrl() != null && StringUtils.isNotBlank(request.getUrl().toString())) {
                    AppUtils.handleWebViewEvent(getActivity(), request.getUrl().toString());
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (StringUtils.isNotBlank(url)) {
                    AppUtils.handleWebViewEvent(getActivity(), url);
                }
                return true;
            }
        });

        // loadUrl comes last, so the key listener and the client above are in place before the
        // first page starts.
        mWebView.loadUrl(AppUtils.getUrlForView(termsFilePath));
    }
}
