// Stand-in for the Baidu trace SDK's server push (host SDK not available here); the stand-in never pushes.
package com.baidu.trace.model;

public class PushMessage {
    private String message;

    public String getMessage() { return message; }

    @Override public String toString() { return "PushMessage{" + message + "}"; }
}
