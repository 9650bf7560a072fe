/*
 * Android screen that signs a subscriber in through one of several partner accounts for a journal.
 * On creation it reads an optional navigation model from the intent, themes the views from the
 * presenter's theme model, and requests the partner list, showing a progress view until it
 * arrives. The filtered partners fill a spinner, and the chosen partner sets the title texts and
 * optional HTML help shown in a WebView. Sign-in is a two-step chain: the login result triggers a
 * user-authorization request, and a non-empty authorization list ends the activity with a success
 * result code. All Rx subscriptions share one CompositeDisposable that is disposed in onDestroy,
 * and every request failure goes through onDataError.
 */
package com.valronor.stmj.jat.newsstand.amgp.login.view;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.AnalyticsHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ErrorHelper;
import com.valronor.stmj.jat.newsstand.amgp.app.view.AppBaseActivity;
import com.valronor.stmj.jat.newsstand.amgp.authorization.model.UserAutzModel;
import com.valronor.stmj.jat.newsstand.amgp.forgotpassword.model.ForgotPasswordNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.forgotpassword.model.SocietyForgotPasswordNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.forgotpassword.view.ForgotPasswordActivity;
import com.valronor.stmj.jat.newsstand.amgp.forgotpassword.view.SocietyForgotPasswordActivity;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginModel;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.presenter.LoginPresenter;
import com.valronor.stmj.jat.newsstand.amgp.partnerlist.adapter.PartnerListAdapter;
import com.valronor.stmj.jat.newsstand.amgp.partnerlist.model.PartnerModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.button.LoadingButton;

import io.reactivex.SingleObserver;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends AppBaseActivity {

    /**
     * Attached to both credential fields in setupViewsBasedOnJournalTheme; it hides the soft
     * keyboard whenever a field loses focus.
     */
    private View.OnFocusChangeListener mFocusChangeListener = (view, hasFocus) -> {
        if (!view.hasFocus()) {
            AppUtils.hideKeyboard(view, LoginActivity.this);
        }
    };

    /**
     * Receives the partner list requested by loadData. A null or empty list closes the screen at
     * once through finish() instead of showing the error view.
     */
    private SingleObserver<List<PartnerModel>> mPartnerListObserver = new SingleObserver<List<PartnerModel>>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            // Registering the disposable lets onDestroy cancel a request still in flight, so its
            // callbacks do not reach a destroyed activity.
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(List<PartnerModel> partnerModels) {
            if (partnerModels == null || partnerModels.isEmpty()) {
                finish();
            } else {
                onPartnerListDataAvailable(partnerModels);
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(this.getClass().getName(),
                    "RxError on mPartnerListObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            // ErrorHelper turns the throwable into a user-facing message, and onDataError switches
            // the screen to its error view with that message.
            onDataError(ErrorHelper.getApiErrorMessage(LoginActivity.this, e));
        }
    };

    /**
     * Second step of sign-in: receives the authorization entries requested in
     * onLoginDataAvailable. Emptiness is checked in onUserAutzDataAvailable, not here.
     */
    private SingleObserver<List<UserAutzModel>> mUserAutzObserver = new SingleObserver<List<UserAutzModel>>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(List<UserAutzModel> userAutzModels) {
            onUserAutzDataAvailable(userAutzModels);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(this.getClass().getName(),
                    "RxError on mUserAutzObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            onDataError(ErrorHelper.getApiErrorMessage(LoginActivity.this, e));
        }
    };

    /**
     * First step of sign-in, subscribed through the presenter in performLogin. A successful result
     * immediately starts the authorization request.
     */
    private SingleObserver<LoginModel> mLoginObserver = new SingleObserver<LoginModel>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(LoginModel loginModel) {
            onLoginDataAvailable(loginModel);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(this.getClass().getName(),
                    "RxError on mLoginObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            onDataError(ErrorHelper.getApiErrorMessage(LoginActivity.this, e));
        }
    };

    // Sign in when the keyboard's "Go" action is pressed
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            // performClick goes through performLogin, so the keyboard action gets the same network
            // and input checks as a tap. Returning true consumes the GO action, and any other
            // action returns false so the platform still handles it.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                mPresenter.hideKeyboard(mEtPassword);
                mBtnSignIn.performClick();
                return true;
            }
            return false;
        }
    };

    /**
     * Stores the chosen position in the adapter, because performLogin, performForgotPassword and
     * onLoginDataAvailable read the partner from the adapter's selected position, not from the
     * spinner.
     */
    private AdapterView.OnItemSelectedListener onPartnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            mPartnerListAdapter.setSelectedPosition(position);
            setLoginTextBasedOnPartnerSelected(position);
            mPresenter.sendAnalyticsForAccountSelected(getApplicationContext());
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Created in onCreate and set to null in onDestroy. The observers, listeners and WebView
     * client all dereference it.
     */
    private LoginPresenter mPresenter;

    @BindView(R.id.mt_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_branding_image)
    ImageView ivBrandingImage;
    @BindView(R.id.ll_login_content_view)
    LinearLayout mLlContentView;
    @BindView(R.id.ll_login_error_view)
    LinearLayout mLlErrorView;
    @BindView(R.id.ll_choose_account_container)
    LinearLayout mLlChooseAccountView;
    @BindView(R.id.pb_login_content)
    ProgressBar mPbContent;
    @BindView(R.id.s_partner_list)
    Spinner mPartnerNameSpinner;
    @BindView(R.id.tv_error_message)
    TextView mTvError;
    @BindView(R.id.tv_login_title_message)
    TextView mTvLoginTitle;
    @BindView(R.id.tv_login_description)
    TextView mTvLoginDescription;
    @BindView(R.id.wv_login_description)
    WebView mWebView;
    @BindView(R.id.et_user_name)
    EditText mEtUserName;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.btn_login_sign_in)
    LoadingButton mBtnSignIn;
    @BindView(R.id.btn_try_again)
    Button mBtnTryAgain;
    @BindView(R.id.btn_forgot_password)
    Button mBtnForgotPassword;
    @BindView(R.id.login_activity_view)
    View mAnimateView;

    /**
     * Starts empty in initAdapter and is filled by swapAdapter. Its selected position decides
     * which partner is used for sign-in and forgot-password.
     */
    private PartnerListAdapter mPartnerListAdapter;
    /**
     * Must be created in onCreate before loadData, since every observer's onSubscribe and
     * getFilteredPartnerList add to it.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * Asks the presenter to filter the raw partners and applies the result on the main thread. An
     * empty filtered list leaves the adapter and texts untouched. For example, three filtered
     * partners show the choose-account row so the user can pick one, while a single partner hides
     * the row and is selected as position 0. In both cases the title is filled from position 0.
     */
    private void getFilteredPartnerList(List<PartnerModel> partnerList) {
        mCompositeDisposable.add(mPresenter.getFilteredPartnerList(partnerList)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<List<PartnerModel>>) filteredPartnerList -> {
                    if (filteredPartnerList.isEmpty()) {
                        return;
                    }

                    // The swap must come first, because the visibility check below reads the
                    // adapter's new count.
                    mPartnerListAdapter.swapAdapter(filteredPartnerList);

                    /**
                     * If we have more than 1 partner to show, then we need to show the choose account view, in order to let
                     * the user select the partner login option. Otherwise, we set the institution selected by default.
                     */
                    mLlChooseAccountView.setVisibility(mPartnerListAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);

                    // At this point, we have 1 institution to show, so this will be selected by default
                    if (filteredPartnerList.size() <= 1) {
                        // The selection is set explicitly only for a single partner. With several,
                        // the stored position comes from the spinner listener.
                        mPartnerListAdapter.setSelectedPosition(0);
                    }

                    // Set the "welcome to" message based on the account selected
                    setLoginTextBasedOnPartnerSelected(0);
                }));
    }

    /**
     * Fills the title and description strings with the partner's name. The partner's help text is
     * treated as HTML and shown in the WebView when not blank, otherwise the WebView is hidden. If
     * the adapter returns no partner for the position, all texts stay as they were.
     */
    private void setLoginTextBasedOnPartnerSelected(int position) {
        PartnerModel partnerModel = mPartnerListAdapter.getItem(position);

        if (partnerModel == null) {
            return;
        }

        mTvLoginTitle.setText(getResources().getString(R.string.login_personal_subscriber_credentials,
                partnerModel.getPartnerName()));
        mTvLoginDescription.setText(getResources().getString(R.string.login_enter_credentials_message,
                partnerModel.getPartnerName()));

        if (StringUtils.isNotBlank(partnerModel.getHelpText())) {
            // This is a HTML - render it correctly
            mWebView.setVisibility(View.VISIBLE);
            // A null base URL loads the HTML string straight from memory, decoded as UTF-8.
            mWebView.loadDataWithBaseURL(null, partnerModel.getHelpText(), "text/html", "UTF-8", null);
        } else {
            mWebView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings({"NullableProblems", "deprecation"})
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // After the page has loaded, a script is built from the theme's primary and secondary
            // colors and run through AppUtils.handleInlineScript, so the help HTML picks up the
            // journal's colors.
            super.onPageFinished(view, url);

            view.loadUrl("javascript:function () { $('body').html( $('body').html().replace(/(\\d\\d\\d-\\d\\d\\d-\\d\\d\\d\\d)/g,'<a href=\"#\">$1</a>') ); }");

            // Apply theme changes (css will affect the webview)
            String script = AppUtils.scriptToApplyNewJsChanges(mPresenter.getThemeModel().getColorPrimary(),
                    mPresenter.getThemeModel().getColorSecondary());

            // Handle inline script from css
            AppUtils.handleInlineScript(script, mWebView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // A key event is consumed only when the WebView has a non-blank current URL and the
        // presenter's handleUrl returns true. Otherwise the WebView handles it normally.
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            String contentUrl = view.getUrl();
            return StringUtils.isNotBlank(contentUrl)
                    && mPresenter.handleUrl(contentUrl);
        }

        /**
         * For Support to API >=21
         */
        @Override
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer-API variant: the presenter's handleUrl result decides whether the WebView
            // skips the load. A request without a usable URL is blocked by returning true.
            if (request.getUrl() != null) {
                String contentUrl = request.getUrl().toString();
                if (StringUtils.isNotBlank(contentUrl)) {
                    return mPresenter.handleUrl(contentUrl);
                }
            }
            return true;
        }

        /**
         * Deprecated variant, loads the url in this webview
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String contentUrl) {
            // Older variant: loads any non-blank URL into this same WebView itself and returns
            // true, so the framework does not load it a second time.
            if (StringUtils.isNotBlank(contentUrl)) {
                view.loadUrl(contentUrl);
            }
            return true;
        }
    }

    private void setWebView() {
        // JavaScript must be enabled for the theme script injected in onPageFinished to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.setWebViewClient(new LoginActivity.CustomWebViewClient());
    }

    /**
     * The adapter starts with an empty list, and partners arrive later through swapAdapter.
     * Color.parseColor throws IllegalArgumentException if the theme's secondary color string is
     * malformed.
     */
    private void initAdapter() {

        mEtPassword.setOnEditorActionListener(onEditorActionListener);

        List<PartnerModel> partnerModels = new ArrayList<>();

        mPartnerListAdapter = new PartnerListAdapter(partnerModels,
                Color.parseColor(mPresenter.getThemeModel().getColorSecondary()));

        mPartnerNameSpinner.setAdapter(mPartnerListAdapter);
        mPartnerNameSpinner.setOnItemSelectedListener(onPartnerItemSelectedListener);
        mPartnerNameSpinner.setContentDescription(getString(R.string.accessibility_choose_your_login_option));
    }

    /**
     * The order matters: ButterKnife.bind must run before any view field is used, and the
     * presenter must exist before theming, WebView and adapter setup, which all read its theme
     * model. The CompositeDisposable must exist before loadData subscribes. setAppBaseActivityData
     * reads the presenter's navigation model, which is only set when the intent carried one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        AppUtils.setPortraitMode(this);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        // Init the RX
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();

        // Init the presenter
        mPresenter = new LoginPresenter(this);

        // Init bundled args
        if (getIntent() != null
                && getIntent().getExtras() != null) {
            // Without this extra, the branding image is neither described nor loaded into the
            // toolbar.
            LoginNavigationModel loginNavigationModel = getIntent().getExtras()
                    .getParcelable(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL));

            if (loginNavigationModel != null) {
                // Set model on presenter
                mPresenter.setLoginNavigationModel(loginNavigationModel);

                // Set brand logo image description
                mPresenter.setBrandingImageDescription(getApplicationContext(),
                        loginNavigationModel.getJournalIssn(), ivBrandingImage);

                // Load journal logo image in toolbar
                configureBrandingLogoInToolBar(ivBrandingImage);
            }
        }

        setupViewsBasedOnJournalTheme();

        // Sets the webview
        setWebView();

        // Manage the UI actions
        initAdapter();

        // Starts the partner request. The progress view stays until mPartnerListObserver succeeds
        // or fails.
        loadData();

        // Update AppBaseActivity data
        setAppBaseActivityData();

        // Tag Login screen analytics
        mPresenter.sendAnalytics(true);

        // Log Analytics Event for Login View
        mPresenter.sendAnalyticsForScreen(getApplicationContext());
    }

    /**
     * Disposing drops any pending partner, login or authorization request so no observer calls
     * back afterwards. The presenter is cleared only after its final analytics call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null
                && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }

        // Untag Login screen analytics
        mPresenter.sendAnalytics(false);

        mPresenter = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tracking is turned off while paused and back on in onResume, separate from the screen
        // tag set in onCreate and cleared in onDestroy.
        AnalyticsHelper.getInstance().tracking(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.getInstance().tracking(this, true);
    }

    /**
     * Hands the journal ISSN and the toolbar menu-item color to the base activity, which uses them
     * for the download badge.
     */
    private void setAppBaseActivityData() {
        setAppBaseActivityDataToDisplayDownloadBadge(
                mPresenter.getLoginNavigationModel().getJournalIssn(),
                mPresenter.getThemeModel().getColorToolBarMenuItem());
    }

    /**
     * Shows the progress bar in place of the content and error views, then requests partners with
     * mPartnerListObserver. tryLoginAgain calls it again when no partners are loaded.
     */
    private void loadData() {
        UIUtils.showProgress(true, LoginActivity.this, mLlContentView, mLlErrorView, mPbContent);

        mPresenter.getPartnerList(mPartnerListObserver);
    }

    /**
     * Shared failure path for partner loading, login and authorization. It puts the sign-in button
     * into its failed state, shows the error view, a snackbar and the error text, and speaks the
     * message aloud.
     */
    private void onDataError(String errorMessage) {
        handleLoginViews(false);

        UIUtils.showError(true, LoginActivity.this, mLlContentView, mLlErrorView, mPbContent);

        // Use a snack bar to show the error message
        UIUtils.showSnackBar(getApplicationContext(), mLlContentView, errorMessage,
                -1, mPresenter.getThemeModel().getColorPrimary());

        // Text To Speech
        AppUtils.textToSpeech(this, errorMessage);

        mTvError.setText(errorMessage);
    }

    /**
     * Apply theme for all login views that are in {@see R.layout.activity_login}
     */
    private void setupViewsBasedOnJournalTheme() {
        ThemeModel themeModel = mPresenter.getThemeModel();

        // Status bar color
        UIUtils.setStatusBarColor(this, Color.parseColor(themeModel.getColorPrimaryDark()));

        if (getSupportActionBar() == null) {
            return;
        }

        // Toolbar background
        UIUtils.setToolBarBackground(getSupportActionBar(), this, Color.parseColor(themeModel.getColorToolBar()));

        // Internal view elements
        mPbContent.getIndeterminateDrawable().setColorFilter(Color.parseColor(themeModel.getColorAccent()),
                PorterDuff.Mode.MULTIPLY);
        mBtnSignIn.setButtonTheme(Color.parseColor(themeModel.getColorAccent()));
        mBtnTryAgain.setTextColor(Color.parseColor(themeModel.getColorAccent()));
        mAnimateView.setBackgroundColor(Color.parseColor(themeModel.getColorSecondary()));
        mBtnForgotPassword.setTextColor(Color.parseColor(themeModel.getColorAccent()));

        // Set cursor color for EditTexts
        UIUtils.setCursorDrawableColor(mEtUserName, Color.parseColor(themeModel.getColorAccent()), getTheme());
        UIUtils.setCursorDrawableColor(mEtPassword, Color.parseColor(themeModel.getColorAccent()), getTheme());

        // Transparent webview background
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // Add focus changed listener
        mEtUserName.setOnFocusChangeListener(mFocusChangeListener);
        mEtPassword.setOnFocusChangeListener(mFocusChangeListener);
    }

    /**
     * Set brand logo image into toolbar
     */
    public void configureBrandingLogoInToolBar(ImageView imageView) {
        UIUtils.setBrandingImageInToolBar(getApplicationContext(),
                imageView,
                mPresenter.getLoginNavigationModel().getJournalIssn());
    }
    /**
     * Without a network connection it only shows a snackbar. Otherwise a partner with a non-blank
     * forgot-password URL opens the society screen with its ISSN and that URL. Any other partner
     * opens the standard screen with its ISSN, partner id and journal name. Both launches use the
     * forgot-password button as the shared element.
     */
    @OnClick(R.id.btn_forgot_password)
    void performForgotPassword() {
        if (!AppUtils.checkNetwork(getApplicationContext())) {
            UIUtils.showSnackBar(LoginActivity.this, mLlContentView, getString(R.string.error_check_your_connection),
                    -1, mPresenter.getThemeModel().getColorPrimary());

            return;
        }

        // Uses the adapter's stored selection and does nothing if no partner is found at that
        // position.
        PartnerModel partnerModel = mPartnerListAdapter.getItem(mPartnerListAdapter.getSelectedPosition());

        if (partnerModel == null) {
            return;
        }

        if (StringUtils.isNotBlank(partnerModel.getForgotPasswordUrl())) {
            // This is a society, since it has a provided forgot password link
            Intent intent = new Intent(LoginActivity.this, SocietyForgotPasswordActivity.class);
            SocietyForgotPasswordNavigationModel forgotPasswordNavigationModel =
                    new SocietyForgotPasswordNavigationModel(
                            partnerModel.getJournalIssn(),
                            partnerModel.getForgotPasswordUrl());
            intent.putExtra(this.getString(R.string.EXTRA_SOCIETY_FORGOT_PASSWORD_NAVIGATION_MODEL),
                    forgotPasswordNavigationModel);

            String transitionString = this.getString(R.string.transition_string_forgot_password);

            androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(
                    LoginActivity.this, mBtnForgotPassword, transitionString);
            androidx.core.app.ActivityCompat.startActivity(LoginActivity.this, intent, options.toBundle());

            return;
        }

        Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        ForgotPasswordNavigationModel forgotPasswordNavigationModel =
                new ForgotPasswordNavigationModel(partnerModel.getJournalIssn(),
                        partnerModel.getPartnerId(), partnerModel.getJournalName());
        intent.putExtra(this.getString(R.string.EXTRA_FORGOT_PASSWORD_NAVIGATION_MODEL),
                forgotPasswordNavigationModel);

        String transitionString = this.getString(R.string.transition_string_forgot_password);

        androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(
                LoginActivity.this, mBtnForgotPassword, transitionString);

        androidx.core.app.ActivityCompat.startActivity(LoginActivity.this, intent, options.toBundle());
    }

    /**
     * Checks run in order: network, then a non-blank user name, then a non-blank password, then a
     * selected partner. The first failing check shows its snackbar and stops, except a selection
     * of -1, which returns silently. isBlank treats whitespace-only input as empty, but the
     * untrimmed text is what gets sent.
     */
    @OnClick(R.id.btn_login_sign_in)
    void performLogin() {
        mPresenter.hideKeyboard(mEtPassword);

        String userName = mEtUserName.getText().toString();
        String password = mEtPassword.getText().toString();

        if (!AppUtils.checkNetwork(getApplicationContext())) {
            UIUtils.showSnackBar(LoginActivity.this, mLlContentView, getString(R.string.error_check_your_connection),
                    -1, mPresenter.getThemeModel().getColorPrimary());

            return;
        }

        if (StringUtils.isBlank(userName)) {
            UIUtils.showSnackBar(LoginActivity.this,
                    mLlContentView,
                    getString(R.string.text_message_enter_user_name),
                    -1, mPresenter.getThemeModel().getColorPrimary());

            return;
        }

        if (StringUtils.isBlank(password)) {
            UIUtils.showSnackBar(LoginActivity.this,
                    mLlContentView,
                    getString(R.string.text_message_enter_password),
                    -1, mPresenter.getThemeModel().getColorPrimary());

            return;
        }

        int selectedPosition = mPartnerListAdapter.getSelectedPosition();

        if (selectedPosition == -1) {
            return;
        }

        // Inputs and the button are disabled before the request, so a second tap cannot start
        // another login while one is pending.
        handleLoginViews(true);

        mPresenter.handleLogin(mEtUserName.getText().toString(),
                mEtPassword.getText().toString(),
                mPartnerListAdapter.getItem(mPartnerListAdapter.getSelectedPosition()),
                mLoginObserver);

    }

    /**
     * With true, the button becomes a loading indicator and the fields, forgot-password button and
     * WebView are disabled. With false, the button plays its failed animation and resets when that
     * animation ends, and everything is re-enabled. The success path uses loadingSuccessful
     * instead.
     */
    public void handleLoginViews(boolean showLoading) {
        if (showLoading) {
            mBtnSignIn.setBackgroundColor(Color.TRANSPARENT);
            mBtnSignIn.startLoading();
        } else {
            mBtnSignIn.loadingFailed();
            mBtnSignIn.setAnimationEndListener(type -> mBtnSignIn.reset());
        }

        mWebView.setEnabled(!showLoading);
        mBtnForgotPassword.setEnabled(!showLoading);
        mBtnSignIn.setEnabled(!showLoading);
        mEtPassword.setEnabled(!showLoading);
        mEtUserName.setEnabled(!showLoading);
    }

    /**
     * The fields are read again instead of reusing performLogin's values. They still hold the same
     * text because handleLoginViews disabled them during the request.
     */
    private void onLoginDataAvailable(LoginModel loginModel) {
        mPresenter.handleUserAuthorization(mEtUserName.getText().toString(),
                mEtPassword.getText().toString(), loginModel,
                mPartnerListAdapter.getItem(mPartnerListAdapter.getSelectedPosition()), mUserAutzObserver);
    }

    private void onPartnerListDataAvailable(List<PartnerModel> partnerModels) {

        if (partnerModels.isEmpty()) {
            onDataError(getString(R.string.error_went_wrong));
            return;
        }

        getFilteredPartnerList(partnerModels);
        // Progress is hidden right after the filter request starts, not when its result is
        // applied.
        UIUtils.showProgress(false, LoginActivity.this, mLlContentView, mLlErrorView, mPbContent);
    }

    /**
     * An empty authorization list counts as a failure. Otherwise the presenter processes the
     * entries, the button shows success and the result is announced. On Lollipop and later, the
     * reveal waits for the button's animation to end; earlier versions finish immediately.
     */
    private void onUserAutzDataAvailable(List<UserAutzModel> userAutzModels) {

        if (userAutzModels.isEmpty()) {
            onDataError(getString(R.string.error_went_wrong));
            return;
        }

        mPresenter.handleOnSuccessLoginAndUserAuthorization(userAutzModels);

        mBtnSignIn.loadingSuccessful();
        AppUtils.textToSpeech(this, getString(R.string.accessibility_sign_in_successful));

        /**
         * Do not show the transition if {@link android.os.Build.VERSION#SDK_INT} is < Lollipop
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBtnSignIn.setAnimationEndListener(type -> handleLoginIntentWithAnimation());
        } else {
            handleLoginIntent();
        }
    }

    @OnClick(R.id.btn_try_again)
    void tryLoginAgain() {
        // Requests the partner list again when none is loaded; otherwise swaps the error view back to content.
        if (mPartnerListAdapter.getCount() == 0) {
            loadData();
            return;
        }
        // After a sign-in failure the partners are still loaded, so only the view is switched back
        // and the typed credentials are kept.
        UIUtils.showProgress(false, this, mLlContentView, mLlErrorView, mPbContent);
    }

    /**
     * The reveal starts at the sign-in button's center. For example, left 100, right 500, top 800
     * and bottom 900 give a center of (300, 850). A screen 2000 pixels high gives a final radius
     * of 2400, so the circle spreads past the visible area.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private void handleLoginIntentWithAnimation() {
        // Get the center of the reveal animation button to animate to
        int cx = (mBtnSignIn.getLeft() + mBtnSignIn.getRight()) / 2;
        int cy = (mBtnSignIn.getTop() + mBtnSignIn.getBottom()) / 2;
        float finalRadius = getResources().getDisplayMetrics().heightPixels * 1.2F;

        Animator animator =
                ViewAnimationUtils.createCircularReveal(mAnimateView, cx, cy, 0.0F, finalRadius);
        animator.setDuration(500L);

        animator.setInterpolator(new AccelerateInterpolator());

        mAnimateView.setVisibility(View.VISIBLE);
        animator.start();

        // The listener is added just after start(), which still catches the end of the 500 ms
        // animation. Reaching the end is what finishes the activity.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handleLoginIntent();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Tags the success analytics event, returns the LOGIN_SUCCESSFUL integer resource as the
     * result code to the caller, and closes the screen.
     */
    private void handleLoginIntent() {
        AnalyticsManager.getInstance().tagLoginActionSuccess(getApplicationContext());
        setResult(getResources().getInteger(R.integer.LOGIN_SUCCESSFUL));
        finish();
    }
}
