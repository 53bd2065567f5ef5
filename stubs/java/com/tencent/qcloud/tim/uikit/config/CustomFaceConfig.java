// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): custom emoji configuration.
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {}
