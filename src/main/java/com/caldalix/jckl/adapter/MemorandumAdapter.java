/*
 * Shows memos in a list where the first row is an add button and each later row shows a memo's
 * text on a background image.
 */
package com.caldalix.jckl.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldalix.jckl.R;

import java.util.List;

import com.caldalix.jckl.entity.MemorandumModel;

public class MemorandumAdapter extends BaseQuickAdapter<MemorandumModel, BaseViewHolder> {

    public MemorandumAdapter(List<MemorandumModel> list) {
        super(R.layout.item_memorandum, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemorandumModel item) {
        ImageView imageView = holder.getView(R.id.iv_item);
        TextView textView = holder.getView(R.id.tv_item);

        // Text starts empty so that the first row clears any text left on a recycled view. The
        // content of the item at position 0 is never shown.
        String text = "";
        if (getItemPosition(item) == 0) {
            imageView.setImageResource(R.mipmap.ic_sticker1_item_add);
        } else {
            imageView.setImageResource(R.mipmap.ic_sticker1_item_bg);
            text = item.getContent();
        }
        textView.setText(text);
    }
}
