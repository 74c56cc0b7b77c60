/*
 * A lazily created singleton that owns one Volley request queue built on the application context,
 * tags each submitted request and cancels queued requests by tag. Requests with no caller tag
 * share the TAG default, so cancelAll only reaches those, not requests submitted with their own
 * tag.
 */
package com.lannelix.android.common.network.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lannelix.android.common.FCApplication;
import com.lannelix.fashuobao.util.StringUtils;

public class RequestManager
{
	private static RequestManager instance;
	private RequestQueue requestQueue;
	public static final String TAG = "VolleyPatterns";

	private RequestManager()
	{
		requestQueue = Volley.newRequestQueue(getApplication());
	}

	public static RequestManager getInstance()
	{
		if (instance == null)
		{
			instance = new RequestManager();
		}
		return instance;
	}

	private FCApplication getApplication()
	{
		return FCApplication.getInstance();
	}

	public <T> void call(Request<T> request, String tag)
	{
		// An empty tag falls back to TAG, so such a request is also cancelled by cancelAll.
		request.setTag(StringUtils.isEmpty(tag) ? TAG : tag);
		requestQueue.add(request);
	}

	public <T> void call(Request<T> request)
	{
		request.setTag(TAG);
		requestQueue.add(request);
	}

	public void cancel(Object tag)
	{
		if (requestQueue != null)
		{
			requestQueue.cancelAll(tag);
		}
	}

	public void cancelAll()
	{
		if (requestQueue != null)
		{
			requestQueue.cancelAll(TAG);
		}
	}
}
