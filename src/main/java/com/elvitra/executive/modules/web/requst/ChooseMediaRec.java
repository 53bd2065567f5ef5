package com.elvitra.executive.modules.web.requst;

/**
 * One uploaded file handed back to the page: the key and URL the server gave it.
 */
public class ChooseMediaRec {
    private String fileKey;
    private String fileUrl;

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
