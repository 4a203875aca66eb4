/*
 * Hosts the fishing alarm screen: init titles the top bar, wires the back button to close the
 * activity, and places a new AlarmFragment into the content container.
 */
package com.caldalix.jckl.activity;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.caldalix.jckl.ad.AdActivity;
import com.caldalix.jckl.fragment.AlarmFragment;
import com.caldalix.jckl.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ClockActivity extends AdActivity {

    @BindView(R.id.topBar)
    public QMUITopBarLayout topBar;


    private void onBackClick(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clock;
    }

    @Override
    public void init() {

        topBar.setTitle("钓鱼闹钟");
        topBar.addLeftImageButton(R.mipmap.ic_back_black, R.id.back).setOnClickListener(this::onBackClick);


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AlarmFragment alarmFragment = new AlarmFragment();
        // A new fragment is added each time init runs, and it fills the R.id.content container of
        // activity_clock.
        transaction.add(R.id.content, alarmFragment);
        transaction.commit();
    }
}
