/*
 * Binds WorkItem entries to work rows showing a remote icon, a date, a title and a subtitle. Row
 * views are recycled with a ViewHolder held in the view tag.
 */
package com.bellelor.wuyetong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bellelor.wuyetong.R;
import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.model.WorkItem;

import java.util.List;

public class WorkAdapter extends ArrayAdapter<WorkItem> {

    /**
     * The row layout id, assigned by the constructor before getView ever inflates with it.
     */
    private int resourceId;

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        WorkItem item = getItem(position);
        View view;
        ViewHolder viewHolder;
        // New rows are inflated and their four children looked up once. A recycled convertView
        // supplies its holder from the tag instead.
        if(convertView==null)
        {
            view = LayoutInflater.from(getContext()).inflate(resourceId,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.image_icon=view.findViewById(R.id.workfragment_image);
            viewHolder.textView_date=view.findViewById(R.id.workfragment_date);
            viewHolder.textView_title=view.findViewById(R.id.workfragment_title);
            viewHolder.textView_subtitle=view.findViewById(R.id.workfragment_subtitle);

            view.setTag(viewHolder);
        }
        else
        {
            view=convertView;
            viewHolder=(ViewHolder)view.getTag();
        }

        // The icon path is appended to the global service URL, with default2 as both placeholder
        // and error image. The adapter's own context serves as Glide's context.
        Glide.with(getContext()).load(GlobalData.getGlobal_ServiceUrl()+item.getIcon()).placeholder(R.mipmap.default2).error(R.mipmap.default2).into(viewHolder.image_icon);
        viewHolder.textView_date.setText(item.getDateT());
        viewHolder.textView_title.setText(item.getZbioati());
        viewHolder.textView_subtitle.setText(item.getFbiaoti());
        return view;
    }

    public WorkAdapter(Context context, int textViewResourceId,List<WorkItem> objects)
    {
        super(context,textViewResourceId,objects);
        resourceId=textViewResourceId;
    }



    private class ViewHolder{

        ImageView image_icon;
        TextView textView_date;
        TextView textView_title;
        TextView textView_subtitle;
    }

}
