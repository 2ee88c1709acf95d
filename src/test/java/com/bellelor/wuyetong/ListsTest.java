/*
 * Drives the colleague search, the work list and the colleague list through Robolectric after a
 * login. Each test checks which rows a list shows and which activity and extras a row tap starts.
 * pullToRefresh fires a SwipeRefreshLayout's refresh listener directly, so the layout's gesture
 * handling is skipped. The two list tests clear the matching GlobalData list before refreshing.
 * They then check that the list first shows zero rows while one message is queued on the
 * fragment's handler, and refills once that message runs.
 */
package com.bellelor.wuyetong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bellelor.wuyetong.Tools.GlobalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class ListsTest extends AppTestBase {

    /**
     * Reads the private "mListener" field by name and calls onRefresh on it. The refreshing
     * spinner is not touched, so callers that later wait on isRefreshing must set it to true
     * themselves first.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    @Test
    public void searchListsColleaguesByNameAndOpensOne() {
        FirstActivity first = login("zhangsan", "123456");
        first.findViewById(R.id.titlebar_home_et_search).performClick();
        FindActivity find = Robolectric.buildActivity(FindActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        ListView list = find.findViewById(R.id.find_list);
        TextView text = find.findViewById(R.id.titlebar_find_text);
        // The test expects the adapter count to change as soon as the text is set, with no idling
        // in between; this one character matches exactly one colleague.
        text.setText("四");
        assertEquals(1, list.getAdapter().getCount());
        clickRow(list, "李四");
        Intent contact = shadowOf(find).getNextStartedActivity();
        assertEquals(TokenActivity.class.getName(), contact.getComponent().getClassName());
        // The tapped colleague's operator id reaches TokenActivity as a JSON string in the "data"
        // extra.
        assertEquals("{\"OperatorID\":\"1002\"}", contact.getStringExtra("data"));
        // A text that matches no colleague leaves the list empty. So does an empty text, which
        // does not fall back to listing everyone.
        text.setText("部");
        assertEquals(0, list.getAdapter().getCount());
        text.setText("");
        assertEquals(0, list.getAdapter().getCount());
        find.findViewById(R.id.titlebar_find_cancel).performClick();
        assertTrue(find.isFinishing());
    }

    @Test
    public void workListOpensAnItemAndReloads() throws Exception {
        FirstActivity first = login("zhangsan", "123456");
        ((ViewGroup) first.findViewById(R.id.first_tabs)).getChildAt(1).performClick();
        // The work list is read only after the tab at index 1 was clicked above.
        ListView list = first.findViewById(R.id.fragment_work_list);
        first.findViewById(R.id.titlebar_work_iv_find).performClick();
        assertEquals(FindActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        clickRow(list, "12月保洁排班");
        // A work item is opened for a result, so the fragment can react when the page returns.
        ShadowActivity.IntentForResult item = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), item.intent.getComponent().getClassName());
        assertEquals("Mobile/Work/Detail?id=7", item.intent.getStringExtra("url"));

        // Clearing the shared list before the result is delivered proves that the result itself
        // triggers the reload, which brings back two items.
        GlobalData.clearWorkList();
        shadowOf(first).receiveResult(item.intent, 0, null);
        waitFor(() -> GlobalData.getWorkList().size() == 2);

        GlobalData.clearWorkList();
        pullToRefresh(first.findViewById(R.id.fragment_work_swipeLayout));
        // The fragment tagged "tab1" has one message queued on its handler; until it is handled,
        // the cleared list shows zero rows.
        waitForQueued(ReflectionHelpers.getField(first.getSupportFragmentManager().findFragmentByTag("tab1"), "mHandler"), 1);
        assertEquals(0, list.getAdapter().getCount());
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void colleaguesOpenTheContactPageAndRefresh() throws Exception {
        FirstActivity first = login("zhangsan", "123456");
        ((ViewGroup) first.findViewById(R.id.first_tabs)).getChildAt(2).performClick();
        ListView list = first.findViewById(R.id.fragment_workmate_listview);
        first.findViewById(R.id.titlebar_workmate_iv_find).performClick();
        assertEquals(FindActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        clickRow(list, "王五");
        Intent contact = shadowOf(first).getNextStartedActivity();
        // A colleague row opens the server's vue route, with that colleague's operator id in
        // "data".
        assertEquals(server.url() + "vue/#/app/Maillist/tongshi", contact.getStringExtra("url"));
        assertEquals("{\"OperatorID\":\"1003\"}", contact.getStringExtra("data"));
        // Row 0 is asserted to be not enabled.
        assertTrue(!list.getAdapter().isEnabled(0));

        GlobalData.clearWorkmateList();
        pullToRefresh(first.findViewById(R.id.fragment_workmate_swipeLayout));
        waitForQueued(ReflectionHelpers.getField(first.getSupportFragmentManager().findFragmentByTag("tab2"), "mHandler"), 1);
        assertEquals(0, list.getAdapter().getCount());
        // After the refresh on "tab2", all six colleagues return and one of them appears on
        // screen.
        waitFor(() -> list.getAdapter().getCount() == 6);
        withText(first, "赵六");
    }
}
