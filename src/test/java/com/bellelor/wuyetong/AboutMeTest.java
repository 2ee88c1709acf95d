/*
 * Tests the me tab of FirstActivity end to end against the stub server, after logging in through
 * AppTestBase and tapping the fourth tab. One test checks the profile texts, the cache-size label
 * before and after clearing, and the URLs that the rows and the edit icon open. The other two
 * check logout: the login screen starts as a new task, the saved token is gone, and push is marked
 * stopped, except under a faked device brand, where the server registration is dropped instead.
 */
package com.bellelor.wuyetong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellelor.wuyetong.Tools.GlobalData;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AboutMeTest extends AppTestBase {

    private FirstActivity openMe() {
        FirstActivity first = login("zhangsan", "123456");
        ((ViewGroup) first.findViewById(R.id.first_tabs)).getChildAt(3).performClick();
        return first;
    }

    @Test
    public void meListOpensPagesAndClearsTheCache() throws Exception {
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // 1536 KiB is exactly 1.5 MB, so with two-decimal rounding and trailing zeros dropped
            // the cache row should read "1.5MB".
            file.setLength(1536 * 1024);
        }
        FirstActivity first = openMe();
        withText(first, "张三");
        withText(first, "物业经理");
        ListView list = first.findViewById(R.id.fragment_about_listview);
        withText(list, "1.5MB");

        clickRow(list, "修改密码");
        Intent web = shadowOf(first).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The password page URL is the bare path with no server prefix, while the rows below
        // expect the server URL in front.
        assertEquals("Mobile/User/Password", web.getStringExtra("url"));
        clickRow(list, "我的考勤");
        assertEquals(server.url() + "vue/#/app/daka/list", shadowOf(first).getNextStartedActivity().getStringExtra("url"));
        first.findViewById(R.id.fragment_about_editimg).performClick();
        assertEquals(server.url() + "vue/#/app/Maillist/Viewprofile", shadowOf(first).getNextStartedActivity().getStringExtra("url"));

        clickRow(list, "清除缓存");
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // Clearing deletes the file, and the label refreshes to "0MB", the zero size with no
        // decimals.
        withText(list, "0MB");
    }

    @Test
    public void logOutClearsTheTokenAndStopsPush() {
        FirstActivity first = openMe();
        first.findViewById(R.id.fragment_about_outview).performClick();
        Intent login = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertNull(first.getSharedPreferences("myshared", Context.MODE_PRIVATE).getString("Token", null));
        assertTrue(first.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("stopped", false));
    }

    @Test
    public void logOutOnHuaweiDropsThePushRegistration() {
        String brand = Build.BRAND;
        String localUrl = GlobalData.getGlobal_LocalUrl();
        try {
            // Build.BRAND and the local URL are static, so they are changed by reflection and by
            // setter and restored in finally to leave other tests unaffected.
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
            GlobalData.setGlobal_LocalUrl(server.url());
            FirstActivity first = openMe();
            View out = first.findViewById(R.id.fragment_about_outview);
            assertTrue(server.isRegistered("C01_1001"));
            out.performClick();
            // Polls with waitFor, so a registration drop that completes after the click returns
            // still passes.
            waitFor(() -> !server.isRegistered("C01_1001"));
            assertFalse(first.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("stopped", false));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
            GlobalData.setGlobal_LocalUrl(localUrl);
        }
    }
}
