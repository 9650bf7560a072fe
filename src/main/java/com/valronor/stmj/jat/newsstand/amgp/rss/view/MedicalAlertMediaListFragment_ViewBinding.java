/*
 * Connects MedicalAlertMediaListFragment to its layout. The constructor looks up each id in the
 * given root view, casts the result where the field has a specific type, and assigns it to the
 * matching fragment field. The description string passed with each lookup names that field and is
 * used when a required view is missing. unbind sets every one of those fields to null and can
 * succeed only once per binding.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.video.VideoEnabledWebView;

public class MedicalAlertMediaListFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind; a second unbind call detects the null and throws.
     */
    private MedicalAlertMediaListFragment target;

    public MedicalAlertMediaListFragment_ViewBinding(MedicalAlertMediaListFragment target, View view) {
        this.target = target;

        // findRequiredView fails at once if the id is absent, so every listed id must exist in the
        // inflated layout.
        target.flVideoViewContainer = Utils.findRequiredView(view, R.id.flVideoViewContainer, "field 'flVideoViewContainer'");
        target.videoPlayer = Utils.findRequiredViewAsType(view, R.id.video_player, "field 'videoPlayer'", VideoView.class);
        target.ibFullScreenEnter = Utils.findRequiredViewAsType(view, R.id.ibFullScreenEnter, "field 'ibFullScreenEnter'", ImageButton.class);
        target.tvMediaTitle = Utils.findRequiredViewAsType(view, R.id.media_title, "field 'tvMediaTitle'", TextView.class);
        target.tvMediaDescription = Utils.findRequiredViewAsType(view, R.id.media_description, "field 'tvMediaDescription'", TextView.class);
        target.rvMedicalAlertVideoList = Utils.findRequiredViewAsType(view, R.id.rvMedicalAlertVideoList, "field 'rvMedicalAlertVideoList'", RecyclerView.class);
        target.viewPlayer = Utils.findRequiredViewAsType(view, R.id.viewPlayer, "field 'viewPlayer'", VideoEnabledWebView.class);
        target.nonVideoLayout = Utils.findRequiredView(view, R.id.nonVideoLayout, "field 'nonVideoLayout'");
        target.videoLayout = Utils.findRequiredViewAsType(view, R.id.videoLayout, "field 'videoLayout'", ViewGroup.class);
        target.videoProgress = Utils.findRequiredView(view, R.id.videoProgress, "field 'videoProgress'");
    }

    @Override
    public void unbind() {
        MedicalAlertMediaListFragment target = this.target;
        // A second unbind call throws, because the target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment's null checks on videoPlayer and viewPlayer in onDestroy and
        // onActivityResult skip their work.
        target.flVideoViewContainer = null;
        target.videoPlayer = null;
        target.ibFullScreenEnter = null;
        target.tvMediaTitle = null;
        target.tvMediaDescription = null;
        target.rvMedicalAlertVideoList = null;
        target.viewPlayer = null;
        target.nonVideoLayout = null;
        target.videoLayout = null;
        target.videoProgress = null;
    }
}
