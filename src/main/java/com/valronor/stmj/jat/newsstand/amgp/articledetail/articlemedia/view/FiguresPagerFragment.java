/*
 * Shows an article's figures in a ViewPager. newInstance stores the transfer model in the fragment
 * arguments. onCreate reads it back, hands the nested media model to a new presenter and resolves
 * the article's full-text folder; onCreateView needs that folder to build the adapter and jump to
 * the chosen figure. The share item works on the pager's current item and is recomputed on every
 * page change by invalidating the options menu. Both the share action and the tap handler locate a
 * figure through the folder, the image subfolder and the figure's name.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter.FiguresViewPagerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model.FiguresPagerTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.presenter.ArticleDetailMediaPresenter;
import com.valronor.stmj.jat.newsstand.amgp.bean.ImageBean;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.io.File;
import java.util.List;

/**
 * Pages through an article's figures, one full-screen figure with its caption per page, starting
 * with the figure tapped in the grid. Tapping a figure opens it zoomable; the share button shares
 * the figure on screen when the publisher allows it.
 */
public class FiguresPagerFragment extends ArticleMediaBaseFragment {

    private static final String ARG_FIGURES_PAGER_TRANSFER_MODEL = "arg_param_figures_pager_transfer_model";

    /**
     * Figures are stored under this folder of the article's full-text folder.
     */
    private static final String FOLDER_FIGURE_IMAGES = "image";

    private FiguresPagerTransferModel mTransferModel;

    private ArticleDetailMediaPresenter mPresenter;

    private ViewPager mViewPager;

    /**
     * The article's full-text folder, where the figures are.
     */
    private String mArticleFullTextPath;

    /**
     * Told by the pager pages when a figure is tapped.
     */
    public interface OnFigureViewPagerClickedListener {

        void onFigureClicked(ImageBean imageBean);
    }

    private final OnFigureViewPagerClickedListener mFigureClickedListener = imageBean -> {
        // A detached fragment has no host to open the zoom screen, and a null figure has no name
        // to build a path from, so both cases do nothing.
        if (mListener == null || imageBean == null) {
            return;
        }
        // The large version of the figure is shown when it was downloaded, the small one otherwise.
        File figureFile = AppUtils.getLargeFilePath(new File(mArticleFullTextPath,
                FOLDER_FIGURE_IMAGES + File.separator + imageBean.getmImageName()));
        // Folder and name come from the file getLargeFilePath returned, not from the one built
        // above, so the zoom screen gets whichever version that call picked. For folder /a/b and a
        // figure named f.jpg, the path passed in is /a/b/image/f.jpg.
        mListener.onOpenZoomableImageFragment(new ZoomableImageNavigationModel(figureFile.getParent(),
                figureFile.getName(), AppUtils.getUrlForView(figureFile), R.drawable.icon));
    };

    public FiguresPagerFragment() {
        // Required empty public constructor
    }

    /**
     * @param transferModel the supplement screen's model, the article's figures and the figure to
     *                      start with
     * @return A new instance of fragment FiguresPagerFragment.
     */
    public static FiguresPagerFragment newInstance(FiguresPagerTransferModel transferModel) {
        FiguresPagerFragment fragment = new FiguresPagerFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than only in a field, so the model is still there when the
        // system recreates the fragment.
        args.putParcelable(ARG_FIGURES_PAGER_TRANSFER_MODEL, transferModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ArticleDetailMediaPresenter();
        if (getArguments() != null) {
            mTransferModel = getArguments().getParcelable(ARG_FIGURES_PAGER_TRANSFER_MODEL);
        }
        // Without a model the folder stays null and onCreateView leaves the pager empty, so
        // getCurrentFigure returns null and the share item stays hidden.
        if (mTransferModel != null) {
            // Must run before the next call, which reads the ISSN and article id back from the
            // presenter's model.
            mPresenter.setArticleMediaTransferModel(mTransferModel.getArticleMediaTransferModel());
            mArticleFullTextPath = DownloadUtils.getPathFolderArticleFullText(getContext(),
                    mPresenter.getTransferModel().getJournalIssn(),
                    mPresenter.getTransferModel().getArticleInfoId()).getPath();
        }
        // Without this call, this fragment's onCreateOptionsMenu and onPrepareOptionsMenu are
        // never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_figures_pager, container, false);
        mViewPager = rootView.findViewById(R.id.vpFigures);
        if (mTransferModel != null) {
            mViewPager.setAdapter(new FiguresViewPagerAdapter(mTransferModel.getImageList(),
                    mArticleFullTextPath, mFigureClickedListener));
            // Set after the adapter so the position can be checked against the figures; false
            // jumps without a scroll animation, and ViewPager clamps a position past the last
            // figure to the last one.
            mViewPager.setCurrentItem(mTransferModel.getSelectedPosition(), false);
            // Added after the initial jump, so that jump does not trigger it; the first menu
            // preparation reads the current item directly.
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The share button follows the figure on screen.
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share_only, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem shareMenuItem = menu.findItem(R.id.action_share);
        if (shareMenuItem != null) {
            ImageBean figure = getCurrentFigure();
            // Hidden when no figure is on screen or the figure's sharable flag is anything but 1,
            // for example 0.
            shareMenuItem.setVisible(figure != null && figure.getmImageSharable() == 1);
            // mutate gives this item its own drawable, so tinting it with the theme's toolbar
            // colour does not change the same icon elsewhere.
            DrawableCompat.setTint(shareMenuItem.getIcon().mutate(),
                    Color.parseColor(mPresenter.getThemeModel().getColorToolBarMenuItem()));
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            ImageBean figure = getCurrentFigure();
            // Checked again on the click because the item's visibility dates from the last menu
            // preparation; when the check fails, the event falls through to super.
            if (figure != null && figure.getmImageSharable() == 1) {
                mPresenter.showImageShareSheet(getActivity(), figure.getmImageName(), mArticleFullTextPath);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @return the figure on screen, or null before the pager is set up
     */
    private ImageBean getCurrentFigure() {
        if (mTransferModel == null || mViewPager == null) {
            return null;
        }
        List<ImageBean> figures = mTransferModel.getImageList();
        int position = mViewPager.getCurrentItem();
        // The range check makes an empty or shorter list give null instead of an
        // IndexOutOfBoundsException.
        return figures != null && position >= 0 && position < figures.size() ? figures.get(position) : null;
    }
}
