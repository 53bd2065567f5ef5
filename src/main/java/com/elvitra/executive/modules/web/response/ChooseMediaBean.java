package com.elvitra.executive.modules.web.response;

/**
 * Payload of the bridge call that asks for photos: mediaType ("image"), sourceType ("camera", "album") and how many.
 */
public class ChooseMediaBean {
    private String mediaType;
    private String sourceType;
    private int count;

    public String getMediaType() {
        return mediaType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public int getCount() {
        return count;
    }
}
