package com.valronor.stmj.jat.newsstand.amgp.api.content.download;

import android.content.Context;

import io.reactivex.z;

import java.io.File;

public interface DownloadArticlePdfService {

    /**
     * Emits the extracted file that the download produced; fails if the downloaded or extracted
     * file is missing or empty.
     */
    z<File> process(final Context context,
                    final String journalIssnName, final String articlePii, final String path);
}
