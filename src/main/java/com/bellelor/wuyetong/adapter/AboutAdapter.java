/*
 * Renders each HomeItem as an about-page row with an optional remote icon, a title, an optional
 * subtitle and a trailing image that shows only for items that redirect. Each item's flags decide
 * which of these parts become INVISIBLE.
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
import com.bellelor.wuyetong.model.HomeItem;

import java.util.List;

public class AboutAdapter extends ArrayAdapter<HomeItem> {

    /**
     * The same context passed to the superclass, kept here for Glide loads.
     */
    private Context mContext;

    public AboutAdapter(@NonNull Context mContext, int resource, @NonNull List<HomeItem> objects) {
        super(mContext, resource, objects);
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        HomeItem homeItem = getItem(position);
        // A fresh row is inflated on every call and convertView is not used, so hiding a part of
        // one row never carries over to another.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_about,parent,false);
        ImageView mainImage = view.findViewById(R.id.item_about_mainimage);
        ImageView subImage = view.findViewById(R.id.item_about_subimage);
        TextView mainTitle = view.findViewById(R.id.item_about_maintitle);
        TextView subTitle = view.findViewById(R.id.item_about_subtitle);

        if(homeItem.isShowIcon())
        {
            // The icon path is relative and is appended to the global service URL; default2 shows
            // while loading and on failure.
            Glide.with(mContext).load(GlobalData.getGlobal_ServiceUrl()+homeItem.getIcon()).placeholder(R.mipmap.default2).error(R.mipmap.default2).into(mainImage);
        }else
        {
            mainImage.setVisibility(View.INVISIBLE);
        }
        mainTitle.setText(homeItem.getName());
        if(homeItem.isShowSubName()){
            subTitle.setText(homeItem.getSubName());
        }else{
            subTitle.setVisibility(View.INVISIBLE);
        }
        if(!homeItem.isRedirect()){
            subImage.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
