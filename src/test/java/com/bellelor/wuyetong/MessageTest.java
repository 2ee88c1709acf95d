/*
 * Tests the message group list and a group's message list: per-group unread counts and their total
 * in GlobalData, the "MsgGroup" preferences cache that fills the list while the server is down,
 * loading older message pages, the spinner stopping on refused or failed requests, and
 * MsgGroupFragment. Several tests create an activity without resuming it and use waitForQueued on
 * its private "myHandler" to show the list is still empty at that point. They then finish the
 * lifecycle by hand.
 */
package com.bellelor.wuyetong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.mainFragment.MsgGroupFragment;
import com.bellelor.wuyetong.message.MsgGroupActivity;
import com.bellelor.wuyetong.message.TemplateMissageList;
import com.bellelor.wuyetong.model.TemplateMessageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class MessageTest extends AppTestBase {

    /**
     * Clicks the title bar message icon and sets up the MsgGroupActivity it started.
     */
    private MsgGroupActivity openGroups(FirstActivity first) {
        first.findViewById(R.id.titlebar_home_iv_msg).performClick();
        return Robolectric.buildActivity(MsgGroupActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
    }

    @Test
    public void groupsShowUnreadCountsAndAreCachedForTheNextOpening() throws Exception {
        FirstActivity first = login("zhangsan", "123456");
        // Zeroing the count first shows that loading the groups sets it again, to "6".
        GlobalData.setMsgCount("0");
        first.findViewById(R.id.titlebar_home_iv_msg).performClick();
        ActivityController<MsgGroupActivity> opening = Robolectric.buildActivity(MsgGroupActivity.class, shadowOf(first).getNextStartedActivity()).create();
        ListView list = opening.get().findViewById(R.id.fragment_msggroup_list);
        // One message is queued on the handler after create alone, yet the adapter is still empty;
        // rows appear once start through visible have run.
        waitForQueued(ReflectionHelpers.getField(opening.get(), "myHandler"), 1);
        assertEquals(0, list.getAdapter().getCount());
        MsgGroupActivity groups = opening.start().postCreate(null).resume().visible().get();
        View row = ((View) withText(groups, "工单提醒").getParent());
        assertEquals("5", ((android.widget.TextView) row.findViewById(R.id.tv_msggroup_msgcount)).getText().toString());
        assertEquals("6", GlobalData.getMsgCount());
        // The loaded groups are stored as a string under "List" in the "MsgGroup" preferences.
        String cached = groups.getSharedPreferences("MsgGroup", Context.MODE_PRIVATE).getString("List", "[]");
        assertEquals(true, cached.contains("系统通知"));

        server.stop();
        // With the server stopped, a new screen built without an intent still shows two groups,
        // read from that cache.
        MsgGroupActivity again = Robolectric.buildActivity(MsgGroupActivity.class).create().get();
        assertEquals(2, ((ListView) again.findViewById(R.id.fragment_msggroup_list)).getAdapter().getCount());

        // The first screen's list is still usable: a group tap opens TemplateMissageList with the
        // group name as its title.
        clickRow(list, "工单提醒");
        Intent toList = shadowOf(groups).getNextStartedActivity();
        assertEquals(TemplateMissageList.class.getName(), toList.getComponent().getClassName());
        assertEquals("工单提醒", toList.getStringExtra("title"));
    }

    @Test
    public void unreadTotalSkipsCountsThatAreNotNumbersAndARefusedTokenChangesNothing() {
        GlobalData.setGlobal_ServiceUrl(server.url());
        // A token the server does not accept: the refresh ends the spinner, leaves the list empty
        // and keeps the total at "0".
        GlobalData.setToken("not-issued");
        MsgGroupActivity groups = Robolectric.buildActivity(MsgGroupActivity.class).setup().get();
        ListView list = groups.findViewById(R.id.fragment_msggroup_list);
        SwipeRefreshLayout swipe = groups.findViewById(R.id.fragment_msggroup_swipeLayout);
        swipe.setRefreshing(true);
        ListsTest.pullToRefresh(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("0", GlobalData.getMsgCount());

        // buildMsgData is called directly with three groups whose Cnoread values are "3", "x" and
        // "2". The non-numeric one is skipped, so the total is 3 + 2 = 5.
        String item = "{Img:'',Subtitle:'',LastDate:'',Url:'',Classtype:'%s',Cnoread:'%s'}";
        ReflectionHelpers.callInstanceMethod(groups, "buildMsgData", ClassParameter.from(String.class,
                "{Status:'y',Data:[" + String.format(item, "a", "3") + "," + String.format(item, "b", "x") + ","
                        + String.format(item, "c", "2") + "]}"));
        assertEquals("5", GlobalData.getMsgCount());
        // A reply with Status 'y' but no Data array leaves the previous total unchanged.
        ReflectionHelpers.callInstanceMethod(groups, "buildMsgData", ClassParameter.from(String.class, "{Status:'y'}"));
        assertEquals("5", GlobalData.getMsgCount());
    }

    @Test
    public void messagesLoadOlderPagesUntilAShortPage() throws Exception {
        login("zhangsan", "123456");
        Intent intent = new Intent().putExtra("title", "工单提醒");
        ActivityController<TemplateMissageList> opening = Robolectric.buildActivity(TemplateMissageList.class, intent).create();
        ListView list = opening.get().findViewById(R.id.message_list_list);
        // Three messages are queued before start, and the list is still empty.
        waitForQueued(ReflectionHelpers.getField(opening.get(), "myHandler"), 3);
        assertEquals(0, list.getAdapter().getCount());
        TemplateMissageList messages = opening.start().postCreate(null).resume().visible().get();
        SwipeRefreshLayout swipe = messages.findViewById(R.id.message_list_swipeLayout);
        // The first page gives five rows with the swipe enabled. Pulling loads two older ones,
        // giving seven, and the swipe is then disabled.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(true, swipe.isEnabled());
        ListsTest.pullToRefresh(swipe);
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertFalse(swipe.isEnabled());
        // After the older page arrives, the row at position 1 holds id "1".
        assertEquals("1", ((TemplateMessageItem) list.getAdapter().getItem(1)).getId());

        // Tapping this row starts nothing, while the next row opens its detail url with the server
        // url prefixed.
        clickRow(list, "4号楼电梯报修");
        assertNull(shadowOf(messages).getNextStartedActivity());
        clickRow(list, "5号楼水管报修");
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(server.url() + "Mobile/Repair/Detail?id=32", detail.getStringExtra("url"));
    }

    @Test
    public void aRefusedOrFailedMessagePageStopsTheSpinner() {
        GlobalData.setGlobal_ServiceUrl(server.url());
        GlobalData.setToken("not-issued");
        TemplateMissageList messages = Robolectric.buildActivity(TemplateMissageList.class,
                new Intent().putExtra("title", "工单提醒")).setup().get();
        SwipeRefreshLayout swipe = messages.findViewById(R.id.message_list_swipeLayout);
        // The spinner is switched on by hand because pullToRefresh only calls the listener. The
        // wait proves the activity turned it off, first for the refused token and then with the
        // server stopped.
        swipe.setRefreshing(true);
        ListsTest.pullToRefresh(swipe);
        waitFor(() -> !swipe.isRefreshing());

        server.stop();
        swipe.setRefreshing(true);
        ListsTest.pullToRefresh(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(0, ((ListView) messages.findViewById(R.id.message_list_list)).getAdapter().getCount());
    }

    @Test
    public void messageGroupFragmentShowsThePoolAndTheCacheAndOpensTheTappedGroup() {
        FirstActivity first = login("zhangsan", "123456");
        MsgGroupFragment fragment = new MsgGroupFragment();
        // The fragment is added through the platform fragment manager into the content view. A
        // group tap here passes both the title and a server-prefixed url.
        first.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        clickRow(fragment.getView().findViewById(R.id.fragment_msggroup_list), "工单提醒");
        Intent page = shadowOf(first).getNextStartedActivity();
        assertEquals("工单提醒", page.getStringExtra("title"));
        assertEquals(server.url() + "Mobile/Repair/Detail?id=32", page.getStringExtra("url"));

        // The groups screen, opened while the server runs, writes the cache. A new fragment added
        // after the server stops still shows "系统通知" from that cache.
        withText(openGroups(first), "系统通知");
        server.stop();
        MsgGroupFragment cached = new MsgGroupFragment();
        first.getFragmentManager().beginTransaction().add(android.R.id.content, cached).commitNow();
        waitFor(() -> withText(cached.getView(), "系统通知"));
    }
}
