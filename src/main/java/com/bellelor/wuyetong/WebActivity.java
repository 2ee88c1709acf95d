/*
 * Hosts a server web page in a WebView and lets its scripts call native features through the
 * "JSCall" object. onCreate builds the page address, and JSCallMethod reads the "MethodType" of
 * each JSON request to start QR scanning, image upload, periodic location, a device id reply, or a
 * form exit. Results go back to the page as "javascript:" URLs. Those made off the main thread are
 * queued as what=1 messages for MyHandler, which loads them on the main thread. The upload runs in
 * a fixed order: UploadImage keeps the ID, the pick result (40020) goes to cropPic, and the crop
 * result (40010) goes to UpLoading, which reads that ID.
 */
package com.bellelor.wuyetong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bellelor.wuyetong.Tools.EquipmentUtil;
import com.bellelor.wuyetong.Tools.FileUtilcll;
import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.Tools.HttpHelper;
import com.bellelor.wuyetong.dialog.LoadingDialog;
import com.bellelor.wuyetong.myControl.CustomTitleBar;
import com.bellelor.wuyetong.qrCode.QRCodeActivity;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends AppCompatActivity
{
    //------------------------Control-------------------------------------------------------
    private WebView webView;            //web页面
    private CustomTitleBar titleBar;    //标题条
    private ConstraintLayout errorLayout;
    private TextView pageTitle;         //标题
    private LoadingDialog loadDialog;   //加载窗口
    //------------------------Value---------------------------------------------------------
    private String TitleName="加载中";
    /**
     * ID from the page's last uploadimage request, kept across the pick and crop activity round
     * trips and sent back in every upload state JSON; a new request overwrites it.
     */
    private String imageid;
    //-------------------------Tools--------------------------------------------------------
    Handler mHandler;
    /**
     * Current location client; beginLocation replaces it on each start, endLocation and onDestroy
     * stop and release it.
     */
    public AMapLocationClient mLocationClient=null;
    public AMapLocationClientOption mLocationOption=null;   //高德地图参数
    //---------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // The title bar from the layout takes the place of the action bar, so the action bar is
        // hidden.
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.hide();
        }

        // Built here on the main thread, so the handler uses the main looper and can touch the
        // WebView.
        mHandler = new MyHandler(this);
        // The caller must put "title" and "url" in the extras; "menu" is read too.
        Bundle bd = this.getIntent().getExtras();
        String title = bd.getString("title");
        String url = bd.getString("url");
        String menu = bd.getString("menu");

        webView = findViewById(R.id.web_webview);
        titleBar = findViewById(R.id.web_titlebar);
        errorLayout = findViewById(R.id.web_errorlaout);
        pageTitle = findViewById(R.id.titlebar_main_title);
        titleBar.setLeftIconOnClickListener(leftButtom_OnClickListener);

        //-------------------------------------------------------------------------------------
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Page scripts reach the bridge as JSCall.JSCallMethod(jsonText).
        webView.addJavascriptInterface(new JSInterface(), "JSCall");

        if(title.equals(""))
        {
            pageTitle.setText(TitleName);
        }
        else
        {
            pageTitle.setText(title);
        }

        loadDialog = new LoadingDialog.Builder(this).setMessage("正在加载...").setCancelable(true).setCancelOutside(false).create();

        // The operator id is always appended: "Home/Index" becomes base + "Home/Index?oid=" + id,
        // while "Home/Index?a=1" becomes base + "Home/Index?a=1&oid=" + id.
        String urlAll = GlobalData.getGlobal_ServiceUrl() + url + ((url.indexOf("?")!=-1)?"&oid=":"?oid=");
        urlAll += GlobalData.getGlobal_OperaID();
        Log.v(GlobalData.getTag(),urlAll);
        webView.loadUrl(urlAll);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A client exists only if the page started location at least once.
        if(mLocationClient != null)
        {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 20010 matches the launch in QRCode(), and 20011 is the scanner's result code. The
        // "result" text is quoted, so a scan like a"b arrives as {"error":0,"data":"a\"b"} and
        // cannot break the script; a null result becomes the string "null".
        if(requestCode==20010&&resultCode==20011)
        {
            Bundle bl = data.getExtras();
            String str = bl.getString("result");
            String json = "{\"error\":0,\"data\":"+JSONObject.quote(String.valueOf(str))+"}";
            webView.loadUrl("javascript:QRCode.End("+json+")");
        }
        else if(requestCode==40020&&resultCode==RESULT_OK)
        {
            // Request 40020 is the gallery pick from UploadImage; the chosen image goes on to
            // cropping.
            cropPic(data.getData());
        }
        else if(requestCode==40010&&resultCode==RESULT_OK)
        {
            // The crop intent asked for return-data, so the cropped bitmap is in extra "data". It
            // is saved in the cache dir as <millis>.jpg, and that path starts the upload.
            Bitmap bitmap = data.getExtras().getParcelable("data");
            UpLoading(FileUtilcll.saveFile(this,getCacheDir().getPath(),(new Date()).getTime()+".jpg",bitmap));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first walks WebView history and leaves the activity only when no page is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /*---------WebView参数----------------------------------------------------------------------*/
    WebViewClient webViewClient=new WebViewClient()
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon)
        {
            super.onPageStarted(view,url,facIcon);
            // Runs for every page start, redirects included; onPageFinished cancels the dialog.
            loadDialog.show();
            Log.v(GlobalData.getTag(),"onPageStarted->"+view.getTitle());
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view,url);
            Log.v(GlobalData.getTag(),"onPageFinished->"+view.getTitle());
            pageTitle.setText(view.getTitle());
            // Sent after every finished load, so each page in the history gets the operator id
            // through login.AddUserID.
            webView.loadUrl("javascript:login.AddUserID('"+GlobalData.getGlobal_OperaID()+"')");
            loadDialog.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    };

    /**
     * Each override only calls super, so this client behaves like the default WebChromeClient.
     */
    WebChromeClient webChromeClient=new WebChromeClient()
    {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return super.getDefaultVideoPoster();
        }
    };
    /*---------自定义标题条按钮事件-----------------------------------------------------------------*/
    //返回
    private final View.OnClickListener leftButtom_OnClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The title bar's left icon mirrors the back key, but it finishes directly instead of
            // passing the event on.
            if ((webView.canGoBack()))
            {
                webView.goBack();
            }
            else
            {
                finish();
            }
        }
    };
    /*---------JS接口---------------------------------------------------------------------------*/
    private final class JSInterface
    {
        @JavascriptInterface
        public void JSCallMethod(String strParam)
        {
            try
            {
                Log.v(GlobalData.getTag(),strParam);
                JSONObject jsonparam = new JSONObject(strParam);
                String methodtype = jsonparam.getString("MethodType");
                switch(methodtype)
                {
                    case "qrshow"://二维码
                        WebActivity.this.QRCode();
                        break;
                    case "form"://表单回退
                        // Only Status "y" closes the form; message 2 makes the handler go back a
                        // page or finish the activity on the main thread.
                        if(jsonparam.getString("Status").equals("y"))
                        {
                            mHandler.sendEmptyMessage(2);
                        }
                        break;
                    case "uploadimage"://上传图片
                        WebActivity.this.UploadImage(jsonparam.getString("ID"));
                        break;
                    case "geolocation"://地图
                        // "end" stops updates; any other State reads "interval" in milliseconds
                        // and restarts location with it.
                        if(jsonparam.getString("State").equals("end"))
                        {
                            endLocation();
                        }
                        else
                        {
                            int interval = jsonparam.getInt("interval");
                            beginLocation(interval);
                        }
                        break;
                    case "deviceid":
                        sendDeviceId();
                        break;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
    /*---------二维码--------------------------------------------------------------------------*/
    private void QRCode()
    {
        Intent it = new Intent(this, QRCodeActivity.class);
        startActivityForResult(it,20010);
    }
    /*--------上传图片-------------------------------------------------------------------------*/
    private void UploadImage(String ID)
    {
        // Kept before the picker opens because the ID is needed only after the pick and crop
        // results return.
        imageid = ID;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent,40020);
    }
    /**
     * Called from onActivityResult on the main thread, so the first state 1 "loading" notice can
     * go straight to the WebView. The decode, Base64 encoding and HTTP post then run on a new
     * thread. Its outcome comes back as state 2 with ImageUrl, or -1 on any failure, and each
     * notice carries the same ID.
     */
    private void UpLoading(final String strFile)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("State",1);
            json.put("ID",imageid);
            json.put("MethodType","uploadimage");
            json.put("ImageFile",strFile);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        Log.v(GlobalData.getTag(),json.toString());
        webView.loadUrl("javascript:uploadImage.addLoading("+json.toString()+")");
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap  bitmap    = BitmapFactory.decodeFile(strFile);
                String  imgData   = Base64.encodeToString(FileUtilcll.bitmapToBytes(bitmap), Base64.DEFAULT);
                HttpHelper h      = new HttpHelper();
                // The server file name is the current millis plus ".jpg", taken again here,
                // separate from the cache file name.
                String strResult  = h.getHtml(GlobalData.getGlobal_ServiceUrl()+ "Mobile/UploadUtil/Upload3?str_file=imageupload&fileName="+(new Date()).getTime()+".jpg",imgData, true, "utf-8");
                Log.v(GlobalData.getTag(),strResult);
                try
                {
                    JSONObject answer = new JSONObject(strResult);
                    JSONObject json = new JSONObject();
                    if(answer.getString("Status").equals("y"))
                    {
                        // "Data" is read as text and parsed again, so it may be a nested object or
                        // a JSON-encoded string; either way it must hold "Url".
                        JSONObject subjson = new JSONObject(answer.getString("Data"));
                        json.put("State",2);
                        json.put("ID",imageid);
                        json.put("MethodType","uploadimage");
                        json.put("ImageUrl",subjson.getString("Url"));
                    }
                    else
                    {
                        json.put("State",-1);
                        json.put("ID",imageid);
                        json.put("MethodType","uploadimage");
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = "javascript:uploadImage.addLoading("+json.toString()+")";
                    mHandler.sendMessage(msg);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    JSONObject json = new JSONObject();
                    try
                    {
                        json.put("State",-1);
                        json.put("ID",imageid);
                        json.put("MethodType","uploadimage");
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = "javascript:uploadImage.addLoading("+json.toString()+")";
                        mHandler.sendMessage(msg);
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    JSONObject json = new JSONObject();
                    try
                    {
                        json.put("State",-1);
                        json.put("ID",imageid);
                        json.put("MethodType","uploadimage");
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = "javascript:uploadImage.addLoading("+json.toString()+")";
                        mHandler.sendMessage(msg);
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }
        }).start();
    }
    private void cropPic(Uri uri)
    {
        // The picker gave no URI, so the chain stops here and the page gets no upload state at
        // all.
        if (uri == null)
        {
            return;
        }
        // Asks for a 1:1 crop scaled to 600x600 and returned inline; the result comes back as
        // request 40010.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);  //裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);  //输出图片大小
        intent.putExtra("outputY", 600);
        intent.putExtra("scale", true);        //防止拉伸
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 40010);
    }
    /*--------开启定位--------------------------------------------------------------------------*/
    private void beginLocation(int interval)
    {
        // Each fix with error code 0 is sent as {UserID, longitude, latitude} to
        // Geolocation.LocationInfo through the handler, because these callbacks can arrive off the
        // main thread. Fixes with an error code are only logged.
        AMapLocationListener mAmapLocationListener=new  AMapLocationListener()
        {
            @Override
            public void onLocationChanged(AMapLocation amapLocation)
            {
                if(amapLocation!=null)
                {
                    if(amapLocation.getErrorCode()==0)
                    {
                        JSONObject json = new JSONObject();
                        try
                        {
                            json.put("UserID",GlobalData.getGlobal_OperaID());
                            json.put("longitude",amapLocation.getLongitude());
                            json.put("latitude",amapLocation.getLatitude());
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = "javascript:Geolocation.LocationInfo("+json.toString()+")";
                            mHandler.sendMessage(msg);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else
                    {
                        Log.e("AmapError","location Error, ErrCode:"+amapLocation.getErrorCode() + ", errInfo:"+amapLocation.getErrorInfo());
                    }
                }
            }
        };
        // The previous client is stopped first, so a second "geolocation" start does not leave two
        // clients reporting.
        endLocation();                                                                  //停止上一次定位
        mLocationClient=new AMapLocationClient(getApplicationContext());                //初始化定位
        mLocationClient.setLocationListener(mAmapLocationListener);                     //设定定位监听
        mLocationOption=new AMapLocationClientOption();                                 //初始化定位参数
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);  //设置定位模式
        // Repeated fixes, one every "interval" milliseconds as sent by the page, until endLocation
        // runs.
        mLocationOption.setOnceLocation(false);                                         //设置是否只定位一次
        mLocationOption.setInterval(interval);
        mLocationOption.setNeedAddress(false);                                           //设置返回地址
        mLocationClient.setLocationOption(mLocationOption);                             //给定位客户端对象设置定位参数
        mLocationClient.startLocation();                                                //启动定位
    }

    /**
     * Stops and releases the current client if one was made; the field keeps its reference
     * afterward.
     */
    private void endLocation()
    {
        if(mLocationClient!=null)
        {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }
    /*---------获取设备号------------------------------------------------------------------------*/
    private void sendDeviceId()
    {
        String strID = EquipmentUtil.getDeviceId(this);
        Message msg = Message.obtain();
        msg.what = 1;
        // The id is quoted so it reaches GetMachineID as a JavaScript string literal.
        msg.obj = "javascript:GetMachineID("+JSONObject.quote(strID)+")";
        mHandler.sendMessage(msg);
    }
    /*--------Handler事件类---------------------------------------------------------------------*/
    private static class MyHandler extends Handler
    {
        /**
         * A weak reference keeps queued messages from holding the activity in memory after it
         * closes.
         */
        private WeakReference<WebActivity> mWeakReference;

        public MyHandler(WebActivity act)
        {
            mWeakReference = new WeakReference<WebActivity>(act);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    Log.v(GlobalData.getTag(),msg.obj.toString());
                    // Loading happens here on the main thread, whichever thread built the script
                    // URL.
                    mWeakReference.get().webView.loadUrl(msg.obj.toString());
                    break;
                case 2:
                    if (mWeakReference.get().webView.canGoBack())
                    {
                        mWeakReference.get().webView.goBack();
                    }
                    else
                    {
                        mWeakReference.get().finish();
                    }
                    break;
            }
        }
    }
}
