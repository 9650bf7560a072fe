/*
 * Declares the calls that fetch an issue's articles and store them, in two shapes: observer-based
 * methods that report to a SingleObserver and also receive a Completable, and methods that return
 * a Single for the caller to subscribe to. The deep-link variant returns nothing and does its work
 * synchronously.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * Articles of one issue, fetched with the issue and stored.
 */
public interface IssueArticleListService {

    /**
     * The Completable is handed over alongside the observer; whether and when it is subscribed is
     * up to the implementation.
     */
    void process(SingleObserver<List<ArticleInfo>> observer, Context context, int journalId, String issn,
                 String journalAccessType, Completable completeCallback);

    /**
     * Fetches and stores the issue's articles on the calling thread.
     */
    void processForDeepLink(Context context, int journalId, String issn, String journalAccessType);

    Single<List<ArticleInfo>> processForIssueToc(Context context, int journalId, String issn,
                                                 String journalTypeTocOrLatest, String journalAccessType,
                                                 boolean isBookmarkFilterApplied, boolean isArticleNoteFilterApplied);

    /**
     * Overloads the Single-returning processForIssueToc; this form delivers the result to the
     * observer instead of returning it.
     */
    void processForIssueToc(SingleObserver<List<ArticleInfo>> observer, Context context, int journalId,
                            String issn, String journalAccessType, Completable completeCallback);

    Single<List<ArticleInfo>> processForLatestIssueArticles(Context context, int journalId, String issn,
                                                            String journalAccessType, String journalTypeTocOrLatest);
}
