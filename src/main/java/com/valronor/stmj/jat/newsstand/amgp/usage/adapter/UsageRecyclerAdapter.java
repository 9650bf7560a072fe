/*
 * Lists journals with their stored data size, one row per JournalSizeBean, and reports row taps to
 * a UsageJournalListener. Each bind colours the title with the theme accent and sets a click
 * listener tied to that row's bean. swapAdapter replaces the list and redraws every row.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.usage.model.JournalSizeBean;

import java.util.List;

public class UsageRecyclerAdapter extends RecyclerView.Adapter<UsageRecyclerAdapter.UsageViewHolder> {
    private Context mContext;
    private List<JournalSizeBean> mJournalSizeBeanList;
    private String mJournalIssn;
    private UsageJournalListener mListener;
    private ThemeModel mThemeModel;

    public UsageRecyclerAdapter(Context context, List<JournalSizeBean> journalSizeBeanList, String journalIssn, UsageJournalListener usageJournalListener, ThemeModel themeModel) {
        this.mContext = context;
        this.mJournalSizeBeanList = journalSizeBeanList;
        this.mJournalIssn = journalIssn;
        this.mListener = usageJournalListener;
        this.mThemeModel = themeModel;
    }

    @NonNull
    @Override
    public UsageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.usage_journal_item, viewGroup, false);
        return new UsageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UsageViewHolder usageViewHolder, int position) {
        final JournalSizeBean journalSizeBean = mJournalSizeBeanList.get(position);
        // The listener is set on every bind, not once per holder, so a recycled holder reports the
        // bean of the row it now shows.
        usageViewHolder.mView.setOnClickListener((view)->mListener.onJournalSelected(view, journalSizeBean));
        // parseColor throws IllegalArgumentException for an accent string it cannot parse.
        usageViewHolder.tvJournalTitle.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
        usageViewHolder.tvJournalTitle.setText(journalSizeBean.getJournalName());
        usageViewHolder.tvJournalDataSize.setText(journalSizeBean.getSize());
    }


    @Override
    public int getItemCount() {
        // An empty list shows no rows; a null list throws here.
        return mJournalSizeBeanList.size();
    }

    /**
     * Keeps the given list reference and calls notifyDataSetChanged, so every row rebinds from the
     * new list.
     */
    public void swapAdapter(List<JournalSizeBean> journalSizeBeanList) {
        this.mJournalSizeBeanList = journalSizeBeanList;
        notifyDataSetChanged();
    }

    /**
     * mView holds the same view as itemView and is the target of the row click listener.
     */
    static class UsageViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        @BindView(R.id.journal_title)
        TextView tvJournalTitle;

        @BindView(R.id.journal_data_size)
        TextView tvJournalDataSize;

        UsageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mView = itemView;
        }
    }

    /**
     * Receives the tapped row view and its bean.
     */
    public interface UsageJournalListener {
        void onJournalSelected(View view, JournalSizeBean model);
    }
}
