/*
 * Shows a dialog where a time, a date and two free-text fields are filled in. initView sets fonts,
 * writes the current time and date from one shared Calendar into two text views, and makes each
 * view clickable. Tapping the time opens the base dialog's time picker, and tapping the date opens
 * its date picker. Each result is written into the shared Calendar and formatted again into its
 * text view. Time and date update different Calendar fields, so changing one keeps the other, and
 * the two EditText fields found in initView are what getEditViews returns.
 */
package com.caldalix.jckl.view.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.caldalix.jckl.R;

import java.util.Calendar;
import java.util.Locale;

public class Model8Dialog extends BaseModeDialog{

    /**
     * Starts at the current moment. Time picks change only hour and minute, and date picks change
     * only year, month and day.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Both stay null until initView assigns them.
     */
    private EditText addressView, customContent;

    public Model8Dialog(@NonNull Context context, boolean isCamera) {
        super(context, isCamera);
    }

    @Override
    protected EditText[] getEditViews() {
        // Order is custom text, then address; if this runs before initView, both entries are null.
        return new EditText[]{customContent, addressView};
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_model8;
    }

    /**
     * 设置变量值
     * @param tvTime
     * @param view
     * @param hourOfDay
     * @param minute
     */
    private void updateTime(TextView tvTime, TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute change, so a date chosen earlier stays in place.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // Both fields are zero-padded to two digits, so hour 9 and minute 5 show as "09:05".
        tvTime.setText(String.format(Locale.getDefault(),
                "%02d:%02d",
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)
        ));
    }

    private void showTimePicker(TextView tvTime, View v) {
        // Seeded with the stored hour and minute, so the picker opens at the last chosen time.
        timePicker(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), (view, hourOfDay, minute) -> {
            updateTime(tvTime, view, hourOfDay, minute);
        });
    }


    /**
     * 设置变量值
     * @param tvDate
     * @param view
     * @param year
     * @param month
     * @param dayOfMonth
     */
    private void updateDate(TextView tvDate, DatePicker view, int year, int month, int dayOfMonth) {
        // Calendar months are zero-based, so the month is shown plus one and padded: index 2 shows
        // as "03" and day 5 as "05". The year has no padding.
        calendar.set(year, month, dayOfMonth);
        tvDate.setText(String.format(Locale.getDefault(), "%d.%02d.%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE)
        ));
    }

    private void showDatePicker(TextView tvDate, View v) {
        // Seeded from the stored date, so the picker reopens at the last choice.
        datePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), (view, year, month, dayOfMonth) -> {
            updateDate(tvDate, view, year, month, dayOfMonth);
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView() {
        // Base setup runs before any views are looked up.
        super.initView();

        TextView tvTime =  findViewById(R.id.tv_time);
        Typeface typeFaceHuaKang = Typeface.createFromAsset(getContext().getAssets(), "font/font1.TTF");
        tvTime.setTypeface(typeFaceHuaKang);
        tvTime.setText(String.format(Locale.getDefault(),
                "%02d:%02d",
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE))
        );
        // The listener captures tvTime, so each pick rewrites this same view.
        tvTime.setOnClickListener(v -> showTimePicker(tvTime, v));

        // 时间
        TextView tvDate =  findViewById(R.id.tv_date);
        Typeface typeFaceHuaKang1 = Typeface.createFromAsset(getContext().getAssets(), "font/font1.TTF");
        tvDate.setTypeface(typeFaceHuaKang1);
        tvDate.setText(String.format(Locale.getDefault(),
                "%d.%02d.%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE)
        ));
        tvDate.setOnClickListener(v -> showDatePicker(tvDate, v));

        // Assigning the field here is what lets getEditViews return a real view instead of null.
        customContent = findViewById(R.id.et_custom);
        Typeface typeFaceDroid = Typeface.createFromAsset(getContext().getAssets(), "font/font2.ttf");
        customContent.setTypeface(typeFaceDroid);

        addressView = findViewById(R.id.et_address);
        Typeface typeFaceHy = Typeface.createFromAsset(getContext().getAssets(), "font/font3.ttf");
        addressView.setTypeface(typeFaceHy);
    }
}
