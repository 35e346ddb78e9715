/*
 * Robolectric tests of HomeActivity, the screen built around a WebViewEx that loads the app URL.
 * JUnit makes a new instance for each test, so every test gets a freshly set up activity with its
 * own WebView and shadow. The tests drive the bottom buttons, the toolbar items and the settings
 * popup. They check the WebView calls, the intents started along with their request codes, and how
 * URLs coming back from the bookmark list are loaded. The choose helper is shared with the
 * bookmark and notice tests, which use it to open those screens the way a user does.
 */
package com.fenleren.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.speech.RecognizerIntent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenleren.hybrid.com.BaseApplication;
import com.fenleren.hybrid.com.Constant;
import com.fenleren.hybrid.view.WebViewEx;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Built when the test instance is made, so the activity has already been through setup when a
     * test method starts.
     */
    private final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    private final WebViewEx webView = home.findViewById(R.id.webView);
    private final ShadowWebView shadowWebView = shadowOf(webView);

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    /** Chooses an item of the toolbar's settings popup and returns what it started. */
    static ShadowActivity.IntentForResult choose(HomeActivity home, int itemId) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The settings item opens a PopupMenu. It is fetched from the shadow and its listener
        // called directly, and the listener must report the item as handled.
        home.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_settings));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId)));
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void webViewCarriesTheAppSettings() {
        assertEquals(home.getString(R.string.app_url), webView.getUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The app's own agent token is appended to the default user agent after a space.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" " + Constant.USER_AGENT));
        assertEquals(Constant.CHAR_SET, webView.getSettings().getDefaultTextEncodingName());
    }

    @Test
    public void progressBarAndRefreshSpinnerFollowThePageLoad() throws Exception {
        ProgressBar progressBar = home.findViewById(R.id.progressBar);
        SwipeRefreshLayout refresh = home.findViewById(R.id.areaSwipeRefresh);

        // The refresh listener is read by reflection to simulate a swipe without touch events.
        SwipeRefreshLayout.OnRefreshListener swipe = ReflectionHelpers.getField(refresh, "mListener");
        swipe.onRefresh();
        Phone.idleUntil(() -> true);
        assertTrue(refresh.isRefreshing());
        // A swipe reloads the page once and keeps the spinner showing.
        assertEquals(1, shadowWebView.getReloadInvocations());

        webView.getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
        // While progress is below 100, the bar is visible and shows the value, and the spinner
        // stays on.
        webView.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(40, progressBar.getProgress());
        assertTrue(refresh.isRefreshing());

        webView.getWebChromeClient().onProgressChanged(webView, 100);
        // At 100 the bar hides and the spinner stops.
        assertEquals(View.GONE, progressBar.getVisibility());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void bottomButtonsMoveThroughTheHistoryAndGoHome() throws Exception {
        // Two history entries, so that both back and forward are possible.
        shadowWebView.pushEntryToHistory("http://www.fenleren.example/a");
        shadowWebView.pushEntryToHistory("http://www.fenleren.example/b");

        click(R.id.btnHistoryBack);
        assertEquals(1, shadowWebView.getGoBackInvocations());
        click(R.id.btnHistoryForward);
        assertEquals(1, shadowWebView.getGoForwardInvocations());
        click(R.id.btnRefresh);
        assertEquals(1, shadowWebView.getReloadInvocations());

        shadowWebView.performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("http://www.fenleren.example/b");
        Phone.idleUntil(() -> true);
        // Loading an ordinary page leaves the history intact.
        assertFalse(shadowWebView.wasClearHistoryCalled());

        click(R.id.btnHome);
        assertEquals(home.getString(R.string.app_url), webView.getUrl());
        Phone.idleUntil(() -> true);
        // Home loads the app URL, and the history is found cleared once posted work has run.
        assertTrue(shadowWebView.wasClearHistoryCalled());
    }

    @Test
    public void shareSendsThePageUrl() {
        click(R.id.btnShare);

        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Share wraps an ACTION_SEND intent in a chooser, with the page URL as its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(home.getString(R.string.app_url), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuSearchClearsTheFieldAndVoiceAsksForSpeech() {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        EditText etSearch = home.findViewById(R.id.etSearch);
        etSearch.setText("mugs");

        home.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_search));
        // The search item empties the search field.
        assertEquals("", etSearch.getText().toString());

        home.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_voice));
        ShadowActivity.IntentForResult speech = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        // Voice starts speech recognition for a result with this request code.
        assertEquals(130, speech.requestCode);
    }

    @Test
    public void popupOpensTheBrowserTheBookmarksAndTheNotices() {
        Intent browser = choose(home, R.id.action_borwser).intent;
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser item hands the app URL to an outside viewer.
        assertEquals(home.getString(R.string.app_url), browser.getDataString());

        ShadowActivity.IntentForResult bookmarks = choose(home, R.id.action_bookmark);
        assertEquals(BookMarkActivity.class.getName(), bookmarks.intent.getComponent().getClassName());
        // Bookmarks and notices are each started for a result with distinct request codes, so
        // their results can be told apart.
        assertEquals(131, bookmarks.requestCode);

        ShadowActivity.IntentForResult notices = choose(home, R.id.action_message);
        assertEquals(NoticsActivity.class.getName(), notices.intent.getComponent().getClassName());
        assertEquals(133, notices.requestCode);

        shadowOf(home).receiveResult(bookmarks.intent, Activity.RESULT_OK,
                new Intent().putExtra(Constant.INTENT_BOOKMARK_URL, "http%3A%2F%2Fwww.fenleren.example%2Fsaved"));
        assertEquals("http://www.fenleren.example/saved", webView.getUrl());

        // A URL with a scheme loads as it is: escapes, plus signs and a stray percent stay.
        shadowOf(home).receiveResult(bookmarks.intent, Activity.RESULT_OK,
                new Intent().putExtra(Constant.INTENT_BOOKMARK_URL, "http://www.fenleren.example/find?q=a%26b+c%"));
        assertEquals("http://www.fenleren.example/find?q=a%26b+c%", webView.getUrl());
    }

    @Test
    public void addBookmarkAppendsThePageAndModifyOpensTheEditor() throws Exception {
        BaseApplication app = (BaseApplication) home.getApplication();
        app.setSharedPreferences(Constant.SP_KEY_BOOKMARK, "[{\"name\":\"First\",\"url\":\"http://www.fenleren.example/first\"}]");
        // A favicon is present, so adding a bookmark also writes an icon file.
        shadowWebView.setFavicon(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));

        choose(home, R.id.action_add_bookmark);

        JSONArray stored = new JSONArray(app.getSharedPreferences().getString(Constant.SP_KEY_BOOKMARK, null));
        // The page is appended after the existing entry, typed "url", and its icon path names a
        // non-empty file.
        assertEquals(2, stored.length());
        JSONObject added = stored.getJSONObject(1);
        assertEquals(home.getString(R.string.app_url), added.getString("url"));
        assertEquals("url", added.getString("type"));
        assertTrue(new File(added.getString("icon")).length() > 0);

        // A snackbar with a Modify action follows; it is polled for because it appears only after
        // posted work runs.
        assertTrue(Phone.idleUntil(() -> home.findViewById(android.support.design.R.id.snackbar_action) != null));
        View modify = home.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(home.getString(R.string.label_modify), ((TextView) modify).getText().toString());
        modify.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BookMarkEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor gets the new entry's index, 1, and the same request code the bookmark list
        // uses for editing.
        assertEquals(1, edit.intent.getIntExtra(Constant.INTENT_BOOKMARK_ID, -1));
        assertEquals(132, edit.requestCode);
    }

    @Test
    public void backTwiceExitsButOnlyWithinTwoSeconds() throws Exception {
        int pid = Process.myPid();

        home.onBackPressed();
        // The first back press only shows a toast.
        assertEquals(home.getString(R.string.msg_cloase), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // After 2.1 seconds the window is over, so this press starts a new one instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // A second press within the window finishes the activity and kills the process.
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(pid));
    }
}
