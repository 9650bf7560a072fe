/*
 * Chooses, requests and shows one full-page ad for an article screen. The owner first sets the ad
 * level, journal ISSN and theme, then calls setup to read the ad configuration on a background
 * thread, whose observer result must be passed back through setAppAdsConfigModel or
 * setJournalAdsConfigModel. setupViews stores the container views, and loadFullPageAd uses them
 * and the stored configuration through getAdDetail to pick an ad unit ID and size for the device.
 * The ad listener then switches the shared container, progress and empty views between loading,
 * shown and error states.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.presenter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.valronor.stmj.jat.newsstand.amgp.app.AppAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleFullPageAdFragment;
import com.valronor.stmj.jat.newsstand.amgp.bean.AdDetail;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleObserver;
import io.reactivex.Single;

import org.apache.commons.lang3.StringUtils;

public class ArticleFullPageAdPresenter {

    private String mJournalIssn;

    private int mAdLevel;

    private LinearLayout mAdViewHolder;

    private View mProgressViewHolder;

    private View mEmptyViewHolder;

    private ArticleFullPageAdFragment.OnArticleAdFragmentInteractionListener mListener;

    private ThemeModel mThemeModel;

    private AppAdsConfigModel mAppAdsConfigModel;

    private JournalAdsConfigModel mJournalAdsConfigModel;


    /**
     * Returns the ad unit ID, size and availability for the current device class and orientation.
     * It also resizes mAdViewHolder to the full display size, so setupViews must have run first.
     */
    private AdDetail getAdDetail(Context activityContext) {

        String appFullPageLandscapeAdIpad;
        String appFullPagePortraitAdIpad;

        String appFullPagePortraitAdIphone4;
        String appFullPagePortraitAdIphone5;

        // Level 1 reads the app-wide multi-journal units; any other level reads the per-journal
        // units, so the matching config model must already be set or a NullPointerException
        // follows.
        if (getAdLevel() == 1) {
            appFullPageLandscapeAdIpad = getAppAdsConfigModel().getMultiJournalFullPageLandscapeAdIpad();
            appFullPagePortraitAdIpad = getAppAdsConfigModel().getMultiJournalFullPagePortraitAdIpad();

            appFullPagePortraitAdIphone4 = getAppAdsConfigModel().getMultiJournalFullPagePortraitAdIphone4();
            appFullPagePortraitAdIphone5 = getAppAdsConfigModel().getMultiJournalFullPagePortraitAdIphone5();

        } else {
            appFullPageLandscapeAdIpad = getJournalAdsConfigModel().getFullPageLandscapeTablet();
            appFullPagePortraitAdIpad = getJournalAdsConfigModel().getFullPagePortraitTablet();

            appFullPagePortraitAdIphone4 = getJournalAdsConfigModel().getFullPagePortraitSmall();
            appFullPagePortraitAdIphone5 = getJournalAdsConfigModel().getFullPagePortraitLarge();
        }

        AdDetail adDetail = new AdDetail();
        // isTablet check
        boolean isTablet = AppUtils.isTablet(activityContext);
        boolean isSevenInchTablet = AppUtils.isSevenInchTablet(activityContext);

        DisplayMetrics displayMetrics = activityContext.getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;

        // adjust the layout param with available layout height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(deviceWidth, deviceHeight);
        mAdViewHolder.setLayoutParams(layoutParams);
        Log.v("Ads:", "Ad width:" + deviceWidth + " height :" + deviceHeight);
        if (isTablet || isSevenInchTablet) {
            boolean isPortraitMode = AppUtils.isPortrait(activityContext);
            if (isPortraitMode) {
                // possible ad width would 768 and height will be 1024.
                int requiredHeight = AppUtils.convertDpToPx(activityContext, 1024);
                int requiredWidth = AppUtils.convertDpToPx(activityContext, 768);
                adDetail.setAdId(appFullPagePortraitAdIpad);

                // Available only when the chosen ID has non-whitespace text, but the ID is stored
                // either way.
                adDetail.setAvailable(StringUtils.isNotBlank(appFullPagePortraitAdIpad));
                Log.v("Ads:", " tablet portrait mode : height boolean : " + (deviceHeight >= requiredHeight) + " width boolean : " + (deviceWidth >= requiredWidth));

                // Both dimensions must reach the converted 768 by 1024 size. For example, if the
                // required height converts to 2048 pixels and the display is 2000 pixels tall, the
                // phone-sized 320x568 fallback is used instead.
                if (deviceHeight >= requiredHeight && deviceWidth >= requiredWidth) {
                    adDetail.setAdSizes(new AdSize(768, 1024));
                } else {
                    adDetail.setAdSizes(new AdSize(320, 568));
                }
            } else {
                // possible ad width would 1024 and height will be 768.
                int requiredHeight = AppUtils.convertDpToPx(activityContext, 768);
                int requiredWidth = AppUtils.convertDpToPx(activityContext, 1024);
                Log.v("Ads:", " tablet landscape mode : Ad width:" + 1024 + " height :" + 768);
                adDetail.setAdId(appFullPageLandscapeAdIpad);
                adDetail.setAvailable(StringUtils.isNotBlank(appFullPageLandscapeAdIpad));
                // Landscape swaps the thresholds: width must reach the converted 1024 and height
                // the converted 768, otherwise the same 320x568 fallback applies.
                if (deviceHeight >= requiredHeight && deviceWidth >= requiredWidth) {
                    adDetail.setAdSizes(new AdSize(1024, 768));
                } else {
                    adDetail.setAdSizes(new AdSize(320, 568));
                }
            }
        } else {
            // Phones only check height: 568 dp or more selects the "Iphone5" (large phone) unit at
            // 320x568, and anything shorter selects the "Iphone4" (small phone) unit at 320x480.
            int requiredHeight = AppUtils.convertDpToPx(activityContext, 568);
            if (deviceHeight >= requiredHeight) {
                Log.v("Ads:", " phone : Ad width:" + 320 + " height :" + 568);
                adDetail.setAvailable(StringUtils.isNotBlank(appFullPagePortraitAdIphone5));
                adDetail.setAdId(appFullPagePortraitAdIphone5);
                adDetail.setAdSizes(new AdSize(320, 568));
            } else {
                Log.v("Ads:", " phone : Ad width:" + 320 + " height :" + 480);
                adDetail.setAvailable(StringUtils.isNotBlank(appFullPagePortraitAdIphone4));
                adDetail.setAdId(appFullPagePortraitAdIphone4);
                adDetail.setAdSizes(new AdSize(320, 480));
            }
        }
        return adDetail;
    }

    private int getAdLevel() {
        return mAdLevel;
    }

    private AppAdsConfigModel getAppAdsConfigModel() {
        return mAppAdsConfigModel;
    }

    private JournalAdsConfigModel getJournalAdsConfigModel() {
        return mJournalAdsConfigModel;
    }

    private ArticleFullPageAdFragment.OnArticleAdFragmentInteractionListener getListener() {
        return mListener;
    }

    private ThemeModel getThemeModel() {
        return mThemeModel;
    }


    /**
     * Builds the ad view from getAdDetail, replaces whatever the holder showed with it, and starts
     * the request. Loading or closing hides the progress view, and a load failure shows the error
     * view. Any exception during setup, such as a missing config model or holder, is caught and
     * also ends in the error view.
     */
    public void loadFullPageAd(final Context activityContext) {
        try {
            AdDetail adDetail = getAdDetail(activityContext);

            PublisherAdView ad = AppUtils.getPublisherAdview(activityContext);
            ad.setAdUnitId(adDetail.getAdId());
            ad.setAdSizes(adDetail.getAdSizes());

            // Clearing the holder first keeps a repeated call from stacking several ad views in
            // the same container.
            mAdViewHolder.removeAllViews();
            mAdViewHolder.addView(ad);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

            // The listener must be attached before loadAd so that an early load or failure
            // callback still updates the views.
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    UIUtils.showProgress(false, activityContext, mAdViewHolder, mEmptyViewHolder, mProgressViewHolder);
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    UIUtils.showError(true, activityContext, mAdViewHolder, mEmptyViewHolder, mProgressViewHolder);
                }

                @Override
                public void onAdLoaded() {
                    UIUtils.showProgress(false, activityContext, mAdViewHolder, mEmptyViewHolder, mProgressViewHolder);
                }
            });
            ad.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
            UIUtils.showError(true, activityContext, mAdViewHolder, mEmptyViewHolder, mProgressViewHolder);
        }
    }

    public void setAdLevel(int mAdLevel) {
        this.mAdLevel = mAdLevel;
    }

    public void setAppAdsConfigModel(AppAdsConfigModel mAppAdsConfigModel) {
        this.mAppAdsConfigModel = mAppAdsConfigModel;
    }

    public void setJournalAdsConfigModel(JournalAdsConfigModel mJournalAdsConfigModel) {
        this.mJournalAdsConfigModel = mJournalAdsConfigModel;
    }

    public void setJournalIssn(String mJournalIssn) {
        this.mJournalIssn = mJournalIssn;
    }

    public void setListener(ArticleFullPageAdFragment.OnArticleAdFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    public void setThemeModel(ThemeModel mThemeModel) {
        this.mThemeModel = mThemeModel;
    }

    /**
     * Reads the ad configuration off the main thread and delivers it on the main thread, so the
     * observers can touch views. Level 1 notifies only appObserver; any other level notifies only
     * journalObserver, queried with mJournalIssn, which must be set beforehand. setAdLevel must
     * also be called first, since the level chooses the branch.
     */
    public void setup(Context context, SingleObserver<AppAdsConfigModel> appObserver, SingleObserver<JournalAdsConfigModel> journalObserver) {
        if (getAdLevel() == 1) {
            // fromCallable defers the database query until subscription, and newThread runs it on
            // a fresh thread each time.
            Single.fromCallable(() -> DatabaseQueries.getAppAdsConfigModelList(context))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(appObserver);

        } else {
            Single.fromCallable(() -> DatabaseQueries.getJournalAdsConfigModel(context, mJournalIssn))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(journalObserver);
        }
    }

    /**
     * Must run before loadFullPageAd, because getAdDetail and the listener use the holders stored
     * here. The theme must already be set, since its secondary colour is read here.
     * Color.parseColor throws IllegalArgumentException if that colour string cannot be parsed.
     */
    public void setupViews(Context context, LinearLayout adViewHolder, View progressViewHolder,
                           View emptyViewHolder, TextView textViewAd, ImageView closeBrowser) {

        this.mAdViewHolder = adViewHolder;
        this.mProgressViewHolder = progressViewHolder;
        this.mEmptyViewHolder = emptyViewHolder;

        // show loading progress
        UIUtils.showProgress(true, context, adViewHolder, mEmptyViewHolder, mProgressViewHolder);

        textViewAd.setTextColor(Color.parseColor(getThemeModel().getColorSecondary()));
        // mutate gives this image its own drawable state, so the tint does not spread to other
        // views sharing the same drawable resource.
        DrawableCompat.setTint(closeBrowser.getDrawable().mutate(), Color.parseColor(getThemeModel().getColorSecondary()));

    }
}
