/*
 * Single-method callback that hands one boolean value to its implementer.
 */
package com.evnovik.callback;

public interface BooleanCallback {
    void onChanged(boolean newValue);
}
