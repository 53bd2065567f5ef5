// Stand-in for the Aliyun networking SDK's Utils (host SDK not available here): its static context is the
// application, taken from the running ActivityThread on first use.
package anet.channel.util;

import android.content.Context;

public class Utils {
    public static Context context = currentApplication();

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
