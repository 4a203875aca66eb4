/*
 * Shows a swipeable Banner carousel of recognition results, one page per RecognitionItemModel.
 * initBanner keeps the list and posts setupAdapter to the view's message queue. setupAdapter then
 * builds a MyRecognitionAdapter, ties the banner to the host lifecycle and attaches the adapter.
 * On each bind the adapter fills in the confidence, a title chosen by mType, an image and a
 * description. Both action buttons forward to the single click listener passed in at setup.
 */
package com.caldalix.jckl.view;

import androidx.lifecycle.LifecycleOwner;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.entity.RecognitionItemInfoModel;
import com.caldalix.jckl.entity.RecognitionItemModel;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import app.image.core.ImageLoader;

/**
 * Carousel of recognition results. recognitionAdapter is null until the posted setup has run, so getisbitmap
 * and getbitmap depend on that having happened first.
 */
public class MyRecognition1 extends Banner<RecognitionItemModel, MyRecognition1.MyRecognitionAdapter> {
    private List<RecognitionItemModel> mData;
    public MyRecognitionAdapter recognitionAdapter;
    private boolean loadweb = false;

    public boolean getisbitmap(){
        return this.recognitionAdapter.getIsshow();
    }

    public Bitmap getbitmap(){
        return this.recognitionAdapter.getbitmap();
    }

    public MyRecognition1(Context context) {
        super(context);
    }

    public MyRecognition1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecognition1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 封装初始化逻辑
    public void initBanner(LifecycleOwner mhost, List<RecognitionItemModel> itemModels, String picpath, int mType, View.OnClickListener mclick) {
        // Only the reference to the list is kept, so getCurrentModel and the adapter read the
        // caller's list.
        this.mData = itemModels; // 缓存数据，供后续使用
        // 延后到主线程消息队列中执行
        this.post(() -> setupAdapter(picpath, mType, mclick, mhost));
    }

    private void setupAdapter(String picpath, int mType, View.OnClickListener mclick, LifecycleOwner mhost) {
        // 创建并配置适配器
        recognitionAdapter = new MyRecognitionAdapter(mData, picpath, mType, mclick);
        recognitionAdapter.getbitmap();
        // 将 Banner 绑定到宿主生命周期
        addBannerLifecycleObserver(mhost);
        // 设置适配器
        setAdapter(recognitionAdapter);
    }

    /**
     * When the list has more than one item, the banner index is shifted down by one before lookup;
     * with a single item it is used directly. Any exception, such as a null list or an index out
     * of range, yields null, so callers must handle null.
     */
    public RecognitionItemModel getCurrentModel() {
        try{
            if (mData.size()==1)
                return mData.get(getCurrentItem());
            else
                return mData.get(getCurrentItem()-1);
        }catch (Exception e)  {
            return null;
        }
    }


    public static class MyRecognitionAdapter extends BannerAdapter<RecognitionItemModel, MyRecognitionAdapter.Holder> {
        /**
         * mType is fixed at construction and selects the title format in onBindView and the
         * description passed to loadDes.
         */
        private boolean loadweb = false;
        private final int mType;
        private  boolean isbitcans = false;
        private Bitmap bitmap = null;
        private View.OnClickListener mclick =null;
        private String picpath = "";
        /**
         * This returns bitmap only while loadweb is true; otherwise it returns null.
         */
        public Bitmap getbitmap() {
            if (loadweb) {
                return bitmap;
            }
            return null;
        }

        public boolean getIsshow() {
            return loadweb;
        }

        /**
         * picpath is the fallback image source, used when an item carries no encyclopedia image of
         * its own.
         */
        public MyRecognitionAdapter(List<RecognitionItemModel> datas, String picpath, int type, View.OnClickListener onClickListener) {
            super(datas);
            mType = type;
            mclick = onClickListener;
            this.picpath = picpath;
        }

        public static class Holder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView titleView;

            public TextView tv_score;
            public TextView tv_search;
            public TextView tv_xq;

            public TextView des;

            public Holder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                tv_score = itemView.findViewById(R.id.tv_score);
                imageView = itemView.findViewById(R.id.image);
                des = itemView.findViewById(R.id.tv_des);
                tv_search = itemView.findViewById(R.id.tv_search);
                tv_xq = itemView.findViewById(R.id.tv_xq);
            }
        }

        /**
         * Loads the item's encyclopedia image URL when the info object exists and the URL is
         * non-empty; otherwise it loads picpath.
         */
        private void showImg(Holder holder, RecognitionItemInfoModel baike_info) {
            if (baike_info != null) {
                if (TextUtils.isEmpty(baike_info.getImage_url())) {
                    ImageLoader.with(holder.imageView)
                            .load(picpath)
                            .into(holder.imageView);
                } else {
                    ImageLoader.with(holder.imageView)
                            .load(baike_info.getImage_url())
                            .into(holder.imageView);
                }
            } else {
                ImageLoader.with(holder.imageView)
                        .load(picpath)
                        .into(holder.imageView);
            }
        }

        @Override
        public MyRecognitionAdapter.Holder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_banner_recognition, parent, false);
            return new MyRecognitionAdapter.Holder(view);
        }

        @Override
        public void onBindView(MyRecognitionAdapter.Holder holder, RecognitionItemModel data, int position, int size) {
            // The score goes float to BigDecimal, times 100, then rounds half-up to one decimal.
            // Example: 0.8734f becomes about 0.87339997 as a BigDecimal, times 100 gives about
            // 87.339997, and the result shows as "置信度：87.3%".
            holder.tv_score.setText("置信度：" + new BigDecimal(data.getScore().floatValue()).multiply(new BigDecimal("100"))
                    .setScale(1, RoundingMode.HALF_UP).toString()
                    + "%");
            switch (mType) {
                // Type 5 shows the landmark name with a fixed fallback message and always uses
                // picpath as the image, ignoring any encyclopedia data.
                case 5:
                    if (TextUtils.isEmpty(data.getLandmark())) {
                        holder.titleView.setText("未识别到地标");
                    } else {
                        holder.titleView.setText(data.getLandmark());
                    }
                    ImageLoader.with(holder.imageView)
                            .load(picpath)
                            .into(holder.imageView);
                    break;
                case 7:
                case 8:
                case 9:
                    // Types 7 to 9 build the title as root, a hyphen, then keyword.
                    holder.titleView.setText(data.getRoot());
                    holder.titleView.append("-");
                    holder.titleView.append(data.getKeyword());
                    showImg(holder, data.getBaike_info());
                    break;
                default:
                    holder.titleView.setText(data.getName());
                    showImg(holder, data.getBaike_info());
                    break;
            }
            // Listeners are set again on every bind because holders are recycled across pages.
            // Both buttons go to the same listener, which has to tell them apart by the view it
            // receives.
            holder.tv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mclick != null)
                        mclick.onClick(view);
                }
            });
            holder.tv_xq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mclick != null)
                        mclick.onClick(view);
                }
            });
            // The description text comes from the model itself, chosen by the same mType.
            holder.des.setText(data.loadDes(mType));
        }

    }

}
