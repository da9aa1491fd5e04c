// Stand-in for the event bus library's ThreadMode enum, written for this project from how the app calls it.
package org.greenrobot.eventbus;

/** Where a subscriber method is run. Only the mode the app uses is provided. */
public enum ThreadMode {
    /** Run on the Android main thread (directly if the poster is already on it). */
    MainThread
}
