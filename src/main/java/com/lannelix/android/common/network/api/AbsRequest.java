/*
 * Volley JSON request base that always sends the form's string form as a POST body and shows a
 * loading dialog as soon as it is built. getHeaders adds a timestamp and signed key to each
 * attempt. parseNetworkResponse first checks the server's custom header code, then deserializes
 * the body's "data" member into the result class. Delivery of a result or an error dismisses the
 * dialog; errors are also routed by type to FCRuntime handlers, and header code 21013 logs the
 * user out instead.
 */
package com.lannelix.android.common.network.api;

import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.exception.HttpStatusException;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.fragment.dialog.FCProgressDialogFragment;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.AppConfig;
import com.lannelix.fashuobao.UniApplication;
import com.lannelix.fashuobao.broadcast.intent.AlreadyLoginIntent;
import com.lannelix.fashuobao.exception.HeaderCodeError;
import com.lannelix.fashuobao.fragment.dialog.AlreadyLoginDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.ProgressDialogFragment;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.util.SecUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AbsRequest<FORM extends BaseForm, RESULT> extends JsonRequest<RESULT>{
    /**
     * Header names written by getHeaders.
     */
    public static final String KEY = "key";
    public static final String V = "v";
    public static final String DEVICEID = "deviceid";
    public static final String APP = "app";
    public static final String T = "t";
    /**
     * Per-attempt socket timeout in milliseconds used by getRetryPolicy.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 5000; 
    private Class<RESULT> resultClass;
    /**
     * Held weakly so a pending request does not keep a closed activity alive; every use checks for
     * null and for a destroyed activity.
     */
    private WeakReference<FCActivity> activityRef;
    private Class<? extends FCDialogFragment> dialogClass;
    public AbsRequest(int method, String url, FORM form, Response.Listener<RESULT> listener, Response.ErrorListener errorListener, FCActivity act, Class<RESULT> resultClass) {
        super(Method.POST, url, form.toString(), listener, errorListener);
        FCLog.i(this, "url:"+url);
        FCLog.i(this, "form:"+form.toString());
        this.resultClass = resultClass;
        activityRef = new WeakReference<FCActivity>(act);
        dialogClass = getLoadingDialogClass();
        onStart();
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // One retry is allowed; with multiplier 1.0 the retry's timeout doubles, 5000 ms then
        // 10000 ms.
        return new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                1,
                1.0f);
    }
    
    /**
     * Runs from the constructor, so the dialog appears when the request object is created, not
     * when it is queued.
     */
    protected void onStart(){
        FCActivity act = activityRef.get();
        if(act != null && !act.getContextDelegate().isActivityDestroyed()){
            act.getContextDelegate().showDialog(dialogClass);
        }
        
        
    }
    
    protected void onFinish(){
        FCActivity act = activityRef.get();
        if(act != null && !act.getContextDelegate().isActivityDestroyed()){
            act.getContextDelegate().dismissDialog(dialogClass);
        }
    }
    
    @Override
    protected void deliverResponse(RESULT response) {
        // The listener gets the result first; the dialog is dismissed afterwards.
        super.deliverResponse(response);
        onFinish();
    }
    
    @Override
    public void deliverError(VolleyError error) {
        // The error listener runs before the type-specific handling below, and all branches end in
        // onFinish so the dialog is always dismissed.
        super.deliverError(error);
        if(error instanceof ParseError){
            FCRuntime.getInstance().onParseError((ParseError) error);
        }else if(error instanceof ServerError){
            // A ServerError without a network response is only logged, not sent to FCRuntime.
            if(error.networkResponse != null){
                FCRuntime.getInstance().onHttpStatusCodeError(new HttpStatusException(error.networkResponse.statusCode, error.networkResponse));
            }
            
        }else if(error instanceof NoConnectionError){
            FCRuntime.getInstance().onNetworkNotAvailable();
        }else if(error instanceof HeaderCodeError){
        	HeaderCodeError hce = (HeaderCodeError) error;
        	if(hce.getStatusCode() == 21013){
        		logout();
        	}else{
        		FCRuntime.getInstance().onHeaderStatuscodeError(hce);
        	}
        }
        FCLog.e(this, error.toString());
        onFinish();
    }

    /**
     * Stops the notify service and logs the user out, then shows the already-logged-in dialog if
     * the activity is still alive, or otherwise sends the matching local broadcast synchronously
     * so another screen can react.
     */
    private void logout() {
		UIUtils.toast("检测到您的账户已经在其他设备登录");
		FCRuntime.getInstance().stopNotifyService();
		UserLogic.getInstance().logout();
		
		FCActivity act = activityRef.get();
        if(act != null && !act.getContextDelegate().isActivityDestroyed()){
        	 act.getContextDelegate().showDialog(AlreadyLoginDialogFragment.class);
        }else{
        	LocalBroadcastManager.getInstance(UniApplication.getInstance().getApplicationContext()).sendBroadcastSync(new AlreadyLoginIntent().getWrappedIntent());
        }
	}

	protected void parseHeaders(NetworkResponse response) throws HeaderCodeError, JSONException {
        FCLog.i(this, "headers:"+response.headers);
        // The status comes from the custom HTTP_HEADER_CODE header, not the HTTP status line, so a
        // response with HTTP 200 can still fail here.
        int statusCode = Integer.parseInt(response.headers.get("HTTP_HEADER_CODE").toString());
        String msg = response.headers.get("HTTP_HEADER_MSG");
        if(!msg.equals("")){
        	 // A non-empty message is read as one JSON value, so a quoted JSON string such as
        	 // "\"abc\"" becomes abc.
        	 msg = new JSONTokener(msg).nextValue().toString();
        }
        // Only code 200 passes; any other code becomes a HeaderCodeError handled in deliverError.
        if(statusCode == 200){
        	return;
        }else{
        	throw new HeaderCodeError(statusCode, msg);
        }
        
    }
    
    protected RESULT parseData(NetworkResponse response) throws UnsupportedEncodingException, JSONException{
        // Bytes are decoded with the charset named in the response headers.
        String jsonString = new String(response.data,
                HttpHeaderParser.parseCharset(response.headers));
        FCLog.d(this, "NetworkResponse:"+jsonString);
        // The body must be a JSON object with a "data" member; its text is deserialized into
        // resultClass and the rest of the body is ignored.
        return JsonMapper.getDeserializer().fromJson(new JSONObject(jsonString).getString("data"), resultClass);
    }
    
    @Override
    protected Response<RESULT> parseNetworkResponse(NetworkResponse response) {
        // Header checks run before the body is read, so a bad header code never reaches parseData.
        try {
            parseHeaders(response);
            return Response.success(parseData(response),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Encoding and JSON failures are wrapped in ParseError so deliverError sends them to
            // onParseError.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        } catch (HeaderCodeError e) {
            // HeaderCodeError is passed through unwrapped so deliverError can check its status
            // code.
            return Response.error(e);
        }
    }
    
    /**
     * Called from the constructor; subclasses may return another progress dialog class.
     */
    protected Class<? extends FCProgressDialogFragment> getLoadingDialogClass(){
        return ProgressDialogFragment.class;
    }
    
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // Unix time in seconds; the same value feeds SecUtil.getKey and the t header, so the key
        // and the timestamp always match within one call.
        String time = String.valueOf(System.currentTimeMillis()/1000);
        headers.put(KEY, SecUtil.getKey(time));
        headers.put(V, String.valueOf(AppConfig.getInstace().getVersionCode()));
        headers.put(DEVICEID, DeviceConfig.getInstance().getDeviceId());
        headers.put(APP, "android");
        headers.put(T, time);
        FCLog.i(this, "headers:"+headers.toString());
        return headers;
    }
}
