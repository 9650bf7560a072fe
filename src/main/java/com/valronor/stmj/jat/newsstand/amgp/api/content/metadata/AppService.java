package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.AppDataResponseBean;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * App metadata service: the app, its journals with their current issues, theme and configuration.
 */
public interface AppService {

    /**
     * Fetches the app metadata and stores it; the single emits the parsed response.
     */
    Single<AppDataResponseBean> process(Context context);

    /**
     * Tells the observer how long ago the metadata was last fetched, so a caller can decide to
     * fetch it again.
     */
    void checkIfRefreshNeeded(Context context, SingleObserver<Long> observer);

    /**
     * @deprecated Use {@link #process(Context)} instead.
     */
    @Deprecated
    void process(SingleObserver<AppDataResponseBean> observer, Context context);
}
