/*
 * Tests the app's network calls end to end under Robolectric, against the server the rule starts
 * on the port taken from Url.IP. Each test fires NetSender calls with a listener that files each
 * answer's code and data under its request id. The helpers then run the main looper until the
 * wanted answer is there, and read it back. Server-side checks read what the server recorded or
 * stored. Error checks read the latest alert dialog. Some tests stop the rule's server and bind a
 * bare HttpServer on the same port, so a request can get a body that is not JSON, a bare code 200
 * or no answer in time.
 */
package com.fenleren.hybrid.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.fenleren.hybrid.BookMarkActivity;
import com.fenleren.hybrid.Phone;
import com.fenleren.hybrid.R;
import com.fenleren.hybrid.ServerRule;
import com.fenleren.hybrid.com.BaseApplication;
import com.fenleren.hybrid.com.Constant;
import com.fenleren.hybrid.com.Url;
import com.fenleren.hybrid.com.UserData;
import com.fenleren.hybrid.view.ProgressBarEx;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class NetTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * JUnit builds a new test instance per test before it applies the rule, so each test gets its
     * own set-up activity and empty answer map. The activity is set up before the server starts.
     */
    private final Activity activity = Robolectric.buildActivity(BookMarkActivity.class).setup().get();

    /** Each answer's code and data by request. */
    private final Map<Url.ReqID, Object[]> answers = new ConcurrentHashMap<>();
    /**
     * The listener's reqid is used as an index into ReqID.values(). Answers are keyed by request,
     * so a second answer to the same request replaces the first, and the map's size counts
     * distinct requests answered.
     */
    private final NetInterface listener = (reqid, code, data) -> answers.put(Url.ReqID.values()[reqid], new Object[] {code, data});

    private JSONObject data(Url.ReqID id) {
        // This does not wait and throws NullPointerException if the request has no answer yet.
        // Call it only after code() or an idleUntil check has shown the answer is there.
        return (JSONObject) answers.get(id)[1];
    }

    private String code(Url.ReqID id) throws InterruptedException {
        // Waiting is asserted, so a request that never answers fails the test here rather than
        // later with a null.
        assertTrue(Phone.idleUntil(() -> answers.containsKey(id)));
        return (String) answers.get(id)[0];
    }

    /** The error alert shown for a call with progress; its progress dialog has gone. */
    private String errorAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_tit_err), shadowOf(alert).getTitle());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The error alert may only be up once the call's progress dialog is no longer showing.
            assertFalse(dialog instanceof ProgressBarEx && dialog.isShowing());
        }
        return shadowOf(alert).getMessage().toString();
    }

    @Test
    public void everyCallReachesItsMethodWithTheHeaderAndGetsItsData() throws Exception {
        NetSender.reqGetAppInfo(activity, listener, null, Url.ReqID.REQ_GET_APPINFO, "0");
        NetSender.reqGetAdInfo(activity, listener, "20261218");
        NetSender.reqGetGoodList(activity, listener, "com.fenleren.hybrid");
        NetSender.reqSetPushInfo(activity, listener, Url.ReqID.REQ_SET_PUSHINFO, "tok-1");
        NetSender.reqSetPushSetting(activity, listener, Url.ReqID.REQ_SET_PUSHSETTING, "tok-1", false);
        NetSender.reqSetAnalytics(activity, listener, "UA-1", "Home", true);
        NetSender.reqGetPushList(activity, listener);
        NetSender.reqGetPushMore(activity, listener, "5");
        // All eight calls run before any wait, so their requests may be in flight together. Eight
        // distinct keys means each call answered.
        assertTrue(Phone.idleUntil(() -> answers.size() == 8));
        for (Object[] answer : answers.values()) {
            assertEquals(Url.NetCode.SUCCESS.getCode(), answer[0]);
        }

        // Seven names cover eight calls because the "more" call also goes to GetPushList. Only the
        // first request each method received is checked for the common fields.
        String[] methods = {"GetAppInfo", "AdInfo", "GetGoodList", "SetPushInfo", "UdpPushInfo", "SetAnalytics", "GetPushList"};
        for (String method : methods) {
            JSONObject sent = server.get().received(method).get(0);
            assertEquals(method, "A", sent.getString("osType"));
            assertEquals(method, "com.fenleren.hybrid", sent.getString("appId"));
            assertEquals(method, UserData.getInstance().getUuid(), sent.getString("uuid"));
        }

        assertEquals("true", data(Url.ReqID.REQ_GET_APPINFO).getString("isUpdate"));
        assertEquals("false", data(Url.ReqID.REQ_GET_APPINFO).getString("isBlock"));
        assertEquals("s", server.get().received("AdInfo").get(0).getString("cmdType"));
        assertEquals(2, data(Url.ReqID.REQ_GET_ADINFO).getJSONArray("listAdInfo").length());
        // The server builds image links from the request's Host header, so the link carries the
        // loopback address and Url.IP's port.
        assertEquals("http://127.0.0.1:" + URI.create(Url.IP).getPort() + "/AutoBuilder/img/ad_red.png",
                data(Url.ReqID.REQ_GET_ADINFO).getJSONArray("listAdInfo").getJSONObject(0).getString("imgUrl"));
        assertEquals("Red mug", data(Url.ReqID.REQ_GET_GOODLIST).getJSONArray("goodList").getJSONObject(0).getString("goodNm"));
        assertEquals("default", server.get().received("SetPushInfo").get(0).getString("sound"));
        assertEquals("false", server.app().getJSONObject("tokens").getString("tok-1"));
        assertEquals("Home", server.app().getJSONArray("screens").getString(0));
        assertEquals("UA-1", server.get().received("SetAnalytics").get(0).getString("trackerId"));
        assertEquals(12, data(Url.ReqID.REQ_GET_PUSHLIST).getInt("totalCnt"));
        // identify comes back as a string while totalCnt stays a number, and "12" being first
        // shows the list is newest first.
        assertEquals("12", data(Url.ReqID.REQ_GET_PUSHLIST).getJSONArray("pushList").getJSONObject(0).getString("identify"));
        // Passing "5" pages past id 5, giving the four messages the data holds below it.
        assertEquals(4, data(Url.ReqID.REQ_GET_PUSHLIST_MORE).getJSONArray("pushList").length());
    }

    @Test
    public void theCookieTheServerSetsIsSentBack() throws Exception {
        NetSender.reqGetPushList(activity, listener);
        // Waiting for the first answer before the second call matters here. Without it both
        // requests could leave before any cookie is kept, and neither would carry one.
        code(Url.ReqID.REQ_GET_PUSHLIST);
        NetSender.reqGetPushMore(activity, listener, "5");
        code(Url.ReqID.REQ_GET_PUSHLIST_MORE);

        String kept = ((BaseApplication) activity.getApplication()).getSharedPreferences()
                .getStringSet(Constant.SP_KEY_COOKIE, null).iterator().next();
        assertTrue(kept.startsWith("SESSION="));
        // The first request went out with no Cookie header (recorded as ""). The second carried
        // exactly the value the app stored in its shared preferences.
        assertEquals("", server.get().cookies().get(0));
        assertEquals(kept, server.get().cookies().get(1));
    }

    @Test
    public void serverErrorCodeShowsTheServerMessageWithTheCode() throws Exception {
        NetSender.reqGetGoodList(activity, listener, "no.such.app");
        // Checked before code() runs the looper, while the progress dialog of this call is still
        // up.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressBarEx);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertEquals("-301", code(Url.ReqID.REQ_GET_GOODLIST));
        // The alert shows the server's message, then the code in brackets on a new line. The same
        // message reaches the listener as errMsg.
        assertEquals("unknown appId: no.such.app\n[ -301 ]", errorAlert());
        assertEquals("unknown appId: no.such.app", data(Url.ReqID.REQ_GET_GOODLIST).getString("errMsg"));
    }

    @Test
    public void noServerGivesTheIoError() throws Exception {
        server.get().stop();

        // With nothing listening on the port, the connection fails and gives the I/O code. This
        // app-info call shows no alert, unlike the goods call below.
        NetSender.reqGetAppInfo(activity, listener, null, Url.ReqID.REQ_GET_APPINFO, "1");
        assertEquals(Url.NetCode.ERR_NETWORK_IO.getCode(), code(Url.ReqID.REQ_GET_APPINFO));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        NetSender.reqGetGoodList(activity, listener, "com.fenleren.hybrid");
        assertEquals(Url.NetCode.ERR_NETWORK_IO.getCode(), code(Url.ReqID.REQ_GET_GOODLIST));
        assertEquals(activity.getString(R.string.err_io) + "\n[ -4 ]", errorAlert());
    }

    /**
     * Stops the stand-in and answers on its port with the handler instead; gives the code of a
     * goods call with progress.
     */
    private String codeWhileAnswering(HttpHandler handler) throws Exception {
        server.get().stop();
        HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Url.IP).getPort()), 0);
        raw.createContext("/", handler);
        raw.start();
        try {
            NetSender.reqGetGoodList(activity, listener, "com.fenleren.hybrid");
            return code(Url.ReqID.REQ_GET_GOODLIST);
        } finally {
            // Stopping in finally frees the port even when the wait fails, so the next test's
            // server can bind it.
            raw.stop(0);
        }
    }

    /** The call gets the code, and the alert shows the message with the code. */
    private void assertErrorWhileAnswering(HttpHandler handler, Url.NetCode expected, int message) throws Exception {
        assertEquals(expected.getCode(), codeWhileAnswering(handler));
        assertEquals(activity.getString(message) + "\n[ " + expected.getCode() + " ]", errorAlert());
    }

    private static HttpHandler answer(String body) {
        return exchange -> {
            byte[] bytes = body.getBytes();
            // The length is given up front, so the body is sent as a fixed-length reply with
            // status 200 whatever its content.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        };
    }

    @Test
    public void bodyThatIsNotJsonGivesTheJsonError() throws Exception {
        // A 200 reply whose body does not parse as JSON gives the JSON error, not a server error.
        assertErrorWhileAnswering(answer("<html>maintenance</html>"), Url.NetCode.ERR_NETWORK_JSON, R.string.err_json);
    }

    @Test
    public void resultCode200IsASuccessToo() throws Exception {
        // The result code "200" is taken as success just like "0": the data reaches the listener
        // and no alert appears.
        assertEquals(Url.NetCode.SUCCESS.getCode(),
                codeWhileAnswering(answer("{\"code\":\"200\",\"message\":\"OK\",\"data\":{\"totalCnt\":3}}")));
        assertEquals(3, data(Url.ReqID.REQ_GET_GOODLIST).getInt("totalCnt"));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void slowServerGivesTheTimeoutError() throws Exception {
        // The handler holds the request for four seconds with no reply, so the expected timeout
        // code means the app gives up before that.
        assertErrorWhileAnswering(exchange -> {
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the handler thread still sees that it was
                // asked to stop.
                Thread.currentThread().interrupt();
            }
            exchange.close();
        }, Url.NetCode.ERR_NETWORK_TIMEOUT, R.string.err_timeout);
    }
}
