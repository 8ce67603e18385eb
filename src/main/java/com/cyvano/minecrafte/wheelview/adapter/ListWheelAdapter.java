package com.cyvano.minecrafte.wheelview.adapter;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Supplies a {@link com.cyvano.minecrafte.wheelview.WheelView} with one drawable per list item.
 */
public abstract class ListWheelAdapter<T> {

    private final List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * Zero when the adapter was built with a null list, so the wheel then shows no items.
     */
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The picture of the item at index, drawn on the wheel. The wheel asks once per item when the
     * adapter is set, and sets the drawable's bounds itself.
     */
    public abstract Drawable getItemDrawable(int index);
}
