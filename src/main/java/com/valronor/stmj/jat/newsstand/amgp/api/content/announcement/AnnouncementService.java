/*
 * Contract for a job that fetches announcements for a context.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.announcement;

import android.content.Context;

public interface AnnouncementService {
    void process(final Context context);
}
