package com.bellelor.wuyetong.mainFragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bellelor.wuyetong.R;
import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.Tools.HttpHelper;
import com.bellelor.wuyetong.Tools.SharedPreferencesHelper;
import com.bellelor.wuyetong.WebActivity;
import com.bellelor.wuyetong.adapter.MsgGroupAdapter;
import com.bellelor.wuyetong.model.MsgGroupModel;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message groups, shown from the cached list first and then replaced by the server reply. Uses the
 * platform android.app.Fragment, not the androidx one.
 */
public class MsgGroupFragment extends Fragment {
    private MyHandler myHandler;
    MsgGroupAdapter msgGroupAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private List<MsgGroupModel> list_msgGroup=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_msggroup,container,false);
        // The reply is handled on the main thread after this method returns, so msgGroupAdapter
        // and swipeRefreshLayout are set by then.
        refreshList();

        ListView listView=view.findViewById(R.id.fragment_msggroup_list);
        // Reads "List" from the "MsgGroup" preferences. The default "[]" yields an empty list, and
        // each element is mapped to MsgGroupModel by Gson.
        getDataBySharedPreferencesHelper();

        msgGroupAdapter=new MsgGroupAdapter(getActivity(),R.layout.item_list_msggroup,list_msgGroup);
        listView.setAdapter(msgGroupAdapter);

        swipeRefreshLayout=view.findViewById(R.id.fragment_msggroup_swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.tabTextColor, R.color.tabSelectedTextColor, R.color.tabBackground, R.color.colorAccent);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // true scales the indicator; 100 is its resting offset from the top in pixels.
        swipeRefreshLayout.setProgressViewEndTarget(true,100); //设置水滴显示距离顶部的位置
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshLayout_RefreshListener);

        //点击某一个列表项
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MsgGroupModel item= list_msgGroup.get(position);
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title",item.getClasstype());
                intent.putExtra("url",item.getToUrl());
                intent.putExtra("menu","");
                // onActivityResult only calls super, so request 10010 triggers nothing on return.
                startActivityForResult(intent,10010);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private final SwipeRefreshLayout.OnRefreshListener swipeRefreshLayout_RefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshList();
        }
    };

    private void getDataBySharedPreferencesHelper(){
        SharedPreferencesHelper sharedPreferencesHelper=new SharedPreferencesHelper(getActivity(),"MsgGroup");
        String strJson=sharedPreferencesHelper.getSharedPreference("List","[]");
        try {

            JSONArray jsonArray=new JSONArray(strJson);
            for (int i=0;i<jsonArray.length();i++){
                MsgGroupModel msgGroupModel=new Gson().fromJson(jsonArray.getJSONObject(i).toString(),MsgGroupModel.class);
                list_msgGroup.add(msgGroupModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each refresh replaces myHandler. The worker posts the raw reply as message 1.
     */
    private void refreshList() {
        myHandler=new MyHandler(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = GlobalData.getGlobal_ServiceUrl()+"ThirdAPI/Msg/UserMsgPool";
                String data="{\"Token\":\""+ GlobalData.getToken()+"\"}";

                HttpHelper httpHelper = new HttpHelper();
                String html = httpHelper.getHtml(url, data, true, "utf-8");

                myHandler.obtainMessage(1, html).sendToTarget();
            }
        }).start();
    }

    private static class MyHandler extends Handler {
        private WeakReference<MsgGroupFragment> mWeakReference;

        public MyHandler(MsgGroupFragment fragment) {
            mWeakReference = new WeakReference<MsgGroupFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MsgGroupFragment fragment = mWeakReference.get();
            switch (msg.what) {
                case 1:
                    fragment.buildMsgData(msg.obj.toString());
                    // The spinner stops whether or not the reply parsed.
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    fragment.msgGroupAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * The list is replaced only for Status "y". clear() runs after Data parses as an array, so
     * malformed Data keeps the old list. A missing key in one element stops the loop and leaves
     * the list partly rebuilt. The JSON key "Url" feeds toUrl.
     */
    private void buildMsgData(String html) {
        try {
            JSONObject jsonObject=new JSONObject(html);
            boolean state=jsonObject.getString("Status").equals("y");
            if (state)
            {
                String dataString=jsonObject.getString("Data");
                JSONArray jsonArray=new JSONArray(dataString);
                list_msgGroup.clear();
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonChild=jsonArray.getJSONObject(i);
                    MsgGroupModel msgGroupModel=new MsgGroupModel();
                    msgGroupModel.setImg(jsonChild.getString("Img"));
                    msgGroupModel.setClasstype(jsonChild.getString("Classtype"));
                    msgGroupModel.setCnoread(jsonChild.getString("Cnoread"));
                    msgGroupModel.setSubtitle(jsonChild.getString("Subtitle"));
                    msgGroupModel.setLastDate(jsonChild.getString("LastDate"));
                    msgGroupModel.setToUrl(jsonChild.getString("Url"));
                    list_msgGroup.add(msgGroupModel);
                }

                Log.v(GlobalData.getTag(), "MsgGroupList length:"+list_msgGroup.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
