/*
 * Walks the app on Robolectric from the package's launch intent, one activity at a time, until
 * HomeActivity's WebView reports a URL or a screen starts no further activity. Each screen is
 * polled for up to 100 turns: the main looper is advanced, new dialogs are printed, a permission
 * request is granted and answered, and the next explicitly addressed intent becomes the next
 * screen. The seen set is shared by dialogs and permission requests so that each is handled once
 * across all turns and screens. The server is started before any screen and stopped in finally, so
 * a failing run does not leave it bound to its port.
 */
package com.fenleren.hybrid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stub.AppServer;

/**
 * The start command (see README): runs the app on Robolectric's phone from the manifest's
 * launcher activity against the app server stand-in, grants the storage permission when the app
 * asks for it, and prints each screen reached until Home shows its page.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        AppServer server = Phone.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The launch intent names the manifest's launcher activity; if the package has none it
            // is null, the loop never runs and the run ends with "Home was not reached".
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Set<Object> seen = new HashSet<>();
            String page = null;

            while (next != null && page == null) {
                // setup() takes the activity through create, start and resume, so whatever it
                // starts or asks for in those steps is already recorded before the first turn.
                Activity screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
                // Cleared so that only an intent started by this screen can move the walk on;
                // otherwise the loop would rebuild the same screen.
                next = null;

                // At most 100 turns per screen; each turn moves the looper clock 50 ms and waits
                // at least 50 ms of real time, so a screen that never leads anywhere is left after
                // about five seconds of each.
                for (int turn = 0; turn < 100 && next == null && page == null; turn++) {
                    // The condition is already true, so this idles the main looper for exactly one
                    // 50 ms step and returns.
                    Phone.idleUntil(() -> true);
                    // Real time for the server, which answers on its own threads, before the next
                    // turn looks at the results.
                    Thread.sleep(50);

                    // getShownDialogs returns every dialog shown so far, not just new ones, so
                    // seen keeps each from being printed on every turn.
                    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                        if (seen.add(dialog)) {
                            System.out.println("  dialog: " + Phone.describe(dialog));
                        }
                    }

                    // The last request stays returned on later turns; seen.add makes sure it is
                    // granted and answered only once.
                    ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
                    if (asked != null && seen.add(asked)) {
                        System.out.println("  asks for " + Arrays.toString(asked.requestedPermissions) + ": granted");
                        // Granting on the shadow application makes later permission checks pass;
                        // the callback below then hands the screen one PERMISSION_GRANTED per
                        // requested name, in the same order.
                        shadowOf(app).grantPermissions(asked.requestedPermissions);
                        int[] granted = new int[asked.requestedPermissions.length];
                        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                    }

                    // Pops one started intent per turn; an intent with a component is the next
                    // screen, one without is only an outside action to report.
                    Intent started = shadowOf(screen).getNextStartedActivity();
                    if (started != null && started.getComponent() != null) {
                        next = started;
                    } else if (started != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                        System.out.println("  opens " + started.getAction() + " " + started.getData());
                    }

                    if (screen instanceof HomeActivity) {
                        // The URL is null until Home's WebView has loaded something, so the turns
                        // continue until a page is reported or the 100 turns run out.
                        page = ((WebView) screen.findViewById(R.id.webView)).getUrl();
                    }
                }
            }
            System.out.println(page == null ? "Home was not reached" : "  page: " + page);
        } finally {
            // Runs even when a screen class cannot be loaded or an assertion-free step throws, so
            // the port is freed for the next run.
            server.stop();
        }
    }
}
