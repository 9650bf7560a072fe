/*
 * Connects a SectionViewHolder's name label and section switch to the views with those ids inside
 * the row view, and clears both fields again on unbind. The required lookups throw when a view is
 * missing or has another type, so a layout without these ids fails while the holder is being
 * created, not later during a bind.
 */
package com.valronor.stmj.jat.newsstand.amgp.pushnotification.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class PushNotificationSectionsRecyclerAdapter$SectionViewHolder_ViewBinding implements Unbinder {
    private PushNotificationSectionsRecyclerAdapter.SectionViewHolder target;

    @UiThread
    public PushNotificationSectionsRecyclerAdapter$SectionViewHolder_ViewBinding(
            PushNotificationSectionsRecyclerAdapter.SectionViewHolder target, View source) {
        this.target = target;

        target.tvSectionName = Utils.findRequiredViewAsType(source, R.id.tv_push_notification_section_name, "field 'tvSectionName'", TextView.class);
        target.switchSection = Utils.findRequiredViewAsType(source, R.id.switch_push_notification_section, "field 'switchSection'", SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PushNotificationSectionsRecyclerAdapter.SectionViewHolder target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling the holder's fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSectionName = null;
        target.switchSection = null;
    }
}
