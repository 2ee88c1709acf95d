/*
 * Wraps the my_find_titlebar layout as a bar with a back image and a cancel text, and lets the
 * owning screen attach a click handler to each after construction.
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

public class FindTitleBar extends RelativeLayout {
    private ImageView iv_back;
    private TextView tv_cancel;

    public FindTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View thisMainView = LayoutInflater.from(context).inflate(R.layout.my_find_titlebar, this);
        iv_back = thisMainView.findViewById(R.id.titlebar_find_back);
        tv_cancel = thisMainView.findViewById(R.id.titlebar_find_cancel);
    }

    /**
     * Each call replaces any listener set before on the back image; passing null removes it.
     */
    public void setBackImageViewClickListener(OnClickListener listener) {
        iv_back.setOnClickListener(listener);
    }

    public void setCancelTexClickListener(OnClickListener listener) {
        tv_cancel.setOnClickListener(listener);
    }
}
