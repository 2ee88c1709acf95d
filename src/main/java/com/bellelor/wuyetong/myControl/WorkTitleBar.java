/*
 * Wraps the my_work_titlebar layout and exposes its single find image, whose click handler the
 * owning screen supplies through setFindImageViewClickListener.
 */
package com.bellelor.wuyetong.myControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bellelor.wuyetong.R;

public class WorkTitleBar extends RelativeLayout {
    private ImageView iv_find;

    public WorkTitleBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        View thisMainView = LayoutInflater.from(context).inflate(R.layout.my_work_titlebar, this);
        // The lookup happens once at construction; the listener setter relies on this field being
        // filled.
        iv_find = thisMainView.findViewById(R.id.titlebar_work_iv_find);
    }

    public void setFindImageViewClickListener(OnClickListener listener) {
        iv_find.setOnClickListener(listener);
    }
}
