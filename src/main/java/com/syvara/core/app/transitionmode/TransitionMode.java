package com.syvara.core.app.transitionmode;

/**
 * The animation an activity opens and closes with.
 */
public enum TransitionMode {
    FADE
}
