/*
 * Common base for the app's activities. onCreate locks the screen to portrait, keeps the soft
 * keyboard hidden and runs the subclass's window-animation hook. Every setContentView overload
 * then wires the toolbar and calls the subclass's setupLayout hook. A layout view with id toolbar
 * becomes the support action bar, and its home item leads to onBackPressed. Each activity launch
 * from a subclass gets single-top and clear-top flags, and onDestroy hands the whole view tree to
 * RecycleUtils before teardown.
 */
package com.fenleren.hybrid.com;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.fenleren.hybrid.HomeActivity;
import com.fenleren.hybrid.R;
import com.fenleren.hybrid.util.Log;
import com.fenleren.hybrid.util.RecycleUtils;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate, so it is null before then; subclasses reach shared application state
     * through it.
     */
    protected BaseApplication mApp = null;
    private Toolbar mToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApp = (BaseApplication) getApplication();
        // portrait 고정
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Called inside onCreate, so a subclass that calls super.onCreate before setContentView
        // gets this hook before its layout exists.
        setupWindowAnimations();
    }

    /**
     * Inflates first, then wires the toolbar, then calls setupLayout, so setupLayout can find
     * views and rely on the action bar already being set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupActionBar();
        setupLayout();
    }

    /**
     * Same order as the other overloads, except that passing true skips the toolbar wiring, so
     * getToolBar stays as it was.
     */
    public void setContentView(int layoutResID, boolean hideActionBar) {
        super.setContentView(layoutResID);
        if (!hideActionBar) {
            setupActionBar();
        }
        setupLayout();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupActionBar();
        setupLayout();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupActionBar();
        setupLayout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isReturn = false;

        switch (item.getItemId()) {
            // The toolbar's up arrow reports this id; it is treated like the back key and marked
            // as handled.
            case android.R.id.home:
                onBackPressed();
                isReturn = true;
                break;
            default:
                isReturn = super.onOptionsItemSelected(item);
                break;

        }
        return isReturn;
    }

    /**
     * Empty by default, so only subclasses that register this activity as a click listener need to
     * override it.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // The decor view is the root of the window, so the recycle covers every view of the
        // layout, and it runs before super.onDestroy.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected abstract void setupLayout();

    protected abstract void setupWindowAnimations();

    /**
     * Leaves the action bar untouched when the layout has no view with id toolbar.
     */
    private void setupActionBar() {

        mToolBar = findViewById(R.id.toolbar);
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);

            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                Log.d("Test", "Test : " + mToolBar.getContext().getClass().equals(HomeActivity.class));
                // The up arrow is shown unless the toolbar's context class is exactly
                // HomeActivity; the check uses equals on classes, so a subclass of HomeActivity
                // still gets the arrow.
                if (!mToolBar.getContext().getClass().equals(HomeActivity.class)) {
                    ab.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
    }

    /**
     * Null until a setContentView overload has found a toolbar.
     */
    protected Toolbar getToolBar() {
        return mToolBar;
    }

    /**
     * Uses the given view's window token, so it needs a view attached to this window for the
     * keyboard to close.
     */
    protected void hideKeyPad(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Same flags as startActivity, so a result request can also reuse an existing instance of the
     * target.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * With both flags, launching an activity already in the task finishes the activities above it
     * and hands the intent to the existing instance through onNewIntent instead of creating a new
     * one; the flags are added to the caller's own Intent object.
     */
    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivity(intent, options);
    }
}
