/*
 * Binds a list of drawable resource ids, setting each one as the image of iv_item in its row.
 */
package tai.mengzhu.circle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldalix.jckl.R;

public class MineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    protected MineAdapter() {
        super(0, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        holder.setImageResource(R.id.iv_item, item);
    }
}
