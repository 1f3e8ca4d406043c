/*
 * A WebView client that adds the function wrapper from WebFuncProvider to the registry the parent
 * hands it, logs load errors through WebLogger, and tells an optional listener when a page
 * finishes loading, while URL parsing stays with the parent class.
 */
package com.lanvelor.common.fn.web.base.web;

import android.webkit.WebView;

import com.lanvelor.common.fn.web.WebFuncProvider;
import com.lanvelor.common.fn.web.log.WebLogger;

public class BaseWebViewClient extends WebViewClientBase {

    private OnStateChangeListener onStateChangeListener = null;

    public BaseWebViewClient(WebView webview) {
        super(webview);
    }

    @Override
    public void onAddFuncWrapper(FuncRegistry funcRegister) {
        // The parent supplies the registry; the wrapper obtained from WebFuncProvider is added to
        // it.
        funcRegister.addFuncWrapper(WebFuncProvider.getFuncWrapper());
    }

    @Override
    public boolean onCostomParseUrl(WebView webview, String url) {
        return super.onCostomParseUrl(webview, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The parent's handling runs first and the listener is told afterwards; with no listener
        // set, nothing more happens.
        super.onPageFinished(view, url);

        if (onStateChangeListener != null) {
            onStateChangeListener.onLoadFinished();
        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        WebLogger.log("onReceivedError, errorCode = " + errorCode + ", url = " + failingUrl + ", description = " + description);
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null stops the
     * notifications.
     */
    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public interface OnStateChangeListener {
        void onLoadFinished();
    }

}
