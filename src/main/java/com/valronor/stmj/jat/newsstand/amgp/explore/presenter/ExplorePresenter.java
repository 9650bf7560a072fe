/*
 * Holds the state behind an explore screen and runs its data lookups, dialogs, ads and analytics.
 * setExploreNavigationModel stores the navigation model and, from it, sets the RSS badge flag and
 * the theme. The theme's primary colour tints both alert dialogs. Each lookup builds its helper
 * inside a Single or Completable that runs on a fresh thread from Schedulers.newThread() and
 * delivers its result or error to the caller's observer on the Android main thread. The RSS
 * updates run on the calling thread, and shouldDisplayOaLayoutWithOaData fills four open-access
 * TextViews from the model's journal bean.
 */
package com.valronor.stmj.jat.newsstand.amgp.explore.presenter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.valronor.stmj.jat.newsstand.amgp.ConfigHelper;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.LoginHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.AdDetail;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.explore.helper.ExploreHelper;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.AboutInfo;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.ExploreNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.LoginInfo;
import com.valronor.stmj.jat.newsstand.amgp.explore.model.RelatedLinksInfo;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ExplorePresenter {
    /**
     * Starts as an empty model until setExploreNavigationModel replaces it. The null checks in
     * setupBannerAdView, sendAnalyticsForLinkClicked and clearDeepLinkData cover a null passed to
     * the plain setter's caller paths.
     */
    private ExploreNavigationModel mExploreNavigationModel = new ExploreNavigationModel();
    /**
     * Default theme until setExploreNavigationModel picks the app theme or a journal theme. Its
     * primary colour string is parsed each time a dialog is shown.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    /**
     * Set and read by the caller; nothing in this class branches on it.
     */
    private boolean isCallbackFromLoginScreen = false;
    /**
     * Only stored here; getUnreadAnnouncementCount hands its fetched count to the observer and
     * does not write this field.
     */
    private int mUnreadAnnouncementCounts;
    private boolean isDisplayRssBadge;

    public ExploreNavigationModel getExploreNavigationModel() {
        return mExploreNavigationModel;
    }

    /**
     * The model is stored before the badge flag is read, so the flag comes from the new model. A
     * blank ISSN (null, empty or whitespace such as "  ") selects the app-level theme. Any other
     * ISSN selects the theme looked up for that journal.
     */
    public void setExploreNavigationModel(ExploreNavigationModel exploreNavigationModel) {
        this.mExploreNavigationModel = exploreNavigationModel;
        setDisplayRssBadge(mExploreNavigationModel.isDisplayRssBadge());
        ThemeModel themeModel = StringUtils.isBlank(exploreNavigationModel.getJournalIssn()) ?
                ThemeHelper.getInstance().getAppThemeModel() :
                ThemeHelper.getInstance().getThemeModel(exploreNavigationModel.getJournalIssn());
        setThemeModel(themeModel);
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void setThemeModel(ThemeModel themeModel) {
        this.mThemeModel = themeModel;
    }

    public ThemeModel getAppThemeModel() {
        return ThemeHelper.getInstance().getAppThemeModel();
    }

    public int getUnreadAnnouncementCounts() {
        return mUnreadAnnouncementCounts;
    }

    public void setUnreadAnnouncementCounts(int unreadAnnouncementCounts) {
        this.mUnreadAnnouncementCounts = unreadAnnouncementCounts;
    }

    public boolean isDisplayRssBadge() {
        return isDisplayRssBadge;
    }

    public void setDisplayRssBadge(boolean displayRssBadge) {
        this.isDisplayRssBadge = displayRssBadge;
    }

    public void getLoginInfo(Context context, SingleObserver<LoginInfo> subscriber) {
        // The ISSN is read from the current model when the callable runs on the background thread,
        // not when this method is called.
        Single.fromCallable(() -> new ExploreHelper().getLoginInfoObject(context, getExploreNavigationModel().getJournalIssn()))
        .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(subscriber);
    }

    public void getAppLevelAboutInfo(Context context, SingleObserver<AboutInfo> subscriber) {
        // The helper receives the application context rather than the given context.
        Single.fromCallable(() -> new ExploreHelper().getAboutInfoObject(context.getApplicationContext()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getJournalLevelAboutInfo(Context context, String journalIssn, SingleObserver<AboutInfo> subscriber) {
        // A journal bean already held by the model wins, and AboutInfo is built from its
        // description and its Facebook and Twitter URLs. The helper is queried by the passed ISSN
        // only when no bean is present, and that ISSN need not match the model's.
        Single.fromCallable(() -> {
            if (getExploreNavigationModel().getJournalBean() != null) {
                JournalBean journalBean = getExploreNavigationModel().getJournalBean();
                return new AboutInfo(journalBean.getJournalDescription(),
                        journalBean.getJournalFacebookUrl(), journalBean.getJournalTwitterUrl());
            }
            return new ExploreHelper().getJournalLevelAboutInfoObject(context.getApplicationContext(), journalIssn);
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    public void getAppLevelRelatedLinks(Context context, SingleObserver<List<RelatedLinksInfo>> subscriber) {
        Single.fromCallable(() -> new ExploreHelper().getRelatedLinksInfo(context.getApplicationContext()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getJournalLevelRelatedLinks(Context context, String journalIssn, SingleObserver<List<RelatedLinksInfo>> subscriber) {
        // Journal-level counterpart of getAppLevelRelatedLinks. The ISSN is taken from the
        // argument, not from the model.
        Single.fromCallable(() -> new ExploreHelper().getJournalLevelRelatedLinksInfo(context.getApplicationContext(), journalIssn))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public boolean isCallbackFromLoginScreen() {
        return isCallbackFromLoginScreen;
    }

    public void setCallbackFromLoginScreen(boolean callbackFromLoginScreen) {
        isCallbackFromLoginScreen = callbackFromLoginScreen;
    }

    public void updateJournalRssEntriesInDb(Context context, boolean isDisplayRssBadge) {
        // The in-memory flag changes before the storage write, so isDisplayRssBadge already
        // returns the new value while the write runs synchronously on the caller's thread.
        setDisplayRssBadge(isDisplayRssBadge);
        new JournalHelper().updateRssEntriesInDb(context.getApplicationContext(), isDisplayRssBadge, getExploreNavigationModel().getJournalIssn());
    }

    public void updateAppRssEntriesInDb(Context context, boolean isDisplayRssBadge) {
        // App-level counterpart of the journal update. The same order applies, but it is stored
        // through ConfigHelper with no ISSN.
        setDisplayRssBadge(isDisplayRssBadge);
        new ConfigHelper().updateRssEntriesInDb(context.getApplicationContext(), isDisplayRssBadge);
    }

    public void displayNotEntitledCredentialDialog(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppThemeAlertDialog);
        builder.setTitle(R.string.text_title_info);
        builder.setMessage(R.string.text_message_not_entitled_journal_with_credential);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        // The theme's primary colour must be a string Color.parseColor accepts, such as "#RRGGBB".
        // Otherwise it throws IllegalArgumentException and no dialog is shown.
        int titleColor = Color.parseColor(getThemeModel().getColorPrimary());
        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, titleColor);
    }

    public void getUnreadAnnouncementCount(Context context, SingleObserver<Integer> subscriber) {
        // The count comes from the helper using the application context. The observer receives it
        // on the main thread.
        Single.fromCallable(() -> new ExploreHelper().getAnnouncementCountFromCursor(context.getApplicationContext()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public GridLayoutManager getGridLayoutManager (Context context) {
        // Only tablets that are not seven-inch get a one-row grid scrolling horizontally.
        // Seven-inch tablets and phones both get a four-column vertical grid.
        if (AppUtils.isTablet(context)) {
            if (!AppUtils.isSevenInchTablet(context)) {
                return new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
            }
            return new GridLayoutManager(context, 4);
        }
        return new GridLayoutManager(context, 4);
    }

    public void displayLoggedOutDialog(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppThemeAlertDialog);
        builder.setTitle(R.string.text_title_info);
        builder.setMessage(R.string.text_message_logged_out);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        // Same theming as the not-entitled dialog; only the message differs.
        int titleColor = Color.parseColor(getThemeModel().getColorPrimary());
        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, titleColor);
    }

    public void deleteLoginInfo(Context context, CompletableObserver subscriber) {
        // The observer gets onComplete after the user and journal-user entries are deleted, or
        // onError if the deletion throws. Both arrive on the main thread.
        Completable.fromAction(() -> new LoginHelper().deleteUsersAndJournalUserTableEntries(context.getApplicationContext()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void sendAnalytics(boolean isOnCreate) {
        // True maps to the analytics manager's onResume, false to onPause.
        if (isOnCreate) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    public void setupBannerAdView(Context context, boolean isAppAd, LinearLayout adLayout) {
        // No ad is shown when there is no model or when the ad id for the current device class is
        // blank. For example, a tablet with only a phone id set returns here. When the check
        // passes, both ids are handed on together with the app or journal ad level.
        if (getExploreNavigationModel() == null) {
            return;
        }
        if (AppUtils.isTablet(context) && StringUtils.isBlank(getExploreNavigationModel().getBannerAdIdTablet())) {
            return;
        }
        if (!AppUtils.isTablet(context) && StringUtils.isBlank(getExploreNavigationModel().getBannerAdIdPhone())) {
            return;
        }
        AppUtils.displayBannerAdView(context, adLayout, AppUtils.getPublisherAdview(context), isAppAd ? AdDetail.AdLevel.AD_LEVEL_APP :
                AdDetail.AdLevel.AD_LEVEL_JOURNAL, getExploreNavigationModel().getBannerAdIdPhone(),
                getExploreNavigationModel().getBannerAdIdTablet());
    }

    public void sendAnalyticsForLinkClicked(Context context, String url, String toolName) {
        // Falls back to an empty ISSN when no model is set.
        AnalyticsManager.getInstance().tagExternalLink(context, mExploreNavigationModel != null ?
                mExploreNavigationModel.getJournalIssn() : "", url, toolName);
    }

    /**
     * Returns true when the status, archive or sponsor line is shown; a since-date on its own does
     * not count. It returns false without touching any view when the model has no journal bean.
     */
    public boolean shouldDisplayOaLayoutWithOaData(Context context, TextView oaSinceDateView, TextView oaStatusView, TextView oaArchiveView, TextView oaSponsorView) {
        final JournalBean currentJournalBean = getExploreNavigationModel().getJournalBean();
        if (currentJournalBean == null) {
            return false;
        }
        boolean isOad = false;

        // The literal text "null" is treated like a blank value for status, since-date and
        // archive, but the sponsor check accepts it.
        if (!StringUtils.isBlank(currentJournalBean.getOaStatusDisplay())
                && !currentJournalBean.getOaStatusDisplay().equals("null")) {
            oaStatusView.setVisibility(View.VISIBLE);
            // For OA identifiers 4 and 5, the first eight characters are coloured with the generic
            // text colour. The status text must be at least eight characters long, since setSpan
            // rejects an end index past the text.
            if (currentJournalBean.getOaIdentifier() == 4 || currentJournalBean.getOaIdentifier() == 5) {
                SpannableString oaStatusString =  new SpannableString(currentJournalBean.getOaStatusDisplay());
                oaStatusString.setSpan(new ForegroundColorSpan(
                        androidx.core.content.ContextCompat.getColor(context, R.color.colorGenericText)), 0, 8,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                oaStatusView.setText(oaStatusString);
            } else {
                oaStatusView.setText(currentJournalBean.getOaStatusDisplay());
            }
            isOad = true;
        } else {
            oaStatusView.setVisibility(View.GONE);
            oaStatusView.setText("");
        }

        if (!StringUtils.isBlank(currentJournalBean.getOaSinceDate())
                && !currentJournalBean.getOaSinceDate().equals("null")) {
            oaSinceDateView.setVisibility(View.VISIBLE);
            oaSinceDateView.setText(currentJournalBean.getOaSinceDate());
        } else {
            oaSinceDateView.setVisibility(View.GONE);
            oaSinceDateView.setText("");
        }

        if (!StringUtils.isBlank(currentJournalBean.getOaStatusArchive())
                && !currentJournalBean.getOaStatusArchive().equals("null")) {
            oaArchiveView.setVisibility(View.VISIBLE);
            oaArchiveView.setText(currentJournalBean.getOaStatusArchive());
            isOad = true;
        } else {
            oaArchiveView.setVisibility(View.GONE);
            oaArchiveView.setText("");
        }

        if (!StringUtils.isBlank(currentJournalBean.getOaDisplaySponsorName())) {
            oaSponsorView.setVisibility(View.VISIBLE);
            oaSponsorView.setText(currentJournalBean.getOaDisplaySponsorName());
            isOad = true;
        } else {
            // Unlike the other three views, the sponsor view keeps its previous text when hidden.
            oaSponsorView.setVisibility(View.GONE);
        }
        return isOad;
    }

    public void clearDeepLinkData() {
        // Does nothing without a model. Otherwise it drops only the deep-link info and leaves the
        // rest of the model as it is.
        if (getExploreNavigationModel() == null) {
            return;
        }
        mExploreNavigationModel.setDeepLinkInfoModel(null);
    }

    public void shouldDisplayPushNotificationsButton(Context context, SingleObserver<Boolean> subscriber) {
        // The ISSN is read from the field when the callable runs, so a model replaced in the
        // meantime is the one used.
        Single.fromCallable(() -> new ExploreHelper().shouldDisplayPushNotificationsButton(context,
                mExploreNavigationModel.getJournalIssn())
        ).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
         .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
         .subscribe(subscriber);
    }

    public void sendAnalyticsForExploreSection(Context context, boolean isAppLevel) {
        // App level tags the multi-journal screen. At journal level, a tag is sent only when the
        // model holds a journal bean, and it uses that bean's ISSN and title; otherwise nothing is
        // sent.
        if (isAppLevel) {
            AnalyticsManager.getInstance().tagMultiJournalExploreScreen(context);
        } else {
            if (mExploreNavigationModel.getJournalBean() != null) {
                AnalyticsManager.getInstance().tagSingleJournalExploreScreen(context,
                        mExploreNavigationModel.getJournalBean().getJournalIssn(),
                        mExploreNavigationModel.getJournalBean().getJournalTitle());
            }
        }
    }
}
