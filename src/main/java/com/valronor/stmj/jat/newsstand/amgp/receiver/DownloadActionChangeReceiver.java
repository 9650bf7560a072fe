/*
 * Decodes download queue broadcasts into listener calls. onReceive switches on the action and
 * reads either the pending count or the DownloadInfo extra. It forwards that directly, or through
 * dispatchStatusChange, which branches on the entry's status code. Broadcasts that arrive with no
 * listener, no action, an unknown action or a missing extra are dropped silently. Broadcasts
 * received before a listener is set are lost, since nothing is queued.
 */
package com.valronor.stmj.jat.newsstand.amgp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;

/**
 * Receives the local broadcasts of the download queue (sent by ContentDownloadUtility) and sorts
 * them into the calls of {@link OnDownloadActionListener}:
 * <ul>
 * <li>"...ACTION_DOWNLOADINGRECEIVER" (and "...GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO" for media
 * files) carry an entry whose status changed: status 44 is a finished download, 45 a cancelled and
 * 41 a failed one; any other status (42 queued, 43 downloading) is an update;</li>
 * <li>"...ACTION_DOWNLOAD_DETAILS" carries the progress of the entry being downloaded;</li>
 * <li>"...downloadingbroadcast" carries the number of downloads still pending, for the badge of
 * the downloads menu item.</li>
 * </ul>
 * Screens register it through LocalBroadcastManager.
 */
public class DownloadActionChangeReceiver extends BroadcastReceiver {

    /**
     * These strings are matched exactly against the incoming action, so they must equal what the
     * sender uses.
     */
    public static final String ACTION_DOWNLOADING_RECEIVER = "com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER";
    public static final String ACTION_DOWNLOAD_DETAILS = "com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOAD_DETAILS";
    public static final String ACTION_DOWNLOADING_BROADCAST = "com.valronor.stmj.jat.newsstand.amgp.downloadingbroadcast";
    public static final String ACTION_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO = "com.valronor.stmj.jat.newsstand.amgp.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO";

    /**
     * Extra that carries the DownloadInfo (Parcelable) in the download broadcasts.
     */
    public static final String EXTRA_DOWNLOAD_INFO = "extra_download_info";
    /**
     * Extra of the "...downloadingbroadcast" action: the number of downloads still pending.
     */
    public static final String EXTRA_TOTAL_PENDING_DOWNLOAD_COUNT = "extra_total_pending_download_count";

    /**
     * These codes are compared with getDownloadStatus(). Any status not listed here counts as an
     * update.
     */
    private static final int DOWNLOAD_STATUS_FAILED = 41;
    private static final int DOWNLOAD_STATUS_COMPLETED = 44;
    private static final int DOWNLOAD_STATUS_CANCELLED = 45;

    private OnDownloadActionListener mDownloadActionListener;

    /**
     * Told about the download queue's changes.
     */
    public interface OnDownloadActionListener {

        /**
         * @param pendingDownloadCount the number of downloads still pending
         */
        void onDownloadingUpdateBadge(int pendingDownloadCount);

        /**
         * A download entry was queued, started or made progress.
         */
        void onDownloadInfoUpdated(DownloadInfo downloadInfo);

        /**
         * A download entry finished.
         */
        void onDownloadCompleted(DownloadInfo downloadInfo);

        /**
         * A download entry was cancelled or failed.
         */
        void onDownloadCancel(DownloadInfo downloadInfo);
    }

    public void setDownloadActionChangeListener(OnDownloadActionListener listener) {
        mDownloadActionListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The null-action check is required, because switching on a null String throws
        // NullPointerException.
        if (intent == null || intent.getAction() == null || mDownloadActionListener == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_DOWNLOADING_BROADCAST:
                // hasExtra tells a missing count apart from a real 0. Without it, a broadcast
                // lacking the extra would report 0 and clear the badge.
                if (intent.hasExtra(EXTRA_TOTAL_PENDING_DOWNLOAD_COUNT)) {
                    mDownloadActionListener.onDownloadingUpdateBadge(
                            intent.getIntExtra(EXTRA_TOTAL_PENDING_DOWNLOAD_COUNT, 0));
                }
                break;
            // The braces scope downloadInfo so that each case can declare its own.
            case ACTION_DOWNLOAD_DETAILS: {
                DownloadInfo downloadInfo = intent.getParcelableExtra(EXTRA_DOWNLOAD_INFO);
                if (downloadInfo != null) {
                    mDownloadActionListener.onDownloadInfoUpdated(downloadInfo);
                }
                break;
            }
            // Both actions fall through to the same handling, so media file entries are sorted by
            // the same status codes.
            case ACTION_DOWNLOADING_RECEIVER:
            case ACTION_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO: {
                DownloadInfo downloadInfo = intent.getParcelableExtra(EXTRA_DOWNLOAD_INFO);
                if (downloadInfo != null) {
                    dispatchStatusChange(downloadInfo);
                }
                break;
            }
            default:
                break;
        }
    }

    private void dispatchStatusChange(DownloadInfo downloadInfo) {
        // For example, status 44 calls onDownloadCompleted, 41 or 45 calls onDownloadCancel, and
        // 43 calls onDownloadInfoUpdated.
        switch (downloadInfo.getDownloadStatus()) {
            case DOWNLOAD_STATUS_COMPLETED:
                mDownloadActionListener.onDownloadCompleted(downloadInfo);
                break;
            case DOWNLOAD_STATUS_CANCELLED:
            case DOWNLOAD_STATUS_FAILED:
                mDownloadActionListener.onDownloadCancel(downloadInfo);
                break;
            default:
                // Status updates share this callback with progress broadcasts. A listener can tell
                // them apart only from the DownloadInfo itself.
                mDownloadActionListener.onDownloadInfoUpdated(downloadInfo);
                break;
        }
    }
}
