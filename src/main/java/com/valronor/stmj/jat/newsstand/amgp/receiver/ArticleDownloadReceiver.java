/*
 * Turns one download broadcast into one listener call. onReceive reads the DownloadInfo extra and
 * forwards it. It does nothing when the intent, the listener or the extra is missing.
 */
package com.valronor.stmj.jat.newsstand.amgp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;

/**
 * Receives the local broadcasts that ContentDownloadUtility sends when an article's download
 * status changes (action "...intent.action.GET_DOWNLOADED_ARTICLE_STATUS") or when one of its
 * media files is downloaded (action "...intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO"),
 * and hands the {@link DownloadInfo} of the broadcast to the listener. Screens register it through
 * LocalBroadcastManager with the action they care about.
 */
public class ArticleDownloadReceiver extends BroadcastReceiver {

    /**
     * Extra that carries the DownloadInfo (Parcelable) in the download broadcasts.
     */
    public static final String EXTRA_DOWNLOAD_INFO = "extra_download_info";

    /**
     * Only one listener is held. Setting another replaces it, and setting null stops delivery.
     */
    private OnDownloadStatusChangeListener mDownloadStatusChangeListener;

    /**
     * Told about each download status broadcast.
     */
    public interface OnDownloadStatusChangeListener {

        void onDownloadStatusChanged(DownloadInfo downloadInfo);
    }

    public void setDownloadStatusChangeListener(OnDownloadStatusChangeListener listener) {
        mDownloadStatusChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked, so every action the receiver is registered for is forwarded
        // the same way.
        if (intent == null || mDownloadStatusChangeListener == null) {
            return;
        }
        DownloadInfo downloadInfo = intent.getParcelableExtra(EXTRA_DOWNLOAD_INFO);
        if (downloadInfo != null) {
            mDownloadStatusChangeListener.onDownloadStatusChanged(downloadInfo);
        }
    }
}
