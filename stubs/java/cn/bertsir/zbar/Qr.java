// Stand-in for the zbar QR library fork (cn.bertsir.zbar, not served here): holds the scan result type.
package cn.bertsir.zbar;

public class Qr {

    /** What a scan read. */
    public static class ScanResult {
        private final String content;

        public ScanResult(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
