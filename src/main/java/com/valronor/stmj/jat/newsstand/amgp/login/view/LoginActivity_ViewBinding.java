/*
 * Connects LoginActivity's annotated fields to the views of its layout and wires three buttons to
 * activity methods through debouncing click listeners. Each view is found by id in the source view
 * and checked against its expected type, so a missing or mismatched id fails during binding rather
 * than later. After unbind, activity code that touches any bound field sees null.
 */
package com.valronor.stmj.jat.newsstand.amgp.login.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.button.LoadingButton;

/**
 * Binds the login screen's views: the toolbar with the branding logo, the society chooser, the
 * credentials and their buttons, the error view with its try again button and the progress; routes
 * sign in, forgot password and try again to the activity. unbind reverses every field and listener
 * set here.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and that is how a repeated unbind is detected.
     */
    private LoginActivity target;

    /**
     * Views that got a click listener, kept so unbind can detach the listeners.
     */
    private View mBtnSignInClickView;
    private View mBtnTryAgainClickView;
    private View mBtnForgotPasswordClickView;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set.
     */
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The lookups are independent assignments, so reordering them changes only which missing view
     * is reported first.
     */
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mt_toolbar, "field 'mToolbar'", Toolbar.class);
        target.ivBrandingImage = Utils.findRequiredViewAsType(source, R.id.iv_branding_image, "field 'ivBrandingImage'", ImageView.class);
        target.mLlContentView = Utils.findRequiredViewAsType(source, R.id.ll_login_content_view, "field 'mLlContentView'", LinearLayout.class);
        target.mLlErrorView = Utils.findRequiredViewAsType(source, R.id.ll_login_error_view, "field 'mLlErrorView'", LinearLayout.class);
        target.mLlChooseAccountView = Utils.findRequiredViewAsType(source, R.id.ll_choose_account_container, "field 'mLlChooseAccountView'", LinearLayout.class);
        target.mPbContent = Utils.findRequiredViewAsType(source, R.id.pb_login_content, "field 'mPbContent'", ProgressBar.class);
        target.mPartnerNameSpinner = Utils.findRequiredViewAsType(source, R.id.s_partner_list, "field 'mPartnerNameSpinner'", Spinner.class);
        target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error_message, "field 'mTvError'", TextView.class);
        target.mTvLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_login_title_message, "field 'mTvLoginTitle'", TextView.class);
        target.mTvLoginDescription = Utils.findRequiredViewAsType(source, R.id.tv_login_description, "field 'mTvLoginDescription'", TextView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_login_description, "field 'mWebView'", WebView.class);
        target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
        // The sign-in button is looked up once and serves both the field and the click listener,
        // so the description names both for the error message.
        view = Utils.findRequiredView(source, R.id.btn_login_sign_in, "field 'mBtnSignIn' and method 'performLogin'");
        // castView fails when the view at btn_login_sign_in is not a LoadingButton, even though a
        // click listener would work on any View.
        target.mBtnSignIn = Utils.castView(view, R.id.btn_login_sign_in, "field 'mBtnSignIn'", LoadingButton.class);
        mBtnSignInClickView = view;
        // The debouncing listener collapses rapid repeated taps into one call, so a double tap
        // does not start two logins.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is not passed on, because performLogin takes no arguments.
                target.performLogin();
            }
        });
        // Try again and forgot password repeat the sign-in pattern: one lookup, a typed field, a
        // remembered view and a listener that calls a no-argument activity method.
        view = Utils.findRequiredView(source, R.id.btn_try_again, "field 'mBtnTryAgain' and method 'tryLoginAgain'");
        target.mBtnTryAgain = Utils.castView(view, R.id.btn_try_again, "field 'mBtnTryAgain'", Button.class);
        mBtnTryAgainClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tryLoginAgain();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_forgot_password, "field 'mBtnForgotPassword' and method 'performForgotPassword'");
        target.mBtnForgotPassword = Utils.castView(view, R.id.btn_forgot_password, "field 'mBtnForgotPassword'", Button.class);
        mBtnForgotPasswordClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.performForgotPassword();
            }
        });
        // Bound as a plain View, so any view type at login_activity_view is accepted.
        target.mAnimateView = Utils.findRequiredView(source, R.id.login_activity_view, "field 'mAnimateView'");
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind is rejected, so this object may be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The local copy of target is used to null the fields below after the shared reference is
        // cleared.
        this.target = null;

        target.mToolbar = null;
        target.ivBrandingImage = null;
        target.mLlContentView = null;
        target.mLlErrorView = null;
        target.mLlChooseAccountView = null;
        target.mPbContent = null;
        target.mPartnerNameSpinner = null;
        target.mTvError = null;
        target.mTvLoginTitle = null;
        target.mTvLoginDescription = null;
        target.mWebView = null;
        target.mEtUserName = null;
        target.mEtPassword = null;
        target.mBtnSignIn = null;
        target.mBtnTryAgain = null;
        target.mBtnForgotPassword = null;
        target.mAnimateView = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer reference it; the remembered views are then released as well.
        mBtnSignInClickView.setOnClickListener(null);
        mBtnSignInClickView = null;
        mBtnTryAgainClickView.setOnClickListener(null);
        mBtnTryAgainClickView = null;
        mBtnForgotPasswordClickView.setOnClickListener(null);
        mBtnForgotPasswordClickView = null;
    }
}
