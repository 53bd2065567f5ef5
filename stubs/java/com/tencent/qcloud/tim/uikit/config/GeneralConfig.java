// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): general configuration.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {}
