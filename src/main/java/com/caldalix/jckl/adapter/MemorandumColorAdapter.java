/*
 * Shows a row of color swatches and tracks one selected index. Each item is a color int that tints
 * its swatch image. setSelectedPosition moves the selection and rebinds the old and new rows,
 * convert shows the check marker only on the selected row, and getSelectedColor returns the color
 * at that index.
 */
package com.caldalix.jckl.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldalix.jckl.R;

import java.util.List;

public class MemorandumColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int selectedPosition = 0;

    public MemorandumColorAdapter(List<Integer> list) {
        super(R.layout.item_memorandum_color, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        holder.setVisible(R.id.iv_item1, getItemPosition(item) == selectedPosition);
        ImageView imageView = holder.getView(R.id.iv_item2);
        imageView.setColorFilter(item);
    }

    public int getSelectedColor() {
        // Reads the item at selectedPosition, which starts at 0, so the list must not be empty
        // when this is called.
        return getItem(selectedPosition);
    }

    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition == selectedPosition)
            return;

        // The old index is kept so that its row can be rebound without the marker.
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldPosition);
        notifyItemChanged(this.selectedPosition);
    }
}
