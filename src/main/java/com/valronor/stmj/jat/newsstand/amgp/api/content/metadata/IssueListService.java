package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;

import java.util.List;

import io.reactivex.Single;

/**
 * All issues of a journal: fetches what changed since the last call and stores it.
 */
public interface IssueListService {

    /**
     * Emits every stored issue of the journal once the new ones are stored.
     */
    Single<List<IssueInfo>> process(Context context, int journalId, String issn, String journalAccessType);

    /**
     * @deprecated Use {@link #process(Context, int, String, String)} instead.
     */
    @Deprecated
    void process(Context context, int journalId, String issn);
}
