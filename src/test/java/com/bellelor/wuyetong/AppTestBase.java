package com.bellelor.wuyetong;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellelor.wuyetong.Tools.GlobalData;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Starts the service stand-in for each test and logs in through LoginActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port. Token and message count are reset because GlobalData is static
        // and outlives each test.
        server = new StubServer(0);
        GlobalData.setToken(null);
        GlobalData.setMsgCount("0");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Drives the real login screen, then builds FirstActivity from the intent that LoginActivity
     * started.
     */
    protected FirstActivity login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_url)).setText(server.url());
        ((TextView) login.findViewById(R.id.login_name)).setText(name);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // Login answers on the main looper from a worker thread, so the looper is run until the
        // intent appears.
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        return first;
    }

    /** Runs the main looper until the value is there (not null, not false): the app's threads answer on it. */
    protected static <T> T waitFor(Supplier<T> value) {
        // 500 tries, 20 ms apart, give roughly 10 s plus the looper's run time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // Boolean false counts as not ready, so conditions can be waited on as well as values.
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
        return null;
    }

    /** Waits, without running the main looper, until a worker's answer is queued on the handler as message what. */
    protected static void waitForQueued(Handler handler, int what) throws InterruptedException {
        // The looper is not run, so the message stays queued for the test to inspect.
        for (int i = 0; i < 500 && !handler.hasMessages(what); i++) {
            Thread.sleep(20);
        }
        assertTrue("timed out", handler.hasMessages(what));
    }

    /** The first view under root whose text is the given text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows the text, as a user would. */
    protected static void clickRow(ListView list, String text) {
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) {
                    // "|| true" makes the result non-null even when no listener takes the click,
                    // which ends the wait. The position counts from the first visible row.
                    return list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0) || true;
                }
            }
            return null;
        });
    }

    protected static View withText(Activity activity, String text) {
        // Waits until the text appears anywhere in the activity's window.
        return waitFor(() -> withText(activity.getWindow().getDecorView(), text));
    }
}
