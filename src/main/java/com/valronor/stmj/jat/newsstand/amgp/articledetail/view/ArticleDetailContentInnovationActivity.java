/*
 * Hosts one widget page in an AdvancedWebView. The presenter first configures the view from the
 * launching intent, and the activity closes at once if that fails. The toolbar title comes from
 * the serialized model in the intent, and its colours come from the journal's theme or the app
 * theme. A chrome client swaps the progress bar for the web view when loading completes. Back
 * steps through the web view's history before leaving, and the web view is destroyed with the
 * activity.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleContentInnovationModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.presenter.ArticleDetailContentInnovationPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import im.delight.android.webview.AdvancedWebView;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows one content innovation widget of an article (opened from the reader's content innovation
 * sheet or a widget link in the article) in a web view, with the widget's name as title. The
 * widget comes in the extra "arg_param_article_content_innovation_model".
 */
public class ArticleDetailContentInnovationActivity extends AppCompatActivity {

    /**
     * Intent extra key read in onCreate only to get the toolbar title; the presenter's setup
     * receives the same intent.
     */
    private static final String EXTRA_CONTENT_INNOVATION_MODEL = "arg_param_article_content_innovation_model";

    /**
     * Created with the activity and used by onCreate and setupToolbar; setupToolbar runs only
     * after setup has returned true, so getJournalIssn is read after setup.
     */
    private final ArticleDetailContentInnovationPresenter mPresenter = new ArticleDetailContentInnovationPresenter();

    /**
     * Kept as a field so onBackPressed and onDestroy can reach it; those methods check for null in
     * case onCreate never assigned it.
     */
    private AdvancedWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail_content_innovation);

        // The root is the shared element of the transition from the tapped widget.
        ViewCompat.setTransitionName(findViewById(R.id.llContentInnovationRoot),
                getString(R.string.text_article_detail_option_content_innovation));

        mWebView = findViewById(R.id.wvContentInnovation);
        ProgressBar progressBar = findViewById(R.id.pbContentInnovation);

        // setup hides the web view until the widget has loaded.
        if (!mPresenter.setup(mWebView, getIntent())) {
            // A false result ends the activity before the toolbar, chrome client and load are set
            // up; the return is needed because finish does not stop the rest of onCreate from
            // running.
            finish();
            return;
        }

        // A missing extra gives null here, and the title then falls back to the generic content
        // innovation string.
        ArticleContentInnovationModel model =
                (ArticleContentInnovationModel) getIntent().getSerializableExtra(EXTRA_CONTENT_INNOVATION_MODEL);
        setupToolbar(model == null ? null : model.getWidgetName());

        // Progress callbacks can arrive many times; only the value 100 hides the spinner and shows
        // the web view, so a page that never reports 100 stays hidden behind the spinner.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Started last, after the chrome client is attached, so that client receives every
        // progress update of this load.
        mPresenter.loadContentInnovation();
    }

    private void setupToolbar(String widgetName) {
        // A null, empty or whitespace-only ISSN selects the app-wide theme, otherwise the
        // journal's theme; Color.parseColor below throws IllegalArgumentException if a theme
        // colour string cannot be parsed.
        ThemeModel themeModel = StringUtils.isBlank(mPresenter.getJournalIssn())
                ? ThemeHelper.getInstance().getAppThemeModel()
                : ThemeHelper.getInstance().getThemeModel(mPresenter.getJournalIssn());
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Example: a widget name of "   " is blank, so the title becomes the generic option
            // string instead of spaces.
            getSupportActionBar().setTitle(StringUtils.isBlank(widgetName)
                    ? getString(R.string.text_article_detail_option_content_innovation) : widgetName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            UIUtils.setToolBarBackground(getSupportActionBar(), this, Color.parseColor(themeModel.getColorToolBar()));
        }
        // Applied even when there is no action bar, so the status bar is always themed.
        UIUtils.setStatusBarColor(this, Color.parseColor(themeModel.getColorPrimaryDark()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow is routed through onBackPressed, so it also walks back through
        // the web view's history first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Pages opened inside the widget are left first.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Releases the web view when the activity goes away.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
