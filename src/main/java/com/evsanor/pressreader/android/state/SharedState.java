package com.evsanor.pressreader.android.state;

/**
 * State shared across the application, created on first use by the application's
 * getSharedState(). Nothing is kept in it yet.
 */
public final class SharedState {
}
