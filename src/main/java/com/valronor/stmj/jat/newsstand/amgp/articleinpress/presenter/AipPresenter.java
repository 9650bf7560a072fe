package com.valronor.stmj.jat.newsstand.amgp.articleinpress.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Stream;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.model.AipArticleDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.model.AipDownloadStatusModel;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.model.AipNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.receiver.DownloadActionChangeReceiver;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

/**
 * Article in Press Presenter class for handling business logic for AIP
 */
public class AipPresenter {

  // Context
  private Context mContext;

  // Observers
  private SingleObserver<ArticleInfo> mDownloadObserver;

  // Selected article info
  private String mSelectedArticleInfoId;

  // Navigation Model
  private AipNavigationModel mAipNavigationModel = new AipNavigationModel();

  // Theme Model
  private ThemeModel mThemeModel = new ThemeModel();

  // Total article count data
  private int mStoredTotalCount = 0;

  //Receivers
  private DownloadActionChangeReceiver mDownloadActionChangeReceiver;

  /**
   * Initialize the presenter with context and listeners
   *
   * @param context Context
   */
  public AipPresenter(Context context) {
    this.mContext = context;
  }

  /**
   * Deletes the downloaded content of all the given articles
   *
   * @param aipArticleDetailsData Complete list of articles to perform delete operation
   */
  private Single<AipArticleDeleteModel> deleteAllArticleContent(List<ArticleInfo> aipArticleDetailsData) {
    return Single.fromCallable((Callable<AipArticleDeleteModel>) () -> {
              int result =
                      new ArticleHelper().deleteAllAipDownloadedArticlesContent(mContext.getApplicationContext(), aipArticleDetailsData)
                              ? AipArticleDeleteModel.ARTICLE_CONTENT_DELETION_SUCCESS
                              : AipArticleDeleteModel.ARTICLE_CONTENT_DELETION_FAIL;
              return new AipArticleDeleteModel(result);
            }
    ).subscribeOn(Schedulers.newThread());
  }

  /**
   * Gets all article in press articles from database based on the journal id, journal issn and
   * issue pii
   *
   * @param issuePii Issue pii of the selected article in press journal
   */
  private Single<List<ArticleInfo>> getAipArticlesDataFromDb(String issuePii) {
    return Single.fromCallable((Callable<List<ArticleInfo>>) () -> new ArticleHelper().getAipArticlesFromDb(mContext.getApplicationContext(),
            getAipNavigationModel().getJournalIssn(), getAipNavigationModel().getJournalId(), issuePii));
  }


  /**
   * Computes the overall download status and the downloaded count for the list of articles
   *
   * @param aipArticleDetailsData Complete list of articles for the selected journal
   */
  private AipDownloadStatusModel getAipArticlesDownloadStatus(List<ArticleInfo> aipArticleDetailsData) {
    if (aipArticleDetailsData.isEmpty()) {
      return new AipDownloadStatusModel(0, 0, 0);
    }

    int status = 0;
    // Only the set of distinct statuses matters for the overall result; the counts of each are not
    // kept, apart from the downloaded count below.
    Set<Integer> downloadStatus = new HashSet<>(aipArticleDetailsData.size());
    int downloadedCount = 0;

    for (ArticleInfo articleDetails : aipArticleDetailsData) {
      downloadStatus.add(articleDetails.getDownloadStatus());
      if (articleDetails.getDownloadStatus() == 44) downloadedCount++;
    }

    // Priority order: any article at 42 makes the whole list 42. Otherwise any 0, 41 or 45 makes
    // it 0. Only when every article is at 44 is the result 44. Example: statuses {44, 44, 41} give
    // 0 with downloadedCount 2; {44, 42} give 42.
    if (!downloadStatus.isEmpty()) {
      if (downloadStatus.contains(42)) {
        status = 42;
      } else {
        // Any status outside 0, 41, 42 and 45 falls through to 44 here, so an unlisted code counts
        // as downloaded for the overall status but not for downloadedCount.
        if (downloadStatus.contains(0) || downloadStatus.contains(41)
                || downloadStatus.contains(45)) {
          status = 0;
        } else {
          status = 44;
        }
      }
    }
    Log.v("Download Status : ", "Status : " + status);
    return new AipDownloadStatusModel(status, downloadedCount, aipArticleDetailsData.size());
  }

  /**
   * Collects the ids of articles whose status is 42; these are the ones passed to
   * cancelArticlesDownload.
   */
  private List<String> getCancelArticlesDownloadingList(List<ArticleInfo> aipArticleDetailsData) {
    if (aipArticleDetailsData.isEmpty()) {
      return Collections.emptyList();
    }
    List<String> articlePiiList = new ArrayList<>();
    for (ArticleInfo gettingArticlesFromCollection : aipArticleDetailsData) {
      if (gettingArticlesFromCollection.getDownloadStatus() == 42) {
        articlePiiList.add(gettingArticlesFromCollection.getArticleInfoId());
      }
    }
    return articlePiiList;
  }


  /**
   * Collects the ids of articles whose status is 44; used to total the downloaded file size.
   */
  private List<String> getDownloadedArticlesList(List<ArticleInfo> aipArticleDetailsData) {
    if (aipArticleDetailsData.isEmpty()) {
      return Collections.emptyList();
    }
    List<String> articlePiiList = new ArrayList<>();
    for (ArticleInfo gettingArticlesFromCollection : aipArticleDetailsData) {
      if (gettingArticlesFromCollection.getDownloadStatus() == 44) {
        articlePiiList.add(gettingArticlesFromCollection.getArticleInfoId());
      }
    }
    return articlePiiList;
  }

  /**
   * Performs operation on download completion
   *
   * @param downloadInfo Uses the downloaded article info and provides the article details for it
   */
  private void processArticleDownload(DownloadInfo downloadInfo) {
    // Runs on a background scheduler and delivers to mDownloadObserver on the main thread.
    // registerDownloadActionChangeListener must have set that observer before any broadcast
    // arrives.
    Single.fromCallable((Callable<ArticleInfo>) () -> {
              //check if it's AIP
              if (downloadInfo.getDownloadEntryType() == 1222 && downloadInfo.getIssuePii().equals("0")) {
                if (!StringUtils.isBlank(downloadInfo.getArticleInfoId())) {
                  ArticleInfo articleInfo = new ArticleInfo(downloadInfo.getArticleInfoId());
                  articleInfo.setDownloadStatus(downloadInfo.getDownloadStatus());
                  return articleInfo;
                } else {
                  return new ArticleInfo();
                }
              } else {
                return new ArticleInfo();
              }
            }
    ).subscribeOn(Schedulers.newThread())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(mDownloadObserver);
  }

  /**
   * Reads the database on a background scheduler and delivers the list on the main thread.
   */
  private void retrieveAipArticlesDataFromDb(SingleObserver<List<ArticleInfo>> storeAipArticlesListDataFromDb, String issuePii) {
    getAipArticlesDataFromDb(issuePii)
            .subscribeOn(Schedulers.newThread())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(storeAipArticlesListDataFromDb);
  }


  /**
   * creates themeModel for journal to set UI
   */
  private void setThemeModel(String journalIssn) {
    mThemeModel = ThemeHelper.getInstance().getThemeModel(journalIssn);
  }

  /**
   * Delete single article from the list at the given position
   *
   * @param articleInfo  Article details of selecte article to perform delete operation
   * @param articlePosition position of the article in the list to delete
   */
  public Single<AipArticleDeleteModel> deleteArticleContent(ArticleInfo articleInfo, int articlePosition) {
    // The subscriber chooses the observe thread; the position and article are echoed back so the
    // caller can update that list row after deletion.
    return Single.fromCallable((Callable<AipArticleDeleteModel>) () -> {
              int result =
                      new ArticleHelper().deleteArticleContent(mContext.getApplicationContext(), articleInfo)
                              ? AipArticleDeleteModel.ARTICLE_CONTENT_DELETION_SUCCESS
                              : AipArticleDeleteModel.ARTICLE_CONTENT_DELETION_FAIL;
              return new AipArticleDeleteModel(result, articlePosition, articleInfo);
            }
    ).subscribeOn(Schedulers.newThread());
  }

  /**
   * Method to display login dialog
   *
   * @param context         Context
   * @param parentViewGroup View used to show the connection error
   * @param accessParameters        Access Parameters holds data for login dialog
   * @param buttonClickListener    OnDialogButtonClickListener
   */
  public void displayLoginDialog(Context context, View parentViewGroup, AccessParameters accessParameters, CustomDialog.OnDialogButtonClickListener buttonClickListener) {
    // Check for network connection
    if (!AppUtils.checkNetwork(context)) {
      UIUtils.showSnackBar(context, parentViewGroup, R.string.error_check_your_connection, 0, getThemeModel().getColorPrimary());
      return;
    }

    // update selected article
    setSelectedArticleInfoId(accessParameters.articleInfoId);

    CustomDialog customDialog = new CustomDialog(context, accessParameters);
    customDialog.setThemeModel(getThemeModel());
    customDialog.setOnDialogButtonClickListener(buttonClickListener);
    // Dialog type 1 is shown with empty title and message strings; the content comes from
    // accessParameters.
    customDialog.showDialog(1, "", "");
  }

  /**
   * Starts download of full text articles from the given list
   *
   * @param articles Article details list for which content download will take place
   */
  public void downloadAllArticles(List<ArticleInfo> articles) {
    ContentDownloadHelper.getInstance().startDownloadAllListArticlesFullText(mContext.getApplicationContext(), articles);
  }

  /**
   * Starts download of selected article
   *
   * @param articleInfoId Article PII for which content download will take place
   */
  public void downloadArticle(String articleInfoId) {
    ContentDownloadHelper.getInstance().startDownloadSelectedArticleFullText(mContext.getApplicationContext(),
            getAipNavigationModel().getJournalId(), getAipNavigationModel().getJournalIssn(), null, articleInfoId);
    // Marks the article's download status straight after queueing the download; the two flags are
    // passed as false.
    new ArticleHelper().updateArticleDownloadStatus(mContext.getApplicationContext(),
            articleInfoId, false, false);
  }

  /**
   * Getter for Navigation Model
   */
  public AipNavigationModel getAipNavigationModel() {
    return mAipNavigationModel;
  }

  /**
   * returns download status based on the list provided
   */
  public Single<AipDownloadStatusModel> getAllAipArticlesDownloadStatus(List<ArticleInfo> aipArticleDetailsData) {
    // The computation runs on a background scheduler; the caller picks the observe thread.
    return Single.fromCallable((Callable<AipDownloadStatusModel>) () -> getAipArticlesDownloadStatus(aipArticleDetailsData))
            .subscribeOn(Schedulers.newThread());
  }

  /**
   * Gets all aip articles either from server or from db for Aip Journals
   *
   * @param articlesListData Observer to manage the listener for articles data
   */
  public void getAllAipArticlesForJournal(SingleObserver<List<ArticleInfo>> articlesListData, String issueuePii) {
    // Check for network connection
    if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
      retrieveAipArticlesDataFromDb(articlesListData, issueuePii);
    } else {
      // get data from server
      ContentServiceFactory.getAIPArticleListService()
              .process(mContext.getApplicationContext(), getAipNavigationModel().getJournalId(),
                      getAipNavigationModel().getJournalIssn(), issueuePii)
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(articlesListData);
    }
  }

  public List<String> getAllArticlesPiiList(List<ArticleInfo> aipArticleDetailsData) {
    if (aipArticleDetailsData.isEmpty()) {
      return Collections.emptyList();
    }

    List<String> articlePiiList = new ArrayList<>();
    for (ArticleInfo gettingArticlesFromCollection : aipArticleDetailsData) {
      articlePiiList.add(gettingArticlesFromCollection.getArticleInfoId());
    }
    return articlePiiList;
  }

  /**
   * This method counts the Bookmarked or Annotated articles in the given list
   *
   * @param aipArticleDetailsData Complete list of articles for the selected journal
   * @return total number of Bookmarked or Annotated articles
   */
  public long getBookmarkedOrNotedArticlesFromList(List<ArticleInfo> aipArticleDetailsData) {
    // Counts articles that are bookmarked or have at least one note; an empty list gives 0.
    return Stream.of(aipArticleDetailsData).filter((Predicate<ArticleInfo>) data -> data.isArticleBookmarked()
            || data.getNotesCount() > 0).count();
  }

  /**
   * Returns the ids of articles that are neither downloaded (44) nor in progress (42), so a bulk
   * download requests only what is still missing.
   */
  public List<String> getDownloadArticlesList(List<ArticleInfo> aipArticleDetailsData) {
    if (aipArticleDetailsData.isEmpty()) {
      return Collections.emptyList();
    }
    List<String> articlePiiList = new ArrayList<>();
    for (ArticleInfo gettingArticlesFromCollection : aipArticleDetailsData) {
      if (gettingArticlesFromCollection.getDownloadStatus() != 44
              && gettingArticlesFromCollection.getDownloadStatus() != 42) {
        articlePiiList.add(gettingArticlesFromCollection.getArticleInfoId());
      }
    }
    return articlePiiList;
  }

  /**
   * Keeps the original order and drops every article whose id appears in removedArticlePii. The
   * contains check is linear in that list for each article.
   */
  public Single<List<ArticleInfo>> getFilteredArticleInfoList(List<ArticleInfo> currentArticleInfoList, List<String> removedArticlePii) {
    return Observable.fromIterable(currentArticleInfoList)
            .filter(aip -> !removedArticlePii.contains(aip.getArticleInfoId()))
            .toList()
            .subscribeOn(Schedulers.newThread());
  }

  public String getSelectedArticleInfoId() {
    return mSelectedArticleInfoId;
  }

  /**
   * Method returns the stored total article count
   *
   * @return 0 if the total articles count is not fetched or stored else returns
   * the stored total articles count to avoid repetitive calls to fetch it from
   * server
   */
  public int getStoredTotalCount() {
    return mStoredTotalCount;
  }

  /**
   * Getter for Theme Model
   */
  public ThemeModel getThemeModel() {
    return mThemeModel;
  }

  /**
   * get total article in press articles count overall
   *
   */
  public Single<Integer> getTotalAipArticlesCount() {
    return Single.fromCallable((Callable<Integer>) () -> new ArticleHelper()
            .getAipTotalArticlesCountFromDb(mContext.getApplicationContext(),
                    getAipNavigationModel().getJournalId()))
            .subscribeOn(Schedulers.newThread());
  }

  public Single<String> getTotalDownloadedArticlesSize(List<ArticleInfo> aipArticleDetailsData) {
    return Single.fromCallable((Callable<String>) () ->
            new ArticleHelper().getDownloadedArticlesFileSize(mContext.getApplicationContext(), getDownloadedArticlesList(aipArticleDetailsData)))
            .subscribeOn(Schedulers.newThread());
  }

  /**
   * Check the delete confirmation for all articles in the list. This displays the dialog for
   * confirmation
   *
   * @param aipArticleDetailsData Complete list of articles to perform delete operation
   */
  public void handleAllArticleDeleteOperation(List<ArticleInfo> aipArticleDetailsData, SingleObserver<AipArticleDeleteModel> deleteArticleContentObserver) {
    // Uses the activity context passed to the constructor, since the dialog needs a window; an
    // application context would not work here.
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
    alertDialogBuilder.setTitle(mContext.getResources().getString(R.string.alert));
    alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.text_message_delete_all_articles, getAipNavigationModel().getAipTitle()));

    // The delete runs only after the user confirms. Its result is delivered on the main thread to
    // the given observer.
    alertDialogBuilder.setPositiveButton(mContext.getString(R.string.delete),
            (arg0, arg1) -> deleteAllArticleContent(aipArticleDetailsData)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(deleteArticleContentObserver));

    alertDialogBuilder.setNegativeButton(mContext.getString(R.string.cancel),
            (arg0, arg1) -> arg0.dismiss());

    // Assumes the theme's accent colour is a parseable colour string; Color.parseColor throws
    // otherwise.
    UIUtils.displayAlertDialogWithThemeButtonTextColor(alertDialogBuilder,
            Color.parseColor(mThemeModel.getColorAccent()));
  }

  public void handleAllArticlesDownloadOperation(View view, List<ArticleInfo> aipArticleDetailsData, SingleObserver<AccessParameters> downloadObserver) {
    // Check for network connection
    if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
      UIUtils.showSnackBar(mContext, view, R.string.error_check_your_connection, 0, getThemeModel().getColorPrimary());
    } else {
      // Only articles not yet downloaded or downloading are sent to the access check.
      requestAllArticlesDownloadWithAccessCheck(view, getDownloadArticlesList(aipArticleDetailsData), downloadObserver);
    }
  }

  /**
   * Check the delete confirmation for single article from the list at the given itemPosition. This
   * displays the dialog for confirmation
   *
   * @param articleInfo           Article details of selecte article to perform delete operation
   * @param deleteArticleContentObserver observer receiving the delete result
   * @param itemPosition  position of the article in the list to delete
   */
  public void handleArticleDeleteOperation(ArticleInfo articleInfo, SingleObserver<AipArticleDeleteModel> deleteArticleContentObserver, int itemPosition) {
    // Bookmarked or noted articles get an information dialog with only an OK button, so their
    // content is never deleted from this dialog.
    boolean isSpecialArticle = articleInfo.isArticleBookmarked() || articleInfo.isNoteAdded();
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);

    alertDialogBuilder.setTitle(isSpecialArticle ? mContext.getResources().getString(R.string.alert) : mContext.getResources().getString(R.string.cd_title));
    alertDialogBuilder.setMessage(isSpecialArticle ? mContext.getResources().getString(R.string.cd_article_bookmark_note_delete_msg)
            : mContext.getResources().getString(R.string.cd_message));


    if (!isSpecialArticle) {
      alertDialogBuilder.setPositiveButton(mContext.getString(R.string.delete),
              (arg0, arg1) -> deleteArticleContent(articleInfo, itemPosition)
                      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                      .subscribe(deleteArticleContentObserver));
    }

    // For bookmarked or noted articles, OK only dismisses the dialog.
    alertDialogBuilder.setNegativeButton(isSpecialArticle ? mContext.getString(R.string.ok) : mContext.getString(R.string.cancel),
            (arg0, arg1) -> arg0.dismiss());

    UIUtils.displayAlertDialogWithThemeButtonTextColor(alertDialogBuilder, Color.parseColor(mThemeModel.getColorAccent()));
  }

  public void handleCancelArticlesDownloadOperation(List<ArticleInfo> aipArticleDetailsData) {
    ContentDownloadHelper.getInstance().cancelArticlesDownload(mContext.getApplicationContext(), getCancelArticlesDownloadingList(aipArticleDetailsData));
  }


  /**
   * Register listener to track download action changes and update UI
   *
   * @param articleInfoDownloadObserver Observer to handle download change
   */
  public void registerDownloadActionChangeListener(SingleObserver<ArticleInfo> articleInfoDownloadObserver) {

    IntentFilter downloadIntentFilter = new IntentFilter();
    // Listens on three download broadcast actions through the local broadcast manager, so only
    // broadcasts sent inside the app are delivered.
    downloadIntentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER");
    downloadIntentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOAD_DETAILS");
    downloadIntentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.downloadingbroadcast");
    downloadIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

    mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
    mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(mDownloadActionChangeReceiver, downloadIntentFilter);

    // Assigned after registering, so a broadcast delivered right away could reach
    // processArticleDownload while mDownloadObserver is still null.
    mDownloadObserver = articleInfoDownloadObserver;
  }

  /**
   * @param view                  holding the views
   * @param allArticlesPiiList          article pii list of selected articles
   * @param downloadArticleObserver observer holding the access parameters object
   */
  public void requestAllArticlesDownloadWithAccessCheck(View view, List<String> allArticlesPiiList, SingleObserver<AccessParameters> downloadArticleObserver) {
    // Check for network connection
    if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
      UIUtils.showSnackBar(mContext, view, R.string.error_check_your_connection, 0, getThemeModel().getColorPrimary());
      return;
    }

    // The access check runs on a background scheduler; the resulting AccessParameters reach the
    // observer on the main thread.
    Single.fromCallable((Callable<AccessParameters>) () -> AccessController.checkAccessForAipArticle(mContext.getApplicationContext(), Integer.toString(getAipNavigationModel().getJournalId()),
            allArticlesPiiList))
            .subscribeOn(Schedulers.newThread())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(downloadArticleObserver);
  }

  /**
   * @param view                  holding the views
   * @param articleInfoId         article pii
   * @param downloadArticleObserver observer holding the access parameters object
   */
  public void requestArticleDownloadWithAccessCheck(View view, String articleInfoId, SingleObserver<AccessParameters> downloadArticleObserver) {
    // Check for network connection
    if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
      UIUtils.showSnackBar(mContext, view, R.string.error_check_your_connection, 0, getThemeModel().getColorPrimary());
      return;
    }

    // Same as the bulk check but for a single article id.
    Single.fromCallable((Callable<AccessParameters>) () -> AccessController.checkAccessForAipArticle(mContext.getApplicationContext(), Integer.toString(getAipNavigationModel().getJournalId()),
            articleInfoId))
            .subscribeOn(Schedulers.newThread())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(downloadArticleObserver);
  }

  /*
   * Tags the AIP screen with the journal name and issn
   */
  public void sendAnalytics(Context context) {
    AnalyticsManager.getInstance()
            .tagAipScreenScreen(context, mAipNavigationModel.getJournalName(), mAipNavigationModel.getJournalIssn());
  }

  /*
   * Notifies analytics about the screen being resumed or paused
   */
  public void sendAnalytics(boolean resume) {
    if (resume) {
      AnalyticsManager.getInstance().onResume();
    } else {
      AnalyticsManager.getInstance().onPause();
    }
  }

  public void sendAnalyticsForArticleDelete(Context context,ArticleInfo articleInfo) {
    AnalyticsManager.getInstance()
            .tagArticleDelete(context, articleInfo);
  }

  /**
   * Sets the article in press navigation data
   *
   * @param aipNavigationModel Model Class that holds aip details
   */
  public void setAipNavigationModel(AipNavigationModel aipNavigationModel) {
    mAipNavigationModel = aipNavigationModel;
    // The theme is reloaded from the new model's ISSN, so set the navigation model before any
    // dialog or snackbar reads getThemeModel.
    setThemeModel(getAipNavigationModel().getJournalIssn());
  }

  /**
   * Updates the selected article info to be used, easy to access the deletion or dialog display
   *
   * @param articleInfoId the selected article in the list
   */
  public void setSelectedArticleInfoId(String articleInfoId) {
    mSelectedArticleInfoId = articleInfoId;
  }

  /**
   * Store the total articles count for later use avoiding repeated calls to fetch the same information
   * from server
   *
   * @param totalCount Total Articles Count of Aip Journal
   */
  public void setStoredTotalCount(int totalCount) {
    mStoredTotalCount = totalCount;
  }

  /**
   * Starts download of all article abstracts for the given journal issue
   */
  public void startDownloadArticlesAbstract() {
    // Check for network connection
    if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
      return;
    }

    //start download
    ContentDownloadHelper.getInstance().downloadAipArticlesAbstract(mContext.getApplicationContext(),
            getAipNavigationModel().getJournalIssn(), getAipNavigationModel().getJournalId());
  }

  /**
   * unregisters listener to track download action changes
   */
  public void unregisterDownloadActionChangeListener(Context context) {
    // Must use the same local broadcast manager as registration, which used the application
    // context; it fails if registration never ran, because the receiver is then null.
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
  }

  public Single<Map<String, ArticleInfo>> updateAipScreen(List<ArticleInfo> aipArticleDetailsData) {
    // Sends every article id in the list for a refreshed download status and bookmark and note
    // counts; the map returned is keyed by article id.
    return Single.fromCallable((Callable<Map<String, ArticleInfo>>) () ->
            new ArticleHelper().getArticlesDownloadStatusNotesAndBookmarkCountUpdates(mContext.getApplicationContext(), getAllArticlesPiiList(aipArticleDetailsData)))
            .subscribeOn(Schedulers.newThread());
  }

  /**
   * Performs operation on receiving intent changes in download service. Completed or cancelled
   * downloads are passed on to update the UI
   */
  private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener = new DownloadActionChangeReceiver.OnDownloadActionListener() {
    @Override
    public void onDownloadingUpdateBadge(int i) {
      // Not used here
    }

    @Override
    public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
      // Not used here
    }

    // Completed and cancelled downloads take the same path, so the observer sees the new status
    // either way.
    @Override
    public void onDownloadCompleted(DownloadInfo downloadInfo) {
      processArticleDownload(downloadInfo);
    }

    @Override
    public void onDownloadCancel(DownloadInfo downloadInfo) {
      processArticleDownload(downloadInfo);
    }
  };
}
