/*
 * Shows a list of message groups. On creation it clears the launcher badge for one device brand,
 * fills msgData from a cached JSON list in shared preferences, and starts a background request for
 * the current groups. The server reply is posted through MyHandler to the main thread. There
 * buildMsgData rebuilds msgData, stores the unread total globally and rewrites the cache, after
 * which the spinner stops and the adapter is told to redraw. A pull-down, or any return from a
 * group's message list, repeats the request; tapping a row opens the template message list with
 * that row's Classtype as its title.
 */
package com.bellelor.wuyetong.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bellelor.wuyetong.R;
import com.bellelor.wuyetong.Tools.EquipmentUtil;
import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.Tools.HttpHelper;
import com.bellelor.wuyetong.Tools.SharedPreferencesHelper;
import com.bellelor.wuyetong.adapter.MsgGroupAdapter;
import com.bellelor.wuyetong.model.MsgGroupModel;
import com.bellelor.wuyetong.myControl.CustomTitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgGroupActivity extends AppCompatActivity {
    /**
     * The adapter is given this list by reference. initData replaces it before the adapter is
     * built, and later refreshes clear and refill this same list object, so the adapter sees each
     * change.
     */
    private List<MsgGroupModel> msgData = new ArrayList<>();
    private MyHandler myHandler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomTitleBar customTitleBar;
    private MsgGroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_msggroup);
        // Called with 0 on each creation, so opening this screen resets the launcher badge count.
        setBadgeNum(0);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        ListView listView = this.findViewById(R.id.fragment_msggroup_list);
        customTitleBar = this.findViewById(R.id.fragment_msggroup_titlebar);
        swipeRefreshLayout = findViewById(R.id.fragment_msggroup_swipeLayout);
        customTitleBar.setLeftIconOnClickListener(leftIconClickListener);

        // 设置下拉进度按钮的颜色
        swipeRefreshLayout.setColorSchemeResources(
                R.color.tabTextColor,
                R.color.tabSelectedTextColor,
                R.color.tabBackground,
                R.color.colorAccent);

        //设置具体风格，DEFAULT标准 ，LARGE加大
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        //设置刷新控件中间停住的位置
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
        //设置刷新监听器
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshLayout_RefreshListener);

        //listview点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // index is the row position, which matches msgData because the adapter is built
                // over this same list.
                MsgGroupModel item = msgData.get(index);
                Intent iTemplateMissage = new Intent(getApplication(), TemplateMissageList.class);
                iTemplateMissage.putExtra("title", item.getClasstype());
                // Any result from this request reaches onActivityResult, which reloads the groups.
                startActivityForResult(iTemplateMissage, 10010);
            }
        });

        // Must come before the adapter is built, because it swaps msgData for the cached list. The
        // refresh it starts answers through the main-thread queue, so that answer is handled only
        // after onCreate returns and the adapter exists.
        initData();

        //listview加载适配器
        adapter = new MsgGroupAdapter(getApplication(), R.layout.item_list_msggroup, msgData);
        listView.setAdapter(adapter);
    }

    //自定义标题栏左侧功能按钮点击事件
    private View.OnClickListener leftIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MsgGroupActivity.this.finish();
        }
    };

    //下拉刷新事件
    private final SwipeRefreshLayout.OnRefreshListener swipeRefreshLayout_RefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshList();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request or result code, so every return to this screen refetches the groups
        // and their unread counts.
        refreshList();
    }

    /**
     * 设置手机桌面应用的角标提示
     *
     * @param num 当前未读信息的数量
     */
    private void setBadgeNum(int num) {
        String brand = EquipmentUtil.getDeviceBrand();
        // Only this one brand gets the badge call; on other devices the badge is left unchanged.
        if (brand.equals("HUAWEI")) {//华为手机
            setBadgeNum_huawei(num);
        }
    }

    /**
     * 华为手机，设置手机桌面应用的角标
     *
     * @param count 当前未读信息
     */
    public void setBadgeNum_huawei(int count) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", "com.bellelor.wuyetong");
            bundle.putString("class", "com.bellelor.wuyetong.FirstActivity");
            bundle.putInt("badgenumber", count);
            // Asks the launcher's badge provider to set the count for the app's FirstActivity; any
            // exception from the call is swallowed.
            this.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads the list that buildMsgData cached; with nothing cached, the default [] gives an
        // empty list.
        String data = new SharedPreferencesHelper(getApplication(), "MsgGroup")
                .getSharedPreference("List", "[]");
        Log.i("SharedMsgGroupData", data);
        try {
            // Gson returns a new list, so msgData now points at a different object; this happens
            // before the adapter is created, so the adapter receives this list.
            msgData = new Gson().fromJson(data, new TypeToken<List<MsgGroupModel>>() {
            }.getType());
            // Placed inside the try, so a cache that fails to parse also skips the network
            // refresh.
            refreshList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新消息模板数据列表
     */
    private void refreshList() {
        // A fresh handler is made per refresh on the calling main thread and holds this activity
        // through a weak reference.
        myHandler = new MyHandler(this);
        // The HTTP call runs off the main thread; only its raw reply string is handed back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpHelper hh = new HttpHelper();
                String url = GlobalData.getGlobal_ServiceUrl() + "ThirdAPI/Msg/UserMsgPool";
                String params = "{\"Token\":\"" + GlobalData.getToken() + "\"}";
                String data = hh.getHtml(url, params, true, "utf-8");
                Log.i("MsgGroupData", data);
                // The answer is built into the list on the main thread, which the adapter reads.
                // Sent even when the status is not "y", so the refresh spinner always stops.
                myHandler.obtainMessage(1, data).sendToTarget();
            }
        }).start();
    }

    /**
     * 呈现消息模板数据
     *
     * @param data 服务器端返回的json字符串
     */
    private void buildMsgData(String data) {
        try {
            JSONObject json_result = new JSONObject(data);
            String status = json_result.getString("Status");
            // Any other status leaves msgData, the cache and the global count as they were.
            if (status.equals("y")) {
                //ListView 的数据清空重新加载
                msgData.clear();
                //提取消息列表总数
                int msgCount = 0;

                // A missing "Data" array throws a JSONException, which the catch below handles.
                JSONArray arr = json_result.getJSONArray("Data");
                // Each element needs all six keys. getString throws on a missing one, the catch
                // below ends the build, and msgData keeps only the rows added so far while the
                // cache and count stay unchanged.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.getJSONObject(i);
                    MsgGroupModel model = new MsgGroupModel();
                    model.setImg(item.getString("Img"));
                    model.setClasstype(item.getString("Classtype"));
                    model.setCnoread(item.getString("Cnoread"));
                    model.setSubtitle(item.getString("Subtitle"));
                    model.setLastDate(item.getString("LastDate"));
                    model.setToUrl(item.getString("Url"));
                    msgData.add(model);

                    try {
                        // Sums the unread counts: Cnoread values "3", "2" and "x" give 5, since a
                        // value that does not parse is skipped.
                        msgCount += Integer.parseInt(item.getString("Cnoread"));
                    } catch (Exception e) {
                    }
                }

                SharedPreferencesHelper shareHelper = new SharedPreferencesHelper(getApplication(), "MsgGroup");
                Gson gson = new Gson();

                //设置全局消息提醒条数
                GlobalData.setMsgCount(String.valueOf(msgCount));

                //将数据转换成Json字符串，以便下次初次读取时呈现
                shareHelper.put("List", gson.toJson(msgData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Its looper is the main thread's because it is created there. Holding the activity weakly
     * lets a finished activity be collected while a reply is still queued.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MsgGroupActivity> mWeakReference;

        public MyHandler(MsgGroupActivity activity) {
            mWeakReference = new WeakReference<MsgGroupActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MsgGroupActivity ma = mWeakReference.get();
            switch (msg.what) {
                case 1:
                    // Rebuild first, then stop the spinner and redraw, so the adapter reads the
                    // refilled list. The spinner stops even when the reply fails to parse.
                    ma.buildMsgData(msg.obj.toString());
                    ma.swipeRefreshLayout.setRefreshing(false);
                    ma.adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
