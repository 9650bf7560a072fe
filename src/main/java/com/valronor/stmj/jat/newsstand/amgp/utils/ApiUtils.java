/*
 * Groups the network calls made when the app as a whole comes to the foreground.
 * callAppForegroundApis checks the connection once. It then starts, through ContentServiceFactory,
 * the open access list service and then the support service.
 */
package com.valronor.stmj.jat.newsstand.amgp.utils;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;

/**
 * The service calls the app makes as a whole, outside any one screen.
 */
public final class ApiUtils {

    private ApiUtils() {
    }

    /**
     * Refreshes the data that can change while the app is away, each time it comes to the
     * foreground (and once on the first launch, when storage permission was missing then): the
     * open access status of the journals, issues and articles, and the announcements. Both
     * services ask only for what changed since their last saved run date and store it themselves.
     * The app metadata and the OA licences have calls of their own (the metadata refresh check in
     * JBSMApplication, the licence call of the splash screen).
     * <p>
     * Nothing is called without a network connection.
     *
     * @param context Application context
     */
    public static void callAppForegroundApis(Context context) {
        // Without a network neither service is started; nothing here retries them, and the next
        // call of this method tries again.
        if (!AppUtils.checkNetwork(context)) {
            return;
        }
        // API Call - OA status list of the journals, issues and articles
        ContentServiceFactory.getOAListService().process(context);
        // API Call - Announcements
        ContentServiceFactory.getSupportService().process(context);
    }
}
