/*
 * Sends a request with HttpURLConnection and returns the response body as text, blocking the
 * caller. getHtmlByThread runs the same call on a new thread and hands the body to a Handler.
 * Exceptions are logged and turned into an empty string instead of being thrown.
 */
package com.bellelor.wuyetong.Tools;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

	// Returns the answer's body, or "" when the call fails
	public String getHtml(String url, String data, boolean isPost, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// With isPost, data is written as the request body in the given charset. Otherwise
			// data is ignored and a GET is sent.
			if (isPost) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(data.getBytes(charset));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The whole body is decoded at once, so multi-byte characters split across 4096-byte
			// reads stay intact.
			return body.toString(charset);
		} catch (Exception e) {
			Log.e(GlobalData.getTag(), "getHtml " + url + ": " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// Same call on a new thread; the body comes back to the handler as message what
	public void getHtmlByThread(final String url, final String data, final boolean isPost,
			final String charset, final Handler handler, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(what, getHtml(url, data, isPost, charset)));
			}
		}).start();
	}
}
