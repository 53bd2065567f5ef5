// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): voice-message player; the stand-in has no voice messages, so nothing plays.
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public static AudioPlayer getInstance() { return INSTANCE; }

    public boolean isPlaying() { return false; }

    public void stopPlay() {}
}
