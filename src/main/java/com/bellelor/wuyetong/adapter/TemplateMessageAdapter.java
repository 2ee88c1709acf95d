/*
 * Shows TemplateMessageItem rows with a time and an HTML-formatted content text, reusing row views
 * through a ViewHolder kept in the view tag.
 */
package com.bellelor.wuyetong.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bellelor.wuyetong.R;
import com.bellelor.wuyetong.model.TemplateMessageItem;

import java.util.List;

public class TemplateMessageAdapter extends ArrayAdapter<TemplateMessageItem> {
    private int resourceId;
    private Context mContext;
    public TemplateMessageAdapter(Context context, int textViewResourceId,
                                  List<TemplateMessageItem> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        mContext = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        TemplateMessageItem item = getItem(position);
        View view;
        ViewHolder viewHolder;
        // Child lookups happen only when a row is first inflated; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();


            viewHolder.textView_datetime =  view.findViewById(R.id.tv_message_time);
            viewHolder.textView_view =  view.findViewById(R.id.tv_message_content);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // The content is parsed as HTML, so its markup renders as styled text rather than as raw
        // tags.
        viewHolder.textView_view.setText(Html.fromHtml(item.getView()));
        viewHolder.textView_datetime.setText(item.getDatetime());

        return view;
    }

    private class ViewHolder {

        TextView textView_datetime;
        TextView textView_view;

    }
}
