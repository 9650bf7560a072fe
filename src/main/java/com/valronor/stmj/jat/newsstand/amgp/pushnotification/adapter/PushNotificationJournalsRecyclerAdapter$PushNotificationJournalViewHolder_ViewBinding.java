/*
 * Wires a journal row's view holder to its views. The constructor finds the name TextView and the
 * SwitchCompat by id in the row view and stores them in the holder's fields; unbind clears them
 * again.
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

public class PushNotificationJournalsRecyclerAdapter$PushNotificationJournalViewHolder_ViewBinding implements Unbinder {
    private PushNotificationJournalsRecyclerAdapter.PushNotificationJournalViewHolder target;

    @UiThread
    public PushNotificationJournalsRecyclerAdapter$PushNotificationJournalViewHolder_ViewBinding(
            PushNotificationJournalsRecyclerAdapter.PushNotificationJournalViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is of another type. The
        // quoted field name appears only in that error message.
        target.tvJournalName = Utils.findRequiredViewAsType(source, R.id.tv_push_notification_journal_name, "field 'tvJournalName'", TextView.class);
        target.switchJournal = Utils.findRequiredViewAsType(source, R.id.switch_push_notification_journal, "field 'switchJournal'", SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PushNotificationJournalsRecyclerAdapter.PushNotificationJournalViewHolder target = this.target;
        // unbind works only once: the first call nulls target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvJournalName = null;
        target.switchJournal = null;
    }
}
