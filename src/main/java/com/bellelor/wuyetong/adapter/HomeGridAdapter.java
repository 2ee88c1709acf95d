/*
 * Feeds a RecyclerView home screen from one flat HomeItem list, where each item's vType picks a
 * row layout: a head with three shortcut buttons, a notice, a group title, a grid entry, or a
 * notice with read count and date. Grouped input is flattened by placing a title item before each
 * non-empty group. Binding fills in text and badges and attaches click listeners. These open
 * WebActivity, TokenActivity or QRCodeActivity with title, url, data and menu extras, and relative
 * urls get the global service URL as a prefix.
 */
package com.bellelor.wuyetong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellelor.wuyetong.R;
import com.bellelor.wuyetong.TokenActivity;
import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.WebActivity;
import com.bellelor.wuyetong.model.HomeItem;
import com.bellelor.wuyetong.qrCode.QRCodeActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This flat list drives position, view type and count. It starts empty so the map form of
     * setList can append to it, while the list form replaces it.
     */
    private List<HomeItem> mList = new ArrayList<>();
    private LayoutInflater inflater;
    public static final int GROUP_ITEM_TYPE = 1;
    public static final int CHILD_ITEM_TYPE = 2;

    /**
     * Used to start activities and as Glide's context. The scan button casts it to Activity, so it
     * must be one whenever a head row is shown.
     */
    private Context mContext;

    public HomeGridAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Appends, in the map's insertion order, a title item made from each key, followed by that
     * key's items. A key with an empty list adds nothing, not even its title, and nothing is
     * cleared first. For example, {"A":[x,y], "B":[]} on an empty list gives [title A, x, y].
     */
    public void setList(LinkedHashMap<String,ArrayList<HomeItem>> list) {
        for (String name : list.keySet()) {
            if (list.get(name).size() > 0) {
                mList.add(new HomeItem(name, true));
            }
            mList.addAll(list.get(name));
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the caller's list object itself as the backing list. A null list is allowed, since
     * getItemCount treats it as empty.
     */
    public void setList(List<HomeItem> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the item, so items need vType 1 to 5 to get a specific
        // layout; other values fall back to the group layout.
        return mList.get(position).getVType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        Log.i("viewType", viewType + "");
        // 1 is the head, 2 a notice, 3 a group title, 4 a grid entry and 5 a notice with read
        // count. Unknown types build a GroupViewHolder, which matches the default branch of
        // onBindViewHolder, so that cast holds.
        switch (viewType) {
            case 1:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_home_head, parent, false);
                viewHolder = new HomeHead(view1);
                break;
            case 2:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_home_notice, parent, false);
                viewHolder = new HomeNotice(view2);
                break;
            case 3:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_homefragment, parent, false);
                viewHolder = new GroupViewHolder(view3);
                break;
            case 4:
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_home_item, parent, false);
                viewHolder = new ChildViewHolder(view4);
                break;
            case 5:
                View view5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_home_wuyenotice, parent, false);
                viewHolder = new HomeWuyeNotice(view5);
                break;
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_homefragment, parent, false);
                viewHolder = new GroupViewHolder(view);
        }
        return viewHolder;
    }

    //2.绑定View的数据
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is final so the listeners below capture this position's item. Listeners are
        // reset on every bind because a recycled holder would otherwise keep an earlier row's
        // listener.
        final HomeItem bean = mList.get(position);
        int viewType = holder.getItemViewType();
        Log.i("onBindViewHolder", viewType + "");
        switch (viewType) {
            case 1:
                HomeHead homeHead = (HomeHead) holder;
                // All three buttons share one listener, which tells them apart by view tag.
                homeHead.ll_saoyisao.setOnClickListener(headItemOnClickListener);
                homeHead.ll_ribao.setOnClickListener(headItemOnClickListener);
                homeHead.ll_qiandao.setOnClickListener(headItemOnClickListener);
                break;
            case 2:
                HomeNotice homeNotice = (HomeNotice) holder;
                homeNotice.tv_title.setText(bean.getName());
                homeNotice.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A notice opens TokenActivity with a fixed title, the item's url made
                        // absolute, and empty JSON data.
                        Intent intent = new Intent(mContext, TokenActivity.class);
                        intent.putExtra("title", "通知");
                        intent.putExtra("url", GlobalData.getGlobal_ServiceUrl() + bean.getUrl());
                        intent.putExtra("data", "{}");
                        mContext.startActivity(intent);
                    }
                });

                break;

            case 5:
                HomeWuyeNotice homeWuyeNotice = (HomeWuyeNotice) holder;
                homeWuyeNotice.tv_title.setText(bean.getName());
                // For this row type, the badge holds the read count and the key holds the date
                // text.
                homeWuyeNotice.tv_readTimes.setText(bean.getBadge());
                homeWuyeNotice.tv_date.setText(bean.getKey());
                break;
            // Type 3 and any unlisted type share the group title binding.
            case 3:
            default:
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                groupViewHolder.tv_groupName.setText(bean.getName());
                break;
            case 4:
                ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                childViewHolder.tv_name.setText(bean.getName());
                // A badge of "0" hides the counter. The else branch must restore visibility
                // because a recycled holder may have been hidden by an earlier row. getBadge must
                // not return null here.
                if (bean.getBadge().equals("0")) {
                    childViewHolder.tv_badge.setVisibility(View.INVISIBLE);
                } else {
                    childViewHolder.tv_badge.setVisibility(View.VISIBLE);
                    childViewHolder.tv_badge.setText(bean.getBadge());
                }
                childViewHolder.tv_badge.setBackgroundResource(R.drawable.badge_red);


                Glide.with(mContext).load(GlobalData.getGlobal_ServiceUrl() + bean.getIcon()).placeholder(R.mipmap.default2).error(R.mipmap.default2).into(childViewHolder.iv_icon);
                childViewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tag 1 opens WebActivity with the url as given. Any other tag opens
                        // TokenActivity with the url prefixed by the service URL, and both pass
                        // the item's menu.
                        if (bean.getTag() == 1) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("title", bean.getName());
                            intent.putExtra("url", bean.getUrl());
                            intent.putExtra("menu", bean.getMenu());
                            intent.putExtra("data", "{}");
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, TokenActivity.class);
                            intent.putExtra("title", bean.getName());
                            intent.putExtra("url", GlobalData.getGlobal_ServiceUrl() + bean.getUrl());
                            intent.putExtra("data", "{}");
                            intent.putExtra("menu", bean.getMenu());
                            mContext.startActivity(intent);
                        }
                    }
                });
        }
    }


    //3.得到View的个数
    @Override
    public int getItemCount() {
        // The null check covers a null list passed to setList(List).
        return mList == null ? 0 : mList.size();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView tv_groupName;

        public GroupViewHolder(View view) {
            super(view);
            System.err.println("GroupViewHolder");
            this.tv_groupName = view.findViewById(R.id.item_grid_home_title);
        }
    }

    /**
     * Only the icon of a grid entry receives a click listener; the name and badge do not.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_badge;
        ImageView iv_icon;

        public ChildViewHolder(View view) {
            super(view);
            this.tv_name = view.findViewById(R.id.item_grid_home_name);
            this.tv_badge = view.findViewById(R.id.item_grid_home_badge);
            this.iv_icon = view.findViewById(R.id.item_grid_home_icon);
        }
    }

    class HomeWuyeNotice extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_readTimes;
        TextView tv_date;

        public HomeWuyeNotice(View view) {
            super(view);
            this.tv_title = view.findViewById(R.id.home_wuyenotice_title);
            this.tv_readTimes = view.findViewById(R.id.home_wuyenotice_readtimes);
            this.tv_date = view.findViewById(R.id.home_wuyenotice_date);
        }

    }

    /**
     * The whole notice layout is the click target, not just the title.
     */
    class HomeNotice extends RecyclerView.ViewHolder {
        TextView tv_title;
        ConstraintLayout layout;

        public HomeNotice(View view) {
            super(view);
            this.tv_title = view.findViewById(R.id.home_notice_title);
            this.layout = view.findViewById(R.id.home_notice_layout);
        }

    }

    class HomeHead extends RecyclerView.ViewHolder {
        LinearLayout ll_saoyisao, ll_ribao, ll_qiandao;

        public HomeHead(View view) {
            super(view);
            System.err.println("HomeHead");
            this.ll_saoyisao = view.findViewById(R.id.home_head_saoyisao);
            this.ll_qiandao = view.findViewById(R.id.home_head_qiandao);
            this.ll_ribao = view.findViewById(R.id.home_head_dayreport);
        }
    }

    /**
     * Dispatches head clicks on the view's tag string. saoyisao starts QRCodeActivity for a result
     * with request code 20010, which returns to the hosting activity's onActivityResult. ribao
     * opens WebActivity with a relative day-report path. qiandao opens TokenActivity at an
     * absolute attendance page. Every head button must carry a tag because toString is called on
     * it, and an unmatched tag does nothing.
     */
    private View.OnClickListener headItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag().toString().equals("saoyisao")) {
                Intent intent = new Intent(mContext, QRCodeActivity.class);
                ((Activity) mContext).startActivityForResult(intent, 20010);
            } else if (view.getTag().toString().equals("ribao")) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "工作日报");
                intent.putExtra("url", "Mobile/Personal/MyDayInfo");
                intent.putExtra("menu", "");


                mContext.startActivity(intent);

            } else if (view.getTag().toString().equals("qiandao")) {
                Intent intent = new Intent(mContext, TokenActivity.class);
                intent.putExtra("title", "移动考勤");
                intent.putExtra("url", GlobalData.getGlobal_ServiceUrl() + "vue/#/app/daka/daka");
                intent.putExtra("data", "{}");
                mContext.startActivity(intent);
            }
        }
    };
}
