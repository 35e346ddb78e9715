/*
 * Makes a WebView's loading progress drive three optional views set through the setters, each
 * skipped while null. Every progress step sets the bar's value; at 100 the bar hides, the refresh
 * spinner stops and the scroll view goes back to the top, and below 100 the bar is shown again.
 */
package com.fenleren.hybrid.com;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The progress bar follows a page's loading progress; when a new page has loaded, the refresh
 * spinner stops and the scroll view goes back to the top.
 */
public class WebChromeClientEx extends WebChromeClient {

    private ProgressBar mProgressBar = null;
    private SwipeRefreshLayout mSwipeRefresh = null;
    private NestedScrollView mNestedScrollView = null;

    /**
     * The context is not used; each call gives a new client with no views set, so nothing is
     * shared between WebViews.
     */
    public static WebChromeClientEx getInstance(Context context) {
        return new WebChromeClientEx();
    }

    public void setmProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setSwipeRefresh(SwipeRefreshLayout swipeRefresh) {
        mSwipeRefresh = swipeRefresh;
    }

    public void setNestedScrollView(NestedScrollView nestedScrollView) {
        mNestedScrollView = nestedScrollView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // WebView reports progress from 0 to 100, and 100 means the page has finished loading.
        boolean isDone = newProgress >= 100;
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
            // Shown for any value below 100, so the bar reappears when a new load starts after a
            // finished one.
            mProgressBar.setVisibility(isDone ? View.GONE : View.VISIBLE);
        }
        if (isDone && mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
        if (isDone && mNestedScrollView != null) {
            // Runs on every completed load, so a refreshed or newly loaded page starts at the top.
            mNestedScrollView.scrollTo(0, 0);
        }
    }
}
