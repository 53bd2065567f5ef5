/*
 * Holds one scan record: a task key, a QR code key and a scan time as a long, each with a getter
 * and setter and no validation.
 */
package com.elvitra.executive.data.bean;

/**
 * 原始数据实体
 */
public class OriginalData {

    private String taskKey;
    private long scanTime;
    private String qrCodeKey;

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public long getScanTime() {
        return scanTime;
    }

    public void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }

    public String getQrCodeKey() {
        return qrCodeKey;
    }

    public void setQrCodeKey(String qrCodeKey) {
        this.qrCodeKey = qrCodeKey;
    }

}
