/*
 * Keeps a back-press listener list for each Activity in a WeakHashMap, so a list can be dropped
 * once its Activity is no longer strongly reachable.
 */
package com.elvitra.executive.ktx

import android.app.Activity
import java.util.WeakHashMap

private val onBackPressedListeners = WeakHashMap<Activity, MutableList<OnBackPressedListener>>()

/**
 * Lazily creates and stores the list on first access, removal included.
 */
fun Activity.getOnBackPressedListenerList(): MutableList<OnBackPressedListener> =
    onBackPressedListeners.getOrPut(this) { mutableListOf() }

fun Activity.addOnBackPressedListener(listener: OnBackPressedListener) {
    getOnBackPressedListenerList().add(listener)
}

fun Activity.removeOnBackPressedListener(listener: OnBackPressedListener) {
    getOnBackPressedListenerList().remove(listener)
}
