package com.elvitra.executive.modules.web.requst;

/**
 * Payload of the bridge call webviewBack: where the page asks the app to go back to.
 */
public class WebViewBackRec {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
