package com.valronor.stmj.jat.newsstand.amgp.usage.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.appcompat.app.b;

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

import io.reactivex.a.b.a;
import io.reactivex.ab;
import io.reactivex.z;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Each fetch or delete runs its helper call on the io.reactivex.f.a.d() scheduler and delivers the
 * result to the caller's observer on the a.a() scheduler, so the database work stays off the
 * caller's thread.
 */
public class UsagePresenter {

    /**
     * Same JournalHelper call as the other journal-level deletes; only requestCode tells the
     * helper which content to remove.
     */
    public void deleteAipArticlesAndMultimedia(Context context, int requestCode, String journalId, ab<Boolean> abResponse) {
        z.a(() -> new JournalHelper().updateDatabaseForArticles(context, requestCode, journalId))
                .b(io.reactivex.f.a.d())
                .a(a.a())
                .a(abResponse);
    }

    public void deleteAipMultimedia(Context context, int requestCode, String journalId, ab<Boolean> abResponse) {
        z.a(() -> new JournalHelper().updateDatabaseForArticles(context, requestCode, journalId))
                .b(io.reactivex.f.a.d())
                .a(a.a())
                .a(abResponse);
    }

    /**
     * Passes true and the issue's own ISSN along with issueInfo; a null issueInfo throws inside
     * the callable, and the error reaches abResponse.
     */
    public void deleteIssueContent(Context context, int requestCode, IssueInfo issueInfo, ab<Boolean> abResponse) {
        z.a(() -> new IssueHelper().deleteAllDownloadedContentForIssue(context, issueInfo.getJournalIssn(), requestCode, true, issueInfo))
                .b(io.reactivex.f.a.d())
                .a(a.a())
                .a(abResponse);
    }

    public void deleteIssuesArticlesAndMultimedia(Context context, int requestCode, String journalId, ab<Boolean> abResponse) {
        z.a(() -> new JournalHelper().updateDatabaseForArticles(context, requestCode, journalId))
                .b(io.reactivex.f.a.d())
                .a(a.a())
                .a(abResponse);
    }

    public void deleteIssuesMultimedia(Context context, int requestCode, String journalId, ab<Boolean> abResponse) {
        z.a(() -> new JournalHelper().updateDatabaseForArticles(context, requestCode, journalId))
                .b(io.reactivex.f.a.d())
                .a(a.a())
                .a(abResponse);
    }

    public void deleteOverallArticlesAndMultimediaData(Context context, int requestCode, String journalId, ab<Boolean> abResponse) {
        z.a(() -> new JournalHelper().updateDatabaseForArticles(context, requestCode, journalId))
                .b(io.reactivex.f.a.d())
                .a(a.a())
                .a(abResponse);
    }

    public void deleteOverallMultimediaData(Context context, int requestCode, String journalId, ab<Boolean> abResponse) {
        z.a(() -> new JournalHelper().updateDatabaseForArticles(context, requestCode, journalId))
                .b(io.reactivex.f.a.d())
                .a(a.a())
                .a(abResponse);
    }

    public void fetchAipFileSizeInfo(Context context, String journalId, ab<JournalContentSizeBean> abResponse) {
        z.a(() -> new JournalHelper().getAipFileSizeInfoFromDb(context, journalId))
                .b(io.reactivex.f.a.d())
                .a(a.a())
                .a(abResponse);
    }

    public void fetchIndividualIssuesFileSizeInfo(Context context, String journalId, ab<List<Object>> abResponse) {
        z.a(() -> new IssueHelper().getIndividualIssuesFileSizeList(context, journalId))
                .b(io.reactivex.f.a.d())
                .a(a.a())
                .a(abResponse);
    }

    public void fetchIssuesFileSizeInfo(Context context, String journalId, ab<JournalContentSizeBean> abResponse) {
        z.a(() -> new JournalHelper().getIssuesFileSizeInfoFromDb(context, journalId))
                .b(io.reactivex.f.a.d())
                .a(a.a())
                .a(abResponse);
    }

    public void fetchJournalFilesizeInfo(Context context, ab<List<JournalSizeBean>> abResponse) {
        z.a(() -> new JournalHelper().getJournalSizeInfoFromDb(context))
                .b(io.reactivex.f.a.d())
                .a(a.a())
                .a(abResponse);
    }

    public void fetchJournalInfo(Context context, String journalId, ab<JournalBean> abResponse) {
        z.a(() -> new JournalHelper().getJournalDataFromDb(context, journalId))
                .b(io.reactivex.f.a.d())
                .a(a.a())
                .a(abResponse);
    }

    public void fetchOverallFileSizeInfo(Context context, String journalId, ab<JournalContentSizeBean> abResponse) {
        z.a(() -> new JournalHelper().getOverallFileSizeInfoFromDb(context, journalId))
                .b(io.reactivex.f.a.d())
                .a(a.a())
                .a(abResponse);
    }

    /**
     * Unlike the fetch methods, this hands back the single without choosing an observing
     * scheduler, so the subscriber decides where results arrive.
     */
    public z<JournalBean> getJournalIdIssnAndName(Context context, String journalId) {
        return z.a(() -> new JournalHelper().getJournalIssnIdAndNameFromDb(context, journalId))
                .b(io.reactivex.f.a.d());
    }

    /**
     * An empty or null journalId means no single journal is selected, so the app-wide theme is
     * used.
     */
    public ThemeModel getThemeModel(Context context, String journalId) {
        return (TextUtils.isEmpty(journalId)) ?
                ThemeHelper.getInstance().getAppThemeModel() :
                ThemeHelper.getInstance().getThemeModel(journalId);
    }

    /**
     * A blank id, including whitespace only, tags the multi-journal screen and takes priority over
     * fromIndividualIssueActivity.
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

    public void sendAnalytics(boolean resume) {
        if (resume) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    /**
     * requestCode picks which delete runs when the user confirms; the same code is passed on to
     * the helper. The message always uses the overall articles-and-multimedia text, whatever the
     * code.
     */
    public void showDeletionConfirmation(Context context, String journalId, String color, ab<Boolean> abResponse, int requestCode) {

        final b.a alertDialogBuilder = new b.a(context, R.style.AppThemeAlertDialog);
        alertDialogBuilder.b(R.string.alert_delete_overall_articles_and_multimedia);

        DialogInterface.OnClickListener onClickListener1;
        // Codes 111 to 116 each map to one delete method. Any other value leaves no confirm
        // button, so the dialog can only be cancelled.
        switch (requestCode) {
            case 111:
                onClickListener1 = (dialog, which) ->
                        deleteOverallArticlesAndMultimediaData(context, 111, journalId, abResponse);
                alertDialogBuilder.a(R.string.alert_delete_confirm, onClickListener1);
                break;
            case 112:
                onClickListener1 = (dialog, which) ->
                        deleteOverallMultimediaData(context, 112, journalId, abResponse);
                alertDialogBuilder.a(R.string.alert_delete_confirm, onClickListener1);
                break;
            case 113:
                onClickListener1 = (dialog, which) ->
                        deleteIssuesArticlesAndMultimedia(context, 113, journalId, abResponse);
                alertDialogBuilder.a(R.string.alert_delete_confirm, onClickListener1);
                break;
            case 114:
                onClickListener1 = (dialog, which) ->
                        deleteIssuesMultimedia(context, 114, journalId, abResponse);
                alertDialogBuilder.a(R.string.alert_delete_confirm, onClickListener1);
                break;
            case 115:
                onClickListener1 = (dialog, which) ->
                        deleteAipArticlesAndMultimedia(context, 115, journalId, abResponse);
                alertDialogBuilder.a(R.string.alert_delete_confirm, onClickListener1);
                break;
            case 116:
                onClickListener1 = (dialog, which) ->
                        deleteAipMultimedia(context, 116, journalId, abResponse);
                alertDialogBuilder.a(R.string.alert_delete_confirm, onClickListener1);
                break;
        }
        DialogInterface.OnClickListener dialogClickListener2 = (dialog, which) -> dialog.dismiss();
        alertDialogBuilder.b(R.string.alert_delete_cancel, dialogClickListener2);

        final b alertDialog = alertDialogBuilder.b();
        // The buttons exist only after show(), so their colours must be set after it.
        alertDialog.show();

        // color must be a string Color.parseColor accepts, such as "#RRGGBB". Anything else throws
        // after the dialog is already showing.
        alertDialog.a(b.BUTTON_POSITIVE).setTextColor(Color.parseColor(color));
        alertDialog.a(b.BUTTON_NEGATIVE).setTextColor(Color.parseColor(color));
    }

    public void showIssueDeletionConfirmation(Context context, String issueId, IssueInfo issueInfo, String color, ab<Boolean> abResponse) {
        final b.a alertDialogBuilder = new b.a(context, R.style.AppThemeAlertDialog);
        alertDialogBuilder.b(R.string.alert_delete_individual_issue);
        DialogInterface.OnClickListener onClickListener1 = (dialog, which) ->
                deleteIssueContent(context, Integer.parseInt(issueId), issueInfo, abResponse);
        alertDialogBuilder.a(R.string.alert_delete_confirm, onClickListener1);
        DialogInterface.OnClickListener dialogClickListener2 = (dialog, which) -> dialog.dismiss();
        alertDialogBuilder.b(R.string.alert_delete_cancel, dialogClickListener2);
        final b alertDialog = alertDialogBuilder.b();
        alertDialog.show();

        alertDialog.a(b.BUTTON_POSITIVE).setTextColor(Color.parseColor(color));
        alertDialog.a(b.BUTTON_NEGATIVE).setTextColor(Color.parseColor(color));
    }
}
