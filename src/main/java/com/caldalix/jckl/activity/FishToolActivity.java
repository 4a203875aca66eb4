/*
 * Lists stored fishing equipment records. init sets up the top bar, whose add button opens
 * AddFishToolActivity, and a RecyclerView adapter. loadData then reads every FishTool row from the
 * LitePal database. A RefreshEvent delivered through EventBus reloads the list so that new entries
 * appear.
 */
package com.caldalix.jckl.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.ad.AdActivity;
import com.caldalix.jckl.entity.FishTool;
import com.caldalix.jckl.entity.RefreshEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import app.core.ui.adapter.FishToolAdapter;

public class FishToolActivity extends AdActivity {
    @BindView(R.id.topBar)
    public QMUITopBarLayout topBar;

    @BindView(R.id.rv)
    public RecyclerView rv;

    public FishToolAdapter fishToolAdapter;


    private void onBackClick(View view) {
        finish();
    }

    private void onAddClick(View view) {
        startActivity(new Intent(context, AddFishToolActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_fish_tool;
    }

    @Override
    public void init() {

        topBar.setTitle("装备管理");
        topBar.addLeftImageButton(R.mipmap.ic_back_black, R.id.back).setOnClickListener(this::onBackClick);
        topBar.addRightTextButton("添加渔具", R.id.add).setOnClickListener(this::onAddClick);

        rv.setLayoutManager(new LinearLayoutManager(context));
        fishToolAdapter = new FishToolAdapter();
        fishToolAdapter.setOnItemClickListener((adapter, view, position) -> {

        });
        rv.setAdapter(fishToolAdapter);
        // The adapter shows this layout whenever the loaded list is empty, for example before any
        // equipment has been added.
        fishToolAdapter.setEmptyView(R.layout.empty_view);
        loadData();
    }

    public final void loadData() {
        // Fetches all rows ordered by id ascending, so the oldest entry comes first;
        // setNewInstance replaces the adapter's whole data set.
        List<FishTool> list = LitePal.order("id asc")
                .find(FishTool.class);
        fishToolAdapter.setNewInstance(list);
    }

    /**
     * MAIN thread mode makes the reload run on the UI thread, where the adapter may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(RefreshEvent event) {
        loadData();
    }
}
