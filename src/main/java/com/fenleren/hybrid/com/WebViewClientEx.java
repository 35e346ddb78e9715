/*
 * Ties a WebView's page start and finish events to an optional progress bar and refresh spinner,
 * each skipped while null. A page start shows the bar; a finish hides it, stops the spinner and,
 * if setHistoryClear(true) was called, clears the WebView's history once and resets the flag.
 */
package com.fenleren.hybrid.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Shows the progress bar while a page loads; when it has finished, hides it, stops the refresh
 * spinner and, once after setHistoryClear(true), clears the history.
 */
public class WebViewClientEx extends WebViewClient {

    private ProgressBar mProgressBar = null;
    private SwipeRefreshLayout mSwipeRefresh = null;
    /**
     * One-shot flag: consumed by the next onPageFinished.
     */
    private boolean isHistoryClear = false;

    public static WebViewClientEx getInstance(Context context) {
        return new WebViewClientEx();
    }

    public void setmProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setSwipeRefresh(SwipeRefreshLayout swipeRefresh) {
        mSwipeRefresh = swipeRefresh;
    }

    /**
     * Set true before loading the page that should become the first entry in the back list; the
     * next finished load then drops everything before it.
     */
    public void setHistoryClear(boolean historyClear) {
        isHistoryClear = historyClear;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
        if (isHistoryClear) {
            // Reset before clearing so only the first page to finish after the request clears
            // history; later pages are kept.
            isHistoryClear = false;
            // Cleared after the load finished, so the page just loaded stays and Back can no
            // longer return to earlier ones.
            view.clearHistory();
        }
    }
}
