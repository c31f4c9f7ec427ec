/*
 * Builds a Volley POST form request for a request bean and queues it on one shared queue. The
 * endpoint is the server base URL plus the bean's request tag, and the form fields are the bean's
 * parameter map. The body is decoded with the charset from the response headers, and the result
 * goes to the caller's listener. Every request carries the same tag, so stop() can cancel all of
 * them at once. Both addRequest overloads end in the synchronized four-argument version, which
 * creates the queue lazily.
 */
package com.brinetor.mobile.wom.http;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.configs.Configs;

/**
 * 网络请求：以 POST 表单发送 bean.getParams() 到 Configs.SERVER_URL + bean.getRequestTag()，
 * 在主线程回调返回内容或错误
 */
public class HttpTools {

	private static final String TAG = "HttpTools";
	/**
	 * Timeout in milliseconds used by the three-argument overload.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;
	/**
	 * Created on the first addRequest and reused afterwards; access is guarded by the class-level
	 * lock of the synchronized methods.
	 */
	private static RequestQueue mQueue;

	public interface ResponseListener {
		/**
		 * code is always passed as 0 by addRequest, so callers cannot tell requests apart by it.
		 */
		void onResponse(String response, int code);

		void onErrorResponse(VolleyError error, int code);
	}

	public static void addRequest(Context context, BaseRequestBean bean, ResponseListener listener) {
		addRequest(context, bean, DEFAULT_TIMEOUT, listener);
	}

	public static synchronized void addRequest(Context context, BaseRequestBean bean, int timeout,
			final ResponseListener listener) {
		if (mQueue == null) {
			// The application context is used so the long-lived static queue does not hold the
			// caller's activity.
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// The parameters are read from the bean once, when the request is queued; the returned map
		// is what Volley sends.
		final Map<String, String> params = bean.getParams().getParams();
		String url = Configs.SERVER_URL + bean.getRequestTag();
		MLog.d(TAG, url);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onResponse(response, 0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onErrorResponse(error, 0);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					// Uses the charset named in Content-Type and falls back to UTF-8 when none is
					// given.
					String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
					return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					// An unknown charset name becomes a ParseError, which reaches onErrorResponse
					// instead of onResponse.
					return Response.error(new ParseError(e));
				}
			}
		};
		// POST 不重发、不缓存
		request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1f));
		// With zero retries and caching off, each call sends at most one POST and always goes to
		// the network.
		request.setShouldCache(false);
		// This shared tag is the only handle stop() uses, so requests queued here cannot be
		// cancelled one by one.
		request.setTag(TAG);
		mQueue.add(request);
	}

	/**
	 * 取消所有未完成的请求
	 */
	public static synchronized void stop() {
		// If nothing has been queued yet, the queue does not exist and there is nothing to cancel.
		if (mQueue != null) {
			mQueue.cancelAll(TAG);
		}
	}
}
