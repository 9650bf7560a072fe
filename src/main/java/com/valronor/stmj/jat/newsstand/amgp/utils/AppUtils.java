/*
 * Holds the static helpers, without state, that the rest of the app calls for device, network and
 * storage checks, display text, accessibility announcements, ads, article page scripts and the
 * support pages. The ad helpers share one selection path: getAdIdOnConfiguration and the display
 * methods call getBannerAdDetail or selectFullPageAd. These pick the unit and size from the screen
 * and return an AdDetail whose isAvailable says whether a unit is configured. The page script
 * helpers build JavaScript text, which handleInlineScript strips of its scheme and posts to the
 * WebView. scriptToSetPageStyle underlies the styling scripts, keeping one style element per id so
 * repeated runs replace rather than stack.
 */
package com.valronor.stmj.jat.newsstand.amgp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.activities.MediaPlayerActivity;
import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.bean.AdDetail;
import com.valronor.stmj.jat.newsstand.amgp.bean.MediaDetailsBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.SingleMediaDownloadModel;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadManager;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadConstants;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.ipauth.IPAuthManager;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.view.ArticleWebView;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Static helpers shared by the whole app: device and network state, storage, dates and sizes for
 * display, accessibility announcements, ads and a few Rx helpers.
 */
public final class AppUtils {

    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Binary units: 1 KB is 1024 bytes, 1 MB is 1024 KB and 1 GB is 1024 MB. convertBytesToString
     * and isDataLimitExceeded both use these, so a change here changes both the shown sizes and
     * the limits.
     */
    private static final long BYTES_IN_KB = 1024L;
    private static final long BYTES_IN_MB = BYTES_IN_KB * 1024L;
    private static final long BYTES_IN_GB = BYTES_IN_MB * 1024L;

    /**
     * Name of a journal folder left by earlier versions, which kept the folders visible: an ISSN
     * with or without its hyphen.
     */
    private static final Pattern PATTERN_ISSN_FOLDER = Pattern.compile("\\d{4}-?\\d{3}[\\dXx]");

    /**
     * Full-page ads need this much screen (in dp) to be shown at tablet size; a phone this tall
     * gets the large phone ad.
     */
    private static final int FULL_PAGE_AD_TABLET_LONG_SIDE_DP = 1024;
    /**
     * The limits are compared in pixels after convertDpToPx but passed to AdSize in dp. At a
     * density of 2, a portrait tablet needs a screen of at least 1536 by 2048 pixels for the
     * 768x1024 ad.
     */
    private static final int FULL_PAGE_AD_TABLET_SHORT_SIDE_DP = 768;
    /**
     * Also the height, in dp, of the fallback full-page size used on tablets too small for their
     * own size.
     */
    private static final int FULL_PAGE_AD_LARGE_PHONE_HEIGHT_DP = 568;

    private AppUtils() {
    }

    /*********************************************************************************
     * Rx
     *********************************************************************************/

    /**
     * An observer for work whose result nobody waits for: it takes any Completable, Single, Maybe
     * or Observable and only logs an error.
     *
     * @param <T> item type of the observed source
     * @return a new observer
     */
    public static <T> EmptyObserver<T> getEmptyObserver() {
        // The same class serves all four source types, so callers need no typed observer of their
        // own; T is only inferred from the source.
        return new EmptyObserver<>();
    }

    /**
     * Observer that ignores what it receives and logs errors.
     *
     * @param <T> item type of the observed source
     */
    public static class EmptyObserver<T> implements CompletableObserver, SingleObserver<T>, MaybeObserver<T>, Observer<T> {

        @Override
        public void onSubscribe(Disposable d) {
            // Nothing to keep: the work runs to its end.
        }

        @Override
        public void onSuccess(T t) {
            // The result is not needed.
        }

        @Override
        public void onNext(T t) {
            // The items are not needed.
        }

        @Override
        public void onComplete() {
            // Nothing to do when done.
        }

        @Override
        public void onError(Throwable e) {
            // Because onError is handled here, a failed source does not fall through to RxJava's
            // global error handler, which crashes the app by default.
            Log.e(TAG, "Rx error in background work", e);
        }
    }

    /*********************************************************************************
     * Device and network
     *********************************************************************************/

    /**
     * @param context any context
     * @return true when a network connection is up
     */
    public static boolean checkNetwork(Context context) {
        // A missing connectivity service counts as being offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Connected, not merely connecting: a network that is still coming up gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * @param context any context
     * @return true on tablets, i.e. large (7 inch) and extra large screens
     */
    public static boolean isTablet(Context context) {
        // The size values of screenLayout rise from small to xlarge, so a value of at least LARGE
        // takes both large and xlarge screens.
        return getScreenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * @param context any context
     * @return true on 7 inch tablets (large screens); these are tablets too (isTablet)
     */
    public static boolean isSevenInchTablet(Context context) {
        return getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static int getScreenSize(Context context) {
        // The mask keeps only the size bits of screenLayout, dropping the long-screen and
        // layout-direction bits also packed into it.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * @param context any context
     * @return true while the screen is in portrait orientation
     */
    public static boolean isPortrait(Context context) {
        // A square screen or an undefined orientation counts as not portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Locks the screen of a phone to portrait; tablets turn freely.
     *
     * @param activity the activity being created
     */
    public static void setPortraitMode(Activity activity) {
        if (!isTablet(activity)) {
            // Tablets get no request at all, so they keep whatever orientation the system gives
            // them.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * @param context any context
     * @param dp      a length in dp
     * @return the length in pixels on this screen
     */
    public static int convertDpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 10 dp at a density of 2.75 is 27.5 pixels and becomes 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * @param context any context
     * @return the width of the screen in pixels
     */
    public static int getDeviceWidth(Context context) {
        // The width in the current orientation, so it changes when a tablet turns.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return true from Android 6 on, where storage permission has to be asked for at run time
     */
    public static boolean isVersionCodeAboveLollipop() {
        // LOLLIPOP_MR1 is API 22, so the check is true from API 23, where run-time permissions
        // began.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * @param context any context
     * @return true when the app may write to the external storage
     */
    public static boolean isPermissionGrantedForExternalStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param context any context
     * @return the version code of the installed app, 0 when it cannot be read
     */
    @SuppressWarnings("deprecation")
    public static int getVersionNo(Context context) {
        try {
            // Flag 0 asks only for the basic package info. versionCode is deprecated from API 28,
            // hence the suppressed warning.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Version code not found", e);
            return 0;
        }
    }

    /**
     * @param applicationVersion version code of the installed app
     * @param updateVersion      version code of the latest release, as the app metadata gives it
     * @return true when the latest release is newer than the installed app
     */
    public static boolean isUpgradeAvailable(int applicationVersion, String updateVersion) {
        // Blank or non-numeric values mean no upgrade. '58' against an installed 57 gives true, '
        // 57 ' against 57 gives false, and '5.8' fails to parse and gives false.
        if (StringUtils.isBlank(updateVersion)) {
            return false;
        }
        try {
            return Integer.parseInt(updateVersion.trim()) > applicationVersion;
        } catch (NumberFormatException e) {
            Log.e(TAG, "Update version is not a version code: " + updateVersion, e);
            return false;
        }
    }

    /**
     * @param context any context
     * @return the society short code the services are called with
     */
    public static String getSocietyName(Context context) {
        return context.getString(R.string.society_name);
    }

    /**
     * Runs the downloads left over from an earlier session once the network is there: the
     * queued full-text downloads and the queued abstract, JS/CSS, branding and app image
     * downloads.
     *
     * @param context application context
     */
    public static void handleNetworkOperations(Context context) {
        // Checked first so no queued download is restarted offline. The sequential queue is
        // restarted before the parallel one.
        if (!checkNetwork(context)) {
            return;
        }
        ContentDownloadManager.getInstance().restartAllSequentialDownloads(context);
        ContentDownloadManager.getInstance().restartAllParallelDownloads(context);
    }

    /**
     * Removes the deep link from an intent once it has been handled, so that it is not handled
     * again when the screen is created again.
     */
    public static void clearDeepLinkIntentData(Context context, Intent intent) {
        if (intent != null) {
            // Only the deep link extra is removed; the intent keeps its other extras.
            intent.removeExtra(context.getString(R.string.EXTRA_DEEP_LINK_INFO));
        }
    }

    /**
     * Removes the deep link from the arguments of a screen once it has been handled.
     */
    public static void clearDeepLinkIntentdata(Context context, Bundle bundle) {
        if (bundle != null) {
            bundle.remove(context.getString(R.string.EXTRA_DEEP_LINK_INFO));
        }
    }

    /**
     * Opens a web address in the browser.
     */
    public static void openBrowser(Context context, String url) {
        // Blank addresses are ignored; the rest are trimmed before parsing, since Uri.parse keeps
        // surrounding spaces.
        if (StringUtils.isBlank(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        // Starting an activity from a context that is not an activity needs a new task, or Android
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A device with no browser only logs the failure; the caller is not told.
            Log.e(TAG, "No browser for " + url, e);
        }
    }

    /**
     * Hides the soft keyboard shown for a view.
     */
    public static void hideKeyboard(View view, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * @return true when the text has the form of an e-mail address
     */
    public static boolean isEmailValid(String email) {
        return StringUtils.isNotBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * @param map keys and values, e.g. the analytics info of a login
     * @return the map as a JSON object text
     */
    public static String transformMapToString(Map<String, String> map) {
        // Null gives '{}'; every value is a string, so a map of key to value becomes
        // {"key":"value"}.
        return map == null ? new JSONObject().toString() : new JSONObject(map).toString();
    }

    /*********************************************************************************
     * Accessibility
     *********************************************************************************/

    /**
     * Has the screen reader speak a message, when a screen reader is on.
     *
     * @param context any context
     * @param message the message to speak
     */
    public static void textToSpeech(Context context, String message) {
        // A null context or a blank message is dropped without any announcement.
        if (context == null || StringUtils.isBlank(message)) {
            return;
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getApplicationContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Sending with accessibility off makes sendAccessibilityEvent throw, so the enabled check
        // must come first.
        if (accessibilityManager == null || !accessibilityManager.isEnabled()) {
            return;
        }
        // An announcement event carries its text in getText; the class and package names let the
        // screen reader attribute it to this app.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setClassName(AppUtils.class.getName());
        event.setPackageName(context.getPackageName());
        event.getText().add(message);
        accessibilityManager.sendAccessibilityEvent(event);
    }

    /**
     * Has the screen reader speak a message on behalf of a view.
     */
    public static void announceForAccessibility(View view, String message) {
        if (view != null && StringUtils.isNotBlank(message)) {
            // View.announceForAccessibility itself sends nothing when accessibility is off, so no
            // enabled check is needed here.
            view.announceForAccessibility(message);
        }
    }

    /*********************************************************************************
     * Text
     *********************************************************************************/

    /**
     * @param html HTML text, may be null
     * @return the styled text; empty for null
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) {
            // Null becomes an empty styled text rather than an exception, so callers can set the
            // result on a TextView directly.
            return new SpannableString("");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY keeps the block spacing of the old one-argument call, so text
            // looks the same on every version.
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Picks the issue date to show: the full date on tablets, the abbreviated one on phones. When
     * the chosen one is blank the other is shown.
     *
     * @param isTablet            whether the device is a tablet
     * @param releaseDateAbbr     abbreviated display date, e.g. "Mar 2019"
     * @param releaseDateDisplay  full display date, e.g. "March 2019"
     * @return the date to show
     */
    public static String getIssueDate(boolean isTablet, String releaseDateAbbr, String releaseDateDisplay) {
        // Trace: a phone with abbr 'Mar 2019' shows 'Mar 2019'; with abbr blank it falls back to
        // the full date; with both null it returns an empty string, never null.
        String preferred = isTablet ? releaseDateDisplay : releaseDateAbbr;
        String other = isTablet ? releaseDateAbbr : releaseDateDisplay;
        if (StringUtils.isNotBlank(preferred)) {
            return preferred;
        }
        return StringUtils.defaultString(other);
    }

    /**
     * @param bytes a size in bytes
     * @return the size for display with two decimals, e.g. "0.50 KB", "12.30 MB", "1.20 GB"
     */
    public static String convertBytesToString(long bytes) {
        // Thresholds are checked from the largest down, and Locale.US fixes the decimal point. For
        // example, 1,572,864 bytes is at least one MB but under one GB, so it becomes '1.50 MB'.
        if (bytes >= BYTES_IN_GB) {
            return String.format(Locale.US, "%.2f GB", (double) bytes / BYTES_IN_GB);
        }
        if (bytes >= BYTES_IN_MB) {
            return String.format(Locale.US, "%.2f MB", (double) bytes / BYTES_IN_MB);
        }
        // Anything under one MB is given in KB, and negative sizes show as 0.00 KB; for example,
        // 512 bytes gives '0.50 KB'.
        return String.format(Locale.US, "%.2f KB", (double) Math.max(bytes, 0L) / BYTES_IN_KB);
    }

    /*********************************************************************************
     * Storage
     *********************************************************************************/

    /**
     * @return true when the external storage (SD card) is mounted for reading and writing
     */
    public static boolean isSDCardPresent() {
        // Storage mounted read-only reports a different state, so it gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return free space of the external storage in bytes
     */
    public static long getAvailableSpaceInBytes() {
        // Usable space leaves out what the file system keeps back.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /**
     * Deletes a folder with everything in it, or a single file.
     *
     * @param directory folder or file; nothing happens when it does not exist
     * @return true when it is gone
     */
    public static boolean deleteDirectory(File directory) {
        // Null and a missing path count as success, so callers can delete without checking first.
        if (directory == null || !directory.exists()) {
            return true;
        }
        try {
            // forceDelete removes folders with their contents as well as plain files; any
            // IOException is reported as false.
            FileUtils.forceDelete(directory);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Not deleted: " + directory, e);
            return false;
        }
    }

    /**
     * Copies a file into a folder, keeping its name.
     *
     * @param source          the file to copy
     * @param targetDirectory the folder; created when missing
     * @return true when the copy is there
     */
    public static boolean copyFile(File source, String targetDirectory) {
        try {
            // copyFileToDirectory creates the folder when needed and overwrites a file of the same
            // name there.
            FileUtils.copyFileToDirectory(source, new File(targetDirectory));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Not copied: " + source + " to " + targetDirectory, e);
            return false;
        }
    }

    /**
     * Copies a file or folder of the app's assets into the download directory under the same
     * path, e.g. the notes scripts "notes_js" to DownloadUtils.getPathFolderNotes. Files already
     * there are replaced.
     *
     * @param context   any context
     * @param assetPath path inside the assets
     */
    public static void copyFileOrDirectory(Context context, String assetPath) {
        // A path whose asset list is empty is taken as a file and copied. Otherwise the folder is
        // made and each child path, joined with '/', is handled the same way. So 'notes_js'
        // holding 'a.js' is copied to notes_js/a.js under the download directory.
        AssetManager assetManager = context.getAssets();
        File target = new File(DownloadConstants.getDefaultDownloadDirectory(context), assetPath);
        try {
            String[] children = assetManager.list(assetPath);
            if (children == null || children.length == 0) {
                copyAsset(assetManager, assetPath, target);
                return;
            }
            // A folder that cannot be made stops only this branch; sibling paths in the caller's
            // loop still go on.
            if (!target.exists() && !target.mkdirs()) {
                Log.e(TAG, "Folder not created: " + target);
                return;
            }
            for (String child : children) {
                copyFileOrDirectory(context, assetPath + "/" + child);
            }
        } catch (IOException e) {
            // Each recursive call catches its own IOException, so a failing child ends only its
            // own copy.
            Log.e(TAG, "Asset not copied: " + assetPath, e);
        }
    }

    private static void copyAsset(AssetManager assetManager, String assetPath, File target) throws IOException {
        File parent = target.getParentFile();
        // Parent folders are made here too, since a single file asset reaches this without a
        // folder step before it.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Folder not created: " + parent);
        }
        try (InputStream inputStream = assetManager.open(assetPath);
             OutputStream outputStream = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // Only the bytes of each read are written, so a short last chunk adds no stale buffer
            // content.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        }
    }

    /**
     * Earlier versions kept the journal folders visible, named by the ISSN alone. They are renamed
     * to the hidden ".{issn}" folders that this version reads, unless the hidden folder is there
     * already.
     *
     * @param context any context
     */
    public static void updateDirectoryForPreviousVersions(Context context) {
        File downloadDirectory = DownloadConstants.getDefaultDownloadDirectory(context);
        // Only folders whose whole name is an ISSN match, with or without the hyphen and with X
        // allowed as the last character. '0140-6736' and '01406736' match, but '.0140-6736' does
        // not, so renamed folders are never picked up again.
        File[] folders = downloadDirectory.listFiles(file -> file.isDirectory()
                && PATTERN_ISSN_FOLDER.matcher(file.getName()).matches());
        // listFiles gives null when the download directory is missing or cannot be read.
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            File hiddenFolder = new File(downloadDirectory, "." + folder.getName());
            // An existing hidden folder wins: the visible one is left in place and nothing is
            // merged.
            if (hiddenFolder.exists()) {
                continue;
            }
            // A failed rename is only logged; the folder stays visible and matches again on the
            // next call, which tries once more.
            if (!folder.renameTo(hiddenFolder)) {
                Log.e(TAG, "Folder not renamed: " + folder);
            }
        }
    }

    /**
     * @return the media files of an article that are on the device, or null when none has been
     * downloaded
     */
    public static String[] checkArticleMediaFileIfPresentInStorage(Context context, String journalIssn, String articleInfoId) {
        File folder = DownloadUtils.getPathFolderSingleSupplement(context, journalIssn, articleInfoId);
        // File.list gives null when the folder is missing or cannot be read, and an empty array
        // when it holds no files; the filter leaves subfolders out.
        return folder.list((dir, name) -> new File(dir, name).isFile());
    }

    /**
     * @param file a local file
     * @return its file:// address for a WebView
     */
    public static String getUrlForView(File file) {
        return Uri.fromFile(file).toString();
    }

    /**
     * @param filePath path or address of a file
     * @return the MIME type its extension stands for, or null when unknown
     */
    public static String getMimeType(String filePath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if (StringUtils.isBlank(extension)) {
            return null;
        }
        // The extension is lower-cased because MimeTypeMap knows lower-case extensions only, so
        // 'clip.MP4' still gives 'video/mp4'.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    /**
     * Lets the app's WebViews be inspected from a desktop browser in debuggable builds.
     */
    public static void setWebViewDebugging(Context context) {
        if (context != null) {
            // The setting follows the debuggable flag of the running build, so a build without the
            // flag always turns debugging off.
            WebView.setWebContentsDebuggingEnabled(
                    (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    /*********************************************************************************
     * Access
     *********************************************************************************/

    /**
     * @return true when the article's full text is on the device (download status 44), so it is
     * read as full text rather than as abstract
     */
    public static boolean isFullTextAvailable(AccessParameters accessParameters) {
        // Null parameters count as no full text.
        return accessParameters != null && accessParameters.articleDownloadStatus == 44;
    }

    /**
     * @param journalIssn ISSN of the journal
     * @param issueDate   date of the issue
     * @return true when the network the device is on (its IP address) gives access to the issue
     */
    public static boolean isEntitledByIp(String journalIssn, String issueDate) {
        // A blank ISSN is refused without asking IPAuthManager; the issue date is passed on as
        // given, null included.
        return StringUtils.isNotBlank(journalIssn)
                && IPAuthManager.getInstance().isEntitled(journalIssn, issueDate);
    }

    /**
     * @param journalIssn ISSN of the journal
     * @param releaseDate release date of the article (articles in press have no issue)
     * @return true when the network the device is on (its IP address) gives access to the article
     */
    public static boolean isEntitledByIpForArticle(String journalIssn, String releaseDate) {
        // Same check as isEntitledByIp, with the article's release date in place of an issue date.
        return StringUtils.isNotBlank(journalIssn)
                && IPAuthManager.getInstance().isEntitled(journalIssn, releaseDate);
    }

    /*********************************************************************************
     * Ads
     *********************************************************************************/

    /**
     * @param context any context
     * @return a new DFP ad view; the caller sets its unit and size
     */
    public static PublisherAdView getPublisherAdview(Context context) {
        // Nothing is configured here. A view can sit in only one parent, so pass a new one to each
        // display call.
        return new PublisherAdView(context);
    }

    /**
     * The ad unit and size for the current device. Banners use the banner units saved for the
     * screen being shown (saveBannerAdPhonePortrait / saveBannerAdTabletPortrait); full-page ads
     * use the app-level units saved at start-up.
     *
     * @param context any context
     * @param adType  banner or full page
     * @param adLevel app (multi journal) or journal ads
     * @return the ad; isAvailable() is false when no unit is configured
     */
    public static AdDetail getAdIdOnConfiguration(Context context, AdDetail.AdType adType, AdDetail.AdLevel adLevel) {
        // App-level full-page ads come from the units saved at start-up. Banners use whatever
        // banner units were saved last, so a screen must save its own before calling.
        JBSMSharedPreference preference = JBSMSharedPreference.INSTANCE;
        if (adType == AdDetail.AdType.AD_TYPE_FULL_PAGE) {
            if (adLevel == AdDetail.AdLevel.AD_LEVEL_APP) {
                return getFullPageAdDetail(context, adLevel,
                        preference.getAppFullPageLandscapeAdTablet(context),
                        preference.getAppFullPagePortraitAdTablet(context),
                        preference.getAppFullPagePortraitAdSmallPhone(context),
                        preference.getAppFullPagePortraitAdLargePhone(context));
            }
            // The journal's full-page units are not kept here; the article screen passes them in
            // (getFullPageAdDetail).
            AdDetail adDetail = new AdDetail();
            // No unit id or size is set on this AdDetail, so callers must check isAvailable before
            // reading either.
            adDetail.setAvailable(false);
            return adDetail;
        }
        return getBannerAdDetail(context, preference.getBannerAdPhonePortrait(context),
                preference.getBannerAdTabletPortrait(context));
    }

    /**
     * @return the banner unit for this device: the tablet unit (728x90) on tablets, the phone
     * unit (320x50) on phones
     */
    private static AdDetail getBannerAdDetail(Context context, String adIdPhone, String adIdTablet) {
        AdDetail adDetail = new AdDetail();
        boolean isTablet = isTablet(context);
        // On a tablet the tablet unit is taken even when only the phone unit is configured, and
        // the ad is then unavailable; the phone unit is never a fallback.
        String adId = isTablet ? adIdTablet : adIdPhone;
        adDetail.setAdId(adId);
        adDetail.setAdSizes(isTablet ? AdSize.LEADERBOARD : AdSize.BANNER);
        adDetail.setAvailable(StringUtils.isNotBlank(adId));
        return adDetail;
    }

    /**
     * The full-page unit and size for this device: on tablets the portrait or landscape unit
     * (768x1024 or 1024x768 when the screen is that large, 320x568 otherwise), on phones the
     * large phone unit (320x568) when the screen is at least 568 dp high and the small phone
     * unit (320x480) otherwise.
     *
     * @return the ad; isAvailable() is false when no unit is configured
     */
    public static AdDetail getFullPageAdDetail(Context context, AdDetail.AdLevel adLevel,
                                               String fullPageAdLandscapeTablet,
                                               String fullPageAdPortraitTablet,
                                               String fullPageAdSmallPhone,
                                               String fullPageAdLargePhone) {
        // Selection is shared with isFullPageAdAvailable, so both always agree on which unit a
        // device gets; only this path logs the chosen size.
        AdDetail adDetail = selectFullPageAd(context, fullPageAdLandscapeTablet, fullPageAdPortraitTablet,
                fullPageAdSmallPhone, fullPageAdLargePhone);
        Log.v(TAG, "Full-page ad of level " + adLevel + ": " + adDetail.getAdSizes());
        return adDetail;
    }

    private static AdDetail selectFullPageAd(Context context, String fullPageAdLandscapeTablet,
                                             String fullPageAdPortraitTablet,
                                             String fullPageAdSmallPhone,
                                             String fullPageAdLargePhone) {
        AdDetail adDetail = new AdDetail();
        // Raw pixels in the current orientation, compared below with dp limits turned into pixels.
        int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
        int deviceHeight = context.getResources().getDisplayMetrics().heightPixels;
        String adId;
        if (isTablet(context)) {
            boolean isPortrait = isPortrait(context);
            int requiredWidth = convertDpToPx(context, isPortrait ? FULL_PAGE_AD_TABLET_SHORT_SIDE_DP : FULL_PAGE_AD_TABLET_LONG_SIDE_DP);
            int requiredHeight = convertDpToPx(context, isPortrait ? FULL_PAGE_AD_TABLET_LONG_SIDE_DP : FULL_PAGE_AD_TABLET_SHORT_SIDE_DP);
            // The tablet unit follows the orientation even when the screen is too small for tablet
            // size and the 320x568 size is used.
            adId = isPortrait ? fullPageAdPortraitTablet : fullPageAdLandscapeTablet;
            // Trace at density 2 in portrait: the need is 1536 by 2048 pixels. A 1600x2560 screen
            // gets 768x1024, while a 1200x1920 one falls back to 320x568.
            if (deviceWidth >= requiredWidth && deviceHeight >= requiredHeight) {
                adDetail.setAdSizes(isPortrait
                        ? new AdSize(FULL_PAGE_AD_TABLET_SHORT_SIDE_DP, FULL_PAGE_AD_TABLET_LONG_SIDE_DP)
                        : new AdSize(FULL_PAGE_AD_TABLET_LONG_SIDE_DP, FULL_PAGE_AD_TABLET_SHORT_SIDE_DP));
            } else {
                adDetail.setAdSizes(new AdSize(320, FULL_PAGE_AD_LARGE_PHONE_HEIGHT_DP));
            }
        } else if (deviceHeight >= convertDpToPx(context, FULL_PAGE_AD_LARGE_PHONE_HEIGHT_DP)) {
            adId = fullPageAdLargePhone;
            adDetail.setAdSizes(new AdSize(320, FULL_PAGE_AD_LARGE_PHONE_HEIGHT_DP));
        } else {
            adId = fullPageAdSmallPhone;
            adDetail.setAdSizes(new AdSize(320, 480));
        }
        adDetail.setAdId(adId);
        // A chosen slot without a configured unit leaves the ad unavailable; no other slot is
        // tried.
        adDetail.setAvailable(StringUtils.isNotBlank(adId));
        return adDetail;
    }

    /**
     * @return true when a full-page unit is configured for this device
     */
    public static boolean isFullPageAdAvailable(Context context, String fullPageAdLandscapeTablet,
                                                String fullPageAdPortraitTablet,
                                                String fullPageAdSmallPhone,
                                                String fullPageAdLargePhone) {
        // Runs the same selection as getFullPageAdDetail without its log and returns only the
        // availability.
        return selectFullPageAd(context, fullPageAdLandscapeTablet, fullPageAdPortraitTablet,
                fullPageAdSmallPhone, fullPageAdLargePhone).isAvailable();
    }

    /**
     * Shows a banner ad in a layout: the tablet unit on tablets, the phone unit on phones. The
     * layout is hidden when no unit is configured or the ad does not load.
     *
     * @param context         any context
     * @param adLayout        the layout that holds the banner
     * @param publisherAdView a new ad view (getPublisherAdview)
     * @param adLevel         app or journal ads, for the log
     * @param adIdPhone       banner unit for phones
     * @param adIdTablet      banner unit for tablets
     */
    public static void displayBannerAdView(Context context, LinearLayout adLayout, PublisherAdView publisherAdView,
                                           AdDetail.AdLevel adLevel, String adIdPhone, String adIdTablet) {
        AdDetail adDetail = getBannerAdDetail(context, adIdPhone, adIdTablet);
        if (!adDetail.isAvailable()) {
            // Hidden before anything else is touched, so a layout without a unit never shows an
            // empty frame or an earlier ad.
            adLayout.setVisibility(View.GONE);
            return;
        }
        // Clearing first lets the same layout be filled again on a later call without stacking ad
        // views.
        adLayout.removeAllViews();
        publisherAdView.setAdUnitId(adDetail.getAdId());
        publisherAdView.setAdSizes(adDetail.getAdSizes());
        // Visibility is not changed here: the layout becomes visible only in onAdLoaded and keeps
        // what the caller set until then.
        adLayout.addView(publisherAdView);
        publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.w(TAG, "Banner ad of level " + adLevel + " not loaded, error " + errorCode);
                adLayout.setVisibility(View.GONE);
            }
        });
        // The listener is set before loadAd, so neither the loaded nor the failed callback can be
        // missed.
        publisherAdView.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * Shows the app's banner ad on the splash screen, as displayBannerAdView does.
     */
    public static void displaySplashAdView(Context context, LinearLayout adLayout, PublisherAdView publisherAdView,
                                           AdDetail.AdLevel adLevel, String adIdPhone, String adIdTablet) {
        // Same behaviour as displayBannerAdView, including hiding the layout when no unit is set.
        displayBannerAdView(context, adLayout, publisherAdView, adLevel, adIdPhone, adIdTablet);
    }

    /*********************************************************************************
     * Article page scripts
     *********************************************************************************/

    /**
     * Download states of a media file that the article page shows (scriptToUpdateMediaStatus).
     */
    public static final int MEDIA_STATUS_NOT_DOWNLOADED = 0;
    /**
     * These numbers are written into the page script as they are, so the script and
     * runScriptBasedOnDownloadStatus stay in step only while both use these constants.
     */
    public static final int MEDIA_STATUS_DOWNLOADING = 1;
    public static final int MEDIA_STATUS_DOWNLOADED = 2;

    /**
     * handleInlineScript strips this prefix and applyJavaScriptForFooterLayout adds it.
     */
    private static final String JAVASCRIPT_SCHEME = "javascript:";

    /**
     * Runs a script in a web view's page. It may be called from any thread: the script runs on
     * the web view's thread.
     *
     * @param script  the script, with or without the "javascript:" prefix
     * @param webView the page
     */
    public static void handleInlineScript(String script, WebView webView) {
        if (webView == null || StringUtils.isBlank(script)) {
            return;
        }
        // Trace: '  javascript:a()' is trimmed and stripped to 'a()', the form evaluateJavascript
        // expects.
        String javaScript = script.trim();
        if (javaScript.startsWith(JAVASCRIPT_SCHEME)) {
            javaScript = javaScript.substring(JAVASCRIPT_SCHEME.length());
        }
        final String finalScript = javaScript;
        // post queues the call on the view's thread, so background threads may call this. The
        // result callback is null, so whatever the script returns is discarded.
        webView.post(() -> webView.evaluateJavascript(finalScript, null));
    }

    /**
     * A script that gives a page (article, support page, RSS item) the theme's colours: headings
     * and links in the primary colour, rules, quotes and captions in the secondary one. Running it
     * again replaces the colours.
     *
     * @param colorPrimary   theme primary colour, e.g. "#1F5C99"
     * @param colorSecondary theme secondary colour
     * @return the script, for handleInlineScript
     */
    public static String scriptToApplyNewJsChanges(String colorPrimary, String colorSecondary) {
        // Colours go into the CSS as given; an invalid colour makes the browser drop only that
        // declaration.
        String css = "h1,h2,h3,h4,h5,h6,a,a:visited{color:" + colorPrimary + ";}"
                + "hr,blockquote,table,th,td{border-color:" + colorSecondary + ";}"
                + "figcaption,caption,.caption{color:" + colorSecondary + ";}";
        // The fixed id makes repeated runs overwrite the earlier style element, so a new theme
        // replaces the old colours instead of adding a second rule set.
        return scriptToSetPageStyle("jr-theme-style", css);
    }

    /**
     * A script that shows an article's colour (the colour name of its article type, as in
     * lancet_article_color_name) as a tab along the top of the page.
     *
     * @param colorName a CSS colour, e.g. "red" or "#C00000"
     * @return the script, for handleInlineScript
     */
    public static String scriptToApplyTabColor(String colorName) {
        // It uses its own style id, so the tab colour and the theme colours can be changed
        // independently.
        return scriptToSetPageStyle("jr-tab-color-style",
                "body{border-top:6px solid " + colorName + ";}");
    }

    /**
     * A script that shows the download state of one media file of the article in its page: the
     * links to the file are dimmed while it downloads, and the page's players of the file reload
     * it once it is on the device.
     *
     * @param mediaFileName the media file's name
     * @param mediaStatus   MEDIA_STATUS_NOT_DOWNLOADED, MEDIA_STATUS_DOWNLOADING or
     *                      MEDIA_STATUS_DOWNLOADED
     * @return the script, for handleInlineScript
     */
    public static String scriptToUpdateMediaStatus(String mediaFileName, int mediaStatus) {
        // Trace for 'v1.mp4' with status 1: every link whose href contains the name gets
        // data-media-status 1 and the dimming class. With status 2 the class is removed, and each
        // video or audio element whose src or source children mention the name calls load().
        // Matching is by substring, so 'xv1.mp4' matches too. The name is quoted with
        // JSONObject.quote, so quotes in it cannot break the script.
        return scriptToSetPageStyle("jr-media-status-style",
                ".jr-media-downloading{opacity:0.5;}")
                + "(function(name,status){"
                + "var links=document.getElementsByTagName('a');"
                + "for(var i=0;i<links.length;i++){"
                + "var href=links[i].getAttribute('href')||'';"
                + "if(href.indexOf(name)!==-1){"
                + "links[i].setAttribute('data-media-status',status);"
                + "links[i].classList.toggle('jr-media-downloading',status===" + MEDIA_STATUS_DOWNLOADING + ");"
                + "}}"
                + "if(status===" + MEDIA_STATUS_DOWNLOADED + "){"
                + "var players=document.querySelectorAll('video,audio');"
                + "for(var j=0;j<players.length;j++){"
                + "var sources=[players[j].getAttribute('src')||''];"
                + "var children=players[j].getElementsByTagName('source');"
                + "for(var k=0;k<children.length;k++){sources.push(children[k].getAttribute('src')||'');}"
                + "if(sources.join(' ').indexOf(name)!==-1){players[j].load();}"
                + "}}"
                + "})(" + JSONObject.quote(StringUtils.defaultString(mediaFileName)) + "," + mediaStatus + ");";
    }

    /**
     * Shows a media file's download status (42 downloading, 44 downloaded, anything else not
     * downloaded) in the article page.
     */
    public static void runScriptBasedOnDownloadStatus(int downloadStatus, String mediaFileName, ArticleWebView webView) {
        // A blank name would match every link, since indexOf of an empty string is never -1, so
        // nothing is sent for it.
        if (StringUtils.isBlank(mediaFileName)) {
            return;
        }
        int mediaStatus;
        // Trace: 42 maps to MEDIA_STATUS_DOWNLOADING, 44 to MEDIA_STATUS_DOWNLOADED, and any other
        // code to MEDIA_STATUS_NOT_DOWNLOADED.
        switch (downloadStatus) {
            case 42:
                mediaStatus = MEDIA_STATUS_DOWNLOADING;
                break;
            case 44:
                mediaStatus = MEDIA_STATUS_DOWNLOADED;
                break;
            default:
                mediaStatus = MEDIA_STATUS_NOT_DOWNLOADED;
                break;
        }
        handleInlineScript(scriptToUpdateMediaStatus(mediaFileName, mediaStatus), webView);
    }

    /**
     * @return a script that puts css into a style element of the page with the given id, replacing
     * what an earlier run put there
     */
    private static String scriptToSetPageStyle(String styleId, String css) {
        // Both arguments pass through JSONObject.quote, which yields a JSON string literal and so
        // a valid JavaScript string; quotes and backslashes in the CSS therefore cannot end the
        // script early. The style goes into head when there is one, otherwise into the root
        // element.
        return "(function(id,css){"
                + "var style=document.getElementById(id);"
                + "if(!style){style=document.createElement('style');style.id=id;"
                + "(document.head||document.documentElement).appendChild(style);}"
                + "style.textContent=css;"
                + "})(" + JSONObject.quote(styleId) + "," + JSONObject.quote(css) + ");";
    }

    /**
     * Writes the page an article shows while neither its abstract nor its full text is on the
     * device: title, authors, date, the open access information, and a link that downloads the
     * article (the article page handles the links ending in uri_end_start_downloading and
     * uri_end_open_access_downloading). While the article or its abstract is being downloaded the
     * page says so instead of offering the link.
     *
     * @param context               any context
     * @param lancetColorName       the article's colour, shown as a tab; may be blank
     * @param params                the article's access parameters
     * @param isAbstractDownloading true while the abstract is being downloaded
     * @param oaInfoHtml            the article's open access information; may be null
     * @return the page file, for getUrlForView
     */
    public static File getNoAbstractHtml(Context context, String lancetColorName, AccessParameters params,
                                         boolean isAbstractDownloading, String oaInfoHtml) {
        // The page is built as one string. Title, authors and the open access information are
        // inserted as HTML, and every other value is escaped with htmlEncode. params must not be
        // null.
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>")
                .append("<style>body{font-family:sans-serif;margin:16px;color:#212121;}")
                .append(".authors,.date{color:#555555;}.message{margin-top:24px;}")
                .append("a.download{display:inline-block;padding:12px 16px;border:1px solid;border-radius:4px;text-decoration:none;}");
        if (StringUtils.isNotBlank(lancetColorName)) {
            // The colour is escaped but not checked, so an invalid CSS value drops only the border
            // rule.
            html.append("body{border-top:6px solid ").append(TextUtils.htmlEncode(lancetColorName)).append(";}");
        }
        html.append("</style></head><body>");
        // Titles and authors come from the content service as HTML, as shown elsewhere in the app.
        if (StringUtils.isNotBlank(params.title)) {
            html.append("<h1>").append(params.title).append("</h1>");
        }
        if (StringUtils.isNotBlank(params.authors)) {
            html.append("<p class=\"authors\">").append(params.authors).append("</p>");
        }
        // The display date is preferred, and the plain release date is the fallback.
        String releaseDate = StringUtils.isNotBlank(params.releaseDateDisplay) ? params.releaseDateDisplay : params.articleReleaseDate;
        if (StringUtils.isNotBlank(releaseDate)) {
            html.append("<p class=\"date\">").append(TextUtils.htmlEncode(releaseDate)).append("</p>");
        }
        if (StringUtils.isNotBlank(oaInfoHtml)) {
            html.append("<div id=\"oa_info\">").append(oaInfoHtml).append("</div>");
        }
        // An article download in progress (42) comes before an abstract download, and the download
        // link appears only when neither runs.
        if (params.articleDownloadStatus == 42) {
            html.append("<p class=\"message\">").append(TextUtils.htmlEncode(context.getString(R.string.text_article_will_load_shortly))).append("</p>");
        } else if (isAbstractDownloading) {
            html.append("<p class=\"message\">").append(TextUtils.htmlEncode(context.getString(R.string.text_abstract_downloading))).append("</p>");
        } else {
            // Open access is either the article flag being 1 or the issue being open; it picks
            // which link end the article page reacts to.
            boolean isOpenAccess = params.articleOAIdentifier == 1 || params.hasOpenAccessIssue;
            // The host holds letters and digits only, which every address parser accepts.
            String downloadLink = context.getString(R.string.uri_base) + "://" + getFormattedIssnIssueAndArticlePii(params.articleInfoId)
                    + context.getString(isOpenAccess ? R.string.uri_end_open_access_downloading : R.string.uri_end_start_downloading);
            // Trace: for the PII 'S0140-6736(20)30183-5' the host is 'S0140673620301835', followed
            // by the chosen link end. The link is escaped because it sits in an attribute.
            html.append("<p class=\"message\">").append(TextUtils.htmlEncode(context.getString(R.string.text_no_abstract_available))).append("</p>")
                    .append("<p><a class=\"download\" href=\"").append(TextUtils.htmlEncode(downloadLink)).append("\">")
                    .append(TextUtils.htmlEncode(context.getString(R.string.text_download_full_text))).append("</a></p>");
        }
        html.append("</body></html>");

        // One cached page per article, named by its formatted PII and overwritten on each call;
        // writeStringToFile creates the no_abstract folder when it is missing.
        File noAbstractFile = new File(new File(context.getCacheDir(), FOLDER_NO_ABSTRACT_PAGES),
                getFormattedIssnIssueAndArticlePii(params.articleInfoId) + ".html");
        try {
            FileUtils.writeStringToFile(noAbstractFile, html.toString(), "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "No-abstract page not written: " + noAbstractFile, e);
        }
        return noAbstractFile;
    }

    /**
     * Folder under the cache directory for the pages of getNoAbstractHtml; a method may use a
     * field declared below it.
     */
    private static final String FOLDER_NO_ABSTRACT_PAGES = "no_abstract";

    /**
     * The download link of an article page (the links ending in uri_end_start_downloading or
     * uri_end_open_access_downloading) is of use only while the article is not on the device: a
     * script that hides it when the full text is downloaded (44) or downloading (42) and shows it
     * otherwise.
     *
     * @param params the article's access parameters
     * @return a "javascript:" address for WebView.loadUrl
     */
    public static String applyJavaScriptForFooterLayout(AccessParameters params) {
        // The application context supplies the link-end strings, so this works with no activity at
        // hand.
        Context context = JBSMApplication.getContext();
        // Null params show the links. Status 44 or 42 sets display to 'none'. Any other status
        // sets '', which removes the inline rule so the page's own CSS shows the link again.
        boolean hideDownload = params != null && (params.articleDownloadStatus == 44 || params.articleDownloadStatus == 42);
        // Links are matched by suffix, comparing the tail of each href with both link ends, so an
        // address that only contains an end elsewhere is left alone.
        return JAVASCRIPT_SCHEME + "(function(ends,display){"
                + "var links=document.getElementsByTagName('a');"
                + "for(var i=0;i<links.length;i++){"
                + "var href=links[i].getAttribute('href')||'';"
                + "for(var j=0;j<ends.length;j++){"
                + "if(href.length>=ends[j].length&&href.substring(href.length-ends[j].length)===ends[j]){"
                + "links[i].style.display=display;}}}"
                + "})([" + JSONObject.quote(context.getString(R.string.uri_end_start_downloading)) + ","
                + JSONObject.quote(context.getString(R.string.uri_end_open_access_downloading)) + "],"
                + JSONObject.quote(hideDownload ? "none" : "") + ");";
    }

    /*********************************************************************************
     * Article identifiers and addresses
     *********************************************************************************/

    /**
     * An ISSN, issue PII or article PII as the app stores it: letters and digits only, e.g.
     * "S0140-6736(20)30183-5" becomes "S0140673620301835" and "0140-6736" becomes "01406736".
     */
    public static String getFormattedIssnIssueAndArticlePii(String value) {
        // Null stays null. Every character outside A-Z, a-z and 0-9 is dropped, so values that
        // differ only in punctuation map to the same stored key.
        return value == null ? null : value.replaceAll("[^A-Za-z0-9]", "");
    }

    /**
     * @return the value of a query parameter of an address, or null when it has none
     */
    public static String getParamsFromUrl(String url, String key) {
        if (StringUtils.isBlank(url) || StringUtils.isBlank(key)) {
            return null;
        }
        try {
            // getQueryParameter decodes the value, so '?q=a%20b' gives 'a b'; a missing key gives
            // null.
            return Uri.parse(url).getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            // An address like "mailto:" has no query.
            return null;
        }
    }

    /**
     * A page range as a screen reader should say it, e.g. "123-130" becomes "123 to 130".
     */
    public static String getFineIssueDetail(String pageRange) {
        if (StringUtils.isBlank(pageRange)) {
            return StringUtils.EMPTY;
        }
        // Hyphen, en dash and em dash are replaced, with any spaces around them, in every range:
        // '1 – 4, 9-12' becomes '1 to 4, 9 to 12'.
        return pageRange.trim().replaceAll("\\s*[-\u2013\u2014]\\s*", " to ");
    }

    /*********************************************************************************
     * Article images and media files
     *********************************************************************************/

    private static final String LARGE_IMAGE_SUFFIX = "_lrg";

    /**
     * Figures are stored in this folder of the article's full-text or abstract folder.
     */
    private static final String FOLDER_ARTICLE_IMAGES = "image";

    /**
     * @param url address or path of an article image, e.g. ".../image/fx1_lrg.gif"
     * @return the name of its small version, e.g. "fx1.gif", as the article's media list names it
     */
    public static String getSmallFileName(String url) {
        if (StringUtils.isBlank(url)) {
            return StringUtils.EMPTY;
        }
        // Trace: '.../image/fx1_lrg.gif?v=2' keeps 'fx1_lrg.gif?v=2' after the last slash, then
        // loses the query and every '_lrg', giving 'fx1.gif'. A name without a slash is taken
        // whole.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        int queryStart = fileName.indexOf('?');
        if (queryStart != -1) {
            fileName = fileName.substring(0, queryStart);
        }
        return fileName.replace(LARGE_IMAGE_SUFFIX, "").trim();
    }

    /**
     * @param imageFile an article image, e.g. ".../image/fx1.jpg"
     * @return its large version (".../image/fx1_lrg.jpg") when that was downloaded, the image
     * itself otherwise
     */
    public static File getLargeFilePath(File imageFile) {
        if (imageFile == null) {
            return null;
        }
        String name = imageFile.getName();
        // A name that already holds '_lrg' anywhere is returned unchanged, so calling this on its
        // own result changes nothing.
        if (name.contains(LARGE_IMAGE_SUFFIX)) {
            return imageFile;
        }
        int extensionStart = name.lastIndexOf('.');
        // The suffix goes before the last dot: 'fx1.jpg' gives 'fx1_lrg.jpg' and 'a.b.png' gives
        // 'a.b_lrg.png'. A name without a dot gets the suffix at its end.
        String largeName = extensionStart == -1 ? name + LARGE_IMAGE_SUFFIX
                : name.substring(0, extensionStart) + LARGE_IMAGE_SUFFIX + name.substring(extensionStart);
        File largeFile = new File(imageFile.getParentFile(), largeName);
        // When the large image was not downloaded, the small one is returned, so the result always
        // names one of the two.
        return largeFile.exists() ? largeFile : imageFile;
    }

    /**
     * One or two words of letters, each with an optional dot and followed by whitespace, then a
     * number with an optional letter on either side. The label must end at a dot, colon, space or
     * the end of the text. 'Figure 1', 'Fig. 3' and 'Supplementary Figure S2' match.
     * 'Supplementary Online Figure 2' does not, since it needs three words.
     */
    private static final Pattern PATTERN_CAPTION_LABEL =
            Pattern.compile("^((?:[\\p{L}]+\\.?\\s+){1,2}[\\p{L}]?\\d+[\\p{L}]?)(?:[.:\\s]|$)");

    /**
     * The short name of a figure from its caption, for the figure grid: the label the caption
     * starts with ("Figure 1", "Supplementary Figure S2") or, without one, its first sentence.
     *
     * @param caption the caption, may be HTML
     * @return the name, empty when the caption has no text
     */
    public static String getImageNameFromCaption(String caption) {
        if (StringUtils.isBlank(caption)) {
            return StringUtils.EMPTY;
        }
        // HTML is rendered to plain text and runs of whitespace collapse to single spaces, so tags
        // and line breaks inside a label do not stop the match.
        String text = fromHtml(caption).toString().replaceAll("\\s+", " ").trim();
        Matcher matcher = PATTERN_CAPTION_LABEL.matcher(text);
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        // Without a label, the text up to the first '. ' is used without the dot; 'Kaplan-Meier
        // curves. Shown are' gives 'Kaplan-Meier curves', since the hyphen stops the label
        // pattern. A caption with no '. ' is returned whole.
        int sentenceEnd = text.indexOf(". ");
        return sentenceEnd == -1 ? text : text.substring(0, sentenceEnd);
    }

    /**
     * Where an image of an article's content is on the device, e.g. the picture of a video.
     *
     * @param imageFileName     the image's name
     * @param journalIssn       ISSN of the journal
     * @param articleFolderName the article's PII, with ext_abstract appended for the abstract's
     *                          content (as its downloads are named)
     * @param contentFolder     folder_text for the full text, folder_abstract for the abstract
     * @return the image's path
     */
    public static String getSelectedImagePathBasedOnArticleType(Context context, String imageFileName, String journalIssn,
                                                                String articleFolderName, String contentFolder) {
        // removeEnd strips ext_abstract only at the very end, so a full-text folder name passes
        // unchanged and both map to the same article id.
        String articleInfoId = StringUtils.removeEnd(articleFolderName, context.getString(R.string.ext_abstract));
        File articleFolder = DownloadUtils.getPathFolderArticleRequestedImage(context, journalIssn, articleInfoId, contentFolder);
        // The path is only assembled from its parts; nothing checks that the image is there.
        return new File(new File(articleFolder, FOLDER_ARTICLE_IMAGES), imageFileName).getPath();
    }

    /**
     * Shows the play icon over a media item: the app-level image when it was downloaded, the
     * bundled drawable otherwise.
     *
     * @param imageUrl   address of the downloaded image, or null
     * @param resourceId the bundled drawable, used when imageUrl is blank
     */
    public static void displayMediaOverlayIcon(Context context, String imageUrl, int resourceId, ImageView imageView) {
        if (StringUtils.isBlank(imageUrl)) {
            // A blank address shows the bundled drawable at once.
            imageView.setImageResource(resourceId);
            return;
        }
        JBSMApplication application = (JBSMApplication) context.getApplicationContext();
        // Without an image loader on the application nothing is set, and the view keeps its
        // previous image.
        if (application.imageLoader != null) {
            application.imageLoader.displayImage(imageUrl, imageView);
        }
    }

    /**
     * Offers the download of one media file of an article, or of all its media files when it has
     * several; readers who must sign in for the supplements get the sign-in choices instead. The
     * dialog's buttons go to listener (d_download_media_options_btn_single_media,
     * d_download_media_options_btn_all_multimedia, d_iao_button_existing_member).
     *
     * @param accessParameters          the article's access parameters
     * @param mediaDetailsBean          the media file
     * @param isAllMultimediaOptionShown false to offer the single file only
     */
    public static void openSingleMediaFileDownloadDialog(Context context, AccessParameters accessParameters,
                                                         CustomDialog.OnDialogButtonClickListener listener,
                                                         MediaDetailsBean mediaDetailsBean,
                                                         boolean isAllMultimediaOptionShown, ThemeModel themeModel) {
        // Missing parameters or a missing media item open no dialog.
        if (accessParameters == null || mediaDetailsBean == null) {
            return;
        }
        CustomDialog customDialog = new CustomDialog(context, accessParameters, themeModel);
        customDialog.setOnDialogButtonClickListener(listener);
        // Sign-in comes first, so a reader who must sign in never sees the download sizes.
        if (LoginUtils.isLoginRequired(context, accessParameters)) {
            customDialog.showDialog(CustomDialog.DIALOG_ISSUE_SUPPLEMENT_ACCESS);
            return;
        }
        boolean isFullText = accessParameters.articleDownloadStatus == 44;
        int allMultimediaSize;
        // Trace: with the full text on the device (44), an article in press offers supplementSize
        // and any other article offers articleSupplementSize; without it, the abstract's
        // supplement size is offered.
        if (isFullText) {
            allMultimediaSize = accessParameters.isAIP ? accessParameters.supplementSize : accessParameters.articleSupplementSize;
        } else {
            allMultimediaSize = accessParameters.abstractSupplementSize;
        }
        SingleMediaDownloadModel model = new SingleMediaDownloadModel();
        model.setDialogType(CustomDialog.DIALOG_DOWNLOAD_SINGLE_SUPPLEMENT_MEDIA);
        model.setSingleMediaSize(mediaDetailsBean.getMediaFileSize());
        model.setAllMultiMediaSize(allMultimediaSize);
        // With the all option hidden, the dialog is told there is one file. Otherwise the count is
        // read from the database, for the full text (1) or the abstract (0).
        model.setNoOfArticleMediaFiles(isAllMultimediaOptionShown
                ? DatabaseQueries.getNoOfArticleMediaFiles(context, accessParameters.articleInfoId, isFullText ? 1 : 0) : 1);
        // 1 video, 2 audio, as CustomDialog reads it.
        String mediaTitle = StringUtils.defaultString(mediaDetailsBean.getMediaTitle());
        // Video is checked first, by type id or by a title ending in the mp4 extension. So an mp4
        // title counts as video even with the audio type id, and a match of neither leaves the
        // model's default type.
        if (context.getString(R.string.media_type_video).equalsIgnoreCase(mediaDetailsBean.getMediaTypeId())
                || mediaTitle.endsWith(context.getString(R.string.media_extension_mp4))) {
            model.setMediaType(1);
        } else if (context.getString(R.string.media_type_audio).equalsIgnoreCase(mediaDetailsBean.getMediaTypeId())
                || mediaTitle.endsWith(context.getString(R.string.media_extension_mp3))) {
            model.setMediaType(2);
        }
        customDialog.showDialog(model);
    }

    /**
     * Opens a supplement file of an article in an app of the reader's choice. A file on the
     * device is handed over through the app's file provider.
     *
     * @param uri          the file (a file:// address) or an address
     * @param mimeType     the file's type; null lets the other app decide
     * @param chooserTitle title of the app chooser
     */
    public static void openSupplIn(Context context, Uri uri, String mimeType, String chooserTitle) {
        Uri contentUri = uri;
        if ("file".equals(uri.getScheme())) {
            contentUri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(uri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setData alone leaves the type for the receiving app to infer; a known type goes in with
        // setDataAndType, since a later setData would clear a type set earlier.
        if (StringUtils.isBlank(mimeType)) {
            intent.setData(contentUri);
        } else {
            intent.setDataAndType(contentUri, mimeType);
        }
        // The read grant lets the chosen app open the content address without holding a permission
        // of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // With no app for the file the reader gets an alert, which showAlert only logs when
            // the context is not a live activity.
            Log.e(TAG, "No app opens " + uri, e);
            showAlert(context, context.getString(R.string.alert), context.getString(R.string.intent_handler_not_available));
        }
    }

    /**
     * Must equal the authority of the FileProvider declared for the app; getUriForFile throws when
     * no provider has it or the file lies outside the provider's paths.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.valronor.stmj.jat.newsstand.amgp.provider";

    /**
     * Plays an audio or video file full screen (MediaPlayerActivity).
     *
     * @param mediaPath     a file path on the device or a stream address
     * @param articleInfoId the article the media belongs to
     * @param journalIssn   the journal, for the player's colours; may be null
     */
    public static void startMediaPlayerActivity(Context context, String mediaPath, String articleInfoId, String journalIssn) {
        // Blank paths start nothing.
        if (StringUtils.isBlank(mediaPath)) {
            return;
        }
        Intent intent = new Intent(context, MediaPlayerActivity.class);
        intent.putExtra(context.getString(R.string.key_media_path), mediaPath);
        // A stream address names its file in the subfilename parameter; a file path ends with it.
        Uri mediaUri = Uri.parse(mediaPath);
        String fileName = mediaUri.getQueryParameter(com.valronor.stmj.jat.newsstand.amgp.api.AppURLs.QUERY_PARAMETER_SUB_FILE_NAME);
        // Trace: a stream address with subfilename 'clip.mp4' gets that name as its title, and a
        // path '/x/y/clip.mp4' has no such parameter and gets its last segment 'clip.mp4'.
        intent.putExtra(context.getString(R.string.key_media_title), fileName != null ? fileName : mediaUri.getLastPathSegment());
        intent.putExtra(context.getString(R.string.EXTRA_ARTICLE_INFO_ID), articleInfoId);
        intent.putExtra(context.getString(R.string.EXTRA_JOURNAL_ISSN), journalIssn);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shows a message with an OK button.
     */
    public static void showAlert(Context context, String title, String message) {
        // A dialog needs the window of a live activity, so for any other context or a finishing
        // activity the message is only logged.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Log.w(TAG, title + ": " + message);
            return;
        }
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /*********************************************************************************
     * Article detail ads
     *********************************************************************************/

    /**
     * Shows the banner ad of the article reader in a layout: the tablet unit on tablets, the phone
     * unit on phones. Unlike displayBannerAdView the layout's visibility stays with the reader,
     * which shows the banner only under the abstract (ArticleDetailActivityPresenter.showBannerAd);
     * a banner that does not load leaves the layout empty.
     */
    public static void displayBannerAdViewForArticleDetail(Context context, LinearLayout adLayout,
                                                           PublisherAdView publisherAdView, AdDetail.AdLevel adLevel,
                                                           String adIdPhone, String adIdTablet) {
        AdDetail adDetail = getBannerAdDetail(context, adIdPhone, adIdTablet);
        // Cleared before the check, so a banner from an earlier article never stays when this one
        // has no unit.
        adLayout.removeAllViews();
        if (!adDetail.isAvailable()) {
            return;
        }
        publisherAdView.setAdUnitId(adDetail.getAdId());
        publisherAdView.setAdSizes(adDetail.getAdSizes());
        adLayout.addView(publisherAdView);
        publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.w(TAG, "Article banner ad of level " + adLevel + " not loaded, error " + errorCode);
                // On failure the views are removed but the visibility is left alone, so the reader
                // keeps control of whether the empty layout shows.
                adLayout.removeAllViews();
            }
        });
        publisherAdView.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * Shows a skyscraper ad (160x600) beside the article reader's sheets on tablets. The layout is
     * hidden when no ad is to be shown, no unit is configured or the ad does not load.
     *
     * @param adLayout  the layout that holds the ad
     * @param adView    a new ad view
     * @param displayAd false to show no ad
     * @param adUnitId  the journal's skyscraper unit
     */
    public static void displaySkyScrapperAd(LinearLayout adLayout, AdView adView, boolean displayAd, String adUnitId) {
        // Cleared before any check, so an earlier ad view never remains.
        adLayout.removeAllViews();
        if (!displayAd || StringUtils.isBlank(adUnitId)) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        adView.setAdUnitId(adUnitId);
        // WIDE_SKYSCRAPER is 160 by 600 dp.
        adView.setAdSize(AdSize.WIDE_SKYSCRAPER);
        adLayout.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Visible only once the ad has loaded; until a callback comes, the layout keeps
                // its earlier visibility.
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.w(TAG, "Skyscraper ad not loaded, error " + errorCode);
                adLayout.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /*********************************************************************************
     * Support pages and storage
     *********************************************************************************/

    /**
     * @return the FAQ page, which comes with the app-level images
     */
    public static File getFaqHtmlFilePath(Context context) {
        // TermsAndConditionsFragment reads its page from this file's folder too, so moving the FAQ
        // file moves where the terms page is looked for.
        return new File(DownloadUtils.getPathFolderExtraAppLevelImages(context), context.getString(R.string.file_name_faq_html));
    }

    /**
     * Handles a link tapped in a support page: e-mail addresses open the mail app, telephone
     * numbers the dialler, web addresses the browser.
     */
    public static void handleWebViewEvent(Context context, String url) {
        if (context == null || StringUtils.isBlank(url)) {
            return;
        }
        try {
            if (url.startsWith(context.getString(R.string.uri_mail))) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url.trim()));
                // No new-task flag is added to these two starts, so context must be an activity
                // here; openBrowser adds the flag on its own.
                context.startActivity(emailIntent);
            } else if (url.startsWith(context.getString(R.string.uri_telephone))) {
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url.trim())));
            } else if (url.toLowerCase(Locale.US).startsWith(context.getString(R.string.scheme_http))) {
                openBrowser(context, url);
            }
        } catch (ActivityNotFoundException e) {
            // A missing mail app or dialler is only logged.
            Log.e(TAG, "No app for " + url, e);
        }
    }

    /**
     * These GB limits are multiplied by the long BYTES_IN_GB, so 10 GB becomes 10,737,418,240
     * bytes without int overflow.
     */
    private static final int DATA_LIMIT_FIRST_GB = 5;
    private static final int DATA_LIMIT_SECOND_GB = 10;

    /**
     * Checks the downloaded content before a download. The first time it is past 5 GB, and then
     * past 10 GB, the reader is told so (with a way to the journal's storage usage) and the
     * download does not start. The content is summed over the journals as the usage screen sums
     * it, from the sizes stored for the downloads.
     *
     * @param journalIssn journal of the download
     * @return true when the download is not to start
     */
    public static boolean isDataLimitExceeded(Context context, String journalIssn) {
        long downloadedBytes = 0;
        // The query runs on the caller's thread. Each row's value column is added whatever journal
        // it belongs to, and the cursor closes even when reading fails.
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase()
                .rawQuery(new DatabaseQueries().getQueryForMultiJournalDataSize(), null)) {
            while (cursor.moveToNext()) {
                downloadedBytes += cursor.getLong(cursor.getColumnIndex("value"));
            }
        }
        JBSMSharedPreference preference = JBSMSharedPreference.INSTANCE;
        // Trace: 6 GB downloaded with the 5 GB dialog not yet recorded shows that dialog and
        // returns true. 11 GB with the 10 GB dialog recorded returns false, since the else-if then
        // skips the 5 GB check. Exactly 5 GB shows nothing, as the test is strictly greater.
        if (downloadedBytes > DATA_LIMIT_SECOND_GB * BYTES_IN_GB) {
            if (!preference.getTenGBDialogStatus(context)) {
                UIUtils.showUsageDialog(context, journalIssn, DATA_LIMIT_SECOND_GB);
                return true;
            }
        } else if (downloadedBytes > DATA_LIMIT_FIRST_GB * BYTES_IN_GB && !preference.getFiveGBDialogStatus(context)) {
            UIUtils.showUsageDialog(context, journalIssn, DATA_LIMIT_FIRST_GB);
            return true;
        }
        // Under 5 GB, or past a limit whose dialog status is already set, the download may start.
        return false;
    }
}
