// Stand-in for the yzy VoicePlay library (com.yzy.voice, no published coordinate): speaks a received amount
// ("<amount>元") through the platform's TextToSpeech instead of the library's recorded clips.
package com.yzy.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoicePlay {
    private static VoicePlay sInstance;

    private TextToSpeech mTts;
    private boolean mReady;
    private final List<String> mPending = new ArrayList<>();

    private VoicePlay(Context context) {
        mTts = new TextToSpeech(context.getApplicationContext(), status -> {
            synchronized (VoicePlay.this) {
                mReady = status == TextToSpeech.SUCCESS;
                if (mReady) {
                    mTts.setLanguage(Locale.CHINA);
                    for (String text : mPending) speak(text);
                }
                mPending.clear();
            }
        });
    }

    public static synchronized VoicePlay with(Context context) {
        if (sInstance == null) sInstance = new VoicePlay(context);
        return sInstance;
    }

    /** Speaks the amount, e.g. "25.5" as "25.5元"; queued until the speech engine is ready. */
    public synchronized void play(String money) {
        String text = money + "元";
        if (mReady) speak(text);
        else mPending.add(text);
    }

    private void speak(String text) {
        mTts.speak(text, TextToSpeech.QUEUE_ADD, null, "VoicePlay" + System.nanoTime());
    }
}
