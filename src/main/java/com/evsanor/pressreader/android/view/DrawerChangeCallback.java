/*
 * Single-method callback whose notifyChanged passes no data about what changed.
 */
package com.evsanor.pressreader.android.view;

public interface DrawerChangeCallback {
    
    public abstract void notifyChanged();
    
}
