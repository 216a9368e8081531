/*
 * Wraps one shared asynchronous HTTP client in static GET and POST helpers, each of which logs the
 * request type and passes its arguments straight to the client. The client is built and tuned once
 * when the class loads, so every caller shares the same timeout, connection and retry limits.
 * Results reach the caller only through the handler it supplies.
 */
package com.jallarex.mrcx_app.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;

public class HttpUtilLatLng {
	private static final String TAG = "RequstClient";//设置Log标识
    private static AsyncHttpClient mClient = new AsyncHttpClient(); //通过这个对象来实现异步操作
    static {
        // These limits are set once for the whole app: a 10000 ms timeout, at most 5 parallel
        // connections and up to 3 retries per failed request.
        mClient.setTimeout(10000);
        mClient.setMaxConnections(5);
        mClient.setMaxRetriesAndTimeout(3, 10);
    }
    public static void post(Context context, String url,	  
            StringEntity entity, JsonHttpResponseHandler res){	
    		Log.d(TAG, "POST请求");
        // Sends the entity body as JSON with a UTF-8 content type, unlike the other POST
        // overloads, which send form parameters.
        mClient.post(context, url, entity, "application/json;charset=UTF-8", res);  
    }
    public static void post(String url ,AsyncHttpResponseHandler res) {
    	Log.d(TAG, "POST请求");
    	// Passes null parameters to the overload below, so the request goes out with no body
    	// parameters.
    	HttpUtilLatLng.post(url, null, res);
    }
    public static void post(String url, RequestParams params,
            AsyncHttpResponseHandler res)
    //通过HttpClient设置其post参数
    {
    	Log.d(TAG, "POST请求");
        mClient.post(url, params, res);
    }
    public static void get(String url , AsyncHttpResponseHandler res)
    //通过HttpClient设置其get参数
    {
    	Log.d(TAG, "GET请求");
        mClient.get(url, null, res);
    }
    public static void get(String url, RequestParams params,
            AsyncHttpResponseHandler res)
    //通过HttpClient设置其get参数
    {
    	Log.d(TAG, "GET请求");
        mClient.get(url, params, res);
    }
}
//上述操作都是通过异步来获取值得
