package com.bellelor.wuyetong.mainFragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bellelor.wuyetong.LoginActivity;
import com.bellelor.wuyetong.R;
import com.bellelor.wuyetong.TokenActivity;
import com.bellelor.wuyetong.Tools.CleanDataUtils;
import com.bellelor.wuyetong.Tools.EquipmentUtil;
import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.Tools.HttpHelper;
import com.bellelor.wuyetong.Tools.MD5;
import com.bellelor.wuyetong.Tools.ToastUtil;
import com.bellelor.wuyetong.WebActivity;
import com.bellelor.wuyetong.adapter.AboutAdapter;
import com.bellelor.wuyetong.model.HomeItem;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile tab. It shows the user's name, department and photo from GlobalData, a menu list whose
 * last entry displays the cache size, and a logout area.
 */
public class AboutMeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_me,container,false);
        ListView listView = view.findViewById(R.id.fragment_about_listview);
        ConstraintLayout outView=view.findViewById(R.id.fragment_about_outview);

        ((TextView)view.findViewById(R.id.fragment_about_title)).setText(GlobalData.getGlobal_UserName());
        ((TextView)view.findViewById(R.id.fragment_about_subtitle)).setText(GlobalData.getGlobal_UserDeparement());
        ImageView imageView=view.findViewById(R.id.fragment_about_userphoto);
        Glide.with(getContext())
                .load(GlobalData.getGlobal_ServiceUrl()+GlobalData.getGlobal_Photo())
                .placeholder(R.mipmap.default_photo)//设置默认图
                .error(R.mipmap.default_photo)
                .into(imageView);

        outView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences=getActivity().getSharedPreferences("myshared", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor=preferences.edit();
                // Logout drops only the "Token" key from "myshared". commit() writes it
                // synchronously, so the key is gone before the login screen starts.
                editor.remove("Token");
                editor.commit();

                // The brand check is exact and case-sensitive. Only "HUAWEI" asks the server to
                // delete this device's push registration; every other brand stops JPush locally.
                if (EquipmentUtil.getDeviceBrand().equals("HUAWEI")){
                    delToken();//组织Http请求
                }else {
                    JPushInterface.stopPush(getContext());
                }

                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen
                // cannot return to the logged-in screens.
                Intent intent=new Intent(getActivity(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        final AboutAdapter aboutAdapter=new AboutAdapter(getActivity(),R.layout.item_list_about,GlobalData.getAboutItemList());
        listView.setAdapter(aboutAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击某一个菜单item项
                HomeItem item=GlobalData.getAboutItemList().get(position);
                // Tag 1 opens WebActivity with the item's url as given. Tag 2 clears the cache.
                // Any other tag opens TokenActivity with the url appended to the service base URL.
                if (item.getTag()==1) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title",item.getName());
                    intent.putExtra("url",item.getUrl());
                    intent.putExtra("menu",item.getMenu());
                    startActivity(intent);
                } else if(item.getTag()==2){
                    //清除缓存
                    CleanDataUtils.clearAllCache(getContext());
                    ToastUtil.showShort(getContext(),"清除完成");
                    // The cache-size entry must be the last item of the about list. An empty list
                    // throws IndexOutOfBoundsException here.
                    GlobalData.getAboutItemList().get(GlobalData.getAboutItemList().size()-1).setSubName("0MB");
                    aboutAdapter.notifyDataSetChanged();
                }else {
                    Intent intent = new Intent(getActivity(), TokenActivity.class);
                    intent.putExtra("title",item.getName());
                    intent.putExtra("url",GlobalData.getGlobal_ServiceUrl()+item.getUrl());
                    intent.putExtra("data","{}");
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.fragment_about_editimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TokenActivity.class);
                intent.putExtra("title","我的");
                intent.putExtra("url",GlobalData.getGlobal_ServiceUrl()+"vue/#/app/Maillist/Viewprofile");
                intent.putExtra("data","{}");
                getActivity().startActivity(intent);
            }
        });

        // Fills the cache-size subtitle of the last menu item. The next line redraws the list so
        // it shows.
        TotalCacheSize();
        aboutAdapter.notifyDataSetChanged();
        return view;
    }

    /**
     * Sends token, alias and sign to DelMobileInfo. The alias is company ID + "_" + operator ID,
     * e.g. "12" and "345" give "12_345". The sign is the MD5 of today's date as eight yyyyMMdd
     * digits in the device's default time zone.
     */
    private void delToken(){
        JSONObject jsonObject=new JSONObject();
        final HttpHelper httpHelper=new HttpHelper();

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            jsonObject.put("token",GlobalData.getPushToken());
            jsonObject.put("alias",GlobalData.getGlobal_CompanyID()+"_"+GlobalData.getGlobal_OperaID());
            jsonObject.put("sign", MD5.getMD5(simpleDateFormat.format(new Date())));

            String postData=jsonObject.toString();
            Log.v(GlobalData.getTag(), postData);
            MyHandler messageHandler=new MyHandler(AboutMeFragment.this);
            // The final 2 is the message code that MyHandler's case 2 matches.
            httpHelper.getHtmlByThread(GlobalData.getGlobal_LocalUrl()+"PayOnline/AndroidMessage/DelMobileInfo",postData,true,"utf-8",messageHandler,2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, and holds the fragment only weakly, so a pending reply does not keep a destroyed
     * fragment alive. A null reply is ignored, and JSON that cannot be parsed is only logged.
     */
    private static class MyHandler extends Handler {
        private WeakReference<AboutMeFragment> mWeakReference;

        public MyHandler(AboutMeFragment fragment) {
            mWeakReference = new WeakReference<AboutMeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    if (msg.obj!=null) {
                        try {
                            JSONObject jsonObject=new JSONObject(msg.obj.toString());
                            jsonObject.getString("Status").equals("y");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Like the clear-cache branch, this relies on the cache entry being the list's last item.
     */
    private void TotalCacheSize(){
        String totalcache=CleanDataUtils.getTotalCacheSize(getContext());
        GlobalData.getAboutItemList().get(GlobalData.getAboutItemList().size()-1).setSubName(totalcache);
    }
}
