/*
 * Hosts one article supplement (a figure, table, video, audio or other-files view) in a single
 * container and stacks figure-pager or zoomable-image fragments above it when child fragments ask
 * for them. onCreate asks the presenter to read the launching intent and closes the screen if that
 * fails; only then are views bound, the toolbar themed and the first fragment chosen by supplement
 * type. While the screen is resumed, the presenter holds download receivers that send badge counts
 * to the toolbar and finished downloads to the video or audio fragment on top. The presenter is
 * the shared state: the transfer model, the theme and the receivers all come from it.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManager.BackStackEntry;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.app.view.AppBaseActivity;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model.FiguresPagerTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.presenter.ArticleDetailMediaPresenter;
import com.valronor.stmj.jat.newsstand.amgp.bean.ImageBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.MediaDetailsBean;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.view.ZoomableImageFragment;
import com.valronor.stmj.jat.newsstand.amgp.receiver.ArticleDownloadReceiver;
import com.valronor.stmj.jat.newsstand.amgp.receiver.DownloadActionChangeReceiver;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns fragment callbacks from ArticleMediaBaseFragment.OnFragmentInteractionListener into
 * fragment switches inside R.id.content.
 */
public class ArticleDetailMediaActivity extends AppBaseActivity implements ArticleMediaBaseFragment.OnFragmentInteractionListener {

    @BindView(R.id.toolBar)
    Toolbar mToolbar;

    @BindView(R.id.ivBrandingImage)
    ImageView ivBrandingImage;

    /**
     * Created in the constructor, so it already exists when any lifecycle method runs; it holds
     * intent data only after setupData succeeds.
     */
    ArticleDetailMediaPresenter mPresenter;
    private DownloadActionChangeReceiver.OnDownloadActionListener mOnDownloadActionListener;
    /**
     * Set at construction and handed to the presenter in onResume; it forwards each status change
     * to processDownloadedItem.
     */
    private ArticleDownloadReceiver.OnDownloadStatusChangeListener mOnDownloadStatusChangeListener = (DownloadInfo info) -> {
        processDownloadedItem(info);
    };

    public ArticleDetailMediaActivity() {
        mPresenter = new ArticleDetailMediaPresenter();
        // Of the four callbacks, only the badge count is acted on; the other three are left empty.
        mOnDownloadActionListener = new DownloadActionChangeReceiver.OnDownloadActionListener() {
            @Override
            public void onDownloadingUpdateBadge(int count) {
                updateDownloadBadge(count);
            }

            @Override
            public void onDownloadInfoUpdated(DownloadInfo info) {
                // Nothing to do so made void.
            }


            @Override
            public void onDownloadCompleted(DownloadInfo info) {
                // Nothing to do so made void.
            }

            @Override
            public void onDownloadCancel(DownloadInfo info) {
                // Nothing to do so made void.
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail_media);

        // When setupData returns false, finish and return stop the method before views are bound
        // or the transfer model is read, because later steps use that model.
        if (!mPresenter.setupData(getIntent())) {
            finish();
            return;
        }
        mPresenter.updateJournalNameIfNotAvailable(getApplicationContext());

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Must run before setUpViews, which reads mToolbar and ivBrandingImage.
        ButterKnife.bind(this);
        setUpViews();
    }

    private void setUpViews() {
        AppUtils.setPortraitMode(this);
        // The title is set to empty; the toolbar shows the branding image that is set next.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");

        configureBrandingLogoInToolBar(ivBrandingImage);
        setupViewsBasedOnJournalTheme();

        setAppBaseActivityData();

        // The fragment is added last, after the toolbar, theme and badge data are in place.
        addFragmentInContainer();
    }

    private void setupViewsBasedOnJournalTheme() {
        ThemeModel tModel = mPresenter.getThemeModel();
        // parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException on
        // malformed ones. The early return skips only the toolbar tint when no action bar was set.
        UIUtils.setStatusBarColor(this, Color.parseColor(tModel.getColorPrimaryDark()));
        if (getSupportActionBar() == null) return;
        UIUtils.setToolBarBackground(getSupportActionBar(), this, Color.parseColor(tModel.getColorToolBar()));
    }

    private void setAppBaseActivityData() {
        // Passes the journal ISSN and the menu-item colour to the base activity so it can draw the
        // download badge.
        setAppBaseActivityDataToDisplayDownloadBadge(mPresenter.getTransferModel().getJournalIssn(), mPresenter.getThemeModel().getColorToolBarMenuItem());
    }

    @Override
    public void onOpenFigurePagerFragment(List<ImageBean> imageList, int position) {
        // Wraps the current transfer model with the image list and the start index, so the pager
        // opens at the figure that was tapped.
        FiguresPagerTransferModel transferModel = new FiguresPagerTransferModel(mPresenter.getTransferModel(), imageList, position);
        switchFragment(FiguresPagerFragment.newInstance(transferModel), FiguresPagerFragment.class.getSimpleName());
    }

    @Override
    public void onOpenZoomableImageFragment(ZoomableImageNavigationModel model) {
        switchFragment(ZoomableImageFragment.newInstance(model), ZoomableImageFragment.class.getSimpleName());
    }

    /**
     * Hides the current top fragment and adds the new one over it in R.id.content. The add is
     * recorded on the back stack under the same tag as the fragment, so Back pops it and shows the
     * hidden fragment again.
     */
    private void switchFragment(Fragment fragment, String fragTag) {
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        fragTransaction.setReorderingAllowed(true);

        Fragment lastStackFragment = getLastStackedFragment();
        // If no fragment is found, the transaction is never committed and nothing opens.
        if (lastStackFragment == null) return;
        fragTransaction.hide(lastStackFragment);

        fragTransaction
                .add(R.id.content, fragment, fragTag)
                .addToBackStack(fragTag)
                .commit();
    }

    /**
     * With back-stack entries, the top entry's name equals the fragment tag that switchFragment
     * used. For example, after the pager opens, the entry "FiguresPagerFragment" resolves to that
     * pager. With an empty stack, the method falls back to the fragment in R.id.content, which is
     * the initial supplement fragment.
     */
    private Fragment getLastStackedFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            BackStackEntry entry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            return fragmentManager.findFragmentByTag(entry.getName());
        }

        return fragmentManager.findFragmentById(R.id.content);
    }

    private void addFragmentInContainer() {
        // A fragment restored by the manager after re-creation is kept as the initial one.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) return;
        // Each case passes the same transfer model. An unmatched type leaves fragment null and
        // nothing is added. This first add is not put on the back stack, so getLastStackedFragment
        // finds it by container id.
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        switch (mPresenter.getTransferModel().getSupplementType()) {
            case SUPPLEMENT_TYPE_FIGURE:
                fragment = ArticleDetailFigureFragment.newInstance(mPresenter.getTransferModel());
                break;
            case SUPPLEMENT_TYPE_TABLE:
                fragment = ArticleDetailTableFragment.newInstance(mPresenter.getTransferModel());
                break;
            case SUPPLEMENT_TYPE_VIDEO:
                fragment = ArticleDetailVideoFragment.newInstance(mPresenter.getTransferModel());
                break;
            case SUPPLEMENT_TYPE_AUDIO:
                fragment = ArticleDetailAudioFragment.newInstance(mPresenter.getTransferModel());
                break;
            case SUPPLEMENT_TYPE_OTHER_FILES:
                fragment = ArticleDetailsOtherFilesFragment.newInstance(mPresenter.getTransferModel());
                break;
            default:
                break;
        }

        if (fragment == null) return;

        fragTransaction.add(R.id.content, fragment).commit();
    }

    /**
     * Public and takes the view as a parameter; the logo is chosen from the journal ISSN in the
     * transfer model.
     */
    public void configureBrandingLogoInToolBar(ImageView imageView) {
        UIUtils.setBrandingImageInToolBar(getApplicationContext(), imageView, mPresenter.getTransferModel().getJournalIssn());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so download callbacks arrive only
        // while the screen is in the foreground.
        mPresenter.unregisterArticleSupplementDownloadReceiver(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.registerArticleSupplementDownloadReceiver(getApplicationContext(), mOnDownloadStatusChangeListener, mOnDownloadActionListener);
    }

    /**
     * Contract for media option buttons: download or play the item at a list position.
     */
    public interface OnMediaOptionClickListener {
        void onDownloadClicked(int position, MediaDetailsBean mediaDetailsBean);

        void onPlayClicked(int position, String mediaType, String mediaName, String mediaUrl);
    }

    /**
     * Contract for a tap on a figure, giving the full image list and the tapped index.
     */
    public interface OnFigureClickListener {
        void onFigureClicked(ArrayList<ImageBean> imageList, int position);
    }

    private void processDownloadedItem(DownloadInfo downloadInfo) {

        // Uses the presenter's own lookup on the support manager, not the activity's private
        // getLastStackedFragment.
        Fragment lastStackFragment = mPresenter.getLastStackedFragment(getSupportFragmentManager());

        // Only video and audio supplements are updated, and only when the top fragment has the
        // matching class; any other fragment on top, or any other type, gets no update.
        switch (mPresenter.getTransferModel().getSupplementType()) {
            case SUPPLEMENT_TYPE_VIDEO:
                if (lastStackFragment instanceof ArticleDetailVideoFragment) {
                    ArticleDetailVideoFragment videoFragment = (ArticleDetailVideoFragment) lastStackFragment;
                    videoFragment.updateDownloadedItem(downloadInfo.getDownloadedArticleMediaFileName(), downloadInfo.getDownloadStatus());
                }
                break;
            case SUPPLEMENT_TYPE_AUDIO:
                if (lastStackFragment instanceof ArticleDetailAudioFragment) {
                    ArticleDetailAudioFragment audioFragment = (ArticleDetailAudioFragment) lastStackFragment;
                    audioFragment.updateDownloadedItem(downloadInfo.getDownloadedArticleMediaFileName(), downloadInfo.getDownloadStatus());
                }
                break;
        }
    }
}
