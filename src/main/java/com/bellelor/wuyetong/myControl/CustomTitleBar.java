/*
 * Builds a title bar from the my_titlebar layout with a title text and a left and right image. The
 * constructor inflates the layout, then init reads XML attributes for the title, images and which
 * images to hide. Afterwards callers attach click handlers, change the title, or load the right
 * icon from a URL, which makes that icon visible again.
 */
package com.bellelor.wuyetong.myControl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellelor.wuyetong.R;
import com.bellelor.wuyetong.Tools.GlobalData;

public class CustomTitleBar extends RelativeLayout {
    private ImageView ivBack;
    private ImageView ivMore;
    private TextView tvTitle;

    private Context mContext;

    public CustomTitleBar(Context context, AttributeSet vSet) {
        super(context, vSet);
        initView(context, vSet);
    }

    private void initView(Context context, AttributeSet vSet) {
        // With this as root, the layout is attached to the bar, so the lookups below search its
        // own children.
        View mainView = LayoutInflater.from(context).inflate(R.layout.my_titlebar, this);
        ivBack = mainView.findViewById(R.id.titlebar_left_img);
        tvTitle = mainView.findViewById(R.id.titlebar_main_title);
        ivMore = mainView.findViewById(R.id.titlebar_right_img);

        mContext = context;
        init(context, vSet);
    }

    /**
     * 从布局属性读取标题、左右图片和显示方式。
     * 显示方式：1 隐藏右侧图片；2 隐藏左侧图片；3（默认）左右图片都隐藏。
     */
    public void init(Context context, AttributeSet vSet) {

        TypedArray typedArray = context.obtainStyledAttributes(vSet, R.styleable.CustomTitleBar);
        String title = typedArray.getString(R.styleable.CustomTitleBar_title_text);
        int leftRes = typedArray.getResourceId(R.styleable.CustomTitleBar_left_image, R.mipmap.left);
        int rightRes = typedArray.getResourceId(R.styleable.CustomTitleBar_right_image, R.mipmap.menu);
        int disPlayType = typedArray.getInt(R.styleable.CustomTitleBar_title_type, 3);
        // All values are read before recycle; the array must not be used after this call.
        typedArray.recycle();

        tvTitle.setText(title);
        ivBack.setImageResource(leftRes);
        ivMore.setImageResource(rightRes);
        // Any other value, such as 0, leaves both images visible; INVISIBLE keeps their layout
        // space, and init never sets VISIBLE, so a second call cannot re-show an image hidden
        // earlier.
        if (disPlayType == 1) {
            ivMore.setVisibility(INVISIBLE);
        } else if (disPlayType == 2) {
            ivBack.setVisibility(INVISIBLE);
        } else if (disPlayType == 3) {
            ivMore.setVisibility(INVISIBLE);
            ivBack.setVisibility(INVISIBLE);
        }
    }

    public void SetRightButtonIcon(String url){
        // A url without "http" anywhere in it is taken as relative and prefixed with the service
        // base URL, e.g. "/img/a.png" becomes the base plus "/img/a.png"; a null url throws here.
        if (url.indexOf("http") < 0) {
            url = GlobalData.getGlobal_ServiceUrl() + url;
        }
        ivMore.setVisibility(View.VISIBLE);
        Glide.with(mContext)
                .load(url)
                .placeholder(R.mipmap.menu)
                .error(R.mipmap.menu)
                .into(ivMore);
    }
    public void setLeftIconOnClickListener(OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }

    public void setRightIconOnClickListener(OnClickListener listener) {
        ivMore.setOnClickListener(listener);
    }

    public void setTitle(String tvt) {
        tvTitle.setText(tvt);
    }
}
