/*
 * Robolectric tests of push notices: registering the push token at startup, and the NoticsActivity
 * list that pages through notices from the fake server. The registration test shadows
 * GoogleApiAvailability so Play services count as present, which makes the gate start
 * RegistrationIntentService. The service is then run by hand, and the token it stores is compared
 * with what SetPushInfo sent. The list tests open NoticsActivity from Home's popup and check
 * paging, the empty state, and that a tapped notice's link is loaded back on Home.
 */
package com.fenleren.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenleren.hybrid.com.UserData;
import com.fenleren.hybrid.gcm.RegistrationIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class NoticsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The phone's state: Play services are present and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServicesPresent {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            // Reports Play services as usable for any test that opts in through Config.
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    @Config(shadows = ShadowPlayServicesPresent.class)
    public void startWithPlayServicesRegistersThePushToken() throws Exception {
        GateTest.startGate();

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // Builds the started service and handles its intent, which leads to the SetPushInfo call
        // waited for below.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();

        assertTrue(Phone.idleUntil(() -> !server.get().received("SetPushInfo").isEmpty()));
        JSONObject sent = server.get().received("SetPushInfo").get(0);
        String token = UserData.getInstance().getRegId();
        assertFalse(token.isEmpty());
        assertEquals(token, sent.getString("token"));
        // The request's lineNo equals its uuid, and the server now records the token as "true".
        assertEquals(sent.getString("uuid"), sent.getString("lineNo"));
        assertEquals("true", server.app().getJSONObject("tokens").getString(token));
    }

    private static int rows(Activity notics) {
        return ((RecyclerView) notics.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void noticesPageOnAndATapReturnsTheLinkToHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent opened = HomeTest.choose(home, R.id.action_message).intent;
        Activity notics = Robolectric.buildActivity(NoticsActivity.class, opened).setup().get();
        // The first page holds ten rows, and the empty area is hidden.
        assertTrue(Phone.idleUntil(() -> rows(notics) == 10));
        assertEquals(View.GONE, notics.findViewById(R.id.areaEmpty).getVisibility());

        RecyclerView list = notics.findViewById(R.id.recyclerView);
        // Scrolling to the last row loads the next page, bringing the list to twelve rows; the
        // nextId of the second request is checked.
        list.scrollToPosition(9);
        assertTrue(Phone.idleUntil(() -> rows(notics) == 12));
        assertEquals("3", server.get().received("GetPushList").get(1).getString("nextId"));

        // Newest first: the last row is the oldest message, which has a link.
        list.scrollToPosition(11);
        Phone.idleUntil(() -> list.findViewHolderForAdapterPosition(11) != null);
        View row = list.findViewHolderForAdapterPosition(11).itemView;
        assertEquals("Welcome", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        row.performClick();

        assertTrue(notics.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(notics).getResultCode());
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, shadowOf(notics).getResultIntent());
        assertEquals("http://www.fenleren.example/notice/1", GateTest.page(home));
    }

    @Test
    public void noNoticesShowsTheEmptyArea() throws Exception {
        // With no notices the empty area shows, and only one request is sent, with no paging after
        // it.
        server.app().put("pushes", new JSONArray());
        Activity notics = Robolectric.buildActivity(NoticsActivity.class).setup().get();

        assertTrue(Phone.idleUntil(() -> !server.get().received("GetPushList").isEmpty()
                && notics.findViewById(R.id.areaEmpty).getVisibility() == View.VISIBLE));
        assertEquals(1, server.get().received("GetPushList").size());
    }
}
