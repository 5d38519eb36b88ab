/*
 * An immutable value for one options-menu item defined by the page; all fields are final and set
 * once in the constructor, and orderId decides the item's place among the others.
 */
package com.eldevex.core.model;

import android.graphics.drawable.BitmapDrawable;

/**
 * One options-menu item set by the page: its order, caption and optional icon.
 */
public class CustomMenuItems {

    private final int orderId;
    private final String text;
    /**
     * This is null for an item that has no icon.
     */
    private final BitmapDrawable icon;

    public CustomMenuItems(int orderId, String text, BitmapDrawable icon) {
        this.orderId = orderId;
        this.text = text;
        this.icon = icon;
    }

    public int getOrderID() {
        return orderId;
    }

    public String getText() {
        return text;
    }

    public BitmapDrawable getIcon() {
        return icon;
    }
}
