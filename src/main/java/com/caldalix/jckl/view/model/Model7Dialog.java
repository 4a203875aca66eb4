/*
 * Shows a dialog whose text views display a chosen date three ways: a two-line year heading, a
 * lunar month-and-day string and a numeric year.month.day. initView fills all three from the
 * calendar field, which starts at the current time, and makes the model area clickable. A click
 * opens the base dialog's date picker, seeded from that field. updateDate writes the picked date
 * back into the field and refreshes the same LunarDate and text views, so the next picker opens at
 * the last choice.
 */
package com.caldalix.jckl.view.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caldalix.jckl.R;
import com.caldalix.jckl.util.ChineseYearUtil;
import com.caldalix.jckl.util.LunarDate;

import java.util.Calendar;
import java.util.Locale;

public class Model7Dialog extends BaseModeDialog{

    /**
     * Holds the date on show. Every picker choice overwrites its year, month and day, and the
     * picker reads them back as its start value.
     */
    private final Calendar calendar = Calendar.getInstance();

    public Model7Dialog(@NonNull Context context, boolean isCamera) {
        super(context, isCamera);
    }

    @Override
    protected EditText[] getEditViews() {
        // This layout has no input fields, so an empty array goes back through this hook.
        return new EditText[0];
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_model7;
    }

    /**
     * Calendar months are zero-based, so the shown month adds one: a picked month index of 2 shows
     * as "3". The %d format adds no padding, so day 5 stays "5".
     */
    private void updateDate(LunarDate lunarDate, TextView tvYear, TextView tvLunarDate, TextView tvDate, DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(year, month, dayOfMonth);
        // The lunar text comes from the LunarDate after it is reset to the new date string, so
        // setDate must run before the getters below.
        lunarDate.setDate(LunarDate.dateFormat.format(calendar.getTime()));
        tvYear.setText(ChineseYearUtil.getYearTitle(calendar.get(Calendar.YEAR)) + "\n" + ChineseYearUtil.getYearSubtitle(calendar.get(Calendar.YEAR)));
        tvLunarDate.setText(lunarDate.getLunarMonth() + lunarDate.getLunarDay());
        tvDate.setText(String.format(Locale.getDefault(), "%d.%d.%d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE)
        ));
    }

    private void showDatePicker(LunarDate lunarDate, TextView tvYear, TextView tvLunarDate, TextView tvDate, View v) {
        // Seeding with the stored fields makes the picker open at the date last chosen rather than
        // at today.
        datePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), (view, year, month, dayOfMonth) -> {
            updateDate(lunarDate, tvYear, tvLunarDate, tvDate, view, year, month, dayOfMonth);
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView() {
        // super runs first so the base dialog is set up before any views are looked up here.
        super.initView();

        // 年份
        TextView tvYear =  findViewById(R.id.tv_year);
        Typeface typeFaceHuaKang = Typeface.createFromAsset(getContext().getAssets(), "font/font1.TTF");
        tvYear.setTypeface(typeFaceHuaKang);
        // Title and subtitle are both derived from the year alone and are placed on two lines.
        tvYear.setText(ChineseYearUtil.getYearTitle(calendar.get(Calendar.YEAR))+"\n"+ChineseYearUtil.getYearSubtitle(calendar.get(Calendar.YEAR)));

        // This LunarDate is captured by the click listener below and reused for every later pick.
        LunarDate lunarDate = LunarDate.getInstance();
        lunarDate.setDate(LunarDate.dateFormat.format(calendar.getTime()));

        // 农历时间
        TextView tvLunarDate1 =  findViewById(R.id.tv_date1);
        Typeface typeFaceDroid4 = Typeface.createFromAsset(getContext().getAssets(), "font/font2.ttf");
        tvLunarDate1.setTypeface(typeFaceDroid4);
        tvLunarDate1.setText(lunarDate.getLunarMonth() + lunarDate.getLunarDay());

        // 时间, 点击模型区域后弹窗datePicker精确日期
        TextView tvDate =  findViewById(R.id.tv_date);
        tvDate.setText(String.format(Locale.getDefault(), "%d.%d.%d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE)
        ));

        // The listener captures this setup's views, so the updates after each pick go to these
        // same widgets.
        findViewById(R.id.ll_model).setOnClickListener(v -> showDatePicker(lunarDate, tvYear, tvLunarDate1, tvDate, v));
    }
}
