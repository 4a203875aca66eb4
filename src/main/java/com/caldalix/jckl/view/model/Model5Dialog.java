package com.caldalix.jckl.view.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.caldalix.jckl.R;

/** A template with the Chinese year, the lunar date and the date, as in Model7Dialog, laid out its own way. */
public class Model5Dialog extends Model7Dialog {

    public Model5Dialog(@NonNull Context context, boolean isCamera) {
        super(context, isCamera);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_model5;
    }
}
