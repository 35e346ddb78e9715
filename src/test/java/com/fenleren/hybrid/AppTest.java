/*
 * Robolectric tests of app-wide pieces. They cover the device UUID that UserData exposes and the
 * app saves in its shared preferences, the round trip through the Encryption singleton, the
 * heights the ratio-keeping views measure to, and the colour filter a button's background gets
 * while pressed. The UUID test reruns the application's onCreate against a changed device id and
 * then against cleared preferences, to show which input wins.
 */
package com.fenleren.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.LightingColorFilter;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.fenleren.hybrid.com.BaseApplication;
import com.fenleren.hybrid.com.Constant;
import com.fenleren.hybrid.com.UserData;
import com.fenleren.hybrid.util.Encryption;
import com.fenleren.hybrid.view.GallItemView;
import com.fenleren.hybrid.view.RateRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @Test
    public void uuidIsMadeOnceAndKeptAcrossRestarts() {
        String uuid = UserData.getInstance().getUuid();
        // The value read from UserData must be the one saved under the UUID key, and the version
        // code is checked as the string "1".
        assertEquals(uuid, app.getSharedPreferences().getString(Constant.SP_KEY_UUID, null));
        assertEquals("1", app.getVerCode());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        // Rerunning onCreate with a different ANDROID_ID must not change the UUID, because a saved
        // value is used ahead of the device id.
        app.onCreate();
        assertEquals(uuid, UserData.getInstance().getUuid());

        // Only with the app's data cleared is a new one made, from the device id.
        app.getSharedPreferences().edit().clear().commit();
        app.onCreate();
        // With nothing saved, the UUID is the name-based UUID of the device id's UTF-8 bytes, so
        // the same device id gives the same value.
        assertEquals(UUID.nameUUIDFromBytes("another-device".getBytes(StandardCharsets.UTF_8)).toString(),
                UserData.getInstance().getUuid());
    }

    @Test
    public void encryptionRoundTrip() throws Exception {
        // Korean and ASCII together check that multi-byte text comes back unchanged through Enc
        // and Dec.
        String plain = "{\"uuid\":\"안녕 hello\"}";
        String sealed = Encryption.getInstance().Enc(plain);

        assertNotEquals(plain, sealed);
        assertEquals(plain, Encryption.getInstance().Dec(sealed));
    }

    private static int heightAt(View view, int width) {
        // Width is fixed and height left open, so the measured height comes only from the view's
        // own ratio.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @Test
    public void ratioViewsMeasureFromTheirXmlAttributes() {
        // popup_ad_bar is a RateRelativeLayout of 5:1, row_ad_circle a GallItemView of 1:1.
        View bar = LayoutInflater.from(app).inflate(R.layout.popup_ad_bar, null);
        View circle = LayoutInflater.from(app).inflate(R.layout.row_ad_circle, null);
        // Each view keeps its own ratio: those made later without attributes keep the defaults.
        View plainRate = new RateRelativeLayout(app);
        View plainGall = new GallItemView(app);

        // 500 wide at 5:1 gives 100 tall, and 200 wide at 1:1 gives 200; the two plain views pin
        // the default ratios.
        assertEquals(100, heightAt(bar, 500));
        assertEquals(200, heightAt(circle, 200));
        assertEquals(90, heightAt(plainRate, 160));
        assertEquals(1328, heightAt(plainGall, 1000));
    }

    @Test
    public void buttonTextIsTintedWhilePressed() {
        View button = LayoutInflater.from(app).inflate(R.layout.row_bookmark, null).findViewById(R.id.btnEdit);
        long now = SystemClock.uptimeMillis();

        // A press puts a LightingColorFilter on the background, and releasing removes it, leaving
        // no filter.
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(button.getBackground().getColorFilter() instanceof LightingColorFilter);

        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(button.getBackground().getColorFilter());
    }
}
