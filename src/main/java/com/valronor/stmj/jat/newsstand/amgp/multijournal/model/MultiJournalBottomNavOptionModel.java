/*
 * Describes one bottom navigation item: title, two colour values, an icon id and a selected flag.
 * The constructor sets all five at once, and the setters let each be changed later, for example
 * turning the selected flag on or off when the user switches items. Nothing here checks the ids
 * and colours or keeps a single item selected across a list; that is up to the code holding the
 * items.
 */
package com.valronor.stmj.jat.newsstand.amgp.multijournal.model;

/**
 * One item of the home screens' bottom navigation: its title and icon, the colours for the
 * selected and unselected state, and whether it is the selected item.
 */
public class MultiJournalBottomNavOptionModel {

    private String title;
    /**
     * Both colours are plain ints stored as given; the getter returns whichever was set, with no
     * check that it names a real colour.
     */
    private int activeColor;
    private int inactiveColor;
    /**
     * An int id stored unchecked, so a wrong value shows up only where the icon is loaded.
     */
    private int drawableIconId;
    private boolean selected;

    public MultiJournalBottomNavOptionModel(String title, int activeColor, int inactiveColor,
                                            int drawableIconId, boolean selected) {
        this.title = title;
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.drawableIconId = drawableIconId;
        this.selected = selected;
    }

    public int getActiveColor() {
        return activeColor;
    }

    public int getDrawableIconId() {
        return drawableIconId;
    }

    public int getInactiveColor() {
        return inactiveColor;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
    }

    public void setDrawableIconId(int drawableIconId) {
        this.drawableIconId = drawableIconId;
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
    }

    /**
     * Changes only this item; clearing the flag on the other items is left to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
