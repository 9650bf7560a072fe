/*
 * Downloads an article's zipped PDF package for a journal, unpacks it under a given directory and
 * returns the extracted file. process builds the archive name from articlePii and two extension
 * resources and fetches it on the io scheduler. It then writes, extracts and records the file size
 * in the database on the computation scheduler. Any failure, including an empty download or a
 * missing extracted file, ends the Single with an error.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.download.impl;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.download.DownloadArticlePdfService;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.ZipExtracter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class DownloadArticlePdfServiceImpl implements DownloadArticlePdfService {
    @Override
    public Single<File> process(final Context context, final String journalIssnName,
                           final String articlePii, final String path) {
        final String fileName = articlePii +
                context.getString(R.string.ext_pdf) +
                context.getString(R.string.ext_zip);
        final Map<String, String> headers = ContentServiceUtils.getHeaders(context);

        return ContentServiceUtils.getClient(context)
                .downloadFile(journalIssnName, fileName, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(abs -> {
                    final File downloadFile = downloadFileFromResponse(abs,
                            context, fileName, path);
                    // The size stored is that of the extracted file, not of the downloaded
                    // archive.
                    final ArticleHelper articleHelper = new ArticleHelper();
                    articleHelper.updateArticlePdfSizeInDb(context, articlePii, downloadFile.length());
                    return Single.just(downloadFile);
                });
    }

    private File downloadFileFromResponse(final ResponseBody body,
                                          final Context context,
                                          final String fileName,
                                          final String path) throws Exception {
        // An existing archive at the same path is deleted first, so the copy starts from an empty
        // file.
        final File outputFile = new File(path, fileName);
        if (outputFile.exists()) {
            FileUtils.forceDelete(outputFile);
        }
        processNetworkResponse(body, outputFile);
        if (outputFile.exists() && outputFile.length() > 0) {
            ZipExtracter.extract(outputFile, path);
            // FilenameUtils.getBaseName drops only the last extension, so the expected file sits
            // in a folder named by articlePii plus the first extension resource.
            final File htmlFile = new File(path, FilenameUtils.getBaseName(fileName) + "/" +
                    context.getString(R.string.file_name_pdf));
            if (htmlFile.exists() && htmlFile.length() > 0) {
                return htmlFile;
            }
            // The archive is left in place on both failure paths, and the thrown IOException
            // reaches the Single's subscriber.
            throw new IOException(htmlFile.getName() + " File downloaded is zero size");
        } else {
            throw new IOException(outputFile.getName() + " File downloaded is zero size");
        }
    }

    private void processNetworkResponse(final ResponseBody body,
                                        final File outputFile) throws IOException {
        try (final InputStream inputStream = body.byteStream()) {
            // A null stream copies nothing, so the size check in the caller then throws.
            if (null != inputStream) {
                FileUtils.copyInputStreamToFile(inputStream, outputFile);
            }
        } finally {
            // The response body is closed even when the copy throws.
            body.close();
        }
    }
}
