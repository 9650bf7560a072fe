/*
 * Contract for downloading a URL's content on behalf of a ContentDownloadProcessModel, returning
 * that same model asynchronously through two entry points.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.download.content;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.download.model.ContentDownloadProcessModel;

import io.reactivex.Single;

public interface ContentDownloadService {
    Single<ContentDownloadProcessModel> processDownloadFile(final Context context, final ContentDownloadProcessModel model,
                                                       final String urlPath);

    /**
     * The implementation differs from processDownloadFile only by an added device type header.
     */
    Single<ContentDownloadProcessModel> processDownloadJsCssFile(final Context context, final ContentDownloadProcessModel fileModel,
                                                          final String urlPath);
}
