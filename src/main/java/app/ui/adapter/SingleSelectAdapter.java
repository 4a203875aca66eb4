/*
 * Base list adapter that keeps one selected row and redraws only the rows whose selection changes.
 */
package app.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/** 单选列表 */
public abstract class SingleSelectAdapter <T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

        /**
         * Starts at 0, so the first row counts as selected before any call.
         */
        public int selectedPosition = 0;

        public SingleSelectAdapter(int layoutResId) {
                super(layoutResId);
        }

        /**
         * Returns false and notifies nothing when the position is already selected or past the
         * last item; e.g. with 8 items and row 2 selected, selecting 5 refreshes rows 2 and 5,
         * while selecting 8 changes nothing.
         */
        public boolean selectPosition(int position) {
                if (selectedPosition == position) return false;
                if (position > (getItemCount() - 1)) return false;
                int last = selectedPosition;
                selectedPosition = position;
                // 更新列表
                notifyItemChanged(last);
                notifyItemChanged(selectedPosition);
                return true;
        }
}
