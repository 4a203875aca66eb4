/*
 * Feeds a wheel picker the consecutive integers from minValue to maxValue inclusive, computed as
 * minValue + index.
 */
package ui.wheel.adapter;

import app.wheel.adapter.WheelItemsAdapter;

public class IntRangeAdapter implements WheelItemsAdapter {
    //最小值
    public int minValue;
    //最大值
    public int maxValue;

    public IntRangeAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Object getItem(int index) {
        // With min 5 and max 7, the count is 3 and the items are 5, 6 and 7; an out-of-range index
        // returns 0.
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return 0;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
