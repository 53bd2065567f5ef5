package com.elvitra.executive.modules.web.requst;

/**
 * Payload of the bridge call makePhoneCall.
 */
public class MakePhoneRec {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
