/*
 * Declares three ways to get a journal's most-read articles: a deprecated observer-based call, a
 * Single-returning call that also takes the app name, and a synchronous deep-link call.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * The most-read articles of a journal.
 */
public interface TopArticlesService {

    /**
     * @deprecated Use {@link #process(Context, int, String, String)} instead.
     */
    @Deprecated
    void process(SingleObserver<List<ArticleInfo>> observer, Context context, int journalId, String journalIssn,
                 Completable completion);

    /**
     * Returns a Single, so nothing is fetched until the caller subscribes.
     */
    Single<List<ArticleInfo>> process(Context context, int journalId, String journalIssn, String appName);

    /**
     * Fetches and stores the most-read articles on the calling thread.
     */
    void processForDeepLink(Context context, int journalId, String journalIssn, String appName);
}
