/*
 * Tests WebActivity and TokenActivity: the url a page loads, and the "JSCall" bridge that the page
 * calls with a JSON MethodType command. call invokes JSCallMethod reflectively on the registered
 * object and returns the url last loaded into the WebView. Replies to the page arrive as
 * javascript: urls, so that url is what the tests inspect. The commands covered are device id, QR
 * scan, form status, image upload and geolocation.
 */
package com.bellelor.wuyetong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.qrCode.QRCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class WebTest extends AppTestBase {

    /**
     * Logs in, taps the named tile's icon and sets up the WebActivity it started.
     */
    private WebActivity openTile(String name) {
        FirstActivity first = login("zhangsan", "123456");
        ((View) withText(first, name).getParent()).findViewById(R.id.item_grid_home_icon).performClick();
        return Robolectric.buildActivity(WebActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
    }

    private static String call(WebActivity web, String json) {
        WebView webView = web.findViewById(R.id.web_webview);
        Object jsCall = shadowOf(webView).getJavascriptInterface("JSCall");
        ReflectionHelpers.callInstanceMethod(jsCall, "JSCallMethod", ClassParameter.from(String.class, json));
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static String lastUrl(WebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl();
    }

    @Test
    public void webPageLoadsWithOidAndAnswersScanDeviceIdAndForm() throws Exception {
        WebActivity web = openTile("报修工单");
        // The operator id from login is appended as the "oid" parameter.
        assertEquals(server.url() + "Mobile/Repair/List?oid=1001", lastUrl(web));
        assertEquals("报修工单", ((TextView) web.findViewById(R.id.titlebar_main_title)).getText().toString());

        Settings.Secure.putString(web.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The bridge is called from its own thread. Right after the join the reply has not been
        // loaded yet, so the test polls for it.
        Thread bridge = new Thread(() -> call(web, "{MethodType:'deviceid'}"));
        bridge.start();
        bridge.join();
        assertFalse(lastUrl(web).contains("GetMachineID"));
        assertEquals("javascript:GetMachineID(\"9774d56d682e549c\")", waitFor(() -> lastUrl(web).contains("GetMachineID") ? lastUrl(web) : null));

        call(web, "{MethodType:'qrshow'}");
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Result code 20011 with a "result" extra makes the page receive QRCode.End with error 0
        // and the scanned text.
        shadowOf(web).receiveResult(scan.intent, 20011, new Intent().putExtra("result", "A-1"));
        assertEquals("javascript:QRCode.End({\"error\":0,\"data\":\"A-1\"})", lastUrl(web));

        // Status 'n' leaves the activity open even after the main looper idles, while 'y' finishes
        // it.
        call(web, "{MethodType:'form',Status:'n'}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!web.isFinishing());
        call(web, "{MethodType:'form',Status:'y'}");
        waitFor(web::isFinishing);
    }

    @Test
    public void uploadImagePicksCropsSavesAndUploads() throws Exception {
        WebActivity web = openTile("报修工单");
        // uploadimage starts an image picker, then a crop of the picked uri with request code
        // 40010. The cropped bitmap comes back in "data" and is reported at once with State 1.
        call(web, "{MethodType:'uploadimage',ID:'img1'}");
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        ShadowActivity.IntentForResult crop = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(40010, crop.requestCode);
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.intent.getData());
        Bitmap picked = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        picked.eraseColor(0xFF3366CC);
        shadowOf(web).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        assertTrue(lastUrl(web).startsWith("javascript:uploadImage.addLoading({\"State\":1,\"ID\":\"img1\""));
        // The lambda returns null while the last url still holds State 1, so waitFor returns the
        // first later report.
        String done = waitFor(() -> lastUrl(web).contains("\"State\":1") ? null : lastUrl(web));
        // JSON escapes each slash as "\/", so the image url prefix is matched in that form.
        assertTrue(done, done.contains("\"State\":2") && done.contains("\"ImageUrl\":\"Upload\\/imageupload\\/"));
    }

    @Test
    public void geolocationReportsEachFixUntilEnded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WebActivity web = openTile("报修工单");
        // After "begin" with an interval, a simulated fix is reported with the user id, longitude
        // and latitude.
        call(web, "{MethodType:'geolocation',State:'begin',interval:1000}");
        LocationManager manager = (LocationManager) web.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        shadowOf(manager).simulateLocation(fix);
        assertEquals("javascript:Geolocation.LocationInfo({\"UserID\":\"1001\",\"longitude\":121.5,\"latitude\":31.25})",
                waitFor(() -> lastUrl(web).contains("Geolocation") ? lastUrl(web) : null));

        // After "end", a new fix at latitude 30 is not reported, and the last url still holds
        // 31.25.
        call(web, "{MethodType:'geolocation',State:'end'}");
        fix.setLatitude(30);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(lastUrl(web).contains("31.25"));
    }

    @Test
    public void tokenPageLoadsWithTokenAndData() {
        login("zhangsan", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TokenActivity.class)
                .putExtra("title", "").putExtra("url", server.url() + "vue/#/app/x?a=1")
                .putExtra("data", "{\"Name\":\"王 五\"}");
        TokenActivity page = Robolectric.buildActivity(TokenActivity.class, intent).setup().get();
        // The token and each field of "data" are appended as query parameters. Values are
        // form-encoded: the space becomes "+" and the other characters are percent-encoded UTF-8
        // bytes.
        assertEquals(server.url() + "vue/#/app/x?a=1&Token=" + GlobalData.getToken() + "&Name=%E7%8E%8B+%E4%BA%94",
                shadowOf((WebView) page.findViewById(R.id.web_webview)).getLastLoadedUrl());
        // With an empty title extra, the title bar shows 加载中.
        assertEquals("加载中", ((TextView) page.findViewById(R.id.titlebar_main_title)).getText().toString());
        page.findViewById(R.id.titlebar_left_img).performClick();
        assertTrue(page.isFinishing());
    }
}
