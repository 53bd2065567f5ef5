package com.elvitra.executive.modules.web.requst;

/**
 * Payload of the bridge call webviewTo: the page to open.
 */
public class WebViewToRec {
    private String url;

    public String getUrl() {
        return url;
    }
}
