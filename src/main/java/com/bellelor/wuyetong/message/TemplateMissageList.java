/*
 * Shows the pages of template messages for one message type, named by the "title" extra, which
 * serves as both the bar title and the MsgType sent to the server. Each load runs an HTTP request
 * on a new thread with the current pageIndex and posts the reply as what 3. buildData then parses
 * it on the main thread, inserts the page at the top of msgData, and posts what 1 or 2 to stop the
 * spinner, redraw and scroll. The loading flag keeps pull-downs from overlapping a request, and
 * pageEnd stops paging once a short page arrives.
 */
package com.bellelor.wuyetong.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bellelor.wuyetong.R;
import com.bellelor.wuyetong.TokenActivity;
import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.Tools.HttpHelper;
import com.bellelor.wuyetong.adapter.TemplateMessageAdapter;
import com.bellelor.wuyetong.model.TemplateMessageItem;
import com.bellelor.wuyetong.myControl.CustomTitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateMissageList extends AppCompatActivity {
    private String str_title;
    private ListView lv;
    private CustomTitleBar customTitleBar;
    private TemplateMessageAdapter adapter;

    private MyHandler myHandler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<TemplateMessageItem> msgData = new ArrayList<>();
    /**
     * Next page to request. It advances only after a full page, so a failed or non-"y" reply
     * retries the same page.
     */
    private int pageIndex = 1;
    /**
     * Set once a page holds fewer than 5 items and never cleared, so paging stops for the life of
     * this activity.
     */
    private boolean pageEnd = false;
    /**
     * True from loadData until buildData runs on the main thread.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_missage_list);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Bundle bundle = this.getIntent().getExtras();
        // MsgGroupActivity sets this from the chosen group's Classtype; it is used both as the
        // title and as MsgType.
        str_title = bundle.getString("title");

        lv = this.findViewById(R.id.message_list_list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                TemplateMessageItem item = msgData.get(index);
                // A row with an empty Url opens nothing, so the tap is ignored.
                if (item.getUrl().equals("")) {
                    return;
                }
                Intent iTokenActivity = new Intent(getApplication(), TokenActivity.class);
                iTokenActivity.putExtra("title", "消息详情");
                iTokenActivity.putExtra("url", item.getUrl());
                iTokenActivity.putExtra("data", "{}");
                startActivity(iTokenActivity);
            }
        });
        customTitleBar = this.findViewById(R.id.message_list_titlebar);
        customTitleBar.setTitle(str_title);
        customTitleBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //刷新控件
        swipeRefreshLayout = findViewById(R.id.message_list_swipeLayout);
        //设置刷新控件中间停住的位置
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
        //设置刷新监听器
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshLayout_RefreshListener);
        // Created before loadData so that the worker thread has a handler to post to.
        myHandler = new MyHandler(this);

        // The request runs on another thread. buildData adds into msgData, which the adapter
        // created below shares, on the main thread.
        loadData();

        adapter = new TemplateMessageAdapter(getApplication(), R.layout.activity_template_missage_item, msgData);
        lv.setAdapter(adapter);
    }

    //下拉刷新事件
    private final SwipeRefreshLayout.OnRefreshListener swipeRefreshLayout_RefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Once the last page has loaded, a pull-down does nothing and the spinner is never
            // reset. This is why case 2 disables the layout. While a page is loading, its answer
            // stops the spinner.
            if (!pageEnd && !loading) {
                loadData();
            }
        }
    };

    /**
     * 加载消息详情数据
     */
    private void loadData() {
        // Set before the thread starts, so any pull-down that arrives in the meantime is ignored.
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpHelper hh = new HttpHelper();
                //调用服务器端接口
                JSONObject body = new JSONObject();
                try {
                    body.put("Token", GlobalData.getToken());
                    body.put("MsgType", str_title);
                    // pageIndex is read on the worker thread. It changes only in buildData, which
                    // runs after this request's reply comes back.
                    body.put("PageIndex", pageIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //调用访问web函数
                String data = hh.getHtml(GlobalData.getGlobal_ServiceUrl() +
                        "ThirdAPI/Msg/UserMsgTempNew", body.toString(), true, "utf-8");

                // Posted whatever the reply, so buildData is where loading gets cleared.
                myHandler.obtainMessage(3, data).sendToTarget();
            }
        }).start();
    }

    private void buildData(String data) {
        loading = false;
        try {
            JSONObject json_result = new JSONObject(data);
            String status = json_result.getString("Status");
            if (status.equals("y")) {
                //利用Gson进行Json格式数据的导入
                Gson gson = new Gson();
                List<TemplateMessageItem> tempList =
                        gson.fromJson(json_result.getString("Data"), new TypeToken<List<TemplateMessageItem>>() {
                        }.getType());
                // Each new page is inserted before the rows already shown, keeping the server's
                // order within that page.
                msgData.addAll(0, tempList);
                // A page of 5 or more items counts as full. With 5 items, pageIndex goes from 1 to
                // 2 and what 1 is sent; with 3 items, pageEnd is set and what 2 is sent.
                if (tempList.size() >= 5) {
                    this.pageIndex++;
                    // Queued rather than handled here, so it runs after the current message, once
                    // the list has been changed.
                    myHandler.sendMessage(myHandler.obtainMessage(1, tempList.size()));
                } else {
                    this.pageEnd = true;
                    myHandler.sendMessage(myHandler.obtainMessage(2, tempList.size()));
                }
            } else {
                // Stops the spinner without changing the list or the page number.
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<TemplateMissageList> mWeakReference;

        public MyHandler(TemplateMissageList activity) {
            mWeakReference = new WeakReference<TemplateMissageList>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TemplateMissageList ma = mWeakReference.get();
            switch (msg.what) {
                case 1:
                    //加载成功时的相关提醒
                    ma.swipeRefreshLayout.setRefreshing(false);
                    ma.adapter.notifyDataSetChanged();
                    // Selecting the count of inserted rows keeps the former top row in view. After
                    // 5 rows go in above it, that row sits at index 5.
                    ma.lv.setSelection(Integer.parseInt(msg.obj.toString()));
                    break;
                case 2:
                    //没有新数据，不再加载的相关提醒
                    ma.swipeRefreshLayout.setEnabled(false);
                    ma.adapter.notifyDataSetChanged();
                    ma.lv.setSelection(Integer.parseInt(msg.obj.toString()));
                    break;
                // What 3 carries the server's answer to the main thread.
                case 3:
                    // buildData runs here on the main thread, so msgData changes only on the
                    // thread the adapter reads from.
                    ma.buildData(msg.obj.toString());
                    break;
            }
        }
    }
}
