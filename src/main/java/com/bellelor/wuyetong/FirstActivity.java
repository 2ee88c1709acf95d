/*
 * Main screen after login: it sends the user to LoginActivity when GlobalData holds no token.
 * Otherwise it shows a tab strip whose children switch among four fragments in one container.
 * showTab recolors every tab, hides the fragment now shown, and shows the fragment tagged "tab"
 * plus the index, creating and adding it the first time. Because fragments are looked up by tag,
 * one that the fragment manager already holds is reused rather than added twice. It also toasts
 * the text that a scan returns.
 */
package com.bellelor.wuyetong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.Tools.ToastUtil;
import com.bellelor.wuyetong.mainFragment.AboutMeFragment;
import com.bellelor.wuyetong.mainFragment.HomeFragment;
import com.bellelor.wuyetong.mainFragment.WorkFragment;
import com.bellelor.wuyetong.mainFragment.WorkmateFragment;

public class FirstActivity extends AppCompatActivity
{
    private ViewGroup tabs;
    private Fragment shownFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //未登录时进入登录页
        if (GlobalData.getToken() == null || GlobalData.getToken().equals(""))
        {
            // Finishing after starting the login screen keeps this activity from staying beneath
            // it, and the return skips all the layout work below.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_first);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }

        tabs = findViewById(R.id.first_tabs);
        // The tab index is the child's position in first_tabs, and showTab casts every child to
        // TextView, so each child must be a TextView.
        for (int i = 0; i < tabs.getChildCount(); i++)
        {
            final int index = i;
            tabs.getChildAt(i).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showTab(index);
                }
            });
        }
        showTab(0);
    }

    //首页 工作 同事 我的：每个页面第一次点击时创建，之后显示隐藏
    private void showTab(int index)
    {
        for (int i = 0; i < tabs.getChildCount(); i++)
        {
            ((TextView) tabs.getChildAt(i)).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.tabSelectedTextColor : R.color.tabTextColor));
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (shownFragment != null)
        {
            transaction.hide(shownFragment);
        }
        shownFragment = manager.findFragmentByTag("tab" + index);
        if (shownFragment == null)
        {
            // Indexes 0 to 2 map to the home, work and workmate fragments, and any other index,
            // such as 3, gets AboutMeFragment.
            shownFragment = index == 0 ? new HomeFragment() : index == 1 ? new WorkFragment()
                    : index == 2 ? new WorkmateFragment() : new AboutMeFragment();
            transaction.add(R.id.first_content, shownFragment, "tab" + index);
        }
        else
        {
            transaction.show(shownFragment);
        }
        // commitNow applies the change at once, so shownFragment and the manager agree before the
        // next tap.
        transaction.commitNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        //扫一扫结果
        if (requestCode == 20010 && resultCode == 20011)
        {
            ToastUtil.showShort(this, data.getStringExtra("result"));
        }
    }
}
