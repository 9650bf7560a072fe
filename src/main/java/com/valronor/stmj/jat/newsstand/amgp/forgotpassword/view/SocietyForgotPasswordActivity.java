/*
 * Shows a journal-themed forgot-password page in a WebView. onCreate binds views, reads the
 * navigation model from the intent extras, applies theme colors and sets up the WebView. It then
 * calls loadData, which fetches a script through the presenter and has the presenter load the
 * page. The inner WebViewClient keeps every navigation inside the WebView. Once a page finishes
 * with no redirect in between, the presenter injects the forgot-password script and a color
 * script. The subscription lives in a CompositeDisposable that onDestroy disposes, after which the
 * presenter is set to null.
 */
package com.valronor.stmj.jat.newsstand.amgp.forgotpassword.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.ErrorHelper;
import com.valronor.stmj.jat.newsstand.amgp.app.view.AppBaseActivity;
import com.valronor.stmj.jat.newsstand.amgp.forgotpassword.model.SocietyForgotPasswordNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.forgotpassword.presenter.SocietyForgotPasswordPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import org.apache.commons.lang3.StringUtils;

public class SocietyForgotPasswordActivity extends AppBaseActivity {

  @BindView(R.id.toolBar)
  Toolbar mToolbar;

  @BindView(R.id.activity_society_forgot_password_webview)
  WebView mWebView;

  @BindView(R.id.activity_society_forgot_password_pb_content)
  ProgressBar mPbContent;

  @BindView(R.id.activity_society_forgot_password_rl_content)
  RelativeLayout mRlContentView;

  @BindView(R.id.ivBrandingImage)
  ImageView ivBrandingImage;

  private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

  private SocietyForgotPasswordPresenter mPresenter;

  /**
   * Shows the progress bar first, then observes the presenter's result on the main thread. The
   * emitted string is stored on the presenter before loadUrlInView, so the page is loaded only
   * after the script has arrived. On failure it logs and shows a snackbar in the theme's primary
   * color, and the WebView is never loaded. The subscription is added to mCompositeDisposable so
   * onDestroy can dispose it.
   */
  private void loadData() {
    UIUtils.showProgress(true, this, mWebView, mPbContent);
    mCompositeDisposable.add(mPresenter.handleForgotPassword().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(s -> {
          mPresenter.setForgotPasswordScript(s);
          mPresenter.loadUrlInView(mWebView);
        }, throwable -> {
          Log.e(getClass().getName(), "RxError on handleForgotPassword in "
              + this.getClass().getSimpleName() + " : " + throwable.getMessage(), throwable);

          UIUtils.showSnackBar(getApplicationContext(), mRlContentView,
              ErrorHelper.getApiErrorMessage(SocietyForgotPasswordActivity.this, throwable), -1,
              mPresenter.getThemeModel().getColorPrimary());
        }));
  }

  /**
   * Reads the journal ISSN from the navigation model, so it depends on onCreate having set that
   * model first.
   */
  private void setAppBaseActivityData() {
    setAppBaseActivityDataToDisplayDownloadBadge(
        mPresenter.getSocietyForgotPasswordNavigationModel().getJournalIssn(),
        mPresenter.getThemeModel().getColorToolBarMenuItem());
  }

  @SuppressLint("JavascriptInterface")
  private void setWebViewData() {
    // JavaScript must be on because onPageFinished injects scripts into the loaded page.
    mWebView.getSettings().setJavaScriptEnabled(true);
    // LOAD_NO_CACHE makes each load of the page fetch from the network rather than reuse a cached
    // copy.
    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    mWebView.setWebViewClient(new GenericWebViewClient());
    mWebView.setWebChromeClient(new WebChromeClient());
  }

  /**
   * Theme values are color strings passed to Color.parseColor, which throws
   * IllegalArgumentException on a value it cannot parse. The status bar is colored before the null
   * check, so it is set even without an action bar. The toolbar, the progress tint and the
   * transparent WebView background are skipped in that case.
   */
  private void setupViewsBasedOnJournalTheme() {
    ThemeModel themeModel = mPresenter.getThemeModel();

    UIUtils.setStatusBarColor(this, Color.parseColor(themeModel.getColorPrimaryDark()));

    if (getSupportActionBar() == null) {
      return;
    }

    UIUtils.setToolBarBackground(getSupportActionBar(), this,
        Color.parseColor(themeModel.getColorToolBar()));
    mPbContent.getIndeterminateDrawable()
        .setColorFilter(Color.parseColor(themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
    mWebView.setBackgroundColor(Color.TRANSPARENT);

  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    setContentView(R.layout.activity_society_forgot_password);
    ButterKnife.bind(this);
    AppUtils.setPortraitMode(SocietyForgotPasswordActivity.this);
    setSupportActionBar(mToolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle("");
    }
    // Created before loadData runs, because loadData adds its subscription to it.
    mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    mPresenter = new SocietyForgotPasswordPresenter(this);

    // The model is set, and the branding logo configured, only when the extras carry it. The theme
    // and badge setup below both read presenter state.
    if (getIntent() != null) {
      SocietyForgotPasswordNavigationModel societyForgotPasswordNavigationModel =
          getIntent().getExtras()
              .getParcelable(getString(R.string.EXTRA_SOCIETY_FORGOT_PASSWORD_NAVIGATION_MODEL));
      if (societyForgotPasswordNavigationModel != null) {
        mPresenter.setSocietyForgotPasswordNavigationModel(societyForgotPasswordNavigationModel);
        configureBrandingLogoInToolBar(ivBrandingImage);
      }
    }

    setupViewsBasedOnJournalTheme();

    setAppBaseActivityData();

    setWebViewData();

    loadData();

    // The true flag here pairs with sendAnalytics(false) in onDestroy.
    mPresenter.sendAnalytics(true);
    mPresenter.sendAnalytics(getApplicationContext());
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Runs before mPresenter is cleared, because the presenter is still needed for this call.
    mPresenter.sendAnalytics(false);
    if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
      mCompositeDisposable.dispose();
    }
    mPresenter = null;
  }

  public void configureBrandingLogoInToolBar(ImageView ivBrandingImage) {
    UIUtils.setBrandingImageInToolBar(getApplicationContext(), ivBrandingImage,
        mPresenter.getSocietyForgotPasswordNavigationModel().getJournalIssn());

  }

  /**
   * A redirect flag resets on each page start, so page-finish scripts run only for a page that
   * finished without a new load being requested in between.
   */
  private class GenericWebViewClient extends WebViewClient {

    /**
     * Example: page A starts (false), a redirect is overridden (true), and A's finish is skipped.
     * Page B then starts (false) and finishes, so the scripts are applied to B.
     */
    private boolean isRedirected;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

      // This overload is used on API 21 and up, and the String overload below handles older
      // releases. Returning true tells the WebView not to load the URL itself, because loadUrl has
      // already been called here.
      if (request.getUrl() != null) {
        String url = request.getUrl().toString();
        if (StringUtils.isNotBlank(url)) {
          view.loadUrl(url);
          isRedirected = true;
        }
      }

      return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // A blank URL is still consumed by returning true, so nothing is loaded and isRedirected
      // stays unchanged.
      if (StringUtils.isNotBlank(url)) {
        view.loadUrl(url);
        isRedirected = true;
      }

      return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);

      UIUtils.showProgress(true, getApplicationContext(), mWebView, mPbContent);
      isRedirected = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      // isDestroyed guards against a page finishing after onDestroy, when mPresenter has already
      // been set to null.
      if (!isRedirected && !isDestroyed()) {
        mPresenter.applyScriptForForgotPasswordScreen(mWebView, mPbContent);
        String scriptToApplyColorJsChanges =
            AppUtils.scriptToApplyNewJsChanges(mPresenter.getThemeModel().getColorPrimary(),
                mPresenter.getThemeModel().getColorSecondary());
        AppUtils.handleInlineScript(scriptToApplyColorJsChanges, mWebView);
      }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
      // Keys go to the WebView (false), so what is typed in the form stays.
      return false;
    }
  }
}
