// Stand-in for the zbar QR library fork's scan screen (cn.bertsir.zbar, not served here). There is no camera
// (a device) here, so this screen decodes nothing: it returns at once, as the scanned code, the text set in
// the SharedPreferences file "qr_scan_stand_in" under "text", or else in the system property
// "qr.scan.text". With neither set it returns RESULT_CANCELED, as if the user had backed out.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class QRActivity extends Activity {
    public static final String PREFS = "qr_scan_stand_in";
    public static final String KEY_TEXT = "text";
    public static final String PROPERTY = "qr.scan.text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TEXT, null);
        if (text == null || text.isEmpty()) text = System.getProperty(PROPERTY);
        if (text == null || text.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(QrManager.EXTRA_SCAN_RESULT, text));
            QrManager.getInstance().deliver(text);
        }
        finish();
    }
}
