/*
 * Robolectric tests of Home's ad popup, run against the server that ServerRule starts.
 * openHomeAndWaitForPopup builds a Home and waits until a popup other than the last recorded one
 * is showing; settle makes one more request and waits for its answer, so earlier requests from the
 * screen are answered too; setAdType rewrites the adType of every ad the server hands out. The
 * tests check the full ad's paging, link, one-hour hiding and its request date, the different
 * circle and bar popups, and that useAd "N" means no ad request.
 */
package com.fenleren.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.fenleren.hybrid.com.BaseApplication;
import com.fenleren.hybrid.com.Constant;
import com.fenleren.hybrid.net.NetSender;
import com.fenleren.hybrid.view.ViewPagerAD;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /**
     * The rule gives each test its own server, so changes made by setAdType or to useAd do not
     * carry into other tests.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    /**
     * The shadow application records the last PopupWindow created anywhere in the app.
     */
    private PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Opens Home and waits for a new popup. */
    private PopupWindow openHomeAndWaitForPopup() throws InterruptedException {
        // Remembered first, so a popup from an earlier Home in the same test is not taken for the
        // new one.
        PopupWindow before = latestPopup();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Phone.idleUntil gives up after ten seconds, which fails the assertion when no new popup
        // shows.
        assertTrue(Phone.idleUntil(() -> latestPopup() != before && latestPopup().isShowing()));
        return latestPopup();
    }

    /**
     * Server calls run one after another, so once a later call has its answer, every call the
     * screen made before it has been answered too.
     */
    private void settle(Activity activity) throws InterruptedException {
        AtomicBoolean answered = new AtomicBoolean();
        // The answer's content is ignored; only its arrival matters as the barrier.
        NetSender.reqGetPushList(activity, (reqid, code, data) -> answered.set(true));
        assertTrue(Phone.idleUntil(answered::get));
    }

    /**
     * Must run before Home is opened, because the popup is built from the ads the server returns
     * then.
     */
    private void setAdType(String type) throws Exception {
        JSONArray ads = server.app().getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            ads.getJSONObject(i).put("adType", type);
        }
    }

    @Test
    public void fullAdRollsItsPagesOpensItsLinkAndCanBeHiddenForAnHour() throws Exception {
        PopupWindow popup = openHomeAndWaitForPopup();
        View content = popup.getContentView();
        // A full ad uses the slide animation.
        assertEquals(R.style.ANI_POP_SLIDE, popup.getAnimationStyle());
        // The AdInfo request carries today's local date in the yyyyMMdd form.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
                server.get().received("AdInfo").get(0).getString("today"));

        ViewPagerAD pager = content.findViewById(R.id.pager);
        ViewGroup indicator = content.findViewById(R.id.pagerIndicator);
        // Two ads from the server give two pages.
        assertEquals(2, pager.getAdapter().getCount());
        ToggleButton first = (ToggleButton) indicator.getChildAt(0);
        // The second page's toggle is child 2 of the indicator; the first page's toggle, child 0,
        // starts checked.
        ToggleButton second = (ToggleButton) indicator.getChildAt(2);
        assertTrue(first.isChecked());

        View page = pager.getChildAt(0);
        // The image arrives from a background download, so the test waits for the drawable before
        // tapping the page.
        assertTrue(Phone.idleUntil(() -> ((ImageView) page.findViewById(R.id.ivAd)).getDrawable() != null));
        page.performClick();
        // The tap starts ACTION_VIEW with the first ad's link on the activity that owns the popup.
        Intent link = shadowOf((Activity) content.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.fenleren.example/ad/red", link.getDataString());

        // Eleven seconds of looper time move the pager to the next page and the indicator with it;
        // another eleven bring it back from the last page to page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(second.isChecked());
        assertFalse(first.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(0, pager.getCurrentItem());

        ((CheckBox) content.findViewById(R.id.chkOneDay)).setChecked(true);
        // Closing with chkOneDay checked hides the popup and stores a time under SP_KEY_AD.
        content.findViewById(R.id.btnClose).performClick();
        assertFalse(popup.isShowing());
        assertNotNull(app.getSharedPreferences().getString(Constant.SP_KEY_AD, null));

        // A second Home still asks the server for ads, which makes two AdInfo requests, but shows
        // no new popup while the stored hour runs.
        Activity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until that Home's AdInfo answer has arrived, so the popup checks below see its
        // effect.
        settle(again);
        assertEquals(2, server.get().received("AdInfo").size());
        assertSame(popup, latestPopup());

        // A day later, at the same hour, the hour is long over.
        app.setSharedPreferences(Constant.SP_KEY_AD, String.valueOf(System.currentTimeMillis() - Duration.ofDays(1).toMillis()));
        // With the stored time a day back, a new Home shows the popup again.
        openHomeAndWaitForPopup();
    }

    @Test
    public void circleAndBarAdsUseTheirOwnPopups() throws Exception {
        // Circle ads use the circle animation, offer no one-day checkbox and still page through
        // both ads.
        setAdType("C");
        PopupWindow circle = openHomeAndWaitForPopup();
        assertEquals(R.style.ANI_POP_CIRCLE, circle.getAnimationStyle());
        assertNull(circle.getContentView().findViewById(R.id.chkOneDay));
        assertEquals(2, ((ViewPagerAD) circle.getContentView().findViewById(R.id.pager)).getAdapter().getCount());

        // Bar ads slide in like the full ad but offer no one-day checkbox; they keep the page
        // indicator.
        setAdType("B");
        PopupWindow bar = openHomeAndWaitForPopup();
        assertEquals(R.style.ANI_POP_SLIDE, bar.getAnimationStyle());
        assertNull(bar.getContentView().findViewById(R.id.chkOneDay));
        assertNotNull(bar.getContentView().findViewById(R.id.pagerIndicator));
    }

    @Test
    public void useAdNAsksForNoAd() throws Exception {
        // The app data now tells the app not to use ads.
        server.app().put("useAd", "N");

        // Goes through the start gate with its permission granted, so Home is reached the way a
        // user would reach it.
        HomeActivity home = GateTest.grantAndOpenHome(GateTest.startGate());
        settle(home);

        // The app records that ads are off, and Home asked the server for no ad at all.
        assertFalse(app.isAd());
        assertTrue(server.get().received("AdInfo").isEmpty());
    }
}
