/*
 * Robolectric tests of IntroActivity, the launch gate, run against a fake server set up by
 * ServerRule. The gate checks the network and fetches the app info, and shows the block, update or
 * no-network alert when one applies. It then asks for storage permissions and, once they are
 * granted, starts HomeActivity and finishes. The helpers here start the gate, grant its request
 * and build the Home it opens, read the WebView's URL and wait for a given alert; the other test
 * classes reuse them. Fields put on the server before the gate starts change what the app info
 * reply holds.
 */
package com.fenleren.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.fenleren.hybrid.com.BaseApplication;
import com.fenleren.hybrid.com.UserData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GateTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    /** The gate as the launcher starts it. */
    static IntroActivity startGate() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fenleren.hybrid");
        return (IntroActivity) Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
    }

    /** Waits for the gate to ask for storage, grants it, and builds the Home that it opens. */
    static HomeActivity grantAndOpenHome(Activity gate) throws InterruptedException {
        // The permission request comes after asynchronous startup work, so it is polled for.
        assertTrue(Phone.idleUntil(() -> shadowOf(gate).getLastRequestedPermission() != null));
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        assertEquals(128, asked.requestCode);
        // The results array has two entries, one for each permission the gate is expected to ask
        // for.
        gate.onRequestPermissionsResult(128, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The one-slot array lets the polling lambda keep the first started intent that names a
        // component, skipping any that do not.
        Intent[] home = new Intent[1];
        assertTrue(Phone.idleUntil(() -> {
            Intent started = shadowOf(gate).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                home[0] = started;
            }
            return home[0] != null;
        }));
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        // The gate must finish once Home is started.
        assertTrue(gate.isFinishing());
        return Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
    }

    static String page(Activity home) {
        return ((WebView) home.findViewById(R.id.webView)).getUrl();
    }

    /** Waits for a showing alert with the message (the Play services one shows first). */
    static AlertDialog waitForAlert(String message) throws InterruptedException {
        AlertDialog[] found = new AlertDialog[1];
        assertTrue(Phone.idleUntil(() -> {
            // Every shown dialog is scanned on each poll, since another alert may be on top; only
            // a showing AlertDialog with exactly this message counts.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog instanceof AlertDialog
                        && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    @Test
    public void normalStartReachesHomeWithItsPageAndKeepsTheFlags() throws Exception {
        // useGood "N" makes isGood false, while isAd stays true.
        server.app().put("useGood", "N");

        HomeActivity home = grantAndOpenHome(startGate());

        // The app info request must carry the app's version code.
        assertEquals("1", server.get().received("GetAppInfo").get(0).getString("verCode"));
        assertEquals(home.getString(R.string.app_url), page(home));
        assertTrue(app.isAd());
        assertFalse(app.isGood());
    }

    @Test
    public void pushLinkGivenToTheGateOpensOnHome() throws Exception {
        Intent launch = new Intent(app, IntroActivity.class).putExtra("link", "http://www.fenleren.example/notice/3");
        try {
            HomeActivity home = grantAndOpenHome(Robolectric.buildActivity(IntroActivity.class, launch).setup().get());
            assertEquals("http://www.fenleren.example/notice/3", page(home));
        } finally {
            // UserData is a singleton, so the push link is cleared to keep it from reaching later
            // tests.
            UserData.getInstance().setGcmLink("");
        }
    }

    @Test
    public void deniedStorageIsAskedAgainOnlyWhileARationaleAppliesThenTheGateCloses() throws Exception {
        IntroActivity gate = startGate();
        assertTrue(Phone.idleUntil(() -> shadowOf(gate).getLastRequestedPermission() != null));
        ShadowActivity.PermissionsRequest first = shadowOf(gate).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // As the system hands the answer on: the request is over before the result is told.
        ReflectionHelpers.setField(gate, "mHasCurrentPermissionsRequest", false);

        // With a rationale due, a denial makes the gate ask again and stay open.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        gate.onRequestPermissionsResult(128, first.requestedPermissions, denied);
        ShadowActivity.PermissionsRequest second = shadowOf(gate).getLastRequestedPermission();
        assertNotSame(first, second);
        assertFalse(gate.isFinishing());

        // Denied for good ("never ask again"): no rationale, and a new request would be refused.
        ReflectionHelpers.setField(gate, "mHasCurrentPermissionsRequest", false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        gate.onRequestPermissionsResult(128, second.requestedPermissions, denied);
        // With no rationale the gate makes no new request, so the last one is still the second,
        // and it closes.
        assertSame(second, shadowOf(gate).getLastRequestedPermission());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void blockedAppShowsOnlyTheExitAlert() throws Exception {
        // A blocked app gets only the exit alert: no permission is requested, and OK closes the
        // gate.
        server.app().put("isBlock", true);
        IntroActivity gate = startGate();

        AlertDialog alert = waitForAlert(gate.getString(R.string.err_free_out));
        assertNull(shadowOf(gate).getLastRequestedPermission());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Phone.idleUntil(gate::isFinishing));
    }

    @Test
    public void updateAlertOpensTheStorePageAndCloses() throws Exception {
        // A reply verCode of 2 is above the app's "1", so the update alert shows, with an exit
        // button as its negative choice.
        server.app().put("verCode", 2);
        IntroActivity gate = startGate();

        AlertDialog alert = waitForAlert(gate.getString(R.string.msg_update));
        assertEquals(gate.getString(R.string.dialog_btn_exit), alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        // OK opens the package's store page through a market URI and closes the gate.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Phone.idleUntil(gate::isFinishing));
        Intent store = shadowOf(gate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fenleren.hybrid", store.getDataString());
    }

    @Test
    public void noNetworkShowsTheAlertThenGoesOn() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Clearing the info for all three network types leaves the gate with no connection.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX}) {
            shadowOf(cm).setNetworkInfo(type, null);
        }
        IntroActivity gate = startGate();

        AlertDialog alert = waitForAlert(gate.getString(R.string.err_network));
        // While offline the app info request is never sent, yet after OK the gate still goes on to
        // the permission step and Home.
        assertTrue(server.get().received("GetAppInfo").isEmpty());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(grantAndOpenHome(gate));
    }
}
