/*
 * Shows the user's work items from GlobalData in a pull-to-refresh list and opens a tapped item's
 * url in WebActivity. A refresh starts when the user pulls down or comes back from WebActivity
 * with request code 10010. It sends the MyWorkList request on a background thread, then the
 * main-thread handler parses the JSON answer into GlobalData's work list, stops the spinner and
 * tells the adapter to redraw. The adapter and the item-click handler both read
 * GlobalData.getWorkList(), so that global list is the state shared by the fetch, the drawing and
 * the clicks.
 */
package com.bellelor.wuyetong.mainFragment;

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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bellelor.wuyetong.FindActivity;
import com.bellelor.wuyetong.R;
import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.Tools.HttpHelper;
import com.bellelor.wuyetong.WebActivity;
import com.bellelor.wuyetong.adapter.WorkAdapter;
import com.bellelor.wuyetong.model.WorkItem;
import com.bellelor.wuyetong.myControl.WorkTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkFragment extends Fragment {
    /**
     * Set in onCreateView; the handler calls notifyDataSetChanged on it, so it must exist by the
     * time a refresh answer arrives.
     */
    WorkAdapter adapter;


    private List<WorkItem> workList = new ArrayList<>();

    private WorkTitleBar workTitleBar;

    SwipeRefreshLayout swipeRefreshLayout;

    // 获取刷新数据
    private final SwipeRefreshLayout.OnRefreshListener swipeRefreshLayout_RefreshListener = new SwipeRefreshLayout.OnRefreshListener(){

        @Override
        public void onRefresh() {
            // Pulling down only starts the fetch; the spinner keeps turning until the handler
            // processes message 1.
            refreshList();
        }
    };

    /**
     * Handler created on the main thread, so the background refresh posts here to touch the list
     * and the views; message 1 carries the answer to rebuild the list from.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // refreshList only ever sends what == 1 with the response string as obj; other codes
            // are ignored here.
            if(msg.what == 1){
                buildWorkData(msg.obj.toString());
                // The spinner is stopped and the adapter redrawn even when parsing failed, so a
                // bad answer still ends the refresh.
                swipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_work,container,false);
        ListView listView=view.findViewById(R.id.fragment_work_list);
        // Built over GlobalData.getWorkList(), the same source the item-click handler indexes by
        // position, so a row's position is its index in that list.
        adapter =new WorkAdapter(getActivity(),R.layout.item_list_workfragment,GlobalData.getWorkList());
        listView.setAdapter(adapter);

        swipeRefreshLayout = view.findViewById(R.id.fragment_work_swipeLayout);
        workTitleBar = view.findViewById(R.id.work_titlebar);
        workTitleBar.setFindImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), FindActivity.class));
            }
        });

        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(R.color.tabTextColor,
                R.color.tabSelectedTextColor,
                R.color.tabBackground,
                R.color.colorAccent);
        //设置大小
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        //设置向下拉多少出现刷新
        swipeRefreshLayout.setProgressViewEndTarget(true,100);
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshLayout_RefreshListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The ListView has no header rows, so position i maps straight to index i of the
                // global list.
                WorkItem work=GlobalData.getWorkList().get(i);
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title",work.getZbioati());
                intent.putExtra("url",work.getUrl());
                intent.putExtra("menu","");
                // Started for a result with 10010 so that onActivityResult can reload the list
                // when WebActivity returns.
                startActivityForResult(intent,10010);

            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked; resultCode and data are ignored, so any return from
        // WebActivity, including backing out, reloads the list.
        if(requestCode == 10010){
            //代办回来刷新
            refreshList();
        }
    }

    private void init() {
        workList = GlobalData.getWorkList();
    }

    /**
     * Network call runs on a new thread each time; overlapping refreshes are not prevented and
     * both rebuild the same global list, one after the other on the main thread.
     */
    private void refreshList(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpHelper httpHelper = new HttpHelper();
                // The body sends oid, the current operator id from GlobalData, so only that
                // operator's work items come back.
                String html = httpHelper.getHtml( GlobalData.getGlobal_ServiceUrl()+"Mobile/User/MyWorkList","oid="+GlobalData.getGlobal_OperaID(),true, "utf-8");
                // The raw response goes back as message 1 so that parsing and list changes happen
                // on the main thread, not on this worker.
                mHandler.obtainMessage(1, html).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Expects {Status, Data}, where Data is an array of items with Zbioati, icon, DateT, Fbiaoti
     * and url. If json cannot be parsed, the exception comes before the clear and the old list
     * stays. If Status is not "y", the list is cleared and left empty. If item n lacks a key,
     * items 0 to n-1 are kept and the rest are dropped.
     */
    private void buildWorkData(String json){
        try {
            JSONObject jsonObj=new JSONObject(json);
            //清空工作消息新
            GlobalData.clearWorkList();
            if(jsonObj.getString("Status").equals("y")){
                // Data is read as a string and parsed again, so it works whether the server sends
                // the array as a value or as array text.
                String data=jsonObj.getString("Data");
                JSONArray jsonArray=new JSONArray(data);
                for (int i = 0; i <jsonArray.length() ; i++) {
                    JSONObject obj=jsonArray.getJSONObject(i);
                    WorkItem t=new WorkItem(obj.getString("Zbioati"),obj.getString("icon"),obj.getString("DateT"),obj.getString("Fbiaoti"));
                    t.setUrl(obj.getString("url"));
                    GlobalData.addWorkList(t);
                }
                Log.v(GlobalData.getTag(),"WorkList length:"+ GlobalData.getWorkList().size());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
