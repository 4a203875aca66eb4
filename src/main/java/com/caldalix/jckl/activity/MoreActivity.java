/*
 * Shows one of two kinds of list screens, chosen by the integer "type" extra of the launching
 * intent. init reads the type and then calls one of two setup methods. Each setup method gives the
 * RecyclerView a linear layout, builds the matching adapter, fills it from a static source, sets a
 * fixed white title and wires item clicks. Clicks pass through FuncSwitchUtils.isWithinLimit with
 * limit 2: accepted positions open ArticleDetailActivity, and other positions call showAdDialog
 * from AdActivity.
 */
package com.caldalix.jckl.activity;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caldalix.jckl.R;
import com.caldalix.jckl.ad.AdActivity;
import com.caldalix.jckl.entity.DataModel;
import com.caldalix.jckl.entity.GongNueModel;
import com.caldalix.jckl.util.FuncSwitchUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import PreRecordCallback.app.ui.network.ArticleDao;
import PreRecordCallback.app.ui.adapter.GongNueAdapter;
import PreRecordCallback.app.ui.adapter.ArticleListAdapter;

/**
 * 更多界面  攻略和针对数据进行显示的界面
 */
public class MoreActivity extends AdActivity {

    //记录类型
    public int type;

    //数据显示使用的recyclerView的adapter
    public ArticleListAdapter dataAdapter;
    //攻略显示使用的recyclerView的adapter
    public GongNueAdapter gongNueAdapter;
    //顶部tobar
    @BindView(R.id.topbar)
    public QMUITopBarLayout topbar;
    //用于显示的recyclerView
    @BindView(R.id.rv)
    public RecyclerView rv;

    /**
     * Layout resource for this screen; it must provide the topbar and rv ids that the view binding
     * looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_more;
    }

    /**
     * Uses the bound topbar and rv, so view binding must be done before this runs.
     */
    @Override
    public void init() {

        topbar.addLeftBackImageButton().setOnClickListener(this::onBackClicked);
        // A missing extra gives 0, which matches no case below. For 0 or any other unlisted value
        // no adapter is set, the list stays empty and the title is left unchanged.
        type = getIntent().getIntExtra("type",0);

        // Types 3, 4, 6, 7, 8 and 9 use the DataModel list, and types 1, 2 and 5 use the
        // GongNueModel list. Example: type 7 goes to setupDataAdapter and loads getFirstAidGuide.
        switch (type){
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
                setupDataAdapter();
                break;
            case 1:
            case 2:
            case 5:
                setupGongNueAdapter();
                break;
        }
    }

    /**
     * 用于设置adapter显示数据
     */
    public final void setupDataAdapter() {

        rv.setLayoutManager(new LinearLayoutManager(context));
        dataAdapter = new ArticleListAdapter();

        switch (type){
            case 3:
                topbar.setTitle("\u9c7c\u7c7b\u767e\u79d1").setTextColor(Color.WHITE);
                // Only type 3 reads through ArticleDao, with arguments 0 and 20; the other types
                // use static DataModel lists.
                dataAdapter.setNewInstance(ArticleDao.queryPage(0, 20));
                break;
            case 4:
                topbar.setTitle("\u9493\u9c7c\u6280\u5de7").setTextColor(Color.WHITE);
                dataAdapter.setNewInstance(DataModel.getFishingTips());
                break;
            case 6:
                topbar.setTitle("\u91ce\u5916\u751f\u5b58\u653b\u7565").setTextColor(Color.WHITE);
                dataAdapter.setNewInstance(DataModel.getSurvivalTips());
                break;
            case 7:
                topbar.setTitle("\u6025\u6551\u6307\u5357").setTextColor(Color.WHITE);
                dataAdapter.setNewInstance(DataModel.getFirstAidGuide());
                break;
            case 8:
                topbar.setTitle("\u88c5\u5907\u77e5\u8bc6").setTextColor(Color.WHITE);
                dataAdapter.setNewInstance(DataModel.getGearKnowledge());
                break;
            case 9:
                topbar.setTitle("\u6fd2\u5371\u9c7c\u7c7b").setTextColor(Color.WHITE);

                dataAdapter.setNewInstance(DataModel.getEndangeredFish());
                break;

        }

        // Registered after the switch, so every branch shares one listener; onDataItemClick casts
        // each item to DataModel.
        dataAdapter.setOnItemClickListener((adapter, view, position) -> onDataItemClick(adapter,view,position));

        rv.setAdapter(dataAdapter);
    }

    /**
     * 用于设置adapter显示数据
     */
    public final void setupGongNueAdapter() {

        rv.setLayoutManager(new LinearLayoutManager(context));
        gongNueAdapter = new GongNueAdapter();

        gongNueAdapter.setOnItemClickListener((adapter, view, position) -> onGongNueItemClick(adapter,view,position));

        // The adapter is attached before its list is set below; setNewInstance then supplies the
        // data.
        rv.setAdapter(gongNueAdapter);

        switch (type){
            case 2:
                gongNueAdapter.setNewInstance(GongNueModel.getSpotGuides());
                topbar.setTitle("\u9493\u9c7c\u9009\u5740").setTextColor(Color.WHITE);
                break;
            case 1:
                gongNueAdapter.setNewInstance(GongNueModel.getBaitGuides());
                topbar.setTitle("\u9975\u6599\u5236\u4f5c").setTextColor(Color.WHITE);

                break;
            case 5:
                gongNueAdapter.setNewInstance(GongNueModel.getRecipes());
                topbar.setTitle("\u7f8e\u98df\u5927\u5168").setTextColor(Color.WHITE);

                break;
        }


    }

    /**
     * 攻略item被点击
     */
    private void onGongNueItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Positions that the check accepts with limit 2 open the guide detail; any other position
        // shows the ad dialog instead. The item must be a GongNueModel or the cast fails.
        if (FuncSwitchUtils.isWithinLimit(position,2)){
            ArticleDetailActivity.startForGongNue(context,
                    (GongNueModel)adapter.getItem(position));
        }else {
            showAdDialog();
        }

    }

    /**
     * 数据点击事件
     */
    private void onDataItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Same gate as onGongNueItemClick, but the item is cast to DataModel, so every list loaded
        // in setupDataAdapter, including the ArticleDao page, must hold DataModel items.
        if (FuncSwitchUtils.isWithinLimit(position,2)){
            ArticleDetailActivity.startForFish(context, (DataModel) adapter.getItem(position));
        }else {
            showAdDialog();
        }
    }

    /**
     * 左上角按钮被点击
     * @param view 点击所在的view
     */
    private void onBackClicked(View view) {
        // Closes this screen and returns to the previous one in the task.
        finish();
    }
}
