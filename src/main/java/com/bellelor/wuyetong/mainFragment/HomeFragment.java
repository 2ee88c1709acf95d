package com.bellelor.wuyetong.mainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellelor.wuyetong.FindActivity;
import com.bellelor.wuyetong.R;
import com.bellelor.wuyetong.TokenActivity;
import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.Tools.HttpHelper;
import com.bellelor.wuyetong.WebActivity;
import com.bellelor.wuyetong.adapter.HomeGridAdapter;
import com.bellelor.wuyetong.message.MsgGroupActivity;
import com.bellelor.wuyetong.model.HomeItem;
import com.bellelor.wuyetong.myControl.HomeMiniTitleBar;
import com.bellelor.wuyetong.myControl.HomeTitleBar;
import com.bellelor.wuyetong.qrCode.QRCodeActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab. A five-column grid of menu items, a full title bar and a mini title bar that swap on
 * scroll, and an unread-message badge shown on both bars.
 */
public class HomeFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private HomeGridAdapter mAdapter;
    private HomeTitleBar titleBar;
    private HomeMiniTitleBar homeMiniTitleBar;
    private Handler mHandler;
    /**
     * Kept in a field so onDestroyView can interrupt the polling loop.
     */
    private Thread pollThread;

    //数据
    private LinkedHashMap<String, ArrayList<HomeItem>> groupMap = new LinkedHashMap<>();
    //每个grp的子项的List
    private ArrayList<HomeItem> childList;

    private String strMsgCount="0";


    private View.OnClickListener findOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //跳转至 搜索页
            Intent intent = new Intent(getActivity(), FindActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener messageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //跳转至消息分组页面
            Intent intent = new Intent(getActivity(), MsgGroupActivity.class);
            // Started from the fragment, so request 10010 returns to this fragment's
            // onActivityResult, which refreshes both badges.
            startActivityForResult(intent, 10010);
        }
    };

    private View.OnClickListener saoyisaoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), QRCodeActivity.class);
            // Started from the activity, so result 20010 goes to the activity's onActivityResult,
            // not this fragment's.
            getActivity().startActivityForResult(intent, 20010);
        }
    };

    private View.OnClickListener qiandaoOnClickListener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), TokenActivity.class);
            intent.putExtra("title","移动考勤");
            intent.putExtra("url",GlobalData.getGlobal_ServiceUrl()+"vue/#/app/daka/daka");
            intent.putExtra("data","{}");
            getActivity().startActivity(intent);
        }
    };

    private View.OnClickListener ribaoOnClickListener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("title","工作日报");
            // A relative path without the service base URL, unlike the attendance entry, which
            // prefixes it.
            intent.putExtra("url","Mobile/Personal/MyDayInfo");
            intent.putExtra("menu","");
            getActivity().startActivity(intent);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the views exist. Its handler messages are processed on the main thread only
        // after this method returns, so titleBar and homeMiniTitleBar are assigned by then.
        refreshMsgCount();

        View view = inflater.inflate(R.layout.fragment_home,container,false);

        //获取RecyclerView对象
        mRecyclerView = view.findViewById(R.id.fragment_home_recycler_view);
        //设置布局管理器
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false);
        // Types 1–3 and any unknown type fill the whole 5-span row. Type 4 takes one span, so five
        // type-4 items share a row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型4的项占一格，其余占满整行
                switch (mAdapter.getItemViewType(position)) {
                    case 1:
                    case 2:
                    case 3:
                        return 5;
                    case 4:
                        return 1;
                    default:
                        return 5;
                }
            }
        });
        mRecyclerView.setLayoutManager(manager);
        //设置adapter
        mAdapter = new HomeGridAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setList(GlobalData.addAllHomeItem());

        titleBar=view.findViewById(R.id.fragment_home_titlebar);
        homeMiniTitleBar=view.findViewById(R.id.fragment_homemini_titlebar);

        titleBar.setMessageOnClickListener(messageOnClickListener);
        titleBar.setSearchTextOnClickListener(findOnClickListener);

        homeMiniTitleBar.setSaoYiSaoImageViewClickListener(saoyisaoOnClickListener);
        homeMiniTitleBar.setRiBaoImageViewClickListener(ribaoOnClickListener);
        homeMiniTitleBar.setQianDaoImageViewClickListener(qiandaoOnClickListener);

        homeMiniTitleBar.setChaZhaoImageViewClickListener(findOnClickListener);
        homeMiniTitleBar.setMsgImageViewClickListener(messageOnClickListener);

        mRecyclerView.addOnScrollListener(onScrollListener);

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v(GlobalData.getTag(), "HomeFragment Result requestCode:"+requestCode+"  resultCode:"+resultCode);
        switch (requestCode){
            // Shows the count currently held in GlobalData; no request is made here.
            case 10010:
                titleBar.setMessageCount(GlobalData.getMsgCount());
                homeMiniTitleBar.setMsgCount(GlobalData.getMsgCount());
                break;
        }
    }

    //刷新消息条数
    private void refreshMsgCount() {
        mHandler = new MyHandler(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = GlobalData.getGlobal_ServiceUrl()+"ThirdAPI/Msg/UserMsgAllNum";
                String data="{\"Token\":\""+GlobalData.getToken()+"\"}";

                HttpHelper httpHelper = new HttpHelper();
                String html = httpHelper.getHtml(url, data, true, "utf-8");

                // Runs on the worker thread and writes strMsgCount before posting message 1, which
                // reads it. If the reply is not "y", the badge keeps "0" or the previous value.
                setMsgCount(html);
                mHandler.sendEmptyMessage(1);
            }
        }).start();

        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(true) {
                    try {
                        Thread.sleep(20000);
                        mHandler.sendEmptyMessage(2);
                    } catch (InterruptedException e) {
                        // An interrupt during sleep is the loop's only exit.
                        return;
                    }
                }
            }
        });
        pollThread.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the polling so it no longer posts updates for title bars that have been torn down.
        pollThread.interrupt();
    }

    /**
     * Message 1 shows the count from the one-off request. Message 2 shows GlobalData's count from
     * the polling loop.
     */
    private static class MyHandler extends Handler {
        private WeakReference<HomeFragment> mWeakReference;

        public MyHandler(HomeFragment fragment) {
            mWeakReference = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mWeakReference.get().titleBar.setMessageCount(mWeakReference.get().strMsgCount);
                    mWeakReference.get().homeMiniTitleBar.setMsgCount(mWeakReference.get().strMsgCount);
                    break;
                case 2:
                    mWeakReference.get().titleBar.setMessageCount(GlobalData.getMsgCount());
                    mWeakReference.get().homeMiniTitleBar.setMsgCount(GlobalData.getMsgCount());
                    break;
            }
        }
    }

    /**
     * Only Status "y" updates the count. Data is kept as a string in both the field and
     * GlobalData. A missing key throws JSONException, which is caught, and the count is left
     * unchanged.
     */
    private void setMsgCount(String html) {
        try {
            JSONObject jsonObject=new JSONObject(html);
            boolean state=jsonObject.getString("Status").equals("y");
            if (state)
            {
                strMsgCount=jsonObject.getString("Data");
                GlobalData.setMsgCount(strMsgCount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds 7 groups, "分组1" to "分组7", each holding 7 items, "Item1" to "Item7".
     */
    private void initData() {
        for (int i = 1; i < 8; i++) {
            childList = new ArrayList<>();
            for (int j = 1; j < 8; j++) {
                HomeItem childModel = new HomeItem("Item" + j, false, "1");
                childList.add(childModel);
            }
            groupMap.put("分组" + i, childList);
        }
    }

    //RecyclerView滑动到顶部悬浮
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.i("onScrollStateChanged",""+newState);
            // The top of the first attached child, which goes negative as it scrolls under the top
            // edge.
            int top = recyclerView.getChildAt(0).getTop();
            Log.i("top",""+top);

            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int findFirstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            Log.i("findFirstCompletely",""+findFirstCompletelyVisibleItem);
            int findFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            Log.i("findFirstVisibleItem",""+findFirstVisibleItem);

            if(newState==RecyclerView.SCROLL_STATE_IDLE) {
                // When idle with the first item partly visible, snap. Within 100 px (top >= -100),
                // scroll back by top to show it whole. Otherwise scroll by 250 + top, e.g. top =
                // -180 scrolls 70 px further.
                if (findFirstVisibleItem == 0) {
                    if( top >= -100){
                        titleBar.setVisibility(View.VISIBLE);
                        homeMiniTitleBar.setVisibility(View.GONE);
                        Log.i("item1","top>=-100");
                        recyclerView.smoothScrollBy(0,top);
                    }else {
                        titleBar.setVisibility(View.GONE);
                        homeMiniTitleBar.setVisibility(View.VISIBLE);
                        Log.i("item1","top<100");
                        recyclerView.smoothScrollBy(0,250+top);
                    }
                } else {
                    // First item fully scrolled away: only the mini bar shows.
                    titleBar.setVisibility(View.GONE);
                    homeMiniTitleBar.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
