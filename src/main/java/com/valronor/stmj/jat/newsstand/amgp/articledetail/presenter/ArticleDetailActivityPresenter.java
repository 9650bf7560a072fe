/*
 * Coordinates the article detail screen outside the activity: it reads the transfer model from the
 * launching intent or deep-link data, loads ad configuration and the journal, and then builds the
 * pager list of articles on a background thread, inserting full-page ad entries at a fixed
 * interval when they are configured. The selected position, the current article id and the total
 * count are kept in step with that mixed list whenever ads are added or removed, so the activity
 * can show a 1-based article number that skips ads. The presenter also owns the bottom sheets for
 * supplements, fonts, citation, notes, outline, PDF and content innovation; each sheet's setup
 * method stores its behavior and views and must run before that sheet is opened or closed.
 * Download broadcasts received after registration are turned into ArticleDownloadInfoModel results
 * for the observer passed at registration, and several methods build intents for the media, widget
 * and PDF-sharing screens.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.api.ci.ContentInnovationServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.app.AppAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter.ArticleBottomNavRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter.ArticleContentInnovationRecyclerView;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter.ArticleDetailNoteRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter.ArticleOutlineRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter.ArticleSupplementOptionRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view.ArticleDetailMediaActivity;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.callback.ArticleNotesItemClickListener;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.callback.ArticleOutlineReferenceCallback;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleContentInnovationModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDetailMediaModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDetailTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDownloadInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleOutlineModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticlePageNameAndType;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleSupplementOption;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailContentInnovationActivity;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailFragment;
import com.valronor.stmj.jat.newsstand.amgp.bean.AdDetail;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.NotesBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.UsageTrackingBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.ContentInnovationResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.database.NotesHelper;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadConstants;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.ipauth.IPAuthManager;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.receiver.DownloadActionChangeReceiver;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Most fields are views or behaviors passed in by the setup methods and stay null until the
 * matching setup call has run. Database and network work is started on new threads, and results
 * come back on the Android main thread before they touch those views, except where a method says
 * otherwise.
 */
public class ArticleDetailActivityPresenter {

    /**
     * Values held by mLastSwipe. setLastSwipeLeft and setLastSwipeRight write the literals 1 and
     * 2, which equal LAST_SWIPE_LEFT and LAST_SWIPE_RIGHT, so comparing getLastSwipe() with these
     * constants works.
     */
    public static final int LAST_SWIPE_NONE = 0;
    public static final int LAST_SWIPE_LEFT = 1;
    public static final int LAST_SWIPE_RIGHT = 2;
    /**
     * Target of content innovation item clicks. It is stored in setupContentInnovationBottomSheet,
     * the same call that creates the adapter whose clicks reach it through
     * mOnContentInnovationItemClickListener.
     */
    private OnContentInnovationItemSelected mOnContentInnovationItemSelected;
    /**
     * Colors are read from this model as strings and parsed with Color.parseColor, which throws
     * IllegalArgumentException for an unparseable color. updateTheme replaces it with the journal
     * theme except for level 1 transfers.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    /**
     * Assigned in setup from the intent extra or from the deep-link model. The article list query,
     * the ad level choice, titles and the media intents all read origin screen, ISSN or article
     * ids from it, so setup must have returned true before any of them run.
     */
    private ArticleDetailTransferModel mTransferModel;
    /**
     * Ad unit ids stored by setupAdKeys. The phone and tablet ids feed the banner, the skyscraper
     * id feeds the tablet ad in each sheet, and the four full-page ids decide whether full-page
     * ads are inserted into the article list.
     */
    private String mAdIdPhone;
    private String mAdIdTablet;
    private String mSkyScraperAdId;
    private String mFullPageAdLandscapeTablet;
    private String mFullPageAdPotraitTablet;
    private String mFullPageAdSmallPhone;
    private String mFullPageAdLargePhone;
    /**
     * Chosen in setupAdsData: app level when the origin screen is 2, journal level for any other
     * origin. It is passed on when the banner and full-page ad details are built.
     */
    private AdDetail.AdLevel mAdLevel;
    /**
     * Both are filled only when the journal lookup in setJournalNameFromDb succeeds; the id stays
     * -1 until then. loadData is started from that success callback after both assignments, so the
     * article list query sees the real journal id.
     */
    private JournalBean mJournalBean;
    private int mJournalId = -1;
    /**
     * One behavior per sheet, each created by its setup method with peek height 0 and state
     * collapsed. isBottomSheetExpanded and resetBottomSheets read all seven, so every sheet setup
     * must have run before either is called.
     */
    private BottomSheetBehavior mBottomSheetBehaviorArticleSupplement;
    private BottomSheetBehavior mBottomSheetBehaviorArticleFont;
    BottomSheetBehavior mBottomSheetBehaviorArticleOutline;
    private BottomSheetBehavior mBottomSheetBehaviorArticlePdf;
    private BottomSheetBehavior mBottomSheetBehaviorArticleCitation;
    private BottomSheetBehavior mBottomSheetBehaviorArticleNotes;
    private BottomSheetBehavior mBottomSheetBehaviorArticleContentInnovation;
    /**
     * Parent: Bottom Sheet Items
     */
    private List<ArticleSupplementOption> mArticleSupplementOptionList = new ArrayList<>();
    /**
     * Plain store for the activity; nothing in this class reads it apart from
     * getCurrentArticleFontSize.
     */
    private int mCurrentFontSize = 0;
    /**
     * Plain flag set and read by the activity; the content innovation methods here do not consult
     * it.
     */
    private boolean mContentInnovationAvailable;
    /**
     * Button passed to setupContentInnovationBottomSheet. loadContentInnovationContent gives it an
     * icon, tint and visibility, and a single-widget open uses it as the shared element of the
     * transition.
     */
    private ImageButton ibArticleCiButtonImage;
    /**
     * Last response shown in the sheet; the click lambda passes it to the listener together with
     * the clicked item, so a listener always sees the response that filled the list.
     */
    private ContentInnovationResponseBean mContentInnovationResponseBean;
    /**
     * Parent : Pdf Download controls
     */
    private File mArticlePdfFile;
    /**
     * Recreated each time the PDF sheet opens and disposed when it closes.
     * getArticlePdfCompositeDisposable exposes it so work added by callers ends together with the
     * sheet.
     */
    private CompositeDisposable mArticlePdfCompositeDisposable;


    /**
     * Recreated before each notes fetch. The fetch's observer adds its Disposable here in
     * onSubscribe, so closing the notes sheet disposes a pending query and its result callbacks do
     * not run.
     */
    private CompositeDisposable mArticleNoteCompositeDisposable;
    /**
     * Created on the first setArticleSupplementOptionAdapter call and reused afterwards by
     * swapping the option list into it.
     */
    private ArticleSupplementOptionRecyclerAdapter mArticleSupplementOptionRecyclerAdapter;
    /**
     * Used in article supplement option
     */
    private ArticleSupplementOptionRecyclerAdapter.OnItemClickListener mArticleSupplementOptionItemClickListener;
    /**
     * Adapter of the article content innovation list
     */
    private ArticleContentInnovationRecyclerView mArticleContentInnovationAdapter;
    /**
     * Created empty in setupArticleNoteBottomSheet and attached to the notes list only when a
     * fetch returns at least one note.
     */
    private ArticleDetailNoteRecyclerAdapter mArticleDetailNoteRecyclerAdapter;
    /**
     * Bottom navigation adapter handed in by the activity; the notes fetch marks its entry 5
     * available or unavailable depending on whether notes exist.
     */
    private ArticleBottomNavRecyclerAdapter mArticleBottomNavRecyclerAdapter;
    /**
     * Notes list view stored by setupArticleNoteBottomSheet; progress and empty states are
     * switched around it through UIUtils.
     */
    private RecyclerView rvArticleNotes;
    /**
     * Single Ad holder [banner / Supplement - skyscrapeer / Pdf ] : Parent
     */
    private LinearLayout llArticleBannerAdView, llArticleSupplementAdLayout, llArticlePdfAdView,
            llArticleFontAdContainer, llArticleCitationAdView, llArticleNoteAdContainer,
            llArticleOutlineAdView;
    /**
     * Id of the article on screen. It is used to find the article again after ads are added or
     * removed and to filter download progress broadcasts to this article.
     */
    private String mCurrentArticleInfoId;
    /**
     * Store information of total Article and current position
     */
    private int mCurrentSelectedArticlePos, mTotalArticleCount;
    /**
     * Number of supplement types available in the article
     */
    private int mNoOfSupplementsTypeAvailableInArticle = 0;
    /**
     * Number of articles between full-page ads, read from shared preferences in setupAdsData. A
     * value below 1 disables both ad insertion and the ad correction in
     * checkNoOfAdsPreviouslyDisplay.
     */
    private int mAdInterval;
    /**
     * ISSN recorded by setJournalNameFromDb just before the journal query starts; the activity
     * reads it back through getPreviousIssn.
     */
    private String mPreviousIssn;
    /**
     * viewingArticle gates download progress updates in the broadcast listener; the other two
     * flags are plain stores for the activity.
     */
    private boolean firstTimeLaunch, viewingArticle, accessibilityDialogVisible;
    /**
     * Citation text view stored by setupArticleCitationBottomSheet and filled on each
     * openArticleCitationOptions call.
     */
    private TextView mArticleCitationTextView;
    /**
     * Starts at LAST_SWIPE_NONE; after construction only the two setters change it.
     */
    private int mLastSwipe = LAST_SWIPE_NONE;
    /**
     * Views involved in outline operation
     */
    ArticleOutlineRecyclerAdapter mArticleOutlineAdapter;
    /**
     * Outline sheet views. Exactly one of the list and the empty view is visible at a time:
     * setupArticleOutline starts in the empty state and the outline query result switches between
     * them.
     */
    RecyclerView rvArticleOutline;
    View tvArticleOutlineEmpty;
    /**
     * PDF sheet subheading; openArticlePdfOptions writes the article size into it.
     */
    private TextView tvArticlePdfSubHeading;
    /**
     * Set by setupDownloadContainerViews. showArticleDownloadOptions switches between the progress
     * bar and the download button inside the container, or fades the container out.
     */
    private View mArticleDownloadContainer;
    private ImageButton mArticleDetailArticleDownload;
    private ProgressBar mProgressArticleDownload;
    /**
     * Created anew by each registerArticleDownloadListener call; unregisterArticleDownloadListener
     * removes the instance held at that moment.
     */
    private DownloadActionChangeReceiver mDownloadActionChangeReceiver;
    /**
     * Receives the ArticleDownloadInfoModel built for each completed or cancelled download;
     * supplied at registration.
     */
    private SingleObserver<ArticleDownloadInfoModel> mArticleDownloadObserver;
    /**
     * Passed to the phone sizing helper whenever a sheet is sized on a phone or on a tablet
     * without network.
     */
    private int mAppBarLayoutHeight;
    /**
     * Forwards list item clicks together with the stored response bean.
     */
    private ArticleContentInnovationRecyclerView.OnContentInnovationItemClickListener mOnContentInnovationItemClickListener =
            (view, position, contentInnovationModel) -> mOnContentInnovationItemSelected.onContentInnovationItemSelected(mContentInnovationResponseBean, view, position,
                    contentInnovationModel);
    /**
     * View contains Rv and 2 layouts for loading and empty
     */
    private View rlArticleNotesEmptyContainer, rlArticleNoteProgressContainer;

    /**
     * Inserts the full-page AdDetail after every mAdInterval-th article, mutating and returning
     * the same list, then finds the selected article again and stores the total. The same AdDetail
     * instance is placed at every slot. No ad is placed where the article at the slot or the entry
     * right after it is a CME article; the counter then stays at the interval, so the check
     * repeats on the next entry.
     */
    private List<Object> addFullPageAdInArticlesList(Context mActivityContext,
                                                     List<Object> finalList, boolean addEveryMilestone) {

        // A null or empty list yields a new empty list, and position and count are left untouched.
        if (finalList == null || finalList.isEmpty()) {
            return new ArrayList<>(1);
        }
        // Resolved once before the loop; which of the four full-page ids applies is left to
        // AppUtils, together with the ad level.
        AdDetail mAdDetail = AppUtils.getFullPageAdDetail(mActivityContext,
                mAdLevel,
                mFullPageAdLandscapeTablet,
                mFullPageAdPotraitTablet,
                mFullPageAdSmallPhone,
                mFullPageAdLargePhone);

        // With no interval, no network or addEveryMilestone false, nothing is inserted, but
        // position and total are still refreshed from the list as it stands.
        if (mAdInterval < 1 || !AppUtils.checkNetwork(mActivityContext.getApplicationContext()) || !addEveryMilestone) {
            setCurrentArticlePositionFromArticlePii(getCurrentSelectedArticleInfoId(), finalList);
            setTotalArticleCount(finalList.isEmpty() ? mTransferModel.getArticleInfoIdList().size() : finalList.size(), finalList);
            return finalList;
        }

        // A list that already holds an ad is returned as is, so insertion never runs twice on one
        // list; the stored total is then the list size with ads included.
        if (isAdObjectAvailableInList(finalList)) {
            setCurrentArticlePositionFromArticlePii(getCurrentSelectedArticleInfoId(), finalList);
            setTotalArticleCount(finalList.isEmpty() ? mTransferModel.getArticleInfoIdList().size() : finalList.size(), finalList);
            return finalList;
        }

        // Counting starts at 1, so the first ad lands after exactly mAdInterval articles. Example
        // with interval 2 and [A0,A1,A2,A3,A4]: ads go after A1 and A3, giving
        // [A0,A1,Ad,A2,A3,Ad,A4].
        int articleCount = 1;
        // The bound is re-read on every pass, so entries inserted during the loop are visited too;
        // an inserted ad is not an ArticleInfo and just moves the counter from 0 to 1.
        for (int index = 0; index < finalList.size(); index++) {
            ArticleInfo nextObj = null;

            if (finalList.get(index) instanceof ArticleInfo) {
                nextObj = (ArticleInfo) finalList.get(index);
            }

            // Reached when enough articles have passed; if the current entry is not a plain
            // article the counter is not reset, and the next entry is tried.
            if (articleCount == mAdInterval) {
                if (nextObj != null &&
                        !nextObj.isCmeArticle() &&
                        !isNextArticleCme(index + 1, finalList)) {
                    // The ad goes right after the current article, and the counter restarts at 0.
                    // At the end of the list isNextArticleCme is false, so an ad can be appended
                    // after the last article.
                    finalList.add(index + 1, mAdDetail);
                    articleCount = 0;
                }
            } else {
                articleCount++;
            }
        }

        setCurrentArticlePositionFromArticlePii(getCurrentSelectedArticleInfoId(), finalList);
        // After insertion the total is the number of requested article ids, so it excludes ad
        // entries.
        setTotalArticleCount(mTransferModel.getArticleInfoIdList().size(), finalList);
        return finalList;

    }

    /**
     * Copies the cached PDF from the folder of tempPdfFileLocation into a temp_pdf folder under
     * the download directory, then renames the copy after the article title so the shared file
     * carries a readable name. It returns the new absolute path, or null when the copy reports
     * failure or any step throws.
     */
    private String changePDFName(Context context, String tempPdfFileLocation, String title) {
        try {

            // Titles longer than 128 characters are cut to 128 before HTML conversion, which keeps
            // the file name length bounded.
            if (StringUtils.isNotBlank(title) && title.length() > 128) {
                title = title.substring(0, 128);
            }
            String filePath = DownloadConstants.getDefaultDownloadDirectory(context) + File.separator + "temp_pdf/";
            // Folder part of the path, everything before the last slash; the file taken from that
            // folder is always the file_name_pdf name. A path without a slash makes substring
            // throw, which the catch turns into null.
            String isPrePresent = tempPdfFileLocation.substring(0, tempPdfFileLocation.lastIndexOf("/"));
            if (AppUtils.copyFile(new File(isPrePresent, context.getString(R.string.file_name_pdf)),
                    filePath)) {
                File from = new File(filePath, context.getString(R.string.file_name_pdf));
                // HTML is converted to text and each run of non-letter characters becomes one
                // underscore; Java's \p{Alpha} covers ASCII letters only. Example: a title
                // rendered as "Heart & Lung 2" becomes "Heart_Lung_.pdf".
                File to = new File(filePath, AppUtils.fromHtml(title).toString().
                        replaceAll("[^\\p{Alpha}]+", "_") + ".pdf");
                from.renameTo(to);
                return to.getAbsolutePath();
            } else return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only when index i lies inside the list and holds a CME ArticleInfo; an index past the
     * end or an ad entry counts as not CME.
     */
    private static boolean isNextArticleCme(int i, List<Object> newInnerList) {
        return i < newInnerList.size() && newInnerList.get(i) instanceof ArticleInfo &&
                ((ArticleInfo) newInnerList.get(i)).isCmeArticle();
    }

    /**
     * Linear scan for any AdDetail. Callers use it to stop insertion from running twice on one
     * list and to decide whether removal is needed.
     */
    private static boolean isAdObjectAvailableInList(List<Object> newInnerList) {
        if (newInnerList.isEmpty())
            return false;

        for (int i = 0; i < newInnerList.size(); i++) {
            if (newInnerList.get(i) instanceof AdDetail) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the given count is stored; each caller decides whether that count includes ad entries.
     */
    private void setTotalArticleCount(int totalArticleCount, List<?> finalList) {
        mTotalArticleCount = totalArticleCount;
    }

    /**
     * Finds the article by building a probe ArticleInfo that has only the id and calling indexOf,
     * so the match depends on how ArticleInfo.equals treats such a probe. When nothing matches,
     * the position becomes -1. Null or empty lists and blank ids leave both the position and the
     * stored id unchanged.
     */
    private void setCurrentArticlePositionFromArticlePii(String articleInfoId, List<?> finalList) {
        if (finalList != null && !finalList.isEmpty() && !StringUtils.isBlank(articleInfoId)) {
            ArticleInfo articleInfo = new ArticleInfo();
            articleInfo.setArticleInfoId(articleInfoId);
            setCurrentSelectedArticlePos(finalList.indexOf(articleInfo));
            setCurrentArticleInfoId(articleInfoId);
        }
    }

    public void setCurrentArticleInfoId(String articleInfoId) {
        mCurrentArticleInfoId = articleInfoId;
    }

    public String getCurrentArticleInfoId() {
        return mCurrentArticleInfoId;
    }

    /**
     * The position indexes the mixed list, ads included; it is recalculated here whenever ads are
     * added or removed.
     */
    public void setCurrentSelectedArticlePos(int currentSelectedArticlePos) {
        mCurrentSelectedArticlePos = currentSelectedArticlePos;
    }

    /**
     * @return string Issue info
     */
    private static String getIssueInformation(ArticleInfo articleInfoMedia) {
        // Built only when volume, issue number and release date display are all present; otherwise
        // null. Example: display text R, volume 12 and issue 3 give "R | Volume 12 | Issue 3".
        String mIssueInformation = null;
        if (articleInfoMedia.getIssueVol() != null &&
                articleInfoMedia.getIssueNo() != null && articleInfoMedia.getReleaseDateDisplay() != null)
            mIssueInformation = articleInfoMedia.getReleaseDateDisplay() + " | Volume " +
                    articleInfoMedia.getIssueVol() + " | Issue " +
                    articleInfoMedia.getIssueNo();
        return mIssueInformation;
    }

    /**
     * Private twin of getCurrentArticleInfoId that reads the same field.
     */
    private String getCurrentSelectedArticleInfoId() {
        return mCurrentArticleInfoId;
    }

    /**
     * Can be set wherever required to indicate current article font size
     *
     * @param mCurrentFontSize
     */
    public void setCurrentArticleFontSize(int mCurrentFontSize) {
        // Plain store; no method here changes the font size on its own.
        this.mCurrentFontSize = mCurrentFontSize;
    }

    public boolean isFirstTimeLaunch() {
        return firstTimeLaunch;
    }

    public void setFirstTimeLaunch(boolean firstTimeLoad) {
        firstTimeLaunch = firstTimeLoad;
    }

    public boolean isContentInnovationAvailable() {
        return mContentInnovationAvailable;
    }

    public void setContentInnovationAvailable(boolean contentInnovationAvailable) {
        mContentInnovationAvailable = contentInnovationAvailable;
    }

    /**
     * Shows the content innovation entry point for a response: the icon is chosen from the widget
     * count and icon name, tinted with the theme accent, the response is stored for click
     * forwarding and the sheet list is replaced. setupContentInnovationBottomSheet must have run
     * first, because it stores the button and adapter used here.
     */
    public void loadContentInnovationContent(Context mActivityContext,
                                             ContentInnovationResponseBean contentInnovationResponseBean) {

        UIUtils.setContentInnovationIcon(mActivityContext,
                contentInnovationResponseBean.getWidgetModel().size(),
                contentInnovationResponseBean.getArticleCiIconName(),
                ibArticleCiButtonImage);

        // The icon helper may leave the button without a drawable; tinting is skipped then, but
        // the button is still made visible. mutate keeps the tint off other users of the same
        // drawable.
        if (ibArticleCiButtonImage.getDrawable() != null)
            androidx.core.graphics.drawable.DrawableCompat.setTint(ibArticleCiButtonImage.getDrawable().mutate(),
                    Color.parseColor(mThemeModel.getColorAccent()));

        // Stored before the adapter swap, so clicks on the new items forward this response and not
        // the previous one.
        mContentInnovationResponseBean = contentInnovationResponseBean;
        mArticleContentInnovationAdapter.swapAdapter(contentInnovationResponseBean.getWidgetModel());
        ibArticleCiButtonImage.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the service's Single unchanged; no scheduler is applied here, so threading is up to
     * the service and the subscriber.
     */
    public Single<ContentInnovationResponseBean> processContentInnovationCall(Context context, String articleInfoId,
                                                                         String journalIssn, boolean refresh) {
        return ContentInnovationServiceFactory.getContentInnovationService().process(context, articleInfoId,
                journalIssn, refresh);
    }

    public int getLastSwipe() {
        return mLastSwipe;
    }

    public void setLastSwipeLeft() {
        mLastSwipe = 1;
    }

    public void setLastSwipeRight() {
        mLastSwipe = 2;
    }

    public boolean isAccessibilityDialogVisible() {
        return accessibilityDialogVisible;
    }

    public void setAccessibilityDialogVisible(boolean accessibilityDialogVisible) {
        this.accessibilityDialogVisible = accessibilityDialogVisible;
    }

    public int getAppBarLayoutHeight() {
        return mAppBarLayoutHeight;
    }

    public void setAppBarLayoutHeight(int mAppBarLayoutHeight) {
        this.mAppBarLayoutHeight = mAppBarLayoutHeight;
    }

    /**
     * Turns a list index into a 1-based article number by subtracting the ads before it. The
     * correction applies only when the index is above the interval and inside the list; otherwise
     * index + 1 is returned.
     */
    private int checkNoOfAdsPreviouslyDisplay(int currentPosition, List<Object> objectList) {
        if (currentPosition > mAdInterval && mAdInterval > 0) {
            // Example with interval 2 and [A0,A1,Ad,A2,A3,Ad,A4]: index 6 has two ads before it,
            // so 6 - 2 + 1 = 5, and A4 is the fifth article. Index 2 is not above 2, so the result
            // is 3 without counting.
            if (!objectList.isEmpty() && currentPosition < objectList.size()) {
                int count = 0;
                for (int i = 0; i < currentPosition; ++i) {
                    if (objectList.get(i) instanceof AdDetail)
                        count++;
                }
                return currentPosition - count + 1;
            } else
                return currentPosition + 1;
        } else
            return currentPosition + 1;
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public ArticleDetailTransferModel getTransferModel() {
        return mTransferModel;
    }

    public String getPreviousIssn() {
        return mPreviousIssn;
    }

    public void setPreviousIssn(String mPreviousIssn) {
        this.mPreviousIssn = mPreviousIssn;
    }

    /**
     * Load Class Required data
     *
     * @param context
     * @param articleListObserver
     */
    public void loadData(Context context, SingleObserver<List<Object>> articleListObserver) {
        // Builds the article list on a new thread and delivers it on the main thread; an exception
        // from the query or from ad insertion arrives at the observer's onError. It is started
        // from the journal lookup's success callback, after the journal id and bean are stored.
        Single.fromCallable(() -> getArticleListBasedOnScreenOrigin(context)).
                subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(articleListObserver);
    }

    /**
     * Based on origin screen the respective list articles are set and adds Ad
     *
     * @return List which contains articleinfo and admodel
     */
    private List<Object> getArticleListBasedOnScreenOrigin(Context context) {
        // Runs on the loadData worker thread. The query is chosen by origin screen value: 6, 5 and
        // 3 each have their own helper query, with 5 also taking the journal id, and every other
        // value uses the generic query keyed by the origin.
        List<Object> articleList;
        switch (mTransferModel.getArticleOriginScreen()) {

            case 6:
                articleList = new ArticleHelper().
                        getAipArticlesDataForArticleDetailScreenFromDb(context.getApplicationContext(),
                                mTransferModel.getArticleInfoIdList());
                break;

            case 5:
                articleList = new ArticleHelper().
                        getMostReadArticlesDataForArticleDetailScreenFromDb(context.getApplicationContext(),
                                mJournalId, mTransferModel.getArticleInfoIdList());
                break;

            case 3:
                articleList = new ArticleHelper().
                        getNotesArticlesDataForArticleDetailScreen(context.getApplicationContext(),
                                mTransferModel.getArticleInfoIdList());
                break;

            default:
                articleList = new ArticleHelper().
                        getArticleListForArticleDetailFromSelectedArticleInfoIds(context.getApplicationContext(),
                                mTransferModel.getArticleOriginScreen(),
                                mTransferModel.getArticleInfoIdList());
                break;
        }

        // Count and position are set first from the raw list, so they are valid when no full-page
        // ad is configured; ad insertion then recomputes both.
        setTotalArticleCount(mTransferModel.getArticleInfoIdList().size(), articleList);
        setCurrentArticlePositionFromArticlePii(mTransferModel.getSelectedArticleInfoId(), articleList);

        // Insertion is attempted only when AppUtils reports a full-page ad for these ids;
        // addFullPageAdInArticlesList then applies its own interval and network checks.
        if (AppUtils.isFullPageAdAvailable(context,
                mFullPageAdLandscapeTablet,
                mFullPageAdPotraitTablet,
                mFullPageAdSmallPhone,
                mFullPageAdLargePhone)) {
            return addFullPageAdInArticlesList(context, articleList, true);
        } else {
            setCurrentArticlePositionFromArticlePii(mTransferModel.getSelectedArticleInfoId(), articleList);
            return articleList;
        }

    }

    public JournalBean getJournalBean() {
        return mJournalBean;
    }

    /**
     * Clears the title, then colors the FAB with a white background, a ripple in the secondary
     * color and an icon tinted with the accent, and colors the toolbar.
     */
    public void setupTheme(Context context, ActionBar supportActionBar, FloatingActionButton fab) {

        supportActionBar.setTitle("");
        // The theme is replaced only when none is held; getLevel() == 1 selects the app theme, any
        // other level the theme of the transfer model's journal.
        if (mThemeModel == null)
            mThemeModel = getTransferModel().getLevel() ==
                    1 ? ThemeHelper.getInstance().getAppThemeModel()
                    : ThemeHelper.getInstance().getThemeModel(mTransferModel.getJournalIssn()
            );
        fab.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        fab.setRippleColor(Color.parseColor(getThemeModel().getColorSecondary()));
        // Changing the icon color
        androidx.core.graphics.drawable.DrawableCompat.setTint(fab.getDrawable().mutate(), Color.parseColor(getThemeModel().getColorAccent()));
        // Every color here is parsed from the theme model, so a missing or malformed color string
        // makes Color.parseColor throw.
        UIUtils.setToolBarBackground(supportActionBar, context, Color.parseColor(getThemeModel().getColorToolBar()));

    }

    /**
     * True if any of the seven sheets is fully expanded; dragging, settling and collapsed states
     * count as not expanded. A behavior whose setup has not run is null and throws here.
     */
    public boolean isBottomSheetExpanded() {
        return mBottomSheetBehaviorArticleSupplement.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                mBottomSheetBehaviorArticleFont.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                mBottomSheetBehaviorArticleOutline.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                mBottomSheetBehaviorArticlePdf.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                mBottomSheetBehaviorArticleCitation.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                mBottomSheetBehaviorArticleNotes.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                mBottomSheetBehaviorArticleContentInnovation.getState() == BottomSheetBehavior.STATE_EXPANDED;

    }

    /**
     * Creates the sheet hidden, with peek height 0 and collapsed, and a vertical list with an
     * empty adapter that forwards clicks through mOnContentInnovationItemClickListener. The
     * listener is stored before the adapter is built, so clicks never find it unset.
     */
    public void setupContentInnovationBottomSheet(Context context, View view, RecyclerView rvContentInnovation,
                                                  ViewGroup llArticleContentInnovationAdView,
                                                  ImageButton articleButtonArticleContInnovation,
                                                  OnContentInnovationItemSelected onContentInnovationItemSelected) {
        mBottomSheetBehaviorArticleContentInnovation = BottomSheetBehavior.from(view);
        mBottomSheetBehaviorArticleContentInnovation.setPeekHeight(0);
        mBottomSheetBehaviorArticleContentInnovation.setState(BottomSheetBehavior.STATE_COLLAPSED);
        rvContentInnovation.setLayoutManager(new LinearLayoutManager(context));
        rvContentInnovation.setHasFixedSize(true);
        this.mOnContentInnovationItemSelected = onContentInnovationItemSelected;
        mArticleContentInnovationAdapter = new ArticleContentInnovationRecyclerView(
                new ArrayList<>(),
                mOnContentInnovationItemClickListener);
        rvContentInnovation.setAdapter(mArticleContentInnovationAdapter);
        // dynamic theme
        Drawable ciDrawable = androidx.core.content.ContextCompat.getDrawable(context,
                R.drawable.bg_left_rounded_corner);
        // The rounded background is mutated before tinting so the accent does not spread to other
        // views that load the same resource.
        androidx.core.graphics.drawable.DrawableCompat.setTint(ciDrawable.mutate(), Color.parseColor(mThemeModel.getColorAccent()));
        llArticleContentInnovationAdView.setBackground(ciDrawable);
        // Stored for loadContentInnovationContent and as the shared element when a single widget
        // opens directly.
        ibArticleCiButtonImage = articleButtonArticleContInnovation;
    }

    /**
     * Article Download Container
     */
    public void setupDownloadContainerViews(View mArticleDownloadContainer, ImageButton articleDetailArticleDownload,
                                            ProgressBar progressBarArticleDetailDownload) {
        // Plain stores; showArticleDownloadOptions and the download broadcast listener use these
        // views.
        this.mArticleDownloadContainer = mArticleDownloadContainer;
        mArticleDetailArticleDownload = articleDetailArticleDownload;
        mProgressArticleDownload = progressBarArticleDetailDownload;
    }

    /**
     * Collapsing with peek height 0 leaves nothing of the sheet visible; every close method in
     * this class uses the same pair of calls.
     */
    public void closeArticleContentInnovation() {
        mBottomSheetBehaviorArticleContentInnovation.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehaviorArticleContentInnovation.setPeekHeight(0);
    }

    /**
     * Load Ads required for Article Detail Screen
     *
     * @param context             activity Context
     * @param appAdObserver       for App level ad units
     * @param journalAdsObservers for Journal level ad unit
     */
    private void setupAdsData(Context context, SingleObserver<AppAdsConfigModel> appAdObserver,
                              SingleObserver<JournalAdsConfigModel> journalAdsObservers) {

        // The interval is read here, before the journal lookup that later starts the article list
        // build, so the list build sees it.
        mAdInterval = JBSMSharedPreference.INSTANCE.getAdInterval(context);
        // Origin screen 2 loads the app-level ad configuration list; any other origin loads the
        // journal's configuration by the transfer model ISSN. Each query runs on a new thread and
        // reports to its observer on the main thread.
        if (mTransferModel.getArticleOriginScreen() == 2) {
            mAdLevel = AdDetail.AdLevel.AD_LEVEL_APP;
            Single.fromCallable(() -> DatabaseQueries.getAppAdsConfigModelList(context)).
                    subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(appAdObserver);
        } else {
            mAdLevel = AdDetail.AdLevel.AD_LEVEL_JOURNAL;
            // The ISSN is read when the callable runs on the worker thread, not when this method
            // is called.
            Single.fromCallable(() -> {
                String issn = getTransferModel().getJournalIssn();
                return DatabaseQueries.getJournalAdsConfigModel(context, issn);
            }).
                    subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(journalAdsObservers);
        }

    }

    /**
     * Update the Theme according to the info received in ArticleDetailTransferModel
     *
     * @param issn of journal
     * @return success or failure
     */
    public boolean updateTheme(String issn) {
        // Returns false only for origin 5 when the ISSN differs, case ignored, from the transfer
        // model's; the theme is then left unchanged. Level 1 keeps the current theme and reports
        // true, and any other level replaces it with the journal theme for the ISSN.
        if (getTransferModel().getArticleOriginScreen() == 5 &&
                !getTransferModel().getJournalIssn().equalsIgnoreCase(issn)) {
            return false;
        }
        if (getTransferModel().getLevel() == 1) {
            return true;
        }
        mThemeModel = ThemeHelper.getInstance().getThemeModel(issn);
        return true;
    }

    /**
     * Initialize the Ad keys to load the banner and page full page ad
     *
     * @param mAdIdPhone
     * @param mAdIdTablet
     * @param mSkyScraperAdId
     * @param mFullPageAdLandscapeTablet
     * @param mFullPageAdPotraitTablet
     * @param mFullPageAdSmallPhone
     * @param mFullPageAdLargePhone
     */
    public void setupAdKeys(String mAdIdPhone, String mAdIdTablet, String mSkyScraperAdId,
                            String mFullPageAdLandscapeTablet, String mFullPageAdPotraitTablet,
                            String mFullPageAdSmallPhone, String mFullPageAdLargePhone) {

        // Plain stores. The four full-page ids are read when the article list is built and by
        // isFullPageAdAvailable, so they decide whether ads appear only if they are set before
        // those run.
        this.mAdIdPhone = mAdIdPhone;
        this.mAdIdTablet = mAdIdTablet;
        this.mSkyScraperAdId = mSkyScraperAdId;
        this.mFullPageAdLandscapeTablet = mFullPageAdLandscapeTablet;
        this.mFullPageAdPotraitTablet = mFullPageAdPotraitTablet;
        this.mFullPageAdSmallPhone = mFullPageAdSmallPhone;
        this.mFullPageAdLargePhone = mFullPageAdLargePhone;
    }

    /**
     * Initialize the banner ad view; it stays hidden until shown by showBannerAd
     *
     * @param context
     * @param llArticleBannerAdView
     */
    public void setupBannerAdView(Context context, LinearLayout llArticleBannerAdView) {
        // A fresh PublisherAdView is created on each call and handed to the helper together with
        // the container, ad level and the phone and tablet ids.
        PublisherAdView adView = AppUtils.getPublisherAdview(context); // initialise the banner ad
        this.llArticleBannerAdView = llArticleBannerAdView;
        AppUtils.displayBannerAdViewForArticleDetail(context,
                this.llArticleBannerAdView,
                adView,
                mAdLevel,
                mAdIdPhone,
                mAdIdTablet);
        this.llArticleBannerAdView.setVisibility(View.GONE);
    }

    /**
     * Ignored before setupBannerAdView has run. The banner is shown only when the caller asks and
     * the network check passes, so a call while offline hides it.
     */
    public void showBannerAd(Context context, boolean displayAd) {
        if (llArticleBannerAdView == null)
            return;
        llArticleBannerAdView.setVisibility(AppUtils.checkNetwork(context.getApplicationContext()) && displayAd ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the option list for this article and pushes it to the sheet list; the stored number
     * counts supplement kinds, not files.
     */
    public void processArticleSupplementData(Context context,
                                             RecyclerView rvArticleSupplementOption,
                                             ArticleInfo articleInfo) {
        mNoOfSupplementsTypeAvailableInArticle = populateNoOfSupplementsTypeAvailableInArticle(context, articleInfo);
        setArticleSupplementOptionAdapter(rvArticleSupplementOption);
    }

    public int getNoOfSupplementsTypeAvailableInArticle() {
        return mNoOfSupplementsTypeAvailableInArticle;
    }

    public void setmNoOfSupplementsTypeAvailableInArticle(int noOfSupplementsTypeAvailableInArticle) {
        mNoOfSupplementsTypeAvailableInArticle = noOfSupplementsTypeAvailableInArticle;
    }

    /**
     * Status 42 shows the progress bar in place of the button, status 44 fades the container out,
     * and any other status shows the button.
     */
    public void showArticleDownloadOptions(int downloadStatus) {
        switch (downloadStatus) {
            case 42:
                mArticleDownloadContainer.setVisibility(View.VISIBLE);
                mProgressArticleDownload.setVisibility(View.VISIBLE);
                mArticleDetailArticleDownload.setVisibility(View.GONE);
                break;
            case 44:
                // A 10 ms fade; when it ends the container is hidden and alpha is set back to 1,
                // so a later VISIBLE shows it opaque again.
                mArticleDownloadContainer.animate().alpha(0).setDuration(10).
                        setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mArticleDownloadContainer.setVisibility(View.GONE);
                                mArticleDownloadContainer.setAlpha(1f);
                            }
                        });
                break;
            default:
                mArticleDownloadContainer.setVisibility(View.VISIBLE);
                mProgressArticleDownload.setVisibility(View.GONE);
                mArticleDetailArticleDownload.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Maps a broadcast DownloadInfo to an ArticleDownloadInfoModel on a new thread and hands it to
     * the observer stored at registration, on the main thread.
     */
    private void processArticleDownload(DownloadInfo info) {
        Single.fromCallable(() -> {
            ArticleDownloadInfoModel articleDownloadInfoModel = new ArticleDownloadInfoModel();
            ArticleInfo articleInfo = new ArticleInfo(info.getArticleInfoId());
            // Only entry type 1222 with a non-blank article id is classified: sub type 1212 marks
            // an article download, any other sub type marks a supplement download. Anything else
            // yields a model holding an empty ArticleInfo and no DownloadInfo.
            if (info.getDownloadEntryType() == 1222 &&
                    !StringUtils.isBlank(info.getArticleInfoId())) {

                if (info.getEntrySubType() != 1212) {
                    articleDownloadInfoModel.setSupplementDownloadRequested(true);
                } else {
                    articleInfo.setDownloadStatus(articleInfo.getDownloadStatus());
                    // The status that reaches observers is taken from the DownloadInfo and set on
                    // the model.
                    articleDownloadInfoModel.setArticleDownloadStatus(info.getDownloadStatus());
                    articleDownloadInfoModel.setArticleDownloadRequested(true);
                }
                // Both classified cases carry the ArticleInfo built from the broadcast id and the
                // DownloadInfo itself, which checkMediaDownloadedForArticle later reads.
                articleDownloadInfoModel.setArticleInfo(articleInfo);
                articleDownloadInfoModel.setDownloadInfo(info);

            } else {
                articleDownloadInfoModel.setArticleInfo(new ArticleInfo());

            }
            return articleDownloadInfoModel;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mArticleDownloadObserver);
    }

    /**
     * A new listener is made for each receiver; it reads presenter state when a broadcast arrives,
     * not when it is created.
     */
    private DownloadActionChangeReceiver.OnDownloadActionListener getDownloadActionListener() {
        return new DownloadActionChangeReceiver.OnDownloadActionListener() {
            @Override
            public void onDownloadingUpdateBadge(int countOfActiveDownload) {

            }

            @Override
            public void onDownloadInfoUpdated(DownloadInfo info) {
                // Progress reaches the UI only while an article is being viewed, only for sub
                // types other than 1214 and 1218, and only for the article currently on screen,
                // with ids compared ignoring case.
                if (isViewingArticle()) {

                    if (info.getEntrySubType() != 1214 &&
                            info.getEntrySubType() != 1218) {

                        if (info.getArticleInfoId().equalsIgnoreCase(getCurrentArticleInfoId())) {
                            showArticleDownloadOptions(info.getDownloadStatus());
                        }
                    }
                }

            }

            // Completion and cancellation take the same path; the observer tells them apart
            // through the DownloadInfo in the model.
            @Override
            public void onDownloadCompleted(DownloadInfo info) {
                processArticleDownload(info);
            }

            @Override
            public void onDownloadCancel(DownloadInfo info) {
                processArticleDownload(info);

            }
        };
    }

    public void registerArticleDownloadListener(Context context, SingleObserver<ArticleDownloadInfoModel> articleDownloadObserver) {
        /*
         * Use intent filter to update UI
         * receive broadcast
         */

        IntentFilter intentFilter = new IntentFilter();
        // Three actions share this filter with the default category; the media info action gets
        // its own filter below, and both filters point at the same receiver.
        intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER");
        intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOAD_DETAILS");
        intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.downloadingbroadcast");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Each call creates a new receiver, and unregisterArticleDownloadListener removes only the
        // one held last, so every register call should be matched by an unregister before the next
        // register.
        mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
        mDownloadActionChangeReceiver.setDownloadActionChangeListener(getDownloadActionListener());
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(mDownloadActionChangeReceiver, intentFilter);
        IntentFilter intentFilterNew = new IntentFilter("com.valronor.stmj.jat.newsstand.amgp.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO");
        intentFilterNew.addCategory(Intent.CATEGORY_DEFAULT);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(mDownloadActionChangeReceiver, intentFilterNew);
        // Local broadcasts are delivered later on the main thread, so the observer stored here is
        // in place before any callback of this receiver can run processArticleDownload.
        this.mArticleDownloadObserver = articleDownloadObserver;
    }

    public void unregisterArticleDownloadListener(Context context) {
        // LocalBroadcastManager.getInstance returns one shared instance per process, so this
        // reaches the manager used at registration even with a different context.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
    }

    /**
     * Fetch the media files of the article
     *
     * @param context
     * @param articleInfoId
     * @param journalId                   journal ISSN
     * @param isMediaDownloadNotStarted
     * @param mediaListObserverObservable
     */
    private void getArticleMediaFilesAndRunScript(Context context, String articleInfoId, String journalId,
                                                  boolean isMediaDownloadNotStarted,
                                                  SingleObserver<List<ArticleDetailMediaModel>> mediaListObserverObservable) {
        // Queries the media model list on a new thread and posts it to the observer on the main
        // thread; no script runs in this method.
        Single.fromCallable(() ->
                new ArticleHelper().getArticleMediaModelList(context, articleInfoId,
                        journalId, isMediaDownloadNotStarted))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mediaListObserverObservable);
    }

    /**
     * After a short delay, runs the media script of a single media download or fetches the article media files
     *
     * @param context
     * @param articleDownloadInfoModel    download info of the article
     * @param mediaListObserverObservable
     * @param articleDetailFragment       fragment whose web view runs the script
     */
    public void checkMediaDownloadedForArticle(Context context, ArticleDownloadInfoModel articleDownloadInfoModel,
                                               SingleObserver<List<ArticleDetailMediaModel>> mediaListObserverObservable,
                                               ArticleDetailFragment articleDetailFragment) {

        // Completable.delay runs on the computation scheduler, so the block below executes on a
        // computation thread one second after the call; the subscription is neither kept nor
        // disposed.
        Completable.complete()
                .delay(1000, TimeUnit.MILLISECONDS)
                .doOnComplete(
                        () -> {
                            String articleInfoId, journalId;
                            boolean isMediaDownloadNotStarted = false;
                            // A model carrying DownloadInfo came from a download broadcast: a
                            // single-media download with a fragment present runs the script for
                            // that file in the fragment's web view and stops; otherwise the
                            // article's media list is fetched.
                            if (articleDownloadInfoModel.getDownloadInfo() != null) {
                                if (articleDownloadInfoModel.getDownloadInfo().isSingleMediaDownload() && articleDetailFragment != null) {
                                    AppUtils.runScriptBasedOnDownloadStatus(articleDownloadInfoModel.getDownloadInfo().getDownloadStatus(),
                                            articleDownloadInfoModel.getDownloadInfo().getDownloadedArticleMediaFileName(), articleDetailFragment.webViewArticleDetail);
                                    return;
                                } else {
                                    articleInfoId = articleDownloadInfoModel.getArticleInfo().getArticleInfoId();
                                    journalId = articleDownloadInfoModel.getArticleInfo().getJournalISSN();
                                }


                            } else {
                                // No DownloadInfo means no download has started. A missing
                                // ArticleInfo, or an article whose audio and video flags are both
                                // other than 1, ends here; otherwise the fetch is told that
                                // download has not started.
                                isMediaDownloadNotStarted = true;
                                if (articleDownloadInfoModel.getArticleInfo() == null)
                                    return;

                                ArticleInfo articleInfo = articleDownloadInfoModel.getArticleInfo();

                                if (!(articleInfo.getHasAudio() == 1 || articleInfo.getHasVideo() == 1)) {
                                    return;
                                }
                                articleInfoId = articleDownloadInfoModel.getArticleInfo().getArticleInfoId();
                                journalId = articleDownloadInfoModel.getArticleInfo().getJournalISSN();
                            }
                            getArticleMediaFilesAndRunScript(context, articleInfoId, journalId,
                                    isMediaDownloadNotStarted, mediaListObserverObservable);
                        }

                )
                .subscribe();
    }

    /**
     * Returns a Single that, on a new thread, inserts ads into the given list in place when the
     * network is up, full-page ads are configured and the list holds none yet; otherwise the list
     * comes back untouched. No observeOn is applied, so the subscriber runs on that thread unless
     * the caller adds one.
     */
    public Single<List<Object>> prepareArticleAdListBasedOnNetworkAvailable(Context context, List<Object> articlesList) {
        return Single.fromCallable(() -> {
            if (AppUtils.checkNetwork(context.getApplicationContext()) &&
                    AppUtils.isFullPageAdAvailable(context,
                            mFullPageAdLandscapeTablet,
                            mFullPageAdPotraitTablet,
                            mFullPageAdSmallPhone,
                            mFullPageAdLargePhone)) {
                if (!isAdObjectAvailableInList(articlesList)) {
                    return addFullPageAdInArticlesList(context, articlesList, true);
                } else {
                    return articlesList;
                }
            } else {
                return articlesList;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread());

    }

    /**
     * Offline counterpart: a list without ads is returned as is, and a list with ads has all of
     * them removed in place on the worker thread, with position and count updated.
     */
    public Single<List<Object>> prepareArticleAdListBasedOnNetworkNotAvailable(Context context, List<Object> articlesList) {
        return Single.fromCallable(() -> {
            if (!isAdObjectAvailableInList(articlesList)) {
                return articlesList;
            } else {
                return removeFullPageAdInArticleList(articlesList);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    /**
     * Removes every AdDetail while keeping the selection on the same item. If the selected entry
     * is an ad that is not last, the article after it becomes the target; a selected ad in last
     * place stays the target, and because it is removed, indexOf then yields -1. The stored
     * position must be a valid index, or get throws.
     */
    private List<Object> removeFullPageAdInArticleList(List<Object> finalList) {
        Object currentArticleObj = finalList.get(getSelectedArticlePosition());
        int position = getSelectedArticlePosition();
        if ((currentArticleObj instanceof AdDetail) && getSelectedArticlePosition() + 1 != finalList.size()) {
            position = getSelectedArticlePosition() + 1;
        }
        // Example: [A0,A1,Ad,A2] with position 2 targets A2, which ends up at index 2 of
        // [A0,A1,A2].
        Object targetObj = finalList.get(position);

        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // inside a for-each loop would raise.
        ListIterator<Object> listIterator = finalList.listIterator();
        Object object;
        while (listIterator.hasNext()) {
            object = listIterator.next();
            if (object != null && object instanceof AdDetail) {
                listIterator.remove();
            }
        }

        setCurrentSelectedArticlePos(finalList.indexOf(targetObj));
        // After removal the list holds only articles, so the stored total equals its size; an
        // emptied list falls back to the size of the id list.
        setTotalArticleCount(finalList.isEmpty() ?
                mTransferModel.getArticleInfoIdList().size()
                : finalList.size(), finalList);
        return finalList;
    }

    /*********************************************************************************
     * Article PDF Options
     *********************************************************************************/

    public void openArticlePdfOptions(Context context, int articleSize, String articleInfoId,
                                      boolean displayFullPageAd, View v) {
        // The subheading shows the article size in readable units. setupArticlePdfBottomSheet must
        // have run, because it stores the text view and the ad view used here.
        tvArticlePdfSubHeading.setText(context.getString(R.string.text_article_detail_option_sub_heading_pdf,
                AppUtils.convertBytesToString(articleSize)));
        // setup the file
        File pathFolderArticlePdf = DownloadUtils.getPathFolderArticlePdf(context,
                getJournalBean().getJournalIssn(), articleInfoId);
        // The PDF is expected as file_name_pdf inside the article's folder under the ISSN of
        // mJournalBean, so the journal lookup must have completed before this sheet opens.
        mArticlePdfFile = new File(pathFolderArticlePdf, context.getString(R.string.file_name_pdf));
        // A fresh disposable container for each opening; callers add work to it and
        // closeArticlePdfOptions disposes it.
        initializePdfOptionsPopup();

        // The skyscraper ad shows only on tablets with network; on phones or offline the ad column
        // is hidden. Every sheet opener except content innovation applies the same rule.
        if (!(AppUtils.isTablet(context) && AppUtils.checkNetwork(context))) {
            llArticlePdfAdView.setVisibility(View.GONE);
        } else {
            llArticlePdfAdView.setVisibility(View.VISIBLE);
            AppUtils.displaySkyScrapperAd(llArticlePdfAdView,
                    new AdView(context), displayFullPageAd, mSkyScraperAdId);
        }

        // After a 300 ms delay posted to the view, tablets with network get a fixed sheet height,
        // other cases a height computed from the screen with the stored app bar height, and then
        // the sheet expands. The posted action is not removed on close, so closing within the
        // delay still lets it expand.
        v.postDelayed(() -> {

            if (AppUtils.isTablet(context) && AppUtils.checkNetwork(context)) {
                UIUtils.setFixHeightOfBottomSheetsForTablets(context, v,
                        mBottomSheetBehaviorArticlePdf);

            } else {
                UIUtils.recalculateAndSetHeightOfBottomSheetsAsPerScreenSize(context,
                        v, getAppBarLayoutHeight(),
                        mBottomSheetBehaviorArticlePdf);
            }

            mBottomSheetBehaviorArticlePdf.setState(BottomSheetBehavior.STATE_EXPANDED);
        }, 300);


    }

    /**
     * CREATES the pdf share intent to be used for opening
     *
     * @param context  activity context
     * @param info     information about the article to be shared
     * @param htmlText text to share on pdf share
     * @return the created intent
     */
    public Intent createIntentForArticlePdfSharing(Context context, ArticleInfo info, String htmlText) {
        /*
         * Used to tag page element for analytics
         */
        info.setType(context.getString(R.string.content_value_format_pdf));
        // The format is stamped on the caller's ArticleInfo before tagging, so that object keeps
        // the PDF type afterwards.
        AnalyticsManager.getInstance().tagShareArticle(context, info);

        File file = DownloadUtils.getPathFolderArticlePdf(context, info.getJournalISSN(), info.getArticleInfoId());
        // The source path points at main.pdf in the article folder, but changePDFName uses only
        // its folder and the file_name_pdf name from there; the renamed copy is what gets shared.
        String pdfToBeShared = changePDFName(context, new File(file + "/main.pdf").getPath(), info.getTitle());

        // A failed copy returns null instead of an intent, so callers must check before starting
        // it.
        if (pdfToBeShared == null)
            return null;

        // ACTION_SEND_MULTIPLE with a one-element stream list; the message text goes both as plain
        // text converted from HTML and as raw HTML.
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Recommended article from " + info.getJournalName());
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml(htmlText));
        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, htmlText);
        ArrayList<Uri> path = new ArrayList<>();
        // FileProvider builds a content URI under the app's provider authority; the temp_pdf
        // folder has to be covered by the provider's path configuration, otherwise getUriForFile
        // throws IllegalArgumentException.
        path.add((FileProvider.getUriForFile(context, "com.valronor.stmj.jat.newsstand" +
                        ".amgp.provider",
                new File(pdfToBeShared))));
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, path);

        // The chooser wraps the share intent, so the user picks a target every time.
        return Intent.createChooser(shareIntent, "Share PDF using");
    }

    private void initializePdfOptionsPopup() {
        mArticlePdfCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Guarded so repeated closes do not dispose twice. A disposed container disposes anything
     * added to it afterwards, which is why openArticlePdfOptions creates a new one on each
     * opening.
     */
    public void destroyPdfOptionsPopup() {
        if (mArticlePdfCompositeDisposable != null && !mArticlePdfCompositeDisposable.isDisposed()) {
            mArticlePdfCompositeDisposable.dispose();
        }
    }

    public CompositeDisposable getArticlePdfCompositeDisposable() {
        return mArticlePdfCompositeDisposable;
    }

    public File getArticlePdfFile() {
        return mArticlePdfFile;
    }

    /**
     * Collapses the sheet and ends all work added to the PDF container.
     */
    public void closeArticlePdfOptions() {
        mBottomSheetBehaviorArticlePdf.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehaviorArticlePdf.setPeekHeight(0);
        destroyPdfOptionsPopup();
    }

    public void setupArticlePdfBottomSheet(View bottomSheetView,
                                           TextView tvArticlePdfSubHeading,
                                           LinearLayout llArticlePdfAdView) {

        // The sheet starts hidden; the text and ad views are stored for openArticlePdfOptions.
        mBottomSheetBehaviorArticlePdf = BottomSheetBehavior.from(bottomSheetView);
        mBottomSheetBehaviorArticlePdf.setPeekHeight(0);
        mBottomSheetBehaviorArticlePdf.setState(BottomSheetBehavior.STATE_COLLAPSED);
        this.tvArticlePdfSubHeading = tvArticlePdfSubHeading;
        this.llArticlePdfAdView = llArticlePdfAdView;
    }

    /*********************************************************************************
     * Article Supplement Option
     *********************************************************************************/

    public void openArticleSupplements(Context context, boolean displayFullPageAd, View v) {

        // Same tablet-with-network ad rule as the other sheets; the ad view comes from
        // setupArticleSupplementBottomSheet.
        if (!(AppUtils.isTablet(context) && AppUtils.checkNetwork(context))) {
            llArticleSupplementAdLayout.setVisibility(View.GONE);
        } else {
            llArticleSupplementAdLayout.setVisibility(View.VISIBLE);
            AppUtils.displaySkyScrapperAd(llArticleSupplementAdLayout, new AdView(context),
                    displayFullPageAd, mSkyScraperAdId);
        }
        // Sized and expanded after 300 ms, like the PDF sheet.
        v.postDelayed(() -> {

            if (AppUtils.isTablet(context) && AppUtils.checkNetwork(context)) {
                UIUtils.setFixHeightOfBottomSheetsForTablets(context, v, mBottomSheetBehaviorArticleSupplement);
            } else {
                UIUtils.recalculateAndSetHeightOfBottomSheetsAsPerScreenSize(context, v,
                        getAppBarLayoutHeight(), mBottomSheetBehaviorArticleSupplement);
            }

            mBottomSheetBehaviorArticleSupplement.setState(BottomSheetBehavior.STATE_EXPANDED);
        }, 300);

    }

    public void setupArticleSupplementBottomSheet(Context context, View bottomSheetView,
                                                  RecyclerView rvArticleSupplementOption,
                                                  LinearLayout llArticleSupplementAdView,
                                                  ArticleSupplementOptionRecyclerAdapter.OnItemClickListener listener
    ) {
        mBottomSheetBehaviorArticleSupplement = BottomSheetBehavior.from(bottomSheetView);
        mBottomSheetBehaviorArticleSupplement.setPeekHeight(0);
        mBottomSheetBehaviorArticleSupplement.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // Six columns on tablets, four on phones; the adapter itself is created later by
        // setArticleSupplementOptionAdapter with the listener stored below.
        rvArticleSupplementOption.setLayoutManager(new GridLayoutManager(context,
                AppUtils.isTablet(context) ?
                        6 : 4, RecyclerView.VERTICAL, false));
        rvArticleSupplementOption.setHasFixedSize(true);
        llArticleSupplementAdLayout = llArticleSupplementAdView;
        mArticleSupplementOptionItemClickListener = listener;
    }


    /**
     * Rebuilds the shared option list in a fixed order, figure, table, audio, video and other
     * files, with one entry for each flag equal to 1, and returns how many were added. Example:
     * figure 1, video 1 and the rest 0 give two options and return 2; all flags 0 give an empty
     * list and 0.
     */
    public int populateNoOfSupplementsTypeAvailableInArticle(Context context, ArticleInfo articleInfo) {
        if (mArticleSupplementOptionList.size() > 0)
            mArticleSupplementOptionList.clear();
        int noOfSupplements = 0;
        if (articleInfo.getHasFigure() == 1) {
            noOfSupplements++;
            createDynamicOptionsForArticleSupplements(context, ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_FIGURE,
                    articleInfo);
        }
        if (articleInfo.getHasTable() == 1) {
            noOfSupplements++;
            createDynamicOptionsForArticleSupplements(context, ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_TABLE,
                    articleInfo);
        }
        if (articleInfo.getHasAudio() == 1) {
            noOfSupplements++;
            createDynamicOptionsForArticleSupplements(context, ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_AUDIO,
                    articleInfo);
        }
        if (articleInfo.getHasVideo() == 1) {
            noOfSupplements++;
            createDynamicOptionsForArticleSupplements(context, ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_VIDEO,
                    articleInfo);
        }
        if (articleInfo.getHasOtherFiles() == 1) {
            noOfSupplements++;
            createDynamicOptionsForArticleSupplements(context, ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_OTHER_FILES,
                    articleInfo);
        }
        return noOfSupplements;
    }

    /**
     * Each option gets a label, an icon and the theme accent current at build time, so options
     * built before a theme change keep the old accent.
     */
    private void createDynamicOptionsForArticleSupplements(Context context,
                                                           ArticleSupplementOption.SupplementType supplementType,
                                                           ArticleInfo articleInfo) {
        ArticleSupplementOption supplementOption = null;
        switch (supplementType) {
            case SUPPLEMENT_TYPE_FIGURE:
                supplementOption = new ArticleSupplementOption(context.getString(R.string.fab_supplement_figure),
                        R.drawable.ic_article_content_innovation_picture, supplementType, mThemeModel.getColorAccent());
                break;
            case SUPPLEMENT_TYPE_TABLE:
                supplementOption = new ArticleSupplementOption(context.getString(R.string.fab_supplement_table),
                        R.drawable.ic_article_content_innovation_table, supplementType, mThemeModel.getColorAccent());
                break;
            case SUPPLEMENT_TYPE_AUDIO:
                supplementOption = new ArticleSupplementOption(context.getString(R.string.fab_supplement_audio),
                        R.drawable.ic_article_content_innovation_audio, supplementType, mThemeModel.getColorAccent());
                break;
            case SUPPLEMENT_TYPE_VIDEO:
                supplementOption = new ArticleSupplementOption(context.getString(R.string.fab_supplement_video),
                        R.drawable.ic_article_content_innovation_video, supplementType, mThemeModel.getColorAccent());
                break;
            case SUPPLEMENT_TYPE_OTHER_FILES:
                supplementOption = new ArticleSupplementOption(context.getString(R.string.fab_supplement_other_files),
                        R.drawable.ic_article_content_innovation_other_files, supplementType, mThemeModel.getColorAccent());
                break;
        }
        if (supplementOption != null)
            mArticleSupplementOptionList.add(supplementOption);
    }

    /**
     * The first call attaches a new adapter to the given list view; later calls swap content into
     * the existing adapter and do not touch the list view passed in.
     */
    public void setArticleSupplementOptionAdapter(RecyclerView rv) {
        if (mArticleSupplementOptionRecyclerAdapter == null) {
            mArticleSupplementOptionRecyclerAdapter = new ArticleSupplementOptionRecyclerAdapter(mArticleSupplementOptionList,
                    mArticleSupplementOptionItemClickListener);
            rv.setAdapter(mArticleSupplementOptionRecyclerAdapter);
        } else {
            mArticleSupplementOptionRecyclerAdapter.swapAdapterContent(mArticleSupplementOptionList);
        }
    }

    /**
     * Collapses the supplement sheet with nothing left visible; no work is cancelled here.
     */
    public void closeArticleSupplements() {
        mBottomSheetBehaviorArticleSupplement.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehaviorArticleSupplement.setPeekHeight(0);
    }

    /**
     * Builds the intent for the audio media screen. FLAG_ACTIVITY_CLEAR_TOP brings an existing
     * media activity in the task forward and closes those above it. Integer.parseInt on the
     * journal id throws NumberFormatException for a null or non-numeric id.
     */
    public Intent createIntentForAudioSupplement(Context context, ArticleInfo articleInfoMedia) {
        Intent articleMediaIntent =
                new Intent(context, ArticleDetailMediaActivity.class);
        articleMediaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The issue text may be null when volume, issue or release date is missing; the final
        // argument is true unless the download status is 44.
        ArticleMediaTransferModel articleMediaTransferModel = new ArticleMediaTransferModel(
                ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_AUDIO,
                context.getString(R.string.fab_supplement_audio),
                articleInfoMedia.getArticleInfoId(),
                articleInfoMedia.getTitle(),
                articleInfoMedia.getIssuePII(),
                articleInfoMedia.getJournalISSN(),
                Integer.parseInt(articleInfoMedia.getJournalId()),
                null,
                articleInfoMedia.getAuthors(),
                articleInfoMedia.getJournalName(),
                getIssueInformation(articleInfoMedia),
                articleInfoMedia.getCitationText(),
                articleInfoMedia.getDoiLink(),
                articleInfoMedia.getCopyrightInformation(),
                articleInfoMedia.getDownloadStatus() != 44);

        articleMediaIntent.putExtra("arg_param_article_detail_media_transfer_model", articleMediaTransferModel);
        return articleMediaIntent;
    }

    /**
     * Same as the audio intent apart from the supplement type and label, including the parse of
     * the journal id.
     */
    public Intent createIntentForVideoSupplement(Context context, ArticleInfo articleInfoMedia) {
        Intent articleMediaIntent =
                new Intent(context, ArticleDetailMediaActivity.class);
        articleMediaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ArticleMediaTransferModel articleMediaTransferModel = new ArticleMediaTransferModel(
                ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_VIDEO,
                context.getString(R.string.fab_supplement_video),
                articleInfoMedia.getArticleInfoId(),
                articleInfoMedia.getTitle(),
                articleInfoMedia.getIssuePII(),
                articleInfoMedia.getJournalISSN(),
                Integer.parseInt(articleInfoMedia.getJournalId()),
                null,
                articleInfoMedia.getAuthors(),
                articleInfoMedia.getJournalName(),
                getIssueInformation(articleInfoMedia),
                articleInfoMedia.getCitationText(),
                articleInfoMedia.getDoiLink(),
                articleInfoMedia.getCopyrightInformation(),
                articleInfoMedia.getDownloadStatus() != 44);

        articleMediaIntent.putExtra("arg_param_article_detail_media_transfer_model", articleMediaTransferModel);
        return articleMediaIntent;
    }

    /**
     * Builds the intent for the figure media screen and adds the theme model as an extra, which
     * the audio and video intents do not.
     */
    public Intent createIntentForFigureSupplement(Context context, ArticleInfo articleInfoMedia) {
        Intent articleMediaIntent =
                new Intent(context, ArticleDetailMediaActivity.class);
        articleMediaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ArticleMediaTransferModel articleMediaTransferModel;
        // Origins 2, 8, 3 and 4 take the ISSN from the article; any other origin takes it from the
        // loaded journal, so mJournalBean must be set for those. In both branches the final
        // argument is false.
        if (mTransferModel.getArticleOriginScreen() == 2 ||
                mTransferModel.getArticleOriginScreen() == 8 ||
                mTransferModel.getArticleOriginScreen() == 3 ||
                mTransferModel.getArticleOriginScreen() == 4) {
            articleMediaTransferModel = new ArticleMediaTransferModel(
                    ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_FIGURE,
                    context.getString(R.string.fab_supplement_figure),
                    articleInfoMedia.getArticleInfoId(),
                    articleInfoMedia.getTitle(),
                    articleInfoMedia.getIssuePII(),
                    articleInfoMedia.getJournalISSN(),
                    Integer.parseInt(articleInfoMedia.getJournalId()),
                    null,
                    articleInfoMedia.getAuthors(),
                    articleInfoMedia.getJournalName(),
                    getIssueInformation(articleInfoMedia),
                    articleInfoMedia.getCitationText(),
                    articleInfoMedia.getDoiLink(),
                    articleInfoMedia.getCopyrightInformation(),
                    false);

        } else {

            articleMediaTransferModel = new ArticleMediaTransferModel(
                    ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_FIGURE,
                    context.getString(R.string.fab_supplement_figure),
                    articleInfoMedia.getArticleInfoId(),
                    articleInfoMedia.getTitle(),
                    articleInfoMedia.getIssuePII(),
                    mJournalBean.getJournalIssn(),
                    Integer.parseInt(articleInfoMedia.getJournalId()),
                    null,
                    articleInfoMedia.getAuthors(),
                    articleInfoMedia.getJournalName(),
                    getIssueInformation(articleInfoMedia),
                    articleInfoMedia.getCitationText(),
                    articleInfoMedia.getDoiLink(),
                    articleInfoMedia.getCopyrightInformation(),
                    false);
        }
        articleMediaIntent.putExtra("arg_param_article_detail_media_transfer_model", articleMediaTransferModel);
        articleMediaIntent.putExtra(context.getString(R.string.EXTRA_THEME_MODEL), getThemeModel());
        return articleMediaIntent;
    }

    /**
     * With displayDownloadStatus the intent is built unconditionally; without it, only when
     * supplements are downloaded and the article is not in the state where the abstract supplement
     * flag is 1 but its downloaded flag is not. Otherwise null is returned, and callers must
     * check.
     */
    public Intent createIntentForOtherSupplement(Context context, ArticleInfo articleInfoMedia, boolean displayDownloadStatus) {
        Intent articleMediaIntent;
        ArticleMediaTransferModel articleMediaTransferModel;
        if (displayDownloadStatus) {
            articleMediaIntent =
                    new Intent(context, ArticleDetailMediaActivity.class);
            articleMediaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            articleMediaTransferModel = new ArticleMediaTransferModel(
                    ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_OTHER_FILES,
                    context.getString(R.string.fab_supplement_other_files),
                    articleInfoMedia.getArticleInfoId(),
                    articleInfoMedia.getTitle(),
                    articleInfoMedia.getIssuePII(),
                    articleInfoMedia.getJournalISSN(),
                    Integer.parseInt(articleInfoMedia.getJournalId()),
                    null,
                    articleInfoMedia.getAuthors(),
                    articleInfoMedia.getJournalName(),
                    getIssueInformation(articleInfoMedia),
                    articleInfoMedia.getCitationText(),
                    articleInfoMedia.getDoiLink(),
                    articleInfoMedia.getCopyrightInformation(),
                    articleInfoMedia.getDownloadStatus() != 44);
        } else {
            // is supplement downloaded in DB
            if (articleInfoMedia.isSupplementDownloaded() &&
                    !(articleInfoMedia.isAbsSupplPresent() == 1 && articleInfoMedia.isAbsSupplDownloaded() != 1)) {


                articleMediaIntent =
                        new Intent(context, ArticleDetailMediaActivity.class);
                articleMediaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                articleMediaTransferModel = new ArticleMediaTransferModel(
                        ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_OTHER_FILES,
                        context.getString(R.string.fab_supplement_other_files),
                        articleInfoMedia.getArticleInfoId(),
                        articleInfoMedia.getTitle(),
                        articleInfoMedia.getIssuePII(),
                        articleInfoMedia.getJournalISSN(),
                        Integer.parseInt(articleInfoMedia.getJournalId()),
                        null,
                        articleInfoMedia.getAuthors(),
                        articleInfoMedia.getJournalName(),
                        getIssueInformation(articleInfoMedia),
                        articleInfoMedia.getCitationText(),
                        articleInfoMedia.getDoiLink(),
                        articleInfoMedia.getCopyrightInformation(),
                        articleInfoMedia.getDownloadStatus() != 44);
            } else {
                return null;
            }
        }
        articleMediaIntent.putExtra("arg_param_article_detail_media_transfer_model", articleMediaTransferModel);
        return articleMediaIntent;
    }

    /**
     * Same branches as the figure intent for the ISSN source, but without the theme extra.
     */
    public Intent createIntentForTableSupplement(Context context, ArticleInfo articleInfoMedia) {
        Intent articleMediaIntent =
                new Intent(context, ArticleDetailMediaActivity.class);
        articleMediaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ArticleMediaTransferModel articleMediaTransferModel;
        if (mTransferModel.getArticleOriginScreen() == 2 ||
                mTransferModel.getArticleOriginScreen() == 8 ||
                mTransferModel.getArticleOriginScreen() == 3 ||
                mTransferModel.getArticleOriginScreen() == 4) {
            articleMediaTransferModel = new ArticleMediaTransferModel(
                    ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_TABLE,
                    context.getString(R.string.fab_supplement_table),
                    articleInfoMedia.getArticleInfoId(),
                    articleInfoMedia.getTitle(),
                    articleInfoMedia.getIssuePII(),
                    articleInfoMedia.getJournalISSN(),
                    Integer.parseInt(articleInfoMedia.getJournalId()),
                    null,
                    articleInfoMedia.getAuthors(),
                    articleInfoMedia.getJournalName(),
                    getIssueInformation(articleInfoMedia),
                    articleInfoMedia.getCitationText(),
                    articleInfoMedia.getDoiLink(),
                    articleInfoMedia.getCopyrightInformation(),
                    false);

        } else {
            articleMediaTransferModel = new ArticleMediaTransferModel(
                    ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_TABLE,
                    context.getString(R.string.fab_supplement_table),
                    articleInfoMedia.getArticleInfoId(),
                    articleInfoMedia.getTitle(),
                    articleInfoMedia.getIssuePII(),
                    mJournalBean.getJournalIssn(),
                    Integer.parseInt(articleInfoMedia.getJournalId()),
                    null,
                    articleInfoMedia.getAuthors(),
                    articleInfoMedia.getJournalName(),
                    getIssueInformation(articleInfoMedia),
                    articleInfoMedia.getCitationText(),
                    articleInfoMedia.getDoiLink(),
                    articleInfoMedia.getCopyrightInformation(),
                    false);
        }
        articleMediaIntent.putExtra("arg_param_article_detail_media_transfer_model", articleMediaTransferModel);
        return articleMediaIntent;
    }

    /*********************************************************************************
     * Article Font Options
     *********************************************************************************/

    public void openArticleFonts(Context context, boolean displayAdLayout, SeekBar seekBarFontSize, View v) {
        // The seek bar starts at the stored zoom level; when that changes the progress,
        // setProgress fires the listener installed by setupFontBottomSheet with fromUser false.
        int level = JBSMSharedPreference.INSTANCE.getZoomLevel(context);
        seekBarFontSize.setProgress(level);

        // Same tablet-with-network ad rule as the other sheets; setupFontBottomSheet must have
        // stored the ad container.
        if (!(AppUtils.isTablet(context.getApplicationContext()) && AppUtils.checkNetwork(context))) {
            // The visibility toggled here is llArticleFontAdContainer, where the ad is placed.
            llArticleFontAdContainer.setVisibility(View.GONE);
        } else {
            llArticleFontAdContainer.setVisibility(View.VISIBLE);
            AppUtils.displaySkyScrapperAd(llArticleFontAdContainer,
                    new AdView(context),
                    displayAdLayout, mSkyScraperAdId);
        }
        // Sized and expanded after 300 ms.
        v.postDelayed(() -> {
            if (AppUtils.isTablet(context) && AppUtils.checkNetwork(context)) {
                UIUtils.setFixHeightOfBottomSheetsForTablets(context, v, mBottomSheetBehaviorArticleFont);
            } else {
                UIUtils.recalculateAndSetHeightOfBottomSheetsAsPerScreenSize(context, v,
                        getAppBarLayoutHeight(), mBottomSheetBehaviorArticleFont);
            }
            mBottomSheetBehaviorArticleFont.setState(BottomSheetBehavior.STATE_EXPANDED);
        }, 300);

    }

    public void setupFontBottomSheet(View bottomSheetView, SeekBar seekBarFontSize, SeekBar.OnSeekBarChangeListener onSeekBarChangeListener,
                                     LinearLayout llArticleFontAdContainer) {
        mBottomSheetBehaviorArticleFont = BottomSheetBehavior.from(bottomSheetView);
        mBottomSheetBehaviorArticleFont.setPeekHeight(0);
        mBottomSheetBehaviorArticleFont.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // The listener is attached here, before any openArticleFonts call sets the progress from
        // preferences.
        seekBarFontSize.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // The progress drawable is tinted with the theme's primary color using SRC_ATOP.
        seekBarFontSize.getProgressDrawable().setColorFilter(
                Color.parseColor(getThemeModel().getColorPrimary()), PorterDuff.Mode.SRC_ATOP);
        this.llArticleFontAdContainer = llArticleFontAdContainer;

    }

    /**
     * Collapses the font sheet; the seek bar keeps its last position.
     */
    public void closeArticleFonts() {
        mBottomSheetBehaviorArticleFont.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehaviorArticleFont.setPeekHeight(0);
    }

    /*********************************************************************************
     * Article Citation Option
     *********************************************************************************/

    public void openArticleCitationOptions(Context context, String citation, boolean displayAdLayout, View v) {
        // Citation HTML is shown as styled text; this sheet expands after 500 ms, longer than the
        // 300 ms used by most other sheets.
        mArticleCitationTextView.setText(AppUtils.fromHtml(citation));
        if (!(AppUtils.isTablet(context) && AppUtils.checkNetwork(context))) {
            llArticleCitationAdView.setVisibility(View.GONE);

        } else {
            llArticleCitationAdView.setVisibility(View.VISIBLE);
            AppUtils.displaySkyScrapperAd(llArticleCitationAdView, new AdView(context),
                    displayAdLayout, mSkyScraperAdId);
        }
        v.postDelayed(() -> {
            if (AppUtils.isTablet(context) && AppUtils.checkNetwork(context)) {
                UIUtils.setFixHeightOfBottomSheetsForTablets(context, v, mBottomSheetBehaviorArticleCitation);
            } else {
                UIUtils.recalculateAndSetHeightOfBottomSheetsAsPerScreenSize(context, v,
                        getAppBarLayoutHeight(), mBottomSheetBehaviorArticleCitation);
            }
            mBottomSheetBehaviorArticleCitation.setState(BottomSheetBehavior.STATE_EXPANDED);
        }, 500);
    }

    public void closeArticleCitationOptions() {
        mBottomSheetBehaviorArticleCitation.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehaviorArticleCitation.setPeekHeight(0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupArticleCitationBottomSheet(View bottomSheetView, TextView tvArticleCitation,
                                                LinearLayout llArticleCitationAdView) {
        // The sheet starts hidden; the text and ad views are stored for
        // openArticleCitationOptions.
        mBottomSheetBehaviorArticleCitation = BottomSheetBehavior.from(bottomSheetView);
        mBottomSheetBehaviorArticleCitation.setPeekHeight(0);
        mBottomSheetBehaviorArticleCitation.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mArticleCitationTextView = tvArticleCitation;
        this.llArticleCitationAdView = llArticleCitationAdView;
    }

    /**
     * Creates a fresh disposable container before the fetch so the fetch's subscription is
     * collected there. When called on the main thread, results are delivered later on the main
     * thread, so they replace the progress state shown just after the fetch starts. The sheet is
     * sized and expanded only when notes come back; an empty result shows the empty state without
     * expanding here.
     */
    public void openArticleNoteOptions(Context context, String articleInfoId, String journalIssn,
                                       boolean displayAdLayout, View v) {
        initializeArticleNoteOptionsPopup();
        fetchNotesForSingleArticle(context, articleInfoId, journalIssn, v, true);
        UIUtils.showProgress(true, context, rvArticleNotes, rlArticleNotesEmptyContainer,
                rlArticleNoteProgressContainer);
        if (AppUtils.isTablet(context) && AppUtils.checkNetwork(context)) {
            llArticleNoteAdContainer.setVisibility(View.VISIBLE);
            AppUtils.displaySkyScrapperAd(llArticleNoteAdContainer, new AdView(context),
                    displayAdLayout, mSkyScraperAdId);
        } else {
            llArticleNoteAdContainer.setVisibility(View.GONE);
        }
    }

    public void setViewingArticle(boolean viewingArticle) {
        this.viewingArticle = viewingArticle;
    }

    private boolean isViewingArticle() {
        return viewingArticle;
    }

    /**
     * Collapses the notes sheet and disposes the container, which cancels a fetch still running.
     */
    public void closeArticleNoteOptions() {
        mBottomSheetBehaviorArticleNotes.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehaviorArticleNotes.setPeekHeight(0);
        destroyArticleNoteOptionsPopup();
    }

    public void setupArticleNoteBottomSheet(Context context,
                                            View bottomSheetView,
                                            RecyclerView rvArticleNotes,
                                            View rlArticleNoteProgressContainer,
                                            View rlArticleNotesEmptyContainer,
                                            ArticleNotesItemClickListener listener,
                                            LinearLayout llArticleSupplementAdContainer,
                                            ArticleBottomNavRecyclerAdapter bottomNavRecyclerAdapter) {

        // The sheet starts hidden; the note adapter is created empty and attached only in the
        // fetch callback.
        mBottomSheetBehaviorArticleNotes = BottomSheetBehavior.from(bottomSheetView);
        mBottomSheetBehaviorArticleNotes.setPeekHeight(0);
        mBottomSheetBehaviorArticleNotes.setState(BottomSheetBehavior.STATE_COLLAPSED);
        this.rvArticleNotes = rvArticleNotes;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        this.rvArticleNotes.setLayoutManager(layoutManager);
        this.rvArticleNotes.setHasFixedSize(true);
        UIUtils.addItemDividerDecorationToRecyclerView(this.rvArticleNotes, layoutManager);
        mArticleDetailNoteRecyclerAdapter = new ArticleDetailNoteRecyclerAdapter(
                new ArrayList<>(),
                getThemeModel(),
                listener);
        this.rlArticleNoteProgressContainer = rlArticleNoteProgressContainer;
        this.rlArticleNotesEmptyContainer = rlArticleNotesEmptyContainer;
        // The container passed as llArticleSupplementAdContainer is stored as the notes ad
        // container used by openArticleNoteOptions.
        this.llArticleNoteAdContainer = llArticleSupplementAdContainer;
        mArticleBottomNavRecyclerAdapter = bottomNavRecyclerAdapter;
    }

    private void initializeArticleNoteOptionsPopup() {
        mArticleNoteCompositeDisposable = new CompositeDisposable();
    }

    public void destroyArticleNoteOptionsPopup() {
        if (mArticleNoteCompositeDisposable != null && !mArticleNoteCompositeDisposable.isDisposed()) {
            mArticleNoteCompositeDisposable.dispose();
        }
    }


    /**
     * Removes the note at the adapter position and switches to the empty state once no notes
     * remain.
     */
    public void updateArticleNoteDeleted(int currentPosition) {
        mArticleDetailNoteRecyclerAdapter.deleteNote(currentPosition);
        if (mArticleDetailNoteRecyclerAdapter.getItemCount() == 0)
            UIUtils.showError(true, rvArticleNotes, rlArticleNotesEmptyContainer, rlArticleNoteProgressContainer);
    }

    /**
     * Sized and expanded after 600 ms, the longest delay of the sheets.
     */
    public void updateHeightOfNotesBottomSheet(Context context, View v) {
        v.postDelayed(() -> {
            if (AppUtils.isTablet(context) && AppUtils.checkNetwork(context)) {
                UIUtils.setFixHeightOfBottomSheetsForTablets(context, v, mBottomSheetBehaviorArticleNotes);
            } else {
                UIUtils.recalculateAndSetHeightOfBottomSheetsAsPerScreenSize(context, v,
                        getAppBarLayoutHeight(), mBottomSheetBehaviorArticleNotes);
            }
            mBottomSheetBehaviorArticleNotes.setState(BottomSheetBehavior.STATE_EXPANDED);
        }, 600);
    }

    /**
     * Each refresh gets its own container; closing the sheet disposes only the most recent one.
     */
    public void requestNotesRefresh(Context context, String articleInfoId, String journalISSN, View v, boolean showKeyboard) {
        initializeArticleNoteOptionsPopup();
        fetchNotesForSingleArticle(context, articleInfoId, journalISSN, v, showKeyboard);
    }

    /*********************************************************************************
     * Article Outline
     *********************************************************************************/

    public void setupArticleOutline(Context context, View bottomSheetView, RecyclerView rvOutline,
                                    View tvArticleOutlineEmpty, LinearLayout llArticleOutlineAdView,
                                    ArticleOutlineReferenceCallback articleOutlineReferenceCallback) {

        // The sheet starts hidden and in the empty state, until a query returns items.
        mBottomSheetBehaviorArticleOutline = BottomSheetBehavior.from(bottomSheetView);
        mBottomSheetBehaviorArticleOutline.setPeekHeight(0);
        mBottomSheetBehaviorArticleOutline.setState(BottomSheetBehavior.STATE_COLLAPSED);
        rvArticleOutline = rvOutline;
        this.tvArticleOutlineEmpty = tvArticleOutlineEmpty;
        this.llArticleOutlineAdView = llArticleOutlineAdView;

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvArticleOutline.setLayoutManager(layoutManager);
        rvArticleOutline.setHasFixedSize(true);
        tvArticleOutlineEmpty.setVisibility(View.VISIBLE);
        rvArticleOutline.setVisibility(View.GONE);

        // Items are colored with the accent current at setup; updateThemeForArticleOutline pushes
        // a later accent to them.
        mArticleOutlineAdapter = new ArticleOutlineRecyclerAdapter(
                new ArrayList<>(),
                articleOutlineReferenceCallback,
                mThemeModel.getColorAccent());
        rvArticleOutline.setAdapter(mArticleOutlineAdapter);
        UIUtils.addItemDividerDecorationToRecyclerView(rvArticleOutline, layoutManager);
    }

    public void openArticleOutline(Context context, boolean displayAdLayout, String articleInfoId,
                                   View v) {
        // Same tablet-with-network ad rule as the other sheets.
        if (!(AppUtils.isTablet(context) && AppUtils.checkNetwork(context))) {
            llArticleOutlineAdView.setVisibility(View.GONE);

        } else {
            llArticleOutlineAdView.setVisibility(View.VISIBLE);

            AppUtils.displaySkyScrapperAd(llArticleOutlineAdView, new AdView(context),
                    displayAdLayout, mSkyScraperAdId);
        }

        // The sheet is expanded from the query callback, not here.
        updateArticleOutline(context, articleInfoId, v);


    }

    /**
     * Loads outline entries on a new thread. On success it switches between the list and the empty
     * text and then sizes and expands the sheet, even when there are no entries. On error only the
     * empty text is shown and the sheet stays closed; the subscription is not kept, so it runs to
     * completion even if the sheet is closed meanwhile.
     */
    private void updateArticleOutline(Context context, String articleInfoId, View v) {
        Single.fromCallable(() -> new ArticleHelper().
                getArticleOutlineList(context.getApplicationContext(), articleInfoId)).
                subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ArticleOutlineModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<ArticleOutlineModel> outlineList) {
                        if (outlineList == null || outlineList.isEmpty()) {
                            tvArticleOutlineEmpty.setVisibility(View.VISIBLE);
                            rvArticleOutline.setVisibility(View.GONE);
                        } else {
                            tvArticleOutlineEmpty.setVisibility(View.GONE);
                            rvArticleOutline.setVisibility(View.VISIBLE);
                            mArticleOutlineAdapter.swapAdapterItems(outlineList);
                        }
                        // size and expand the outline sheet once its content is set
                        v.postDelayed(() -> {
                            if (AppUtils.isTablet(context) && AppUtils.checkNetwork(context)) {
                                UIUtils.setFixHeightOfBottomSheetsForTablets(context, v, mBottomSheetBehaviorArticleOutline);
                            } else {
                                UIUtils.recalculateAndSetHeightOfBottomSheetsAsPerScreenSize(context, v,
                                        getAppBarLayoutHeight(), mBottomSheetBehaviorArticleOutline);
                            }
                            mBottomSheetBehaviorArticleOutline.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }, 300);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(ArticleDetailActivityPresenter.class.getSimpleName(), "Rx Error on Outline - " + e.getMessage(), e);
                        tvArticleOutlineEmpty.setVisibility(View.VISIBLE);
                        rvArticleOutline.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Same outline query as the sheet, but the passed context is used as given and the list goes
     * to the caller's observer on the main thread.
     */
    public void doesArticleOutlineExist(
            Context context, String articleInfoId,
            SingleObserver<List<ArticleOutlineModel>> articleOutlineModelObserver) {
        Single.fromCallable(() -> new ArticleHelper().getArticleOutlineList(context, articleInfoId)).
                subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(articleOutlineModelObserver);
    }

    public void closeArticleOutline() {
        mBottomSheetBehaviorArticleOutline.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehaviorArticleOutline.setPeekHeight(0);
    }

    /**
     * Skipped when the outline sheet was never set up.
     */
    public void updateThemeForArticleOutline() {
        if (mArticleOutlineAdapter != null) {
            mArticleOutlineAdapter.updateThemeForItems(getThemeModel().getColorAccent());
        }
    }

    /**
     * The 1-based number of the selected article among articles only, ads excluded, computed by
     * checkNoOfAdsPreviouslyDisplay.
     */
    public int getDisplayArticlePosition(List<Object> objectList) {
        return checkNoOfAdsPreviouslyDisplay(getSelectedArticlePosition(), objectList);
    }

    public int getTotalArticleCount() {
        return mTotalArticleCount;
    }

    public int getSelectedArticlePosition() {
        return mCurrentSelectedArticlePos;
    }

    /**
     * Closes all seven sheets in sequence and disposes the notes and PDF containers; every sheet
     * setup must have run, or a null behavior throws.
     */
    public void resetBottomSheets() {
        closeArticleSupplements();
        closeArticleNoteOptions();
        closeArticleCitationOptions();
        closeArticleContentInnovation();
        closeArticleFonts();
        closeArticleOutline();
        closeArticlePdfOptions();
    }

    public String getAdFragmentUniqueIdentifier(int pos, String adID) {
        // StringUtils.join with no separator concatenates the values; position 3 and id X give
        // "3X".
        return StringUtils.join(pos, adID);
    }

    public int getCurrentArticleFontSize() {
        return mCurrentFontSize;
    }

    /**
     * Uses the four full-page ids from setupAdKeys; before that call they are null.
     */
    public boolean isFullPageAdAvailable(Context context) {
        return AppUtils.isFullPageAdAvailable(context,
                mFullPageAdLandscapeTablet,
                mFullPageAdPotraitTablet,
                mFullPageAdSmallPhone,
                mFullPageAdLargePhone);
    }

    public void closeIpBanner(Context context,
                              View view,
                              ArticleDetailFragment articleDetailFragment) {
        // Looks up the banner entry for the fragment's article on a new thread; the fragment's
        // access parameters are read when the callable runs, on that worker thread.
        Single.fromCallable(() -> getArticleIpBannerInfo(
                context,
                articleDetailFragment.getAccessParameters())).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String bannerText) {
                        // A blank value leaves the banner visible; otherwise the value is recorded
                        // as false in the session map and the view is hidden.
                        if (StringUtils.isBlank(bannerText))
                            return;
                        IPAuthManager.getInstance().getBannerSessionHash().put(bannerText, false);
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(ArticleDetailActivityPresenter.class.getSimpleName(), "Rx error on closeIpBanner " + e.getMessage(), e);
                        this.dispose();
                    }
                });


    }

    /**
     * Returns column 1 of the projection, the authenticated_ip_address value of the first matching
     * row, which closeIpBanner uses as the session map key. No row or a null cursor gives an empty
     * string; try-with-resources closes a non-null cursor.
     */
    private String getArticleIpBannerInfo(Context context, AccessParameters articleAccessParams) {
        try (Cursor cursor = context.getContentResolver().
                query(JBSMContract.AuthenticationTable.CONTENT_URI,
                        new String[]{"banner_text", "authenticated_ip_address"},
                        "article_info_id = ?",
                        new String[]{articleAccessParams.articleInfoId}, null)) {
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                return cursor.getString(1);
            }
        }
        return "";
    }

    /**
     * Builds the usage tracking record on a new thread and sends it. Access parameters, when
     * given, decide the AIP and open access flags; otherwise the article's own fields do, with
     * open access false when the article has no OA info. Errors go to the empty observer.
     */
    public void sendUsageTrackingInfo(Context context,
                                      String originScreen,
                                      ArticleInfo articleInfo,
                                      AccessParameters articleAccessParams) {

        Completable.fromAction(() -> {
            UsageTrackingBean usageTrackingBean = new UsageTrackingBean(articleInfo.getJournalISSN(),
                    articleInfo.getArticleInfoId(), originScreen);
            usageTrackingBean.setArticlePublishedDate(articleInfo.getReleaseDate());

            if (articleAccessParams != null) {
                usageTrackingBean.setAip(articleAccessParams.isAIP);
                // Open access means an OA identifier equal to 1, in both branches.
                usageTrackingBean.setOpenAccess(articleAccessParams.articleOAIdentifier == 1);
            } else {
                usageTrackingBean.setAip(articleInfo.isAip());
                if (articleInfo.getOaInfo() != null)
                    usageTrackingBean.setOpenAccess(articleInfo.getOaInfo().getOaIdentifier() == 1);
                else
                    usageTrackingBean.setOpenAccess(false);
            }
            AEServiceFactory.getUsageTrackingService()
                    .sendUsageTracking(context, usageTrackingBean);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * The HTML format is stamped on the caller's ArticleInfo before tagging, so that object keeps
     * the type afterwards.
     */
    public void sendAnalytics(Context context, ArticlePageNameAndType pageNameAndType, ArticleInfo articleInfo) {
        /*
         * Used to tag page element for analytics
         */
        articleInfo.setType(context.getString(R.string.content_value_format_html));
        AnalyticsManager.getInstance().tagArticleContent(context, pageNameAndType, articleInfo);

    }

    /**
     * Entry point for the screen. It returns false and loads nothing when the intent is missing,
     * showing a snackbar, or when neither the transfer model extra nor deep-link data is present.
     * On success it starts the ad configuration query and the journal lookup, and the lookup in
     * turn starts the article list load.
     */
    public boolean setup(Context context,
                         LinearLayout rlArticleDetailContainer,
                         Intent intent,
                         SingleObserver<List<Object>> articleListObserver,
                         SingleObserver<AppAdsConfigModel> appAdObserver,
                         SingleObserver<JournalAdsConfigModel> journalAdsObserver) {

        if (intent == null) {
            UIUtils.showSnackBar(context, rlArticleDetailContainer,
                    context.getString(R.string.error_went_wrong), 0,
                    mThemeModel.getColorPrimary());
            return false;
        }
        mTransferModel = intent.getParcelableExtra(context.getString(R.string.EXTRA_ARTICLE_DETAIL_TRANSFER_MODEL));
        if (mTransferModel == null) {
            DeepLinkInfoModel deepLinkInfoModel = intent.getParcelableExtra(context.
                    getString(R.string.EXTRA_DEEP_LINK_INFO));
            if (deepLinkInfoModel == null) {
                return false;
            } else {
                // Deep-link extras are cleared once the model has been taken, so the same intent
                // is not handled as a deep link again.
                mTransferModel = deepLinkInfoModel.getArticleDetailTransferModel();
                AppUtils.clearDeepLinkIntentData(context, intent);
            }
        }

        // The application context is used for the ad queries; both queries and the journal lookup
        // run in parallel on separate threads.
        setupAdsData(context.getApplicationContext(), appAdObserver, journalAdsObserver);
        setJournalNameFromDb(context, articleListObserver);
        return true;
    }

    private void setJournalNameFromDb(Context context, SingleObserver<List<Object>> articleListObserver) {
        if (mTransferModel == null)
            return;
        // Recorded before the lookup, so getPreviousIssn returns this ISSN even if the lookup
        // fails.
        setPreviousIssn(mTransferModel.getJournalIssn());

        // The journal id is needed by the most-read article query, which is why the article list
        // load waits for this lookup.
        Single.fromCallable(() -> new JournalHelper().getJournalDataFromDb(context.getApplicationContext(), mTransferModel.getJournalIssn())).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<JournalBean>() {
                    @Override
                    public void onSuccess(JournalBean journalBean) {
                        try {
                            mJournalId = journalBean.getJournalId();
                            mJournalBean = journalBean;
                            // If the journal query fails, loadData is never called and the error
                            // is delivered to the article list observer.
                            loadData(context, articleListObserver);
                        } finally {
                            // Disposing in finally ends this one-shot observer whether or not
                            // loadData throws.
                            this.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        this.dispose();
                        // The error is re-emitted through a fresh Single so the list observer
                        // receives onSubscribe followed by onError, as the Rx contract requires.
                        Single.<List<Object>>error(e).subscribe(articleListObserver);
                    }
                });


    }

    /**
     * Origin 1 shows the release date display. Origins 2, 3, 4 and 8 show the AIP title for AIP
     * articles, else the release date display when not blank, else the screen title. Origin 6
     * shows the AIP title and 5 the most-read tab label; any other origin returns an empty string.
     */
    public String getTitleFromArticleInfo(Context context, ArticleInfo articleInfo) {
        String title = "";
        switch (getTransferModel().getArticleOriginScreen()) {
            case 1:
                title = articleInfo.getReleaseDateDisplay();
                break;
            case 2:
            case 3:
            case 4:
            case 8:
                if (articleInfo.isAip()) {
                    title = getJournalBean().getAipTitle();
                } else if (StringUtils.isNotBlank(articleInfo.getReleaseDateDisplay())) {
                    title = articleInfo.getReleaseDateDisplay();
                } else {
                    title = getTransferModel().getScreenTitle();
                }
                break;
            case 6:
                title = getJournalBean().getAipTitle();
                break;
            case 5:
                title = context.getString(R.string.text_tab_most_read);
                break;

        }
        return title;
    }

    /**
     * Receives a content innovation click together with the whole response, the clicked view, its
     * position and the item.
     */
    public interface OnContentInnovationItemSelected {
        void onContentInnovationItemSelected(ContentInnovationResponseBean responseBean,
                                             View view, int position,
                                             ArticleContentInnovationModel articleContentInnovationModel);
    }

    /**
     * With fewer than two items the list is skipped: a single item opens directly as a widget, and
     * when getItem(0) gives null the sheet expands at once without resizing. With two or more
     * items, or no adapter, the sheet is sized and expanded after 300 ms.
     */
    public void openArticleContentInnovation(Context context, ArticleInfo articleInfo, String journalTitle, View v) {
        AnalyticsManager.getInstance().tagContentInnovation(context.getApplicationContext(), articleInfo, journalTitle);
        if (mArticleContentInnovationAdapter != null && mArticleContentInnovationAdapter.getItemCount() < 2) {
            ArticleContentInnovationModel model = mArticleContentInnovationAdapter.getItem(0);
            if (model == null) {
                mBottomSheetBehaviorArticleContentInnovation.setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
            }
            openContentInnovationWidget(context, articleInfo, model, ibArticleCiButtonImage);
        } else {

            v.postDelayed(() -> {
                if (AppUtils.isTablet(context) && AppUtils.checkNetwork(context)) {
                    UIUtils.setFixHeightOfBottomSheetsForTablets(context, v, mBottomSheetBehaviorArticleContentInnovation);
                } else {
                    UIUtils.recalculateAndSetHeightOfBottomSheetsAsPerScreenSize(context, v,
                            getAppBarLayoutHeight(), mBottomSheetBehaviorArticleContentInnovation);
                }
                mBottomSheetBehaviorArticleContentInnovation.setState(BottomSheetBehavior.STATE_EXPANDED);
            }, 300);

        }

    }

    /**
     * Falls back to the article's ISSN when the widget has none, tags the external link, then
     * starts the widget activity for result with request code 99 and a shared-element transition
     * from the given view.
     */
    public void openContentInnovationWidget(Context context, ArticleInfo articleInfo,
                                            ArticleContentInnovationModel dataModel, View view) {
        if (StringUtils.isBlank(dataModel.getJournalIssn())) {
            dataModel.setJournalIssn(articleInfo.getJournalISSN());
        }
        AnalyticsManager.getInstance().tagExternalLink(context.getApplicationContext(),
                dataModel.getJournalIssn(),
                dataModel.getWidgetName(),
                dataModel.getWidgetSrcUrl());

        Intent intent = new Intent(context, ArticleDetailContentInnovationActivity.class);
        intent.putExtra("arg_param_article_content_innovation_model", dataModel);
        String transitionName = context.getString(R.string.text_article_detail_option_content_innovation);
        // The context must be an ArticleDetailActivity; any other context makes this cast throw
        // ClassCastException.
        ArticleDetailActivity activity = (ArticleDetailActivity) context;
        // start the new activity

        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, 99, androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName).toBundle());

    }

    /**
     * The observer registers its Disposable in the notes container, so that container must exist
     * before this runs; both callers create it just before. Empty results show the empty state and
     * mark entry 5 of the bottom navigation unavailable; non-empty results fill and attach the
     * adapter, hide the progress and mark the entry available.
     */
    private void fetchNotesForSingleArticle(
            Context activityContext,
            String articleInfoId,
            String journalIssn,
            View v,
            boolean showKeyboard) {
        new NotesHelper().getNotesBeanList(activityContext.getApplicationContext(),
                articleInfoId, journalIssn).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<NotesBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mArticleNoteCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<NotesBean> notesBeans) {
                        if (notesBeans.isEmpty()) {
                            UIUtils.showError(true, rvArticleNotes, rlArticleNotesEmptyContainer, rlArticleNoteProgressContainer);
                            mArticleBottomNavRecyclerAdapter.toggleItemAvailableState(5,
                                    false);
                        } else {
                            mArticleBottomNavRecyclerAdapter.toggleItemAvailableState(5,
                                    true);
                            mArticleDetailNoteRecyclerAdapter.swapItemsInAdapter(notesBeans);
                            rvArticleNotes.setAdapter(mArticleDetailNoteRecyclerAdapter);
                            UIUtils.showProgress(false, rvArticleNotes,
                                    rlArticleNotesEmptyContainer,
                                    rlArticleNoteProgressContainer);
                            // Both expanding branches make the same call, so the sheet is sized
                            // and expanded exactly when showKeyboard is true, on tablets and
                            // phones alike.
                            if (AppUtils.isTablet(activityContext.getApplicationContext()) && showKeyboard) {
                                updateHeightOfNotesBottomSheet(activityContext, v);
                            } else if (!showKeyboard) {
                                return;
                            } else {
                                updateHeightOfNotesBottomSheet(activityContext, v);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the empty state is shown and the bottom navigation entry
                        // keeps its previous state.
                        Log.e(ArticleDetailActivityPresenter.class.getSimpleName(), "Rx Error on Notes - " + e.getMessage(), e);
                        UIUtils.showError(true, rvArticleNotes, rlArticleNotesEmptyContainer, rlArticleNoteProgressContainer);
                    }
                });
    }

    /**
     * Adds table extras to an existing intent. Journal ISSN and name come from the article for
     * origins 2, 8, 3 and 4 and from the loaded journal otherwise, so mJournalBean must be set for
     * other origins.
     */
    public void prepareSingleTableIntent(Context context, Intent articleMediaIntent,
                                         ArticleInfo articleInfoMedia) {

        if (mTransferModel.getArticleOriginScreen() == 2 ||
                mTransferModel.getArticleOriginScreen() == 8 ||
                mTransferModel.getArticleOriginScreen() == 3 ||
                mTransferModel.getArticleOriginScreen() == 4) {
            articleMediaIntent.putExtra(context.
                            getString(R.string.EXTRA_JOURNAL_ISSN),
                    articleInfoMedia.getJournalISSN());
            articleMediaIntent.putExtra(context.
                            getString(R.string.EXTRA_JOURNAL_NAME),
                    articleInfoMedia.getJournalName());
        } else {
            articleMediaIntent.putExtra(context.
                            getString(R.string.EXTRA_JOURNAL_ISSN),
                    mJournalBean.getJournalIssn());

            articleMediaIntent.putExtra(context.
                            getString(R.string.EXTRA_JOURNAL_NAME),
                    mJournalBean.getJournalTitle());
        }

        articleMediaIntent.putExtra(context.
                        getString(R.string.EXTRA_ARTICLE_INFO_ID),
                articleInfoMedia.getArticleInfoId());
        articleMediaIntent.putExtra(context.
                        getString(R.string.EXTRA_ARTICLE_TITLE),
                articleInfoMedia.getTitle());
        articleMediaIntent.putExtra(context.getString(R.string.EXTRA_ARTICLE_DOI),
                articleInfoMedia.getDoiLink());
        articleMediaIntent.putExtra(context.getString(R.string.EXTRA_COPYRIGHT_INFORMATION),
                articleInfoMedia.getCopyrightInformation());
        articleMediaIntent.putExtra(context.getString(R.string.EXTRA_JOURNAL_TYPE),
                articleInfoMedia.getJournalType());

        articleMediaIntent.putExtra(context.getString(R.string.EXTRA_CITATION),
                articleInfoMedia.getCitationText());
        // The issue extra is added only for a non-blank issue PII, so receivers have to handle its
        // absence.
        if (StringUtils.isNotBlank(articleInfoMedia.getIssuePII()))
            articleMediaIntent.putExtra(context.getString(R.string.EXTRA_ISSUE_DETAILS), articleInfoMedia.getIssuePII());
    }

}
