/*
 * Lets the user search the workmate list held in GlobalData by name and open a contact page for a
 * match. onCreate points the title bar's back and cancel views at finish, binds the ListView to an
 * ArrayAdapter over the shared found list, and adds a text watcher to the search field. Each edit
 * refills found from GlobalData.getWorkmateList() and notifies the adapter. A row tap reads the
 * same list by position and starts TokenActivity with the contact page URL and the row's
 * OperatorID as JSON data.
 */
package com.bellelor.wuyetong;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.model.WorkMateItem;
import com.bellelor.wuyetong.myControl.FindTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds colleagues by name as the user types.
 */
public class FindActivity extends AppCompatActivity
{
    /**
     * This is the list the adapter was given, and the watcher clears and refills this same
     * instance rather than replacing it, so the adapter and the click handler both see every edit.
     */
    private List<WorkMateItem> found = new ArrayList<>();
    private ArrayAdapter<WorkMateItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }

        FindTitleBar titleBar = findViewById(R.id.find_titlebar);
        View.OnClickListener close = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        };
        titleBar.setBackImageViewClickListener(close);
        titleBar.setCancelTexClickListener(close);

        ListView listView = findViewById(R.id.find_list);
        adapter = new ArrayAdapter<WorkMateItem>(this, R.layout.item_list_workmate, found)
        {
            @NonNull
            @Override
            public View getView(int i, View view, @NonNull ViewGroup viewGroup)
            {
                WorkMateItem workmate = getItem(i);
                // A recycled row is reused, and a new row is inflated only when view is null. The
                // image URL is the service root plus the item's relative path, with a placeholder
                // while it loads and a fallback image if it fails.
                if (view == null)
                {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_workmate, viewGroup, false);
                }
                Glide.with(getContext())
                        .load(GlobalData.getGlobal_ServiceUrl() + workmate.getImageUrl())
                        .placeholder(R.mipmap.default_photo)
                        .error(R.mipmap.default2)
                        .into((ImageView) view.findViewById(R.id.item_list_workmate_image));
                ((TextView) view.findViewById(R.id.item_list_workmate_name)).setText(workmate.getName());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position i indexes found directly, which lines up because the adapter shows
                // exactly this list in the same order.
                WorkMateItem workmate = found.get(i);
                Intent intent = new Intent(FindActivity.this, TokenActivity.class);
                intent.putExtra("title", "联系人信息");
                intent.putExtra("url", GlobalData.getGlobal_ServiceUrl() + "vue/#/app/Maillist/tongshi");
                // The data extra is a one-key JSON object, which TokenActivity turns into an
                // OperatorID query parameter.
                intent.putExtra("data", "{\"OperatorID\":\"" + workmate.getOperatorID() + "\"}");
                startActivity(intent);
            }
        });

        ((EditText) findViewById(R.id.titlebar_find_text)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String text = s.toString().trim();
                found.clear();
                for (WorkMateItem item : GlobalData.getWorkmateList())
                {
                    // An empty or all-blank query yields no results rather than every workmate.
                    // Group rows are skipped, and the match is a case-sensitive substring test.
                    if (!text.equals("") && !item.isGroup() && item.getName().contains(text))
                    {
                        found.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
