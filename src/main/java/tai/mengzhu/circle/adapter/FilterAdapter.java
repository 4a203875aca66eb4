package tai.mengzhu.circle.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldalix.jckl.R;
import com.zero.magicshow.b.b.c.b_2;

import java.util.List;

/**
 * Grid of filters where one position is marked selected; position 0 is selected at start.
 */
public class FilterAdapter extends BaseQuickAdapter<b_2, BaseViewHolder> {

    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition == this.selectedPosition)
            return;

        // Both the old and the new row are refreshed so the old mark is cleared and the new one
        // drawn; setting the same position does nothing.
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldPosition);
        notifyItemChanged(this.selectedPosition);
    }

    public FilterAdapter(List<b_2> list) {
        super(R.layout.item_filter, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, b_2 item) {
        holder.setImageResource(R.id.qiv2_item, com.zero.magicshow.a.b.b_2.c(item));
        ((TextView) holder.getView(R.id.tv_item)).setText(com.zero.magicshow.a.b.b_2.b(item));
        // Items from position 4 onward show the first marker; positions 0 to 3 hide it.
        int position = getItemPosition(item);
        holder.setGone(R.id.iv_item1, position <= 3);
        holder.setGone(R.id.iv_item2, position != selectedPosition);
    }
}
