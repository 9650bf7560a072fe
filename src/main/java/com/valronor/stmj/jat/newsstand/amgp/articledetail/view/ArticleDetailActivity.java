/*
 * Runs the article reader: a ViewPager pages through a mixed list of ArticleInfo and AdDetail
 * items, and each time a page comes on screen the activity rebuilds the title, the article count,
 * the bottom navigation, the download control and the buttons for that item.
 * ArticleDetailActivityPresenter holds the state (selected position, current article id, theme,
 * bottom sheets, ad keys) and does the loading. The activity hands it views and SingleObservers,
 * and results come back through those observers, whose Disposables all go into one
 * CompositeDisposable that onDestroy disposes. The article pages call back through
 * OnArticleDetailFragmentInteractionListener, and most of those callbacks first check
 * isSameArticle, so late results from a page that has left the screen are dropped. Loaded ad
 * configs and local network broadcasts both lead to refreshArticleAdList, which rebuilds the list
 * with or without full-page ads and hands it to the shared list observer.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.app.AppAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.app.view.AppBaseActivity;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter.ArticleBottomNavRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter.ArticleSupplementOptionRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.callback.ArticleNotesItemClickListener;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.callback.ArticleOutlineReferenceCallback;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.callback.OnArticleDetailFragmentInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleContentInnovationModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDetailBottomNavOptionModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDetailMediaModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDownloadInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleOutlineModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticlePageNameAndType;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleSupplementOption;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.presenter.ArticleDetailActivityPresenter;
import com.valronor.stmj.jat.newsstand.amgp.bean.AdDetail;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.NotesBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.ContentInnovationResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.callback.IArticleAccessibilityCallback;
import com.valronor.stmj.jat.newsstand.amgp.fragment.ArticleAccessibilityFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.LoginUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.ArticleWebView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The article reader. It pages through the articles of the list it was opened from (an issue, the
 * articles in press, the most read, search results, notes or the reading list), one
 * ArticleDetailFragment per article, with a full-page ad page between articles where the journal
 * has full-page ads. Around the pages it shows the section title and the article count, the
 * download control, the institution (IP) banner, the banner ad, the bottom navigation (share,
 * reading list, font size, outline, PDF, notes, citation), the supplements button, the content
 * innovation tab and their sheets. With a screen reader on, each article also opens the
 * accessibility dialog, which offers the same actions as a list.
 * <p>
 * Opened with EXTRA_ARTICLE_DETAIL_TRANSFER_MODEL (or a deep link); ArticleDetailActivityPresenter
 * holds the state and loads the data.
 */
public class ArticleDetailActivity extends AppBaseActivity implements OnArticleDetailFragmentInteractionListener,
        IArticleAccessibilityCallback, ArticleFullPageAdFragment.OnArticleAdFragmentInteractionListener,
        ArticleDetailActivityPresenter.OnContentInnovationItemSelected,
        ArticleBottomNavRecyclerAdapter.OnArticleBottomNavItemSelectedListener,
        ArticleNotesItemClickListener, ArticleOutlineReferenceCallback {

    private static final String TAG = ArticleDetailActivity.class.getSimpleName();

    /**
     * Tag under which both accessibility dialogs are shown in the support FragmentManager: the
     * article dialog from showAccessibilityDialog and the ad dialog from
     * showAdAccessibilityDialog.
     */
    private static final String TAG_ACCESSIBILITY_DIALOG = "article_accessibility_dialog";

    /**
     * Items of the bottom navigation. The notes item must stay at 5: the presenter switches it on
     * and off by that position when the notes are loaded.
     */
    private static final int NAV_POSITION_SHARE = 0;
    private static final int NAV_POSITION_BOOKMARK = 1;
    private static final int NAV_POSITION_FONT_SIZE = 2;
    private static final int NAV_POSITION_OUTLINE = 3;
    private static final int NAV_POSITION_PDF = 4;
    private static final int NAV_POSITION_NOTES = 5;
    /**
     * createBottomNavOptions adds the items with List.add(index, item) in this order, so the
     * values must run 0 to 6 with no gap; a skipped index would make ArrayList.add throw
     * IndexOutOfBoundsException.
     */
    private static final int NAV_POSITION_CITATION = 6;

    /**
     * Origin screen whose articles show the app's ads rather than the journal's (see
     * ArticleDetailActivityPresenter.setupAdsData).
     */
    private static final int ORIGIN_SCREEN_APP_LEVEL_ADS = 2;

    /**
     * Built with the activity, but most of its getters (getTransferModel, getThemeModel) are meant
     * to be used only after setup in onCreate has succeeded; onBackPressed and onDestroy check
     * getTransferModel for null because setup can fail and finish the activity early.
     */
    final ArticleDetailActivityPresenter mPresenter = new ArticleDetailActivityPresenter();

    /**
     * Holds the subscriptions of the activity; disposed with it.
     */
    final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * True while the article list is being (re)built: changes of the network, which add or remove
     * the full-page ads, wait until the list is back.
     */
    boolean lockFragmentList = true;

    /**
     * The article pager; setPagingEnabled lets a page turn swiping off, and onPageShown turns it
     * back on for each new page.
     */
    ArticleViewPager viewPagerArticleDetail;
    View rlEmptyArticleDetail;
    View rlProgressArticleDetail;

    private LinearLayout llArticleDetailContainer;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private ImageView ivBrandingImage;
    private TextView tvArticleDetailTitle;
    private TextView tvArticleDetailCount;
    private FrameLayout flArticleDetailDownload;
    private ImageButton ibArticleDetailArticleDownload;
    private View llArticleDetailIpBanner;
    private TextView tvArticleDetailIpBanner;
    private LinearLayout llArticleBannerAdView;
    private RecyclerView rvArticleDetailBottomNav;
    private FloatingActionButton fabArticleDetailSupplement;
    private View flArticleCiButtonContainer;

    /**
     * Sheet containers found in bindViews and passed once to the presenter's setup methods; after
     * that the presenter opens, fills and closes them, and resetBottomSheets closes whichever is
     * open.
     */
    private View bsArticleSupplement, bsArticleFont, bsArticleOutline, bsArticlePdf, bsArticleCitation,
            bsArticleNotes, bsArticleContentInnovation;
    private RecyclerView rvArticleSupplementOption;
    private SeekBar sbArticleFontSize;
    private Button btnArticlePdfView, btnArticlePdfShare;
    private ProgressBar pbArticlePdf;

    private ArticleBottomNavRecyclerAdapter mBottomNavAdapter;
    private ArticleDetailPagerAdapter mPagerAdapter;

    /**
     * The articles (ArticleInfo) and full-page ads (AdDetail) the pager shows.
     */
    private List<Object> mArticlesAndAds;

    /**
     * The article whose supplements the supplements button offers, with its download flags.
     */
    private ArticleInfo mSupplementArticleInfo;

    /**
     * Whether the article on screen shows ads (abstracts do, full texts do not).
     */
    private boolean mDisplayAd;

    /**
     * The note to show once the article opened from the notes screen has loaded.
     */
    private String mPendingNoteSectionId;

    private ArticleAccessibilityFragment mAccessibilityDialog;

    /**
     * From Android 6 the text selection bar is the activity's; the article page on screen listens
     * to it for its notes.
     */
    private ArticleWebView.NoteEventListener mNoteEventListener;

    /**
     * Receives the built article and ad list; it is given to the presenter in setup for the first
     * list and reused by refreshArticleAdList for every rebuild.
     */
    private final ArticleAndAdsListObserver mArticleAndAdsListObserver = new ArticleAndAdsListObserver(this);

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Read before onPageShown stores the new position, so the two can be compared: going
            // from 3 to 4 records a left swipe, going from 4 to 3 a right swipe, and the same
            // position records neither.
            int previousPosition = mPresenter.getSelectedArticlePosition();
            if (position > previousPosition) {
                mPresenter.setLastSwipeLeft();
            } else if (position < previousPosition) {
                mPresenter.setLastSwipeRight();
            }
            // Passes loadPage true: the pager builds neighbouring pages ahead of time without
            // loading them, so a page selected by swiping starts loading here.
            onPageShown(position, true);
        }
    };

    private final SingleObserver<AppAdsConfigModel> mAppAdsConfigObserver = new SingleObserver<AppAdsConfigModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Collected so that onDestroy can cancel a config request still running.
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AppAdsConfigModel model) {
            // The app's units: its ads have no skyscraper. The "Iphone5" unit is the one for
            // phones of 568 dp and more, as in ArticleFullPageAdPresenter.
            mPresenter.setupAdKeys(model.getMultiJournalBannerPortraitAdIphone(),
                    model.getMultiJournalBannerPortraitAdIpad(), null,
                    model.getMultiJournalFullPageLandscapeAdIpad(),
                    model.getMultiJournalFullPagePortraitAdIpad(),
                    model.getMultiJournalFullPagePortraitAdIphone4(),
                    model.getMultiJournalFullPagePortraitAdIphone5());
            // The keys must be in the presenter before the banner is set up and the list is
            // rebuilt, because both read them.
            onAdKeysLoaded();
        }

        @Override
        public void onError(Throwable e) {
            // On failure only a log line is written: no ad keys are set, so the banner and the
            // full-page ads are left out.
            Log.e(TAG, "Rx error on app ads config: " + e.getMessage(), e);
        }
    };

    private final SingleObserver<JournalAdsConfigModel> mJournalAdsConfigObserver = new SingleObserver<JournalAdsConfigModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(JournalAdsConfigModel model) {
            // Argument order: phone banner, tablet banner, tablet skyscraper, tablet landscape
            // full page, tablet portrait full page, then the small and large phone portrait full
            // pages.
            mPresenter.setupAdKeys(model.getBannerPhone(), model.getBannerTablet(), model.getSkyScrapperTablet(),
                    model.getFullPageLandscapeTablet(), model.getFullPagePortraitTablet(),
                    model.getFullPagePortraitSmall(), model.getFullPagePortraitLarge());
            onAdKeysLoaded();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "Rx error on journal ads config: " + e.getMessage(), e);
        }
    };

    /**
     * A download of an article or of its supplements ended (or was cancelled).
     */
    private final SingleObserver<ArticleDownloadInfoModel> mArticleDownloadObserver = new SingleObserver<ArticleDownloadInfoModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(ArticleDownloadInfoModel model) {
            // The toolbar badge is refreshed first, before any early return, so it follows every
            // finished download, even for an article the pager does not hold.
            handleDownloadBadge();
            ArticleInfo articleInfo = model.getArticleInfo();
            if (articleInfo == null || StringUtils.isBlank(articleInfo.getArticleInfoId())) {
                return;
            }
            // Looked up by id among all pages the pager holds, not just the one on screen, so a
            // download that finishes while its neighbour is shown still updates its own page.
            ArticleDetailFragment fragment = findArticleFragment(articleInfo.getArticleInfoId());
            // A page that is not attached to the activity is skipped; its article info is set up
            // again when it is made anew.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            if (model.isArticleDownloadRequested()) {
                // The page shows the full text once it is on the device.
                ArticleInfo pageArticleInfo = fragment.getCurrentArticleInfo();
                // The status is copied into the page's own ArticleInfo before reloading, since
                // reloadArticlePage renders from the object it is given.
                pageArticleInfo.setDownloadStatus(model.getArticleDownloadStatus());
                fragment.reloadArticlePage(pageArticleInfo);
                // The toolbar download control belongs to the article on screen, so it is updated
                // only when that article is the one that finished.
                if (isSameArticle(articleInfo.getArticleInfoId())) {
                    mPresenter.showArticleDownloadOptions(model.getArticleDownloadStatus());
                }
            } else if (model.isSupplementDownloadRequested()) {
                // The supplement sheet reads the page's article: it learns here that the files
                // are on the device.
                if (model.getDownloadInfo() != null && model.getDownloadInfo().getDownloadStatus() == 44) {
                    if (model.getDownloadInfo().getEntrySubType() == 1216) {
                        fragment.getCurrentArticleInfo().setAbsSupplDownloaded(1);
                    } else {
                        fragment.getCurrentArticleInfo().setSupplementDownloaded(true);
                    }
                }
                // Runs whatever the status, so the page's media icons show the latest state even
                // when the download failed or was cancelled.
                mPresenter.checkMediaDownloadedForArticle(ArticleDetailActivity.this, model,
                        createMediaListObserver(fragment), fragment);
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "Rx error on article download: " + e.getMessage(), e);
        }
    };

    private final SingleObserver<ContentInnovationResponseBean> mContentInnovationObserver = new SingleObserver<ContentInnovationResponseBean>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(ContentInnovationResponseBean responseBean) {
            // A null response, a null widget list and an empty widget list are all treated alike:
            // the tab is hidden and the presenter records it as unavailable, which is what the
            // accessibility dialog later reads.
            if (responseBean == null || responseBean.getWidgetModel() == null || responseBean.getWidgetModel().isEmpty()) {
                mPresenter.setContentInnovationAvailable(false);
                flArticleCiButtonContainer.setVisibility(View.GONE);
                return;
            }
            mPresenter.setContentInnovationAvailable(true);
            // The content is loaded into the sheet before the tab is shown, so the sheet is filled
            // by the time it can be opened.
            mPresenter.loadContentInnovationContent(ArticleDetailActivity.this, responseBean);
            flArticleCiButtonContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "Rx error on content innovation: " + e.getMessage(), e);
            mPresenter.setContentInnovationAvailable(false);
            flArticleCiButtonContainer.setVisibility(View.GONE);
        }
    };

    private final ArticleSupplementOptionRecyclerAdapter.OnItemClickListener mSupplementOptionClickListener =
            (position, articleSupplementOption) -> {
                // The sheet is closed before the supplement opens, so it is not left expanded
                // behind the new screen or under it when the reader returns.
                mPresenter.closeArticleSupplements();
                openSupplement(articleSupplementOption.getSupplementType());
            };

    private final SeekBar.OnSeekBarChangeListener mFontSizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the user's own changes are saved; moving the bar from code, as when the sheet
            // opens with the saved level, also calls this listener but is ignored.
            if (fromUser) {
                // Saved first: refreshFontSize then asks UIUtils.getTextZoomSize for the size to
                // apply to the page on screen.
                JBSMSharedPreference.INSTANCE.saveZoomLevel(ArticleDetailActivity.this, progress);
                refreshFontSize();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * The network came or went: full-page ads are shown only online.
     */
    private final BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the broadcast lacks the network state extra, the value is checked directly with
            // AppUtils.checkNetwork instead.
            boolean isNetworkAvailable = intent.getBooleanExtra(getString(R.string.KEY_NETWORK_INFO_STATE),
                    AppUtils.checkNetwork(context));
            refreshArticleAdList(isNetworkAvailable);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // Binds every view before anything else, since the presenter setup and the theme below use
        // them.
        bindViews();

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Setup reads the intent and starts the list loading into the list observer and the ad
        // configs into the two config observers; false means the intent could not be used, so the
        // screen closes before anything else is registered.
        if (!mPresenter.setup(this, llArticleDetailContainer, getIntent(), mArticleAndAdsListObserver,
                mAppAdsConfigObserver, mJournalAdsConfigObserver)) {
            finish();
            return;
        }
        // Kept until the opening article has loaded; setAppBarLayoutHeight then scrolls to the
        // note once and clears it.
        mPendingNoteSectionId = mPresenter.getTransferModel().getNoteSectionId();

        // The presenter's theme is updated first, because applyTheme takes every colour from
        // getThemeModel.
        mPresenter.updateTheme(mPresenter.getTransferModel().getJournalIssn());
        applyTheme(mPresenter.getTransferModel().getJournalIssn());

        // The bottom navigation adapter must exist before setupBottomSheets, which hands it to the
        // notes sheet so the notes item can be switched on and off.
        setupBottomNavigation();
        setupBottomSheets();
        mPresenter.setupDownloadContainerViews(flArticleDetailDownload, ibArticleDetailArticleDownload,
                findViewById(R.id.pbArticleDetailDownload));
        // Matched by unregisterArticleDownloadListener in onDestroy; results arrive in
        // mArticleDownloadObserver.
        mPresenter.registerArticleDownloadListener(this, mArticleDownloadObserver);
        setAppBaseActivityDataToDisplayDownloadBadge(mPresenter.getTransferModel().getJournalIssn(),
                mPresenter.getThemeModel().getColorToolBarMenuItem());

        IntentFilter networkFilter = new IntentFilter(getString(R.string.GET_NETWORK_INFO));
        networkFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside the app reach it;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNetworkChangeReceiver, networkFilter);

    }

    private void bindViews() {
        llArticleDetailContainer = findViewById(R.id.llArticleDetailContainer);
        mAppBarLayout = findViewById(R.id.app_bar_layout);
        mToolbar = findViewById(R.id.toolBar);
        ivBrandingImage = findViewById(R.id.ivBrandingImage);
        tvArticleDetailTitle = findViewById(R.id.tvArticleDetailTitle);
        tvArticleDetailCount = findViewById(R.id.tvArticleDetailCount);
        flArticleDetailDownload = findViewById(R.id.flArticleDetailDownload);
        ibArticleDetailArticleDownload = findViewById(R.id.ibArticleDetailArticleDownload);
        llArticleDetailIpBanner = findViewById(R.id.llArticleDetailIpBanner);
        tvArticleDetailIpBanner = findViewById(R.id.tvArticleDetailIpBanner);
        viewPagerArticleDetail = findViewById(R.id.viewPagerArticleDetail);
        rlEmptyArticleDetail = findViewById(R.id.rlEmptyArticleDetail);
        rlProgressArticleDetail = findViewById(R.id.rlProgressArticleDetail);
        llArticleBannerAdView = findViewById(R.id.llArticleBannerAdView);
        rvArticleDetailBottomNav = findViewById(R.id.rvArticleDetailBottomNav);
        fabArticleDetailSupplement = findViewById(R.id.fabArticleDetailSupplement);
        flArticleCiButtonContainer = findViewById(R.id.flArticleCiButtonContainer);

        bsArticleSupplement = findViewById(R.id.bsArticleSupplement);
        bsArticleFont = findViewById(R.id.bsArticleFont);
        bsArticleOutline = findViewById(R.id.bsArticleOutline);
        bsArticlePdf = findViewById(R.id.bsArticlePdf);
        bsArticleCitation = findViewById(R.id.bsArticleCitation);
        bsArticleNotes = findViewById(R.id.bsArticleNotes);
        bsArticleContentInnovation = findViewById(R.id.bsArticleContentInnovation);
        rvArticleSupplementOption = findViewById(R.id.rvArticleSupplementOption);
        sbArticleFontSize = findViewById(R.id.sbArticleFontSize);
        btnArticlePdfView = findViewById(R.id.btnArticlePdfView);
        btnArticlePdfShare = findViewById(R.id.btnArticlePdfShare);
        pbArticlePdf = findViewById(R.id.pbArticlePdf);

        // The page decides what a tap means for its own article (start a download or offer the
        // access options).
        ibArticleDetailArticleDownload.setOnClickListener(v -> {
            ArticleDetailFragment fragment = getCurrentArticleFragment();
            if (fragment != null) {
                fragment.requestArticleDownload();
            }
        });
        // With access parameters the presenter closes the banner for the page; without them,
        // before the page knows its access state, the banner is just hidden.
        findViewById(R.id.ibArticleDetailIpBannerClose).setOnClickListener(v -> {
            ArticleDetailFragment fragment = getCurrentArticleFragment();
            if (fragment != null && fragment.getAccessParameters() != null) {
                mPresenter.closeIpBanner(this, llArticleDetailIpBanner, fragment);
            } else {
                hideIpBanner();
            }
        });
        // Any open sheet is closed first, so no more than one sheet is open at a time.
        fabArticleDetailSupplement.setOnClickListener(v -> {
            mPresenter.resetBottomSheets();
            mPresenter.openArticleSupplements(this, mDisplayAd, bsArticleSupplement);
        });
        findViewById(R.id.ibArticleCiButton).setOnClickListener(v -> openContentInnovation());
        btnArticlePdfView.setOnClickListener(v -> viewPdf());
        btnArticlePdfShare.setOnClickListener(v -> sharePdf());

        // Each close button goes to the presenter method for its own sheet.
        findViewById(R.id.ibArticleSupplementClose).setOnClickListener(v -> mPresenter.closeArticleSupplements());
        findViewById(R.id.ibArticleFontClose).setOnClickListener(v -> mPresenter.closeArticleFonts());
        findViewById(R.id.ibArticleOutlineClose).setOnClickListener(v -> mPresenter.closeArticleOutline());
        findViewById(R.id.ibArticlePdfClose).setOnClickListener(v -> mPresenter.closeArticlePdfOptions());
        findViewById(R.id.ibArticleCitationClose).setOnClickListener(v -> mPresenter.closeArticleCitationOptions());
        findViewById(R.id.ibArticleNotesClose).setOnClickListener(v -> mPresenter.closeArticleNoteOptions());
        findViewById(R.id.ibArticleContentInnovationClose).setOnClickListener(v -> mPresenter.closeArticleContentInnovation());
    }

    private void setupBottomNavigation() {
        // Horizontal row that starts empty; onPageShown fills it for each article with
        // swapAdapter.
        rvArticleDetailBottomNav.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mBottomNavAdapter = new ArticleBottomNavRecyclerAdapter(new ArrayList<>(), this);
        rvArticleDetailBottomNav.setAdapter(mBottomNavAdapter);
    }

    /**
     * Every sheet is set up once; the presenter opens, fills and closes them.
     */
    private void setupBottomSheets() {
        // Each setup call gets the sheet, its content views and its own ad container; the ad
        // containers are filled later according to mDisplayAd when a sheet opens.
        mPresenter.setupArticleSupplementBottomSheet(this, bsArticleSupplement, rvArticleSupplementOption,
                findViewById(R.id.llArticleSupplementAdView), mSupplementOptionClickListener);
        mPresenter.setupFontBottomSheet(bsArticleFont, sbArticleFontSize, mFontSizeChangeListener,
                findViewById(R.id.llArticleFontAdView));
        mPresenter.setupArticleOutline(this, bsArticleOutline, findViewById(R.id.rvArticleOutline),
                findViewById(R.id.tvArticleOutlineEmpty), findViewById(R.id.llArticleOutlineAdView), this);
        mPresenter.setupArticlePdfBottomSheet(bsArticlePdf, findViewById(R.id.tvArticlePdfSubHeading),
                findViewById(R.id.llArticlePdfAdView));
        mPresenter.setupArticleCitationBottomSheet(bsArticleCitation, findViewById(R.id.tvArticleCitation),
                findViewById(R.id.llArticleCitationAdView));
        mPresenter.setupArticleNoteBottomSheet(this, bsArticleNotes, findViewById(R.id.rvArticleNotes),
                findViewById(R.id.rlArticleNotesProgress), findViewById(R.id.rlArticleNotesEmpty), this,
                findViewById(R.id.llArticleNotesAdView), mBottomNavAdapter);
        ViewGroup ciButtonContainer = findViewById(R.id.flArticleCiButtonContainer);
        mPresenter.setupContentInnovationBottomSheet(this, bsArticleContentInnovation,
                findViewById(R.id.rvArticleContentInnovation), ciButtonContainer,
                findViewById(R.id.ibArticleCiButton), this);
    }

    /**
     * Colours the bars with the presenter's theme and shows the journal's logo.
     */
    private void applyTheme(String journalIssn) {
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read, so
        // the theme must hold valid colours.
        ThemeModel themeModel = mPresenter.getThemeModel();
        if (getSupportActionBar() != null) {
            mPresenter.setupTheme(this, getSupportActionBar(), fabArticleDetailSupplement);
        }
        UIUtils.setStatusBarColor(this, Color.parseColor(themeModel.getColorPrimaryDark()));
        int toolbarItemColor = Color.parseColor(themeModel.getColorToolBarMenuItem());
        tvArticleDetailTitle.setTextColor(toolbarItemColor);
        tvArticleDetailCount.setTextColor(toolbarItemColor);
        // mutate gives this button its own drawable state, so the tint does not spread to other
        // users of the same drawable resource.
        DrawableCompat.setTint(ibArticleDetailArticleDownload.getDrawable().mutate(), toolbarItemColor);
        // The navigation icon is only there once the up button is shown, so it is checked for null
        // before tinting.
        if (mToolbar.getNavigationIcon() != null) {
            DrawableCompat.setTint(mToolbar.getNavigationIcon().mutate(), toolbarItemColor);
        }
        mPresenter.updateThemeForArticleOutline();
        // A blank ISSN leaves the logo as it is.
        if (StringUtils.isNotBlank(journalIssn)) {
            UIUtils.setBrandingImageInToolBar(getApplicationContext(), ivBrandingImage, journalIssn);
        }
    }

    // region Pager

    /**
     * Shows the articles and ads, on the article the presenter has selected.
     *
     * @param articlesAndAds ArticleInfo and AdDetail items
     */
    void setupViewPager(List<Object> articlesAndAds) {
        mArticlesAndAds = articlesAndAds;
        // Clamps the presenter's position into the list: position 7 in a list of 5 becomes 4, and
        // an empty list gives 0, which onPageShown then rejects as out of range.
        int position = Math.max(0, Math.min(mPresenter.getSelectedArticlePosition(), articlesAndAds.size() - 1));

        // The page shown first, or again after ads were added or removed, is set up here, not by
        // the page listener. A list with or without ads moves the articles, so its pages are all
        // made anew, with no state kept from the pages that were at their positions.
        viewPagerArticleDetail.removeOnPageChangeListener(mOnPageChangeListener);
        mPagerAdapter = new ArticleDetailPagerAdapter(getSupportFragmentManager(), articlesAndAds,
                getAdLevel(), mPresenter.getThemeModel());
        // A new adapter each time, so no page is reused for a position whose item may have
        // changed.
        viewPagerArticleDetail.setAdapter(mPagerAdapter);
        viewPagerArticleDetail.setCurrentItem(position, false);
        viewPagerArticleDetail.addOnPageChangeListener(mOnPageChangeListener);

        // Hides the progress view and shows the pager now that it has a list.
        UIUtils.showProgress(false, this, viewPagerArticleDetail, rlEmptyArticleDetail, rlProgressArticleDetail);
        // A page that is already loaded (after ads were added or removed) keeps its content.
        onPageShown(position, false);
    }

    /**
     * Sets the reader up for the page at position: its title, theme, bottom navigation and
     * buttons. Pages built ahead by the pager load only now (loadPage).
     */
    private void onPageShown(int position, boolean loadPage) {
        // Guards against a missing list and out-of-range positions, such as the 0 used for an
        // empty list.
        if (mArticlesAndAds == null || position < 0 || position >= mArticlesAndAds.size()) {
            return;
        }
        // Per-page state is cleared before the new item fills it: sheets and the accessibility
        // dialog close, the IP banner hides, the note listener is dropped until the new page sets
        // its own, swiping is allowed again, and the content innovation tab, supplements button
        // and download control stay hidden until the page reports them.
        mPresenter.setCurrentSelectedArticlePos(position);
        mPresenter.resetBottomSheets();
        dismissAccessibilityDialog();
        hideIpBanner();
        mNoteEventListener = null;
        viewPagerArticleDetail.setPagingEnabled(true);
        mPresenter.setContentInnovationAvailable(false);
        flArticleCiButtonContainer.setVisibility(View.GONE);
        fabArticleDetailSupplement.setVisibility(View.GONE);
        flArticleDetailDownload.setVisibility(View.GONE);
        mSupplementArticleInfo = null;

        Object item = mArticlesAndAds.get(position);
        if (item instanceof ArticleInfo) {
            ArticleInfo articleInfo = (ArticleInfo) item;
            // Set before anything else for the article, because isSameArticle compares with this
            // id; page callbacks arriving from now on are accepted only for this article.
            mPresenter.setCurrentArticleInfoId(articleInfo.getArticleInfoId());
            mPresenter.setViewingArticle(true);
            // The theme is applied before the bottom navigation is built, since
            // createBottomNavOptions takes its colours from the theme.
            applyJournalThemeIfChanged(articleInfo.getJournalISSN());
            setupArticleTitle(articleInfo);
            mBottomNavAdapter.swapAdapter(createBottomNavOptions(articleInfo));
            rvArticleDetailBottomNav.setVisibility(View.VISIBLE);
            // Asynchronous: the outline item starts off and is switched on when the outline turns
            // out not to be empty.
            checkArticleOutlineAvailable(articleInfo.getArticleInfoId());
            if (loadPage) {
                ArticleDetailFragment fragment = getCurrentArticleFragment();
                // A page without its view yet loads when the view is made (it is the visible page).
                if (fragment != null && fragment.getView() != null) {
                    fragment.prepareAndLoadData();
                }
            }
        } else {
            // With no current id, isSameArticle is false for every id, so late callbacks from
            // article pages change nothing while an ad is on screen.
            mPresenter.setCurrentArticleInfoId(null);
            mPresenter.setViewingArticle(false);
            tvArticleDetailTitle.setText(R.string.accessibility_frag_title_advertisement);
            rvArticleDetailBottomNav.setVisibility(View.GONE);
            // An ad page shows no banner ad, and mDisplayAd is cleared so that the sheets open
            // without ads.
            mPresenter.showBannerAd(this, false);
            mDisplayAd = false;
            showAdAccessibilityDialog();
        }
        updateArticleCount();
    }

    /**
     * The articles of a list may come from several journals; the reader takes the colours of the
     * journal of the article on screen.
     */
    private void applyJournalThemeIfChanged(String journalIssn) {
        // The comparison ignores case; a blank ISSN keeps the current theme.
        if (StringUtils.isBlank(journalIssn) || journalIssn.equalsIgnoreCase(mPresenter.getPreviousIssn())) {
            return;
        }
        // The ISSN is recorded only when updateTheme reports success, so a journal whose theme
        // could not be set is tried again on its next page.
        if (mPresenter.updateTheme(journalIssn)) {
            mPresenter.setPreviousIssn(journalIssn);
            applyTheme(journalIssn);
        }
    }

    /**
     * Shows "article n of total", counting articles only.
     */
    public void updateArticleCount() {
        // Hidden when there is no list or the presenter counts no articles.
        if (mArticlesAndAds == null || mArticlesAndAds.isEmpty() || mPresenter.getTotalArticleCount() < 1) {
            tvArticleDetailCount.setVisibility(View.GONE);
            return;
        }
        // The presenter's position counts articles only; it is capped at the total, so a reported
        // 13 with 12 articles shows 12 of 12.
        int displayPosition = Math.min(mPresenter.getDisplayArticlePosition(mArticlesAndAds), mPresenter.getTotalArticleCount());
        tvArticleDetailCount.setText(getString(R.string.text_article_detail_count, displayPosition,
                mPresenter.getTotalArticleCount()));
        tvArticleDetailCount.setVisibility(View.VISIBLE);
    }

    /**
     * Full-page ads come from the app's units for articles opened from the multi-journal screens,
     * from the journal's otherwise.
     */
    private int getAdLevel() {
        // Origin screen 2 takes the app's units; any other origin, including an unknown one, takes
        // the journal's.
        return mPresenter.getTransferModel().getArticleOriginScreen() == ORIGIN_SCREEN_APP_LEVEL_ADS
                ? ArticleFullPageAdFragment.AD_LEVEL_APP : ArticleFullPageAdFragment.AD_LEVEL_JOURNAL;
    }

    private void onAdKeysLoaded() {
        // The banner is set up once the keys are known, since neither config observer can run
        // before then.
        mPresenter.setupBannerAdView(this, llArticleBannerAdView);
        // The list may have been built before the ad units were known.
        refreshArticleAdList(AppUtils.checkNetwork(getApplicationContext()));
    }

    /**
     * Adds the full-page ads to the list (online) or takes them out (offline).
     */
    private void refreshArticleAdList(boolean isNetworkAvailable) {
        // Skipped while a list is being built, when there is no list yet or an empty one, and when
        // the presenter has no full-page ads to place.
        if (lockFragmentList || mArticlesAndAds == null || mArticlesAndAds.isEmpty()
                || !mPresenter.isFullPageAdAvailable(this)) {
            return;
        }
        // Set before the rebuild starts, so a second network change arriving during it returns at
        // the check above.
        lockFragmentList = true;
        // The presenter changes the list it gets; the pager keeps showing its own until the new
        // one is there.
        List<Object> articlesAndAds = new ArrayList<>(mArticlesAndAds);
        // Online the presenter places the ads into the copy; offline it takes them out.
        Single<List<Object>> listSingle = isNetworkAvailable
                ? mPresenter.prepareArticleAdListBasedOnNetworkAvailable(this, articlesAndAds)
                : mPresenter.prepareArticleAdListBasedOnNetworkNotAvailable(this, articlesAndAds);
        // The list is delivered on the main thread to the same observer that received the first
        // list.
        listSingle.observeOn(AndroidSchedulers.mainThread()).subscribe(mArticleAndAdsListObserver);
    }

    /**
     * Uses the pager's own current index rather than the presenter's selected position, so it
     * reflects what is on screen.
     */
    private Object getCurrentItem() {
        if (mArticlesAndAds == null) {
            return null;
        }
        int position = viewPagerArticleDetail.getCurrentItem();
        return position >= 0 && position < mArticlesAndAds.size() ? mArticlesAndAds.get(position) : null;
    }

    /**
     * Null before the pager has made the page at the current index, and for a full-page ad page.
     */
    private ArticleDetailFragment getCurrentArticleFragment() {
        if (mPagerAdapter == null) {
            return null;
        }
        Fragment fragment = mPagerAdapter.getRegisteredFragment(viewPagerArticleDetail.getCurrentItem());
        return fragment instanceof ArticleDetailFragment ? (ArticleDetailFragment) fragment : null;
    }

    /**
     * @return the page of the article, when the pager has it
     */
    private ArticleDetailFragment findArticleFragment(String articleInfoId) {
        // A blank id never matches; otherwise every page the pager holds is checked, which is the
        // page on screen and the neighbours it keeps around it.
        if (mPagerAdapter == null || StringUtils.isBlank(articleInfoId)) {
            return null;
        }
        SparseArray<Fragment> fragments = mPagerAdapter.getRegisteredFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.valueAt(i);
            // Pages that are detached or have no article info yet are passed over.
            if (fragment instanceof ArticleDetailFragment && fragment.isAdded()
                    && ((ArticleDetailFragment) fragment).getCurrentArticleInfo() != null
                    && articleInfoId.equals(((ArticleDetailFragment) fragment).getCurrentArticleInfoId())) {
                return (ArticleDetailFragment) fragment;
            }
        }
        return null;
    }

    private void moveToPage(int position) {
        // Positions outside the list are ignored: "next" on the last page or "previous" on the
        // first does nothing.
        if (mArticlesAndAds != null && position >= 0 && position < mArticlesAndAds.size()) {
            // Animated, so the pager's page listener runs and onPageShown sets up the new page.
            viewPagerArticleDetail.setCurrentItem(position, true);
        }
    }

    // endregion

    // region Bottom navigation and sheets

    private List<ArticleDetailBottomNavOptionModel> createBottomNavOptions(ArticleInfo articleInfo) {
        ThemeModel themeModel = mPresenter.getThemeModel();
        int activeColor = Color.parseColor(themeModel.getColorAccent());
        int inactiveColor = Color.parseColor(themeModel.getColorSecondary());
        // The download status 44 is the one the font-size and full-text checks here rely on.
        boolean isFullText = articleInfo.getDownloadStatus() == 44;
        List<ArticleDetailBottomNavOptionModel> options = new ArrayList<>();
        // The three flags are passed per item; outline, PDF and notes start with the second one
        // false and are switched later through toggleItemAvailableState (outline in
        // checkArticleOutlineAvailable, PDF in showArticleDownloadOption, notes by the presenter).
        options.add(NAV_POSITION_SHARE, new ArticleDetailBottomNavOptionModel(R.drawable.ic_share_24dp,
                R.drawable.ic_share_24dp, activeColor, inactiveColor,
                getString(R.string.accessibility_article_nav_share), false, true, false));
        // The bookmark item starts in the article's saved state, and its spoken description names
        // the action a tap will take (add or remove).
        options.add(NAV_POSITION_BOOKMARK, new ArticleDetailBottomNavOptionModel(R.drawable.ic_action_bookmarked_24dp,
                R.drawable.ic_action_bookmarks_24dp, activeColor, inactiveColor,
                getBookmarkDescription(articleInfo.isArticleBookmarked()), articleInfo.isArticleBookmarked(), true, true));
        options.add(NAV_POSITION_FONT_SIZE, new ArticleDetailBottomNavOptionModel(R.drawable.ic_article_font_24dp,
                R.drawable.ic_article_font_24dp, activeColor, inactiveColor,
                getString(R.string.accessibility_article_nav_font_size), false, isFullText, false));
        options.add(NAV_POSITION_OUTLINE, new ArticleDetailBottomNavOptionModel(R.drawable.ic_article_outline_24dp,
                R.drawable.ic_article_outline_24dp, activeColor, inactiveColor,
                getString(R.string.accessibility_article_nav_outline), false, false, false));
        options.add(NAV_POSITION_PDF, new ArticleDetailBottomNavOptionModel(R.drawable.ic_article_pdf_24dp,
                R.drawable.ic_article_pdf_24dp, activeColor, inactiveColor,
                getString(R.string.accessibility_article_nav_pdf), false, false, false));
        options.add(NAV_POSITION_NOTES, new ArticleDetailBottomNavOptionModel(R.drawable.ic_notes_24dp,
                R.drawable.ic_notes_24dp, activeColor, inactiveColor,
                getString(R.string.accessibility_article_nav_notes), false, false, false));
        // Citation depends on the article having citation text that is not blank.
        options.add(NAV_POSITION_CITATION, new ArticleDetailBottomNavOptionModel(R.drawable.ic_article_citation_24dp,
                R.drawable.ic_article_citation_24dp, activeColor, inactiveColor,
                getString(R.string.accessibility_article_nav_citation), false,
                StringUtils.isNotBlank(articleInfo.getCitationText()), false));
        return options;
    }

    private String getBookmarkDescription(boolean isBookmarked) {
        return getString(isBookmarked ? R.string.text_remove_from_reading_list : R.string.text_add_to_reading_list);
    }

    private void checkArticleOutlineAvailable(String articleInfoId) {
        mPresenter.doesArticleOutlineExist(getApplicationContext(), articleInfoId, new SingleObserver<List<ArticleOutlineModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<ArticleOutlineModel> outline) {
                // The reader may have moved to another article before the outline lookup returned;
                // only the article still on screen updates the item.
                if (isSameArticle(articleInfoId)) {
                    // A null or empty outline leaves the item unavailable.
                    mBottomNavAdapter.toggleItemAvailableState(NAV_POSITION_OUTLINE, outline != null && !outline.isEmpty());
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Rx error on article outline: " + e.getMessage(), e);
            }
        });
    }

    @Override
    public void onItemSelected(int position) {
        // Without a page holding article info, as on an ad page or before the page is made, taps
        // are ignored.
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        ArticleInfo articleInfo = fragment == null ? null : fragment.getCurrentArticleInfo();
        if (articleInfo == null) {
            return;
        }
        // Share and bookmark leave any open sheet alone; every other item closes it first, so a
        // single sheet is open at a time.
        if (position != NAV_POSITION_SHARE && position != NAV_POSITION_BOOKMARK) {
            mPresenter.resetBottomSheets();
        }
        switch (position) {
            case NAV_POSITION_SHARE:
                fragment.shareArticle(articleInfo);
                break;
            case NAV_POSITION_BOOKMARK:
                toggleBookmark(fragment);
                break;
            case NAV_POSITION_FONT_SIZE:
                mPresenter.openArticleFonts(this, mDisplayAd, sbArticleFontSize, bsArticleFont);
                break;
            case NAV_POSITION_OUTLINE:
                mPresenter.sendAnalytics(this, new ArticlePageNameAndType(ArticlePageNameAndType.PAGE_TYPE_OUTLINE), articleInfo);
                mPresenter.openArticleOutline(this, mDisplayAd, articleInfo.getArticleInfoId(), bsArticleOutline);
                break;
            case NAV_POSITION_PDF:
                openPdfOptions(fragment);
                break;
            case NAV_POSITION_NOTES:
                mPresenter.sendAnalytics(this, new ArticlePageNameAndType(ArticlePageNameAndType.PAGE_TYPE_NOTES_LIST), articleInfo);
                mPresenter.openArticleNoteOptions(this, articleInfo.getArticleInfoId(), articleInfo.getJournalISSN(),
                        mDisplayAd, bsArticleNotes);
                break;
            case NAV_POSITION_CITATION:
                mPresenter.sendAnalytics(this, new ArticlePageNameAndType(ArticlePageNameAndType.PAGE_TYPE_CITATION), articleInfo);
                mPresenter.openArticleCitationOptions(this, fragment.getArticleCitation(), mDisplayAd, bsArticleCitation);
                break;
            default:
                break;
        }
    }

    private void toggleBookmark(ArticleDetailFragment fragment) {
        // The reading list is changed through the page, which knows the article's access state.
        if (fragment.getAccessParameters() == null) {
            return;
        }
        // handleBookmark returns the new saved state, which the bottom navigation item then shows.
        refreshBookmarkStatus(fragment.handleBookmark(rvArticleDetailBottomNav));
    }

    private void openPdfOptions(ArticleDetailFragment fragment) {
        // Checked in order: the access state is known, the article has a PDF, and the reader may
        // get it; when offerAccessOptions returns true the access options have been shown in place
        // of the sheet.
        if (fragment.getAccessParameters() == null || !fragment.isPdfAvailableForArticle()
                || offerAccessOptions(fragment)) {
            return;
        }
        mPresenter.openArticlePdfOptions(this, fragment.getPdfSize(), fragment.getCurrentArticleInfoId(),
                mDisplayAd, bsArticlePdf);
        // Resets the sheet's progress and buttons for the new opening: view is enabled, and share
        // is enabled only if the PDF file is already on the device.
        pdfDownloaded(true);
    }

    /**
     * The PDF is held to the check that holds back the full text: a reader who may not have the
     * full text gets what the download control offers (the access options), not the file.
     *
     * @return true when the access options were offered instead of the PDF
     */
    private boolean offerAccessOptions(ArticleDetailFragment fragment) {
        // No login needed means the reader may have the file.
        if (!LoginUtils.isLoginRequired(this, fragment.getAccessParameters())) {
            return false;
        }
        fragment.requestArticleDownload();
        return true;
    }

    private void viewPdf() {
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        if (fragment == null || offerAccessOptions(fragment)) {
            return;
        }
        // A PDF already on the device opens without the network.
        File pdfFile = mPresenter.getArticlePdfFile();
        if (pdfFile != null && pdfFile.exists()) {
            fragment.openPdf(pdfFile);
            return;
        }
        // Offline with no local file, a snackbar is shown over the PDF sheet and nothing starts.
        if (!AppUtils.checkNetwork(getApplicationContext())) {
            UIUtils.showSnackBar(this, bsArticlePdf, getString(R.string.error_check_your_connection),
                    Snackbar.LENGTH_SHORT, mPresenter.getThemeModel().getColorPrimary());
            return;
        }
        // The progress bar and disabled buttons stay until the page calls pdfDownloaded.
        pbArticlePdf.setVisibility(View.VISIBLE);
        btnArticlePdfView.setEnabled(false);
        btnArticlePdfShare.setEnabled(false);
        // The page downloads the PDF and opens it; pdfDownloaded tells how it went.
        fragment.downloadPdf();
    }

    private void sharePdf() {
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        if (fragment == null) {
            return;
        }
        Intent shareIntent = mPresenter.createIntentForArticlePdfSharing(this, fragment.getCurrentArticleInfo(),
                fragment.getEmailBodyContentForPdfShare());
        // A null intent means the presenter could not build one; a snackbar tells the reader
        // instead.
        if (shareIntent == null) {
            UIUtils.showSnackBar(this, bsArticlePdf, getString(R.string.text_error_pdf_not_shared),
                    Snackbar.LENGTH_SHORT, mPresenter.getThemeModel().getColorPrimary());
            return;
        }
        startActivity(shareIntent);
    }

    /**
     * Opens the screen of one kind of the article's supplements. Other files that are not on the
     * device are offered for download first.
     */
    private void openSupplement(ArticleSupplementOption.SupplementType supplementType) {
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        // Prefers the article info from handleSupplementFab, which carries its supplement download
        // flags, over the page's own.
        ArticleInfo articleInfo = mSupplementArticleInfo != null ? mSupplementArticleInfo
                : fragment == null ? null : fragment.getCurrentArticleInfo();
        if (articleInfo == null) {
            return;
        }
        Intent intent;
        switch (supplementType) {
            case SUPPLEMENT_TYPE_FIGURE:
                mPresenter.sendAnalytics(this, new ArticlePageNameAndType(ArticlePageNameAndType.PAGE_TYPE_FIGURE), articleInfo);
                intent = mPresenter.createIntentForFigureSupplement(this, articleInfo);
                break;
            case SUPPLEMENT_TYPE_TABLE:
                mPresenter.sendAnalytics(this, new ArticlePageNameAndType(ArticlePageNameAndType.PAGE_TYPE_TABLE), articleInfo);
                intent = mPresenter.createIntentForTableSupplement(this, articleInfo);
                break;
            case SUPPLEMENT_TYPE_AUDIO:
                mPresenter.sendAnalytics(this, new ArticlePageNameAndType(ArticlePageNameAndType.PAGE_TYPE_AUDIO), articleInfo);
                intent = mPresenter.createIntentForAudioSupplement(this, articleInfo);
                break;
            case SUPPLEMENT_TYPE_VIDEO:
                mPresenter.sendAnalytics(this, new ArticlePageNameAndType(ArticlePageNameAndType.PAGE_TYPE_VIDEO), articleInfo);
                intent = mPresenter.createIntentForVideoSupplement(this, articleInfo);
                break;
            case SUPPLEMENT_TYPE_OTHER_FILES:
                // A null intent for other files leads the page to show its supplementary dialog
                // instead.
                intent = mPresenter.createIntentForOtherSupplement(this, articleInfo, false);
                if (intent == null && fragment != null) {
                    fragment.showSupplementaryDialog();
                }
                break;
            default:
                intent = null;
                break;
        }
        // Unknown supplement types produce no intent and open nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void openContentInnovation() {
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        if (fragment == null || fragment.getCurrentArticleInfo() == null) {
            return;
        }
        mPresenter.resetBottomSheets();
        // The journal title is null when the presenter has no journal loaded.
        String journalTitle = mPresenter.getJournalBean() == null ? null : mPresenter.getJournalBean().getJournalTitle();
        mPresenter.openArticleContentInnovation(this, fragment.getCurrentArticleInfo(), journalTitle,
                bsArticleContentInnovation);
    }

    @Override
    public void onContentInnovationItemSelected(ContentInnovationResponseBean responseBean, View view, int position,
                                                ArticleContentInnovationModel articleContentInnovationModel) {
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        if (fragment == null || fragment.getCurrentArticleInfo() == null) {
            return;
        }
        // The sheet is closed before the widget opens over the page.
        mPresenter.closeArticleContentInnovation();
        mPresenter.openContentInnovationWidget(this, fragment.getCurrentArticleInfo(), articleContentInnovationModel, view);
    }

    @Override
    public void onNoteSelected(View view, NotesBean notesBean) {
        // The sheet closes first so the page can be seen scrolling to the note.
        mPresenter.closeArticleNoteOptions();
        scrollToNote(notesBean.getNotesId());
    }

    @Override
    public void onNoteDeleted(int position, View view, NotesBean notesBean) {
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        // A note whose row has no adapter position cannot be removed from the list by position, so
        // nothing is deleted.
        if (fragment == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        // The deletion is tagged and then made in the page before the presenter removes the row at
        // that position from the sheet.
        AnalyticsManager.getInstance().tagDeleteNote(this, fragment.getCurrentArticleInfo());
        fragment.deleteNote(notesBean.getNotesId());
        mPresenter.updateArticleNoteDeleted(position);
    }

    @Override
    public void onArticleOutlineSelected(int position, ArticleOutlineModel articleOutlineModel) {
        mPresenter.closeArticleOutline();
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        if (fragment != null && articleOutlineModel != null) {
            fragment.goToOutlineItem(articleOutlineModel.getReferenceId());
        }
    }

    /**
     * A note is shown by its icon in the page (android.selection.js gives it the id "note-{id}").
     */
    private void scrollToNote(String notesId) {
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        if (fragment != null && StringUtils.isNotBlank(notesId)) {
            // For notes id 12 the page is moved to the element "note-12".
            fragment.goToOutlineItem("note-" + notesId);
        }
    }

    // endregion

    // region OnArticleDetailFragmentInteractionListener

    @Override
    public boolean isSameArticle(String articleInfoId) {
        // Blank ids never match, and no id matches while an ad page is shown, since the current id
        // is then null.
        return StringUtils.isNotBlank(articleInfoId) && articleInfoId.equals(mPresenter.getCurrentArticleInfoId());
    }

    @Override
    public void setupArticleTitle(ArticleInfo articleInfo) {
        // Titles from pages that are not on screen are ignored.
        if (articleInfo == null || !isSameArticle(articleInfo.getArticleInfoId())) {
            return;
        }
        tvArticleDetailTitle.setText(mPresenter.getTitleFromArticleInfo(this, articleInfo));
    }

    @Override
    public void showArticleDownloadOption(int downloadStatus) {
        // The download control is updated only while an article, not an ad, is on screen.
        if (getCurrentItem() instanceof ArticleInfo) {
            // A downloaded article fades the control out; the next article starts it opaque.
            flArticleDetailDownload.animate().cancel();
            flArticleDetailDownload.setAlpha(1f);
            mPresenter.showArticleDownloadOptions(downloadStatus);
        }
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        // The font and PDF items are changed only for the page on screen once its access state is
        // known.
        if (fragment != null && fragment.getAccessParameters() != null && isSameArticle(fragment.getCurrentArticleInfoId())) {
            // Font size applies to the full text; the PDF is offered when the article has one (openPdfOptions
            // gives it only to a reader with access).
            mBottomNavAdapter.toggleItemAvailableState(NAV_POSITION_FONT_SIZE, downloadStatus == 44);
            mBottomNavAdapter.toggleItemAvailableState(NAV_POSITION_PDF, fragment.isPdfAvailableForArticle());
        }
    }

    @Override
    public void makeCiWidgetCall(String journalIssn, String articleInfoId, boolean refresh) {
        // Offline, no call is made and the tab stays hidden as onPageShown left it.
        if (!isSameArticle(articleInfoId) || !AppUtils.checkNetwork(getApplicationContext())) {
            return;
        }
        // The request runs on the io scheduler and its result comes back on the main thread.
        mPresenter.processContentInnovationCall(getApplicationContext(), articleInfoId, journalIssn, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ContentInnovationResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passed on so that the subscription joins mCompositeDisposable like the
                        // others.
                        mContentInnovationObserver.onSubscribe(d);
                    }

                    @Override
                    public void onSuccess(ContentInnovationResponseBean responseBean) {
                        // The reader may have moved to another article meanwhile.
                        if (isSameArticle(articleInfoId)) {
                            mContentInnovationObserver.onSuccess(responseBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error for an article no longer on screen is dropped, so it cannot
                        // hide the tab of the article that is shown.
                        if (isSameArticle(articleInfoId)) {
                            mContentInnovationObserver.onError(e);
                        }
                    }
                });
    }

    @Override
    public void prepareArticleMediaInScript(ArticleInfo articleInfo) {
        if (articleInfo == null || !isSameArticle(articleInfo.getArticleInfoId())) {
            return;
        }
        // The page is found by id, so media results go to the page of this article.
        ArticleDetailFragment fragment = findArticleFragment(articleInfo.getArticleInfoId());
        if (fragment == null) {
            return;
        }
        // Carries only the article, with no download request flags, so the presenter checks every
        // media file of the article.
        ArticleDownloadInfoModel downloadInfoModel = new ArticleDownloadInfoModel();
        downloadInfoModel.setArticleInfo(articleInfo);
        mPresenter.checkMediaDownloadedForArticle(getApplicationContext(), downloadInfoModel,
                createMediaListObserver(fragment), fragment);
    }

    /**
     * Shows the download state of each media file in the page of the article.
     */
    private SingleObserver<List<ArticleDetailMediaModel>> createMediaListObserver(ArticleDetailFragment fragment) {
        return new SingleObserver<List<ArticleDetailMediaModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<ArticleDetailMediaModel> mediaModels) {
                // The page may have been detached or lost its web view by the time the result
                // arrives; then the scripts are skipped.
                if (!fragment.isAdded() || fragment.webViewArticleDetail == null || mediaModels == null) {
                    return;
                }
                // Runs one script per media file, chosen by that file's download status.
                for (ArticleDetailMediaModel mediaModel : mediaModels) {
                    AppUtils.runScriptBasedOnDownloadStatus(mediaModel.getDownloadStatus(),
                            mediaModel.getMediaFileName(), fragment.webViewArticleDetail);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Rx error on article media: " + e.getMessage(), e);
            }
        };
    }

    @Override
    public void showBannerAd(boolean displayAd, ArticleInfo articleInfo) {
        if (articleInfo == null || !isSameArticle(articleInfo.getArticleInfoId())) {
            return;
        }
        // Kept so the sheets opened later for this article show or leave out their ads to match
        // the page.
        mDisplayAd = displayAd;
        mPresenter.showBannerAd(this, displayAd);
    }

    @Override
    public void handleSupplementFab(ArticleInfo articleInfo) {
        if (articleInfo == null || !isSameArticle(articleInfo.getArticleInfoId())) {
            return;
        }
        // Stored for openSupplement, which reads these flags instead of the page's.
        mSupplementArticleInfo = articleInfo;
        mPresenter.processArticleSupplementData(this, rvArticleSupplementOption, articleInfo);
        // The button appears only when the presenter has found at least one kind of supplement.
        fabArticleDetailSupplement.setVisibility(mPresenter.getNoOfSupplementsTypeAvailableInArticle() > 0
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshNotes() {
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        if (fragment == null || fragment.getCurrentArticleInfo() == null) {
            return;
        }
        // Reloads the notes of the page on screen into the notes sheet.
        mPresenter.requestNotesRefresh(this, fragment.getCurrentArticleInfoId(),
                fragment.getCurrentArticleInfo().getJournalISSN(), bsArticleNotes, false);
    }

    @Override
    public void updateNoteBottomNavSection(String journalIssn, String articleInfoId) {
        // Called from a worker thread once the note is stored or deleted.
        runOnUiThread(() -> {
            // Skipped when the screen is closing or the reader has moved to another article.
            if (!isFinishing() && isSameArticle(articleInfoId)) {
                mPresenter.requestNotesRefresh(this, articleInfoId, journalIssn, bsArticleNotes, false);
            }
        });
    }

    @Override
    public void reportUsageAnalytics(String format, ArticleInfo articleInfo, AccessParameters accessParameters) {
        // Nothing is reported without an article.
        if (articleInfo == null) {
            return;
        }
        mPresenter.sendUsageTrackingInfo(getApplicationContext(), format, articleInfo, accessParameters);
    }

    @Override
    public void refreshBookmarkStatus(boolean isArticleBookmarked) {
        // The adapter is empty until the first article page fills it; without this check
        // updateBookmark would be given a missing position.
        if (mBottomNavAdapter.getItemCount() > NAV_POSITION_BOOKMARK) {
            mBottomNavAdapter.updateBookmark(NAV_POSITION_BOOKMARK, isArticleBookmarked,
                    getBookmarkDescription(isArticleBookmarked));
        }
    }

    @Override
    public void openSingleTableActivity(String tableFileName, ArticleInfo articleInfo) {
        if (articleInfo == null) {
            return;
        }
        // The table opens among the article's tables.
        mPresenter.sendAnalytics(this, new ArticlePageNameAndType(ArticlePageNameAndType.PAGE_TYPE_TABLE), articleInfo);
        startActivity(mPresenter.createIntentForTableSupplement(this, articleInfo));
    }

    @Override
    public void refreshFontSize() {
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        // Without a page or its web view there is nothing to resize; the saved level is applied
        // when a page loads.
        if (fragment == null || fragment.webViewArticleDetail == null) {
            return;
        }
        int fontSize = UIUtils.getTextZoomSize(this);
        // The presenter keeps the size as well as the page applying it.
        mPresenter.setCurrentArticleFontSize(fontSize);
        fragment.updateArticleFontSize(fontSize);
    }

    @Override
    public void showAccessibilityDialog() {
        Object item = getCurrentItem();
        // Shown only for an article, with a screen reader on, while the activity is not finishing
        // and no dialog is open; after the state is saved DialogFragment.show would throw
        // IllegalStateException.
        if (!(item instanceof ArticleInfo) || !isInAccessibilityMode() || isFinishing()
                || mPresenter.isAccessibilityDialogVisible() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        // The page's article info is preferred because it carries updates made since the list was
        // built; the pager's item is the fallback.
        ArticleInfo articleInfo = fragment != null && fragment.getCurrentArticleInfo() != null
                ? fragment.getCurrentArticleInfo() : (ArticleInfo) item;
        mAccessibilityDialog = ArticleAccessibilityFragment.newInstance(articleInfo, mPresenter.isContentInnovationAvailable());
        mAccessibilityDialog.show(getSupportFragmentManager(), TAG_ACCESSIBILITY_DIALOG);
        // The flag stops a second dialog while this one is showing; dismissAccessibilityDialog
        // clears it.
        mPresenter.setAccessibilityDialogVisible(true);
    }

    /**
     * The accessibility dialog of a full-page ad page: view the ad or move on.
     */
    private void showAdAccessibilityDialog() {
        if (!isInAccessibilityMode() || isFinishing() || mPresenter.isAccessibilityDialogVisible()
                || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        // The dialog made without arguments is the one for an ad page.
        mAccessibilityDialog = ArticleAccessibilityFragment.newInstance();
        mAccessibilityDialog.show(getSupportFragmentManager(), TAG_ACCESSIBILITY_DIALOG);
        mPresenter.setAccessibilityDialogVisible(true);
    }

    @Override
    public void dismissAccessibilityDialog() {
        if (mAccessibilityDialog != null) {
            // dismissAllowingStateLoss also works after the activity state has been saved, when a
            // plain dismiss would throw.
            mAccessibilityDialog.dismissAllowingStateLoss();
            mAccessibilityDialog = null;
        }
        // Cleared even when no dialog is held, so the flag cannot stay stuck.
        mPresenter.setAccessibilityDialogVisible(false);
    }

    @Override
    public boolean isInAccessibilityMode() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Requires touch exploration as well as accessibility being on, the mode a screen reader
        // turns on; other accessibility services alone do not count.
        return accessibilityManager != null && accessibilityManager.isEnabled()
                && accessibilityManager.isTouchExplorationEnabled();
    }

    @Override
    public CompositeDisposable getArticlePdfCompositeDisposable() {
        // The sheet's disposables exist while it is open; a download started otherwise belongs
        // to the activity.
        CompositeDisposable pdfDisposable = mPresenter.getArticlePdfCompositeDisposable();
        // Example: with the PDF sheet closed the presenter's disposable is null or disposed, so
        // the download is tied to mCompositeDisposable and ends with the activity.
        return pdfDisposable == null || pdfDisposable.isDisposed() ? mCompositeDisposable : pdfDisposable;
    }

    @Override
    public void pdfDownloaded(boolean success) {
        // Resets the sheet after a download attempt; share is enabled only if the file is now on
        // the device.
        pbArticlePdf.setVisibility(View.GONE);
        btnArticlePdfView.setEnabled(true);
        File pdfFile = mPresenter.getArticlePdfFile();
        btnArticlePdfShare.setEnabled(pdfFile != null && pdfFile.exists());
    }

    @Override
    public void setPagingEnabled(boolean enabled) {
        viewPagerArticleDetail.setPagingEnabled(enabled);
    }

    @Override
    public void setArticleNoteEventListener(ArticleWebView.NoteEventListener noteEventListener) {
        // Cleared in onPageShown, so a listener from a page that has left the screen is never told
        // of a selection.
        mNoteEventListener = noteEventListener;
    }

    @Override
    public void prepareUiForReadingArticle(boolean showViews) {
        int visibility = showViews ? View.VISIBLE : View.GONE;
        // The app bar follows the argument; the bottom navigation does too, but only while an
        // article is shown, since an ad page keeps it hidden.
        mAppBarLayout.setVisibility(visibility);
        if (getCurrentItem() instanceof ArticleInfo) {
            rvArticleDetailBottomNav.setVisibility(visibility);
        }
    }

    @Override
    public void showContentInnovation(String title, String url) {
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        if (fragment == null || fragment.getCurrentArticleInfo() == null) {
            return;
        }
        // Builds a widget model from the page's request, using the article's id and journal ISSN.
        ArticleContentInnovationModel model = new ArticleContentInnovationModel();
        model.setWidgetName(title);
        model.setWidgetSrcUrl(url);
        model.setArticlePii(fragment.getCurrentArticleInfoId());
        model.setJournalIssn(fragment.getCurrentArticleInfo().getJournalISSN());
        // The pager view is passed where a list tap would pass the tapped item's view.
        mPresenter.openContentInnovationWidget(this, fragment.getCurrentArticleInfo(), model, viewPagerArticleDetail);
    }

    @Override
    public void showIpBanner(String bannerText) {
        // A blank text hides the banner rather than showing an empty one.
        if (StringUtils.isBlank(bannerText)) {
            hideIpBanner();
            return;
        }
        // The banner text is read as HTML.
        tvArticleDetailIpBanner.setText(AppUtils.fromHtml(bannerText));
        llArticleDetailIpBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideIpBanner() {
        llArticleDetailIpBanner.setVisibility(View.GONE);
    }

    /**
     * Called by the article page when it has finished loading: the sheets are sized below the
     * app bar, and an article opened from the notes screen shows its note.
     */
    public void setAppBarLayoutHeight() {
        // The sheets take their height from the app bar as it is at this moment.
        mPresenter.setAppBarLayoutHeight(mAppBarLayout.getHeight());
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        // The pending note belongs to the article the screen was opened with; it is cleared after
        // use so that later loads do not scroll to it again.
        if (StringUtils.isNotBlank(mPendingNoteSectionId) && fragment != null
                && StringUtils.equals(fragment.getCurrentArticleInfoId(), mPresenter.getTransferModel().getSelectedArticleInfoId())) {
            scrollToNote(mPendingNoteSectionId);
            mPendingNoteSectionId = null;
        }
    }

    // endregion

    // region IArticleAccessibilityCallback

    @Override
    public void onReadArticle() {
        dismissAccessibilityDialog();
    }

    @Override
    public void onNextArticle() {
        dismissAccessibilityDialog();
        // On the last page moveToPage ignores the position past the end, so nothing moves.
        moveToPage(viewPagerArticleDetail.getCurrentItem() + 1);
    }

    @Override
    public void onPrevArticle() {
        dismissAccessibilityDialog();
        moveToPage(viewPagerArticleDetail.getCurrentItem() - 1);
    }

    @Override
    public void onClose() {
        dismissAccessibilityDialog();
        finish();
    }

    @Override
    public void onDownload(String articleInfoId) {
        dismissAccessibilityDialog();
        // The page is found by id, as the dialog names the article it was opened for.
        ArticleDetailFragment fragment = findArticleFragment(articleInfoId);
        if (fragment != null) {
            fragment.requestArticleDownload();
        }
    }

    @Override
    public void onCitation() {
        dismissAccessibilityDialog();
        // Goes through onItemSelected, so the same checks and sheet reset apply as for a tap on
        // the item.
        onItemSelected(NAV_POSITION_CITATION);
    }

    @Override
    public void onShowContentInnovation() {
        dismissAccessibilityDialog();
        openContentInnovation();
    }

    @Override
    public void onBookmark() {
        // Goes straight to toggleBookmark, so the bookmark is changed even when no sheet is
        // involved.
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        if (fragment != null) {
            toggleBookmark(fragment);
        }
    }

    @Override
    public void onShare() {
        // Share opens no sheet, so onItemSelected does not reset the sheets for it.
        onItemSelected(NAV_POSITION_SHARE);
    }

    @Override
    public void onArticleOutline() {
        dismissAccessibilityDialog();
        onItemSelected(NAV_POSITION_OUTLINE);
    }

    @Override
    public void onPdfView() {
        dismissAccessibilityDialog();
        onItemSelected(NAV_POSITION_PDF);
    }

    @Override
    public void onViewFigures() {
        dismissAccessibilityDialog();
        openSupplement(ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_FIGURE);
    }

    @Override
    public void onViewTable() {
        dismissAccessibilityDialog();
        openSupplement(ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_TABLE);
    }

    @Override
    public void onViewVideos() {
        dismissAccessibilityDialog();
        openSupplement(ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_VIDEO);
    }

    @Override
    public void onViewAudios() {
        dismissAccessibilityDialog();
        openSupplement(ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_AUDIO);
    }

    @Override
    public void onViewOthers() {
        dismissAccessibilityDialog();
        openSupplement(ArticleSupplementOption.SupplementType.SUPPLEMENT_TYPE_OTHER_FILES);
    }

    // endregion

    @Override
    public void onCloseFullPageAd() {
        int position = viewPagerArticleDetail.getCurrentItem();
        // Moves to the page after the ad, or the one before it when the ad is last: an ad at 5 in
        // a list of 6 moves to 4.
        moveToPage(mArticlesAndAds != null && position + 1 < mArticlesAndAds.size() ? position + 1 : position - 1);
    }

    /**
     * From Android 6 the selection bar floats over the text and belongs to the activity: it gets
     * an "Add note" item, and the page is told when the selection starts and ends.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        // The framework's handling runs first, before the note item is added.
        super.onActionModeStarted(mode);
        // Only the floating selection bar of Android 6 and later, with a page listening for notes,
        // gets the note item.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mNoteEventListener == null
                || mode.getType() != ActionMode.TYPE_FLOATING) {
            return;
        }
        ArticleDetailFragment fragment = getCurrentArticleFragment();
        if (fragment == null) {
            return;
        }
        // The item's listener holds this page and this action mode, so the note is saved from the
        // selection it was opened on.
        mode.getMenu().add(Menu.NONE, R.id.action_add_note, Menu.FIRST, R.string.text_article_add_notes)
                .setOnMenuItemClickListener(item -> {
                    fragment.showSaveNoteDialog(mode);
                    return true;
                });
        // The page is told of the selection after the menu item has been added.
        mNoteEventListener.startSelection();
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        // Mirrors the start conditions, so endSelection is sent only where startSelection could
        // have been.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mNoteEventListener != null
                && mode.getType() == ActionMode.TYPE_FLOATING) {
            mNoteEventListener.endSelection();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it too closes an open sheet before leaving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open sheet closes first.
        if (mPresenter.getTransferModel() != null && mPresenter.isBottomSheetExpanded()) {
            // With a sheet open, back only closes it and the screen stays.
            mPresenter.resetBottomSheets();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no network change can start a list rebuild while the screen is
        // torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNetworkChangeReceiver);
        // The presenter's listener and popups exist only after a setup that produced a transfer
        // model.
        if (mPresenter.getTransferModel() != null) {
            mPresenter.unregisterArticleDownloadListener(getApplicationContext());
            mPresenter.destroyPdfOptionsPopup();
            mPresenter.destroyArticleNoteOptionsPopup();
        }
        // Cancels every subscription still running, so no observer touches views after the
        // activity is gone.
        if (!mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * One page per article (ArticleDetailFragment) or full-page ad (ArticleFullPageAdFragment).
     * The pages made are kept by position, so the reader can reach the page on screen. A changed
     * list gets a new adapter.
     */
    private static class ArticleDetailPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Filled in instantiateItem and cleared in destroyItem, so it holds exactly the pages the
         * pager currently has by position.
         */
        private final SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();
        /**
         * Holds the list it is given; refreshArticleAdList works on a copy so the pager's own list
         * is not changed under it.
         */
        private final List<Object> mItems;
        private final int mAdLevel;
        private final ThemeModel mThemeModel;

        /**
         * @param items      ArticleInfo and AdDetail items
         * @param adLevel    ad level of the full-page ads
         * @param themeModel colours of the ad pages
         */
        ArticleDetailPagerAdapter(FragmentManager fragmentManager, List<Object> items, int adLevel,
                                  ThemeModel themeModel) {
            // The article pages load when they become visible (getUserVisibleHint).
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
            mItems = items;
            mAdLevel = adLevel;
            mThemeModel = themeModel;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Object item = mItems.get(position);
            if (item instanceof ArticleInfo) {
                return ArticleDetailFragment.newInstance((ArticleInfo) item);
            }
            // Every item that is not an ArticleInfo becomes a full-page ad page.
            return ArticleFullPageAdFragment.newInstance(getJournalIssnNear(position), mAdLevel, mThemeModel);
        }

        /**
         * @return the journal of the article before the ad (or after it, for an ad in first place),
         * whose ad units the ad page shows
         */
        private String getJournalIssnNear(int position) {
            // Looks back first, then forward: in [A, ad, B] the ad at 1 gets A's ISSN, in [ad, A,
            // B] the ad at 0 gets A's, and a list without articles gives null.
            for (int i = position - 1; i >= 0; i--) {
                if (mItems.get(i) instanceof ArticleInfo) {
                    return ((ArticleInfo) mItems.get(i)).getJournalISSN();
                }
            }
            for (int i = position + 1; i < mItems.size(); i++) {
                if (mItems.get(i) instanceof ArticleInfo) {
                    return ((ArticleInfo) mItems.get(i)).getJournalISSN();
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager.
            return mItems == null ? 0 : mItems.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page made or restored by the base class is recorded so the activity can reach it
            // by position.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mRegisteredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removed before the base class destroys the page, so lookups do not return a page
            // that is being dropped.
            mRegisteredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        Fragment getRegisteredFragment(int position) {
            return mRegisteredFragments.get(position);
        }

        SparseArray<Fragment> getRegisteredFragments() {
            return mRegisteredFragments;
        }
    }
}
