/*
 * Robolectric tests of the bookmark list and its editor, which read and write a JSON array kept in
 * the app's shared preferences under the bookmark key. Each test seeds that array, builds
 * BookMarkActivity, waits for rows to be bound, and drives the editor that a row's edit control
 * starts. Results are handed back by hand with receiveResult, as the framework would. The tests
 * check that a tapped row's URL reaches Home's WebView, that an empty list shows the empty area,
 * that saving replaces an entry in place, that blank fields only raise an alert, and that delete
 * removes the entry.
 */
package com.fenleren.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenleren.hybrid.com.BaseApplication;
import com.fenleren.hybrid.com.Constant;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /**
     * Two stored entries: one with an empty icon and one whose icon path does not exist, so both
     * rows must still show their names without a usable icon file.
     */
    private static final String STORED = "[{\"name\":\"Mugs\",\"url\":\"http://www.fenleren.example/mugs\",\"icon\":\"\"},"
            + "{\"name\":\"Caps\",\"url\":\"http://www.fenleren.example/caps\",\"icon\":\"/no/such/file.png\"}]";

    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    private String stored() {
        return app.getSharedPreferences().getString(Constant.SP_KEY_BOOKMARK, null);
    }

    private static View row(Activity list, int position) throws InterruptedException {
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        // Rows are bound asynchronously, so the holder is polled for; the assertion fails if it
        // never appears.
        assertTrue(Phone.idleUntil(() -> recyclerView.findViewHolderForAdapterPosition(position) != null));
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString();
    }

    /** The editor for the row, opened with the row's edit control. */
    private static Activity edit(Activity list, int position) throws InterruptedException {
        row(list, position).findViewById(R.id.btnEdit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The edit control must start the editor for a result with this request code, the same
        // code Home's Modify snackbar uses.
        assertEquals(132, started.requestCode);
        return Robolectric.buildActivity(BookMarkEditActivity.class, started.intent).setup().get();
    }

    private static void type(Activity editor, String title, String url) {
        ((EditText) editor.findViewById(R.id.etTitle)).setText(title);
        ((EditText) editor.findViewById(R.id.etUrl)).setText(url);
        editor.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void listShowsTheBookmarksAndATapReturnsItsUrlToHome() throws Exception {
        app.setSharedPreferences(Constant.SP_KEY_BOOKMARK, STORED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The list is opened through Home's popup, so its result can be routed back to the request
        // that started it.
        Intent opened = HomeTest.choose(home, R.id.action_bookmark).intent;
        Activity list = Robolectric.buildActivity(BookMarkActivity.class, opened).setup().get();

        assertEquals(View.GONE, list.findViewById(R.id.areaEmpty).getVisibility());
        assertEquals("Mugs", name(row(list, 0)));
        assertEquals("Caps", name(row(list, 1)));

        row(list, 1).performClick();
        assertTrue(list.isFinishing());
        // Hands the list's result code and intent to Home as onActivityResult would, which loads
        // the chosen URL into the WebView.
        shadowOf(home).receiveResult(opened, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("http://www.fenleren.example/caps", GateTest.page(home));
    }

    @Test
    public void noBookmarksShowsTheEmptyArea() {
        Activity list = Robolectric.buildActivity(BookMarkActivity.class).setup().get();

        assertEquals(View.VISIBLE, list.findViewById(R.id.areaEmpty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void editorSavesAndTheListReloads() throws Exception {
        app.setSharedPreferences(Constant.SP_KEY_BOOKMARK, STORED);
        Activity list = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        Activity editor = edit(list, 1);
        assertEquals("Caps", ((EditText) editor.findViewById(R.id.etTitle)).getText().toString());

        type(editor, "Green caps", "http://www.fenleren.example/caps/green");
        assertTrue(editor.isFinishing());
        // Saving writes straight to preferences: index 1 now holds the new name.
        assertEquals("Green caps", new JSONArray(stored()).getJSONObject(1).getString("name"));

        // Delivering the editor's result makes the list reload. The row is polled until it rebinds
        // with the new name, and the count stays 2 because the edit replaced the entry rather than
        // adding one.
        shadowOf(list).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(Phone.idleUntil(() -> rows.getLayoutManager().findViewByPosition(1) != null
                && "Green caps".equals(name(rows.getLayoutManager().findViewByPosition(1)))));
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void emptyTitleOrUrlAlertsAndSavesNothing() throws Exception {
        app.setSharedPreferences(Constant.SP_KEY_BOOKMARK, STORED);
        Activity editor = edit(Robolectric.buildActivity(BookMarkActivity.class).setup().get(), 0);

        type(editor, "", "http://www.fenleren.example/other");
        // Idling lets the alert be shown before it is looked up.
        Phone.idleUntil(() -> true);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.msg_bookmark_title_empty), shadowOf(alert).getMessage());

        type(editor, "Other", "");
        Phone.idleUntil(() -> true);
        assertEquals(editor.getString(R.string.msg_bookmark_url_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // After either alert the stored JSON is exactly as seeded and the editor stays open.
        assertEquals(STORED, stored());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void deleteRemovesTheEntry() throws Exception {
        app.setSharedPreferences(Constant.SP_KEY_BOOKMARK, STORED);
        Activity editor = edit(Robolectric.buildActivity(BookMarkActivity.class).setup().get(), 0);

        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        // Deleting the first entry leaves only Caps, and the editor reports RESULT_OK before
        // finishing.
        editor.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_delete));

        JSONArray left = new JSONArray(stored());
        assertEquals(1, left.length());
        assertEquals("Caps", left.getJSONObject(0).getString("name"));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }
}
