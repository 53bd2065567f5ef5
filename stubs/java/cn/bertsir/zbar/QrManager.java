// Stand-in for the zbar QR library fork (cn.bertsir.zbar, not served here). A camera is a device this build
// has none of, so the scan screen is a plain stand-in (QRActivity) that returns the text set in the setting
// it reads (see QRActivity) as the scanned code: through OnScanResultCallback, or as the extra "scan_result"
// of an activity result for the request code given to startScan.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class QrManager {
    /** Request codes the callers pass to startScan(activity, requestCode) and read back in onActivityResult. */
    public static final int QR_CODE_RESULT_CODE = 7001;
    public static final int QR_CODE_PERSON_RESULT_CODE = 7002;
    public static final int QR_CODE_TRASH_CODE = 7003;

    /** The extra carrying the scanned text in the result intent. */
    public static final String EXTRA_SCAN_RESULT = "scan_result";

    private static final QrManager INSTANCE = new QrManager();

    private OnScanResultCallback mCallback;
    private String mShowDes = "";

    public interface OnScanResultCallback {
        void onScanSuccess(Qr.ScanResult result);
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    /** Starts a scan with default settings. */
    public QrManager init() {
        mShowDes = "";
        return this;
    }

    /** The hint a camera scan screen shows; the stand-in screen shows none. */
    public QrManager setShowDes(String des) {
        mShowDes = des;
        return this;
    }

    /** Scans; the result goes to the callback. */
    public void startScan(Context context, OnScanResultCallback callback) {
        mCallback = callback;
        Intent intent = new Intent(context, QRActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Scans; the result comes back to the activity's onActivityResult under requestCode. */
    public void startScan(Activity activity, int requestCode) {
        mCallback = null;
        activity.startActivityForResult(new Intent(activity, QRActivity.class), requestCode);
    }

    /** Hands a scanned text to the waiting callback, once. */
    void deliver(String text) {
        OnScanResultCallback callback = mCallback;
        mCallback = null;
        if (callback != null) callback.onScanSuccess(new Qr.ScanResult(text));
    }
}
