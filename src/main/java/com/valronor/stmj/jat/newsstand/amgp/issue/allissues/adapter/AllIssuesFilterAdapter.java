/*
 * Backs a spinner of filter names with the plain platform spinner layouts, one row per string in
 * the list it is given. The closed spinner shows the chosen name in the colour passed in, and the
 * open list uses the layout's own text colour. Positions double as item ids, so the caller reads
 * the chosen filter by the index of the selected row.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.allissues.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter of the all issues filter spinner (all issues, open archive issues, downloaded issues).
 * The order of the filters is the order of the string array the presenter chose, which is also
 * the order its filtering expects. The selected filter is shown in the header in the given
 * colour; the drop-down rows keep the default text colour.
 */
public class AllIssuesFilterAdapter extends BaseAdapter {

    private List<String> mFilterList;
    private int mSelectedTextColor;

    public AllIssuesFilterAdapter(List<String> filterList, int selectedTextColor) {
        this.mFilterList = filterList;
        this.mSelectedTextColor = selectedTextColor;
    }

    @Override
    public int getCount() {
        // A null list gives an empty spinner; getItem has no such guard and is only reached for
        // positions below this count.
        return mFilterList == null ? 0 : mFilterList.size();
    }

    @Override
    public String getItem(int position) {
        return mFilterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is and only a missing one is inflated, so the cast
        // relies on simple_spinner_item having a TextView as its root.
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_item, parent, false));
        textView.setText(getItem(position));
        // The colour is set again on every bind, because a reused view keeps whatever colour it
        // was given last.
        textView.setTextColor(mSelectedTextColor);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows come from simple_spinner_dropdown_item and never get the selected colour.
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        textView.setText(getItem(position));
        return textView;
    }
}
