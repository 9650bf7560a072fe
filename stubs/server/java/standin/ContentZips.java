/*
 * Part of the stand-in server (see StandInServer): which files of the data folder go into each
 * download, laid out as the app unpacks them (download/manager/utils/DownloadUtils): a content zip
 * holds its files at its root, the PDF zip holds the folder {pii}_pdf/.
 */
package standin;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

final class ContentZips {

    /** The app's download suffixes (strings ext_*), longest first so that "_abs_images" wins. */
    private static final String[] SUFFIXES = {"_abs_images", "_abs_suppl", "_images", "_suppl", "_abs", "_pdf", ""};
    private static final String EXT_ZIP = ".zip";

    private ContentZips() {
    }

    /**
     * The zip for "/download/article/{issn}/{pii}{suffix}.zip": the full text, its images, the
     * abstract, its images, the supplements or the PDF of one article.
     */
    static Map<String, File> articleContent(StandInServer server, String issn, String fileName) {
        if (!fileName.endsWith(EXT_ZIP)) {
            throw new StandInServer.NotFound("Not a zip: " + fileName);
        }
        String name = fileName.substring(0, fileName.length() - EXT_ZIP.length());
        for (String suffix : SUFFIXES) {
            if (name.endsWith(suffix)) {
                String pii = name.substring(0, name.length() - suffix.length());
                File articleDir = server.findArticleDir(issn, pii);
                return entries(articleDir, pii, suffix);
            }
        }
        throw new StandInServer.NotFound("No content " + fileName);
    }

    private static Map<String, File> entries(File articleDir, String pii, String suffix) {
        Map<String, File> entries = new LinkedHashMap<>();
        switch (suffix) {
            case "":
                addFile(entries, "main.html", new File(articleDir, "main.html"));
                addFolder(entries, "tables/", new File(articleDir, "tables"));
                break;
            case "_images":
                addFolder(entries, "image/", new File(articleDir, "image"));
                break;
            case "_abs":
                addFile(entries, "main_abs.html", new File(articleDir, "main_abs.html"));
                break;
            case "_abs_images":
                addFolder(entries, "image/", new File(articleDir, "abstract_image"));
                break;
            case "_suppl":
                addFolder(entries, "", new File(articleDir, "supplements"));
                break;
            case "_abs_suppl":
                addFolder(entries, "", new File(articleDir, "abstract_supplements"));
                break;
            default:
                addFile(entries, pii + "_pdf/main.pdf", new File(articleDir, "main.pdf"));
                break;
        }
        if (entries.isEmpty()) {
            throw new StandInServer.NotFound("Article " + pii + " has no content for " + suffix);
        }
        return entries;
    }

    /**
     * A single supplement file, for "/download/article/supplement/{issn}/{pii}{ext}/{file}"; it
     * is sent as it is, not zipped.
     */
    static File singleSupplement(StandInServer server, String issn, String folderName, String fileName) {
        for (String suffix : new String[]{"_abs_suppl", "_suppl"}) {
            if (folderName.endsWith(suffix)) {
                String pii = folderName.substring(0, folderName.length() - suffix.length());
                File folder = new File(server.findArticleDir(issn, pii),
                        "_abs_suppl".equals(suffix) ? "abstract_supplements" : "supplements");
                File file = new File(folder, fileName);
                if (file.isFile()) {
                    return file;
                }
            }
        }
        throw new StandInServer.NotFound("No supplement " + folderName + "/" + fileName);
    }

    /** Every file of a folder (themes, branding images, app images), at the zip's root. */
    static Map<String, File> folder(File dir) {
        Map<String, File> entries = new LinkedHashMap<>();
        addFolder(entries, "", dir);
        return entries;
    }

    private static void addFile(Map<String, File> entries, String name, File file) {
        if (file.isFile()) {
            entries.put(name, file);
        }
    }

    private static void addFolder(Map<String, File> entries, String prefix, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addFolder(entries, prefix + file.getName() + "/", file);
            } else {
                entries.put(prefix + file.getName(), file);
            }
        }
    }
}
