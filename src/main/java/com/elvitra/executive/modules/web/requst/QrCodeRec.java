package com.elvitra.executive.modules.web.requst;

/**
 * Scan result handed back to the page.
 */
public class QrCodeRec {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
