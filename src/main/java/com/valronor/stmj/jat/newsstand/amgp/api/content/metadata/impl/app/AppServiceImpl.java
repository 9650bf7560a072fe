/*
 * Downloads the society app's metadata and spreads it across local storage: theme, app
 * configuration, society links, journals and push-notification registration. A successful response
 * is post-processed on the computation scheduler in a fixed order, and the response bean is passed
 * through to the subscriber unchanged. The last-call date that `process(Context)` writes before
 * each request is what `checkIfRefreshNeeded` reads back, letting callers decide whether to fetch
 * again.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl.app;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;

import com.annimon.stream.Collectors;
import com.valronor.stmj.jat.newsstand.amgp.api.ErrorHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.AppService;
import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.AppBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.SocietyLinkBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.AppDataResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.PushNotificationUtils;

import io.reactivex.SingleObserver;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class AppServiceImpl implements AppService {

    private JournalHelper mJournalHelper;

    public AppServiceImpl(){
        this.mJournalHelper = new JournalHelper();
    }

    /**
     * The call date is written before the request is made, so it advances even if the request
     * later fails.
     */
    @Override
    public Single<AppDataResponseBean> process(Context context) {
        DatabaseQueries.updateLastAppMetadataServiceCallDate(context);
        final String societyName = AppUtils.getSocietyName(context);
        return ContentServiceUtils.getClient(context).getAppData(societyName, ContentServiceUtils.getHeaders(context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .flatMap(appResponseBean-> Single.just(postProcessResponse(context, appResponseBean)));
    }

    /**
     * The observer receives the stored timestamp on the newly created thread, not on the main
     * thread.
     */
    @Override
    public void checkIfRefreshNeeded(Context context, SingleObserver<Long> observer){
        Single
                .fromCallable(() ->fetchLastAppMetadataCallDate(context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(observer);
    }

    /**
     * Unlike the `Single` variant, this path does not update the last-call date, and it delivers
     * the result on the main thread.
     */
    @Deprecated
    @Override
    public void process(SingleObserver<AppDataResponseBean> observer, Context context) {

        final String societyName = AppUtils.getSocietyName(context);

        ContentServiceUtils.getClient(context).getAppData(societyName, ContentServiceUtils.getHeaders(context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .flatMap(appResponseBean-> Single.just(postProcessResponse(context, appResponseBean)))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private AppDataResponseBean postProcessResponse(Context context, AppDataResponseBean appDataResponseBean){

        // A non-success status code returns the bean untouched, leaving all stored theme, config,
        // link and journal data as it was.
        if(!ErrorHelper.isSuccess(appDataResponseBean.getStatusCode()))
            return appDataResponseBean;

        ThemeHelper
                .getInstance()
                .insertAppThemeData(context,appDataResponseBean.getApp().getAppTheme());
        handleAppConfigData(context, appDataResponseBean.getApp());
        handleSocietyLinksData(context, appDataResponseBean.getApp().getSocietyLinks(),
                appDataResponseBean.getApp().getAppId());
        // Journals missing from the server list are removed from the device before the remaining
        // ones are inserted or updated, so the local table ends up matching the server's list.
        SyncJournalHelper.syncJournals(context, appDataResponseBean.getApp().getJournals());
        mJournalHelper.insertOrUpdateJournals(context, appDataResponseBean.getApp().getJournals());
        PushNotificationUtils.getInstance().callApiFromAppMetadataService(context, appDataResponseBean.getApp().getJournals());
        return appDataResponseBean;
    }

    /**
     * Besides the config row in the database, this writes shared preferences and static fields on
     * `JBSMApplication`, which other code reads as process-wide state.
     */
    private void handleAppConfigData(Context context, AppBean app){

        ContentValues appDataContent = parseAppConfigData(context,app);

        if(appDataContent.size() < 1)
            return;

        // Tablets store the general title, and other devices store the phone-specific title;
        // `parseAppConfigData` makes the same choice for the config row.
        ServiceUtils.saveAppTitle(context, AppUtils.isTablet(context) ?
                app.getAppTitle() :
                app.getAppTitleIPhone());
        JBSMSharedPreference.INSTANCE.saveAdInterval(context, app.getAdInterval());
        JBSMSharedPreference.INSTANCE.saveAppId(context, Integer.toString(app.getAppId()));
        JBSMApplication.updateVersion = app.getUpdateVersion();
        JBSMApplication.updateDescription= app.getUpdateLinkDescription();
        JBSMApplication.updateTitle = app.getUpdateLinkTitle();
        JBSMSharedPreference.INSTANCE.setAppFeedCentralShow(context, app.isShowMedicalAlertsSection());
        JBSMSharedPreference.INSTANCE.setAppFeedCentralTitle(context, app.getMedicalAlertsSectionTitle());

        // The journal count is saved only when the list is non-empty, so an empty or missing list
        // keeps the previously saved count.
        if(app.getJournals() != null && app.getJournals().size() > 0){
            JBSMSharedPreference.INSTANCE.saveJournalCount(context, app.getJournals().size());
        }

        DatabaseQueries.insertOrUpdateAppConfigData(context, appDataContent);
    }

    /**
     * An empty or null list keeps the existing links. Otherwise, the society's links are deleted
     * and replaced in full, with the app id serving as the society id.
     */
    private void handleSocietyLinksData(Context context, List<SocietyLinkBean> societyLinkList,
                                        int societyId){
        if(societyLinkList == null || societyLinkList.size() < 1) return;

        DatabaseQueries.deleteSocietyLinks(context, societyId);

        DatabaseQueries.insertSocietyLinks(context, parseSocietyLinks(societyLinkList, societyId));
    }

    /**
     * The keys here are the column names of the app config row passed to
     * `DatabaseQueries.insertOrUpdateAppConfigData`.
     */
    private ContentValues parseAppConfigData(Context context, AppBean app){
        ContentValues appConfig = new ContentValues();
        appConfig.put("app_id", app.getAppId());
        appConfig.put("app_short_code", AppUtils.getSocietyName(context));
        appConfig.put("app_title", AppUtils.isTablet(context) ?
                app.getAppTitle() :
                app.getAppTitleIPhone());
        appConfig.put("description", app.getDescription());
        appConfig.put("facebook_url", app.getSoceityFacebookUrl());
        appConfig.put("twitter_url", app.getSoceityTwitterUrl());
        appConfig.put("last_modified", app.getLastModified());

        appConfig.put("mj_banner_portrait_ad_ipad", app.getAdBannerPortraitIpad());
        appConfig.put("mj_banner_portrait_ad_iphone", app.getAdBannerPortraitIphone());
        appConfig.put("mj_full_page_portrait_ad_ipad", app.getAdFullpagePortraitIpad());
        appConfig.put("mj_full_page_portrait_ad_iphone4", app.getAdFullpagePortraitIphone4());
        appConfig.put("mj_full_page_portrait_ad_iphone5", app.getAdFullpagePortraitIphone5());
        appConfig.put("mj_full_page_landscape_ad_ipad", app.getAdFullpageLandscapeIpad());
        appConfig.put("app_banner_portrait_splash_screen_ad_ipad", app.getAdBannerPortraitSplashIpad());
        appConfig.put("app_banner_portrait_splash_screen_ad_iphone", app.getAdBannerPortraitSplashIPhone());

        appConfig.put("update_description", app.getUpdateLinkDescription());
        appConfig.put("update_link", app.getUpdateLinkUrl());
        appConfig.put("update_title", app.getUpdateLinkTitle());
        appConfig.put("update_version", app.getUpdateVersion());
        appConfig.put("is_society_info_available", app.isSocietyInfoAvailable());

        appConfig.put("local_timer_interval", app.getLocalTimeInterval());
        appConfig.put("ip_timeout_interval", app.getIpTimeoutInterval());
        appConfig.put("login_timeout_interval", app.getLoginTimeoutInterval());

        return appConfig;
    }

    /**
     * Builds one insert operation per link, each tagged with the same society id. The
     * `withYieldAllowed` flag lets a batch apply yield between operations.
     */
    private ArrayList<ContentProviderOperation> parseSocietyLinks(List<SocietyLinkBean> societyLinkList,
                                                                  final int societyId){
        return com.annimon.stream.Stream.of(societyLinkList)
                .map(societyLink -> {
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(JBSMContract.SocietyLinkTable.CONTENT_URI);
                    builder.withValue("society_id", societyId);
                    builder.withValue("society_link_title", societyLink.getUrlTitle());
                    builder.withValue("society_link_url", societyLink.getUrl())
                            .withYieldAllowed(true);
                    return builder.build();
                })
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private long fetchLastAppMetadataCallDate(Context context){
        return DatabaseQueries.fetchLastAppMetadataServiceCallDate(context);
    }
}
