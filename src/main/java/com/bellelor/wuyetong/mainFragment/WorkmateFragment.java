/*
 * Shows the colleague directory as one flat list of group header rows and colleague rows with
 * photo and name, and opens a colleague's contact page in TokenActivity on tap. Pulling down
 * fetches GetUserList on a background thread. The main-thread handler then flattens the grouped
 * JSON into GlobalData's workmate list, points workmateList at it and redraws. The inner adapter
 * draws from workmateList, while the click handler indexes GlobalData's list directly, so both
 * must refer to the same data for positions to match. Only a pull reloads; nothing here fetches on
 * creation or when another screen returns.
 */
package com.bellelor.wuyetong.mainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bellelor.wuyetong.FindActivity;
import com.bellelor.wuyetong.R;
import com.bellelor.wuyetong.TokenActivity;
import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.Tools.HttpHelper;
import com.bellelor.wuyetong.model.WorkMateItem;
import com.bellelor.wuyetong.myControl.WorkmateTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkmateFragment extends Fragment {

    /**
     * Created in onCreateView; the handler's notifyDataSetChanged needs it to be set before a
     * refresh answer arrives.
     */
    WorkmateAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private WorkmateTitleBar workmateTitleBar;
    /**
     * The rows the adapter shows; init and each handled refresh point it at
     * GlobalData.getWorkmateList(), so this initial empty list is seen only before onCreateView.
     */
    private List<WorkMateItem> workmateList = new ArrayList<>();

    /**
     * Fetches the full colleague list on a background thread and then hands it to the handler to
     * rebuild and redraw.
     */
    private final SwipeRefreshLayout.OnRefreshListener swipeRefreshLayout_RefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    // The parameter string is empty, so the full directory is requested rather
                    // than one operator's entries.
                    String html = httpHelper.getHtml(GlobalData.getGlobal_ServiceUrl() + "Mobile/User/GetUserList", "", true, "utf-8");
                    // Sent as message 1 so the rebuild and view updates run on the main thread.
                    mHandler.obtainMessage(1, html).sendToTarget();
                }
            }).start();
        }
    };

    /**
     * Built on the main thread; list and view updates from the refresh thread go through message 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                buildWorkmateData(msg.obj.toString());
                // Re-reading the getter after the rebuild makes the adapter draw whatever list
                // GlobalData holds now.
                workmateList = GlobalData.getWorkmateList();
                // The spinner stops and the list redraws even if parsing failed, so a bad answer
                // still ends the refresh.
                swipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workmate, container, false);
        // Runs before the adapter is created so the first draw shows the list GlobalData already
        // holds instead of the empty starting list.
        init();
        ListView listView = view.findViewById(R.id.fragment_workmate_listview);
        adapter = new WorkmateAdapter();
        listView.setAdapter(adapter);

        swipeRefreshLayout = view.findViewById(R.id.fragment_workmate_swipeLayout);
        workmateTitleBar = view.findViewById(R.id.workmate_titlebar);
        workmateTitleBar.setFindOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FindActivity.class));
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
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshLayout_RefreshListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position indexes GlobalData's list, which the adapter's workmateList refers to
                // after init or refresh.
                WorkMateItem workmate = GlobalData.getWorkmateList().get(i);
                // isEnabled already disables group rows, so this check is a second guard that
                // keeps headers from opening a page.
                if (!workmate.isGroup()) {
                    Intent intent = new Intent(getActivity(), TokenActivity.class);
                    intent.putExtra("title", "联系人信息");
                    intent.putExtra("url", GlobalData.getGlobal_ServiceUrl() + "vue/#/app/Maillist/tongshi");
                    // Built by joining strings; for example, operator id 42 gives
                    // {"OperatorID":"42"}.
                    intent.putExtra("data", "{\"OperatorID\":\"" + workmate.getOperatorID() + "\"}");
                    // Started with a plain startActivity, so no result comes back to this fragment
                    // and no reload follows.
                    getActivity().startActivity(intent);
                }
            }
        });
        return view;
    }

    private void init() {
        workmateList = GlobalData.getWorkmateList();
    }

    private class WorkmateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return workmateList.size();
        }

        @Override
        public Object getItem(int i) {
            return workmateList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across refreshes that change
            // the list.
            return i;
        }

        // 分组标题不可点击
        @Override
        public boolean isEnabled(int position) {
            WorkMateItem item = (WorkMateItem) getItem(position);
            if (item.isGroup()) {
                return false;
            }else{
                // Colleague rows fall back to BaseAdapter's default, which reports them as
                // enabled.
                return super.isEnabled(position);
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            WorkMateItem workmate = (WorkMateItem) getItem(i);
            // Each call inflates a new row and ignores the recycled view. Group and colleague rows
            // use different layouts and no view types are declared, so reusing a view could hand a
            // group layout to a colleague row.
            if (workmate.isGroup()) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_workmate_group, viewGroup, false);
                TextView tTextView = view.findViewById(R.id.item_list_workmate_group);
                tTextView.setText(workmate.getName());
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_workmate, viewGroup, false);
                ImageView tImageView = view.findViewById(R.id.item_list_workmate_image);
                TextView tTextView = view.findViewById(R.id.item_list_workmate_name);
                // Photo is a path relative to the service URL. The default_photo placeholder shows
                // while loading, and default2 shows if loading fails.
                Glide.with(getContext())
                        .load(GlobalData.getGlobal_ServiceUrl() + workmate.getImageUrl())
                        .placeholder(R.mipmap.default_photo)
                        .error(R.mipmap.default2)
                        .into(tImageView);
                tTextView.setText(workmate.getName());
            }
            return view;
        }
    }


    /**
     * Data is an array of groups, each {title, data:[{Name, OperatorID, Photo}]}. Each group
     * becomes a header item followed by its colleagues. For example, group A with a1 and a2 and
     * group B with b1 give five rows: A, a1, a2, B, b1. Unparseable json leaves the old list. A
     * Status other than "y" leaves it empty. A missing key stops the loop and keeps the rows added
     * so far.
     */
    private void buildWorkmateData(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            //清空同事列表
            GlobalData.clearWorkmateList();
            if (jsonObj.getString("Status").equals("y")) {
                String data = jsonObj.getString("Data");
                JSONArray jsonArray = new JSONArray(data);//获取所有组
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);//获取组

                    GlobalData.addWorkmateList(new WorkMateItem(obj.getString("title"), true));

                    // Unlike the outer Data, which is read as a string and parsed again,
                    // getJSONArray needs an actual array value here.
                    JSONArray jsonArray2 = obj.getJSONArray("data");//获取同事
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject operatorJson = jsonArray2.getJSONObject(j);//获取同事
                        WorkMateItem t = new WorkMateItem(operatorJson.getString("Name"), false);
                        t.setOperatorID(operatorJson.getString("OperatorID"));
                        t.setImageUrl(operatorJson.getString("Photo"));

                        GlobalData.addWorkmateList(t);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
