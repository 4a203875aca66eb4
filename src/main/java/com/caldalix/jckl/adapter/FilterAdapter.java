/*
 * Binds filter types to list rows that show each filter's thumbnail and name, and marks one row as
 * selected. The selected index lives in selectedPosition. setCheckPosition changes it and asks for
 * a rebind of the old and new rows, and convert reads it on each bind to decide which markers a
 * row shows.
 */
package com.caldalix.jckl.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldalix.jckl.R;
import com.zero.magicshow.filter.helper.FilterTypeHelper;
import com.zero.magicshow.filter.helper.MagicFilterType;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<MagicFilterType, BaseViewHolder> {

    private int selectedPosition = 0;

    public void setCheckPosition(int selectedPosition) {
        // Choosing the row that is already selected changes nothing, so no rows are rebound.
        if (selectedPosition == this.selectedPosition)
            return;

        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Both rows must be rebound: the old one to hide its marker and the new one to show it.
        notifyItemChanged(oldPosition);
        notifyItemChanged(this.selectedPosition);
    }

    public FilterAdapter(List<MagicFilterType> list) {
        super(R.layout.item_filter, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, MagicFilterType item) {
        holder.setImageResource(R.id.qiv2_item, FilterTypeHelper.FilterType2Thumb(item));
        ((TextView) holder.getView(R.id.tv_item)).setText(FilterTypeHelper.FilterType2Name(item));
        // The position is looked up from the item rather than from the holder, so equal items
        // resolve to the same index.
        int position = getItemPosition(item);
        // For example, rows 0 to 3 hide iv_item1, and row 4 onward shows it.
        holder.setGone(R.id.iv_item1, position <= 3);
        holder.setGone(R.id.iv_item2, position != selectedPosition);
    }
}
