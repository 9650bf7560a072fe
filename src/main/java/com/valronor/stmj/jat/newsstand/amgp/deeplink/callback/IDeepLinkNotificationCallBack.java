package com.valronor.stmj.jat.newsstand.amgp.deeplink.callback;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;

/**
 * Told by DeepLinkUtilities.handleDeepLinkSectionWsCall once the journal, issue or article a deep
 * link names has been fetched from the content service and stored, so the screen can read it from
 * the database. It is called on the main thread.
 */
public interface IDeepLinkNotificationCallBack {

    /**
     * @param context           the application context the content was fetched with
     * @param deepLinkInfoModel the deep link, with the journal id of the stored journal set
     */
    void onComplete(Context context, DeepLinkInfoModel deepLinkInfoModel);
}
