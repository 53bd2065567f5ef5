package com.fennolia.base.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a two-way JS bridge.
 * <p>
 * The page side is {@code window.WebViewJavascriptBridge} (injected by {@link BridgeWebViewClient}
 * when a page finishes loading): {@code callHandler(name, data, callback)} reaches the native
 * handler registered under {@code name}, and {@code registerHandler(name, fn)} lets native code
 * call the page through {@link #callHandler}. Messages travel as JSON through the
 * {@link #JS_INTERFACE_NAME} interface ({@code send} for page-to-native calls, {@code response}
 * for answers to native calls).
 */
public class BridgeWebView extends WebView {

    public static final String JS_INTERFACE_NAME = "WebViewJavascriptBridgeNative";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Registers (or replaces) the native handler the page reaches under {@code handlerName}. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls the page handler {@code handlerName}; {@code callBack} (may be null) gets its answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data == null ? "" : data);
            if (callBack != null) {
                String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        evaluateJavascript("javascript:window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromNative("
                + message + ");", null);
    }

    /** Page-to-native message: {"handlerName", "data", "callbackId"}. Runs the handler on the main thread. */
    private void dispatchFromPage(final String messageJson) {
        final String handlerName;
        final String data;
        final String callbackId;
        try {
            JSONObject message = new JSONObject(messageJson);
            handlerName = message.optString("handlerName");
            data = message.has("data") && !message.isNull("data") ? message.optString("data") : null;
            callbackId = message.has("callbackId") ? message.optString("callbackId") : null;
        } catch (JSONException e) {
            return;
        }
        final BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                if (callbackId == null) {
                    return;
                }
                evaluateJavascript("javascript:window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleResponse("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(responseData == null ? "" : responseData) + ");", null);
            }
        });
    }

    private void dispatchResponse(String callbackId, String data) {
        CallBackFunction function = responseCallbacks.remove(callbackId);
        if (function != null) {
            function.onCallBack(data);
        }
    }

    /** The object the page talks to (see the class comment). Calls arrive off the main thread. */
    public class JsInterface {
        @JavascriptInterface
        public void send(final String messageJson) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchFromPage(messageJson);
                }
            });
        }

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchResponse(callbackId, data);
                }
            });
        }
    }
}
