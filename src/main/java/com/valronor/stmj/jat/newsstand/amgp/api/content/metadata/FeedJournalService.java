package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertCentralModel;

import java.util.List;

import io.reactivex.Maybe;

/**
 * The feed central of one journal: fetches the feeds changed since the last call and stores them.
 */
public interface FeedJournalService {

    /**
     * Emits every stored feed of the journal once the new ones are stored.
     */
    Maybe<List<MedicalAlertCentralModel>> process(Context context, int journalId, String issn);
}
