/*
 * View holder for a date-range form row: it looks up the views with ids tv_title, tv_required,
 * tv_begin_date and tv_end_date once, so an adapter can bind them without searching the item view
 * again.
 */
package com.m7.imkfsdk.chat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m7.imkfsdk.R;

public class XbotFromDateRangeHolder extends RecyclerView.ViewHolder{

    public  final TextView tv_title;
    public final TextView tv_required;

    public final TextView tv_begin_date;
    public final TextView tv_end_date;

    public XbotFromDateRangeHolder(View itemView) {
        super(itemView);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_required = itemView.findViewById(R.id.tv_required);

        tv_begin_date = itemView.findViewById(R.id.tv_begin_date);
        tv_end_date = itemView.findViewById(R.id.tv_end_date);
    }
}
