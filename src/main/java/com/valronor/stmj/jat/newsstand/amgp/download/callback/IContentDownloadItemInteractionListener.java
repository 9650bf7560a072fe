package com.valronor.stmj.jat.newsstand.amgp.download.callback;

import android.view.View;

import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;

/**
 * Callbacks a row of the downloads screens (issue and AIP downloads, the articles of one issue)
 * raises on its host.
 */
public interface IContentDownloadItemInteractionListener {

    /**
     * Informs the listener that a download row was tapped.
     *
     * @param position   Position of the row in the list
     * @param anchorView The tapped row, used as the shared element of the next screen
     * @param title      The title shown in the row
     * @param id         On the issue and AIP list, the issue PII of the download (blank or "0"
     *                   for an article in press); on the articles list, the article id
     */
    void onDownloadItemSelected(int position, View anchorView, String title, String id);

    /**
     * Informs the listener that the cancel button of a download row was tapped.
     *
     * @param downloadInfo The download entry shown in the row
     * @param position     Position of the row in the list
     */
    void onDownloadCancel(DownloadInfo downloadInfo, int position);
}
