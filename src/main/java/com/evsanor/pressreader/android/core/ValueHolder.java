/*
 * The value is a public field with no locking, and it starts null unless a value is given.
 */
package com.evsanor.pressreader.android.core;

/**
 * A mutable box that parser listeners and callbacks fill in for their owner.
 */
public final class ValueHolder<T> {
    public T value;

    public ValueHolder() {
    }

    public ValueHolder(T value) {
        this.value = value;
    }
}
