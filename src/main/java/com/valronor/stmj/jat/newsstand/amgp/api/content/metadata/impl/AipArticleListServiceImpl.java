/*
 * Turns the articles-in-press request into a Single: the network call runs on the IO scheduler,
 * then on the computation scheduler the response is written to the database and the journal's AIP
 * articles are read back through ArticleHelper. The emitted list therefore comes from the database
 * rather than straight from the response, and limit trims only that read.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.AipArticleListService;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.IssueResponseBean;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the articles in press of a journal, stores them, and reads the stored list back so
 * that downloads, bookmarks and notes already on the device come with them.
 */
public class AipArticleListServiceImpl implements AipArticleListService {

    /**
     * One helper per service instance; since ContentServiceFactory shares a single instance, every
     * caller goes through this helper.
     */
    private final ArticleHelper mArticleHelper = new ArticleHelper();

    @Override
    public Single<List<ArticleInfo>> process(final Context context, final int journalId, final String issn,
                                             final String limit) {
        return ContentServiceUtils.getClient(context).getAipArticleList(issn, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(aipResponse -> {
                    // Storing has to finish before the read, otherwise the read would return the
                    // previously stored set.
                    storeAipArticles(context, aipResponse, journalId, issn);
                    return mArticleHelper.getAipArticlesFromDb(context, issn, journalId, limit);
                });
    }

    /**
     * The articles in press come as the article list of one issue-shaped response; an empty or
     * missing list leaves the stored articles as they are.
     */
    private void storeAipArticles(final Context context, final IssueResponseBean aipResponse,
                                  final int journalId, final String issn) {
        if (aipResponse.getIssue() == null || aipResponse.getIssue().getArticles() == null) {
            return;
        }
        final List<ArticleInfo> articleInfoList = mArticleHelper.convertArticleResponseToArticleInfoList(context,
                aipResponse.getIssue(), issn);
        // The articles are stored under the issue PII carried by the response, together with the
        // journal id given by the caller.
        mArticleHelper.insertOrUpdateArticles(context, aipResponse.getIssue().getIssuePii(), articleInfoList,
                journalId, false);
    }
}
