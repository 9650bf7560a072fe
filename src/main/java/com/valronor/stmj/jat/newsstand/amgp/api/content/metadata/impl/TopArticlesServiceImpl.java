/*
 * Fetches a journal's most-read ("top") articles from the content service, saves the issues and
 * articles it returns to the local database, and hands back `ArticleInfo` objects built from the
 * response or reread from the database. Each public entry point runs the same pipeline: the
 * network call on the IO scheduler, then conversion and storage on the computation scheduler. The
 * entry points differ in how they store and deliver the data: the deprecated observer path stores
 * articles in the background on a serial executor and returns the converted list. The `Single`
 * path stores synchronously and then rereads the database, and the deep-link path blocks its
 * caller.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl;

import android.content.ContentValues;
import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.TopArticlesService;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.ArticleBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.ArticleMediaBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.TopArticlesResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.SerialExecutor;

import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no state beyond the two helpers, so one instance can serve several journals.
 */
public class TopArticlesServiceImpl implements TopArticlesService {

    private final IssueHelper mIssueHelper;
    private final ArticleHelper mArticleHelper;

    public TopArticlesServiceImpl() {
        mIssueHelper = new IssueHelper();
        mArticleHelper = new ArticleHelper();
    }

    /**
     * Results reach the observer on the Android main thread. The returned list is the freshly
     * converted one, and its database insert may still be running when the observer is called.
     */
    @Override
    @Deprecated
    public void process(SingleObserver<List<ArticleInfo>> observer, Context context,
            int journalId, String journalIssn, final Completable completion) {
        ContentServiceUtils.getClient(context).getTopArticleList(journalIssn, ContentServiceUtils.getHeaders(context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .flatMap(topArticlesResponseBean ->
                        Single
                                .just(transformNetworkModelToArticleInfoListAndInsertOrUpdate(context,
                                        topArticlesResponseBean, journalId, journalIssn, completion))
                )
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    
    /**
     * The caller subscribes and chooses the delivery thread, because unlike the deprecated variant
     * this chain does not switch to the main thread.
     */
    @Override
    public Single<List<ArticleInfo>> process(Context context, int journalId, String journalIssn, String appName) {
        // Articles are inserted before the read-back, so the emitted list reflects this response
        // merged with whatever was already stored.
        return ContentServiceUtils.getClient(context).getTopArticleList(journalIssn, ContentServiceUtils.getHeaders(context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .flatMap(topArticlesResponseBean ->
                        Single
                                .just(transformNetworkModelToArticleInfoListAndInsertOrUpdateAndRetrieveDbArticleList(context,
                                        topArticlesResponseBean, journalId, journalIssn, appName))
                );
    }

    /**
     * Blocks the calling thread until the response is converted and issues are stored. The article
     * insert itself is queued on the serial article executor, so it can still be pending when this
     * method returns.
     */
    @Override
    public void processForDeepLink(Context context, int journalId, String journalIssn,
            String appName) {
        ContentServiceUtils.getClient(context).getTopArticleList(journalIssn, ContentServiceUtils.getHeaders(context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .flatMapCompletable(topArticlesResponseBean -> {
                    // A null completion means nothing extra runs after the background article
                    // insert.
                    transformNetworkModelToArticleInfoListAndInsertOrUpdate(context,
                            topArticlesResponseBean, journalId, journalIssn, null);
                    return Completable.complete();
                })
                .blockingAwait();
    }

    /**
     * The last-modified date is recorded before any emptiness check, so even an empty response
     * updates it. With no issues, the articles are neither converted nor stored and an empty list
     * is returned.
     */
    @Deprecated
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdate(Context context,
            TopArticlesResponseBean topArticlesResponseBean, int journalId,
            String journalIssn, Completable completion) {
        topArticleLastModifiedDate(context, topArticlesResponseBean, journalId);
        if (topArticlesResponseBean.getIssues() == null
                || topArticlesResponseBean.getIssues().size() < 1) {
            return new ArrayList<>(1);
        }
        // Issues are written before articles, matching the order the retrieve variant uses.
        mIssueHelper.insertOrUpdateIssues(context, journalId, topArticlesResponseBean.getIssues());
        if (topArticlesResponseBean.getArticles() == null
                || topArticlesResponseBean.getArticles().size() < 1) {
            return new ArrayList<>(1);
        }
        // Conversion happens here on the calling (computation) thread, so the returned list is
        // complete even though the database write below is asynchronous.
        final List<ArticleInfo> articleInfoList = convertArticleResponseToArticleInfoList(context, journalIssn,
                topArticlesResponseBean);

        // stores the articles in the background, then runs the optional completion
        Completable.fromAction(() ->
                {
                    // Runs on the single-thread article executor, so article writes from different
                    // calls are applied one after another instead of interleaving.
                    mArticleHelper.insertOrUpdateArticles(context, "",
                            articleInfoList, journalId, true);
                    if(completion != null)
                        completion.subscribe(AppUtils.getEmptyObserver());
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle()))
                .subscribe(AppUtils.getEmptyObserver());

        return articleInfoList;
    }

    /**
     * Stores nothing when the response has no issues, or has issues but no articles, yet still
     * returns the stored most-read articles. An empty response therefore yields the cached list
     * rather than an empty one.
     */
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdateAndRetrieveDbArticleList(Context context,
                                                                                                   TopArticlesResponseBean topArticlesResponseBean, int journalId,
                                                                                                   String journalIssn, String appName) {
        topArticleLastModifiedDate(context, topArticlesResponseBean, journalId);
        if (topArticlesResponseBean.getIssues() != null
                && topArticlesResponseBean.getIssues().size() >= 1) {
            mIssueHelper.insertOrUpdateIssues(context, journalId, topArticlesResponseBean.getIssues());
            if (topArticlesResponseBean.getArticles() != null
                    && topArticlesResponseBean.getArticles().size() >= 1) {
                final List<ArticleInfo> articleInfoList = convertArticleResponseToArticleInfoList(context, journalIssn,
                        topArticlesResponseBean);

                mArticleHelper.insertOrUpdateArticles(context, "",
                        articleInfoList, journalId, true);
            }
        }
        return mArticleHelper.getMostReadArticlesFromDb(context, journalIssn, journalId, appName);
    }

    /**
     * Records one row per journal pairing the journal id with the response's last-modified value,
     * written through `DatabaseQueries`' insert-or-update.
     */
    private void topArticleLastModifiedDate(Context context, TopArticlesResponseBean topArticlesResponseBean,
            int journalId) {
        ContentValues lastServiceCallDateData = new ContentValues();
        lastServiceCallDateData.put("journal_id", journalId);
        lastServiceCallDateData
                .put("top_article_date", topArticlesResponseBean.getLastModified());

        DatabaseQueries.insertOrUpdateLastServiceCallDateData(context, lastServiceCallDateData);
    }

    private List<ArticleInfo> convertArticleResponseToArticleInfoList(Context context,
            final String journalIssn,
            TopArticlesResponseBean topArticlesResponseBean) {
        // Both lookups are made once for the whole article list rather than per article, and the
        // resulting maps are consulted inside the mapping step below.
        final Map<String, OAInfo> oaInfoMap = OaUtils.getOaInfo(context, getArticlePIIs(topArticlesResponseBean.getArticles()));
        final Map<String, ArticleInfo> articleInfoMap =
                DatabaseQueries.getArticleDownloadStatusNotesAndBookmarkCountUpdates(context, getIssuePIIs(topArticlesResponseBean.getArticles()));
        // Output order and size match the response's article list, one `ArticleInfo` per
        // `ArticleBean`.
        return com.annimon.stream.Stream.of(topArticlesResponseBean.getArticles())
                .map(articleBean -> {
                    ArticleInfo articleInfo = new ArticleInfo();
                    articleInfo.setJournalISSN(journalIssn);
                    // Every article built here is flagged as a top article, whichever entry point
                    // produced it.
                    articleInfo.setTopArticle(true);
                    articleInfo.setArticleBean(articleBean);

                    handleOA(oaInfoMap, articleBean, articleInfo);

                    // A blank Lancet type (null, empty or whitespace) falls back to the generic
                    // article type and leaves the section colour unset. Otherwise, both the Lancet
                    // type and its colour are used.
                    if (StringUtils.isBlank(articleBean.getLancetArticleType())) {
                        articleInfo.setType(articleBean.getArticleType());
                    } else {
                        articleInfo.setSectionColor(articleBean.getLancetArticleColor());
                        articleInfo.setType(articleBean.getLancetArticleType());
                    }

                    // retrieves the article sub type
                    articleInfo.setSubType(mArticleHelper.parseAndGetArticleSubType(articleBean));

                    // Copies download status, notes count and bookmark flag from the existing
                    // local record, so refreshing the top list keeps the user's state for articles
                    // already on the device.
                    if (articleInfoMap != null
                            && !articleInfoMap.isEmpty()
                            && articleInfoMap.containsKey(articleBean.getArticlePii())) {

                        ArticleInfo articleInfoArt = articleInfoMap.get(articleBean.getArticlePii());
                        if(articleInfoArt != null){
                            articleInfo.setDownloadStatus(articleInfoArt.getDownloadStatus());
                            articleInfo.setNotesCount(articleInfoArt.getNotesCount());
                            articleInfo.setArticleBookmarked(articleInfoArt.isArticleBookmarked());
                        }
                    }

                    // Counts are set only when the article reports audio or video. For medias
                    // typed "Audio", "video" and "Image", the match ignores case, giving
                    // audioCount "1" and videoCount "1" with the image ignored.
                    if(articleBean.isHasAudio() || articleBean.isHasVideo()){
                        int audioCount = 0, videoCount = 0;
                        List<ArticleMediaBean> articleMedias = articleBean.getMedias();
                        for(ArticleMediaBean articleMedia : articleMedias){
                            if("Audio".equalsIgnoreCase(articleMedia.getMediaType())) {
                                audioCount += 1;
                                // An item counted as audio skips the video check, so each media
                                // item adds to at most one count.
                                continue;
                            }
                            if("Video".equalsIgnoreCase(articleMedia.getMediaType())) {
                                videoCount += 1;
                            }
                        }
                        articleInfo.setAudioCount(String.valueOf(audioCount));
                        articleInfo.setVideoCount(String.valueOf(videoCount));
                    }
                    return articleInfo;
                }).toList();
    }

    private List<String> getArticlePIIs(List<ArticleBean> articleBeanList){
        return com.annimon.stream.Stream.of(articleBeanList)
                .map(ArticleBean::getArticlePii)
                .toList();
    }

    /**
     * Collects the issue PII of each article in article order. Articles from the same issue
     * contribute repeated entries.
     */
    private List<String> getIssuePIIs(List<ArticleBean> articleBeanList){
        return com.annimon.stream.Stream.of(articleBeanList)
                .map(ArticleBean::getIssuePii)
                .toList();
    }

    /**
     * Articles whose PII is not among the open-access results get an empty `OAInfo` and have the
     * OA indicator hidden. Matching articles show it with the looked-up info.
     */
    private void handleOA(Map<String, OAInfo> oaInfoMap,
            ArticleBean articleBean, ArticleInfo articleInfo){

        if(!oaInfoMap.containsKey(articleBean.getArticlePii())) {
            articleInfo.setOaInfo(new OAInfo());
            articleInfo.setOAVisible(false);
            return;
        }

        articleInfo.setOAVisible(true);
        articleInfo.setOaInfo(oaInfoMap.get(articleBean.getArticlePii()));
    }
}
