// Stand-in for the JPush push SDK, which no registry here serves: it records, in the app's
// preferences, that push is stopped for this app.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /**
     * Only sets a flag in the "jpush" preferences, unlike the JPush SDK, which stops its push
     * service.
     */
    public static void stopPush(Context context) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("stopped", true).apply();
    }
}
