/*
 * Displays one page in a WebView inside a dialog sized to most of the screen. newInstance stores
 * the URL, title and theme in the fragment arguments, and onCreate reads them back. onCreateView
 * builds the header, tints it when a theme is given and starts the load, and onStart sizes the
 * window. The progress bar follows the WebViewClient's page start and finish callbacks, and the
 * close icon dismisses the dialog.
 */
package com.valronor.stmj.jat.newsstand.amgp.dialogfragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.graphics.drawable.DrawableCompat;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.APIConstants;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows a web page of the content service (e.g. the Crossmark status of an article on tablets)
 * in a dialog over the article, with the page title in a header coloured by the journal's theme.
 * The request carries the app's consumer id, as the content service expects.
 */
public class WebViewDialogFragment extends AppCompatDialogFragment {

    private static final String ARG_PARAM_URL = "arg_param_url";
    private static final String ARG_PARAM_TITLE = "arg_param_title";
    private static final String ARG_PARAM_THEME_MODEL = "arg_param_theme_model";

    /**
     * Share of the screen the dialog covers.
     */
    private static final float DIALOG_SCREEN_SHARE = 0.9f;

    private String mUrl;
    private String mTitle;
    private ThemeModel mThemeModel;

    public WebViewDialogFragment() {
        // Required empty public constructor
    }

    /**
     * @param url        the page to show
     * @param title      the header text
     * @param themeModel colours of the journal; null keeps the app's colours
     * @return A new instance of fragment WebViewDialogFragment.
     */
    public static WebViewDialogFragment newInstance(String url, String title, ThemeModel themeModel) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        // The values go into the arguments Bundle rather than fields, because the system rebuilds
        // the fragment through the empty constructor and restores only its arguments. For the same
        // reason the ThemeModel must be Serializable.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_URL, url);
        args.putString(ARG_PARAM_TITLE, title);
        args.putSerializable(ARG_PARAM_THEME_MODEL, themeModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because the dialog is created after onCreate, so it gets no title bar of its
        // own and uses the custom_dialog style.
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog);
        // Without arguments every field stays null: the header is empty, the default colours are
        // kept and nothing loads.
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_PARAM_URL);
            mTitle = getArguments().getString(ARG_PARAM_TITLE);
            mThemeModel = (ThemeModel) getArguments().getSerializable(ARG_PARAM_THEME_MODEL);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_web_view, container, false);

        TextView tvTitle = view.findViewById(R.id.tvDialogWebViewTitle);
        tvTitle.setText(mTitle);
        ImageView ivClose = view.findViewById(R.id.ivDialogWebViewClose);
        ivClose.setOnClickListener(v -> dismiss());
        // Each theme colour goes through Color.parseColor, which accepts strings such as #RRGGBB
        // or #AARRGGBB and throws for anything else.
        if (mThemeModel != null) {
            view.findViewById(R.id.rlDialogWebViewHeader).setBackgroundColor(Color.parseColor(mThemeModel.getColorToolBar()));
            tvTitle.setTextColor(Color.parseColor(mThemeModel.getColorToolBarMenuItem()));
            // mutate gives this icon its own drawable state, so the tint doesn't spread to other
            // views sharing the same drawable.
            DrawableCompat.setTint(ivClose.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorToolBarMenuItem()));
        }

        ProgressBar progressBar = view.findViewById(R.id.pbDialogWebView);
        WebView webView = view.findViewById(R.id.wvDialogWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Fires again for every page the WebView navigates to, so the loader shows for
                // each link followed inside the dialog.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        // With a blank URL no page starts or finishes, so the loader is hidden in the else branch
        // instead.
        if (StringUtils.isNotBlank(mUrl)) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put(APIConstants.HEADER_KEY_CONSUMER_ID, getString(R.string.content_consumer_id));
            webView.loadUrl(mUrl, extraHeaders);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // Set after super.onStart has shown the dialog, so this size replaces the style's. On
            // a 1080 by 1920 screen the window is 972 by 1728 pixels, with the cast dropping any
            // fraction.
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * DIALOG_SCREEN_SHARE),
                    (int) (getResources().getDisplayMetrics().heightPixels * DIALOG_SCREEN_SHARE));
        }
    }
}
