package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertCentralModel;

import java.util.List;

import io.reactivex.Maybe;

/**
 * The app-level feed central: fetches the feeds changed since the last call and stores them.
 */
public interface FeedAppService {

    /**
     * Emits every stored app-level feed once the new ones are stored.
     */
    Maybe<List<MedicalAlertCentralModel>> process(Context context);
}
