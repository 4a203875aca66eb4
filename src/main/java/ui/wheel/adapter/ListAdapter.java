/*
 * Feeds a wheel picker a list's elements by position; it keeps the given list reference, so later
 * list changes alter the count and items.
 */
package ui.wheel.adapter;

import java.util.List;

import app.wheel.adapter.WheelItemsAdapter;

public class ListAdapter<T> implements WheelItemsAdapter {
    public List<T> items;

    public ListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        // An out-of-range index returns an empty string instead of throwing.
        return "";
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
