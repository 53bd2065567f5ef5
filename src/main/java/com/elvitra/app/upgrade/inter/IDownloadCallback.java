/*
 * A single-method Java interface, so Kotlin callers can pass a lambda.
 */
package com.elvitra.app.upgrade.inter;

/**
 * 下载进度回调（在下载线程上调用）
 */
public interface IDownloadCallback {
    void progress(int percent);
}
