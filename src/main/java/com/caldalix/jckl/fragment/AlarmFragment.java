/*
 * Shows the alarm list kept in the "clocks" table of the SQLite database "Items.db" and keeps
 * ClockService in step with it. initData opens the database, fills the shared clocks list, binds
 * it to the adapter and starts the clock and floating-window services. Every change goes through
 * the same steps: it reloads the list from the table, notifies the adapter, and for additions or
 * refreshes stops and restarts ClockService with a "flag" extra. The list instance never changes,
 * so the adapter always sees the current rows.
 */
package com.caldalix.jckl.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.activity.AddclockActivity;
import com.caldalix.jckl.entity.AddclockEvent;
import com.caldalix.jckl.entity.ClockBean;
import com.caldalix.jckl.service.ClockService;
import com.caldalix.jckl.suspension.SuspendwindowService;
import com.caldalix.jckl.view.CommomDialog;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.ui.adapter.ClockAdapter;
import com.caldalix.jckl.base.BaseFragment;
import app.common.core.permission.PermissionUtils;
import app.ui.network.ClockDbHelper;
import app.ui.network.ServiceUtils;

public class AlarmFragment extends BaseFragment {
    @BindView(R.id.lv_clock)
    public ListView clockListView;
    @BindView(R.id.set_alarm)
    public QMUIAlphaImageButton set_alarm;
    public SQLiteDatabase database;
    public ClockDbHelper dbHelper;
    public ClockAdapter clockAdapter;
    /**
     * The same list object is handed to ClockAdapter, so loadClocks must fill it in place rather
     * than replace it.
     */
    public List<ClockBean> clocks = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_alarm_clock;
    }

    /**
     * Adds two starter alarms, one that repeats and one that fires once. create_time is stored as
     * the current milliseconds written as a string.
     */
    public final void insertDefaultClocks() {
        ContentValues values = new ContentValues();
        values.put("time", "7:30");
        values.put("create_time", System.currentTimeMillis() + "");
        values.put("repeat", "每天");
        values.put("isSwitchOn", 1);
        values.put("ifVibrate", "是");
        database.insert("clocks", null, values);

        ContentValues values2 = new ContentValues();
        values2.put("time", "8:30");
        values2.put("create_time", System.currentTimeMillis() + "");
        values2.put("repeat", "仅一次");
        values2.put("isSwitchOn", 1);
        values2.put("ifVibrate", "否");
        database.insert("clocks", null, values2);
    }

    //刷新闹钟
    public final void refreshClockService() {
        loadClocks();
        clockAdapter.notifyDataSetChanged();
        // Stopping before starting makes ClockService start again and receive the new flag extra,
        // even if it was already running.
        activity.stopService(new Intent(context, ClockService.class));
        activity.startService(new Intent(context, ClockService.class).putExtra("flag","AlarmClockFrament"));
    }

    //删除闹钟
    public final int deleteClock(ClockBean clockBean) {
        // 根据闹钟的id删除
        database.delete("clocks", "id=?", new String[]{"" + clockBean.getId()});
        // The return value is always 1, whatever delete actually removed.
        loadClocks();
        clockAdapter.notifyDataSetChanged();
        return 1;
    }
    /**
     * 增加闹钟完成监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addclock(AddclockEvent event) {
        loadClocks();
        clockAdapter.notifyDataSetChanged();
        activity.stopService(new Intent(activity, ClockService.class));
        activity.startService(new Intent(activity, ClockService.class).putExtra("flag","ClockActivity"));
    }

    @Override
    public void initData() {
        // 开启服务
        if (!ServiceUtils.isServiceRunning(context,
                "com.caldalix.jckl.service.ClockService")) {
            activity.startService(new Intent(context, ClockService.class).putExtra("flag","AlarmClockFrament"));
        }
        // 启动数据库
        dbHelper = new ClockDbHelper(context, "Items.db", null, 1);
        database = dbHelper.getWritableDatabase();
        loadClocks();
        // 初始化listView
        initListView();
        //启动悬浮窗悬浮窗服务
        Intent suspendIntent = new Intent(activity,SuspendwindowService.class);
        activity.startService(suspendIntent);
        refreshClockService(); // 强制刷新ClockService
        // The defaults are inserted after this load, so they show in the list only at the next
        // loadClocks, for example in onResume.
        if (clocks.isEmpty()) {
            insertDefaultClocks();
        }
        set_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-clock screen opens only through the callback that PermissionUtils
                // invokes.
                PermissionUtils.Companion.requestPermission(requireActivity(), new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Intent intent = new Intent(context, AddclockActivity.class);
                        startActivity(intent);
                        return null;
                    }
                });


            }
        });
    }

    /**
     * 循环读取数据库中的闹钟到List
     */
    public final void loadClocks() {
        // Clearing first means each call mirrors the table exactly, with no duplicates left from
        // earlier loads.
        clocks.clear();
        // No ordering is given, so row order, and therefore list position, is whatever the query
        // returns.
        Cursor cursor = database.query("clocks", null, null, null, null, null, null,
                null);
        while (cursor.moveToNext()) {
            ClockBean clockBean = new ClockBean(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor
                    .getColumnIndex("time")), cursor.getString(cursor.getColumnIndex("repeat")),
                    cursor.getInt(cursor.getColumnIndex("isSwitchOn")),
                    cursor.getString(cursor.getColumnIndex("ifVibrate")),
                    cursor.getString(cursor.getColumnIndex("create_time")));
            clocks.add(clockBean);
            Log.i("ClockActivity", clocks.toString());
        }
        cursor.close();
    }

    /**
     * 初始化ListView
     */
    public final void initListView() {
        clockAdapter = new ClockAdapter(context, clocks);
        clockListView.setAdapter(clockAdapter);
        clockListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two list positions are treated as the default alarms and cannot be
                // deleted; returning false leaves the long-click unconsumed.
                if (position == 0 || position == 1) {
                    Toast.makeText(activity, "默认闹钟不能删除", Toast.LENGTH_SHORT).show();
                    return false;
                }
                CommomDialog dialog = new CommomDialog(context,
                        R.style.dialog, "您确定删除吗",
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // position is captured from the long-click, so the deleted
                                    // clock is the one at that index when the dialog is confirmed.
                                    if (deleteClock(clocks.get(position)) == 1) {
                                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                    }
                                    dialog.dismiss();
                                }
                            }
                        }).setTitleText("提示");
                dialog.show();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume so changes made on other screens appear; this needs clockAdapter
        // to have been created already by initData.
        loadClocks();
        clockAdapter.notifyDataSetChanged();
    }
}
