/*
 * Runs a JDK HttpServer on a free loopback port for each test, and points the system property
 * fsb.api.base at it. The server answers every request with the HTTP status, HTTP_HEADER_CODE,
 * HTTP_HEADER_MSG and body that the last answer() call stored, and it records the request's
 * deviceid header. call() sends one GetAllExamApi through RequestManager and waits on the main
 * looper until one of its listeners fires, then returns the parsed Exam[] or the VolleyError.
 * answer() must come before call(), because the handler reads the fields at request time.
 */
package com.lannelix.android.common.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.activity.profile.AboutUsActivity;
import com.lannelix.fashuobao.activity.profile.LoginActivity;
import com.lannelix.fashuobao.api.GetAllExamApi;
import com.lannelix.fashuobao.data.Exam;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.exception.HeaderCodeError;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.util.MD5Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * AbsRequest's envelope (headers HTTP_HEADER_CODE / HTTP_HEADER_MSG, body {"data": ...}) against a
 * local server that answers whatever the test sets, through a real request class.
 */
public class AbsRequestTest extends AppTest {
    private HttpServer http;
    /**
     * Volatile because the test thread writes them and the server's handler thread reads them, or
     * writes them in the case of deviceId.
     */
    private volatile int httpStatus, code;
    private volatile String msg, body, deviceId;
    /**
     * Set by whichever listener fires; it is cleared before each call so that waitFor cannot see
     * an earlier result.
     */
    private Object delivered;

    @Before
    public void startEnvelopeServer() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // getFirst returns null when the request carries no deviceid header, so deviceId then
            // stays null.
            deviceId = ex.getRequestHeaders().getFirst("deviceid");
            ex.getResponseHeaders().set("HTTP_HEADER_CODE", String.valueOf(code));
            ex.getResponseHeaders().set("HTTP_HEADER_MSG", msg);
            // A length of -1 tells HttpServer to send no body, whereas 0 would mean a chunked
            // body; this is how the 401 answers with "" go out.
            ex.sendResponseHeaders(httpStatus, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        // The base ends with a slash and holds the port chosen above.
        System.setProperty("fsb.api.base", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
    }

    @After
    public void stopEnvelopeServer() {
        http.stop(0);
    }

    @Test
    public void theHeaderCodeDecidesBetweenDataAndError() {
        // HTTP 200 with header code 200 yields the "data" array, parsed into one Exam.
        answer(200, 200, "", "{\"data\":[{\"exam_id\":3,\"exam_name\":\"法硕联考\"}]}");
        Exam[] exams = (Exam[]) call(null);
        assertEquals(1, exams.length);
        assertEquals("法硕联考", exams[0].getExam_name());

        // HTTP 200 with header code 10005 becomes a HeaderCodeError, and its message is the
        // JSON-escaped header text decoded to the string asserted below.
        answer(200, 10005, "\"\\u53c2\\u6570\\u9519\\u8bef\"", "{\"data\":null}");
        HeaderCodeError error = (HeaderCodeError) call(null);
        assertEquals(10005, error.getStatusCode());
        assertEquals("参数错误", error.getMsg());

        // Header code 200 without a "data" key is delivered as a ParseError, not as a result.
        answer(200, 200, "", "{\"msg\":\"no data\"}");
        assertTrue(call(null) instanceof ParseError);
    }

    /**
     * HTTP 401 logs the user out and opens login (21013 is LoginTest's forced logout); before any
     * screen has come up it only logs out.
     */
    @Test
    public void anHttp401LogsOutAndOpensLogin() {
        PrefStore.getInstance().saveCurrentLoginUserId(7);
        // A 401 with no body; call(null) passes no screen to the request.
        answer(401, 0, "", "");
        call(null);
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
        // With no screen, the logout happens but no activity is asked for.
        assertEquals(null, nextScreen());

        FCActivity screen = start(AboutUsActivity.class, new Intent());
        PrefStore.getInstance().saveCurrentLoginUserId(7);
        // The session id is saved too, so the second 401 hits a user who is fully logged in.
        PrefStore.getInstance().saveSid("s-7");
        answer(401, 0, "", "");
        call(screen);
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
        // With a screen passed, the same 401 also asks for LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    /** On a device whose Wi-Fi gives no MAC address, requests carry the id made from its ANDROID_ID. */
    @Test
    public void aDeviceWithoutAMacIsKnownByItsAndroidId() {
        ShadowBuild.setFingerprint("Xiaomi/cepheus/cepheus:10/QKQ1.190825.002/V12.0.2.0:user/release-keys");
        WifiInfo noMac = ShadowWifiInfo.newInstance();
        // A WifiInfo with a null MAC, set as the Wi-Fi manager's connection info, makes the MAC
        // unavailable to the app.
        shadowOf(noMac).setMacAddress(null);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(noMac);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        answer(200, 200, "", "{\"data\":[]}");
        call(null);
        // The header must equal MD5Utils.md5ToString over the ANDROID_ID's bytes.
        assertEquals(MD5Utils.md5ToString("9774d56d682e549c".getBytes()), deviceId);
    }

    /**
     * Stores what the server will return for the next request, for call() to pick up.
     */
    private void answer(int httpStatus, int code, String msg, String body) {
        this.httpStatus = httpStatus;
        this.code = code;
        this.msg = msg;
        this.body = body;
    }

    /** Sends the request and returns what reached the caller: the result or the error. */
    private Object call(FCActivity activity) {
        delivered = null;
        // The activity argument is passed into the request (null means no screen), and both
        // listeners store into delivered.
        RequestManager.getInstance().call(new GetAllExamApi(new Response.Listener<Exam[]>() {
            @Override
            public void onResponse(Exam[] result) {
                delivered = result;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                delivered = error;
            }
        }, activity));
        // Stops at the first non-null delivery; the idle() that follows runs work posted after it,
        // such as the login screen being asked for on a 401.
        waitFor("the answer", () -> delivered != null);
        idle();
        return delivered;
    }
}
