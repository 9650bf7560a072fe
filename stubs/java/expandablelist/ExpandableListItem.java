/*
 * Stand-in for the item type of a third-party expandable RecyclerView adapter library that no
 * registry serves: a list row that can open to show child rows.
 */
package expandablelist;

import java.util.List;

public interface ExpandableListItem {

    /** The rows shown under this one when it is expanded. */
    List<?> getChildItemList();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
