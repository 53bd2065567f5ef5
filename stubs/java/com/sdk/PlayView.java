// Stand-in for the NetDEVSDK (Uniview camera SDK) live-view surface (host device not available here): a plain view
// that shows nothing (a black area); the window index and draw flag are kept.
package com.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class PlayView extends View {
    public int m_dwWinIndex;
    public boolean m_bCanDrawFrame;

    public PlayView(Context context) { this(context, null); }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }
}
