/*
 * Downloads a file from a URL into a journal's local folder and unpacks it as a zip next to the
 * written file, recording the outcome on the model's DownloadInfo. Both public methods fetch
 * through the shared client on the io scheduler and write the body inside flatMap. They turn any
 * error into the model's throwable, so their Single emits the model either way. Writing takes one
 * of two paths: a plain copy, or a copy that updates sizes and remaining time, broadcasts
 * progress, and finally broadcasts completion.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.download.content.impl;

import android.content.Context;
import android.net.Uri;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.download.content.ContentDownloadService;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadUtility;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.ZipExtracter;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ContentDownloadProcessModel;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

// Download status 41 marks a failed download, 42 a completed one.
public class ContentDownloadServiceImpl implements ContentDownloadService {

    /**
     * Callers must check the model's throwable and DownloadInfo status, since failures never reach
     * onError.
     */
    @Override
    public Single<ContentDownloadProcessModel> processDownloadFile(final Context context,
                                                              final ContentDownloadProcessModel model,
                                                              final String urlPath) {
        final Map<String, String> headers = ContentServiceUtils.getHeaders(context);

        return ContentServiceUtils.getClient(context)
                .downloadFile(urlPath, headers)
                .flatMap(abs -> {
                    downloadFileFromResponse(context, model, abs, model.isRequestForImage(), model.isMarkProgress());
                    return Single.just(model);
                }).onErrorReturn(throwable -> {
                    // The error is stored on the model that was passed in, so the same instance is
                    // emitted on success and on failure.
                    model.setThrowable(throwable);
                    return model;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<ContentDownloadProcessModel> processDownloadJsCssFile(final Context context,
                                                                   final ContentDownloadProcessModel model,
                                                                   final String urlPath) {
        final Map<String, String> headers = ContentServiceUtils.getHeaders(context);
        // Adds the device type header, read from a string resource, to the map from getHeaders
        // before the request.
        headers.put("devicetype", context.getString(R.string.ae_device_header));

        return ContentServiceUtils.getClient(context)
                .downloadFile(urlPath, headers)
                .flatMap(abs -> {
                    downloadFileFromResponse(context, model, abs, model.isRequestForImage(), model.isMarkProgress());
                    return Single.just(model);
                }).onErrorReturn(throwable -> {
                    model.setThrowable(throwable);
                    return model;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Status 41 is set on each early-exit failure, but when the journal folder is missing the
     * method returns without touching the status.
     */
    private void downloadFileFromResponse(final Context context, final ContentDownloadProcessModel model,
                                          final ResponseBody body,
                                          final boolean isRequestForImage, final boolean isMarkProgress) throws Exception {
        // A model already marked unavailable fails immediately, before any file work.
        if (!model.isDownloadAvailable()) {
            model.getDownloadInfo().setDownloadStatus(41);
            return;
        }
        final boolean isJournalFolderExist = DownloadUtils.isJournalFolderExistInFileSystem(context,
                model.getDownloadInfo().getJournalISSN());
        if (isJournalFolderExist) {
            // The target path depends on the DownloadInfo and on whether the request is for an
            // image.
            final File outputFile = DownloadUtils.getLocationFromUrl(context, model.getDownloadInfo(), isRequestForImage);
            if (null == outputFile) {
                model.getDownloadInfo().setDownloadStatus(41);
                return;
            }
            final File parentFile = outputFile.getParentFile();
            // Missing parent folders are created; if mkdirs returns false the download fails
            // rather than writing into a missing folder.
            if (!parentFile.exists()) {
                final boolean mkdirs = parentFile.mkdirs();
                if (!mkdirs) {
                    model.getDownloadInfo().setDownloadStatus(41);
                    return;
                }
            }
            if (isMarkProgress) {
                processDownloadWithProgress(context, model.getDownloadInfo(), body, outputFile);
                // processDownloadWithProgress sets 41 itself only when the written file is missing
                // or empty; here that result also clears availability on the model.
                if (model.getDownloadInfo().getDownloadStatus() == 41) {
                    model.setDownloadAvailable(false);
                }
            } else {
                // Nested try-with-resources closes the file, buffer and body stream in reverse
                // order even when a read or write throws.
                try (final InputStream inputStream = body.byteStream()) {
                    try (final BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream)) {
                        try (final FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                            int read;
                            final byte[] buffer = new byte[1024];

                            while ((read = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, read);
                            }
                        }
                    }
                } catch (final Exception e) {
                    // Any exception in the copy, including opening the output file, marks the
                    // download failed and skips extraction.
                    model.getDownloadInfo().setDownloadStatus(41);
                    return;
                }
                // Only a non-empty file is unpacked, into the folder that holds it.
                if (outputFile.exists() && outputFile.length() > 0) {
                    ZipExtracter.handleActionZipExtraction(context, outputFile.getPath(),
                            Uri.fromFile(outputFile).toString(), parentFile.getPath());
                } else {
                    model.getDownloadInfo().setDownloadStatus(41);
                    model.setDownloadAvailable(false);
                }
            }
        }
    }

    /**
     * Unlike the plain copy, exceptions here propagate out through the Single to onErrorReturn,
     * and the streams are closed only when the loop finishes.
     */
    private void processDownloadWithProgress(Context context, DownloadInfo downloadInfo,
                                             final ResponseBody body,
                                             File outputFile) throws IOException {
        byte data[] = new byte[8192];
        long totalData = body.contentLength();
        int total = 0;
        int count;
        InputStream input = new BufferedInputStream(body.byteStream(), 8192);

        OutputStream output = new FileOutputStream(outputFile);
        // currentTime marks the start for elapsed-time math; lastBroadcastTime throttles progress
        // broadcasts.
        long currentTime = System.currentTimeMillis();
        long lastBroadcastTime = System.currentTimeMillis();
        downloadInfo.setDownloadStartTime(currentTime);
        while ((count = input.read(data)) != -1) {
            total += count;
            final long elapsedTime = System.currentTimeMillis() - currentTime;
            // Linear extrapolation from the share received so far: after 2000 ms with 1,000,000 of
            // 4,000,000 bytes, expectedTotal is 8000 ms and remainingTime 6000 ms.
            final long expectedTotal = (elapsedTime * totalData) / total;
            final long remainingTime = expectedTotal - elapsedTime;

            // The DownloadInfo is updated on every chunk, while broadcasts are throttled below.
            downloadInfo.setTotalData(totalData);
            downloadInfo.setDataDownloaded(total);
            downloadInfo.setRemainingTime(remainingTime);

            long currentSendingTime = System.currentTimeMillis();
            // convert truncates to whole seconds, so 1999 ms gives 1 and no broadcast while 2000
            // ms gives 2; broadcasts therefore come at least two seconds apart.
            long duration = TimeUnit.SECONDS.convert(currentSendingTime - lastBroadcastTime,
                    TimeUnit.MILLISECONDS);
            if (duration > 1) {
                lastBroadcastTime = currentSendingTime;
                ContentDownloadUtility.getInstance().sendDownloadProgressBroadcast(context, downloadInfo);
            }

            output.write(data, 0, count);
        }
        output.flush();
        output.close();
        input.close();
        // A missing or empty file sets 41 and returns before extraction or any completion
        // broadcast.
        if (!outputFile.exists() || outputFile.length() <= 0) {
            downloadInfo.setDownloadStatus(41);
            return;
        }
        ZipExtracter.handleActionZipExtraction(context, outputFile.getPath(),
                Uri.fromFile(outputFile).toString(), outputFile.getParentFile().getPath());
        // 42 is set only after extraction returns, and the completion broadcast then carries the
        // final DownloadInfo.
        downloadInfo.setDownloadStatus(42);
        ContentDownloadUtility.getInstance().sendAllDownloadBroadcast(context, downloadInfo);
    }
}
