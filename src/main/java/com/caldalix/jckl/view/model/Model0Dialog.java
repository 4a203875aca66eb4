package com.caldalix.jckl.view.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.caldalix.jckl.R;

/** A template with the time, the date, a text and an address, as in Model8Dialog, laid out its own way. */
public class Model0Dialog extends Model8Dialog {

    public Model0Dialog(@NonNull Context context, boolean isCamera) {
        super(context, isCamera);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_model0;
    }
}
