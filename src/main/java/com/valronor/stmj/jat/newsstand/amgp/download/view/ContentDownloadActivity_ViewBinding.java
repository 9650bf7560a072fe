/*
 * Connects ContentDownloadActivity's two annotated view fields to views in its layout, and clears
 * them again. The one-argument constructor searches the window's decor view, while the other
 * searches any root it is given. Each lookup throws if the id is missing or the view has a
 * different type.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.view;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

/**
 * This class represents ViewBinding of ContentDownload screen.
 */
public class ContentDownloadActivity_ViewBinding implements Unbinder {
    private ContentDownloadActivity target;

    public ContentDownloadActivity_ViewBinding(ContentDownloadActivity target) {
        // Uses the activity's decor view as the search root, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public ContentDownloadActivity_ViewBinding(ContentDownloadActivity target, View source) {
        this.target = target;

        target.ivBrandingImage = Utils.findRequiredViewAsType(source, R.id.ivBrandingImage, "field 'ivBrandingImage'", ImageView.class);
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolBar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ContentDownloadActivity target = this.target;
        // unbind works only once; a second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBrandingImage = null;
        target.mToolBar = null;
    }
}
