/*
 * Sits between an article-media screen and the app's helpers. It holds the
 * ArticleMediaTransferModel that setupData unpacks from the launching Intent, and nearly every
 * other method reads the journal ISSN, article id, issue PII, journal name or citation text from
 * it, so that model must be set first. Media lists, access checks and the journal-name lookup run
 * on a newly created thread through RxJava Single and report back on the main thread. Sharing
 * methods build SEND or VIEW intents with FileProvider URIs and an HTML body from
 * getEmailBodyText, and show an alert if anything throws. Downloads go to ContentDownloadHelper
 * with the stored AccessParameters, and progress comes back through two local broadcast receivers
 * that are registered and unregistered as a pair.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.AnalyticsHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model.TableBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.ImageBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.MediaDetailsBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.receiver.ArticleDownloadReceiver;
import com.valronor.stmj.jat.newsstand.amgp.receiver.DownloadActionChangeReceiver;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ArticleDetailMediaPresenter {

  /**
   * Set by setupData or its setter and null until then; most methods dereference it without a
   * check.
   */
  private ArticleMediaTransferModel mArticleMediaTransferModel;
  /**
   * Created once per presenter, so the instance registered in
   * registerArticleSupplementDownloadReceiver is the same one removed in
   * unregisterArticleSupplementDownloadReceiver.
   */
  private ArticleDownloadReceiver mArticleDownloadReceiver = new ArticleDownloadReceiver();
  private DownloadActionChangeReceiver mDownloadActionChangeReceiver =
      new DownloadActionChangeReceiver();
  /**
   * Only read and written through its accessor pair; no other method here changes it.
   */
  private int mTotalPendingDownloadCount;
  /**
   * Gates downloadSingleMediaSupplement: no single-media download starts while this is null or its
   * title is blank.
   */
  private MediaDetailsBean mediaDetailsBean;
  /**
   * Passed on as-is to ContentDownloadHelper. downloadSingleMediaSupplement skips the download
   * while it is null, but the two bulk download methods pass it on even when it is null.
   */
  private AccessParameters mAccessParameters;
  /**
   * Only read and written through its accessor pair.
   */
  private int selectedMediaDetailBeanPosition;

  public AccessParameters getAccessParameters() {
    return mAccessParameters;
  }

  public void setAccessParameters(final AccessParameters accessParameters) {
    this.mAccessParameters = accessParameters;
  }

  public MediaDetailsBean getMediaDetailsBean() {
    return mediaDetailsBean;
  }

  public void setMediaDetailsBean(final MediaDetailsBean mediaDetailsBean) {
    this.mediaDetailsBean = mediaDetailsBean;
  }

  public int getTotalPendingDownloadCount() {
    return mTotalPendingDownloadCount;
  }

  public void setTotalPendingDownloadCount(final int totalPendingDownloadCount) {
    this.mTotalPendingDownloadCount = totalPendingDownloadCount;
  }

  public ArticleMediaTransferModel getTransferModel() {
    return mArticleMediaTransferModel;
  }

  public void setArticleMediaTransferModel(
      final ArticleMediaTransferModel articleMediaTransferModel) {
    this.mArticleMediaTransferModel = articleMediaTransferModel;
  }

  public int getSelectedMediaDetailBeanPosition() {
    return selectedMediaDetailBeanPosition;
  }

  public void setSelectedMediaDetailBeanPosition(final int selectedMediaDetailBeanPosition) {
    this.selectedMediaDetailBeanPosition = selectedMediaDetailBeanPosition;
  }

  /**
   * Returns the fragment whose tag equals the name of the top back-stack entry, so it only finds
   * fragments added with a matching tag and back-stack name. With an empty back stack it falls
   * back to whatever sits in R.id.content. Either lookup can return null.
   */
  public Fragment getLastStackedFragment(final FragmentManager fragmentManager) {
    final int ffeCount = fragmentManager.getBackStackEntryCount();
    if (ffeCount > 0) {
      // ffeCount - 1 indexes the topmost entry; with three entries on the stack that is index 2.
      return fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(ffeCount - 1).getName());
    }
    return fragmentManager.findFragmentById(R.id.content);
  }

  /**
   * Each fetch method wraps one ArticleHelper call in a Single, runs it on a newly created thread
   * and delivers the result, or any exception the helper throws, to the observer on the main
   * thread. The observer is responsible for disposal.
   */
  public void fetchFiguresMediaList(final Context context, final String articleInfoId,
      final SingleObserver<ArrayList<ImageBean>> observer) {
    Single.fromCallable(
        () -> new ArticleHelper().fetchMediaForArticleDetailFigureSection(context, articleInfoId))
        .subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
  }

  /**
   * Unlike the figure, table and other-files fetches, the video and audio fetches also pass the
   * journal ISSN to the helper.
   */
  public void fetchVideoMediaList(final Context context, final String articleInfoId,
      String journalIssn, final SingleObserver<List<MediaDetailsBean>> observer) {
    Single.fromCallable(() -> new ArticleHelper().fetchMediaForArticleDetailVideoSection(context, articleInfoId,
        journalIssn)).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
  }

  /**
   * Reads both ids from the transfer model inside the callable, so setupData must have succeeded
   * first; otherwise the resulting NullPointerException arrives at observer.onError.
   */
  public void fetchAudioMediaList(final Context context,
      final SingleObserver<List<MediaDetailsBean>> observer) {
    Single.fromCallable(() -> new ArticleHelper().fetchMediaForArticleDetailAudioSection(context,
        mArticleMediaTransferModel.getArticleInfoId(), getTransferModel().getJournalIssn()))
        .subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
  }

  /**
   * Results are TableBean items, the same type that showMediaShareSheet(Context, List) later
   * resolves to files on disk.
   */
  public void fetchTablesMediaList(final Context context, final String articleInfoId,
      final SingleObserver<List<TableBean>> observer) {
    Single.fromCallable(() -> new ArticleHelper().fetchMediaForArticleDetailTableSection(context, articleInfoId))
        .subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
  }

  /**
   * Keyed only by the article id, like the figure and table fetches.
   */
  public void fetchOtherFilesMediaList(final Context context, final String articleInfoId,
      final SingleObserver<List<MediaDetailsBean>> observer) {
    Single.fromCallable(() -> new ArticleHelper().fetchMediaForArticleDetailOtherFilesSection(context,
        articleInfoId)).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
  }

  /**
   * Returns false and leaves the current model untouched when the intent is null, lacks the extra,
   * or holds a null parcel under that key. Only a non-null parcel replaces the model.
   */
  public boolean setupData(final Intent intent) {

    if (intent == null || !intent.hasExtra("arg_param_article_detail_media_transfer_model")
        || intent.getParcelableExtra(
        "arg_param_article_detail_media_transfer_model") == null) {
      return false;
    } else {
      ArticleMediaTransferModel articleMediaTransferModel =
          intent.getParcelableExtra(
              "arg_param_article_detail_media_transfer_model");
      setArticleMediaTransferModel(articleMediaTransferModel);
      return true;
    }
  }

  private String getEmailBodyText() {
    String emailBodyText = "<br>";
    //if there are Issue details, show them in the email.
    if (StringUtils.isNotBlank(getTransferModel().getIssueDetails())) {
      // Replaces the starting break rather than appending to it, and wraps the details in breaks
      // so the next part starts on a new line.
      emailBodyText = "<br>" + getTransferModel().getIssueDetails() + "<br>";
    }
    if (StringUtils.isNotBlank(getTransferModel().getArticleTitle()) &&
        StringUtils.isBlank(getTransferModel().getCitationInfo())) {
      emailBodyText = emailBodyText + "<br><b>Article Title: </b>" +
          getTransferModel().getArticleTitle() + "<br><br>";
    }
    // Once a citation is present it stands in for the title block above.
    if (StringUtils.isNotBlank(getTransferModel().getCitationInfo()))
      emailBodyText += "<b>Article Citation:</b><br><br>" + getTransferModel().getCitationInfo() +
          "<br>";

    if (StringUtils.isNotBlank(getTransferModel().getDoiLink())) {
      emailBodyText += "<b>DOI: </b>" + getTransferModel().getDoiLink() + "<br><br>";
    }

    if (StringUtils.isNotBlank(getTransferModel().getCopyrightInfo())) {
      emailBodyText += getTransferModel().getCopyrightInfo();
    }

    return emailBodyText;
  }

  /**
   * Shows a themed dialog whose view and share buttons both dismiss it before passing the same
   * file to handleDialogClickOfFiles; they differ only in doShare. Cancel just dismisses. Button
   * colours come from getThemeModel, so the transfer model must be set, and Color.parseColor
   * throws on a malformed colour string.
   */
  public void displayDocumentOptionsDialog(final Context context, final String document,
      final String articlePath) {
    final Dialog dialog = new Dialog(context, R.style.AppThemeAlertDialog);
    dialog.setContentView(R.layout.d_pdf_options);
    final Button btnViewPdf = (Button) dialog.findViewById(R.id.d_pdf_options_button_view_pdf);
    final Button btnSharePdf = (Button) dialog.findViewById(R.id.d_pdf_options_button_share_pdf);
    final Button btnCancel = (Button) dialog.findViewById(R.id.d_pdf_options_btn_cancel);
    final TextView tvTitle = (TextView) dialog.findViewById(R.id.d_pdf_options_tv_title);
    btnSharePdf.setText(R.string.share_file);
    btnViewPdf.setText(R.string.view_file);
    btnSharePdf.setBackgroundColor(Color.parseColor(getThemeModel().getColorAccent()));
    btnViewPdf.setBackgroundColor(Color.parseColor(getThemeModel().getColorAccent()));
    btnCancel.setTextColor(Color.parseColor(getThemeModel().getColorAccent()));
    tvTitle.setText(R.string.title_file);
    btnCancel.setOnClickListener(v -> dialog.dismiss());
    btnViewPdf.setOnClickListener(v -> {
      dialog.dismiss();
      handleDialogClickOfFiles(context, document, false, articlePath);
    });
    btnSharePdf.setOnClickListener(v -> {
      dialog.dismiss();
      handleDialogClickOfFiles(context, document, true, articlePath);
    });
    dialog.show();
  }

  /**
   * Resolves articlePath/document to a FileProvider URI and takes the MIME type from the file
   * extension. It then builds either a SEND_MULTIPLE intent (share) or a VIEW intent that grants
   * read permission (open). Both get the journal-named subject and getEmailBodyText as their text,
   * and both go through a chooser whose title uses the share or open wording. Any exception, such
   * as FileProvider rejecting a path outside its configured roots, ends in printStackTrace and a
   * not-available alert.
   */
  private void handleDialogClickOfFiles(final Context activity, final String document,
      final boolean doShare, final String articlePath) {
    try {
      final String getFileString = articlePath + File.separator + document;
      final File file = new File(getFileString);
      // The extension comes from the file URI string. An unknown extension gives a null MIME type,
      // which is then passed to setType or setDataAndType as null.
      final String extension =
          MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
      final String mimetype =
          MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
      Intent intent;
      if (doShare) {
        // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as an ArrayList of Uri, hence the one-element
        // list below.
        intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimetype);
        final ArrayList<Uri> uris = new ArrayList<>();
        final Uri uri =
            FileProvider.getUriForFile(activity, "com.valronor.stmj.jat.newsstand.amgp.provider",
                file);
        uris.add(uri);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
      } else {
        intent = new Intent(android.content.Intent.ACTION_VIEW);
        // The read grant lets the chosen viewer open the content URI, which it otherwise could not
        // read.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        final Uri uri =
            FileProvider.getUriForFile(activity, "com.valronor.stmj.jat.newsstand.amgp.provider",
                file);
        intent.setDataAndType(uri, mimetype);
        if (uri != null) {
          intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
      }
      intent.putExtra(Intent.EXTRA_SUBJECT, String
          .format(activity.getString(R.string.share_intent_subject),
              activity.getString(R.string.share_intent_data_type_file),
              getTransferModel().getJournalName()));
      intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml(getEmailBodyText()));
      activity.startActivity(Intent
          .createChooser(intent, String
              .format(activity.getString(R.string.share_intent__title),
                  doShare ? activity.getString(R.string.share_intent_share)
                      : activity.getString(R.string.share_intent_open),
                  activity.getString(R.string.share_intent_data_type_file))));
    } catch (Exception ex) {
      ex.printStackTrace();
      AppUtils
          .showAlert(activity, activity.getString(R.string.alert),
              activity.getString(R.string.intent_handler_not_available));
    }
  }

  /**
   * Runs the same share flow as the share branch of handleDialogClickOfFiles, for one file at
   * articlePath/articleImage, always with the share wording in the chooser title.
   */
  public void showMediaShareSheet(final Context context, final String articleImage,
      final String articlePath) {
    try {
      final String getFileString = articlePath + File.separator + articleImage;
      final File file = new File(getFileString);
      final String extension =
          MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
      final String mimetype =
          MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
      final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
      intent.setType(mimetype);
      final ArrayList<Uri> uris = new ArrayList<>();
      final Uri uri =
          FileProvider.getUriForFile(context, "com.valronor.stmj.jat.newsstand.amgp.provider", file);
      uris.add(uri);
      intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
      intent.putExtra(Intent.EXTRA_SUBJECT, String
          .format(context.getString(R.string.share_intent_subject),
              context.getString(R.string.share_intent_data_type_file),
              getTransferModel().getJournalName()));
      intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml(getEmailBodyText()));
      context.startActivity(Intent
          .createChooser(intent, String
              .format(context.getString(R.string.share_intent__title),
                  context.getString(R.string.share_intent_share),
                  context.getString(R.string.share_intent_data_type_file))));
    } catch (final Exception ex) {
      ex.printStackTrace();
      AppUtils
          .showAlert(context, context.getString(R.string.alert),
              context.getString(R.string.intent_handler_not_available));
    }
  }

  /**
   * Looks in the article's image/ subfolder and lets AppUtils.getLargeFilePath substitute another
   * file before sharing. Subject and chooser title use the figure wording instead of the file
   * wording.
   */
  public void showImageShareSheet(final Context context, final String image,
      final String articlePath) {
    try {
      File articleFile = new File(articlePath, "image/" + image);
      // The MIME type is worked out after this call, so it follows whichever file getLargeFilePath
      // returns.
      articleFile = AppUtils.getLargeFilePath(articleFile);
      final String extension =
          MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(articleFile).toString());
      final String mimetype =
          MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
      final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
      intent.setType(mimetype);
      final ArrayList<Uri> uris = new ArrayList<>();
      final Uri uri =
          FileProvider.getUriForFile(context, "com.valronor.stmj.jat.newsstand.amgp.provider",
              articleFile);
      uris.add(uri);
      intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
      intent.putExtra(Intent.EXTRA_SUBJECT, String
          .format(context.getString(R.string.share_intent_subject),
              context.getString(R.string.share_intent_data_type_figure),
              getTransferModel().getJournalName()));
      intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml(getEmailBodyText()));
      context.startActivity(Intent
          .createChooser(intent, String
              .format(context.getString(R.string.share_intent__title),
                  context.getString(R.string.share_intent_share),
                  context.getString(R.string.share_intent_data_type_figure))));
    } catch (final Exception ex) {
      ex.printStackTrace();
      AppUtils
          .showAlert(context, context.getString(R.string.alert),
              context.getString(R.string.intent_handler_not_available));
    }
  }

  /**
   * Overload that shares several table files in one SEND_MULTIPLE intent. Each file is found by
   * the bean's file name inside the article full-text folder built from the transfer model's ISSN
   * and article id.
   */
  public void showMediaShareSheet(final Context context,
      final List<TableBean> list) {
    try {
      final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
      final ArrayList<Uri> uris = new ArrayList<>();
      for (final TableBean bean : list) {
        File articleFile = new File(DownloadUtils
            .getPathFolderArticleFullText(context, getTransferModel().getJournalIssn(),
                getTransferModel()
                    .getArticleInfoId()), bean.getFileName());
        final String extension =
            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(articleFile).toString());
        final String mimetype =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // setType runs once per bean, so the intent keeps the MIME type of the last file. With an
        // empty list the loop never runs, no type is set and EXTRA_STREAM is an empty list.
        intent.setType(mimetype);
        final Uri uri =
            FileProvider.getUriForFile(context, "com.valronor.stmj.jat.newsstand.amgp.provider",
                articleFile);
        uris.add(uri);
      }
      intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
      intent.putExtra(Intent.EXTRA_SUBJECT, String
          .format(context.getString(R.string.share_intent_subject),
              context.getString(R.string.share_intent_data_type_table),
              getTransferModel().getJournalName()));
      intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml(getEmailBodyText()));
      context.startActivity(Intent
          .createChooser(intent, String
              .format(context.getString(R.string.share_intent__title),
                  context.getString(R.string.share_intent_share),
                  context.getString(R.string.share_intent_data_type_table))));
    } catch (final Exception ex) {
      // Unlike the other share methods, this one logs through Log.e after showing the alert
      // instead of printing the stack trace.
      AppUtils
          .showAlert(context, context.getString(R.string.alert),
              context.getString(R.string.intent_handler_not_available));
      Log.e(this.getClass().getName(), ex.getMessage(), ex);
    }
  }

  /**
   * With no network it shows a snackbar and returns without subscribing, so the observer is never
   * called in that case. Otherwise it runs one access check on a new thread and delivers the
   * AccessParameters to the observer on the main thread.
   */
  public void requestArticleDownloadWithAccessCheck(final Context context, final View v,
      final SingleObserver<AccessParameters> observer) {
    if (!AppUtils.checkNetwork(context.getApplicationContext())) {
      UIUtils.showSnackBar(context, v, R.string.error_check_your_connection,
          0,
          getThemeModel().getColorPrimary());
      return;
    }

    // A blank issue PII or the value "0" selects checkAccessForAipArticle, keyed by journal id and
    // article id. Any other PII selects checkAccessForIssueArticle, which also takes that PII.
    if (StringUtils.isBlank(getTransferModel().getIssuePii()) || getTransferModel()
        .getIssuePii().equals("0")) {
      Single.fromCallable(() -> AccessController
          .checkAccessForAipArticle(context.getApplicationContext(),
              Integer.toString(getTransferModel().getJournalId()),
              getTransferModel().getArticleInfoId())).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    } else {
      Single.fromCallable(
          () -> AccessController.checkAccessForIssueArticle(context.getApplicationContext(),
              Integer.toString(getTransferModel().getJournalId()),
              getTransferModel().getIssuePii(), getTransferModel().getArticleInfoId()))
          .subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
  }

  /**
   * The boolean passed to startDownloadAllMedia is false here and true in downloadIssueSupplement;
   * apart from that the two methods are identical.
   */
  public void downloadAipSupplement(final Context context, final List<String> mediaNames) {
    ContentDownloadHelper.getInstance()
        .startDownloadAllMedia(context, false, mediaNames,
            getAccessParameters());
  }

  public void downloadIssueSupplement(final Context context, final List<String> mediaNames) {
    ContentDownloadHelper.getInstance()
        .startDownloadAllMedia(context, true, mediaNames,
            getAccessParameters());
  }

  /**
   * Does nothing, and reports nothing, unless access parameters are stored and the stored media
   * bean has a non-blank title. The bean only gates the call; the file actually requested is
   * mediaFileName.
   */
  public void downloadSingleMediaSupplement(final Context context, final String mediaFileName) {
    if (getAccessParameters() != null
        && getMediaDetailsBean() != null && !StringUtils
        .isBlank(getMediaDetailsBean().getMediaTitle())) {
      ContentDownloadHelper.getInstance()
          .startDownloadSingleMedia(context, mediaFileName, getAccessParameters());
    }
  }

  /**
   * Registers both receivers on the app-local broadcast bus: the first for the downloaded-media
   * info action, the second for three download-progress actions. Listeners are attached before
   * registration, so no broadcast arrives at a receiver that has none. Each call needs a matching
   * unregisterArticleSupplementDownloadReceiver, or the receivers and their listeners stay
   * registered.
   */
  public void registerArticleSupplementDownloadReceiver(final Context context,
      final ArticleDownloadReceiver.OnDownloadStatusChangeListener listener,
      final DownloadActionChangeReceiver.OnDownloadActionListener downloadActionListener) {
    IntentFilter intentFilter = new IntentFilter(
        "com.valronor.stmj.jat.newsstand.amgp.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO");
    mArticleDownloadReceiver.setDownloadStatusChangeListener(listener);
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
        .registerReceiver(mArticleDownloadReceiver, intentFilter);

    intentFilter = new IntentFilter();
    intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER");
    intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOAD_DETAILS");
    intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.downloadingbroadcast");
    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
    mDownloadActionChangeReceiver.setDownloadActionChangeListener(downloadActionListener);
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(mDownloadActionChangeReceiver, intentFilter);
  }

  /**
   * Removes the same two field instances that the register method added.
   */
  public void unregisterArticleSupplementDownloadReceiver(final Context context) {
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(mArticleDownloadReceiver);
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
  }

  /**
   * Column counts are 2 on phones, 3 in portrait and 4 in landscape on seven-inch tablets, and 5
   * and 6 on other tablets. getGridItemWidth repeats this choice, so change both together.
   */
  public GridLayoutManager getGridLayoutManager(final Context context) {
    boolean isPortrait = AppUtils.isPortrait(context);
    if (AppUtils.isTablet(context)) {
      if (AppUtils.isSevenInchTablet(context)) {
        return new GridLayoutManager(context, isPortrait ? 3 : 4);
      } else {
        return new GridLayoutManager(context, isPortrait ? 5 : 6);
      }
    } else {
      return new GridLayoutManager(context, 2);
    }
  }

  /**
   * Width per column is the measured width divided by the column count. For example, 1080 px on a
   * phone gives 540. It returns 0 before the RecyclerView has been measured. Tablets use the same
   * column counts as getGridLayoutManager.
   */
  public int getGridItemWidth(final Context context, final RecyclerView recyclerView) {
    // Two is the phone default and is kept unless the tablet branch below overrides it.
    int numOfColumns = 2;
    final boolean isPortrait = AppUtils.isPortrait(context);
    if (AppUtils.isTablet(context)) {
      numOfColumns = AppUtils.isSevenInchTablet(context) ? (isPortrait ? 3 : 4)
          : (isPortrait ? 5 : 6);
    }
    // Integer division drops the remainder: 1000 px over 6 columns gives 166.
    return recyclerView.getMeasuredWidth() / numOfColumns;
  }

  /**
   * Acts only when the journal name is blank. It loads the journal by ISSN from the local database
   * on a new thread and writes its title into the transfer model on the main thread. Because the
   * update is asynchronous, share subjects built before it completes still use the blank name.
   */
  public void updateJournalNameIfNotAvailable(final Context context) {
    if (StringUtils.isBlank(getTransferModel().getJournalName())) {
      // If the lookup returns null, RxJava's fromCallable delivers a NullPointerException to
      // onError rather than calling onSuccess.
      Single.fromCallable(
          () -> new JournalHelper()
              .getJournalDataFromDb(context, mArticleMediaTransferModel
                  .getJournalIssn())).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new DisposableSingleObserver<JournalBean>() {
            @Override
            public void onError(final Throwable throwable) {
              Log.e(ArticleDetailMediaPresenter.class.getSimpleName(),
                  "Rx error on updateJournalNameIfNotAvailable, " + throwable.getMessage(),
                  throwable);
              // The observer disposes itself on both paths, because the presenter keeps no
              // reference to it.
              dispose();
            }

            @Override
            public void onSuccess(final JournalBean journalBean) {
              try {
                mArticleMediaTransferModel.setJournalName(journalBean.getJournalTitle());
              } finally {
                // The finally block makes sure the observer is disposed even if getJournalTitle or
                // setJournalName throws.
                dispose();
              }
            }
          });
    }
  }

  /**
   * Tags an external-link event keyed by the transfer model's ISSN. The action string defaults to
   * audio play and switches to video play when isVideo is true.
   */
  public void sendAnalyticsForContentPlay(final Context context, final boolean isVideo,
      final String productInfo, final String contentType) {
    String typeAction = context.getString(R.string.action_content_audio_play);
    if (isVideo) {
      typeAction = context.getString(R.string.action_content_video_play);
    }
    AnalyticsManager.getInstance()
        .tagExternalLink(context, mArticleMediaTransferModel.getJournalIssn()
            , productInfo, contentType, typeAction);
  }

  private String getProductInfoForAnalytics(final Context context) {
    final String productInfoVariablesList = AnalyticsHelper.getInstance()
        .createProductInfoForEventAction(context, getTransferModel().getArticleInfoId(),
            context.getString(R.string.content_value_format_html), "", new String[]{"",
                getTransferModel().getIssuePii()}, "", getTransferModel().getArticleTitle(),
            context.getString(R.string.content_value_type_full));
    return productInfoVariablesList;
  }

  /**
   * Needs a non-null transfer model and delegates using its ISSN.
   */
  public ThemeModel getThemeModel() {
    return getThemeModel(mArticleMediaTransferModel.getJournalIssn());
  }

  /**
   * A blank ISSN falls back to the app-wide theme instead of a journal theme.
   */
  public ThemeModel getThemeModel(String journalIssn) {
    if (StringUtils.isBlank(journalIssn)) {
      return ThemeHelper.getInstance().getAppThemeModel();
    }
    return ThemeHelper.getInstance().getThemeModel(journalIssn);
  }
}
