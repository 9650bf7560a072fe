/*
 * Holds the journal ISSN, journal name and media type of one media list, and uses them for two
 * jobs. The first is marking a played media read in the feed central tables; the second is tagging
 * the screen and each play for analytics. Every method reads these fields when it runs, so the
 * setters must be called first. The read update copies the ISSN at call time and runs on an io
 * thread.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.presenter;

import android.content.ContentValues;
import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.AnalyticsHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.FeedServiceHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertMediaModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertType;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

/**
 * Presenter of the medical alert media list (MedicalAlertMediaListFragment): the audio or video of
 * one section of the app's or a journal's feed central. It stores which media were played and
 * tags the screen and the plays.
 * <p>
 * A null journal ISSN means the section belongs to the app-level feed central, as for the theme of
 * the screen.
 */
public class MedicalAlertMediaPresenter {

    /**
     * Only a null ISSN makes updateFeedRead update the app-level row, while the analytics methods
     * treat any blank ISSN as app level.
     */
    private String mJournalIssn;
    private String mJournalName;
    /**
     * Chooses the page type of the screen tag and whether a play is tagged as audio or as video.
     */
    private MedicalAlertType mMedicalAlertType;

    public String getJournalIssn() {
        return mJournalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.mJournalIssn = journalIssn;
    }

    public String getJournalName() {
        return mJournalName;
    }

    public void setJournalName(String journalName) {
        this.mJournalName = journalName;
    }

    public MedicalAlertType getMedicalAlertType() {
        return mMedicalAlertType;
    }

    public void setMedicalAlertType(MedicalAlertType medicalAlertType) {
        this.mMedicalAlertType = medicalAlertType;
    }

    /**
     * Marks a media of the feed central as read, off the main thread: the app-level row, or the
     * journal's row when the list belongs to a journal. A failure is only logged.
     *
     * @param feedId Id of the media's feed central row
     */
    public void updateFeedRead(Context context, long feedId) {
        // The application context keeps the background work from holding an Activity.
        final Context appContext = context.getApplicationContext();
        // Copied so that a later setJournalIssn cannot change which table the pending update goes
        // to.
        final String journalIssn = mJournalIssn;
        Completable.fromAction(() -> {
            if (journalIssn == null) {
                FeedServiceHelper.setFeedRead(appContext, feedId);
            } else {
                setJournalFeedRead(appContext, journalIssn, feedId);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * True when the screen comes to the front, false when it leaves; calls must be paired.
     */
    public void sendMedicalAlertAnalytics(boolean resume) {
        if (resume) {
            // Drives the AnalyticsManager singleton, which RssFeedPresenter.sendAnalyticsForRss
            // also uses.
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    /**
     * Tags the media list screen: the audio or the video feed entries page.
     */
    public void sendMedicalAlertMediaAnalytics(Context context) {
        AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
        // A blank ISSN gives an empty journal info, and a null journal name is passed as an empty
        // string.
        String journalInfo = StringUtils.isBlank(mJournalIssn) ? "" :
                analyticsHelper.createJournalInfo(context, StringUtils.defaultString(mJournalName),
                        null, null, mJournalIssn, null, null);
        analyticsHelper.analyticsTagScreen(analyticsHelper.getPageTypeForMedicalAlerts(context, mMedicalAlertType),
                journalInfo);
    }

    /**
     * Tags the play of a media of the list, as an audio or a video play by the list's type.
     */
    public void sendMediaAnalytics(Context context, MedicalAlertMediaModel mediaModel) {
        // Any type other than audio, null included, is tagged as a video play.
        String playAction = context.getString(mMedicalAlertType == MedicalAlertType.MEDICAL_ALERT_TYPE_AUDIO
                ? R.string.action_content_audio_play : R.string.action_content_video_play);
        // The tagged link is the media's video URL, for audio media as well.
        AnalyticsManager.getInstance().tagExternalLink(context, mJournalIssn, mediaModel.getVideoUrl(),
                mediaModel.getTitle(), playAction);
    }

    /**
     * Sets is_read on a journal's feed central row.
     */
    private void setJournalFeedRead(Context context, String journalIssn, long feedId) {
        ContentValues contentValues = new ContentValues();
        // Stored as true in the is_read column.
        contentValues.put("is_read", true);
        // Both the id and the ISSN must match, so a feed with the same id under another journal
        // stays unread; a feed id with no row updates nothing.
        context.getContentResolver().update(JBSMContract.FeedCentralJournalTable.CONTENT_URI, contentValues,
                "id=? AND journal_issn=?",
                new String[]{String.valueOf(feedId), journalIssn});
    }
}
