/*
 * Receives the result of an outline load and updates the article detail presenter's outline bottom
 * sheet. An empty list shows a snackbar and closes the outline. A non-empty list goes into the
 * adapter, the list is shown, and after a delay the sheet is sized and expanded. The observer
 * reaches straight into the presenter's package-visible views, adapter and behavior, and disposes
 * itself after either outcome.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.presenter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleOutlineModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

class ArticleOutlineObserver extends DisposableSingleObserver<List<ArticleOutlineModel>> {
    final ArticleDetailActivityPresenter presenter;
    final Context context;
    final View bottomSheetArticleOutline;

    ArticleOutlineObserver(final ArticleDetailActivityPresenter presenter, Context context,
                           View bottomSheetArticleOutline) {
        this.presenter = presenter;
        this.context = context;
        this.bottomSheetArticleOutline = bottomSheetArticleOutline;
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged under the presenter's tag, and the sheet is left in whatever
        // state it had.
        Log.e(ArticleDetailActivityPresenter.class.getSimpleName(), "Rx error on Article Outline Observer", e);
        dispose();
    }

    @Override
    public void onSuccess(List<ArticleOutlineModel> articleOutlineModels) {
        try {
            if (articleOutlineModels.isEmpty()) {
                // -1: Snackbar.LENGTH_SHORT
                UIUtils.showSnackBar(context.getApplicationContext(), presenter.rvArticleOutline, context.getString(R.string.text_error_no_article_outline),
                        -1, presenter.getThemeModel().getColorPrimary());
                presenter.closeArticleOutline();
            } else {

                // Once the new items are in the adapter, the empty-state text is hidden and the
                // list is shown.
                presenter.mArticleOutlineAdapter.swapAdapterItems(articleOutlineModels);
                presenter.tvArticleOutlineEmpty.setVisibility(View.GONE);
                presenter.rvArticleOutline.setVisibility(View.VISIBLE);

                // Sizing runs 600 ms later on the sheet view's queue. Tablets get a fixed height,
                // phones a height derived from the screen size and the app bar height, and only
                // then is the sheet expanded.
                bottomSheetArticleOutline.postDelayed(() -> {

                    if (AppUtils.isTablet(context.getApplicationContext())) {
                        UIUtils.setFixHeightOfBottomSheetsForTablets(context, bottomSheetArticleOutline, presenter.mBottomSheetBehaviorArticleOutline);
                    } else {
                        UIUtils.recalculateAndSetHeightOfBottomSheetsAsPerScreenSize(context, bottomSheetArticleOutline,
                                presenter.getAppBarLayoutHeight(), presenter.mBottomSheetBehaviorArticleOutline);
                    }
                    // 3: BottomSheetBehavior.STATE_EXPANDED
                    presenter.mBottomSheetBehaviorArticleOutline.setState(3);

                }, 600);
            }
        } finally {
            // Runs even if the snackbar or adapter calls throw; the delayed sizing still runs
            // because it was already posted.
            dispose();
        }
    }

}
