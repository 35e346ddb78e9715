package com.fenleren.hybrid;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;

import com.fenleren.hybrid.com.Url;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.AppServer;

/**
 * The phone's side, for the launcher and the tests: the app server stand-in at the address the
 * app is set to, and the main looper run until something has happened.
 */
public class Phone {

    public static AppServer startServer() throws Exception {
        return AppServer.start(URI.create(Url.IP).getPort());
    }

    /**
     * Runs the main looper, its clock going on 50 ms a turn, until the condition holds (the
     * server answers on other threads meanwhile); false after ten seconds.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** A dialog's title, message and buttons as one line. */
    public static String describe(Dialog dialog) {
        if (!(dialog instanceof AlertDialog)) {
            return dialog.getClass().getSimpleName();
        }
        AlertDialog alert = (AlertDialog) dialog;
        StringBuilder text = new StringBuilder(shadowOf(alert).getTitle() + " | " + shadowOf(alert).getMessage());
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = alert.getButton(which);
            if (button != null && button.getText().length() > 0) {
                text.append(" [").append(button.getText()).append("]");
            }
        }
        return text.toString();
    }
}
