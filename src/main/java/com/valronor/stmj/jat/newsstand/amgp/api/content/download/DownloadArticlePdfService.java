/*
 * Contract for downloading an article's packaged PDF into a directory, yielding the extracted file
 * asynchronously.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.download;

import android.content.Context;

import io.reactivex.Single;

import java.io.File;

public interface DownloadArticlePdfService {

    Single<File> process(final Context context,
                    final String journalIssnName, final String articlePii, final String path);
}
