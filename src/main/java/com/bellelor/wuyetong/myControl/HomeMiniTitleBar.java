/*
 * Wraps the my_homesmall_titlebar layout, which carries a message count text and five images.
 * After inflation the owning screen sets click handlers on each image and updates the count
 * through setMsgCount, which shows the count text for any value other than "0".
 */
package com.bellelor.wuyetong.myControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellelor.wuyetong.R;

public class HomeMiniTitleBar extends RelativeLayout {
    private TextView tv_messagecount;
    private ImageView iv_saoyisao, iv_ribao, iv_qiandao, iv_chazhao, iv_msg;

    public HomeMiniTitleBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        // Inflating into this attaches the layout to the bar, so the views found next are its own
        // children.
        View thisMainView = LayoutInflater.from(context).inflate(R.layout.my_homesmall_titlebar, this);
        tv_messagecount = thisMainView.findViewById(R.id.titlebar_homemini_tv_msg);
        iv_saoyisao = thisMainView.findViewById(R.id.titlebar_homemini_saoyisao);
        iv_ribao = thisMainView.findViewById(R.id.titlebar_homemini_ribao);
        iv_qiandao = thisMainView.findViewById(R.id.titlebar_homemini_qiandao);
        iv_chazhao = thisMainView.findViewById(R.id.titlebar_homemini_chazhao);
        iv_msg = thisMainView.findViewById(R.id.titlebar_homemini_iv_image);
    }

    /**
     * 设置消息的条数
     * @param count 键入的消息数
     */
    public void setMsgCount(String count) {
        // Only the exact string "0" hides the count; "00", " 0" or an empty string still show, and
        // a null count throws. The text is set in both branches so the view holds the current
        // value even while hidden.
        if (count.equals("0")){
            tv_messagecount.setText(count);
            tv_messagecount.setVisibility(INVISIBLE);
        }else{
            tv_messagecount.setText(count);
            tv_messagecount.setVisibility(VISIBLE);
        }
    }

    public void setSaoYiSaoImageViewClickListener(OnClickListener listener) {
        iv_saoyisao.setOnClickListener(listener);
    }

    public void setRiBaoImageViewClickListener(OnClickListener listener) {
        iv_ribao.setOnClickListener(listener);
    }

    public void setQianDaoImageViewClickListener(OnClickListener listener) {
        iv_qiandao.setOnClickListener(listener);
    }

    public void setChaZhaoImageViewClickListener(OnClickListener listener) {
        iv_chazhao.setOnClickListener(listener);
    }

    /**
     * 设置消息的点击事件
     *
     * @param listener 监听的实现过程
     */
    public void setMsgImageViewClickListener(OnClickListener listener) {
        iv_msg.setOnClickListener(listener);
    }
}
