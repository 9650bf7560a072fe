package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;

import java.util.List;

import io.reactivex.Single;

/**
 * The articles in press of a journal: fetched, stored, then read back from the database.
 */
public interface AipArticleListService {

    /**
     * @param limit how many articles to read back (as SQL LIMIT text), or null for all of them
     */
    Single<List<ArticleInfo>> process(Context context, int journalId, String issn, String limit);
}
