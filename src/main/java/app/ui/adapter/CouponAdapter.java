/*
 * Binds each coupon in a list to an item_coupon row by loading the coupon's image URL into that
 * row's image view.
 */
package app.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldalix.jckl.R;
import com.caldalix.jckl.loginAndVip.model.CouponModel;

import app.image.core.ImageLoader;

public class CouponAdapter extends BaseQuickAdapter<CouponModel, BaseViewHolder> {

        public CouponAdapter() {
                super(R.layout.item_coupon);
        }

        @Override
        public void convert(BaseViewHolder helper, CouponModel item) {
                // The row shows only this image; no other coupon field is bound here.
                ImageLoader.with(getContext())
                        .load(item.getRetUrl())
                        .into((ImageView) helper.getView(R.id.iv_image));
        }
}
