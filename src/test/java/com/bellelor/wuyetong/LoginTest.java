/*
 * Covers login from several sides: the launcher redirecting to LoginActivity and finishing, a
 * successful login filling GlobalData and the saved token, and the toasts for empty fields,
 * refused credentials and an unreachable server. The last test calls LoginTools.buildMainData
 * three times on one JSON object, changing only its Notice field. Each time it checks the rows
 * GlobalData.addAllHomeItem builds from the result.
 */
package com.bellelor.wuyetong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bellelor.wuyetong.Tools.GlobalData;
import com.bellelor.wuyetong.Tools.LoginTools;
import com.bellelor.wuyetong.model.HomeItem;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class LoginTest extends AppTestBase {

    @Test
    public void launcherOpensLoginAndLoginFillsTheMainScreen() {
        FirstActivity launcher = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        FirstActivity first = login("zhangsan", "123456");
        // After login, GlobalData holds the operator id, two work items and six colleagues, and
        // the token is also saved under "Token" in the "myshared" preferences.
        assertEquals("1001", GlobalData.getGlobal_OperaID());
        assertEquals(2, GlobalData.getWorkList().size());
        assertEquals(6, GlobalData.getWorkmateList().size());
        assertEquals(GlobalData.getToken(), first.getSharedPreferences("myshared", Context.MODE_PRIVATE).getString("Token", null));
        withText(first, "报修工单");
        withText(first, "12月15日小区停水通知");
    }

    @Test
    public void refusedLoginEmptyAccountAndNoServiceAreSaid() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        // With all fields empty, the click toasts at once, before any request is made.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

        ((TextView) login.findViewById(R.id.login_url)).setText(server.url());
        ((TextView) login.findViewById(R.id.login_name)).setText("zhangsan");
        ((TextView) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        // The lambda returns null while the latest toast is still the previous one. This keeps
        // waitFor polling until the server's refusal produces a new toast.
        assertEquals("用户名或密码错误", waitFor(() -> ShadowToast.getTextOfLatestToast().equals("请输入账号和密码") ? null : ShadowToast.getTextOfLatestToast()));

        // Once the server is stopped, the same click fails to connect: no activity is started and
        // no token is stored.
        server.stop();
        login.findViewById(R.id.login_button).performClick();
        assertEquals("无法连接服务器", waitFor(() -> ShadowToast.getTextOfLatestToast().equals("用户名或密码错误") ? null : ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(GlobalData.getToken());
    }

    @Test
    public void buildMainDataSplitsGroupsAndNotice() throws Exception {
        // Two groups, "G1" and "Me", each with one module; the Notice has an empty id and value.
        JSONObject data = new JSONObject("{LOCATION:1,CompanyID:'C',Name:'N',Duties:'D',Photo:'P',Notice:{StrID:'',StrValue:''},"
                + "OperatorRights:[{group:'G1',modules:[{name:'a',img:'i',key:'k',url:'u',menu:'[]',tag:1}]},"
                + "{group:'Me',modules:[{name:'m',img:'i',key:'k',url:'u',menu:'[]',tag:0,subname:'s',showICON:1,showSubName:0,isRedirect:1}]}]}");
        LoginTools.buildMainData(data);
        List<HomeItem> home = GlobalData.addAllHomeItem();
        // Traced: three home rows with view types 1, 3 and 4, where row 1 is the "G1" title and
        // the empty notice adds no row. The "Me" module goes to the about list instead, which
        // holds it first and a second item with tag 2.
        assertEquals(3, home.size());
        assertEquals(1, home.get(0).getVType());
        assertEquals("G1", home.get(1).getName());
        assertEquals(3, home.get(1).getVType());
        assertEquals(4, home.get(2).getVType());
        assertEquals(1, GlobalData.getHomeItemList().get("G1").size());
        assertEquals(2, GlobalData.getAboutItemList().size());
        assertEquals("m", GlobalData.getAboutItemList().get(0).getName());
        assertEquals(2, GlobalData.getAboutItemList().get(1).getTag());

        // A non-empty notice adds a fourth row of type 2 at index 1, carrying the notice url.
        data.put("Notice", new JSONObject("{StrID:'停水',StrValue:'Mobile/Notice/1'}"));
        LoginTools.buildMainData(data);
        home = GlobalData.addAllHomeItem();
        assertEquals(4, home.size());
        assertEquals(2, home.get(1).getVType());
        assertEquals("Mobile/Notice/1", home.get(1).getUrl());

        // Removing the Notice key entirely gives the same three rows as an empty notice.
        data.remove("Notice");
        LoginTools.buildMainData(data);
        assertEquals(3, GlobalData.addAllHomeItem().size());
    }
}
