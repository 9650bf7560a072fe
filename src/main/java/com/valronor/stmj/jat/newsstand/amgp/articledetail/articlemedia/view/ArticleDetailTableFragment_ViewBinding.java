/*
 * Binds the table fragment's RecyclerView from the inflated view passed as source, and clears it
 * on unbind.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticleDetailTableFragment_ViewBinding implements Unbinder {
    private ArticleDetailTableFragment target;

    @UiThread
    public ArticleDetailTableFragment_ViewBinding(ArticleDetailTableFragment target, View source) {
        this.target = target;

        // Throws if R.id.tables_list is missing or is not a RecyclerView.
        target.rvTablesList = Utils.findRequiredViewAsType(source, R.id.tables_list, "field 'rvTablesList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArticleDetailTableFragment target = this.target;
        // The first unbind nulls target, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvTablesList = null;
    }
}
