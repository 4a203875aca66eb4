package com.caldalix.jckl.view.model;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.caldalix.jckl.R;
import com.caldalix.jckl.entity.event.ModelEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A watermark template to fill in, above its confirm button. Confirm draws the template as it
 * looks into a picture and posts it as a ModelEvent, which adds it as a sticker.
 */
public abstract class BaseModeDialog extends Dialog {

    /** Whether the sticker is for the camera screen (else for the photo editor). */
    private final boolean isCamera;

    public BaseModeDialog(@NonNull Context context, boolean isCamera) {
        super(context, R.style.CustomDialog);
        this.isCamera = isCamera;
    }

    /** The template's text fields, drawn as plain text in the sticker. */
    protected abstract EditText[] getEditViews();

    /**
     * The layout inflated into fl_model; its first view is the template that confirm draws.
     */
    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        // The frame has to be set before the lookups below can find fl_model, tv_cancel or
        // tv_confirm.
        setContentView(R.layout.dialog_model);
        ViewGroup model = findViewById(R.id.fl_model);
        LayoutInflater.from(getContext()).inflate(getContentView(), model, true);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // The template must be fl_model's first child, since confirm draws child 0.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm(model.getChildAt(0)));
    }

    private void confirm(View template) {
        // Cursor, underline and hint are cleared so the picture holds only the typed text. They
        // are not put back, because the dialog closes right after.
        for (EditText editText : getEditViews()) {
            editText.setCursorVisible(false);
            editText.setBackground(null);
            editText.setHint(null);
        }
        // The picture takes the template's laid-out size. A width or height of 0 makes
        // createBitmap throw, so this runs only once the dialog is shown.
        Bitmap bitmap = Bitmap.createBitmap(template.getWidth(), template.getHeight(), Bitmap.Config.ARGB_8888);
        template.draw(new Canvas(bitmap));
        EventBus.getDefault().post(new ModelEvent(new BitmapDrawable(getContext().getResources(), bitmap), isCamera));
        dismiss();
    }

    /** Asks for a date; month is zero-based. */
    protected void datePicker(int year, int month, int day, DatePickerDialog.OnDateSetListener listener) {
        new DatePickerDialog(getContext(), listener, year, month, day).show();
    }

    protected void timePicker(int hour, int minute, TimePickerDialog.OnTimeSetListener listener) {
        // true asks for a 24-hour clock.
        new TimePickerDialog(getContext(), listener, hour, minute, true).show();
    }
}
