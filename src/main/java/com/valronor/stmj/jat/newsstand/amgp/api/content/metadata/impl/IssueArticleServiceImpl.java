/*
 * Fetches one article of an issue by PII, reshapes that single-article response into the
 * issue-with-article-list form, and stores the issue and the article. processForDeepLink blocks
 * its caller through the network call, the reshaping and both writes. The two writes run on the
 * executor from SerialExecutor.getSingleExecutorServiceForArticle() and are each awaited in turn,
 * so the issue row is written before the article rows.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.IssueArticleService;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.ArticleBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.IssueArticleBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.IssueArticlesBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.IssueResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.utils.ReflectionUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.SerialExecutor;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class IssueArticleServiceImpl implements IssueArticleService {

    private final IssueHelper mIssueHelper = new IssueHelper();

    private final ArticleHelper mArticleHelper = new ArticleHelper();

    /**
     * Returns the converted, unsorted article list. It returns an empty list when the issue is
     * null, when it has no articles, or when any exception occurs. The issue row is written only
     * when the issue PII is non-blank, so articles can be stored without an issue row.
     */
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdate(final Context context,
                                                                                      final IssueResponseBean networkModel,
                                                                                      final int journalId, final String issn) {
        /** Issue param cannot be empty. abort if empty. */
        if (networkModel.getIssue() == null) {
            return new ArrayList<>(1);
        }
        try {
            /**
             * Always perform database insertions/updates on a background thread since our
             * main thread is the UI thread and
             * we should perform UI only changes in that thread.
             */
            /** insert or update Issue info; an article in press comes in an issue with no PII */
            if (StringUtils.isNotBlank(networkModel.getIssue().getIssuePii())) {
                Completable.fromAction(() -> mIssueHelper.insertOrUpdateAnIssueForJournal(context,
                        networkModel.getIssue(), journalId))
                        .subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle())).blockingAwait();
            }

            // The size below 1 check catches an empty list. An issue with no articles can still
            // have had its row written above.
            if (networkModel.getIssue().getArticles() == null || networkModel.getIssue().getArticles().size() < 1) {
                return new ArrayList<>(1);
            }

            // Unlike the list service, the articles are inserted with an empty issue PII and a
            // true final flag, and the write is awaited before the list is returned.
            final List<ArticleInfo> articleInfoList = mArticleHelper.convertArticleResponseToArticleInfoList(context,
                    networkModel.getIssue(), issn);
            /**
             * Always perform database insertions/updates on a background thread since our
             * main thread is the UI thread and
             * we should perform UI only changes in that thread.
             */
            Completable.fromAction(() -> mArticleHelper.insertOrUpdateArticles(context,
                    "", articleInfoList, journalId, true)).subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle())).blockingAwait();

            return articleInfoList;
        } catch (final Exception e) {
            // Failures are printed instead of logged through android.util.Log, and the caller only
            // sees an empty list.
            e.printStackTrace();
            return new ArrayList<>(1);
        }
    }

    @Override
    public void processForDeepLink(final Context context, final int journalId, final String issn,
                                   final String accessType, final String pii) {
        // Blocks the calling thread until the whole chain completes. A network error is rethrown
        // from blockingAwait, while storage errors are swallowed by the transform.
        ContentServiceUtils.getClient(context).getIssueArticle(issn, accessType, pii,
                ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(doulosModel -> {
                    // The reshaped response always has a non-null issue with an empty article
                    // list. A response without an issue therefore reaches the transform with
                    // nothing to store.
                    IssueResponseBean networkResponse = new IssueResponseBean();
                    networkResponse.setStatusCode(doulosModel.getStatusCode());
                    networkResponse.setMessage(doulosModel.getMessage());
                    IssueArticlesBean issue = new IssueArticlesBean();
                    issue.setArticles(new ArrayList<>(1));
                    networkResponse.setIssue(issue);

                    // build an issue response from the single-article response
                    final IssueArticleBean oldIssueModel = doulosModel.getIssue();
                    if (oldIssueModel == null) {
                        return networkResponse;
                    }

                    // The article list is set after this copy, so whatever the copy does to the
                    // articles field is overwritten below.
                    ReflectionUtils.copy(issue, oldIssueModel, false);
                    // set article here
                    if (oldIssueModel.getArticle() == null) {
                        issue.setArticles(new ArrayList<>(1));
                    } else {
                        // A one-element list, so the single article goes through the same
                        // list-based conversion and insert as a full issue.
                        final List<ArticleBean> listOfArticle = new LinkedList<>();
                        listOfArticle.add(oldIssueModel.getArticle());
                        issue.setArticles(listOfArticle);
                    }
                    return networkResponse;
                })
                .flatMapCompletable(issueServiceModel -> {
                    // The returned list is discarded. Only the stored rows matter for the deep
                    // link.
                    transformNetworkModelToArticleInfoListAndInsertOrUpdate(
                            context, issueServiceModel, journalId, issn);
                    return Completable.complete();
                })
                .blockingAwait();
    }
}
