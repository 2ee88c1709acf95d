/*
 * Exercises the main screen after login: switching between fragments tagged "tab0" to "tab3", the
 * intents started by home tiles, the notice and shortcuts, the unread badge as message screens
 * return, the home fragment's polling threads ending once it is removed, and a QR scan through the
 * camera preview. clicked performs a click and returns the next started intent, which tests check
 * by class name and extras. Screens started for a result are built by hand with Robolectric, and
 * their results are fed back with receiveResult.
 */
package com.bellelor.wuyetong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.adapter.HomeGridAdapter;
import com.bellelor.wuyetong.message.MsgGroupActivity;
import com.bellelor.wuyetong.message.TemplateMissageList;
import com.bellelor.wuyetong.qrCode.QRCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainScreenTest extends AppTestBase {

    /**
     * Returns null when the click started no activity.
     */
    private static Intent clicked(Activity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsShowTheirFragments() {
        FirstActivity first = login("zhangsan", "123456");
        ViewGroup tabs = first.findViewById(R.id.first_tabs);
        // Each tab click is checked by finding a text from that tab's list on screen.
        tabs.getChildAt(1).performClick();
        withText(first, "3号楼电梯维修");
        tabs.getChildAt(2).performClick();
        withText(first, "工程部");
        tabs.getChildAt(3).performClick();
        withText(first, "物业经理");
        // Switching tabs hides the previous fragment instead of removing it, so "tab0" is still
        // found by tag while hidden.
        assertTrue(first.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());
        tabs.getChildAt(0).performClick();
        assertFalse(first.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());
        assertTrue(first.getSupportFragmentManager().findFragmentByTag("tab3").isHidden());
    }

    @Test
    public void homeTilesAndNoticeOpenTheirPages() {
        FirstActivity first = login("zhangsan", "123456");
        // A tile is found by its label text, and its clickable icon is looked up inside the
        // label's parent.
        Intent web = clicked(first, ((View) withText(first, "报修工单").getParent()).findViewById(R.id.item_grid_home_icon));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A WebActivity tile passes its relative url as is, while the TokenActivity tile below
        // gets the server url prefixed.
        assertEquals("Mobile/Repair/List", web.getStringExtra("url"));
        assertEquals("报修工单", web.getStringExtra("title"));

        Intent token = clicked(first, ((View) withText(first, "通讯录").getParent()).findViewById(R.id.item_grid_home_icon));
        assertEquals(TokenActivity.class.getName(), token.getComponent().getClassName());
        assertEquals(server.url() + "vue/#/app/Maillist/list", token.getStringExtra("url"));

        Intent notice = clicked(first, (View) withText(first, "12月15日小区停水通知").getParent());
        assertEquals(TokenActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(server.url() + "Mobile/Notice/Detail?id=15", notice.getStringExtra("url"));
    }

    @Test
    public void homeGridShowsGroupedModulesUnderTheirGroupTitles() {
        FirstActivity first = login("zhangsan", "123456");
        HomeGridAdapter adapter = new HomeGridAdapter(first);
        adapter.setList(GlobalData.getHomeItemList());
        // Builds and binds position 0 directly against the recycler view as parent. Position 0
        // must show the first key of the grouped map, in the map's iteration order.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(first.findViewById(R.id.fragment_home_recycler_view), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals(GlobalData.getHomeItemList().keySet().iterator().next(),
                ((TextView) holder.itemView.findViewById(R.id.item_grid_home_title)).getText().toString());
    }

    @Test
    public void homeShortcutsOpenReportCheckInSearchAndMessages() {
        FirstActivity first = login("zhangsan", "123456");
        Intent report = clicked(first, (View) withText(first, "日报").getParent());
        assertEquals(WebActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("Mobile/Personal/MyDayInfo", report.getStringExtra("url"));
        Intent checkIn = clicked(first, (View) withText(first, "签到").getParent());
        assertEquals(TokenActivity.class.getName(), checkIn.getComponent().getClassName());
        assertEquals(server.url() + "vue/#/app/daka/daka", checkIn.getStringExtra("url"));
        Intent find = clicked(first, first.findViewById(R.id.titlebar_home_et_search));
        assertEquals(FindActivity.class.getName(), find.getComponent().getClassName());
        Intent messages = clicked(first, first.findViewById(R.id.titlebar_home_iv_msg));
        assertEquals(MsgGroupActivity.class.getName(), messages.getComponent().getClassName());
    }

    @Test
    public void unreadCountFollowsTheMessageScreens() {
        FirstActivity first = login("zhangsan", "123456");
        View badge = first.findViewById(R.id.titlebar_home_et_msg);
        // After login, "6" is the unread count shown in the title bar, and the tile badge stays
        // invisible.
        withText(first, "6");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(View.INVISIBLE, ((View) withText(first, "报修工单").getParent()).findViewById(R.id.item_grid_home_badge).getVisibility());

        first.findViewById(R.id.titlebar_home_iv_msg).performClick();
        ShadowActivity.IntentForResult toMessages = shadowOf(first).getNextStartedActivityForResult();
        MsgGroupActivity groups = Robolectric.buildActivity(MsgGroupActivity.class, toMessages.intent).setup().get();
        // Opening the "系统通知" group and returning from its message list lowers the global count
        // from 6 to 5. The main screen badge shows the new count once the message screen's result
        // reaches it.
        clickRow(groups.findViewById(R.id.fragment_msggroup_list), "系统通知");
        Intent toList = shadowOf(groups).getNextStartedActivity();
        TemplateMissageList list = Robolectric.buildActivity(TemplateMissageList.class, toList).setup().get();
        withText(list, "周五召开年终总结会");
        shadowOf(groups).receiveResult(toList, Activity.RESULT_CANCELED, null);
        waitFor(() -> GlobalData.getMsgCount().equals("5"));
        shadowOf(first).receiveResult(toMessages.intent, Activity.RESULT_CANCELED, null);
        assertEquals("5", ((android.widget.TextView) badge).getText().toString());

        // With the count at zero, both the badge and the mini title bar's counter are hidden after
        // returning.
        GlobalData.setMsgCount("0");
        first.findViewById(R.id.titlebar_home_iv_msg).performClick();
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.titlebar_homemini_tv_msg).getVisibility());
    }

    @Test
    public void homeStopsPollingTheUnreadCountWhenItsViewIsDestroyed() throws Exception {
        // Threads alive before the login are excluded, so only threads started by this login are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        FirstActivity first = login("zhangsan", "123456");
        // A poll thread is one whose stack shows a sleep inside HomeFragment. The collector turns
        // an empty match into null, so waitFor retries until at least one such thread exists.
        List<Thread> polls = waitFor(() -> Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> !before.contains(e.getKey()) && Arrays.toString(e.getValue()).matches(".*sleep.*HomeFragment.*"))
                .map(Map.Entry::getKey).collect(Collectors.collectingAndThen(Collectors.toList(), l -> l.isEmpty() ? null : l)));
        // commitNow removes the fragment synchronously; each poll thread found earlier must then
        // end within two seconds.
        first.getSupportFragmentManager().beginTransaction()
                .remove(first.getSupportFragmentManager().findFragmentByTag("tab0")).commitNow();
        for (Thread poll : polls) {
            poll.join(2000);
            assertFalse(poll.isAlive());
        }
    }

    @Test
    public void scannedCodeComesBackToTheMainScreen() throws Exception {
        FirstActivity first = login("zhangsan", "123456");
        ((View) withText(first, "扫一扫").getParent()).performClick();
        ShadowActivity.IntentForResult toScan = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), toScan.intent.getComponent().getClassName());
        // The scan shortcut is expected to start QRCodeActivity with request code 20010.
        assertEquals(20010, toScan.requestCode);

        // The camera permission is granted before the scan activity is set up, so its setup
        // already has camera access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRCodeActivity scan = Robolectric.buildActivity(QRCodeActivity.class, toScan.intent).setup().get();
        // The preview surface is the first child of the content root. Calling surfaceCreated on
        // each registered callback lets the activity reach the camera it stores in its "camera"
        // field.
        SurfaceView surface = (SurfaceView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Sized as width times height luma bytes plus half that again for chroma; a 640x480
        // preview, for example, needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A uniform grey frame holds no code, so the activity keeps running.
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scan.isFinishing());

        // The code is drawn as a square of side size.height into the start of the luma plane: dark
        // modules are 0, light ones 255. Columns at or past the height are white, and the chroma
        // bytes keep 128.
        BitMatrix code = new QRCodeWriter().encode("ROOM 3-1-201", BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (x < size.height && code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        // A successful decode finishes with result code 20011. Passing that result back makes the
        // main screen toast the decoded text.
        assertEquals(20011, shadowOf(scan).getResultCode());
        shadowOf(first).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("ROOM 3-1-201", ShadowToast.getTextOfLatestToast());
    }
}
