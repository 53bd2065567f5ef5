package com.fennolia.base.jsbridge;

/**
 * A native handler that the page calls by name: {@code data} is what the page sent, and
 * {@code function} carries the answer back to the page's callback.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
