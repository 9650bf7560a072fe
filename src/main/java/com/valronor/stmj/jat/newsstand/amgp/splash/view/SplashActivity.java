/*
 * Shows the splash screen with a fading brand image and a tinted progress spinner while startup
 * data loads, and closes once the home screen opens or the user declines. From onCreate, loadData
 * either calls initializeApp directly or goes through a custom permission dialog and the system
 * permission request, whose result also reaches initializeApp. Five SingleObserver fields receive
 * the presenter's results. App metadata leads on to journal/issue and ad data, with database
 * fallbacks if it fails, and journal data ends in navigation or an error snackbar. Every observer
 * adds its subscription to one CompositeDisposable, which onDestroy disposes.
 */
package com.valronor.stmj.jat.newsstand.amgp.splash.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.app.AppAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.AppDataResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.ipauth.IPAuthManager;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.model.JournalSplashModel;
import com.valronor.stmj.jat.newsstand.amgp.splash.presenter.SplashPresenter;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import io.reactivex.SingleObserver;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.activity_splash_ll_loading_view)
    LinearLayout mLlLoadingView;
    @BindView(R.id.activity_splash_ll_ad_container)
    LinearLayout mLlAdContainer;
    @BindView(R.id.activity_splash_progressbar)
    ProgressBar mPbContentLoadingView;
    @BindView(R.id.activity_splash_branding_image)
    ImageView ivBrandingImage;
    /**
     * Created in onCreate before loadData and set to null in onDestroy only after the
     * subscriptions are disposed, since most observer callbacks call it.
     */
    private SplashPresenter mPresenter;
    /**
     * Collects each observer's subscription in onSubscribe. It must exist before the first
     * presenter call subscribes one, so onCreate builds it before loadData.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * method used to load initial data
     */
    private void loadData() {
        // Both this branch and onRequestPermissionsResult pass the same metadata and journal
        // observers to initializeApp.
        if (mPresenter.isPermissionGrantedByUser()) {
            mPresenter.initializeApp(mLlLoadingView, mAppMetaDataObserver, mJournalIssueDataObserver);
        } else {
            mPresenter.displayCustomPermissionDialog(this, mPermissionObserver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Vector drawables from resources are enabled before any view is created; this one runs
        // before setContentView.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        IPAuthManager.getInstance().flushBannerSessionHash();
        // Window features must be requested before setContentView adds content, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        AppUtils.setPortraitMode(this);
        // Fills the @BindView fields from the layout just set. The animation and the spinner tint
        // below use those fields, so they must come after this call.
        ButterKnife.bind(this);
        startBrandImageAnimation();
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mPresenter = new SplashPresenter(this);
        mPbContentLoadingView.getIndeterminateDrawable().setColorFilter(
                androidx.core.content.ContextCompat.getColor(this, R.color.colorToolBarMenuItem),
                android.graphics.PorterDuff.Mode.MULTIPLY);
        loadData();
        // Tracking starts once loading has begun; onPause stops it by passing false.
        mPresenter.startSplashTracking(true);
    }

    /**
     * Receives the custom dialog's answer. True goes on to the system request, whose answer
     * arrives in onRequestPermissionsResult; false closes the screen. An error is only logged and
     * leaves the screen open.
     */
    private SingleObserver<Boolean> mPermissionObserver = new SingleObserver<Boolean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Boolean isGranted) {
            if (isGranted) {
                // now request specific permissions
                mPresenter.requestForPermission();
            } else {
                finish();
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on " + "mPermissionObserver" + " in " + getClass().getSimpleName
                    () + " : " + e.getMessage(), e);
        }
    };

    /**
     * Both outcomes start the background operations and the access-check timer. On success the
     * presenter receives the journal and ad observers for its response handling. On failure the
     * splash ad configuration and the journal data are read from the database, the journal data
     * after SPLASH_DELAY milliseconds.
     */
    private SingleObserver<AppDataResponseBean> mAppMetaDataObserver = new SingleObserver<AppDataResponseBean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AppDataResponseBean objAppDataResponse) {
            mPresenter.handleAppMetadataSuccessResponse(mJournalIssueDataObserver, mAppAdsConfigObserver);
            mPresenter.performBackgroundOperations();
            mPresenter.callLoginIpAccessControllerToStartTimerForAccessCheck();
        }


        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on " + "mAppMetaDataObserver" + " in " + getClass().getSimpleName
                    () + " : " + e.getMessage(), e);
            mPresenter.performBackgroundOperations();
            mPresenter.callLoginIpAccessControllerToStartTimerForAccessCheck();
            mPresenter.processSplashConfigDataFromDb(mAppAdsConfigObserver);
            mPresenter.processJournalAndIssueDataFromDb(mPresenter.SPLASH_DELAY, TimeUnit.MILLISECONDS,
                    mJournalIssueDataObserver);
        }
    };

    /**
     * Last step of startup. Success opens the home screen with the loaded model and finishes this
     * activity so it leaves the back stack. Failure shows an error whose snackbar result goes to
     * mOnSnackBarActionClickViewObserver.
     */
    private SingleObserver<com.valronor.stmj.jat.newsstand.amgp.multijournal.model
            .JournalSplashModel> mJournalIssueDataObserver = new SingleObserver<JournalSplashModel>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(JournalSplashModel journalsSplashModel) {
            mPresenter.updateDirectoryForPreviousVersion();
            mPresenter.navigateToHomeScreen(journalsSplashModel);
            finish();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on " + "mJournalIssueDataObserver" + " in " + getClass()
                    .getSimpleName() + " : " + e.getMessage(), e);
            mPresenter.displayErrorMessage(getString(R.string.error_splash_something_went_wrong), mLlLoadingView,
                    mOnSnackBarActionClickViewObserver);
        }
    };

    /**
     * Receives the ad configuration from either the metadata path or the database fallback. An
     * error is only logged, and the other observers are not affected.
     */
    private SingleObserver<com.valronor.stmj.jat.newsstand.amgp.app.AppAdsConfigModel>
            mAppAdsConfigObserver = new SingleObserver<AppAdsConfigModel>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AppAdsConfigModel appAdsConfigModel) {
            mPresenter.handleAdData(mLlAdContainer, appAdsConfigModel);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on " + "mAppAdsConfigObserver" + " in " + getClass().getSimpleName
                    () + " : " + e.getMessage(), e);
        }
    };

    /**
     * A clicked action or a failed snackbar stream closes the screen; false leaves the error
     * showing.
     */
    private SingleObserver<Boolean> mOnSnackBarActionClickViewObserver =
            new SingleObserver<Boolean>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onSuccess(Boolean isSnackBarActionClicked) {
                    if (isSnackBarActionClicked) {
                        finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(getClass().getName(), "RxError on " + "mOnSnackBarActionClickViewObserver" + " in " +
                            getClass().getSimpleName() + " : " + e.getMessage(), e);
                    finish();
                }
            };

    /**
     * method to start brand image animation
     */
    private void startBrandImageAnimation() {
        Animation aniFadeIn = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fade_in);
        ivBrandingImage.startAnimation(aniFadeIn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing keeps pending callbacks from navigating, finishing or calling the presenter,
        // which is nulled next. The null check covers a destroy before onCreate created the
        // container.
        if (null != mCompositeDisposable && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        mPresenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.startSplashTracking(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled here. An empty grantResults array, which Android delivers
        // when the request is interrupted, counts as a denial and closes the screen.
        if (requestCode == 1) {
            if (grantResults.length > 0 && mPresenter.isAllPermissionGranted(grantResults)) {
                mPresenter.initializeApp(mLlLoadingView, mAppMetaDataObserver, mJournalIssueDataObserver);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
