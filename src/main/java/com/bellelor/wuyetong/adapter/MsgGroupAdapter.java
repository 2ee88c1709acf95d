/*
 * Binds MsgGroupModel items to message-group rows, reusing row views through a ViewHolder stored
 * in each view's tag. Each row shows a remote type image, a title, a subtitle, an unread count and
 * the last date.
 */
package com.bellelor.wuyetong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellelor.wuyetong.R;
import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.model.MsgGroupModel;

import java.util.List;

public class MsgGroupAdapter extends ArrayAdapter<MsgGroupModel> {

    /**
     * The layout id given to the constructor, inflated for each new row.
     */
    private int resourceId;
    private Context mContext;

    public MsgGroupAdapter(Context context, int textViewResourceId,
                           List<MsgGroupModel> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        mContext = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        MsgGroupModel model = getItem(position);
        View view;
        ViewHolder viewHolder;
        // Child views are looked up only on a fresh inflate. A recycled convertView brings its
        // ViewHolder back from the tag set below.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img_typeImage = view.findViewById(R.id.myimage_msggroup_typeimage);
            viewHolder.textView_title = view.findViewById(R.id.tv_msggroup_title);
            viewHolder.textView_subTitle = view.findViewById(R.id.tv_msggroup_subtitle);
            viewHolder.textView_msgCount = view.findViewById(R.id.tv_msggroup_msgcount);
            viewHolder.textView_lastDate = view.findViewById(R.id.tv_msggroup_lastdate);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // The image path is appended to the global service URL; default2 shows while loading and
        // on error.
        Glide.with(mContext).load(GlobalData.getGlobal_ServiceUrl() + model.getImg()).placeholder(R.mipmap.default2).error(R.mipmap.default2).into(viewHolder.img_typeImage);
        viewHolder.textView_title.setText(model.getClasstype());
        viewHolder.textView_subTitle.setText(model.getSubtitle());

        // An unread count of "0" hides the counter. The else branch must make it visible again,
        // since a recycled row may have hidden it. getCnoread must not return null.
        if (model.getCnoread().equals("0")) {
            viewHolder.textView_msgCount.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.textView_msgCount.setVisibility(View.VISIBLE);
            viewHolder.textView_msgCount.setText(model.getCnoread());
        }
        viewHolder.textView_lastDate.setText(model.getLastDate());

        return view;
    }

    private class ViewHolder {

        ImageView img_typeImage;
        TextView textView_title;
        TextView textView_subTitle;
        TextView textView_msgCount;
        TextView textView_lastDate;
    }
}
