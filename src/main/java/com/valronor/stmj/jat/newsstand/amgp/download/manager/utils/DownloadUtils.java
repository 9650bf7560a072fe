/*
 * Maps a journal ISSN, an article id and a kind of content to folders and files under the download
 * root, so downloading, unpacking and later lookups all use one layout. Every path is rebuilt from
 * the root on each call and nothing is cached, so a change of root between external and internal
 * storage shows up on the next call. getLocationFromUrl is where a download gets its target: the
 * record's entry sub type picks the folder, and the file name comes from the URL or is a fixed zip
 * name. isJournalFolderExistInFileSystem creates a journal folder when it is missing.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.manager.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Paths of the downloaded content. Under the download directory
 * (DownloadConstants.getDefaultDownloadDirectory) the layout is:
 * <pre>
 * notes_js/                             notes and highlight scripts, copied from the assets
 * app_images/                           app-level images (media overlays, content innovation icons)
 * .{issn}/                              one hidden folder per journal
 *     {folder_text}/{pii}/              full text: {file_name_fulltext_html}, its images and tables
 *     {folder_abstract}/{pii}/          abstract: {file_name_abs_html} and its images
 *     {folder_pdf}/{pii}{ext_pdf}/      PDF: {file_name_pdf}
 *     suppl/{pii}{ext_supplements}/     supplements (the abstract supplements are moved in here)
 *     branding_images/                  journal logos and default covers
 *     cover_images/                     issue covers cached from the network
 *     themes/                           journal JS/CSS
 * </pre>
 * The article HTML files sit three levels below the download directory, so they reach the
 * scripts as "../../../notes_js/" and their supplements as "../../suppl/{pii}{ext_supplements}/"
 * (see ContentDownloadUtility.updateFileWithScriptTags).
 * <p>
 * A downloaded zip is saved in the folder it belongs to and unpacked there (ZipExtracter), so
 * the content zips hold their files at their root. The PDF zip is the exception: its service
 * unpacks it into {folder_pdf}, so it holds the folder {pii}{ext_pdf}/.
 */
public final class DownloadUtils {

    /**
     * Log tag, used only by the fallback branch of getLocationFromUrl.
     */
    private static final String TAG = DownloadUtils.class.getSimpleName();

    /**
     * Folder names fixed in code. The per-article folders (text, abstract, pdf) and the extensions
     * come from string resources instead, so changing either changes where existing downloads are
     * looked for.
     */
    private static final String FOLDER_NOTES = "notes_js";
    private static final String FOLDER_APP_IMAGES = "app_images";
    private static final String FOLDER_SUPPLEMENTS = "suppl";
    private static final String FOLDER_BRANDING_IMAGES = "branding_images";
    private static final String FOLDER_COVER_IMAGES = "cover_images";
    private static final String FOLDER_THEMES = "themes";
    /**
     * Base names of the fixed-name zips. With ext_zip appended they give, for example,
     * themes/themes{ext_zip} inside a journal folder, so every new download of that kind lands on
     * the same file.
     */
    private static final String FILE_NAME_THEMES = "themes";
    private static final String FILE_NAME_BRANDING_IMAGES = "branding_images";
    private static final String FILE_NAME_APP_IMAGES = "app_images";

    private DownloadUtils() {
    }

    /**
     * @return the hidden folder of a journal, ".{issn}" under the download directory
     */
    private static File getPathFolderJournal(Context context, String journalIssn) {
        // The leading dot keeps the folder hidden in most file listings. For ISSN 1234-5678 the
        // result is {root}/.1234-5678.
        return new File(DownloadConstants.getDefaultDownloadDirectory(context), "." + journalIssn);
    }

    /**
     * @return the folder of an article's full text: the HTML file, its images and table files
     */
    public static File getPathFolderArticleFullText(Context context, String journalIssn, String articleInfoId) {
        // Same as getPathFolderArticleRequestedImage with the folder_text resource, so the full
        // text and its images share one folder.
        return getPathFolderArticleRequestedImage(context, journalIssn, articleInfoId,
                context.getString(R.string.folder_text));
    }

    /**
     * @return the folder of an article's abstract and its images
     */
    public static File getPathFolderArticleAbstract(Context context, String journalIssn, String articleInfoId) {
        return getPathFolderArticleRequestedImage(context, journalIssn, articleInfoId,
                context.getString(R.string.folder_abstract));
    }

    /**
     * @param contentFolder folder_text for the full text, folder_abstract for the abstract
     * @return the folder of an article's full text or abstract, where its images are too
     */
    public static File getPathFolderArticleRequestedImage(Context context, String journalIssn, String articleInfoId,
                                                          String contentFolder) {
        // Builds {root}/.{issn}/{contentFolder}/{articleInfoId}. Both names are used as given, so
        // a value that contains a separator adds further folder levels.
        return new File(new File(getPathFolderJournal(context, journalIssn), contentFolder), articleInfoId);
    }

    /**
     * @return the folder that holds an article's PDF file
     */
    public static File getPathFolderArticlePdf(Context context, String journalIssn, String articleInfoId) {
        // The PDF folder is the article id with ext_pdf appended. For id P1 it is
        // {root}/.{issn}/{folder_pdf}/P1{ext_pdf}, which is the folder the PDF zip carries inside
        // it.
        return new File(new File(getPathFolderJournal(context, journalIssn),
                context.getString(R.string.folder_pdf)), articleInfoId + context.getString(R.string.ext_pdf));
    }

    /**
     * @return the folder of all supplements of a journal
     */
    public static File getPathFolderJournalSupplements(Context context, String journalIssn) {
        return new File(getPathFolderJournal(context, journalIssn), FOLDER_SUPPLEMENTS);
    }

    /**
     * @return the folder of an article's supplements (full text and abstract supplements)
     */
    public static File getPathFolderArticleSupplements(Context context, String journalIssn, String articleInfoId) {
        // For id P1 this is {root}/.{issn}/suppl/P1{ext_supplements}. The abstract supplements are
        // first unpacked into a sibling folder that ends in ext_abs_supplements.
        return new File(getPathFolderJournalSupplements(context, journalIssn),
                articleInfoId + context.getString(R.string.ext_supplements));
    }

    /**
     * Single media files downloaded one by one go where the article's supplements zip puts them,
     * so a media file is found in the same place however it was downloaded.
     *
     * @return the folder of an article's single supplement (media) files
     */
    public static File getPathFolderSingleSupplement(Context context, String journalIssn, String articleInfoId) {
        return getPathFolderArticleSupplements(context, journalIssn, articleInfoId);
    }

    /**
     * @return the folder of the notes and highlight scripts that the article HTML loads
     */
    public static File getPathFolderNotes(Context context) {
        // Shared by all journals, so it sits directly under the root rather than in a journal
        // folder.
        return new File(DownloadConstants.getDefaultDownloadDirectory(context), FOLDER_NOTES);
    }

    /**
     * @return the folder of a journal's branding images (logos, default covers)
     */
    public static File getPathFolderJournalBrandingImages(Context context, String journalIssn) {
        return new File(getPathFolderJournal(context, journalIssn), FOLDER_BRANDING_IMAGES);
    }

    /**
     * @return the folder of a journal's JS/CSS themes
     */
    public static File getPathFolderJournalThemes(Context context, String journalIssn) {
        return new File(getPathFolderJournal(context, journalIssn), FOLDER_THEMES);
    }

    /**
     * @return the folder where a journal's issue covers are cached
     */
    public static File getIssueCoverImagePath(Context context, String journalIssn) {
        // Returns the cover_images folder of the journal, not an image file; callers add the file
        // name.
        return new File(getPathFolderJournal(context, journalIssn), FOLDER_COVER_IMAGES);
    }

    /**
     * @return the folder of the app-level images
     */
    public static File getPathFolderExtraAppLevelImages(Context context) {
        return new File(DownloadConstants.getDefaultDownloadDirectory(context), FOLDER_APP_IMAGES);
    }

    /**
     * @param fileName name of an app-level image, e.g. the video overlay
     * @return the path the image has once the app-level images are downloaded
     */
    public static String getAppImagesIconPath(String fileName, Context context) {
        // Only builds the path; it does not check that the image has been downloaded.
        return new File(getPathFolderExtraAppLevelImages(context), fileName).getPath();
    }

    /**
     * Makes sure the folder downloads of a journal are written into exists. For a blank ISSN
     * (app-level downloads) this is the download directory itself.
     *
     * @return true when the folder exists or could be created
     */
    public static boolean isJournalFolderExistInFileSystem(Context context, String journalIssn) {
        // A blank ISSN (null, empty or whitespace, as StringUtils.isBlank judges) selects the root
        // itself, so app-level downloads are checked against the root.
        File folder = StringUtils.isBlank(journalIssn)
                ? DownloadConstants.getDefaultDownloadDirectory(context)
                : getPathFolderJournal(context, journalIssn);
        // An existing folder is accepted even when external storage is not mounted.
        if (folder.isDirectory()) {
            return true;
        }
        // Creation is tried only while external storage is mounted; otherwise the answer is false.
        if (!ServiceUtils.isSDCardPresent()) {
            return false;
        }
        // mkdirs returns false when the folder already exists, for example if it was created in
        // between, so isDirectory is checked again before failure is reported.
        return folder.mkdirs() || folder.isDirectory();
    }

    /**
     * @return true when the article's abstract HTML has been downloaded
     */
    public static boolean isArticleAbstractFileAvailable(Context context, String journalIssn, String articleInfoId) {
        // Only the presence of the abstract HTML file is checked, not its images.
        return new File(getPathFolderArticleAbstract(context, journalIssn, articleInfoId),
                context.getString(R.string.file_name_abs_html)).exists();
    }

    /**
     * Where a download is saved. The file name is the last segment of the download URL (a zip of
     * content, or a single media file), and the folder depends on what is downloaded (the entry
     * sub type): the zip is unpacked in that folder afterwards.
     *
     * @param context           any context
     * @param downloadInfo      the download
     * @param isRequestForImage true for the article's images zip (getArticleImageDownloadUrl),
     *                          false for the main download (getDownloadUrl)
     * @return the file to write, or null when the download cannot be placed
     */
    public static File getLocationFromUrl(Context context, DownloadInfo downloadInfo, boolean isRequestForImage) {
        // The images zip and the main file of one record go through the same folder rules below.
        // Only the URL, and so the file name, differs.
        String url = isRequestForImage ? downloadInfo.getArticleImageDownloadUrl() : downloadInfo.getDownloadUrl();
        // With no URL there is nothing to place, and null tells the caller so.
        if (StringUtils.isBlank(url)) {
            return null;
        }
        // getLastPathSegment leaves out the query and fragment. For a URL whose path ends in
        // /a/P1.zip and that carries a query string, the name is P1.zip.
        String fileName = Uri.parse(url).getLastPathSegment();
        String extZip = context.getString(R.string.ext_zip);
        String journalIssn = downloadInfo.getJournalISSN();
        String articleInfoId = downloadInfo.getArticleInfoId();

        // The sub type chooses the folder. The file name is taken from the URL for article content
        // and supplements, but is fixed for the themes, branding images and app images zips.
        switch (downloadInfo.getEntrySubType()) {
            case 0:
            // Sub type 0 falls through to 1212, so both are saved in the article's full-text
            // folder.
            case 1212:
                // Full text and its images
                return new File(getPathFolderArticleFullText(context, journalIssn, articleInfoId), fileName);
            case 1213:
                // Abstract and its images
                return new File(getPathFolderArticleAbstract(context, journalIssn, articleInfoId), fileName);
            case 1214:
                // Full-text supplements zip
                return new File(getPathFolderArticleSupplements(context, journalIssn, articleInfoId), fileName);
            // The folder is suppl/{articleInfoId}{ext_abs_supplements}, next to the article's
            // full-text supplements folder. ServiceUtils.moveDirContent can later merge it in,
            // replacing files of the same name.
            case 1216:
                // Abstract supplements zip: unpacked in its own folder, whose content is then moved
                // to the article's supplements folder (ContentDownloadUtility)
                return new File(new File(getPathFolderJournalSupplements(context, journalIssn),
                        articleInfoId + context.getString(R.string.ext_abs_supplements)), fileName);
            // A non-blank media file name stored on the record wins; the URL's last segment is
            // used only when that name is blank.
            case 1218:
                // A single media file, saved under its own name
                String mediaFileName = StringUtils.isNotBlank(downloadInfo.getDownloadedArticleMediaFileName())
                        ? downloadInfo.getDownloadedArticleMediaFileName() : fileName;
                return new File(getPathFolderSingleSupplement(context, journalIssn, articleInfoId), mediaFileName);
            // Fixed name: every download of this kind targets themes{ext_zip} in the journal's
            // themes folder, whatever the URL is.
            case 1211:
                return new File(getPathFolderJournalThemes(context, journalIssn), FILE_NAME_THEMES + extZip);
            case 1215:
                return new File(getPathFolderJournalBrandingImages(context, journalIssn), FILE_NAME_BRANDING_IMAGES + extZip);
            // App images belong to no journal, so the ISSN is not used here.
            case 1217:
                return new File(getPathFolderExtraAppLevelImages(context), FILE_NAME_APP_IMAGES + extZip);
            // Any other sub type is logged and gives null, so callers must handle a null location.
            default:
                Log.e(TAG, "No location for download sub type " + downloadInfo.getEntrySubType() + " of " + url);
                return null;
        }
    }
}
