/*
 * Fills each recognition result row with its keyword and root text, and shows a "more" view only
 * for results that carry a description.
 */
package app.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldalix.jckl.R;
import com.caldalix.jckl.entity.RecognitionResultItem;

public class RecognitionResultAdapter extends BaseQuickAdapter<RecognitionResultItem, BaseViewHolder> {

        public RecognitionResultAdapter() {
                super(R.layout.item_recognition_result);
        }

        @Override
        public void convert(BaseViewHolder helper, RecognitionResultItem item) {
                helper.setText(R.id.keyword, item.getKeyword());
                helper.setText(R.id.root, item.getRoot());
                // Hidden when baike_info is null or its description is null or empty, so the view
                // appears only when there is description text behind it.
                helper.setVisible(R.id.more, item.getBaike_info() != null && !TextUtils.isEmpty(item.getBaike_info().getDescription()));
        }
}
