package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata;

import android.content.Context;

/**
 * One journal by its ISSN, as a deep link needs it.
 */
public interface JournalService {

    /**
     * Fetches and stores the journal on the calling thread.
     */
    void processForDeepLink(Context context, String issn);
}
