/*
 * Turns a deep link Uri or a tapped in-article reference into a DeepLinkInfoModel and fetches, on
 * an io thread, whatever that model's screen needs from the content service. parseDeepLink and
 * fetchInfo build the model. handleDeepLinkSectionWsCall then runs fetchDeepLinkContent in the
 * background, which first makes sure the journal row exists and writes its id into the model, and
 * calls back on the main thread. The dialog and usage methods skip the fetch and hand a model
 * straight to DeepLinkManager. The only shared state is the lazily made singleton, which has no
 * fields.
 */
package com.valronor.stmj.jat.newsstand.amgp.deeplink.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.DeepLinkManager;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.DeepLinkScreenId;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.ReferenceLink;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.callback.IDeepLinkNotificationCallBack;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.SerialExecutor;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads deep links and fetches what they point to.
 * <p>
 * A deep link ("view in app" links inside an article page, and links that open the app) uses the
 * app's scheme and carries its target as query parameters: {@code issn}, {@code issuepii},
 * {@code articlepii}, optionally {@code screenid} (the value of a DeepLinkScreenId) and
 * {@code download=true}. Without a screen id the target follows from the values given: an article
 * (in press when no issue is named), else an issue's table of contents, else the journal.
 */
public final class DeepLinkUtilities {

    private static final String TAG = DeepLinkUtilities.class.getSimpleName();

    /**
     * Keys are matched exactly as written, so a link using SCREENID or IssuePii is read as lacking
     * them.
     */
    public static final String QUERY_PARAMETER_SCREEN_ID = "screenid";
    public static final String QUERY_PARAMETER_ISSN = "issn";
    public static final String QUERY_PARAMETER_ISSUE_PII = "issuepii";
    public static final String QUERY_PARAMETER_ARTICLE_PII = "articlepii";
    public static final String QUERY_PARAMETER_DOWNLOAD = "download";

    private static DeepLinkUtilities sInstance;

    private DeepLinkUtilities() {
    }

    public static synchronized DeepLinkUtilities getInstance() {
        if (sInstance == null) {
            sInstance = new DeepLinkUtilities();
        }
        return sInstance;
    }

    /**
     * @param context the caller's context
     * @param uri     the deep link
     * @return the target of the link; values the link does not carry stay null
     */
    public DeepLinkInfoModel parseDeepLink(Context context, Uri uri) {
        DeepLinkInfoModel deepLinkInfoModel = new DeepLinkInfoModel();
        // getQueryParameter returns null for a parameter the link lacks and decodes percent
        // escapes, so a missing ISSN stays null rather than empty.
        deepLinkInfoModel.setJournalIssn(uri.getQueryParameter(QUERY_PARAMETER_ISSN));
        deepLinkInfoModel.setIssuePii(uri.getQueryParameter(QUERY_PARAMETER_ISSUE_PII));
        deepLinkInfoModel.setArticleInfoId(uri.getQueryParameter(QUERY_PARAMETER_ARTICLE_PII));
        // parseBoolean reads only a case-blind "true" as true: download=TRUE gives true, while
        // download=1, download=yes or no parameter at all give false.
        deepLinkInfoModel.setDownload(Boolean.parseBoolean(uri.getQueryParameter(QUERY_PARAMETER_DOWNLOAD)));

        String screenId = uri.getQueryParameter(QUERY_PARAMETER_SCREEN_ID);
        // isNumeric is false for null and for an empty value, so only a screenid made of digits is
        // parsed. A sign, as in -1, or any other text leaves the screen id to the fallback below.
        if (StringUtils.isNumeric(screenId)) {
            deepLinkInfoModel.setDeepLinkScreenId(Integer.parseInt(screenId));
        }
        // Reached whenever no screen id was set above. getScreenIdFromTarget never returns null,
        // so a link passing through here always leaves with one.
        if (deepLinkInfoModel.getDeepLinkScreenId() == null) {
            deepLinkInfoModel.setDeepLinkScreenId(getScreenIdFromTarget(deepLinkInfoModel));
        }
        return deepLinkInfoModel;
    }

    /**
     * The deep link of an in-article reference to another article, for fetching that article.
     *
     * @param referenceLink    the tapped reference
     * @param deepLinkScreenId ISSUE_ARTICLE, or AIP_ARTICLE for an article in press
     */
    public DeepLinkInfoModel fetchInfo(ReferenceLink referenceLink, DeepLinkScreenId deepLinkScreenId) {
        DeepLinkInfoModel deepLinkInfoModel = new DeepLinkInfoModel();
        // The screen id comes from the caller and is not derived from the PIIs, so an
        // ISSUE_ARTICLE passed with a blank issue PII stays ISSUE_ARTICLE.
        deepLinkInfoModel.setDeepLinkScreenId(deepLinkScreenId);
        deepLinkInfoModel.setJournalIssn(referenceLink.getJournalIssn());
        deepLinkInfoModel.setIssuePii(referenceLink.getIssuePii());
        deepLinkInfoModel.setArticleInfoId(referenceLink.getArticlePii());
        // Always false, whatever the reference holds, unlike parseDeepLink, which reads it from
        // the link.
        deepLinkInfoModel.setDownload(false);
        return deepLinkInfoModel;
    }

    /**
     * Fetches from the content service, off the main thread, what the link's screen needs and is
     * not stored yet: the journal when it is unknown, then the issue with its articles (table of
     * contents), the article with its issue and its abstract (an article), or the most read
     * articles. The callback follows on the main thread once the fetch has ended; when it failed
     * (the journal or article can't be had) the user is told instead, as for a journal link.
     *
     * @param context           any context; the application context is kept
     * @param deepLinkInfoModel the link; its journal id is set once the journal is stored
     * @param callBack          told when done
     */
    public void handleDeepLinkSectionWsCall(Context context, final DeepLinkInfoModel deepLinkInfoModel,
                                            final IDeepLinkNotificationCallBack callBack) {
        // The application context outlives the calling screen, so the background fetch and the
        // toast below don't hold an activity or use one that has closed.
        final Context appContext = context.getApplicationContext();
        // fromAction turns a thrown exception, such as the missing journal, into onError. The work
        // starts only on subscribe, on an io thread, and both outcomes are delivered on the main
        // thread.
        Completable.fromAction(() -> fetchDeepLinkContent(appContext, deepLinkInfoModel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        // A null callBack is allowed: the content is still fetched and stored, and
                        // no one is told.
                        if (callBack != null) {
                            callBack.onComplete(appContext, deepLinkInfoModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the callback is not called, so the caller's screen gets no
                        // signal beyond this toast.
                        Log.e(TAG, "RxError on handleDeepLinkSectionWsCall: " + e.getMessage(), e);
                        Toast.makeText(appContext, R.string.error_deep_link_content_not_found, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Asks whether to leave the "view in app" page for the article in its issue (or for the
     * journal, issue or news a link names without an article), and follows the link there when the
     * user agrees.
     *
     * @param activity          the "view in app" screen
     * @param deepLinkInfoModel the link followed: the article shown, or the journal, issue or news it names
     */
    public void showViewInAppNavigationDialog(final Activity activity, final DeepLinkInfoModel deepLinkInfoModel) {
        // Nothing is shown for a finishing activity, since a dialog can't be attached to a window
        // that is going away, nor when there is no link to follow.
        if (activity == null || activity.isFinishing() || deepLinkInfoModel == null) {
            return;
        }
        // A link without an ISSN takes the app's colours, otherwise the journal's. The accent must
        // be a colour string Color.parseColor accepts, such as #RRGGBB.
        ThemeModel themeModel = StringUtils.isBlank(deepLinkInfoModel.getJournalIssn())
                ? ThemeHelper.getInstance().getAppThemeModel()
                : ThemeHelper.getInstance().getThemeModel(deepLinkInfoModel.getJournalIssn());

        DeepLinkScreenId screenId = deepLinkInfoModel.getDeepLinkScreenId();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppThemeAlertDialog);
        // The message follows the screen id: AIP_ARTICLE and ISSUE_ARTICLE have their own texts,
        // and every other screen, null included, gets the general one.
        builder.setTitle(R.string.title_view_in_app_navigation)
                .setMessage(screenId == DeepLinkScreenId.AIP_ARTICLE ? R.string.text_view_in_app_navigation_aip
                        : screenId == DeepLinkScreenId.ISSUE_ARTICLE ? R.string.text_view_in_app_navigation_issue
                        : R.string.text_view_in_app_navigation_other)
                .setPositiveButton(R.string.text_view_in_app_navigation_open, (dialog, which) -> {
                    dialog.dismiss();
                    DeepLinkManager.getInstance().navigateToDestination(activity, deepLinkInfoModel);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, Color.parseColor(themeModel.getColorAccent()));
    }

    /**
     * Opens the storage usage screen of a journal (explore, usage) in the journal's home.
     *
     * @param context     the caller's context
     * @param journalIssn the journal's ISSN
     */
    public void navigateToUsageSection(Context context, String journalIssn) {
        DeepLinkInfoModel deepLinkInfoModel = new DeepLinkInfoModel();
        // No content fetch runs first; the model goes straight to DeepLinkManager with only the
        // screen id and ISSN set.
        deepLinkInfoModel.setDeepLinkScreenId(DeepLinkScreenId.USAGE);
        deepLinkInfoModel.setJournalIssn(journalIssn);
        deepLinkInfoModel.setDownload(false);
        DeepLinkManager.getInstance().navigateToDestination(context, deepLinkInfoModel);
    }

    private DeepLinkScreenId getScreenIdFromTarget(DeepLinkInfoModel deepLinkInfoModel) {
        // The most specific target wins. articlepii=X alone gives AIP_ARTICLE, articlepii=X with
        // issuepii=Y gives ISSUE_ARTICLE, issuepii=Y alone gives ISSUE_TOC, and neither gives
        // JOURNAL, even with no ISSN. Blank values count as missing.
        if (StringUtils.isNotBlank(deepLinkInfoModel.getArticleInfoId())) {
            return StringUtils.isBlank(deepLinkInfoModel.getIssuePii())
                    ? DeepLinkScreenId.AIP_ARTICLE : DeepLinkScreenId.ISSUE_ARTICLE;
        }
        if (StringUtils.isNotBlank(deepLinkInfoModel.getIssuePii())) {
            return DeepLinkScreenId.ISSUE_TOC;
        }
        return DeepLinkScreenId.JOURNAL;
    }

    /**
     * Runs on a background thread: the services block until their data is stored.
     */
    private void fetchDeepLinkContent(final Context context, final DeepLinkInfoModel deepLinkInfoModel) {
        final String journalIssn = deepLinkInfoModel.getJournalIssn();
        // Without an ISSN nothing is fetched and the method returns normally, so the callback
        // still runs, with the journal id left unset.
        if (StringUtils.isBlank(journalIssn)) {
            return;
        }
        final JournalHelper journalHelper = new JournalHelper();

        // A result of 0 from getJournalId means the journal has no stored row yet.
        int journalId = journalHelper.getJournalId(context, journalIssn);
        if (journalId == 0) {
            ContentServiceFactory.getJournalService().processForDeepLink(context, journalIssn);
            // The journal row is written on the serial article executor; reading the id there
            // too waits for that write.
            journalId = Single.fromCallable(() -> journalHelper.getJournalId(context, journalIssn))
                    .subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle()))
                    .blockingGet();
        }
        // Still 0 after the fetch means the service stored nothing. Throwing makes the Completable
        // fail, which shows the not-found toast instead of calling back.
        if (journalId == 0) {
            throw new IllegalStateException("Journal not available for deep link: " + journalIssn);
        }
        deepLinkInfoModel.setJournalId(journalId);
        // Issues and articles are stored under the journal's row id.
        if (deepLinkInfoModel.getDeepLinkScreenId() == null) {
            return;
        }

        switch (deepLinkInfoModel.getDeepLinkScreenId()) {
            case ISSUE_TOC:
                // A blank PII in this case or the article cases skips the fetch without error, and
                // the callback still runs.
                if (StringUtils.isNotBlank(deepLinkInfoModel.getIssuePii())) {
                    // The fourth argument of this service is the issue PII.
                    ContentServiceFactory.getIssueArticleListService().processForDeepLink(context, journalId,
                            journalIssn, deepLinkInfoModel.getIssuePii());
                }
                break;

            case ISSUE_ARTICLE:
            case AIP_ARTICLE:
                if (StringUtils.isNotBlank(deepLinkInfoModel.getArticleInfoId())) {
                    ContentServiceFactory.getIssueArticleService().processForDeepLink(context, journalId, journalIssn,
                            journalHelper.getJournalAccessType(context, journalIssn),
                            deepLinkInfoModel.getArticleInfoId());
                    // Started after the article service returns; its first argument is true only
                    // when the link names an issue.
                    DownloadUtils.startDownloadSelectedArticleAbstract(context, StringUtils.isNotBlank(deepLinkInfoModel.getIssuePii()),
                            journalId, journalIssn, deepLinkInfoModel.getIssuePii(), deepLinkInfoModel.getArticleInfoId());
                }
                break;

            case TOP_ARTICLES:
                // Most read articles belong to the journal as a whole, so null goes where the
                // issue services take a PII.
                ContentServiceFactory.getTopArticlesService().processForDeepLink(context, journalId, journalIssn, null);
                break;

            default:
                // The journal screens need nothing beyond the journal.
                break;
        }
    }
}
