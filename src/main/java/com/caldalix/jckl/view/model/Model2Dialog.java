package com.caldalix.jckl.view.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.caldalix.jckl.R;

/** A template with the time, the date, a text and an address, as in Model8Dialog, laid out its own way. */
public class Model2Dialog extends Model8Dialog {

    public Model2Dialog(@NonNull Context context, boolean isCamera) {
        super(context, isCamera);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_model2;
    }
}
