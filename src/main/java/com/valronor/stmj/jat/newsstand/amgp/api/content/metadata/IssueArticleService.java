package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata;

import android.content.Context;

/**
 * One article with its issue, as a deep link needs it.
 */
public interface IssueArticleService {

    /**
     * Fetches and stores the article and its issue on the calling thread.
     */
    void processForDeepLink(Context context, int journalId, String issn, String accessType, String pii);
}
