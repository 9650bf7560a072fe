/*
 * Handles two push SDK events. When a push channel is created, the journals held by the
 * application object go to PushNotificationUtils, so they can be sent to the push service. When a
 * push carries an issue PII, the alert text and the PII are stored in JBSMSharedPreference first.
 * Three gates follow: the alert setting, the network and the Wi-Fi-only setting. If all pass, a
 * new thread checks the journal, the issue and the reader's access in the database before
 * ContentDownloadHelper downloads the full text.
 */
package com.valronor.stmj.jat.newsstand.amgp.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.urbanairship.push.PushListener;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.RegistrationListener;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.PushNotificationUtils;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

/**
 * Receives from the push SDK (registered in JBSMApplication where the SDK takes off):
 * <ul>
 * <li>the new push channel: the journals that the app metadata call kept for later, because there
 * was no channel yet, are sent to the push service now;</li>
 * <li>a push about a new issue (extras {@link #EXTRA_ISSN} and {@link #EXTRA_ISSUE_PII}): its
 * message and issue are kept for the notification that ContentDownloadUtility shows once the issue
 * is downloaded, and the issue is downloaded when the push alerts are on, the network allows it
 * (Wi-Fi only when so set) and the reader has access to it.</li>
 * </ul>
 */
public class PushNotificationReceiver implements RegistrationListener, PushListener {

    /** Push extras naming the pushed issue. */
    public static final String EXTRA_ISSN = "issn";
    public static final String EXTRA_ISSUE_PII = "issuePii";

    /**
     * The application context. onChannelCreated casts it to JBSMApplication, which throws a
     * ClassCastException if the app's Application class is a different one.
     */
    private final Context mContext;

    public PushNotificationReceiver(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onChannelCreated(String channelId) {
        // A null or empty list sends nothing.
        List<JournalBean> journals = ((JBSMApplication) mContext).getJournalBeans();
        if (journals != null && !journals.isEmpty()) {
            PushNotificationUtils.getInstance().callApiFromAppMetadataService(mContext, journals);
        }
    }

    @Override
    public void onPushReceived(PushMessage message, boolean notificationPosted) {
        // The ISSN may be missing; only the issue PII decides whether the push is handled.
        final String issn = message.getPushBundle().getString(EXTRA_ISSN);
        final String issuePii = message.getPushBundle().getString(EXTRA_ISSUE_PII);
        // A push whose issue PII is null, empty or whitespace-only stores nothing and downloads
        // nothing.
        if (StringUtils.isBlank(issuePii)) {
            return;
        }
        // Both values are stored before the gates below, so every issue push overwrites them, even
        // one that ends up not downloading.
        JBSMSharedPreference.INSTANCE.savePushMsg(mContext, message.getAlert());
        JBSMSharedPreference.INSTANCE.savePushedIssuePII(mContext, issuePii);

        // Stops when alerts are off, when there is no network, or when Wi-Fi-only is on and the
        // active network is not Wi-Fi. For example, Wi-Fi-only on a mobile connection stores the
        // message but downloads nothing.
        if (!JBSMSharedPreference.INSTANCE.getAlertStatus(mContext) || !AppUtils.checkNetwork(mContext)
                || (JBSMSharedPreference.INSTANCE.getAutoDownloadWifiOnly(mContext) && !isOnWifi())) {
            return;
        }
        // The access check reads the database, so it runs off the main thread.
        Completable.fromAction(() -> downloadIfAccessible(issn, issuePii))
                .subscribeOn(Schedulers.newThread())
                .subscribe(() -> {
                }, throwable -> Log.e(getClass().getName(), "RxError on onPushReceived : " + throwable.getMessage(), throwable));
    }

    /**
     * Downloads the issue through the app's own download path, unless the reader needs to sign in
     * for it or the issue is not known yet.
     */
    private void downloadIfAccessible(String issn, String issuePii) {
        // Runs on the thread started for this push, and the ISSN may be null if the push lacked
        // it. A journal id of 0 stops the download, as does a PII with no stored issue.
        int journalId = DatabaseQueries.getJournalId(mContext, issn);
        if (journalId == 0 || !DatabaseQueries.isIssueExist(mContext, issuePii)) {
            return;
        }
        // The access check takes the journal id as a string; when it reports that a sign-in is
        // needed, nothing is downloaded.
        if (AccessController.checkAccessForIssue(mContext, String.valueOf(journalId), issuePii).isLoginNeeded) {
            return;
        }
        ContentDownloadHelper.getInstance().downloadIssueArticlesFullText(mContext, issn, issuePii);
    }

    private boolean isOnWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as not on Wi-Fi, as does any
        // network type other than TYPE_WIFI, so under the Wi-Fi-only setting the download is
        // skipped.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
