/*
 * Binds the media activity's toolbar and branding-image fields from a view tree and clears them
 * again on unbind. The one-argument constructor searches the window's decor view.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticleDetailMediaActivity_ViewBinding implements Unbinder {
    private ArticleDetailMediaActivity target;

    @UiThread
    public ArticleDetailMediaActivity_ViewBinding(ArticleDetailMediaActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ArticleDetailMediaActivity_ViewBinding(ArticleDetailMediaActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolbar'", Toolbar.class);
        target.ivBrandingImage = Utils.findRequiredViewAsType(source, R.id.ivBrandingImage, "field 'ivBrandingImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArticleDetailMediaActivity target = this.target;
        // target is set to null by the first unbind, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.ivBrandingImage = null;
    }
}
