// Stand-in for the NetDEVSDK (Uniview camera SDK; host device not available here): a camera device in memory.
// Login succeeds when the address, user and password are given, unless the system property stub.netdev.login is
// "fail" (or stub.netdev.password is set and differs from the password); it then returns 0 and the last error is
// NETDEV_E_LOGIN_FAILED. Live view returns a handle but shows nothing, so a snapshot has no frame to save and
// returns 0 (NETDEV_E_NO_FRAME). Calls return 1 (TRUE) / 0 (FALSE) as the SDK does.
package com.sdk;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class NetDEVSDK {
    public static final int TRUE = 1, FALSE = 0;
    public static final int NETDEV_E_SUCCEED = 0;
    public static final int NETDEV_E_FAILED = -1;
    public static final int NETDEV_E_NOT_INIT = 101;
    public static final int NETDEV_E_LOGIN_FAILED = 102;
    public static final int NETDEV_E_INVALID_HANDLE = 103;
    public static final int NETDEV_E_NO_FRAME = 104;

    /** Alarm reports from a device (none arrive from the stand-in). */
    public interface AlarmCallBack { void onAlarm(long lpUserID, int dwAlarmType, long lpUserData); }

    /** Connection exceptions of a device (none arrive from the stand-in). */
    public interface ExceptionCallBack { void onException(long lpUserID, int dwType, long lpUserData); }

    public static int dwDeviceType;
    public static long lpUserID;
    public static int gdwWinIndex;

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1000);
    private static final Set<Long> SESSIONS = new HashSet<>();
    private static final Set<Long> LIVE_VIEWS = new HashSet<>();
    private static boolean initialized;
    private static int lastError = NETDEV_E_SUCCEED;

    public static synchronized int NETDEV_Init() {
        initialized = true;
        lastError = NETDEV_E_SUCCEED;
        return TRUE;
    }

    public static synchronized int NETDEV_Cleanup() {
        initialized = false;
        SESSIONS.clear();
        LIVE_VIEWS.clear();
        return TRUE;
    }

    public static synchronized long NETDEV_Login_V30(NETDEV_DEVICE_LOGIN_INFO_S info, NETDEV_SELOG_INFO_S result) {
        if (!initialized) return fail(NETDEV_E_NOT_INIT);
        String wanted = System.getProperty("stub.netdev.password");
        boolean ok = info != null && !isEmpty(info.szIPAddr) && !isEmpty(info.szUserName) && !isEmpty(info.szPassword)
                && !"fail".equals(System.getProperty("stub.netdev.login"))
                && (wanted == null || wanted.equals(info.szPassword));
        if (!ok) return fail(NETDEV_E_LOGIN_FAILED);
        long handle = NEXT_HANDLE.incrementAndGet();
        SESSIONS.add(handle);
        lastError = NETDEV_E_SUCCEED;
        return handle;
    }

    public static synchronized int NETDEV_Logout(long userId) {
        if (!SESSIONS.remove(userId)) return (int) fail(NETDEV_E_INVALID_HANDLE);
        return TRUE;
    }

    public static synchronized int NETDEV_Android_SetAlarmCallBack_V30(long userId, AlarmCallBack callBack, int userData) {
        if (!SESSIONS.contains(userId)) return (int) fail(NETDEV_E_INVALID_HANDLE);
        return TRUE;
    }

    public static synchronized int NETDEV_Android_SetExceptionCallBack(ExceptionCallBack callBack, int userData) {
        return initialized ? TRUE : (int) fail(NETDEV_E_NOT_INIT);
    }

    public static synchronized long NETDEV_RealPlay(long userId, NETDEV_PREVIEWINFO_S previewInfo, int winIndex) {
        if (!SESSIONS.contains(userId) || previewInfo == null) return fail(NETDEV_E_INVALID_HANDLE);
        long handle = NEXT_HANDLE.incrementAndGet();
        LIVE_VIEWS.add(handle);
        lastError = NETDEV_E_SUCCEED;
        return handle;
    }

    public static synchronized int NETDEV_StopRealPlay(long liveViewId, int winIndex) {
        if (!LIVE_VIEWS.remove(liveViewId)) return (int) fail(NETDEV_E_INVALID_HANDLE);
        return TRUE;
    }

    public static synchronized int Scale(float scale, float x, float y, int winIndex) { return TRUE; }

    public static synchronized int NETDEV_CapturePicture(long liveViewId, String path, int format) {
        return (int) fail(LIVE_VIEWS.contains(liveViewId) ? NETDEV_E_NO_FRAME : NETDEV_E_INVALID_HANDLE);
    }

    public static synchronized int NETDEV_GetLastError() { return lastError; }

    private static long fail(int code) {
        lastError = code;
        return 0;
    }

    private static boolean isEmpty(String s) { return s == null || s.isEmpty(); }
}
