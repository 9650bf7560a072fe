/*
 * Turns a list of top-level rows into the flat list of rows a RecyclerView shows. It expands each
 * open ExpandableListItem into its children, one level deep. setItemList rebuilds that flat list
 * from the expanded flags. expandParent and collapseParent then splice children into or out of it
 * directly and send the matching fine-grained notifications. Both lists are shared with
 * subclasses, and positions in the flat list are the adapter positions. Subclasses supply only the
 * view type of a row and the item that draws it.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import expandablelist.AbstractAdapterItem;
import expandablelist.ExpandableListItem;

/**
 * RecyclerView adapter for a list whose rows can open to show child rows.
 * <p>
 * The adapter is given the top-level rows; a row that is an {@link ExpandableListItem} and is
 * expanded is followed by its children. The rows on screen (top-level rows plus the children of
 * the expanded ones) are the data list, and adapter positions are positions in it. Each kind of
 * row is drawn by an {@link AbstractAdapterItem} that a subclass creates for a view type; the item
 * binds its views once and is then updated with each row it shows.
 * <p>
 * Opening or closing a row is reported to the {@link ExpandCollapseListener}, together with
 * whether every expandable row is now open (or closed).
 */
public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<BaseExpandableAdapter.AdapterItemViewHolder> {

    /**
     * The top-level rows, as given.
     */
    private List<Object> mItemList = new ArrayList<>();

    /**
     * The rows on screen: the top-level rows with the children of the expanded ones after them.
     */
    private List<Object> mDataList = new ArrayList<>();

    /**
     * Optional; null means opening and closing are not reported.
     */
    private ExpandCollapseListener mExpandCollapseListener;

    /**
     * Told when a row is opened or closed.
     */
    public interface ExpandCollapseListener {

        /**
         * @param position            The adapter position of the opened row
         * @param isAllParentExpanded True when no expandable row is closed any more
         */
        void onListItemExpanded(int position, boolean isAllParentExpanded);

        /**
         * @param position             The adapter position of the closed row
         * @param isAllParentCollapsed True when no expandable row is open any more
         */
        void onListItemCollapsed(int position, boolean isAllParentCollapsed);
    }

    /**
     * Holds one row view and the item that draws it.
     */
    static class AdapterItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Created for this holder's view type and reused for every row the holder shows later.
         */
        final AbstractAdapterItem mAdapterItem;

        AdapterItemViewHolder(View itemView, AbstractAdapterItem adapterItem) {
            super(itemView);
            mAdapterItem = adapterItem;
        }
    }

    protected BaseExpandableAdapter(List<Object> itemList) {
        // Runs before the subclass constructor body, so setItemList must not depend on subclass
        // fields.
        setItemList(itemList);
    }

    /**
     * @param viewType A view type returned by {@link #getItemViewType(Object)}
     * @return A new item that draws rows of that type
     */
    protected abstract AbstractAdapterItem getItemView(int viewType);

    /**
     * @param model A row of the data list
     * @return The view type of the row
     */
    protected abstract int getItemViewType(Object model);

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        mExpandCollapseListener = expandCollapseListener;
    }

    /**
     * Replaces the rows; expanded rows show their children right away.
     */
    protected void setItemList(List<Object> itemList) {
        // A null list becomes empty; the given list is kept as it is, not copied.
        mItemList = itemList == null ? new ArrayList<>() : itemList;
        mDataList = new ArrayList<>();
        for (Object item : mItemList) {
            mDataList.add(item);
            if (item instanceof ExpandableListItem && ((ExpandableListItem) item).isExpanded()) {
                // Only one level: children of a child are never added, even when that child is
                // expanded.
                mDataList.addAll(getChildren(item));
            }
        }
    }

    /**
     * @return The top-level rows, as given.
     */
    protected List<Object> getItemList() {
        return mItemList;
    }

    /**
     * @return The rows on screen, in adapter order. This is the live list.
     */
    public List<Object> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(mDataList.get(position));
    }

    @Override
    public AdapterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One item per holder: views are looked up once in onBindViews and listeners set once in
        // onSetViews, and only onUpdateViews runs on each bind.
        AbstractAdapterItem adapterItem = getItemView(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(adapterItem.getLayoutResId(), parent, false);
        adapterItem.onBindViews(view);
        adapterItem.onSetViews();
        return new AdapterItemViewHolder(view, adapterItem);
    }

    @Override
    public void onBindViewHolder(AdapterItemViewHolder holder, int position) {
        // The position is in the flat list, so it shifts as rows above are opened or closed.
        holder.mAdapterItem.onUpdateViews(mDataList.get(position), position);
    }

    /**
     * Opens the row at the given adapter position, when it is a closed expandable row.
     */
    public void expandParent(int position) {
        // An out-of-range position gives null, which is not an ExpandableListItem, so it is
        // ignored.
        Object item = getRow(position);
        if (!(item instanceof ExpandableListItem) || ((ExpandableListItem) item).isExpanded()) {
            return;
        }
        ((ExpandableListItem) item).setExpanded(true);
        List<?> children = getChildren(item);
        // For example, a row at 3 with two children puts them at 4 and 5, and the old row 4 moves
        // to 6.
        mDataList.addAll(position + 1, children);
        // The row is redrawn so its open or closed look follows the new flag.
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, children.size());

        if (mExpandCollapseListener != null) {
            // The check covers top-level rows only.
            mExpandCollapseListener.onListItemExpanded(position, isAllParentExpanded());
        }
    }

    /**
     * Closes the row at the given adapter position, when it is an open expandable row.
     */
    public void collapseParent(int position) {
        Object item = getRow(position);
        if (!(item instanceof ExpandableListItem) || !((ExpandableListItem) item).isExpanded()) {
            return;
        }
        ((ExpandableListItem) item).setExpanded(false);
        // The children of an open row are the rows right after it.
        int childCount = getChildren(item).size();
        // Removing at position + 1 repeatedly takes the children off one by one, for example rows
        // 4 and 5 below a row at 3. This relies on the child list still having the size it had
        // when the row was opened.
        for (int i = 0; i < childCount; i++) {
            mDataList.remove(position + 1);
        }
        notifyItemChanged(position);
        // Notified after the flat list changed, so RecyclerView sees counts that match.
        notifyItemRangeRemoved(position + 1, childCount);

        if (mExpandCollapseListener != null) {
            mExpandCollapseListener.onListItemCollapsed(position, isAllParentCollapsed());
        }
    }

    /**
     * Opens a closed row and closes an open one.
     */
    public void toggleParent(int position) {
        Object item = getRow(position);
        if (!(item instanceof ExpandableListItem)) {
            return;
        }
        // Decided by the row's own flag, which collapseParent or expandParent checks again.
        if (((ExpandableListItem) item).isExpanded()) {
            collapseParent(position);
        } else {
            expandParent(position);
        }
    }

    /**
     * Opens every expandable row. The listener is not told; the caller asked for it.
     */
    public void expandAllParents() {
        setAllParentsExpanded(true);
    }

    /**
     * Closes every expandable row. The listener is not told; the caller asked for it.
     */
    public void collapseAllParents() {
        setAllParentsExpanded(false);
    }

    /**
     * @return True when no expandable row is closed.
     */
    public boolean isAllParentExpanded() {
        // Only top-level rows are checked; with no expandable rows at all, both this and
        // isAllParentCollapsed return true.
        for (Object item : mItemList) {
            if (item instanceof ExpandableListItem && !((ExpandableListItem) item).isExpanded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return True when no expandable row is open.
     */
    public boolean isAllParentCollapsed() {
        for (Object item : mItemList) {
            if (item instanceof ExpandableListItem && ((ExpandableListItem) item).isExpanded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets every flag first, then rebuilds the flat list in one pass instead of splicing row by
     * row.
     */
    private void setAllParentsExpanded(boolean expanded) {
        for (Object item : mItemList) {
            if (item instanceof ExpandableListItem) {
                ((ExpandableListItem) item).setExpanded(expanded);
            }
        }
        setItemList(mItemList);
        // A full redraw, since positions of nearly every row can change.
        notifyDataSetChanged();
    }

    private Object getRow(int position) {
        // Keeps callers with a stale or -1 position from reaching mDataList.get.
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    /**
     * The children of a row, or an empty list when it has none.
     */
    protected static List<?> getChildren(Object item) {
        if (!(item instanceof ExpandableListItem)) {
            return new ArrayList<>();
        }
        List<?> children = ((ExpandableListItem) item).getChildItemList();
        // A null child list is treated as empty, so expanding such a row inserts nothing.
        return children == null ? new ArrayList<>() : children;
    }
}
