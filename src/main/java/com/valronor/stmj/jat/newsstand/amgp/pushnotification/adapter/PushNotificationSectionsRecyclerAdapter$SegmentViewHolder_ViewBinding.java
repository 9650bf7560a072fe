/*
 * Connects a SegmentViewHolder's heading label to the view with that id inside the row view, and
 * clears the field on unbind. The required lookup throws at construction when the id is missing or
 * the view is not a TextView.
 */
package com.valronor.stmj.jat.newsstand.amgp.pushnotification.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class PushNotificationSectionsRecyclerAdapter$SegmentViewHolder_ViewBinding implements Unbinder {
    private PushNotificationSectionsRecyclerAdapter.SegmentViewHolder target;

    @UiThread
    public PushNotificationSectionsRecyclerAdapter$SegmentViewHolder_ViewBinding(
            PushNotificationSectionsRecyclerAdapter.SegmentViewHolder target, View source) {
        this.target = target;

        target.tvSegmentName = Utils.findRequiredViewAsType(source, R.id.tv_push_notification_segment_name, "field 'tvSegmentName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PushNotificationSectionsRecyclerAdapter.SegmentViewHolder target = this.target;
        // Once target is cleared, any further unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSegmentName = null;
    }
}
