/*
 * Receives the combined list of articles and ads for ArticleDetailActivity. On success it unlocks
 * the fragment list and fills the view pager, or shows the empty state if there are no items. On
 * failure it shows the empty state and logs the error.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.view;

import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

class ArticleAndAdsListObserver implements SingleObserver<List<Object>> {

    final ArticleDetailActivity activity;

    ArticleAndAdsListObserver(ArticleDetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Adding the subscription to the activity's composite lets the activity dispose it
        // together with its other streams.
        activity.mCompositeDisposable.add(d);
    }

    @Override
    public void onSuccess(List<Object> result) {
        // The list is unlocked and the article count is updated even when the result is empty.
        activity.lockFragmentList = false;
        activity.updateArticleCount();
        if (result.isEmpty()) {
            UIUtils.showError(true, activity.getApplicationContext(),
                    activity.viewPagerArticleDetail,
                    activity.rlEmptyArticleDetail,
                    activity.rlProgressArticleDetail);
        } else {
            activity.setupViewPager(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        // runOnUiThread is used because the error may arrive on a background thread, and the views
        // must only be changed on the UI thread.
        activity.runOnUiThread(() -> UIUtils.showError(true, activity.getApplicationContext(),
                activity.viewPagerArticleDetail,
                activity.rlEmptyArticleDetail,
                activity.rlProgressArticleDetail));

        Log.e(ArticleDetailActivity.class.getSimpleName(),
                "Rx error on mArticleAndAdsListObserver. " + e.getMessage(), e);
    }

}
