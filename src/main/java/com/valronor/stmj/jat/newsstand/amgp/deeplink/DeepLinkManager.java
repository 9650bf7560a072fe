/*
 * Resolves a deep link into the stack of screens to open and starts them. navigateToDestination
 * runs getDestinationIntents on an io thread, which reads the journal and issue from the database
 * and writes the journal id and navigation models back into the DeepLinkInfoModel. It returns the
 * intents, and the main thread either starts them or shows an error toast. The model is changed in
 * place and put into each intent, so the screens read everything from that one extra.
 */
package com.valronor.stmj.jat.newsstand.amgp.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDetailTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkIntentModel;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.ReferenceLink;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.utils.ReferenceLinkFactory;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.model.TocTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns links into app navigation: an in-article link into a ReferenceLink, and a resolved deep
 * link into the screens that show its target.
 * <p>
 * A deep link opens the home of its journal with the deep link in EXTRA_DEEP_LINK_INFO; the home
 * goes on from there (explore, all issues, the table of contents, the articles in press ...). For
 * an article the article reader is opened on top of that home, so back leads to the issue. The
 * app-level medical alerts open the multi-journal home.
 */
public final class DeepLinkManager {

    private static final String TAG = DeepLinkManager.class.getSimpleName();

    /**
     * Origin screens of ArticleDetailTransferModel: an issue, or the articles in press.
     */
    private static final int ARTICLE_ORIGIN_ISSUE = 1;
    /**
     * Chosen when the link targets an article in press; ARTICLE_ORIGIN_ISSUE is used for every
     * other article link.
     */
    private static final int ARTICLE_ORIGIN_AIP = 6;
    /**
     * Level of ArticleDetailTransferModel for an article of one journal.
     */
    private static final int ARTICLE_LEVEL_JOURNAL = 2;

    /**
     * Created lazily under the class lock in getInstance; the manager holds no other state.
     */
    private static DeepLinkManager sInstance;

    private DeepLinkManager() {
    }

    public static synchronized DeepLinkManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeepLinkManager();
        }
        return sInstance;
    }

    /**
     * @param activity the screen showing the article page
     * @param uri      the link tapped in the page
     * @param type     the kind of link, as the page sorted it
     * @return the reference link with the values the link carries
     */
    public ReferenceLink parseReferenceLink(Activity activity, Uri uri, ReferenceLinkFactory.ReferenceLinkType type) {
        return ReferenceLinkFactory.createReferenceLink(activity, uri, type);
    }

    /**
     * Opens the screens of a deep link. The journal (and issue) it names is read from the
     * database off the main thread; a link whose journal is not stored shows an error instead.
     *
     * @param context          the screen that follows the link (any other context starts a new
     *                         task)
     * @param deepLinkInfoModel the link; its journal id and navigation models are filled in here
     */
    public void navigateToDestination(final Context context, final DeepLinkInfoModel deepLinkInfoModel) {
        // The background work and the toasts use the application context. The original context is
        // kept only to check the screen and start the activities.
        final Context appContext = context.getApplicationContext();
        // The database read runs on an io thread, and the result comes back on the main thread,
        // where activities can be started. onSubscribe ignores the Disposable, and a screen that
        // closes in the meantime is handled in onSuccess instead.
        Single.fromCallable(() -> getDestinationIntents(appContext, deepLinkInfoModel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Intent[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Intent[] intents) {
                        // A screen that began finishing while the query ran gets no new
                        // activities.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        // No intents means the journal is not stored, or an app-level alert came
                        // without an ISSN in a single-journal app.
                        if (intents.length == 0) {
                            Toast.makeText(appContext, R.string.error_deep_link_content_not_found, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Starting activities from a context that is not an Activity needs
                        // FLAG_ACTIVITY_NEW_TASK. Only the first intent needs it, because the rest
                        // stack on top of it in the same task.
                        if (!(context instanceof Activity)) {
                            intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // startActivities puts the last intent on top, so an article opens over
                        // its journal home.
                        context.startActivities(intents);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "RxError on navigateToDestination: " + e.getMessage(), e);
                        Toast.makeText(appContext, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds the intents of the link's screens, the last one on top; none when the journal is not
     * stored. Runs on a background thread because it reads the database.
     */
    private Intent[] getDestinationIntents(Context context, DeepLinkInfoModel deepLinkInfoModel) {
        // A link with no recognised screen is treated as a journal home link. For example, a
        // screen id of 0 leaves the model null, and it arrives here as JOURNAL.
        DeepLinkScreenId screenId = deepLinkInfoModel.getDeepLinkScreenId() == null
                ? DeepLinkScreenId.JOURNAL : deepLinkInfoModel.getDeepLinkScreenId();

        // The app-level alerts belong to no journal.
        if (screenId == DeepLinkScreenId.MEDICAL_ALERT_FEED_CENTRAL_APP) {
            // With more than one journal, the alerts go to the multi-journal home, which gets the
            // model unchanged and needs no database read.
            if (JBSMSharedPreference.INSTANCE.getJournalCount(context) > 1) {
                Intent intent = new Intent(context, MultiJournalHomeScreenActivity.class);
                intent.putExtra(context.getString(R.string.EXTRA_DEEP_LINK_INFO), deepLinkInfoModel);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return new Intent[]{intent};
            }
            // With one journal the link falls back to that journal's home, which needs its ISSN;
            // without an ISSN nothing can be shown.
            if (StringUtils.isBlank(deepLinkInfoModel.getJournalIssn())) {
                return new Intent[0];
            }
            // Written back into the model so the journal home reading the extra sees JOURNAL
            // rather than the app-level alert.
            screenId = DeepLinkScreenId.JOURNAL;
            deepLinkInfoModel.setDeepLinkScreenId(screenId);
        }

        DeepLinkIntentModel journalAndIssue = DatabaseQueries.getDeepLinkIntentModelWithJournalAndIssueData(context,
                deepLinkInfoModel);
        // A null lookup result means the journal is not stored, and it ends in the not-found
        // toast.
        if (journalAndIssue == null) {
            return new Intent[0];
        }

        // The stored journal id and ISSN replace what the link carried, and every later model is
        // built from them.
        deepLinkInfoModel.setJournalId(journalAndIssue.getJournalId());
        deepLinkInfoModel.setJournalIssn(journalAndIssue.getJournalIssn());
        deepLinkInfoModel.setJournalNavigationModel(new JournalNavigationModel(journalAndIssue.getJournalIssn()));
        // Without an issue in the link the join gives the journal's current issue.
        String issuePii = StringUtils.isBlank(deepLinkInfoModel.getIssuePii())
                ? journalAndIssue.getIssuePii() : deepLinkInfoModel.getIssuePii();

        // Only the table of contents and issue article screens get a TocTransferModel here.
        if (screenId == DeepLinkScreenId.ISSUE_TOC || screenId == DeepLinkScreenId.ISSUE_ARTICLE) {
            deepLinkInfoModel.setTocTransferModel(new TocTransferModel(journalAndIssue.getJournalId(),
                    journalAndIssue.getJournalIssn(), journalAndIssue.getJournalAccessType(),
                    journalAndIssue.getJournalColorCode(), journalAndIssue.getJournalType(), issuePii,
                    journalAndIssue.getIssueDisplayDate(), journalAndIssue.getIssueVolNo(),
                    journalAndIssue.getIssueNo()));
        }

        Intent homeIntent = new Intent(context, JournalHomeScreenActivity.class);
        homeIntent.putExtra(context.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL),
                deepLinkInfoModel.getJournalNavigationModel());
        // FLAG_ACTIVITY_CLEAR_TOP reuses a journal home already in the task and drops the screens
        // above it.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // An article screen with a blank article id falls through to the home alone, like any
        // other screen.
        if ((screenId == DeepLinkScreenId.ISSUE_ARTICLE || screenId == DeepLinkScreenId.AIP_ARTICLE)
                && StringUtils.isNotBlank(deepLinkInfoModel.getArticleInfoId())) {
            boolean isAip = screenId == DeepLinkScreenId.AIP_ARTICLE;
            // The title is the AIP title for an article in press and the issue display date
            // otherwise. An article in press takes the link's own issue PII, which may be blank,
            // while an issue article takes issuePii with its current-issue fallback. The last
            // argument is a list holding just this one article id.
            deepLinkInfoModel.setArticleDetailTransferModel(new ArticleDetailTransferModel(ARTICLE_LEVEL_JOURNAL,
                    isAip ? ARTICLE_ORIGIN_AIP : ARTICLE_ORIGIN_ISSUE,
                    isAip ? journalAndIssue.getAipTitle() : journalAndIssue.getIssueDisplayDate(),
                    journalAndIssue.getJournalIssn(), isAip ? deepLinkInfoModel.getIssuePii() : issuePii,
                    deepLinkInfoModel.getArticleInfoId(),
                    new ArrayList<>(Collections.singletonList(deepLinkInfoModel.getArticleInfoId()))));
            // The model is complete before it goes into either intent, so the home and the article
            // reader both carry the ArticleDetailTransferModel.
            homeIntent.putExtra(context.getString(R.string.EXTRA_DEEP_LINK_INFO), deepLinkInfoModel);

            Intent articleIntent = new Intent(context, ArticleDetailActivity.class);
            articleIntent.putExtra(context.getString(R.string.EXTRA_DEEP_LINK_INFO), deepLinkInfoModel);
            return new Intent[]{homeIntent, articleIntent};
        }

        homeIntent.putExtra(context.getString(R.string.EXTRA_DEEP_LINK_INFO), deepLinkInfoModel);
        return new Intent[]{homeIntent};
    }
}
