/*
 * Connects screens that show and clear downloaded content to the data helpers. It reads journal
 * data and content sizes through JournalHelper and IssueHelper, deletes downloaded content, builds
 * the confirmation dialogs that start those deletions, and forwards screen tags and resume or
 * pause events to AnalyticsManager. The class holds no fields, so each method depends only on its
 * arguments and the singletons it calls. A delete flow starts in showDeletionConfirmation or
 * showIssueDeletionConfirmation, where the confirm button calls one delete method, and that
 * method's Boolean result reaches the observer handed to the dialog method.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.usage.model.JournalContentSizeBean;
import com.valronor.stmj.jat.newsstand.amgp.usage.model.JournalSizeBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleObserver;
import io.reactivex.Single;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Each fetch or delete runs its helper call on the Schedulers.newThread() scheduler and delivers the
 * result to the caller's observer on the AndroidSchedulers.mainThread() scheduler, so the database work stays off the
 * caller's thread.
 */
public class UsagePresenter {

    /**
     * Like the other fetch and delete methods, this subscribes the given observer at once, so the
     * work starts as soon as the method is called and runs again on every call. No Single is
     * returned, so the only way to cancel is the Disposable the observer receives in onSubscribe.
     * An exception from the helper, or a null result (which RxJava 2 rejects), is delivered to
     * onError.
     */
    public void deleteAipArticlesAndMultimedia(Context context, int requestCode, String journalId, SingleObserver<Boolean> abResponse) {
        Single.fromCallable(() -> new JournalHelper().updateDatabaseForArticles(context, requestCode, journalId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abResponse);
    }

    /**
     * Runs the same JournalHelper call as the other journal-level deletes. Only the requestCode it
     * forwards differs between them, for example 116 when started from showDeletionConfirmation,
     * so that code must reach the helper unchanged.
     */
    public void deleteAipMultimedia(Context context, int requestCode, String journalId, SingleObserver<Boolean> abResponse) {
        Single.fromCallable(() -> new JournalHelper().updateDatabaseForArticles(context, requestCode, journalId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abResponse);
    }

    /**
     * issueInfo is first read inside the callable on the background thread, so a null issueInfo
     * arrives as onError rather than being thrown from this method. The helper receives the ISSN
     * taken from issueInfo, the requestCode, the literal true and issueInfo itself.
     */
    public void deleteIssueContent(Context context, int requestCode, IssueInfo issueInfo, SingleObserver<Boolean> abResponse) {
        Single.fromCallable(() -> new IssueHelper().deleteAllDownloadedContentForIssue(context, issueInfo.getJournalIssn(), requestCode, true, issueInfo))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abResponse);
    }

    public void deleteIssuesArticlesAndMultimedia(Context context, int requestCode, String journalId, SingleObserver<Boolean> abResponse) {
        Single.fromCallable(() -> new JournalHelper().updateDatabaseForArticles(context, requestCode, journalId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abResponse);
    }

    public void deleteIssuesMultimedia(Context context, int requestCode, String journalId, SingleObserver<Boolean> abResponse) {
        Single.fromCallable(() -> new JournalHelper().updateDatabaseForArticles(context, requestCode, journalId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abResponse);
    }

    public void deleteOverallArticlesAndMultimediaData(Context context, int requestCode, String journalId, SingleObserver<Boolean> abResponse) {
        Single.fromCallable(() -> new JournalHelper().updateDatabaseForArticles(context, requestCode, journalId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abResponse);
    }

    public void deleteOverallMultimediaData(Context context, int requestCode, String journalId, SingleObserver<Boolean> abResponse) {
        Single.fromCallable(() -> new JournalHelper().updateDatabaseForArticles(context, requestCode, journalId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abResponse);
    }

    /**
     * The returned bean carries its sizes as Strings, so any numeric use is up to the observer.
     */
    public void fetchAipFileSizeInfo(Context context, String journalId, SingleObserver<JournalContentSizeBean> abResponse) {
        Single.fromCallable(() -> new JournalHelper().getAipFileSizeInfoFromDb(context, journalId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abResponse);
    }

    /**
     * Elements arrive typed only as Object. The observer has to check each element's type before
     * use, because nothing here narrows the list.
     */
    public void fetchIndividualIssuesFileSizeInfo(Context context, String journalId, SingleObserver<List<Object>> abResponse) {
        Single.fromCallable(() -> new IssueHelper().getIndividualIssuesFileSizeList(context, journalId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abResponse);
    }

    public void fetchIssuesFileSizeInfo(Context context, String journalId, SingleObserver<JournalContentSizeBean> abResponse) {
        Single.fromCallable(() -> new JournalHelper().getIssuesFileSizeInfoFromDb(context, journalId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abResponse);
    }

    /**
     * Takes no journal id, so this call does not limit the result to a single journal.
     */
    public void fetchJournalFilesizeInfo(Context context, SingleObserver<List<JournalSizeBean>> abResponse) {
        Single.fromCallable(() -> new JournalHelper().getJournalSizeInfoFromDb(context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abResponse);
    }

    public void fetchJournalInfo(Context context, String journalId, SingleObserver<JournalBean> abResponse) {
        Single.fromCallable(() -> new JournalHelper().getJournalDataFromDb(context, journalId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abResponse);
    }

    public void fetchOverallFileSizeInfo(Context context, String journalId, SingleObserver<JournalContentSizeBean> abResponse) {
        Single.fromCallable(() -> new JournalHelper().getOverallFileSizeInfoFromDb(context, journalId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(abResponse);
    }

    /**
     * Unlike the methods above, this returns a cold Single: nothing runs until the caller
     * subscribes, and each subscription calls the helper again. There is no observeOn, so
     * onSuccess runs on the new thread, and a caller that touches views must add
     * observeOn(AndroidSchedulers.mainThread()) itself.
     */
    public Single<JournalBean> getJournalIdIssnAndName(Context context, String journalId) {
        return Single.fromCallable(() -> new JournalHelper().getJournalIssnIdAndNameFromDb(context, journalId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, and either one yields the app-wide
     * theme. Any other id, even " ", is looked up as a journal theme.
     */
    public ThemeModel getThemeModel(Context context, String journalId) {
        return (TextUtils.isEmpty(journalId)) ?
                ThemeHelper.getInstance().getAppThemeModel() :
                ThemeHelper.getInstance().getThemeModel(journalId);
    }

    /**
     * A blank id (null, "" or whitespace, per StringUtils.isBlank) calls
     * tagMultiJournalUsageScreen and ignores the flag. Otherwise the flag chooses the call: for id
     * "12", true leads to tagIndividualJournalUsageScreen and false to
     * tagSingleJournalUsageScreen.
     */
    public void sendAnalytics(Context context, String journalId, String journalName, boolean fromIndividualIssueActivity) {
        if (StringUtils.isBlank(journalId)) {
            AnalyticsManager.getInstance().tagMultiJournalUsageScreen(context);
        } else if (fromIndividualIssueActivity) {
            AnalyticsManager.getInstance().tagIndividualJournalUsageScreen(context, journalId, journalName);
        } else {
            AnalyticsManager.getInstance().tagSingleJournalUsageScreen(context, journalId, journalName);
        }
    }

    /**
     * Passes a resume (true) or pause (false) event on to AnalyticsManager.
     */
    public void sendAnalytics(boolean resume) {
        if (resume) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    public void showDeletionConfirmation(Context context, String journalId, String color, SingleObserver<Boolean> abResponse, int requestCode) {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppThemeAlertDialog);
        // The message is the same for every requestCode; only the confirm action set below varies.
        alertDialogBuilder.setMessage(R.string.alert_delete_overall_articles_and_multimedia);

        DialogInterface.OnClickListener onClickListener1;
        // Each code from 111 to 116 binds the confirm button to one delete method and passes that
        // same literal code on. Any other code adds no positive button, so the dialog offers only
        // cancel and abResponse is never called.
        switch (requestCode) {
            case 111:
                onClickListener1 = (dialog, which) ->
                        deleteOverallArticlesAndMultimediaData(context, 111, journalId, abResponse);
                alertDialogBuilder.setPositiveButton(R.string.alert_delete_confirm, onClickListener1);
                break;
            case 112:
                onClickListener1 = (dialog, which) ->
                        deleteOverallMultimediaData(context, 112, journalId, abResponse);
                alertDialogBuilder.setPositiveButton(R.string.alert_delete_confirm, onClickListener1);
                break;
            case 113:
                onClickListener1 = (dialog, which) ->
                        deleteIssuesArticlesAndMultimedia(context, 113, journalId, abResponse);
                alertDialogBuilder.setPositiveButton(R.string.alert_delete_confirm, onClickListener1);
                break;
            case 114:
                onClickListener1 = (dialog, which) ->
                        deleteIssuesMultimedia(context, 114, journalId, abResponse);
                alertDialogBuilder.setPositiveButton(R.string.alert_delete_confirm, onClickListener1);
                break;
            case 115:
                onClickListener1 = (dialog, which) ->
                        deleteAipArticlesAndMultimedia(context, 115, journalId, abResponse);
                alertDialogBuilder.setPositiveButton(R.string.alert_delete_confirm, onClickListener1);
                break;
            case 116:
                onClickListener1 = (dialog, which) ->
                        deleteAipMultimedia(context, 116, journalId, abResponse);
                alertDialogBuilder.setPositiveButton(R.string.alert_delete_confirm, onClickListener1);
                break;
        }
        // Cancel only dismisses the dialog. The observer receives nothing, so a caller waiting on
        // abResponse gets no signal after a cancel.
        DialogInterface.OnClickListener dialogClickListener2 = (dialog, which) -> dialog.dismiss();
        alertDialogBuilder.setNegativeButton(R.string.alert_delete_cancel, dialogClickListener2);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // getButton returns the buttons only after the dialog has been created, which show() does,
        // so the coloring must come after it. Color.parseColor accepts forms such as "#RRGGBB" or
        // "#AARRGGBB" and throws IllegalArgumentException for anything else, by which point the
        // dialog is already on screen.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(color));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(color));
    }

    public void showIssueDeletionConfirmation(Context context, String issueId, IssueInfo issueInfo, String color, SingleObserver<Boolean> abResponse) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppThemeAlertDialog);
        alertDialogBuilder.setMessage(R.string.alert_delete_individual_issue);
        // issueId is parsed only when confirm is tapped, on the main thread, and becomes the
        // request code: "42" yields 42. A non-numeric id throws NumberFormatException from the
        // click handler instead of reaching the observer.
        DialogInterface.OnClickListener onClickListener1 = (dialog, which) ->
                deleteIssueContent(context, Integer.parseInt(issueId), issueInfo, abResponse);
        alertDialogBuilder.setPositiveButton(R.string.alert_delete_confirm, onClickListener1);
        DialogInterface.OnClickListener dialogClickListener2 = (dialog, which) -> dialog.dismiss();
        alertDialogBuilder.setNegativeButton(R.string.alert_delete_cancel, dialogClickListener2);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(color));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(color));
    }
}
