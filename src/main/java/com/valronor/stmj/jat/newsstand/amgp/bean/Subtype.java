/*
 * Holds one entry of the type chain with its visibility and index, all mutable so an entry can be
 * hidden, shown or moved after it is built; it can be written with Java serialization.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean;

import java.io.Serializable;

/**
 * One entry of the heading chain of an article card in the table of contents: the article type or
 * one of its sub types.
 */
public class Subtype implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private boolean visible;
    /**
     * Position of the entry in the type and sub types joined with "####".
     */
    private int position;

    /**
     * Leaves position at 0, the same value as an entry in the first place, so use the
     * three-argument form when the index matters.
     */
    public Subtype(String type, boolean visible) {
        this(type, visible, 0);
    }

    public Subtype(String type, boolean visible, int position) {
        this.type = type;
        this.visible = visible;
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
