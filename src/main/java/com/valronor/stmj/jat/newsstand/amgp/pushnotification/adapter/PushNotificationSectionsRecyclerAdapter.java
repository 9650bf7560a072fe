/*
 * Flattens a list of segments into one row list in which each segment heading is followed by its
 * sections. It shows that list with two row kinds: a name label for a segment, and a name plus a
 * switch for a section. The constructor and swapAdapter both rebuild the rows through setRows.
 * getItemViewType picks the kind from the row's class, and onCreateViewHolder and onBindViewHolder
 * rely on that choice. The app-wide alerts flag is shared state that every bind reads, so changing
 * it redraws all rows.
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
import com.valronor.stmj.jat.newsstand.amgp.bean.model.PushSectionBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.PushSegmentBean;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The push notification sections of one journal, under the heading of their segment; each
 * section has a switch. Switching changes the section bean itself, so the caller saves the
 * segments it passed in. The switches can only be used while the app's push alerts are on.
 */
public class PushNotificationSectionsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_SEGMENT = 0;
    private static final int VIEW_TYPE_SECTION = 1;

    /**
     * Told when the user switches a section.
     */
    public interface IPushNotificationSectionInteractionListener {
        void onSectionCheckedChanged(PushSectionBean pushSectionBean, boolean isChecked);
    }

    /**
     * The rows in display order: a PushSegmentBean for each heading, followed by the
     * PushSectionBeans of that segment.
     */
    private final List<Object> mRows = new ArrayList<>();
    private final ThemeModel mThemeModel;
    private final IPushNotificationSectionInteractionListener mListener;
    /**
     * Read at every bind; the constructor's value holds until enableOrDisableAllSwitches replaces
     * it.
     */
    private boolean isAppAlertsEnabled;

    public PushNotificationSectionsRecyclerAdapter(List<PushSegmentBean> segments, ThemeModel themeModel,
                                                   IPushNotificationSectionInteractionListener listener,
                                                   boolean isAppAlertsEnabled) {
        mThemeModel = themeModel;
        mListener = listener;
        this.isAppAlertsEnabled = isAppAlertsEnabled;
        setRows(segments);
    }

    /**
     * Greys out (false) or enables (true) every section switch, following the app-wide switch.
     */
    public void enableOrDisableAllSwitches(boolean isEnabled) {
        // Only the flag changes; rebinding every row makes each switch pick it up through
        // setEnabled.
        isAppAlertsEnabled = isEnabled;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a PushSegmentBean counts as a section, so the casts in
        // onBindViewHolder hold only because setRows adds nothing but segments and their sections.
        return mRows.get(position) instanceof PushSegmentBean ? VIEW_TYPE_SEGMENT : VIEW_TYPE_SECTION;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = mRows.get(position);
        // The holder's class, chosen in onCreateViewHolder from the view type, tells the row kind;
        // a segment row gets only its name.
        if (holder instanceof SegmentViewHolder) {
            ((SegmentViewHolder) holder).tvSegmentName.setText(((PushSegmentBean) row).getSegmentName());
            return;
        }

        final PushSectionBean sectionBean = (PushSectionBean) row;
        SectionViewHolder sectionHolder = (SectionViewHolder) holder;
        sectionHolder.tvSectionName.setText(sectionBean.getSectionName());

        // The listener is removed while the stored state is set, so binding reports no change.
        sectionHolder.switchSection.setOnCheckedChangeListener(null);
        // A recycled holder still carries the previous row's listener, which holds the earlier
        // bean; without clearing it first, setChecked would change that bean and report it to the
        // caller.
        sectionHolder.switchSection.setChecked(sectionBean.isEnabled());
        // A disabled switch still shows the stored state; only its use is blocked while app alerts
        // are off.
        sectionHolder.switchSection.setEnabled(isAppAlertsEnabled);
        sectionHolder.switchSection.setContentDescription(sectionBean.getSectionName());
        sectionHolder.switchSection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The bean changes before the listener hears of it, so a listener reading the segments
            // already sees the new value; with a null listener only the bean changes.
            sectionBean.setEnabled(isChecked);
            if (mListener != null) {
                mListener.onSectionCheckedChanged(sectionBean, isChecked);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_SEGMENT) {
            return new SegmentViewHolder(inflater.inflate(R.layout.layout_item_push_notification_segment, parent, false));
        }
        SectionViewHolder holder = new SectionViewHolder(inflater.inflate(R.layout.layout_item_push_notification_section,
                parent, false));
        // Styled once per created holder rather than at every bind. The accent and secondary
        // colors come from the theme as strings, and Color.parseColor throws
        // IllegalArgumentException on one it cannot read.
        UIUtils.setUpThemeForSwitchUiComponent(new int[]{
                Color.LTGRAY, Color.GRAY, Color.parseColor(mThemeModel.getColorAccent())
        }, new int[]{
                Color.WHITE, Color.LTGRAY, Color.parseColor(mThemeModel.getColorSecondary())
        }, holder.switchSection);
        return holder;
    }

    /**
     * Replaces the segments and redraws every row.
     */
    public void swapAdapter(List<PushSegmentBean> segments) {
        // setRows refills the list before notifyDataSetChanged, so the RecyclerView never sees a
        // count that differs from the rows.
        setRows(segments);
        notifyDataSetChanged();
    }

    private void setRows(List<PushSegmentBean> segments) {
        // Clearing first means a null list empties the screen. A segment with null sections still
        // gets its heading. Example: A with sections a1 and a2, followed by B with null sections,
        // gives the rows A, a1, a2, B.
        mRows.clear();
        if (segments == null) {
            return;
        }
        for (PushSegmentBean segmentBean : segments) {
            mRows.add(segmentBean);
            if (segmentBean.getSections() != null) {
                mRows.addAll(segmentBean.getSections());
            }
        }
    }

    static class SegmentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_push_notification_segment_name)
        TextView tvSegmentName;

        SegmentViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the matching _ViewBinding class before any bind
            // reads them.
            ButterKnife.bind(this, view);
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_push_notification_section_name)
        TextView tvSectionName;
        @BindView(R.id.switch_push_notification_section)
        SwitchCompat switchSection;

        SectionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
