/*
 * Shows a web page that needs the session. The URL and title come from intent extras, the token is
 * appended as a query parameter, and each key of the JSON in the data extra is added URL-encoded.
 * The title bar's left icon and the back key both step back through the page history first, and
 * leave the activity only when there is no history left. The WebViewClient shows the loading
 * dialog when a page starts and puts the page's own title in the bar once it finishes.
 */
package com.bellelor.wuyetong;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.dialog.LoadingDialog;
import com.bellelor.wuyetong.myControl.CustomTitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web page that needs the login: the token and each key of the "data" extra go on the URL.
 */
public class TokenActivity extends AppCompatActivity
{
    private WebView webView;
    private TextView pageTitle;
    private LoadingDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }

        // The extras bundle must carry title, url and data, as FindActivity supplies them.
        Bundle bd = this.getIntent().getExtras();
        String title = bd.getString("title");
        String url = bd.getString("url");

        webView = findViewById(R.id.web_webview);
        pageTitle = findViewById(R.id.titlebar_main_title);
        ((CustomTitleBar) findViewById(R.id.web_titlebar)).setLeftIconOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (webView.canGoBack())
                {
                    webView.goBack();
                }
                else
                {
                    finish();
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // An empty title shows a loading label until onPageFinished replaces it with the page
        // title.
        pageTitle.setText(title.equals("") ? "加载中" : title);
        loadDialog = new LoadingDialog.Builder(this).setMessage("正在加载...").setCancelable(true).setCancelOutside(false).create();

        // The separator depends on whether the URL already has a "?": "a?x=1" gets "&Token=" and
        // "a" gets "?Token=". A hash route with no "?" gets "?Token=" appended after the route.
        String urlAll = url + ((url.indexOf("?") != -1) ? "&Token=" : "?Token=") + GlobalData.getToken();
        try
        {
            JSONObject data = new JSONObject(bd.getString("data"));
            Iterator<String> keys = data.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                // Keys and values are encoded as UTF-8, so {"OperatorID":"7"} adds
                // "&OperatorID=7". A data extra that is not valid JSON leaves only the token on
                // the URL.
                urlAll += "&" + URLEncoder.encode(key, "utf-8") + "=" + URLEncoder.encode(data.getString(key), "utf-8");
            }
        }
        catch (JSONException | UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        Log.v(GlobalData.getTag(), urlAll);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(urlAll);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private final WebViewClient webViewClient = new WebViewClient()
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon)
        {
            super.onPageStarted(view, url, facIcon);
            loadDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            pageTitle.setText(view.getTitle());
            loadDialog.cancel();
        }
    };
}
