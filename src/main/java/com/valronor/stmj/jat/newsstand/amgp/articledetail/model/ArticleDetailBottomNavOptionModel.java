/*
 * Plain holder for one bottom-navigation item. Every value is set through the full constructor or
 * the setters, and nothing here picks a drawable or colour, so the rendering code applies the rule
 * above. The no-argument constructor leaves the icon ids and colours at 0, the description null
 * and all three flags false.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.model;

/**
 * One item of the article reader's bottom navigation. The icon shows the selected or unselected
 * drawable; a bookmark item is tinted by its selection, every other item by its availability.
 */
public class ArticleDetailBottomNavOptionModel {

    private int selectedDrawableIconId;
    private int unselectedDrawableIconId;
    private int activeColor;
    private int inactiveColor;
    private String contentDescription;
    /**
     * Picks the drawable for every item, and for a bookmark item also its tint.
     */
    private boolean selected;
    /**
     * Has no effect on the tint of a bookmark item, whatever its value.
     */
    private boolean available;
    private boolean bookmark;

    public ArticleDetailBottomNavOptionModel() {
    }

    /**
     * The first four parameters are all ints and the last three all booleans, so swapped
     * arguments, such as the active and inactive colours, still compile. Keep the order: selected
     * icon, unselected icon, active colour, inactive colour, description, selected, available,
     * bookmark.
     */
    public ArticleDetailBottomNavOptionModel(int selectedDrawableIconId, int unselectedDrawableIconId,
                                             int activeColor, int inactiveColor, String contentDescription,
                                             boolean selected, boolean available, boolean bookmark) {
        this.selectedDrawableIconId = selectedDrawableIconId;
        this.unselectedDrawableIconId = unselectedDrawableIconId;
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.contentDescription = contentDescription;
        this.selected = selected;
        this.available = available;
        this.bookmark = bookmark;
    }

    public int getActiveColor() {
        return activeColor;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public int getInactiveColor() {
        return inactiveColor;
    }

    public int getSelectedDrawableIconId() {
        return selectedDrawableIconId;
    }

    public int getUnselectedDrawableIconId() {
        return unselectedDrawableIconId;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedDrawableIconId(int selectedDrawableIconId) {
        this.selectedDrawableIconId = selectedDrawableIconId;
    }

    public void setUnselectedDrawableIconId(int unselectedDrawableIconId) {
        this.unselectedDrawableIconId = unselectedDrawableIconId;
    }
}
