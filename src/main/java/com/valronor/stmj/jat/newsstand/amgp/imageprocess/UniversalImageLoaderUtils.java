/*
 * Saves a bitmap as a PNG file inside a given directory without blocking the caller. The public
 * method logs the target path and wraps the private writer in an RxJava Completable on a new
 * thread, subscribed with the empty observer from AppUtils. The caller gets no signal of
 * completion or failure.
 */
package com.valronor.stmj.jat.newsstand.amgp.imageprocess;

import android.graphics.Bitmap;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UniversalImageLoaderUtils {

    private void storeImageBitmapToFile(final File file, final String fileName, final Bitmap loadedImage) throws IOException {
        File imageFile = new File(file, fileName);
        // An existing file is deleted before rewriting; the directory is created only when the
        // file does not already exist.
        if (imageFile.exists()) {
            imageFile.delete();
        } else {
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Write errors are only printed, and the success log below still runs.
            e.printStackTrace();
        }
        Log.i("image", "image saved to >>>" + imageFile.getAbsolutePath());
    }


    public void storeImageBitmapInToFile(File file, String fileName, Bitmap loadedImage) {
        Log.i("image", "onBitmapLoaded : image File Name >>>" + new File(file, fileName).getAbsolutePath());
        // Each call starts its own new thread, so saves of different images can run at the same
        // time.
        Completable.fromAction(() -> storeImageBitmapToFile(file, fileName, loadedImage))
                .subscribeOn(Schedulers.newThread())
                .subscribe(AppUtils.getEmptyObserver());
    }
}
