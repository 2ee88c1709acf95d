/*
 * Wraps the my_workmate_titlebar layout, keeping a reference to its find image so the owning
 * screen can set that image's click handler.
 */
package com.bellelor.wuyetong.myControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bellelor.wuyetong.R;

public class WorkmateTitleBar extends RelativeLayout {
    private ImageView imageView;

    public WorkmateTitleBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        View thisMainView = LayoutInflater.from(context).inflate(R.layout.my_workmate_titlebar, this);
        imageView = thisMainView.findViewById(R.id.titlebar_workmate_iv_find);
    }

    /**
     * Each call replaces the earlier handler on the find image; a null listener removes it.
     */
    public void setFindOnClickListener(OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }
}
