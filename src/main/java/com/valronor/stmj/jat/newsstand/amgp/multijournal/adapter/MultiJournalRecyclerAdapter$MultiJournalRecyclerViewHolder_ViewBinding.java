/*
 * Finds the views of one journal row and stores them in the matching fields of its holder, then
 * clears those fields again on unbind. The constructor looks up each view by resource id inside
 * the inflated row. A lookup fails with a message naming the field if the view is missing or has
 * the wrong class. unbind nulls the same fields so the holder stops holding the views.
 */
package com.valronor.stmj.jat.newsstand.amgp.multijournal.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.WordMarkTextView;

public class MultiJournalRecyclerAdapter$MultiJournalRecyclerViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled. It is set to null once unbind has run, which is how a second
     * unbind is detected.
     */
    private MultiJournalRecyclerAdapter.MultiJournalRecyclerViewHolder target;

    @UiThread
    public MultiJournalRecyclerAdapter$MultiJournalRecyclerViewHolder_ViewBinding(MultiJournalRecyclerAdapter.MultiJournalRecyclerViewHolder target,
            View source) {
        this.target = target;

        // Every lookup is required. A missing id, or a view of another class, raises an exception
        // whose text is the quoted field description.
        target.ivMultiJournalCoverImage = Utils.findRequiredViewAsType(source, R.id.layout_cover_image_iv_image, "field 'ivMultiJournalCoverImage'", ImageView.class);
        target.tvMultiJournalName = Utils.findRequiredViewAsType(source, R.id.tvMultiJournalName, "field 'tvMultiJournalName'", TextView.class);
        target.ibMultiJournalMarkFavorite = Utils.findRequiredViewAsType(source, R.id.ibMultiJournalMarkFavorite, "field 'ibMultiJournalMarkFavorite'", ImageButton.class);
        target.tvLatestIssueTitleVolumeNo = Utils.findRequiredViewAsType(source, R.id.tvLatestIssueTitleVolumeNo, "field 'tvLatestIssueTitleVolumeNo'", TextView.class);
        target.tvOpenAccessStatus = Utils.findRequiredViewAsType(source, R.id.e_open_access_status_tv, "field 'tvOpenAccessStatus'", WordMarkTextView.class);
        target.tvOpenAccessSince = Utils.findRequiredViewAsType(source, R.id.e_open_access_since_time_tv, "field 'tvOpenAccessSince'", TextView.class);
        target.tvOpenArchiveLabel = Utils.findRequiredViewAsType(source, R.id.e_open_archive_label_tv, "field 'tvOpenArchiveLabel'", TextView.class);
        target.tvOpenAccessFundedBy = Utils.findRequiredViewAsType(source, R.id.e_open_access_funded_by, "field 'tvOpenAccessFundedBy'", TextView.class);
        target.ivJournalFree = Utils.findRequiredViewAsType(source, R.id.layout_cover_image_iv_free, "field 'ivJournalFree'", ImageView.class);
        target.ivJournalNewIssueBadge = Utils.findRequiredViewAsType(source, R.id.layout_cover_image_iv_new_issue, "field 'ivJournalNewIssueBadge'", ImageView.class);
        target.mContainerView = Utils.findRequiredViewAsType(source, R.id.layout_multi_journal_cv_container_view, "field 'mContainerView'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MultiJournalRecyclerAdapter.MultiJournalRecyclerViewHolder target = this.target;
        // A second call to unbind is rejected instead of being silently repeated.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the guard above trips on any later call.
        this.target = null;

        // Each field assigned in the constructor is nulled here. A field added there needs its
        // matching line here.
        target.ivMultiJournalCoverImage = null;
        target.tvMultiJournalName = null;
        target.ibMultiJournalMarkFavorite = null;
        target.tvLatestIssueTitleVolumeNo = null;
        target.tvOpenAccessStatus = null;
        target.tvOpenAccessSince = null;
        target.tvOpenArchiveLabel = null;
        target.tvOpenAccessFundedBy = null;
        target.ivJournalFree = null;
        target.ivJournalNewIssueBadge = null;
        target.mContainerView = null;
    }
}
