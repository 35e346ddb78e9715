/*
 * Callback through which a listener receives a URL string.
 */
package com.fenleren.hybrid.com;

public interface WebInterface {
    interface OnUrlListener {
        void onGetUrl(String url);
    }
}
