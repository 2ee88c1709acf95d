/*
 * Wraps the my_home_titlebar layout with a search field, a message image and a message count text;
 * the owning screen attaches click handlers and updates the count after construction.
 */
package com.bellelor.wuyetong.myControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellelor.wuyetong.R;

public class HomeTitleBar extends RelativeLayout {
    private TextView tv_messagecount;
    private EditText et_searchText;
    private ImageView iv_message;

    public HomeTitleBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        View thisMainView = LayoutInflater.from(context).inflate(R.layout.my_home_titlebar, this);
        tv_messagecount = thisMainView.findViewById(R.id.titlebar_home_et_msg);
        et_searchText = thisMainView.findViewById(R.id.titlebar_home_et_search);
        iv_message = thisMainView.findViewById(R.id.titlebar_home_iv_msg);
    }

    /**
     * 在标题中设置信息的数量。
     * @param count 消息数，为"0"时隐藏
     */
    public void setMessageCount(String count) {
        // Compares text, not numbers: "5" shows the badge with 5, "0" hides it while still storing
        // "0", and null throws.
        if (count.equals("0")) {
            tv_messagecount.setText(count);
            tv_messagecount.setVisibility(INVISIBLE);
        } else {
            tv_messagecount.setText(count);
            tv_messagecount.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置搜索框的点击事件
     *
     * @param listener 监听的实现过程
     */
    public void setSearchTextOnClickListener(OnClickListener listener) {
        // Each call replaces the earlier listener on the search field; null removes it.
        et_searchText.setOnClickListener(listener);
    }

    /**
     * 设置信息的点击事件
     *
     * @param listener 监听的实现过程
     */
    public void setMessageOnClickListener(OnClickListener listener) {
        iv_message.setOnClickListener(listener);
    }
}
