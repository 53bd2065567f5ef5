package com.elvitra.executive.modules.web.response;

/**
 * Payload of the bridge call saveImage: fileType "http" (filePath is a URL) or "base64" (filePath is the data).
 */
public class SaveImageBean {
    private String fileType;
    private String filePath;

    public String getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }
}
