/*
 * Supplies a Spinner with partner rows, putting each partner's name into a platform TextView
 * layout. It also keeps a chosen index apart from the spinner's own selection. That index affects
 * only the drop-down rows: that row is drawn bold in the given colour, and every other row in the
 * layout's own colours. Both setters call notifyDataSetChanged so that open views redraw.
 */
package com.valronor.stmj.jat.newsstand.amgp.partnerlist.adapter;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valronor.stmj.jat.newsstand.amgp.partnerlist.model.PartnerModel;

import java.util.List;

/**
 * Adapter of the login screen's partner spinner: one row per partner (society or institution)
 * through which the user can sign in, showing the partner's name. The adapter also keeps the
 * partner the user chose; in the drop-down that partner is shown bold in the given colour.
 */
public class PartnerListAdapter extends BaseAdapter {

    /**
     * Selected position while no partner is chosen.
     */
    private static final int NO_SELECTION = -1;

    /**
     * Held by reference and never copied. It must be non-null, because getCount and the row
     * methods call it directly.
     */
    private List<PartnerModel> mPartnerModels;
    private final int mSelectedColor;
    /**
     * An index into mPartnerModels, not a partner id. It is not checked against the list size, so
     * an index past the end matches no drop-down row.
     */
    private int mSelectedPosition = NO_SELECTION;

    /**
     * @param partnerModels Partners to show
     * @param selectedColor Colour of the chosen partner in the drop-down
     */
    public PartnerListAdapter(List<PartnerModel> partnerModels, int selectedColor) {
        this.mPartnerModels = partnerModels;
        this.mSelectedColor = selectedColor;
    }

    @Override
    public int getCount() {
        return mPartnerModels.size();
    }

    /**
     * @return the partner at the position, or null when no partner is there (for example position
     * -1 while none is chosen)
     */
    @Override
    public PartnerModel getItem(int position) {
        // The bounds check lets callers pass getSelectedPosition() straight in. With -1, or with
        // an index left past the end by swapAdapter onto a shorter list, the result is null
        // instead of an exception.
        if (position < 0 || position >= mPartnerModels.size()) {
            return null;
        }
        return mPartnerModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        PartnerModel partnerModel = getItem(position);
        // The partner id serves as the row id. When getItem finds nothing, the position itself is
        // returned, so getItemId(-1) gives -1.
        return partnerModel == null ? position : partnerModel.getPartnerId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = getTextView(android.R.layout.simple_spinner_item, convertView, parent);
        textView.setText(mPartnerModels.get(position).getPartnerName());
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = getTextView(android.R.layout.simple_spinner_dropdown_item, convertView, parent);
        textView.setText(mPartnerModels.get(position).getPartnerName());

        boolean isSelected = position == mSelectedPosition;
        // The default text colour is kept on the view so that a recycled row can be reset.
        if (textView.getTag() == null) {
            // The tag is saved only on a view's first pass, before any setTextColor, so it holds
            // the layout's own colours.
            textView.setTag(textView.getTextColors());
        }
        if (isSelected) {
            textView.setTextColor(mSelectedColor);
        } else {
            textView.setTextColor((ColorStateList) textView.getTag());
        }
        // A null typeface with a style asks for the default typeface in that style, so a row that
        // loses the choice goes back to normal weight.
        textView.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        return textView;
    }

    /**
     * @return the position of the partner the user chose, -1 while none is chosen
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
        // Only getDropDownView reads the index, so a redraw is needed. For example, choosing 2
        // after 0 turns row 0 normal and row 2 bold.
        notifyDataSetChanged();
    }

    /**
     * Replaces the partners by reference. The chosen position is kept; the spinner reports its
     * selection again through its item-selected listener, which sets it.
     */
    public void swapAdapter(List<PartnerModel> partnerModels) {
        this.mPartnerModels = partnerModels;
        notifyDataSetChanged();
    }

    private TextView getTextView(int layoutResId, View convertView, ViewGroup parent) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        // A convertView of any other type is ignored and a new row is inflated. The cast holds
        // because the platform spinner layouts used here have a TextView root.
        return (TextView) LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }
}
