/*
 * Feeds a RecyclerView with one row per journal preferences model, showing the journal name and a
 * themed on/off switch. The models are shared with the caller. A switch change writes setEnable on
 * the model before telling the listener, and enableOrDisableAllSwitches writes setActive on every
 * model, so getJournalSwitchModels returns the edited state. Whether a switch can be used is
 * decided at bind time from both the app-wide flag and the model's own active flag.
 */
package com.valronor.stmj.jat.newsstand.amgp.pushnotification.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.model.PushNotificationJournalsPreferencesModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import java.util.List;

/**
 * The journals of the app's push notification settings, one row each: the journal name opens
 * the journal's own settings, the switch turns all of its notifications on or off. The switches
 * can only be used while the app's push alerts are on.
 */
public class PushNotificationJournalsRecyclerAdapter
        extends RecyclerView.Adapter<PushNotificationJournalsRecyclerAdapter.PushNotificationJournalViewHolder> {

    /**
     * Told about the user's actions on a journal row.
     */
    public interface IMultiJournalPushNotificationItemInteractionListener {

        /**
         * The journal's switch was turned on or off; the model already holds the new state.
         */
        void onCheckedChanged(PushNotificationJournalsPreferencesModel pushNotificationJournalsPreferencesModel,
                              boolean isChecked);

        /**
         * The journal row was tapped.
         */
        void onJournalSelected(View itemView, int position);
    }

    /**
     * Held by reference and edited in place. It may be null, which getItemCount treats as no rows,
     * but enableOrDisableAllSwitches and onBindViewHolder need it non-null.
     */
    private List<PushNotificationJournalsPreferencesModel> mJournalSwitchModels;
    private final ThemeModel mThemeModel;
    private final IMultiJournalPushNotificationItemInteractionListener mListener;
    /**
     * Follows the app-wide push alerts switch.
     */
    private boolean isAppAlertsEnabled;

    public PushNotificationJournalsRecyclerAdapter(List<PushNotificationJournalsPreferencesModel> journalSwitchModels,
                                                   ThemeModel themeModel,
                                                   IMultiJournalPushNotificationItemInteractionListener listener,
                                                   boolean isAppAlertsEnabled) {
        mJournalSwitchModels = journalSwitchModels;
        mThemeModel = themeModel;
        mListener = listener;
        this.isAppAlertsEnabled = isAppAlertsEnabled;
    }

    /**
     * Greys out (false) or enables (true) every journal switch, following the app-wide switch.
     */
    public void enableOrDisableAllSwitches(boolean isEnabled) {
        // Both the flag and every model's active state change. Enabling again therefore makes
        // every switch usable, including a model that was inactive before the call.
        isAppAlertsEnabled = isEnabled;
        for (PushNotificationJournalsPreferencesModel model : mJournalSwitchModels) {
            model.setActive(isEnabled);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mJournalSwitchModels == null ? 0 : mJournalSwitchModels.size();
    }

    public List<PushNotificationJournalsPreferencesModel> getJournalSwitchModels() {
        return mJournalSwitchModels;
    }

    @Override
    public void onBindViewHolder(final PushNotificationJournalViewHolder holder, int position) {
        final PushNotificationJournalsPreferencesModel model = mJournalSwitchModels.get(position);

        holder.tvJournalName.setText(model.getJournalName());

        // The listener is removed while the stored state is set, so binding reports no change.
        holder.switchJournal.setOnCheckedChangeListener(null);
        holder.switchJournal.setChecked(model.isEnable());
        // A switch is usable only when both values are true. With app alerts on but
        // model.isActive() false, it stays greyed out.
        holder.switchJournal.setEnabled(isAppAlertsEnabled && model.isActive());
        // The journal name is the switch's content description, so a screen reader names the
        // journal along with the switch.
        holder.switchJournal.setContentDescription(model.getJournalName());
        holder.switchJournal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The model is updated before the listener runs, so the listener can read the new
            // state from it.
            model.setEnable(isChecked);
            if (mListener != null) {
                mListener.onCheckedChanged(model, isChecked);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read at click time, because the bound position may be stale
                // after rows move. It can be RecyclerView.NO_POSITION while a change is pending.
                mListener.onJournalSelected(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public PushNotificationJournalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_push_notification_journal, parent, false);
        PushNotificationJournalViewHolder holder = new PushNotificationJournalViewHolder(itemView);
        // The switch colours are set once per holder at creation, not on every bind.
        // Color.parseColor throws on a theme colour string it cannot parse.
        UIUtils.setUpThemeForSwitchUiComponent(new int[]{
                Color.LTGRAY, Color.GRAY, Color.parseColor(mThemeModel.getColorAccent())
        }, new int[]{
                Color.WHITE, Color.LTGRAY, Color.parseColor(mThemeModel.getColorSecondary())
        }, holder.switchJournal);
        return holder;
    }

    /**
     * Replaces the journals and redraws every row.
     */
    public void swapAdapter(List<PushNotificationJournalsPreferencesModel> journalSwitchModels) {
        // The new models keep their own active flags, because isAppAlertsEnabled is not written to
        // them. Binding still greys every switch while that flag is false.
        mJournalSwitchModels = journalSwitchModels;
        notifyDataSetChanged();
    }

    /**
     * The fields are package-private so the binding class in this package can assign them.
     */
    static class PushNotificationJournalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_push_notification_journal_name)
        TextView tvJournalName;
        @BindView(R.id.switch_push_notification_journal)
        SwitchCompat switchJournal;

        PushNotificationJournalViewHolder(View view) {
            super(view);
            // Fills tvJournalName and switchJournal, which onCreateViewHolder styles right after
            // construction.
            ButterKnife.bind(this, view);
        }
    }
}
