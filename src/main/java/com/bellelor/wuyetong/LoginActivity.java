/*
 * Collects the service address, account and password, logs in on a worker thread, and moves to
 * FirstActivity on success. The click listener checks the input and stores the base URL in
 * GlobalData before login starts the thread. The thread posts what 1 for success, or what 2 with a
 * message, to MyHandler on the main thread. On success the thread first saves OperatorID and token
 * to GlobalData and fetches the main, work and workmate data through LoginTools, so FirstActivity
 * finds them ready. MyHandler then saves the token and finishes.
 */
package com.bellelor.wuyetong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.Tools.HttpHelper;
import com.bellelor.wuyetong.Tools.LoginTools;
import com.bellelor.wuyetong.Tools.ToastUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity
{
    private EditText urlText;
    private EditText nameText;
    private EditText passwordText;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }

        mHandler = new MyHandler(this);
        urlText = findViewById(R.id.login_url);
        nameText = findViewById(R.id.login_name);
        passwordText = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(loginOnClickListener);
    }

    private final View.OnClickListener loginOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            String name = nameText.getText().toString().trim();
            String password = passwordText.getText().toString();
            // The name is trimmed but the password is not, so a password made only of spaces
            // passes this check.
            if (name.equals("") || password.equals(""))
            {
                ToastUtil.showShort(LoginActivity.this, "请输入账号和密码");
                return;
            }
            String url = urlText.getText().toString().trim();
            // Adds a trailing slash when one is missing so that endpoint paths can be appended
            // directly; an address that already ends in a slash is kept as typed.
            GlobalData.setGlobal_ServiceUrl(url.endsWith("/") ? url : url + "/");
            login(name, password);
        }
    };

    private void login(final String name, final String password)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                HttpHelper httpHelper = new HttpHelper();
                String serviceUrl = GlobalData.getGlobal_ServiceUrl();
                Message msg = Message.obtain();
                try
                {
                    JSONObject body = new JSONObject();
                    body.put("LoginName", name);
                    body.put("Password", password);
                    String result = httpHelper.getHtml(serviceUrl + "Mobile/User/Login", body.toString(), true, "utf-8");
                    // HttpHelper answers "" on any failure, and that is read here as no connection
                    // instead of being parsed.
                    JSONObject answer = result.equals("") ? null : new JSONObject(result);
                    if (answer == null)
                    {
                        msg.what = 2;
                        msg.obj = "无法连接服务器";
                    }
                    else if (answer.getString("Status").equals("y"))
                    {
                        JSONObject data = answer.getJSONObject("Data");
                        GlobalData.setGlobal_OperaID(data.getString("OperatorID"));
                        GlobalData.setToken(data.getString("Token"));
                        LoginTools.buildMainData(data);
                        // The work and workmate lists are fetched only after the token and
                        // OperatorID are stored, because the work request takes oid from
                        // GlobalData.
                        LoginTools.buildWorkData(httpHelper.getHtml(serviceUrl + "Mobile/User/MyWorkList", "oid=" + GlobalData.getGlobal_OperaID(), true, "utf-8"));
                        LoginTools.buildWorkmateData(httpHelper.getHtml(serviceUrl + "Mobile/User/GetUserList", "", true, "utf-8"));
                        msg.what = 1;
                    }
                    else
                    {
                        msg.what = 2;
                        msg.obj = answer.getString("Info");
                    }
                }
                catch (JSONException e)
                {
                    // Any JSONException from building the body or reading Status, Data or Info
                    // ends up as the generic failure toast.
                    e.printStackTrace();
                    msg.what = 2;
                    msg.obj = "登录失败";
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The class is static and holds only a weak reference, so a pending message does not keep a
     * finished LoginActivity alive.
     */
    private static class MyHandler extends Handler
    {
        private WeakReference<LoginActivity> mWeakReference;

        public MyHandler(LoginActivity act)
        {
            mWeakReference = new WeakReference<LoginActivity>(act);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            LoginActivity act = mWeakReference.get();
            switch (msg.what)
            {
                case 1:
                    // The token is written to the myshared preferences under the key Token before
                    // FirstActivity starts, and the logout test checks that same key.
                    act.getSharedPreferences("myshared", MODE_PRIVATE).edit().putString("Token", GlobalData.getToken()).apply();
                    act.startActivity(new Intent(act, FirstActivity.class));
                    act.finish();
                    break;
                case 2:
                    ToastUtil.showShort(act, msg.obj.toString());
                    break;
            }
        }
    }
}
