package com.fennolia.base.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a {@link BridgeWebView}: injects the page side of the bridge when a page has
 * loaded, and hands URL loading to {@link #onCustomShouldOverrideUrlLoading} (false: the WebView
 * loads the URL itself).
 */
public class BridgeWebViewClient extends WebViewClient {

    /** The page side: window.WebViewJavascriptBridge over the native interface. */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var n=window." + BridgeWebView.JS_INTERFACE_NAME + ",cbs={},hs={},id=0;"
            + "function s(d){return (typeof d==='string')?d:JSON.stringify(d);}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:(data===undefined||data===null)?null:s(data)};"
            + "if(cb){var i='cb_'+(++id)+'_'+new Date().getTime();cbs[i]=cb;m.callbackId=i;}n.send(JSON.stringify(m));},"
            + "registerHandler:function(name,fn){hs[name]=fn;},"
            + "_handleResponse:function(i,d){var c=cbs[i];if(c){delete cbs[i];c(d);}},"
            + "_handleMessageFromNative:function(m){var h=hs[m.handlerName];if(!h){return;}"
            + "h(m.data,function(r){if(m.callbackId){n.response(m.callbackId,s(r));}});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return onCustomShouldOverrideUrlLoading(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return onCustomShouldOverrideUrlLoading(request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript("javascript:" + BRIDGE_JS, null);
    }

    /** Return true when the URL was handled here and the WebView must not load it. */
    public boolean onCustomShouldOverrideUrlLoading(String url) {
        return false;
    }
}
